/*
 * Stand-in for the serial-port device library (a device; not served): one chunk read from a port.
 */
package android.serialport;

public class ComPortData {
    private final byte[] recData;

    public ComPortData(byte[] recData) {
        this.recData = recData;
    }

    public byte[] getRecData() {
        return recData;
    }
}
