/*
 * Static helpers that turn numbers, text and dates into byte arrays and back, convert hex and BCD
 * text, and map Android key codes. Methods whose names start with l keep the low byte first, and
 * most other integer methods keep the high byte first. Readers that accept short input pad it with
 * zeros through the three-argument addTail: at the front for high-first order and at the end for
 * low-first order, so missing bytes count as high zeros. Most string readers stop at the first
 * zero byte. keyMap is the only state, and the first getByteMap call fills it.
 */
package com.branero.core.utils;

import android.view.KeyEvent;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CDCUtil {

    //----------------------数据类型转换------------------------
    //example:将整型转为字节

    public static byte[] short2Byte(int a) {
        // Only the low 16 bits of a are kept, high byte first, so 0x12345 gives {0x23, 0x45}.
        byte[] tmp = new byte[]{0, 0};
        tmp[1] = (byte) (a & 0xff);
        tmp[0] = (byte) ((a & 0xff00) >> 8);

        return tmp;
    }


    public static Date bytesToDate(byte[] array) {
        // The bytes are read low byte first as seconds since the epoch, padded at the high end to
        // 8 bytes, then multiplied to milliseconds for Date.
        long timeStamp = lBytes2Long(array);
        return new Date(timeStamp * 1000);
    }

    public static String DateToString(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter is built on each call and uses the device's default time zone and
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    //2byte转为低字节在前的byte[2]
    public static byte[] lShort2Byte(short a) {
        byte[] tmp = new byte[]{0, 0};
        // The low byte goes first, so 0x1234 gives {0x34, 0x12}.
        tmp[0] = (byte) (a & 0xff);
        tmp[1] = (byte) ((a & 0xff00) >> 8);

        return tmp;
    }

    //低字节在前的byte[2]转为2byte
    public static short lBytes2Short(byte res[]) {
        // Input shorter than 2 bytes gets zero bytes at the end, which is the high end in this
        // order, so {0x7F} gives 0x007F; bytes past the second are ignored.
        if(res.length < 2){
            byte[] tail = new byte[(2 - res.length)];
            res = addTail(res, tail, tail.length);
        }
        // Masking each byte with 0xff stops sign extension, and the final cast makes the top bit
        // the sign, so {0xFF, 0xFF} gives -1.
        return (short) (res[0] & 0xff| (res[1] & 0xff) << 8);
    }

    //example:将整型转为字节
    public static byte[] int2Byte(int a) {
        byte[] tmp = new byte[]{0, 0, 0, 0};

        // The high byte goes first, so 0x12345678 gives {0x12, 0x34, 0x56, 0x78}; the top shift
        // may fill with sign bits, but the byte cast keeps only the low 8.
        tmp[3] = (byte) (a & 0xff);
        tmp[2] = (byte) ((a & 0xff00) >> 8);
        tmp[1] = (byte) ((a & 0xff0000) >> 16);
        tmp[0] = (byte) ((a & 0xff000000) >> 24);


        return tmp;
    }

    //4字节整型转为低字节在前byte[4]
    public static byte[] lInt2bytes(int a) {
        byte[] tmp = new byte[]{0, 0, 0, 0};
        // Same bytes as int2Byte in reverse order, so 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        tmp[0] = (byte) (a & 0xff);
        tmp[1] = (byte) ((a & 0xff00) >> 8);
        tmp[2] = (byte) ((a & 0xff0000) >> 16);
        tmp[3] = (byte) ((a & 0xff000000) >> 24);
        return tmp;
    }

    //long转为byte[8]
    public static byte[] long2Byte(long m) {
        byte[] tmp = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        // intMin takes the low 32 bits and intMax the high 32. intMax fills the first four bytes
        // through int2Byte, so the whole long comes out high byte first.
        int intMin = (int) (m & 0xFFFFFFFF);
        int intMax = (int) (m >> 32 & 0xFFFFFFFF);
        tmp[4] = int2Byte(intMin)[0];
        tmp[5] = int2Byte(intMin)[1];
        tmp[6] = int2Byte(intMin)[2];
        tmp[7] = int2Byte(intMin)[3];
        tmp[0] = int2Byte(intMax)[0];
        tmp[1] = int2Byte(intMax)[1];
        tmp[2] = int2Byte(intMax)[2];
        tmp[3] = int2Byte(intMax)[3];

        return tmp;
    }

    public static byte[] lLong2Bytes(long m) {
        byte[] tmp = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        // The low half is written first and each half low byte first, so 0x0102030405060708L gives
        // {8, 7, 6, 5, 4, 3, 2, 1}.
        int intMin = (int) (m & 0xFFFFFFFF);
        int intMax = (int) (m >> 32 & 0xFFFFFFFF);
        tmp[0] = lInt2bytes(intMin)[0];
        tmp[1] = lInt2bytes(intMin)[1];
        tmp[2] = lInt2bytes(intMin)[2];
        tmp[3] = lInt2bytes(intMin)[3];
        tmp[4] = lInt2bytes(intMax)[0];
        tmp[5] = lInt2bytes(intMax)[1];
        tmp[6] = lInt2bytes(intMax)[2];
        tmp[7] = lInt2bytes(intMax)[3];

        return tmp;
    }

    //example:将字节转为整型
    public static int bytes2Int(byte[] src) {
        // Shorter input gets zeros in front through addTail, so {0x12, 0x34} gives 0x1234; only
        // the first four bytes of longer input are read.
        if(src.length < 4){
            byte[] tail = new byte[(4 - src.length)];
            src = addTail(tail, src, src.length);
        }
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;
        int j=24;
        a = (src[0] & 0xff) << j;
        b = (src[1] & 0xff) << (j-8);
        c = (src[2] & 0xff) << (j-16);
        d = (src[3] & 0xff) << (j-24);



        // The four parts use separate bits, so adding them is the same as OR-ing them; a first
        // byte of 0x80 or more gives a negative result.
        return a + b + c + d;
    }


    public static int bytes2IntTwo(byte[] src) {
        // Up to the first four bytes are reversed into tmp, which turns low-first input into the
        // high-first layout read below. {0x34, 0x12} becomes {0x12, 0x34}, is then padded in front
        // and gives 0x1234.
        if (src!=null && src.length>0) {
            byte[] tmp = new byte[src.length];
            switch (src.length) {
                case 1:
                    tmp[0] = src[0];
                    break;
                case 2:
                    tmp[0] = src[1];
                    tmp[1] = src[0];
                    break;
                case 3:
                    tmp[0] = src[2];
                    tmp[1] = src[1];
                    tmp[2] = src[0];
                    break;
                case 4:
                    tmp[0] = src[3];
                    tmp[1] = src[2];
                    tmp[2] = src[1];
                    tmp[3] = src[0];
                    break;
                default:
                    tmp[0] = src[3];
                    tmp[1] = src[2];
                    tmp[2] = src[1];
                    tmp[3] = src[0];
                    break;
            }
            src = tmp;
        }
        // An empty array skips the reversal and is padded to four zero bytes, giving 0.
        if(src.length < 4){
            byte[] tail = new byte[(4 - src.length)];
            src = addTail(tail, src, src.length);
        }
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;
        int j=24;
        a = (src[0] & 0xff) << j;
        b = (src[1] & 0xff) << (j-8);
        c = (src[2] & 0xff) << (j-16);
        d = (src[3] & 0xff) << (j-24);



        return a + b + c + d;
    }

    //4字节低字节在前转为4字节整型
    public static int lBytes2Int(byte[] src) {
        // {0x34, 0x12, 0, 0} gives 0x1234; shorter input is padded with high zero bytes at the end.
        if(src.length < 4){
            byte[] tail = new byte[(4 - src.length)];
            src = addTail(src, tail, tail.length);
        }
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;
        a = (src[0] & 0xff) << 0;
        b = (src[1] & 0xff) << 8;
        c = (src[2] & 0xff) << 16;
        d = (src[3] & 0xff) << 24;


        return a + b + c + d;
    }

    public static long byte2Long(byte[] src) {
        // Shorter input gets zeros in front, so {0x01, 0x02} gives 0x0102. Each byte is cast to
        // long before its shift, because an int shifted by 32 or more would use only the low five
        // bits of the shift count.
        if(src.length < 8){
            byte[] tail = new byte[(8 - src.length)];
            src = addTail(tail, src, src.length);
        }

        return 0
                | (((long) src[0] & 0xff) << 56)
                | (((long) src[1] & 0xff) << 48)
                | (((long) src[2] & 0xff) << 40)
                | (((long) src[3] & 0xff) << 32)
                | (((long) src[4] & 0xff) << 24)
                | (((long) src[5] & 0xff) << 16)
                | (((long) src[6] & 0xff) << 8)
                | (((long) src[7] & 0xff) << 0);

    }

    public static long lBytes2Long(byte[] src) {
        // Shorter input gets zeros at the end, which is the high end in this order, so {0x02,
        // 0x01} gives 0x0102; bytes past the eighth are ignored.
        if(src.length < 8){
            byte[] tail = new byte[(8 - src.length)];
            src = addTail(src, tail, tail.length);
        }
        return 0
                | (((long) src[0] & 0xff) << 0)
                | (((long) src[1] & 0xff) << 8)
                | (((long) src[2] & 0xff) << 16)
                | (((long) src[3] & 0xff) << 24)
                | (((long) src[4] & 0xff) << 32)
                | (((long) src[5] & 0xff) << 40)
                | (((long) src[6] & 0xff) << 48)
                | (((long) src[7] & 0xff) << 56);

    }
    //字节转为短整型
    public static int byte2Short(byte[] src) {

        // Two bytes are read high first as an unsigned value from 0 to 65535, since the result is
        // an int and not a short; the array needs at least two bytes.
        int a = 0;
        int b = 0;
        a = (src[0] & 0xff) << 8;
        b = (src[1] & 0xff) << 0;


        return a + b;
    }


    //字节转为String
    public static String byte2String(byte[] data) {
        //用循环查找字符串的真实有效长度
        int index;
        // index stops at the first zero byte or at the array end, so the text is cut at a C-style
        // terminator and decoded with the platform default charset.
        for (index = 0; index < data.length; index++) {
            if (data[index] == 0) {
                break;
            }
        }

        //创建返回信息
        return new String(data, 0, index);
    }


    //字节转为String  GB2312
    public static String byte2StrGB2312(byte[] data) {
        String str = null;
        //用循环查找字符串的真实有效长度
        int index;
        for (index = 0; index < data.length; index++) {
            if (data[index] == 0) {
                break;
            }
        }

        // Any failure, the charset being unavailable included, leaves str null, and null is
        // returned.
        try {
            str = new String(data, 0, index, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常时返回null
        }
        return str;

    }


    //byte转换为16进制字符串
    public static String bytes2hex(byte[] bytes) {

        String str = "";
        if (bytes == null) {
            return str;
        }
        // Each byte is printed unsigned as 0x plus two lowercase digits and a trailing space, so
        // {10, -1} gives "0x0a 0xff ".
        for (byte b : bytes) {
            String item = Integer.toHexString(byte2Int(b));
            if (item.length() > 1) {
                str += "0x" + item + " ";
            } else {
                str += "0x0" + item + " ";
            }

        }
        return str;

    }

    //----------------------数据拼接-----------------------------
    //将两个字节数组首尾拼接起来

    public static byte[] addTail(byte[] LenTailPacketData, byte[] LenPacketData) {
        // Joins the first array and then the second into a new array; a null first array makes it
        // return the second array itself.
        if (LenTailPacketData != null) {
            int src1Length = LenTailPacketData.length;
            int src2Length = LenPacketData.length;
            byte[] tail = null;
            try {
                tail = new byte[src1Length + src2Length];
            } catch (OutOfMemoryError oom) {
                System.err.println("[LenPacketData + LenTailPacketData]=" + src1Length + src2Length);
                oom.printStackTrace();
            }
            System.arraycopy(LenTailPacketData, 0, tail, 0, src1Length);
            System.arraycopy(LenPacketData, 0, tail, src1Length, src2Length);
            return tail;
        } else {
            return LenPacketData;
        }
    }

    //将两个字节拼接起来， 前面字节默认占有对应的长度，后一个字节为顺序的帧数据，如果长度小于则前面加0， 如果大于则取后面的数据
    public static byte[] addTail(byte[] LenTailPacketData, byte[] LenPacketData, int taillen) {
        // The result is the first array followed by taillen bytes taken from the end of the
        // second. When taillen exceeds the second's length, the whole second array is copied and
        // the rest stays zero. ({1}, {2,3,4}, 2) gives {1,3,4}, and ({1}, {2}, 3) gives {1,2,0,0}.
        int src1Length = 0;
        int src2Length = 0;
        byte[] tail = null;
        if (LenTailPacketData != null) {
            src1Length = LenTailPacketData.length;
            src2Length = taillen;
            try {
                tail = new byte[src1Length + src2Length];
            } catch (OutOfMemoryError oom) {
                System.err.println("[LenPacketData + LenTailPacketData]=" + src1Length + src2Length);
                oom.printStackTrace();
            }
            System.arraycopy(LenTailPacketData, 0, tail, 0, src1Length);
        } else {
            // A null first array adds nothing, so the result holds only the taillen bytes.
            src1Length = 0;
            src2Length = taillen;
            try {
                tail = new byte[src2Length];
            } catch (OutOfMemoryError oom) {
                System.err.println("[LenTailPacketData]=" + src2Length);
                oom.printStackTrace();
            }
        }
        if (taillen > LenPacketData.length) {
            System.arraycopy(LenPacketData, 0, tail, src1Length, LenPacketData.length);
        } else {
            System.arraycopy(LenPacketData, LenPacketData.length - taillen, tail, src1Length, taillen);
        }

        return tail;
    }

    /**
     * 获取字节数据  Len>=真实数据
     */
    public static byte[] getData(byte[] mInfo, int Offset, int Len) {
        // Returns a copy of Len bytes starting at Offset, or null when that range runs past the
        // end of mInfo.
        byte[] mData = new byte[Len];
        if (Offset + Len <= mInfo.length) {
            System.arraycopy(mInfo, Offset, mData, 0, Len);
            return mData;
        } else {
            return null;
        }
    }

    public static byte[] getData(byte[] mInfo, int Offset) {
        // Len is the count from Offset to the end, so the rest of the array after Offset is
        // copied.
        int Len = mInfo.length - Offset;
        byte[] mData = new byte[Len];
        if (Offset + Len <= mInfo.length) {
            System.arraycopy(mInfo, Offset, mData, 0, Len);
            return mData;
        } else {
            return null;
        }
    }

    /**
     * 实现十进制数的10转16进制
     */
    public static String toHex(int num) {
        // Negative numbers come out as eight two's-complement digits, so -1 gives "ffffffff"; no
        // leading zeros are added.
        return Integer.toHexString(num & 0xFFFFFFFF);
    }

    //将半角串转换为全角串
    public static String toSBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Spaces become the ideographic space U+3000. Any other char below 0x7F moves up by
            // 65248 (0xFEE0) into the fullwidth block, so 'A' (0x41) becomes U+FF21.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    //将全角串转换为半角串
    public static String toDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Undoes toSBC: U+3000 becomes a space, and U+FF01 to U+FF5E move down by 65248 to
            // ASCII 0x21 to 0x7E; other chars are unchanged.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static byte[] utf8ToByte(String UTF) {
        byte[] utf8;

        try {
            // null is returned instead of throwing when UTF-8 is not supported.
            utf8 = UTF.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            utf8 = null;
        }
        return utf8;
    }

    public static String byte2Utf8(byte[] data) {
        //用循环查找字符串的真实有效长度
        int index;
        // Works like byte2String but decodes as UTF-8 and returns null if decoding throws.
        for (index = 0; index < data.length; index++) {
            if (data[index] == 0) {
                break;
            }
        }

        try {
            return new String(data, 0, index, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常时返回null
        }
        return null;

    }

    /**
     * @Description 合并两个byte数组
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Unlike the two-argument addTail, there is no null case; both arrays are copied into a
        // new one.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static String byteString(byte[] Data) {
        String str = "";
        try {
            // Decodes the whole array, zero bytes included, and returns an empty string if UTF-8
            // is unsupported.
            str = new String(Data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    //MAC地址字符串转byte[]
    public static byte[] macToBytes(String mac) {
        // Reads characters 0 to 11 as six hex pairs with no separators, parsing each pair in base
        // 16; parseInt throws on non-hex text.
        return new byte[]{
                (byte) Integer.parseInt(mac.substring(0, 2), 16),
                (byte) Integer.parseInt(mac.substring(2, 4), 16),
                (byte) Integer.parseInt(mac.substring(4, 6), 16),
                (byte) Integer.parseInt(mac.substring(6, 8), 16),
                (byte) Integer.parseInt(mac.substring(8, 10), 16),
                (byte) Integer.parseInt(mac.substring(10, 12), 16)};
    }

    public static byte[] MacToAfterFourBytes(String mac) {
        // Parses only the last four pairs, characters 4 to 11, and leaves out the first two
        // octets.
        return new byte[]{
                (byte) Integer.parseInt(mac.substring(4, 6), 16),
                (byte) Integer.parseInt(mac.substring(6, 8), 16),
                (byte) Integer.parseInt(mac.substring(8, 10), 16),
                (byte) Integer.parseInt(mac.substring(10, 12), 16)};
    }


    //将字节数组转换为16进制字符串
    public static String bytesToHexFun1(byte[] bytes) {
        char[] buf = new char[2 * bytes.length];
        int index = 0;
        for (byte b : bytes) {
            // Adding 256 turns a negative byte into its unsigned value, so -1 becomes 255 and maps
            // to "ff"; the output is lowercase with no separators.
            int bt = b;
            if (b < 0) {
                bt = b + 256;
            }
            buf[index++] = HEX_CHAR[bt / 16];
            buf[index++] = HEX_CHAR[bt % 16];
        }
        return new String(buf);
    }

    /**
     * 方法二
     */
    public static String bytesToHexFun2(byte[] bytes) {
        char[] buf = new char[2 * bytes.length];
        int index = 0;
        for (byte b : bytes) { // 利用位运算进行转换，可以看作方法一的变种
            // b is sign-extended to int before >>>, but the 0xf mask still leaves only the high
            // nibble, so the output matches bytesToHexFun1.
            buf[index++] = HEX_CHAR[b >>> 4 & 0xf];
            buf[index++] = HEX_CHAR[b & 0xf];
        }
        return new String(buf);
    }

    /**
     * 方法三
     */
    public static String bytesToHexFun3(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) { // 使用String的format方法进行转换
            // %02x on the unsigned value pads to two lowercase digits, the same output as the
            // other two methods.
            buf.append(String.format("%02x", new Integer(b & 0xff)));
        }

        return buf.toString();
    }

    /**
     * Lowercase hex digits indexed by nibble value 0 to 15, used by bytesToHexFun1 and
     * bytesToHexFun2.
     */
    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字符串转byte数组
     */
    public static byte[] toBytes(String s) {
        // Null or blank input gives an empty array. Otherwise each pair of hex characters becomes
        // one byte and an odd last character is dropped, so "0aff" gives {0x0A, 0xFF}; unlike
        // toByteArray, spaces are not removed first.
        if (s == null || s.trim().equals("")) {
            return new byte[0];
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < s.length() / 2; i++) {
            String subStr = s.substring(2 * i, 2 * i + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }


    //10进制数据转成16进制字符串
    public static String encodeHEX(Integer userId) {
        // Negative ids come out as eight two's-complement digits, for example -1 gives "ffffffff".
        return Integer.toHexString(userId);
    }

    //16进制字符串转换成10进制
    public static int decodeHEX(String ss) {
        // BigInteger accepts hex of any length, and intValue keeps only the low 32 bits, so
        // "ffffffff" gives -1 and "100000001" gives 1.
        BigInteger b = new BigInteger(ss, 16);
        return b.intValue();
    }


    /**
     * 去掉空格后每两个十六进制字符转为一个byte，即"12"转为0x12
     */
    public static byte[] toByteArray(String ss) {
        String s = ss.replaceAll(" ", "");
        // Character.digit reads upper and lower case alike, and an odd last character is ignored
        // because the length is halved.
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            baKeyword[i] = (byte) ((byte) (Character.digit(s.charAt(i * 2), 16) & 0xff) << 4
                    | (byte) (Character.digit(s.charAt(i * 2 + 1), 16) & 0xff));
        }

        return baKeyword;
    }

    /**
     * 将android的keycode转换为PC端模拟键盘对应的编码，未映射的按键返回-1
     */
    public static byte getByteMap(int keycode) {
        // The table is built on the first call. Top-row and keypad digit keys map to the same
        // codes, as do both period keys and both enter keys.
        if (keyMap == null) {
            keyMap = new HashMap<Integer, String>();
            keyMap.put(KeyEvent.KEYCODE_0, "0");
            keyMap.put(KeyEvent.KEYCODE_1, "1");
            keyMap.put(KeyEvent.KEYCODE_2, "2");
            keyMap.put(KeyEvent.KEYCODE_3, "3");
            keyMap.put(KeyEvent.KEYCODE_4, "4");
            keyMap.put(KeyEvent.KEYCODE_5, "5");
            keyMap.put(KeyEvent.KEYCODE_6, "6");
            keyMap.put(KeyEvent.KEYCODE_7, "7");
            keyMap.put(KeyEvent.KEYCODE_8, "8");
            keyMap.put(KeyEvent.KEYCODE_9, "9");
            keyMap.put(KeyEvent.KEYCODE_PERIOD, "10");
            keyMap.put(KeyEvent.KEYCODE_ENTER, "15");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_ADD, "11");
            keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, "17");
            keyMap.put(KeyEvent.KEYCODE_DPAD_UP, "16");
            keyMap.put(KeyEvent.KEYCODE_DEL, "14");
            keyMap.put(KeyEvent.KEYCODE_ESCAPE, "18");
            keyMap.put(KeyEvent.KEYCODE_F2, "12");
            keyMap.put(KeyEvent.KEYCODE_F1, "13");


            keyMap.put(KeyEvent.KEYCODE_NUMPAD_0, "0");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_1, "1");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_2, "2");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_3, "3");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_4, "4");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_5, "5");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_6, "6");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_7, "7");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_8, "8");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_9, "9");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_DOT, "10");
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_ENTER, "15");
        }
        // The table stores decimal strings that are parsed back to a byte here, so KEYCODE_5 and
        // KEYCODE_NUMPAD_5 both give 5 and KEYCODE_ENTER gives 15.
        if (keyMap.get(keycode) != null) {
            return Byte.parseByte(keyMap.get(keycode));
        }
        //如果不存在则返回-1
        return -1;

    }

    /**
     * Shared by all calls, and null until getByteMap first fills it.
     */
    private static Map<Integer, String> keyMap = null;


    /**
     * 判断byte数组不为空
     */
    public static boolean notNull(byte[] data) {
        return data != null && data.length > 0;
    }


    /**
     * 用于判断字节 0x00 为空
     */
    public static boolean byteArrayIsNull(byte[] data) {
        // Null, empty, or a first byte of zero all count as empty, so {0, 5} is empty while {5, 0}
        // is not.
        if (!notNull(data))
            return true;
        else if (data.length > 0)
            return data[0] == 0;
        else
            return false;
    }

    /**
     * 删除字节中结尾的0
     */
    public static byte[] removeNULLByte(byte[] data) {
        if (notNull(data)) {
            int index = 0;
            // Scans from the end for the last non-zero byte and keeps everything up to it, so {1,
            // 2, 0, 0} gives {1, 2}; null, empty or all-zero input gives null.
            for (int i = data.length - 1; i >= 0; i--) {
                if (data[i] != 0x0) {
                    index = i;
                    break;
                }
            }
            if (index > 0) {
                byte[] newData = new byte[index + 1];
                System.arraycopy(data, 0, newData, 0, index + 1);
                return newData;
            }
        }
        return null;
    }


    /**
     * 将字节数组转换为数字字符串
     */
    public static String bcdToDecimalString(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            // Each byte adds its high nibble and then its low nibble as decimal text, so {0x01,
            // 0x23} builds "0123".
            sb.append((value[i] & 0xF0) >> 4);
            sb.append(value[i] & 0x0F);
        }
        // Only one leading '0' is dropped, so "0123" becomes "123" but {0x00, 0x12} gives "012".
        return sb.charAt(0) == '0' ? sb.substring(1) : sb.toString();
    }


    /**
     * 将数字字符转为字节数组
     *
     * @param decimal 数字字符串
     * @return bcd编解码后的字节数组
     */
    public static byte[] decimalStringToBcd(String decimal) {
        byte bytes[] = null;
        StringBuilder sb = new StringBuilder(decimal);

        try {
            // Odd-length input gets a leading zero so the digits pair up: "123" becomes "0123" and
            // then {0x01, 0x23}.
            if (sb.length() % 2 != 0) {
                sb.insert(0, '0');//左补零
            }
            bytes = new byte[sb.length() / 2];

            for (int i = 0; i < sb.length(); i += 2) {
                if (Character.isDigit(sb.charAt(i))) {
                    Character.isDigit(sb.charAt(i + 1));
                }
                // Each pair puts the first digit in the high nibble and the second in the low
                // nibble.
                bytes[i / 2] = (byte) ((Character.digit(sb.charAt(i), 10) << 4) +
                        Character.digit(sb.charAt(i + 1), 10));
            }

        } catch (Exception e) {
        }
        // Exceptions during conversion are caught and not rethrown, and whatever bytes holds at
        // that point is returned.
        return bytes;
    }




    /**
     * 为了在字节前加0
     */
    public static byte[] copyBytes1(byte[] source,int lenth){
        byte[] dest = null;
        // Right-aligns source in a zero-filled array of lenth bytes, so {1,2} with lenth 4 gives
        // {0,0,1,2}; a longer source keeps its last lenth bytes. Returns null for a null or empty
        // source, or for a lenth of zero or less.
        if(CDCUtil.notNull(source) && lenth>0){
            dest = new byte[lenth];
            //如果lenth-source.length<0 则为0
            System.arraycopy(source, Math.max(source.length - lenth, 0), dest, Math.max(lenth - source.length, 0),
                    Math.min(source.length, lenth));
        }
        return dest;
    }

    //----------------------数据类型转换------------------------
    //example:将字节转为整型
    public static int byte2Int(byte src) {

        int a = 0;
        // Masking with 0xff gives the unsigned value from 0 to 255, so (byte) -1 gives 255;
        // bytes2hex uses this before formatting.
        a = (src & 0xff) << 0;


        return a + 0;
    }
    public static byte[] short4Byte(long a) {
        // Writes the low 32 bits of a, high byte first, and drops any higher bits, so 0x100000102L
        // gives {0, 0, 1, 2}.
        byte[] tmp = new byte[4];
        tmp[3] = (byte) (a & 0xff);
        tmp[2] = (byte) ((a >> 8) & 0xff);
        tmp[1] = (byte) ((a >> 16) & 0xff);
        tmp[0] = (byte) ((a >> 24) & 0xff);

        return tmp;
    }


}
