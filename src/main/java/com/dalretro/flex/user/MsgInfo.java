/*
 * One outstanding client request, held in FlexUsers.msgList until answered. It records who asked
 * and for which car, the seq of the command sent to the platform, the tracking parameters, and the
 * session that the answer must go back to.
 */
package com.dalretro.flex.user;

import org.apache.mina.core.session.IoSession;

/**
 * 待应答队列中的一条请求
 */
public class MsgInfo {
	private int userid;//用户编号
	private int deptid;//部门编号
	private String username;//登录名
	private int carid;//车辆标识
	private String carnumber;//车牌号
	private int msgid;//请求指令ID
	/**
	 * Matched against Protocol.seqR of a push to find this waiting request.
	 */
	private int seq;//下发指令流水号
	private String terminal;//终端编号
	private int state;//0：待应答 1：已应答
	/**
	 * In the tests, a tracking entry aged 90 seconds with expire 60 is no longer answered.
	 */
	private int expire;//定时跟踪有效时长
	private int inv;//定时跟踪间隔
	/**
	 * Same yyyy-MM-dd HH:mm:ss text that DateUtil parses; the tests age a request by rewriting it.
	 */
	private String datetime;//入队时间
	private IoSession session;//请求的客户端

	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
	public int getDeptid() { return deptid; }
	public void setDeptid(int deptid) { this.deptid = deptid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public int getCarid() { return carid; }
	public void setCarid(int carid) { this.carid = carid; }
	public String getCarnumber() { return carnumber; }
	public void setCarnumber(String carnumber) { this.carnumber = carnumber; }
	public int getMsgid() { return msgid; }
	public void setMsgid(int msgid) { this.msgid = msgid; }
	public int getSeq() { return seq; }
	public void setSeq(int seq) { this.seq = seq; }
	public String getTerminal() { return terminal; }
	public void setTerminal(String terminal) { this.terminal = terminal; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public int getExpire() { return expire; }
	public void setExpire(int expire) { this.expire = expire; }
	public int getInv() { return inv; }
	public void setInv(int inv) { this.inv = inv; }
	public String getDatetime() { return datetime; }
	public void setDatetime(String datetime) { this.datetime = datetime; }
	public IoSession getSession() { return session; }
	public void setSession(IoSession session) { this.session = session; }
}
