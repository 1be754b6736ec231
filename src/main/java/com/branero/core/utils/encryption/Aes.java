/*
 * Keeps two process-wide key strings, secretKey and newSecretKey, and uses them to AES-encrypt and
 * decrypt strings; it also has helpers that read device identifiers. The setters force a key to
 * exactly 32 characters, and every cipher method reads the static fields at call time, so a key
 * must be set before the data that depends on it is processed. aesEncrypt and aesDecrypt carry
 * ciphertext as uppercase hex, while encrypt, reEncrypt, decrypt and decrypt2 carry it as Base64
 * without line breaks. Cipher failures go through handleException and come back as null, and the
 * identifier helpers catch their own exceptions.
 */
package com.branero.core.utils.encryption;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.branero.core.BaseApplication;
import com.branero.core.utils.HexUtils;
import com.orhanobut.logger.Logger;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功 能:AES加密
 */
public class Aes {

    /**
     * Prefix for the messages handleException logs.
     */
    private static final String TAG = Aes.class.getSimpleName();

    /**
     * Target key length in characters; 32 ASCII characters encode to 32 bytes, which AES takes as
     * a 256-bit key.
     */
    public static final int SECRET_KEY_LENGTH = 32;

    /**
     * Appended one character at a time to lengthen short keys.
     */
    private static final String DEFAULT_VALUE = "0";

    private static final String KEY_ALGORITHM = "AES";
    /**
     * Shared by both the hex and the Base64 paths; PKCS5 padding rounds output up to the next
     * 16-byte block, so 5 input bytes give 16 and exactly 16 give 32.
     */
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";// 默认的加密算法
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    /**
     * Among the cipher methods only decrypt uses secretKey as its key; all the others use
     * newSecretKey.
     */
    private static String secretKey = "unknown0000000000000000000000000";
    private static String newSecretKey = "unknown0000000000000000000000000";

