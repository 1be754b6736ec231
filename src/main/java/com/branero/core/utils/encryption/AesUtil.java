/*
 * Performs raw AES-CBC with no padding on byte arrays, taking the key from a hex password and
 * using a fixed IV for both directions. Encryption first zero-fills the input to a multiple of 16
 * bytes through multiple16Hex. Decryption takes the ciphertext as given, so its length must
 * already be a multiple of 16, and any zero fill stays in the output.
 */
package com.branero.core.utils.encryption;

import com.branero.core.utils.HexUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * 十六进制向量
     */
    private static final String IV = "f0f1f2f3f4f5f6f7e8e9eaebecedeeef";


    /**
     * AES加密
     * @param content   待加密的内容
     */
    public static byte[] encryptNoBase64toHex(String password,byte[] content) throws Exception {
        // NoPadding rejects a partial block, so the input is zero-filled to whole blocks first.
        byte[] src = multiple16Hex(content);
        SecretKeySpec key = getHexKey(password);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key,new IvParameterSpec(HexUtils.hexToBytes(IV)));
        return cipher.doFinal(src);
    }


    /**
     * AES解密
     */
    public static byte[] decryptNoBase64toHex(String password, byte[] decodeBase64) throws Exception
    {
        SecretKeySpec key = getHexKey(password);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec(HexUtils.hexToBytes(IV)));
        // The result keeps any zero bytes that multiple16Hex added before encryption.
        return cipher.doFinal(decodeBase64);
    }



    /**
     * 生成加密秘钥: the password is read as hex, and its first 16 bytes (zero-padded) are the key.
     */
    private static SecretKeySpec getHexKey(String password) throws Exception {
        byte[] raw = HexUtils.hexToBytes(password);
        byte[] key = new byte[16];
        // Copies at most 16 bytes, so six hex characters fill key bytes 0 to 2 and leave bytes 3
        // to 15 zero.
        for (int i = 0; i < raw.length && i < key.length; i++){
            key[i] = raw[i];
        }
        return new SecretKeySpec(key, "AES");
    }


    /**
     * Rounds content up to whole 16-byte blocks with trailing zeros: 20 bytes give num 2 and a
     * 32-byte array whose last 12 bytes are zero. An exact multiple, including an empty array,
     * returns the same array rather than a copy.
     */
    public static byte[] multiple16Hex(byte[] content) {
        int length = content.length;
        byte[] bytes;
        if (length % 16 != 0) {
            int num = length / 16 + 1;
            bytes = new byte[num * 16];
            System.arraycopy(content, 0, bytes, 0, content.length);
        } else {
            bytes = content;
        }

        return bytes;
    }

    /**
     * Decodes a sample hex string and pads it, discarding the result.
     */
    public static void main(String[] args) throws Exception{

        String src = "AA0BFFCC584498149E1C00000155C51DDE31FFCC584498149E1C00000155C51DDE310001000000000000000000000000";

        byte[] contentByte = HexUtils.hexToBytes(src);
        AesUtil.multiple16Hex(contentByte);
    }
}
