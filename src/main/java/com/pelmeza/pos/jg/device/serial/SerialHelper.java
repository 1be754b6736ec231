/*
 * Opens two serial ports, one carrying framed card packets and one carrying scanner text, and
 * turns what they receive into card-number and QR-code callbacks. startSerialPort must run before
 * anything arrives: it opens each port and registers a receive listener, and on the scanner port
 * it also sends a fixed command string. Card bytes go through unComPack, which checks the "SN"
 * header, length byte, '!' tail and XOR byte before turning the first four data bytes into a
 * ten-digit decimal string. Both results are posted through a main-looper Handler, and release
 * closes both ports.
 */
package com.pelmeza.pos.jg.device.serial;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.serialport.ComPortData;
import android.serialport.SerialPortHelper;
import android.text.TextUtils;

import com.branero.core.utils.CDCUtil;
import com.branero.core.utils.HexUtils;
import com.branero.core.utils.log.Logger;

import java.math.BigInteger;

/**
 * 外部串口控制类
 */
public class SerialHelper {
    private static final String TAG = "SerialPortHelper";
    private SerialPortHelper mQrCodeSerialHelper;
    private SerialPortHelper mKeyboardSerialHelper;
    /**
     * Baud rates are kept as strings and turned into numbers with Integer.decode only when a port
     * is opened.
     */
    private String mComQrCodeBaudrates = "9600";
    private String mComKeyboardBaudrates = "115200";
    /**
     * Device paths are static, so the constructor's reassignment affects every instance and any
     * later startSerialPort call.
     */
    public static String mComKeyboardDevice = "/dev/ttyS1";
    public static  String mComQrCodeDevice = "/dev/ttyS3";
    private SerialCallback callback;

    public SerialHelper() {
        super();
        try {
            // On Android 11 (API 30) and above the card port moves to ttyS4, while the scanner
            // path stays ttyS3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mComKeyboardDevice = "/dev/ttyS4";
                mComQrCodeDevice = "/dev/ttyS3";
            }
            // The main-looper Handler lets the listeners deliver callbacks on the main thread,
            // whatever thread the serial library calls them on.
            mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            Logger.e("120=====" + e.getLocalizedMessage());
        }
    }

    /**
     * With no callback set, packets are still parsed and logged but nothing is delivered.
     */
    public void setSerialCallback(SerialCallback callback) {
        this.callback = callback;
    }

    public interface SerialCallback {

        /**
         * 获取IC卡号
         * @param cardNo 卡号
         */
        void onCardNo(String cardNo);

        /**
         * 回调二维码扫描的串口结果
         * @param info 二维码内容
         */
        void onScanQRCode(String info);
    }
    private Handler mHandler;

