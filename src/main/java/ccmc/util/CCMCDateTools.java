/*
 * Date helpers that count whole days between a given date and today, and that map a 1-based month
 * number to its English name.
 */
package ccmc.util;

import android.util.Log;

import java.util.Calendar;

public class CCMCDateTools {
	
	/**
	 * months is 0-based as Calendar expects (0 is January), unlike changeMonthByInt. Both dates
	 * are set to local midnight and shifted by their zone and DST offsets, so an hour gained or
	 * lost to daylight saving does not drop a day. A date two days before today gives 2, and one
	 * three days ahead gives -3.
	 */
	public static long compareDateWithToday(int years, int months, int day) {
		Log.e("xxx","Year" + years);
		Log.e("xxx","Month" + months);
		Log.e("xxx","Day" + day);
		Calendar anotherCal = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		anotherCal.set(years, months, day, 0, 0, 0);
		anotherCal.set(Calendar.MILLISECOND, 0);
		long milliseconds1 = anotherCal.getTimeInMillis() + anotherCal.get(Calendar.ZONE_OFFSET) + anotherCal.get(Calendar.DST_OFFSET);
		long milliseconds2 = today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET);
		long diff = milliseconds2 - milliseconds1;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		return diffDays;
	}
	
	/**
	 * 1-based; any value outside 1 to 12 returns null.
	 */
	public static String changeMonthByInt(int month) {
		if(month==1) {
			return "January";
		} else if(month==2) {
			return "February";
		} else if(month==3) {
			return "March";
		} else if(month==4) {
			return "April";
		} else if(month==5) {
			return "May";
		} else if(month==6) {
			return "June";
		} else if(month==7) {
			return "July";
		} else if(month==8) {
			return "August";
		} else if(month==9) {
			return "September";
		} else if(month==10) {
			return "October";
		} else if(month==11) {
			return "November";
		} else if(month==12) {
			return "December";
		}
		return null;
	}
}
