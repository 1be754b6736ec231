package android.kh;

import android.os.RemoteException;

import java.util.List;

/**
 * The device's system service, handed to KaihuangManager by its caller.
 */
public interface IKaihuangService {
    String getccid() throws RemoteException;

    void setStatusBar(boolean enabled) throws RemoteException;

    void setNavitionBar(boolean enabled) throws RemoteException;

    void setRootPermission(boolean enabled) throws RemoteException;

    void setDateTime(String dateTime) throws RemoteException;

    void setHomeApp(String app) throws RemoteException;

    void setNptServer(String ip, int port) throws RemoteException;

    void installSlientApk(String apkFile) throws RemoteException;

    int setGpioOutput(String port, boolean isOutput) throws RemoteException;

    List<PowerTime> getPowerTimes() throws RemoteException;

    boolean setPowerTime(PowerTime time) throws RemoteException;

    boolean setNextPowerOnTime(long timeMillis) throws RemoteException;

    boolean setNextPowerDownTime(long timeMillis) throws RemoteException;
}
