/*
 * Tracks sent messages as MsgInfo records in FlexUsers.msgList. addMsgQueue stores a record in
 * state 0, replacing earlier records for the same user, dept, car number and msg id. The delete,
 * get and update methods find records by car number plus either seq or msg id; the updates mark
 * records state 1 and move them to the tail. checkMsgQueue, run by MsgQueueCheckTimer, drops
 * records past their state's time limit and sends a timeout notice to each one's stored session.
 * These methods lock MsgQueue's class, not FlexUsers, so the only lock the two classes share is
 * the Vector's own.
 */
package com.dalretro.flex.user;

import com.dalretro.flex.coder.DSEncoder;
import com.dalretro.flex.coder.FlexProtocol;
import com.dalretro.flex.constant.Constant;
import com.dalretro.flex.server.FlexServer;
import com.dalretro.flex.utlis.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.mina.core.session.IoSession;

public class MsgQueue {
    private static final Logger logger = Logger.getLogger(MsgQueue.class);
    public static synchronized void addMsgQueue(FlexProtocol flexProtocol, IoSession session){
        // 获得系统当前时间
        String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        MsgInfo msgInfo=new MsgInfo();
        msgInfo.setUserid(flexProtocol.getUserid());
        msgInfo.setDeptid(flexProtocol.getDeptid());
        msgInfo.setUsername(flexProtocol.getUsername());
        msgInfo.setCarid(flexProtocol.getCarid());
        msgInfo.setCarnumber(flexProtocol.getCarnumber());
        msgInfo.setMsgid(flexProtocol.getMsgid());
        msgInfo.setDatetime(systemdate);
        msgInfo.setSeq(flexProtocol.getSeq());
        msgInfo.setTerminal(flexProtocol.getTerminal());
        // checkMsgQueue drops state 0 records after Constant.SEND_MSG_TIMEOUT seconds.
        msgInfo.setState(0);
        msgInfo.setExpire(flexProtocol.getExpire());
        msgInfo.setInv(flexProtocol.getInv());
        msgInfo.setSession(session);
        int size = FlexUsers.msgList.size();
        MsgInfo mi = null;
        // 移除同一用户、车辆、消息ID的旧记录
        for (int i = 0; i < size; i++) {
            mi = FlexUsers.msgList.get(i);

            // Earlier records with the same user, dept, car number and msg id are removed so the
            // new record replaces them; seq is not compared. size is re-read and i stepped back
            // after each removal.
            if (mi.getUserid()==msgInfo.getUserid() && mi.getDeptid()==msgInfo.getDeptid()  && mi.getCarnumber().equals(msgInfo.getCarnumber()) && mi.getMsgid()==msgInfo.getMsgid()) {
                FlexUsers.msgList.remove(i);
                size = FlexUsers.msgList.size();

                i--;
            }

        }
        FlexUsers.msgList.add(msgInfo);
    }

    public static synchronized void deleteMsgQueue(String carnumber, int seqR){
        int size = FlexUsers.msgList.size();
        MsgInfo mi = null;
        for (int i = 0; i < size; i++) {
            mi = FlexUsers.msgList.get(i);

            // Removes every record for this car number and seq, not just the first.
            if ( mi.getCarnumber().equals(carnumber) && mi.getSeq()==seqR) {
                FlexUsers.msgList.remove(i);
                size = FlexUsers.msgList.size();

                i--;
            }

        }
    }
    public static synchronized void deleteMsgQueueMsgid(String carnumber, int msgid){
        int size = FlexUsers.msgList.size();
        MsgInfo mi = null;
        for (int i = 0; i < size; i++) {
            mi = FlexUsers.msgList.get(i);

            if ( mi.getCarnumber().equals(carnumber) && mi.getMsgid()==msgid) {
                FlexUsers.msgList.remove(i);
                size = FlexUsers.msgList.size();

                i--;
            }

        }
    }

