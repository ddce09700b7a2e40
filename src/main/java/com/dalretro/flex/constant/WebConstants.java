/*
 * Holds integer codes for record kinds, a login key, and the suffix strings that getCarText joins
 * to a car number to build a colored HTML font label. getCarText chooses a font color and a suffix
 * family from carstatus, then chooses that family's REST, STAY, TRANSPORT or DEFAULT member from
 * travelposition. Every status branch repeats the same test on travelposition. All members are
 * static, so nothing is kept per instance.
 */
package com.dalretro.flex.constant;

/**
 * Static holder; nothing here needs an instance.
 */
public class WebConstants {
	// 超速报警
	public static final int SPEED_ALARM = 1;
	// 报警记录
	public static final int ALARM_RECORD = 2;
	// 车辆位置
	public static final int CAR_POSITION = 3;
	// 车辆状态
	public static final int CAR_STATUS = 4;
	// 司机状态
	public static final int DRIVER_STATUS = 5;
	// 行车记录
	public static final int DRIVER_RECORD = 6;
	// 日里程
	public static final int CARKILO_DAY = 7;
	// 月里程
	public static final int CARKILO_MONTH = 8;

	// 登录用户
    public static String LOGIN_USER = "user";
    
	/**
	 * Builds "<font color='...'>" + carnumber + suffix + "</font>". For example, carstatus 7,
	 * travelposition 1 and carnumber "A123" give "<font color='green'>A123(在线,待配货)</font>".
	 * carnumber is placed into the markup exactly as given.
	 */
	public static  String getCarText(String carnumber,Integer carstatus,Integer travelposition){
		//rest:休息中
		//stay:待配货
		//transport:运输中
		String carText = "";
		String img = "";
		// carstatus must not be null, because each == against an int literal unboxes it and would
		// throw NullPointerException. Codes 8 and 4 share grey, 1 and 2 share black, and 7 and 5
		// share green, so only the suffix tells those pairs apart.
		if(carstatus == 8){
			img = "<img src='resource/images/stop_2.png'></img>";
			// Null and 10 both fall to the DEFAULT suffix, which carries no travel part. 0 maps to
			// REST and 1 to STAY. Any other value, negative ones included, maps to TRANSPORT.
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText     = "<font color='#9c9c9c'>"+carnumber+WDW_REST+"</font>";
				}else if(travelposition==1){
					 carText     = "<font color='#9c9c9c'>"+carnumber+WDW_STAY+"</font>";
				}else{
					 carText     = "<font color='#9c9c9c'>"+carnumber+WDW_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='#9c9c9c'>"+carnumber+WDW_DEFAULT+"</font>";
			}
		}else if(carstatus == 7){
			img = "<img src='resource/images/inline_2.png'></img>";
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText = "<font color='green'>"+carnumber+ONLINE_REST+"</font>";
				}else if(travelposition==1){
					 carText = "<font color='green'>"+carnumber+ONLINE_STAY+"</font>";
				}else{
					 carText = "<font color='green'>"+carnumber+ONLINE_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='green'>"+carnumber+ONLINE_DEFAULT+"</font>";
			}
		}else if(carstatus == 1){
			img = "<img src='resource/images/offline_2.png'></img>";
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText = "<font color='#000000'>"+carnumber+LONGOFFLINE_REST+"</font>";
				}else if(travelposition==1){
					 carText = "<font color='#000000'>"+carnumber+LONGOFFLINE_STAY+"</font>";
				}else{
					 carText = "<font color='#000000'>"+carnumber+LONGOFFLINE_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='#000000'>"+carnumber+LONGOFFLINE_DEFAULT+"</font>";
			}
		}else if(carstatus == 2){
			img = "<img src='resource/images/offline_2.png'></img>";
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText = "<font color='#000000'>"+carnumber+OFFLINE_REST+"</font>";
				}else if(travelposition==1){
					 carText = "<font color='#000000'>"+carnumber+OFFLINE_STAY+"</font>";
				}else{
					 carText = "<font color='#000000'>"+carnumber+OFFLINE_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='#000000'>"+carnumber+OFFLINE_DEFAULT+"</font>";
			}
		}else if(carstatus == 3){
			img = "<img src='resource/images/shutdown_2.png'></img>";
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText = "<font color='#1200ff'>"+carnumber+SHUT_REST+"</font>";
				}else if(travelposition==1){
					 carText = "<font color='#1200ff'>"+carnumber+SHUT_STAY+"</font>";
				}else{
					 carText = "<font color='#1200ff'>"+carnumber+SHUT_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='#1200ff'>"+carnumber+SHUT_DEFAULT+"</font>";
			}
		}else if(carstatus == 5){
			img = "<img src='resource/images/drivering_2.png'></img>";
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText = "<font color='green'>"+carnumber+DRIVE_REST+"</font>";
				}else if(travelposition==1){
					 carText = "<font color='green'>"+carnumber+DRIVE_STAY+"</font>";
				}else{
					 carText = "<font color='green'>"+carnumber+DRIVE_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='green'>"+carnumber+DRIVE_DEFAULT+"</font>";
			}
		}else if(carstatus == 4){
			img = "<img src='resource/images/stop_2.png'></img>";
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText = "<font color='#9c9c9c'>"+carnumber+STOP_REST+"</font>";
				}else if(travelposition==1){
					 carText = "<font color='#9c9c9c'>"+carnumber+STOP_STAY+"</font>";
				}else{
					 carText = "<font color='#9c9c9c'>"+carnumber+STOP_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='#9c9c9c'>"+carnumber+STOP_DEFAULT+"</font>";
			}
		}else if(carstatus == 6){
			img = "<img src='resource/images/warn_2.png'></img>";
			if(travelposition!=null && travelposition!=10){
				if(travelposition==0){
					 carText = "<font color='red'>"+carnumber+WARN_REST+"</font>";
				}else if(travelposition==1){
					 carText = "<font color='red'>"+carnumber+WARN_STAY+"</font>";
				}else{
					 carText = "<font color='red'>"+carnumber+WARN_TRANSPORT+"</font>";
				}
			}else{
				 carText = "<font color='red'>"+carnumber+WARN_DEFAULT+"</font>";
			}
		}
		// A carstatus outside 1 to 8 matches no branch, so the empty string is returned.
		return carText;
	}
	
	/**
	 * Each status has a family of four suffixes: REST, STAY, TRANSPORT and DEFAULT. Adding a
	 * status needs all four constants plus a new branch in getCarText, or that code falls through
	 * to the empty result.
	 */
	public static final String ONLINE_REST = "(在线,休息中)";
	public static final String ONLINE_STAY = "(在线,待配货)";
	public static final String ONLINE_TRANSPORT = "(在线,运输中)";
	public static final String ONLINE_DEFAULT = "(在线)";
	
	/**
	 * Used only for carstatus 2.
	 */
	public static final String OFFLINE_REST = "(离线,休息中)";
	public static final String OFFLINE_STAY = "(离线,待配货)";
	public static final String OFFLINE_TRANSPORT = "(离线,运输中)";
	public static final String OFFLINE_DEFAULT = "(离线)";
	
	/**
	 * Used only for carstatus 3.
	 */
	public static final String SHUT_REST = "(熄火,休息中)";
	public static final String SHUT_STAY = "(熄火,待配货)";
	public static final String SHUT_TRANSPORT = "(熄火,运输中)";
	public static final String SHUT_DEFAULT = "(熄火)";
	
	/**
	 * Used only for carstatus 5.
	 */
	public static final String DRIVE_REST = "(行驶,休息中)";
	public static final String DRIVE_STAY = "(行驶,待配货)";
	public static final String DRIVE_TRANSPORT = "(行驶,运输中)";
	public static final String DRIVE_DEFAULT = "(行驶)";
	
	/**
	 * Used only for carstatus 1.
	 */
	public static final String LONGOFFLINE_REST = "(长时间离线,休息中)";
	public static final String LONGOFFLINE_STAY = "(长时间离线,待配货)";
	public static final String LONGOFFLINE_TRANSPORT = "(长时间离线,运输中)";
	public static final String LONGOFFLINE_DEFAULT = "(长时间离线)";
	
	/**
	 * Used only for carstatus 4.
	 */
	public static final String STOP_REST = "(停车,休息中)";
	public static final String STOP_STAY = "(停车,待配货)";
	public static final String STOP_TRANSPORT = "(停车,运输中)";
	public static final String STOP_DEFAULT = "(停车)";
	
	/**
	 * Used only for carstatus 6.
	 */
	public static final String WARN_REST = "(报警,休息中)";
	public static final String WARN_STAY = "(报警,待配货)";
	public static final String WARN_TRANSPORT = "(报警,运输中)";
	public static final String WARN_DEFAULT = "(报警)";
	
	/**
	 * Used for carstatus 8. The text reads as not located.
	 */
	public static final String WDW_REST = "(未定位,休息中)";
	public static final String WDW_STAY = "(未定位,待配货)";
	public static final String WDW_TRANSPORT = "(未定位,运输中)";
	public static final String WDW_DEFAULT = "(未定位)";
	
}
