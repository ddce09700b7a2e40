/*
 * Forwards each decoded platform push to connected users. Status, periodic position and alarm
 * pushes go to the departments returned by CarInfoDao.getNextHigherLevel for the message's blocid,
 * each through its own FlexUsers broadcast method. Position data also answers position requests
 * queued in MsgQueue: each waiting entry's IoSession gets a reply re-encoded by DSEncoder, and the
 * entry is then updated or deleted. Playback list and playback finish notices go to FlexUsers as
 * the received text. Every handler catches its own exceptions and prints the stack trace, so
 * exceptions never reach the caller.
 */
package com.dalretro.socket.business;

import com.dalretro.flex.coder.DSEncoder;
import com.dalretro.flex.db.dao.CarInfoDao;
import com.dalretro.flex.server.FlexServer;
import com.dalretro.flex.user.FlexUsers;
import com.dalretro.flex.user.MsgInfo;
import com.dalretro.flex.user.MsgQueue;
import com.dalretro.flex.utlis.DateUtil;
import com.dalretro.socket.Protocol;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.mina.core.session.IoSession;

/**
 * 推送业务处理
 */
public class PushProcess
{

	private static final Logger logger = Logger.getLogger(PushProcess.class);

	/**
	 * 终端状态信息推送，并推送给上级领导
	 * @param protocol 传入的JavaBean信息
	 * @param message 接收到的报文
	 */
    public static void carStatePush(Protocol protocol,String message){
        try{
            // A null department list skips the broadcast; lookup or push errors are caught and
            // printed below.
            List<Integer> olist = CarInfoDao.getNextHigherLevel(protocol.getBlocid());
	        if (olist != null) {
                FlexUsers.pushDeptidAll(olist,message);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * 定时定位信息推送,并推送给上级领导
	 * @param protocol 传入的JavaBean信息
	 * @param message 接收到的报文
	 */
    public static void carTimePositionPush(Protocol protocol,String message){
        try{
        	List<Integer> olist = CarInfoDao.getNextHigherLevel(protocol.getBlocid());
            if (olist != null) {
                // Unlike the status and alarm broadcasts, this one also passes the carid.
                FlexUsers.pushCheckBoxDeptidAll(olist,message,protocol.getCarid());
            }
        	
        	try{
                // 33282 is 0x8202 written in decimal, so this returns entries for this car queued
                // with that msgid.
                List<MsgInfo> list = MsgQueue.getQueueMsgInfoMsgid(protocol.getCarnumber(),33282);
                if(list.size()>0){
                    for (int i = 0; i < list.size(); i++){
                        MsgInfo msgInfo = list.get(i);
                        //发送给定时定位的用户
                        IoSession session = msgInfo.getSession();
                        int expire = msgInfo.getExpire();
                        String datetime = msgInfo.getDatetime();
                        String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                        // dateDiff's result is divided by 1000 and compared with expire; for
                        // example, a result of 90000 gives diff 90, which exceeds an expire of 60,
                        // so that entry is deleted.
                        long diff = DateUtil.dateDiff(systemdate,datetime)/1000;
                        logger.info("==============expire:"+expire+",diff=="+diff);
                    	if(diff>expire){
                    		// An expired request removes only its own entry (by its seq), and this
                    		// session gets no reply.
                    		MsgQueue.deleteMsgQueue(protocol.getCarnumber(), msgInfo.getSeq());
                    	}else{
                        	// The state update is keyed by car number and msgid 33282, not by this
                        	// entry's seq.
                        	MsgQueue.updateQueueMsgStateMsgid(protocol.getCarnumber(), 33282);
    						// type becomes 1 for 0x8201 and 2 for 0x8202, otherwise it keeps its
    						// earlier value; the same protocol object is reused on each pass, so a
    						// type set for an earlier entry carries over.
    						if(msgInfo.getMsgid()==0x8201){
    							protocol.setType(1);
    						}else if(msgInfo.getMsgid()==0x8202){
    							protocol.setType(2);
    						}
                            // glng and glat are copied into lng and lat before encoding, so the
                            // reply carries those coordinates and protocol keeps the change.
                            protocol.setLng(protocol.getGlng());
                            protocol.setLat(protocol.getGlat());
    						message = DSEncoder.EncoderPositionAnswerPush(protocol);
    						FlexServer.sendMsg(session,message);
                    	}
                    }
                }

            }catch (Exception e){
        		// Errors while answering queued requests are caught here, after the department
        		// broadcast has already been sent.
        		e.printStackTrace();
        	}
        	
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 终端报警实时推送，并推送给上级领导
     * @param protocol 传入的JavaBean信息
     * @param message 接收到的报文
     */
    public static void carAlarmPositionPush(Protocol protocol,String message){
        try{
        	List<Integer> olist = CarInfoDao.getNextHigherLevel(protocol.getBlocid());
            if (olist != null) {
                // Alarms use their own broadcast method, pushDeptidAlarmAll.
                FlexUsers.pushDeptidAlarmAll(olist,message);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 终端定位信息应答推送，直接推送给发送定位
     * @param protocol 传入的JavaBean信息
     * @param message 接收到的报文
     */
    public static void carPositionAnswerPush(Protocol protocol,String message){
        try{
            //通过报文中的SeqR(应答信息总流水号)来查找排队的消息
            List<MsgInfo> list = MsgQueue.getQueueMsgInfo(protocol.getCarnumber(),protocol.getSeqR());
            // No queued request matches this SeqR, so there is no one to answer.
            if(list.size()<=0)return;
            for (int i = 0; i < list.size(); i++) {
                MsgInfo msgInfo = list.get(i);
                //发送给点击定位的用户
                IoSession session = msgInfo.getSession();
                // A missing session is only logged, but the entry is still updated or deleted
                // below.
                if (session != null) {
                	if(msgInfo.getMsgid()==0x8201){
						protocol.setType(1);
					}else if(msgInfo.getMsgid()==0x8202){
						protocol.setType(2);
					}
                    message = DSEncoder.EncoderPositionAnswerPush(protocol);
                    FlexServer.sendMsg(session,message);
                }else{
                	logger.info("=========未找到=========username="+msgInfo.getUsername()+",userid="+msgInfo.getUserid()+",Deptid="+msgInfo.getDeptid()+"发送位置信息session:"+session);
                }
                // A 0x8202 entry stays queued with its state updated; any other entry is deleted
                // once it is handled.
                if(msgInfo.getMsgid()==0x8202){
                	MsgQueue.updateQueueMsgState(protocol.getCarnumber(),protocol.getSeqR());
                }else{
                	MsgQueue.deleteMsgQueue(protocol.getCarnumber(),protocol.getSeqR());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 下发录像回放列表信息
     * @param protocol 传入的JavaBean信息
     * @param message 接收到的报文
     */
    public static void playbackListPush(Protocol protocol,String message){
    	 try{
             // The received text is passed on unchanged; no department lookup is made for playback
             // lists.
             FlexUsers.pushPlaybackList(message);
         }catch(Exception e){
             e.printStackTrace();
         }
    }
    
    /**
     * 下发录像回放播放完成通知
     * @param protocol 传入的JavaBean信息
     * @param message 接收到的报文
     */
    public static void playbackFinishPush(Protocol protocol,String message){
   	 try{
            // Finish notices are forwarded unchanged, the same way as playback lists.
            FlexUsers.pushPlayFinishList(message);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
