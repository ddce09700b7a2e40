/*
 * Holds one shared constant, the send-message timeout value of 20.
 */
package com.dalretro.flex.constant;

public class Constant {
	/**发送消息超时值*/
	public static final int SEND_MSG_TIMEOUT = 20;
	
}
