/*
 * Forwards each call to the IKaihuangService held in mService and shields callers from failures:
 * every method catches any Exception, logs its text under TAG, and returns a fixed fallback
 * instead of throwing. The fallbacks are null for getccid and getPowerTimes, -1 for setGpioOutput,
 * false for the three boolean power-time setters, and nothing for the void setters, so a caller
 * cannot tell a failed void call from a successful one.
 */
package android.kh;

import android.annotation.SystemApi;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * @hide
 */
@SystemApi

public class KaihuangManager {
	private Context mContext;
	final String TAG = "KaihuangManager";
	/**
	 * Set by the constructor; if it is null, each call's NullPointerException is caught and logged
	 * like any other service failure.
	 */
	IKaihuangService mService;
	public KaihuangManager(Context context, IKaihuangService service) {
		mService = service;
		mContext = context;
	}
    public String getccid(){
		try {
		return mService.getccid();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// A null here looks the same to the caller as a service that itself returned null.
			return null;
		}	
    }

    public void setStatusBar(boolean enabled){
		try {
			mService.setStatusBar(enabled);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
		}	
    }

    public void setNavitionBar(boolean enabled){
		try {
			mService.setNavitionBar(enabled);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		 }		
    }

    public void setRootPermission(boolean enabled){
		try {
			mService.setRootPermission(enabled);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
    }

    public void setDateTime(String date_time){
		try {
			mService.setDateTime(date_time);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
    }

    public void setHomeApp(String app){
		try {
			mService.setHomeApp(app);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
    }

    public void setNptServer(String ip, int port){
			try {
				mService.setNptServer(ip, port);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
    }

    public void installSlientApk(String apkFile){
		try {
			mService.installSlientApk(apkFile);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}				
    }

    public int setGpioOutput(String port, boolean is_output){
		try {
		return mService.setGpioOutput(port, is_output);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}				
		
		// Reached only when the service call threw; -1 is this method's failure marker.
		return -1;
    }



	public List<PowerTime> getPowerTimes() {
		try {
			return mService.getPowerTimes();
		} catch (Exception e) {
		    Log.e(TAG, e.toString());
		}
		// Null means the call failed, which the caller cannot tell apart from a null list returned
		// by the service.
		return null;
	}

	public boolean setPowerTime(PowerTime time) {	 	 	 
		try {
	  		return mService.setPowerTime(time);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return false;
	}

	public boolean setNextPowerOnTime(long timeMillis) {
	    try {
	      return mService.setNextPowerOnTime(timeMillis);
	    } catch (Exception e) {
	      Log.e(TAG, e.toString());
	    }
	    return false;
	}

	public boolean setNextPowerDownTime(long timeMillis) {
	    try {
	      return mService.setNextPowerDownTime(timeMillis);
	    } catch (Exception e) {
	      Log.e(TAG, e.toString());
	    }
	    return false;
	}
}
