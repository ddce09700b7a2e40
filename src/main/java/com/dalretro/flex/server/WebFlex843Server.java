/*
 * Opens a second listener on a fixed port, with WebFlex843ServerHandler handling its messages. Its
 * text codec uses ">" instead of a line break as the delimiter. A bind failure is logged, the
 * acceptor disposed, and the method returns without throwing.
 */
package com.dalretro.flex.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class WebFlex843Server {
	private static final Logger logger = Logger.getLogger(WebFlex843Server.class);

	/**
	 * Unlike FlexServer's port, this one is not read from configuration.
	 */
	private static final int PORT=842;
    
    public void startWf843Server(){
    	IoAcceptor acceptor = new NioSocketAcceptor();
        // Each inbound message ends at the first ">", and ">" is appended to every outbound
        // string.
        acceptor.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new TextLineCodecFactory(Charset
                        .forName("UTF-8"), ">", ">")));
        acceptor.setHandler(new WebFlex843ServerHandler());
        ((NioSocketAcceptor) acceptor).setReuseAddress(true);//答复后由服务端关闭连接，留下TIME_WAIT，不复用地址则一分钟内重启绑定失败
        // The read buffer and the socket receive buffer are both 10 KB.
        acceptor.getSessionConfig().setReadBufferSize( 10 * 1024 );
        ((SocketSessionConfig)acceptor.getSessionConfig()).setReceiveBufferSize(10*1024);
        acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE ,60);    // 超过60秒进入网络空闲模式

        try {
			acceptor.bind(new InetSocketAddress(PORT));
		} catch (IOException e) {
			logger.info("异常：WebFlex服务器绑定端口号："+PORT+",出现异常");
			acceptor.dispose();
			return;
		}
        logger.info("WebFlxe843服务器已启动，监听端口"+PORT+" ...");
    }
}