    private static boolean mIsLinekey = false;
    private static boolean mIsWifikey = false;
    /**
     * A null or empty argument keeps the current key, but the length rule below still runs on it.
     */
    public static void setSecretKey(String key) {

        if (!TextUtils.isEmpty(key)) {
            secretKey = key;
        }

        // Normalises to 32 characters: "abc" gains 29 trailing "0" characters, and a 40-character
        // key keeps only its first 32.
        if(secretKey.length() < SECRET_KEY_LENGTH){
            int valueLength = SECRET_KEY_LENGTH - secretKey.length();
            for (int i = 0; i < valueLength; i++){
                secretKey = String.format("%s%s", secretKey, DEFAULT_VALUE);
            }
        }else if(secretKey.length() > SECRET_KEY_LENGTH){
            secretKey = secretKey.substring(0, SECRET_KEY_LENGTH);
        }
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static String getNewSecretKey(){
        return newSecretKey;
    }

    /**
     * Same rules as setSecretKey, applied to the key used by encryption and by decrypt2.
     */
    public static void setNewSecretKey(String key) {

        if (!TextUtils.isEmpty(key)) {
            newSecretKey = key;
        }

        if(newSecretKey.length() < SECRET_KEY_LENGTH){
            int valueLength = SECRET_KEY_LENGTH - newSecretKey.length();
            for (int i = 0; i < valueLength; i++){
                newSecretKey = String.format("%s%s", newSecretKey, DEFAULT_VALUE);
            }
        }else if(newSecretKey.length() > SECRET_KEY_LENGTH){
            newSecretKey = newSecretKey.substring(0, SECRET_KEY_LENGTH);
        }
    }

    /**
     * Encrypts the UTF-8 bytes of data under newSecretKey and returns uppercase hex, two
     * characters per byte, so a 5-byte input gives one block and 32 hex characters. Returns null
     * on any failure, including a null data argument.
     */
    public static String aesEncrypt(String data) {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM);
            keyGen.init(128);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The key is the raw byte form of newSecretKey; after the setter that is 32 bytes, but
            // a key with non-ASCII characters encodes to more bytes, init throws and the method
            // returns null.
            Key key = new SecretKeySpec(newSecretKey.getBytes(), KEY_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptData = cipher.doFinal(data.getBytes(CHARSET_UTF8));
            return HexUtils.bytesToHex(encryptData).toUpperCase();
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Inverse of aesEncrypt: a null or empty input returns null before any cipher work, and hex
     * that does not decrypt under newSecretKey also returns null.
     */
    public static String aesDecrypt(String data) {
        try {
            if (TextUtils.isEmpty(data)) return null;
            byte[] bytes = HexUtils.hexToBytes(data);
            KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM);
            keyGen.init(128);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            Key key = new SecretKeySpec(newSecretKey.getBytes(), KEY_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = cipher.doFinal(bytes);
            // Decodes with the platform default charset rather than the explicit UTF-8 used by
            // decrypt and decrypt2.
            return new String(result);
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Encrypts under newSecretKey through getSecretKey and returns Base64, so the output is read
     * back by decrypt2, and by decrypt only while both keys are equal.
     */
    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            if (!newSecretKey.equals(secretKey))
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(newSecretKey));
            else
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(newSecretKey));
            byte[] encryptData = cipher.doFinal(data.getBytes(CHARSET_UTF8));
            return base64Encode(encryptData);
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Same path as encrypt: newSecretKey, UTF-8 input, Base64 output.
     */
    public static String reEncrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(newSecretKey));
            byte[] encryptData = cipher.doFinal(data.getBytes(CHARSET_UTF8));
            return base64Encode(encryptData);
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Reverses Base64 text encrypted under secretKey. Malformed Base64 or a different key makes
     * the decode or doFinal throw, and the method then returns null.
     */
    public static String decrypt(String data) {
        try {
            byte[] bytes = base64Decode(data);
            // Logs the ciphertext bytes as hex before decrypting.
            Logger.e("decrypt:" + HexUtils.bytesToHex(bytes));
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretKey));
            byte[] result = cipher.doFinal(bytes);
            return new String(result, CHARSET_UTF8);
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Counterpart of decrypt that uses newSecretKey, matching what encrypt and reEncrypt produce.
     */
    public static String decrypt2(String data) {
        try {
            byte[] bytes = base64Decode(data);
            Logger.e("decrypt2:" + HexUtils.bytesToHex(bytes, false));
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(newSecretKey));
            byte[] result = cipher.doFinal(bytes);
            return new String(result, CHARSET_UTF8);
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    /**
     * Malformed input throws IllegalArgumentException, which the cipher methods catch and turn
     * into null.
     */
    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Prints and logs only; each caller then returns null itself.
     */
    private static void handleException(Exception e) {
        e.printStackTrace();
        Logger.e(TAG + e);
    }

    /**
     * Pads a short key with "0" to 32 characters but never shortens it, so a key longer than 32
     * characters gives a key length AES rejects and the caller returns null. Keys from the setters
     * are already 32 characters, so padding changes nothing for them.
     */
    public static SecretKeySpec getSecretKey(final String KEY) {
        String key = toMakeKey(KEY, SECRET_KEY_LENGTH, DEFAULT_VALUE);
        return new SecretKeySpec(key.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
    }

    /**
     * Right-pads key to length with defaultValue: ("abc", 32, "0") gives "abc" followed by 29
     * zeros. Keys already at or above length come back unchanged.
     */
    private static String toMakeKey(String key, int length, String defaultValue) {
        int strLen = key.length();
        if (strLen < length) {
            StringBuilder builder = new StringBuilder();
            builder.append(key);
            for (int i = 0; i < length - strLen; i++) {
                builder.append(defaultValue);
            }
            key = builder.toString();
        }
        return key;
    }

    /**
     * Reads the device serial from the ro.serialno system property through reflection on the
     * hidden SystemProperties.get(key, default) and returns "" if reflection throws.
     */
    public static String getIMEI() {
        String imei = null;
        try {
            Logger.e("imei1:" + imei);
            // 通过系统属性读取设备序列号
            if(TextUtils.isEmpty(imei)) {
                Class<?> myClass = Class.forName("android.os.SystemProperties");
                Method myMethod = myClass.getMethod("get", String.class, String.class);
                // An unset property yields the "Error" default rather than an empty string, so the
                // ro.boot.serialno lookup runs only when the first call returns "".
                imei = (String)myMethod.invoke(myClass, "ro.serialno", "Error");
                Logger.e("imei00:" + imei);
                if(TextUtils.isEmpty(imei)) {
                    imei = (String)myMethod.invoke(myClass, "ro.boot.serialno", "Error");
                }
            }
            Logger.e("imei:" + imei);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        //判空处理
        return imei == null ? "" : imei;
    }

    /**
     * Returns a MAC address without colons: the wlan0 address first and the eth0 address file as a
     * fallback, or "" if neither yields anything.
     */
    public static String getMac() {
        String mac = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            // Keeps the first line the command prints and stops there; with no output, mac stays
            // "".
            while(line != null) {
                line = input.readLine();
                if(line != null) {
                    mac = line.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            mac = "";
        }
        Logger.e("imei:" + mac);
        if(TextUtils.isEmpty(mac)) {
            try {
                // The file text arrives with its colons already removed, is uppercased and cut to
                // 13 characters; text shorter than that makes substring throw, and mac stays
                // empty.
                mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 13);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Strips colons from the wlan0 form, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff" (not
        // uppercased on this path).
        return mac.replace(":", "");
    }

    /**
     * Reads the whole file through loadReaderAsString; any I/O error propagates to getMac.
     */
    private static String loadFileAsString(String fileName)throws Exception {

        FileReader reader = new FileReader(fileName);

        String text = loadReaderAsString(reader);

        reader.close();

        return text;
    }

    /**
     * Reads in 4096-character chunks until read returns -1, then removes every colon from the
     * collected text.
     */
    private static String loadReaderAsString(FileReader reader)throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer =new char[4096];
        int readLength= reader.read(buffer);
        while(readLength>= 0){
            builder.append(buffer,0,readLength);
            readLength=reader.read(buffer);
        }
        return builder.toString().replace(":", "");
    }

    /**
     * Reads ANDROID_ID through the application context; an exception leaves "", otherwise whatever
     * the settings lookup returns is passed on.
     */
    public static String getAndroidID() {
        String imei = "";
        try {
            imei = Settings.System.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.e("imei:" + imei);
        } catch (Exception e){

        }
        return  imei;
    }

    /**
     * Tries the telephony device ID first and, if that is empty, falls back to the build serial,
     * using Build.getSerial() on API 26 and later and Build.SERIAL below that. An exception, such
     * as a SecurityException when phone-state permission is missing, is logged and the value
     * reached so far is kept; null becomes "".
     */
    public static String getIMEI1() {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            //获取imei
            imei = telephonyManager.getDeviceId();
            Logger.e("imei1:" + imei);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (TextUtils.isEmpty(imei)) {
                    imei = Build.getSerial();
                }
            } else {
                if (TextUtils.isEmpty(imei)) {
                    imei = android.os.Build.SERIAL;
                }
            }
            Logger.e("imei2:" + imei);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        //判空处理
        return imei == null ? "" : imei;
    }


    /**
     * Chooses the serial source by API level: Build.getSerial() from API 28, Build.SERIAL on API
     * 25 to 27, and the ro.serialno system property through reflection on API 24 and below. A
     * failure is logged, and a null result becomes "".
     */
    public static String getDeviceSN() {
        String serial = null;
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                serial = Build.getSerial();
            } else if (Build.VERSION.SDK_INT>Build.VERSION_CODES.N) {
                serial = Build.SERIAL;
            } else {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method get = clazz.getMethod("get", String.class);
                serial = (String)get.invoke(clazz, "ro.serialno");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("e","读取设备序列号异常：" + e.toString());
        }
        if (serial == null)
            return "";
        else
            return serial;
    }



}
