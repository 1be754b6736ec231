/*
 * Encrypts each request body and decrypts signed responses with a fresh key for every call.
 * intercept makes a 16-character random key. tryEncryptBody SM2-encrypts that key with the public
 * key into the Crypt-Key header and replaces the body with Base64 of the SM4-ECB ciphertext. After
 * chain.proceed, tryDecryptBody uses the same key to check the Crypt-Sign header, a salted SM3
 * digest of the raw response bytes, before SM4-decrypting them. Responses without that header, or
 * whose digest does not match, come back without decryption.
 */
package com.pelmeza.pos.jg.network.intercept;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import cn.hutool.crypto.symmetric.SM4;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Security;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 请求体 SM2/SM4 加密、响应体解密拦截器
 */
public class CryptoInterceptor implements Interceptor {
    private static final String TAG = "CryptoInterceptor";
    private static final boolean IS_ANDROID_7 = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    /**
     * One SecureRandom is shared by all instances to produce the per-call keys.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private String publicKey;

    static {
        // 移除已有的 BC 提供者，再放入新的 BouncyCastle 提供者
        Security.removeProvider("BC");
        // Runs once at class load and puts BouncyCastle at position 1, so it is preferred in later
        // JCA provider lookups.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    public CryptoInterceptor(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Picks from a 62-character ASCII alphabet, so 16 characters give exactly 16 UTF-8 bytes, the
     * 128-bit key size SM4 needs.
     */
    private String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < length; i++) {
            int index = RANDOM.nextInt(chars.length());
            sb.append(chars.charAt(index));
        }
        return sb.toString();
    }

    /**
     * NO_WRAP keeps the Base64 on one line, so the value fits in a single header.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String pStr) {
        return Base64.decode(pStr, Base64.NO_WRAP);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The key stays in this local because the response can be decrypted only with the same key
        // used for the request.
        String key = generateRandomString(16);
        Request request = chain.request();
        RequestBody body = request.body();
        request = tryEncryptBody(request, body, key);
        // 继续请求网络 并 尝试解密
        Response response = chain.proceed(request);
        return tryDecryptBody(response, key);
    }

    /**
     * 尝试解密 ResponseBody
     *
     * @param response res
     * @param key      keyed
     * @return response(decrypt)
     */
    private Response tryDecryptBody(Response response, String key) {
        try {
            ResponseBody resBody = response.body();
            if (resBody != null) {
                // Without Crypt-Sign the response is treated as plain and passed on as is.
                String digest = response.headers().get("Crypt-Sign");
                if (TextUtils.isEmpty(digest)) {
                    return response;
                }
                // bytes() reads the whole body into memory.
                byte[] cipherText = resBody.bytes();
                // The response key is the salt, the digest is hex, and the comparison is an exact
                // string match, so case matters.
                String sm3 = SmUtil.sm3WithSalt(key.getBytes(StandardCharsets.UTF_8)).digestHex(cipherText);
                if (!sm3.equals(digest)) {
                    return response;
                }
                // 对称密钥 key 解密网络返回的响应体
                SM4 sm4 = new SM4(Mode.ECB, Padding.PKCS5Padding, key.getBytes(StandardCharsets.UTF_8));
                byte[] bytes = sm4.decrypt(cipherText);
                // The decrypted body is always labeled application/json, and the server's content
                // type is not kept.
                MediaType mediaType = MediaType.parse("application/json");
                ResponseBody decryptBody = ResponseBody.create(mediaType, bytes);
                return response.newBuilder()
                        .body(decryptBody)
                        .build();
            }
        } catch (Exception e) {
            // Any failure in checking or decrypting falls through and returns the response without
            // decryption.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 尝试加密 RequestBody
     *
     * @param request  req
     * @param body     body
     * @param key      keyed
     * @return request(encrypt)
     */
    private Request tryEncryptBody(Request request, RequestBody body, String key) throws IOException {
        // Requests with no body pass through unchanged and get no Crypt-Key header.
        if (body != null) {
            try {
                Buffer bufferedSink = new Buffer();
                body.writeTo(bufferedSink);
                // The body is read as UTF-8 text before encryption.
                String content = bufferedSink.readUtf8();
                // C1C3C2模式，公钥加密对称密钥 key，得到头部的 header
                SM2 aSm2 = SmUtil.sm2(null, publicKey);
                aSm2.setMode(SM2Engine.Mode.C1C3C2);
                aSm2.usePlainEncoding();
                String header = encode(aSm2.encrypt(key.getBytes(StandardCharsets.UTF_8), KeyType.PublicKey));

                // 对称密钥 key 加密明文，得到请求体 RequestBody
                SM4 aSM4 = new SM4(Mode.ECB, Padding.PKCS5Padding, key.getBytes(StandardCharsets.UTF_8));
                byte[] aByte = aSM4.encrypt(content);
                MediaType aMediaType = MediaType.parse("application/json");
                // The new body is Base64 text labeled JSON, and the rebuilt request always uses
                // POST, whatever its method was.
                RequestBody aRequestBody = RequestBody.create(aMediaType, encode(aByte));
                // 写入 Header 和 RequestBody
                request = request.newBuilder()
                        .addHeader("Crypt-Key", header)
                        .post(aRequestBody)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                // Errors become IOException, so the call fails instead of sending the body
                // unencrypted.
                throw new IOException("加密失败", e);
            } catch (Throwable e) {
                e.printStackTrace();
                // Throwable is also wrapped, so Errors from the crypto libraries surface as
                // IOException as well.
                throw new IOException("加密失败", e);
            }
        }
        return request;
    }
}
