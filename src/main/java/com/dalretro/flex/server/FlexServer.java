/*
 * Entry point that brings up the services in order: configuration, the main client listener, the
 * second listener from WebFlex843Server, two repeating queue checks and MqClientUtil.
 * ConfigProperties is started first because startServer reads ConfigProperties.FLEXPORT. The main
 * listener decodes CRLF-terminated UTF-8 lines and runs FlexServerHandler on a cached thread pool.
 * Both checks share one Timer.
 */
package com.dalretro.flex.server;

import com.dalretro.flex.constant.ConfigProperties;
import com.dalretro.flex.user.MsgQueueCheckTimer;
import com.dalretro.flex.user.UserQueueCheckTimer;
import com.dalretro.socket.MqClientUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class FlexServer {
	private static final Logger logger = Logger.getLogger(FlexServer.class);

	/**
	 * The default 5656 is replaced by ConfigProperties.FLEXPORT just before binding. The field
	 * then holds the port used in the log messages.
	 */
	private static int PORT = 5656;
	/**
	 * A Timer runs all its tasks on one background thread, so a slow user-queue check delays the
	 * message-queue check, and the reverse.
	 */
	private Timer timer = new Timer();
	private UserQueueCheckTimer utimer = new UserQueueCheckTimer();
	private MsgQueueCheckTimer mTimer = new MsgQueueCheckTimer();

    public static void main(String[] args) throws IOException {
    	FlexServer flexServer = new FlexServer();
        flexServer.startFlexServer();
    }
    
    /**
     * Always returns true, because startServer and startWf843Server only log and return when
     * binding fails.
     */
    public boolean startFlexServer(){
    	logger.info("开始启动FlexServer服务器...");
    	new ConfigProperties().start();//读取配置文件
    	startServer();
    	startWebFlex843Server();
    	startUserQueueCheck();//定时检测用户队列
    	startMsgQueueCheck();//定时检测消息队列
    	MqClientUtil.start();//接收通讯平台推送的消息
    	logger.info("FlexServer服务器启动完成!");
        return true;
    }
    
    public void startServer(){
    	IoAcceptor acceptor = new NioSocketAcceptor();
        // The WINDOWS delimiter on both sides means each inbound message is one line ending in
        // "\r\n", and "\r\n" is appended to every string written to a session.
        acceptor.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new TextLineCodecFactory(Charset
                        .forName("UTF-8"), LineDelimiter.WINDOWS,
                        LineDelimiter.WINDOWS)));
        // The executor filter comes after the codec, so decoding runs on the I/O threads while
        // handler calls run on pool threads.
        ExecutorService executor = Executors.newCachedThreadPool();
        acceptor.getFilterChain().addLast("executor", new ExecutorFilter(executor) );
        
        acceptor.setHandler(new FlexServerHandler());
        ((NioSocketAcceptor) acceptor).setReuseAddress(true);
        ((SocketSessionConfig) acceptor.getSessionConfig()).setKeepAlive(true);

        ((SocketSessionConfig)acceptor.getSessionConfig()).setReuseAddress(true);
        // The read buffer is 32 KB. The socket receive buffer is 32*20*1024 = 655360 bytes.
        acceptor.getSessionConfig().setReadBufferSize( 32 * 1024 );
        ((SocketSessionConfig)acceptor.getSessionConfig()).setSendBufferSize(32*1024);
        ((SocketSessionConfig)acceptor.getSessionConfig()).setReceiveBufferSize(32*20*1024);
        ((NioSocketAcceptor)acceptor).setBacklog(80000000);
        // After 60 seconds with no reads or writes, sessionIdle fires. FlexServerHandler's
        // sessionIdle does nothing, so idle sessions stay open.
        acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE ,60);    // 超过60秒进入网络空闲模式

        try {
        	PORT = ConfigProperties.FLEXPORT;
			// If binding fails, the acceptor is disposed and this method returns, but
			// startFlexServer goes on starting the other services.
			acceptor.bind(new InetSocketAddress(PORT));
		} catch (IOException e) {
			logger.info("异常：服务器绑定端口号："+PORT+",出现异常");
			acceptor.dispose();
			return;
		}
        logger.info("FlexServer服务器已启动，监听端口"+PORT+" ...");
    }
    
    //启动Flex-842WEB的服务，客户端连接进来
    public void startWebFlex843Server(){
    	WebFlex843Server wf843Svr=new WebFlex843Server();
		if(wf843Svr!=null)
			wf843Svr.startWf843Server();
    }
  //定时检测用户队列的进程
    public void startUserQueueCheck(){
    	// A delay of 0 and a period of 60000 ms run the first check at once and then one every
    	// minute.
    	timer.schedule(utimer, 0, 60000);	// 1分钟检测一次
    }
    
    public void startMsgQueueCheck()
    {
    	// Also starts at once and then repeats every 1000 ms on the same timer thread.
    	timer.schedule(mTimer, 0, 1000);//毫秒
    }
    
    /**
     * 通过session发送消息
     * @param session
     * @param msg
     */
    public static void sendMsg(IoSession session,String msg) {
		// The codec appends the line delimiter, so callers pass msg without "\r\n".
		session.write(msg);
	}
}
