/*
 * Formats epoch milliseconds as a date string through TimeUtils and turns its second
 * dash-separated field into a month label. The label has its leading zero removed, or becomes "本"
 * when it equals the current month from getCurrentMonth.
 */
package com.pribevan.bxfind.util;

import android.text.TextUtils;
import android.text.format.Time;

import cn.trinea.android.common.util.TimeUtils;

/**
 * 时间转换工具类
 *
 */
public class TimeParseUtils {

	public static String parseToDate(long time){
		return TimeUtils.getTime(time, TimeUtils.DATE_FORMAT_DATE);
	}
	
	public static String parseToMonth(long time){
		String resdate=parseToDate(time);
		String [] timeres=null;
		String monthres=null;
		if(resdate!=null){
			timeres=resdate.split("-");
		}
		if(timeres!=null){
			monthres=timeres[1];
			if(monthres.length()==1){
				return monthres;
			}
			// E.g. a field of "03" becomes "本" when the current month is 3 and "3" otherwise; "11"
			// is compared as it is.
			if(TextUtils.equals("0", monthres.substring(0, 1))){
				if(TextUtils.equals(monthres.substring(1, 2), getCurrentMonth())){
					monthres="本";
				}else{
					monthres=monthres.substring(1, 2);
				}
			}else{
				if(TextUtils.equals(monthres, getCurrentMonth())){
					monthres="本";
				}
			}
		}
		return monthres;
	}
	
	public static String getCurrentMonth(){
		Time time=new Time();
		time.setToNow();
		// Time.month counts from 0, so adding 1 gives "1" to "12", the unpadded form that
		// parseToMonth compares against.
		return String.valueOf(time.month+1);
	}
	
}