    public static synchronized List<MsgInfo> getQueueMsgInfo(String carnumber, int seqR){
        // The list holds the queued record objects themselves, so changing them changes the queue.
        List<MsgInfo> list=new ArrayList<>();
        int size = FlexUsers.msgList.size();
        MsgInfo mi = null;
        for (int i = 0; i < size; i++) {
            mi = FlexUsers.msgList.get(i);

            if ( mi.getCarnumber().equals(carnumber) && mi.getSeq()==seqR) {
                list.add(mi);

            }

        }
        return list;
    }
    public static synchronized List<MsgInfo> getQueueMsgInfoMsgid(String carnumber, int msgid){
        List<MsgInfo> list=new ArrayList<>();
        int size = FlexUsers.msgList.size();
        MsgInfo mi = null;
        for (int i = 0; i < size; i++) {
            mi = FlexUsers.msgList.get(i);

            if ( mi.getCarnumber().equals(carnumber) && mi.getMsgid()==msgid) {
                list.add(mi);

            }

        }
        return list;
    }

    public static synchronized void updateQueueMsgState(String carnumber, int seqR){
        int size = FlexUsers.msgList.size();
        MsgInfo mi = null;
        for (int i = 0; i < size; i++) {
            mi = FlexUsers.msgList.get(i);
            // A match is set to state 1 and moved to the tail, and size shrinks by one so the loop
            // stops before the moved records. For [A,B,C] with B matching at index 1, the list
            // becomes [A,C,B], size drops to 2, C is checked next and B is not seen again.
            if ( mi.getCarnumber().equals(carnumber) && mi.getSeq()==seqR) {
                mi.setState(1);
                FlexUsers.msgList.remove(i);
                size--;//移到队尾的记录不再重复处理

                i--;
                FlexUsers.msgList.add(mi);
            }

        }
    }

    /**
     * The same move-to-tail update as updateQueueMsgState, keyed by msg id instead of seq.
     */
    public static synchronized void updateQueueMsgStateMsgid(String carnumber, int msgid){
        int size = FlexUsers.msgList.size();
        MsgInfo mi = null;
        for (int i = 0; i < size; i++) {
            mi = FlexUsers.msgList.get(i);
            if ( mi.getCarnumber().equals(carnumber) && mi.getMsgid()==msgid) {
                mi.setState(1);
                FlexUsers.msgList.remove(i);
                size--;//移到队尾的记录不再重复处理

                i--;
                FlexUsers.msgList.add(mi);
            }

        }
    }

    /**
     * 检查消息队列，移除超时消息并通知客户端
     */
    public static synchronized void checkMsgQueue() {

        try {

            int size = FlexUsers.msgList.size();
            if(size>0){
                MsgInfo mi = null;
                for (int i = 0; i < size; i++) {
                    mi = FlexUsers.msgList.get(i);

                    boolean flag=false;
                    // 获得系统当前时间
                    String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    // datetime is only set in addMsgQueue, so the state 1 limit of 86400 seconds
                    // (24 hours) counts from when the record was added, not from its update.
                    int diff=DateUtil.secBetween(mi.getDatetime(), systemdate);
                    if(mi.getState()==0){
                        if(diff>Constant.SEND_MSG_TIMEOUT){
                            flag=true;
                        }
                    }else{

                        if(diff>(60*60*24)){
                            flag=true;
                        }else
                            flag=false;
                    }
                    if(flag){
                        logger.info("查询到超时记录，用户ID:"+mi.getUserid()+",机构ID："+mi.getDeptid()+",用户名："+mi.getUsername()+",车牌号："+mi.getCarnumber()+",消息ID："+mi.getMsgid());
                        // The record is removed before the notice is sent, and i is stepped back
                        // so the shifted record is checked next. If encoding or sending throws,
                        // the outer catch ends this pass and the remaining records wait for the
                        // next run.
                        FlexUsers.msgList.remove(i);
                        size = FlexUsers.msgList.size();

                        i--;

                        IoSession session = mi.getSession();

                        if (session != null) {
                            logger.info("找到客户端并推送超时消息"+session);
                            String out = DSEncoder.EncoderMsgTimeOut(mi);
                            // A null encoding sends nothing, but the record stays removed.
                            if (out != null) {
                                FlexServer.sendMsg(session, out);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


}
