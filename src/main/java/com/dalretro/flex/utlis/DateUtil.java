/*
 * Measures the distance between two yyyy-MM-dd HH:mm:ss timestamps.
 */
package com.dalretro.flex.utlis;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

/**
 * 日期工具类，时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

	private static final Logger logger = Logger.getLogger(DateUtil.class);

	/**
	 * 两个时间相差的秒数，不分先后
	 */
	public static int secBetween(String a, String b) {
		// For example, 10:00:00 and 10:01:30 give 90 in either order; unparsable input gives 0.
		return (int) (Math.abs(dateDiff(a, b)) / 1000);
	}

	/**
	 * a减去b的毫秒数，解析失败返回0
	 */
	public static long dateDiff(String a, String b) {
		try {
			// A fresh format per call, since SimpleDateFormat is not thread-safe.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return format.parse(a).getTime() - format.parse(b).getTime();
		} catch (Exception e) {
			logger.error("时间解析异常：" + a + "," + b, e);
			return 0;
		}
	}
}
