/*
 * One logged-in Flex client: its session, identity and department, its last activity time, and the
 * cars it selected to receive positions for.
 */
package com.dalretro.flex.user;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 在线用户
 */
public class UserInfo {
	/**
	 * Package-private, unlike the other fields, so classes of com.dalretro.flex.user can reach it
	 * without the getter.
	 */
	IoSession session;//用户连接
	private int userid;//用户编号
	private int deptid;//部门编号
	private String username;//登录名
	private String datetime;//最后访问时间
	/**
	 * Each user starts with its own empty map; selection messages 101 add, remove or clear its
	 * cars.
	 */
	private Map<Integer, String> carmap = new HashMap<Integer, String>();//勾选的车辆

	public IoSession getSession() { return session; }
	public void setSession(IoSession session) { this.session = session; }
	public int getUserid() { return userid; }
	public void setUserid(int userid) { this.userid = userid; }
	public int getDeptid() { return deptid; }
	public void setDeptid(int deptid) { this.deptid = deptid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getDatetime() { return datetime; }
	public void setDatetime(String datetime) { this.datetime = datetime; }
	public Map<Integer, String> getCarmap() { return carmap; }
	public void setCarmap(Map<Integer, String> carmap) { this.carmap = carmap; }
}
