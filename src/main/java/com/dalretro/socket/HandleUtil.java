/*
 * Builds the JSON commands for the communication platform from a client's FlexProtocol and passes
 * them to MqClientUtil.send. The caller supplies the seq from getSerialId and the car's
 * devicetype.
 */
package com.dalretro.socket;

import com.dalretro.flex.coder.FlexProtocol;
import com.dalretro.flex.utlis.StringUtils;

import org.apache.log4j.Logger;

/**
 * 下发给通讯平台的指令
 */
public class HandleUtil {

	private static final Logger logger = Logger.getLogger(HandleUtil.class);

	private static int serialId = 0;

	/**
	 * 取下发指令流水号，通讯平台应答时以seqR带回
	 * @return
	 */
	public static synchronized int getSerialId() {
		// Synchronized so concurrent callers never share a number; it runs from 1 to 65535 and
		// then restarts at 1, never giving 0.
		serialId += 1;
		if (serialId > 65535) {
			serialId = 1;
		}
		return serialId;
	}

	/**
	 * 查看车辆位置
	 */
	public static void checkVehiclePosition(FlexProtocol fp, int seq, int devicetype) {
		sendCommand(33281, fp, seq, devicetype, "");
	}

	/**
	 * 车辆定时跟踪，带上跟踪间隔和有效时长
	 */
	public static void vehicleTimingTracking(FlexProtocol fp, int seq, int devicetype) {
		// Each extra field ends with a comma, since devicetype always follows as the closing
		// field.
		sendCommand(33282, fp, seq, devicetype,
				StringUtils.jsonChar("inv", fp.getInv(), 0) + StringUtils.jsonChar("expire", fp.getExpire(), 0));
	}

	private static void sendCommand(int msgid, FlexProtocol fp, int seq, int devicetype, String fields) {
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		buff.append(StringUtils.jsonChar("msgid", msgid, 0));
		buff.append(StringUtils.jsonChar("seq", seq, 0));
		buff.append(StringUtils.jsonChar("carid", fp.getCarid(), 0));
		buff.append(StringUtils.jsonChar("carnumber", StringUtils.charStr(fp.getCarnumber()), 0));
		buff.append(StringUtils.jsonChar("terminal", StringUtils.charStr(fp.getTerminal()), 0));
		buff.append(fields);
		// Example for a position query:
		// {"msgid":33281,"seq":7,"carid":9001,"carnumber":"TEST-A","terminal":"T9001","devicetype":1}.
		buff.append(StringUtils.jsonChar("devicetype", devicetype, 1));
		buff.append("}");
		logger.info("[下发通讯平台指令]数据包：" + buff.toString());
		MqClientUtil.send(buff.toString());
	}
}
