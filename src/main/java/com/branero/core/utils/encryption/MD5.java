/*
 * Signs a parameter map: entries are sorted by key, joined as key=value pairs separated by "&",
 * and the MD5 of that text is returned as hex. encrypt adds the secret under "key" so it takes
 * part in the sort, then removes it again. The caller's map must therefore be mutable, and any
 * "key" entry it already held is overwritten and then removed.
 */
package com.branero.core.utils.encryption;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.codec.digest.DigestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 功 能:md5加密
 */
public class MD5 {

    private final static String TAG = MD5.class.getName();

    /**
     * 用md5签名按照key值排序的map
     */
    public static String encrypt(String key, Map<String, Object> param) {
        // The put must come before building the content and the remove after it; a null map throws
        // here.
        param.put("key", key);
        String content = getSignObjectContent(param);
        param.remove("key");
        // Hashes the text in the platform default charset; md5Hex gives 32 lowercase hex
        // characters.
        return DigestUtils.md5Hex(content.getBytes());
    }

    /**
     * Returns null for a null map and "" for an empty one; {b=2, a=1} gives "a=1&b=2". Keys sort
     * in natural String order (uppercase before lowercase), and a null value is appended as
     * "null".
     */
    public static String getSignObjectContent(Map<String, Object> params) {
        if(params == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for(int i=0; i<keys.size(); ++i) {
            String key = keys.get(i);
            Object value = params.get(key);

            if(i != 0) {
                builder.append('&');
            }
            builder.append(key);
            builder.append('=');
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * 用md签名按照key值排序的map
     */
    public static String encryptNoKey(Map<String, Object> param) {
        // Signs the map as it stands, with no secret added; a null map yields null content and
        // getBytes then throws.
        String content = getSignObjectContent(param);
        return DigestUtils.md5Hex(content.getBytes());
    }
}
