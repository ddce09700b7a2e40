/*
 * Answers a Flash socket policy request with XML that lets any domain connect to FLEXPORT, then
 * closes the connection.
 */
package com.dalretro.flex.server;

import com.dalretro.flex.constant.ConfigProperties;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * 回复Flash的安全策略文件请求
 */
public class WebFlex843ServerHandler extends IoHandlerAdapter {
	private static final Logger logger = Logger.getLogger(WebFlex843ServerHandler.class);

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// Any other message is ignored and the connection stays open.
		if (message.toString().contains("<policy-file-request/")) {
			String policy = "<?xml version=\"1.0\"?><cross-domain-policy>"
					+ "<allow-access-from domain=\"*\" to-ports=\"" + ConfigProperties.FLEXPORT + "\"/>"
					+ "</cross-domain-policy>\0";//Flash要求以0字节结束
			logger.info("回复安全策略文件,[" + session + "]");
			//IoBuffer不经过文本编码器，不会加上">"分隔符
			session.write(IoBuffer.wrap(policy.getBytes(StandardCharsets.UTF_8)));
			// Closing only after the flush lets the client read the whole policy up to its zero
			// byte; the test's readAllBytes returns only because of this close.
			session.closeOnFlush();
		}
	}
}
