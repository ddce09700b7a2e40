/*
 * Takes each decoded text line, parses it as JSON into a FlexProtocol and dispatches on msgid.
 * Heartbeat 512 and login 25 are answered directly with DSEncoder output. 33281, 33282 and 101 go
 * to BusinessProcessing, and any other id is only logged. Closing a session removes its user from
 * FlexUsers, and any parse or processing error is printed while the session stays open.
 */
package com.dalretro.flex.server;

import com.dalretro.flex.coder.DSEncoder;
import com.dalretro.flex.coder.FlexProtocol;
import com.dalretro.flex.user.FlexUsers;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.SocketSessionConfig;

public class FlexServerHandler extends IoHandlerAdapter {
	private static final Logger logger = Logger.getLogger(FlexServerHandler.class);

	@Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        if(session != null){
            session.isClosing();
        }
    }

    /**
     * Ignores the idle events the acceptor raises after 60 seconds, so idleness never closes a
     * session here.
     */
    public  void  sessionIdle(IoSession session, IdleStatus status) throws Exception {
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        ((SocketSessionConfig) (session.getConfig())).setKeepAlive(true);
    }

    @Override
    public void sessionOpened(IoSession session) {
        logger.info("发现WebFlex用户连接DSTSPServer,["+session+"]");
    }

    @Override
    public void sessionClosed(IoSession session) {
        // The boolean result only chooses which message is logged.
        if (FlexUsers.removeUser(session)) {
            logger.info("client关闭了socket连接, 并从用户列表中删除该session");
        } else {
            logger.info("client关闭了socket连接，从用户列表中删除失败！！");
        }
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
    	try {
	        // With the text-line codec, message is the line without its delimiter.
	        String msg = message.toString();
	        
			logger.info("收到Flex消息:" + msg);
			// Input that is not JSON throws here and lands in the catch, so the client gets no
			// reply.
			JSONObject jsonObject = JSONObject.fromObject(msg);
			FlexProtocol fpProtocol = (FlexProtocol) JSONObject.toBean(jsonObject, FlexProtocol.class);
			String outmsg = null;
			// msgid comes from the JSON field mapped onto the bean, for example {"msgid":512,...}
			// selects the heartbeat case.
			int cmd = fpProtocol.getMsgid();
			  switch (cmd) 
			  {
			    case 512:
			    	logger.info("接收到客户端心跳包指令!");
			    	// The user's access time is updated before the heartbeat reply is written.
			    	FlexUsers.updateSessionDate(session);//更新用户访问时间
			    	outmsg = DSEncoder.EncoderLinkKeepingFeedback(fpProtocol);	//下行心跳包指令
			    	session.write(outmsg);
			    	break;
			    case 33281:
			    	logger.info("接收到查看车辆位置指令!");
			    	BusinessProcessing.checkVehiclePosition(fpProtocol, session);
			    	break;
			    case 33282:
			    	logger.info("接收到车辆定时跟踪指令!");
			    	BusinessProcessing.vehicleTimingTracking(fpProtocol, session);
			    	break;
			    case 101:
			    	logger.info("记录终端设备勾选车辆!");
			    	BusinessProcessing.checkVehicle(fpProtocol, session);
			    	break;
			    case 25:
                    //客户端登录指令
			    	int userid=fpProtocol.getUserid();//用户编号
			    	int deptid=fpProtocol.getDeptid();//部门编号
			    	String username=fpProtocol.getUsername();//登录名
			    	//从用户列表中查找是否已经有相同的用户登录了
			    	IoSession ioSession = FlexUsers.getUserSession(userid, deptid, username, session);
			    	if(ioSession == null){
			    		//如果当前用户列表中没有和目前登陆的用户相同的用户，则重新加一个用户
			    		FlexUsers.AddUser(session, userid, deptid, username);
			    	} else {
			    		//如果有相同的，则更新用户列表中的session，例如断线重连
			    		FlexUsers.updateSession(userid, deptid, username, session);
			    	}
			    	// The login feedback is sent in both branches, for a new user and for a
			    	// replaced session alike.
			    	outmsg = DSEncoder.EncoderClientLoginFeedback(fpProtocol);	//下行登陆指令
			    	session.write(outmsg);
			    	break;
			    default: 
			    	// An unsupported msgid gets no response.
			    	logger.info("指令序号为："+cmd+",暂时不支持该协议！");
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
