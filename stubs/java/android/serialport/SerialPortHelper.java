/*
 * Stand-in for the serial-port device library (a device; not served). It opens the device path for
 * reading and writing, with no line settings, and hands what it reads to the listener on its own
 * thread. The setting (system property) "serialport.<device path>" names a pty, FIFO or file to
 * use instead of the device, e.g. -Dserialport./dev/ttyS3=/tmp/qr; "serialport.<device path>.out"
 * sends what is written to another file, for a FIFO that would otherwise read it back.
 */
package android.serialport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class SerialPortHelper {
    private final String device;
    private RandomAccessFile port;
    private FileOutputStream out;
    private volatile OnSerialPortReceivedListener listener;
    private volatile boolean open;

    public interface OnSerialPortReceivedListener {
        void onSerialPortDataReceived(ComPortData comPortData);
    }

    public SerialPortHelper(String device, int baudrate, int dataBits, int stopBits, int parity) {
        this.device = device;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() throws IOException {
        String path = System.getProperty("serialport." + device, device);
        if (!new File(path).exists()) {
            throw new IOException("No serial port at " + path);
        }
        port = new RandomAccessFile(path, "rw");
        String outPath = System.getProperty("serialport." + device + ".out");
        out = outPath == null ? null : new FileOutputStream(outPath, true);
        open = true;
        Thread reader = new Thread(this::readLoop, "serial-" + device);
        reader.setDaemon(true);
        reader.start();
    }

    public void setSerialPortReceivedListener(OnSerialPortReceivedListener listener) {
        this.listener = listener;
    }

    public void send(byte[] data) throws IOException {
        if (out != null) {
            out.write(data);
        } else {
            port.write(data);
        }
    }

    public void close() throws IOException {
        open = false;
        port.close();
        if (out != null) {
            out.close();
        }
    }

    /**
     * A plain file has an end: then it waits for more to be appended, as a port waits for data.
     */
    private void readLoop() {
        byte[] buffer = new byte[1024];
        try {
            while (open) {
                int n = port.read(buffer);
                if (n > 0 && listener != null) {
                    listener.onSerialPortDataReceived(new ComPortData(Arrays.copyOf(buffer, n)));
                } else if (n <= 0) {
                    Thread.sleep(50);
                }
            }
        } catch (IOException | InterruptedException e) {
            open = false;
        }
    }
}
