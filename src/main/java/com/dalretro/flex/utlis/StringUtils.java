/*
 * Builds JSON text field by field: callers chain jsonChar calls and mark only the last with
 * last=1, so no trailing comma remains.
 */
package com.dalretro.flex.utlis;

/**
 * 拼装JSON字段的工具类
 */
public class StringUtils {

	/**
	 * 拼装一个数值字段 "name":value，last不为1时后跟逗号
	 */
	public static String jsonChar(String name, int value, int last) {
		return jsonChar(name, String.valueOf(value), last);
	}

	/**
	 * 拼装一个字段 "name":value，value须已是JSON文本（字符串先经charStr），last不为1时后跟逗号
	 */
	public static String jsonChar(String name, String value, int last) {
		return charStr(name) + ":" + value + (last == 1 ? "" : ",");
	}

	/**
	 * 加上双引号，null作空串
	 */
	public static String charStr(String s) {
		if (s == null) {
			s = "";
		}
		// Backslashes are escaped first, so the backslash added before each quote is not doubled
		// again: a"b becomes "a\"b".
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
