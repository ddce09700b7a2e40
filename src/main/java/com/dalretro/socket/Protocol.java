/*
 * One message pushed by the communication platform, with fields matching its JSON keys one to one.
 * The msgid decides which fields matter; the tests use 28, 29, 30, 31, 36 and 37.
 */
package com.dalretro.socket;

/**
 * 通讯平台推送的消息，由JSONObject.toBean填充
 */
public class Protocol {
	private int msgid;//消息ID
	/**
	 * Equals the seq that HandleUtil put into the command, which is how an answer finds its
	 * waiting MsgInfo.
	 */
	private int seqR;//应答流水号，对应下发指令的seq
	private int type;//1：位置查询应答 2：定时跟踪应答
	private int carid;//车辆标识
	/**
	 * The tests send 28 and 30 with blocid 902 and expect them only at users of 902 and its
	 * ancestor 900, the chain that CarInfoDao.getNextHigherLevel walks.
	 */
	private int blocid;//车辆所属部门
	private String carnumber;//车牌号
	private int carstatus;//车辆状态
	private String speed;//速度
	private String direction;//方向
	private double lng;//经度
	private double lat;//纬度
	/**
	 * In the tests, a 29 push carrying glng 116.5 reaches the tracker as lng 116.5, while a 31
	 * push carrying only lng 116.4 keeps that value.
	 */
	private double glng;//谷歌经度
	private double glat;//谷歌纬度
	private String address;//地址
	private String deptname;//部门名称
	private String datetime;//时间

	public int getMsgid() { return msgid; }
	public void setMsgid(int msgid) { this.msgid = msgid; }
	public int getSeqR() { return seqR; }
	public void setSeqR(int seqR) { this.seqR = seqR; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getCarid() { return carid; }
	public void setCarid(int carid) { this.carid = carid; }
	public int getBlocid() { return blocid; }
	public void setBlocid(int blocid) { this.blocid = blocid; }
	public String getCarnumber() { return carnumber; }
	public void setCarnumber(String carnumber) { this.carnumber = carnumber; }
	public int getCarstatus() { return carstatus; }
	public void setCarstatus(int carstatus) { this.carstatus = carstatus; }
	public String getSpeed() { return speed; }
	public void setSpeed(String speed) { this.speed = speed; }
	public String getDirection() { return direction; }
	public void setDirection(String direction) { this.direction = direction; }
	public double getLng() { return lng; }
	public void setLng(double lng) { this.lng = lng; }
	public double getLat() { return lat; }
	public void setLat(double lat) { this.lat = lat; }
	public double getGlng() { return glng; }
	public void setGlng(double glng) { this.glng = glng; }
	public double getGlat() { return glat; }
	public void setGlat(double glat) { this.glat = glat; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getDeptname() { return deptname; }
	public void setDeptname(String deptname) { this.deptname = deptname; }
	public String getDatetime() { return datetime; }
	public void setDatetime(String datetime) { this.datetime = datetime; }
}