// 启动串口
    public void startSerialPort() {
        // 打开键盘扫描串口
        if (!TextUtils.isEmpty(mComKeyboardDevice) && !TextUtils.isEmpty(mComKeyboardBaudrates)) {
            // A new port helper is built on every call, so calling startSerialPort twice replaces
            // the reference held here.
            mKeyboardSerialHelper = new SerialPortHelper(mComKeyboardDevice, Integer.decode(mComKeyboardBaudrates), 8, 1, 0);
            try {
                // The listener is attached only when the port was not already open, and open
                // errors are printed and swallowed, so the scanner port is still tried.
                if (!mKeyboardSerialHelper.isOpen()) {
                    mKeyboardSerialHelper.open();
                    mKeyboardSerialHelper.setSerialPortReceivedListener(new SerialPortHelper.OnSerialPortReceivedListener() {
                        @Override
                        public void onSerialPortDataReceived(ComPortData comPortData) {
                            if (comPortData != null) {
                                byte[] buffer = comPortData.getRecData();
                                Logger.d( "接受刷卡串口信息: " + HexUtils.bytesToHex(buffer));
                                // Each received chunk is parsed on its own from offset 0, and no
                                // bytes are kept between reads.
                                if (buffer != null && buffer.length > 0) {
                                    // 解析透传指令
                                    unComPack(buffer,0, buffer.length);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 打开二维码扫描串口
        if (!TextUtils.isEmpty(mComQrCodeDevice) && !TextUtils.isEmpty(mComQrCodeBaudrates)) {
            mQrCodeSerialHelper = new SerialPortHelper(mComQrCodeDevice, Integer.decode(mComQrCodeBaudrates), 8, 1, 0);
            try {
                if (!mQrCodeSerialHelper.isOpen()) {
                    mQrCodeSerialHelper.open();
                    mQrCodeSerialHelper.setSerialPortReceivedListener(new SerialPortHelper.OnSerialPortReceivedListener() {
                        @Override
                        public void onSerialPortDataReceived(ComPortData comPortData) {
                            if (comPortData != null) {
                                byte[] buffer = comPortData.getRecData();
                                Logger.d( "接受二维码串口信息: " + HexUtils.bytesToHex(buffer));
                                if (buffer != null && buffer.length > 0) {
                                    // Bytes are turned into text with the platform default
                                    // charset.
                                    strQRCodes = new String(buffer, 0, buffer.length);
                                    Logger.d("扫码字符串1: " + strQRCodes);
                                    // Only text containing '!' is reported, cut at the first '!':
                                    // "ABC123!\r" becomes "ABC123". Text without '!' is logged and
                                    // dropped.
                                    if (!TextUtils.isEmpty(strQRCodes) && strQRCodes.contains("!")) {
                                        strQRCodes = strQRCodes.substring(0, strQRCodes.indexOf("!"));
                                        Logger.d("扫码字符串: " + strQRCodes);
                                        if (null != callback) {
                                            // Copied into a final local because the anonymous
                                            // Runnable needs it, and because the field may be
                                            // overwritten by the next read before run executes.
                                            final String code = strQRCodes;
                                            // 切换到主线程回调
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onScanQRCode(code);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // Sent once, right after the port opens and the listener is in place.
                    byte[] command = "$202101-!-E1FF".getBytes();
                    mQrCodeSerialHelper.send(command);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * These fields hold the last decoded QR text and card number, written from the listener paths.
     */
    private String strQRCodes = "";
    private String strCardNo = "";
    /**
     * 释放串口
     */
    public void release() {
        // Each port is closed on its own, and its reference is cleared only when close does not
        // throw.
        if (mKeyboardSerialHelper != null) {
            try {
                mKeyboardSerialHelper.close();
                mKeyboardSerialHelper = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mQrCodeSerialHelper != null) {
            try {
                mQrCodeSerialHelper.close();
                mQrCodeSerialHelper = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 解析串口数据
     */
    public void unComPack(byte[] buffer,int off,int len){
        // Expects the frame 'S','N', length byte L, then L-5 data bytes, an XOR byte and the tail
        // 0x21, so L counts the whole frame. For example, L=9 gives 4 data bytes in a 9-byte
        // frame. Any read past the array end throws and is logged by the catch below.
        Logger.i("7452=============接收串口命令:"+ HexUtils.bytesToHex(buffer,false).toUpperCase());
        int ipacklength;
        byte[] bComCmd =new byte[2];
        byte[] bComPacketLength =new byte[1];
        int icurrentpp = off;
        // 不足两字节的数据没有命令字
        if (len < 2) {
            return;
        }
        // 首先获取透传包命令
        for (int i=0;i<2;i++){
            bComCmd[i] =buffer[icurrentpp+i];
        }
        // 仅处理以 "SN" 开头的透传包
        if (bComCmd[0] != 'S' || bComCmd[1] != 'N') {
            return;
        }
        try{
            //读取包长度字
            icurrentpp = icurrentpp + 2;
            for (int i=0;i<1;i++){
                bComPacketLength[i] =buffer[icurrentpp+i];
            }
            // The single length byte is converted to an int by CDCUtil.bytes2Int.
            ipacklength = CDCUtil.bytes2Int(bComPacketLength);
            Logger.i( "ipacklength:" + ipacklength);
            icurrentpp = icurrentpp + 1;
            // The five subtracted bytes are the two header bytes, the length byte, the XOR byte
            // and the tail. With L of 5 or less there is no data, and the frame is only logged.
            int idatabytelength = (ipacklength-2-1-1-1);

            if(idatabytelength>0){
                byte[] bDataByte =new byte[idatabytelength];
                byte[] bDataXor =new byte[1];
                byte[] bDataTail =new byte[1];
                for (int i=0;i<idatabytelength;i++){
                    bDataByte[i] =buffer[icurrentpp+i];
                }
                icurrentpp = icurrentpp + idatabytelength;
                for (int i=0;i<1;i++){
                    bDataXor[i] =buffer[icurrentpp+i];
                }
                icurrentpp = icurrentpp + 1;
                for (int i=0;i<1;i++){
                    bDataTail[i] =buffer[icurrentpp+i];
                }
                icurrentpp = icurrentpp + 1;

                if(bDataTail[0] == 0x21){
                    //判断校验码
                    byte tempXor = data_xor(CDCUtil.byteMerger(CDCUtil.byteMerger(bComCmd,bComPacketLength),bDataByte));
                    if(tempXor == bDataXor[0]){
                        //刷卡信息
                        if(idatabytelength>=4){
                            byte[] byteDataTemp = new byte[4];
                            for(int i = 0; i < 4; i++){
                                byteDataTemp[i] = bDataByte[i];
                            }
                            // The four bytes are read as an unsigned big-endian number and written
                            // in decimal, then zero-padded to ten digits. Example: 00 12 D6 87
                            // gives 1234567, which becomes "0001234567". The largest value,
                            // FFFFFFFF = 4294967295, already has ten digits, so padding never has
                            // to cut anything.
                            strCardNo = String.valueOf(new BigInteger(HexUtils.bytesToHex(byteDataTemp,false),16));
                            while (strCardNo.length()<10){
                                strCardNo = "0"+ strCardNo;
                            }
                            if (null != callback) {
                                final String cardNo = strCardNo;
                                // 切换到主线程回调
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCardNo(cardNo);
                                    }
                                });
                            }
                        }
                    }else{
                        Logger.i("COM异或验证失败!");
                    }
                } else{
                    Logger.i("COM包尾不相等!");
                }
            } else{
                Logger.i("COM无法获取数据");
            }
        } catch (Exception e){
            Logger.i("COM解析异常!"+ e.getMessage());
        }
    }

    /**
     * XORs data[off+2] through data[off+len-3], skipping two bytes at each end. With len of 4 or
     * less it returns 0.
     */
    public static byte data_xor(byte[] data, int len, int off) {
        byte op = 0;
        int b = 2;
        while (b < len - 2) {
            op ^= data[b + off];
            b++;
        }
        return op;
    }
    /**
     * XORs every byte of the array. Null or empty input returns 0, and a single byte returns
     * itself.
     */
    public static byte data_xor(byte[] data) {
        byte op = 0;
        if(data!=null && data.length>0){
            op = data[0];
            for (int b = 1; b < data.length ; b++) {
                op ^= data[b];
            }
        }
        return op;
    }


}
