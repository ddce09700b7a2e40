/*
 * One row of the cars table, as CarInfoDao.getCarInfoCarId reads it.
 */
package com.dalretro.flex.domain;

/**
 * 车辆信息
 */
public class CarInfo {
	private int carid;//车辆标识
	private String carnumber;//车牌号
	private String terminal;//终端编号
	/**
	 * Copied into each platform command as devicetype; the tests seed car 9001 with 1.
	 */
	private int devicetype;//设备类型

	public int getCarid() { return carid; }
	public void setCarid(int carid) { this.carid = carid; }
	public String getCarnumber() { return carnumber; }
	public void setCarnumber(String carnumber) { this.carnumber = carnumber; }
	public String getTerminal() { return terminal; }
	public void setTerminal(String terminal) { this.terminal = terminal; }
	public int getDevicetype() { return devicetype; }
	public void setDevicetype(int devicetype) { this.devicetype = devicetype; }
}
