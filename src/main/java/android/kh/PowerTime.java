/*
 * Holds one scheduled power-on or power-off entry as an index, mode, type and time of day, and
 * carries it between processes as a Parcelable or as comma-separated text. setTimestr parses an
 * HHmmss string into hours, minutes and second, which checkTimeOps and getCurDaySecond turn into
 * seconds since midnight. parseShareConfigText and getShareText read and write the same
 * index,mode,type,timestr layout.
 */
package android.kh;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PowerTime implements Parcelable {

  private PowerTime(Parcel parcel) {
	    mode = 0;
	    timestr = null;
	    hours = 0;
	    minutes = 0;
	    second = 0;
	    index = 0;
	    // The read order must match writeToParcel exactly (mode, timestr, type, hours, minutes,
	    // second, index); reordering either side shifts every later field.
	    this.mode = parcel.readInt();
	    this.timestr = parcel.readString();
	    this.type = parcel.readInt();
	    this.hours = parcel.readInt();
	    this.minutes = parcel.readInt();
	    this.second = parcel.readInt();
	    this.index = parcel.readInt();
	  }

  public static final Parcelable.Creator<PowerTime> CREATOR = new Parcelable.Creator<PowerTime>() {
    @Override
    public PowerTime createFromParcel(Parcel parcel) {
      return new PowerTime(parcel);
    }
    @Override
    public PowerTime[] newArray(int size) {
      return new PowerTime[size];
    }
  };

 
  	public static final int TYPE_POWER_DOWN = 12;
  	public static final int TYPE_POWER_ON = 11;
  	public static final int MODE_PER_DAY = 1;
  	public static final int MODE_PER_WEEK = 2;
  	public static final int MODE_IDLE = 0;
  	public static final int RANG_SECOND = 30;
  	public static final String FORMAT_TIMESTR = "HHmmss";

    private int mode = MODE_IDLE;
    private String timestr = null;
    private int type ;
    private int hours = 0;
    private int minutes = 0;
    private int second = 0;
    private int index = 0;

    public PowerTime() {
    	mode = MODE_IDLE;
    	timestr = null;
    	hours = 0;
    	minutes = 0;
    	second = 0;
    	index = 0;
    }
    


    /**
     * Copies every field from the argument into this object, not the other way round.
     */
    public void copydata(PowerTime des) {
    	mode = des.mode;
    	timestr = des.timestr;
       	type = des.type;
       	hours = des.hours;
       	minutes = des.minutes;
       	second = des.second;
       	index = des.index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(mode);
      dest.writeString(timestr);
      dest.writeInt(type);
      dest.writeInt(hours);
      dest.writeInt(minutes);
      dest.writeInt(second);
      dest.writeInt(index);
    }

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getTimestr() {
		return timestr;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean setTimestr(String timestr) {
		// timestr is stored before parsing, so on failure it keeps the bad text, hours, minutes
		// and second keep their old values, and false is returned.
		this.timestr = timestr;
	    SimpleDateFormat formatter = new SimpleDateFormat (FORMAT_TIMESTR);
	    try {
			Date curDate =  formatter.parse(timestr);
			if (curDate!=null) {
		        hours = curDate.getHours();
		        minutes = curDate.getMinutes();
		       	second = curDate.getSeconds();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean checkTimeOps() {
		Date curDate = new Date(System.currentTimeMillis());
		// Both values are seconds since local midnight; for 08:00:00, miu is 28800, so the result
		// is true from 08:00:00 to 08:00:30 inclusive. The window does not wrap, so one starting
		// at 23:59:50 matches only up to 23:59:59.
		int curMiu = curDate.getHours()*3600 + curDate.getMinutes()*60 + curDate.getSeconds();
		int miu = hours*3600 + minutes*60 + second;
		if (curMiu >= miu && curMiu <= (miu+RANG_SECOND)) {
			return true;
		}else {
			return false;
		}
	}
	
	public long getCurDaySecond() {
		return hours*3600 + minutes*60 + second;
	}

	@Override
    public int describeContents() {
      return 0;
    }
	
    public static PowerTime parseShareConfigText(String config)  {
    	if (config == null || !config.contains(",")) {
			return null;
		}
    	// split drops trailing empty fields, so "3,1,11," gives three parts and null, while
    	// "3,1,11,083000" gives index 3, MODE_PER_DAY, TYPE_POWER_ON and 08:30:00. A non-numeric
    	// value in the first three fields throws NumberFormatException.
    	String[] args = config.split(",");
		if (args != null && args.length == 4) {
			PowerTime time = new PowerTime();
			time.index = Integer.valueOf(args[0]);
			time.mode = Integer.valueOf(args[1]);
			time.type = Integer.valueOf(args[2]);
			time.setTimestr(args[3]);
			return time;
		}else {
			return null;
		}
    }
    
    public String getShareText() {
    	return index+","+mode+","+type+","+timestr;
    }
  }
