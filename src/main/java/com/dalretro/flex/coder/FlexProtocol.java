/*
 * One JSON instruction from a Flex client, filled key by key through its setters. A single bean
 * serves every msgid, and each msgid reads only its own fields. Login 25 and heartbeat 512 use the
 * user fields and seq. Position query 33281 uses carid. Timed tracking 33282 adds inv and expire.
 * Car selection 101 uses type and value.
 */
package com.dalretro.flex.coder;

/**
 * 客户端到服务器的指令，由JSONObject.toBean填充
 */
public class FlexProtocol {
	private int msgid;//指令ID
	private int userid;//用户编号
	private int deptid;//部门编号
	private String username;//登录名
	/**
	 * Echoed back unchanged in the client's reply; it is separate from the seq of the platform
	 * command, which comes from HandleUtil.getSerialId.
	 */
	private int seq;//流水号
	private int carid;//车辆标识
	private String carnumber;//车牌号
	private String terminal;//终端编号
	private int inv;//定时跟踪间隔
	private int expire;//定时跟踪有效时长
	private int type;//勾选类型 1：逐一加入 2：逐一清除 3：全部清除
	private String value;//勾选的车辆标识，逗号分隔

	public int getMsgid() { return msgid; }
	public void setMsgid(int msgid) { this.msgid = msgid; }
	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
	public int getDeptid() { return deptid; }
	public void setDeptid(int deptid) { this.deptid = deptid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public int getSeq() { return seq; }
	public void setSeq(int seq) { this.seq = seq; }
	public int getCarid() { return carid; }
	public void setCarid(int carid) { this.carid = carid; }
	public String getCarnumber() { return carnumber; }
	public void setCarnumber(String carnumber) { this.carnumber = carnumber; }
	public String getTerminal() { return terminal; }
	public void setTerminal(String terminal) { this.terminal = terminal; }
	public int getInv() { return inv; }
	public void setInv(int inv) { this.inv = inv; }
	public int getExpire() { return expire; }
	public void setExpire(int expire) { this.expire = expire; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
