/*
 * Keeps a process-wide registry of connected clients as UserInfo entries in a static Vector, each
 * holding a MINA session, user id, dept id, user name, a car map and a timestamp string. Entries
 * are added on login, refreshed by the update methods, and looked up by session or by the user
 * triple. They are dropped by removeUser, deleteSession, shutdownClientSession or userQueueCheck,
 * which UserQueueCheckTimer runs. The push methods walk the registry and send a string to each
 * session whose dept id or car map matches. The public msgList is the store that MsgQueue works
 * on.
 */
package com.dalretro.flex.user;

import com.dalretro.flex.server.FlexServer;
import com.dalretro.flex.utlis.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class FlexUsers {

    private static final Logger logger = Logger.getLogger(FlexUsers.class);

    /**
     * AddUser never checks for an existing entry, so one user triple can appear several times.
     * Every lookup scans this Vector linearly.
     */
    private static Vector<UserInfo> memberClientLists = new Vector<UserInfo>();

    /**
     * MsgQueue adds, removes and updates MsgInfo records here.
     */
    public static Vector<MsgInfo> msgList = new Vector<MsgInfo>();

    public static NioSocketConnector commConnector = null;//定义客户端连接连接器
    public static boolean commConnected = false;
    public static boolean commLogined = false;
    /**
     * 添加用户
     * @param session
     * @param username
     */
    public static void AddUser(IoSession session, int userid, int deptid, String username){

        logger.info("===========================用户："+username+",加入队列中,session="+session);
        // 获得系统当前时间
        String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // The timestamp uses the same yyyy-MM-dd HH:mm:ss pattern as every other writer in this
        // class, since userQueueCheck passes these strings to DateUtil.secBetween.
        UserInfo ui = new UserInfo();
        ui.setSession(session);
        ui.setUsername(username);
        ui.setUserid(userid);
        ui.setDeptid(deptid);
        ui.setDatetime(systemdate);

        // Appends without looking for an existing entry, so a repeated login adds a duplicate.
        // This method is not synchronized, so the add relies on the Vector's own locking.
        memberClientLists.add(ui);

        logger.info("======================用户队列中有："+memberClientLists.size()+"个用户=============");
    }

    /**
     * 用户推出
     * @param session
     * @return
     */
    public static synchronized boolean removeUser(IoSession session) {

        // 获得客户列表大小
        int size = memberClientLists.size();
        UserInfo ui = null;
        for (int i = 0; i < size; i++) {
            ui = memberClientLists.get(i);

            // Besides the given session, this also drops any entry whose session is closing or no
            // longer connected.
            if(ui.getSession().isClosing() || !ui.getSession().isConnected() ||ui.getSession().equals(session)){
                // After remove(i) the later entries shift left, so size is re-read and i stepped
                // back. For [A,B,C] with B removed at index 1, C moves to index 1 and is checked
                // next.
                memberClientLists.remove(i);
                size = memberClientLists.size();
                i--;
            }

        }
        // Returns true whether or not anything was removed.
        return true;
    }
    /**
     * Returns the last entry whose session equals the argument; null if none match.
     */
    public static synchronized UserInfo getUserInfo(IoSession session) {

        // 获得客户列表大小
        int size = memberClientLists.size();
        UserInfo reui = null;
        UserInfo ui = null;
        for (int i = 0; i < size; i++) {
            ui = memberClientLists.get(i);

            if(ui.getSession().equals(session)){
                reui = ui;
            }

        }
        return reui;
    }
    /**

     * 更新用户session时间信息
     */
    public static synchronized void updateSessionUserInfo(IoSession session, UserInfo userInfo){

        logger.info("更新用户session链路信息");
        // 获得系统当前时间
        String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // 获得客户列表大小
        int size = memberClientLists.size();
        UserInfo ui = null;
        // 遍历客户列表
        for (int i = 0; i < size; i++) {
            ui = memberClientLists.get(i);

            // Each entry holding this session gets the caller's car map reference and a fresh
            // timestamp. pushCheckBoxDeptidAll later reads that map to pick the receivers of
            // car-specific messages.
            if(ui != null && ui.getSession().equals(session)){
                ui.setCarmap(userInfo.getCarmap());
                ui.setDatetime(systemdate);
            }

        }

    }

    /**

     * 关闭会话列表
     */
    public static synchronized void shutdownClientSession() {

        UserInfo ui = null;
        // 遍历客户列表
        Vector<UserInfo> curClientLists = memberClientLists;
        if (curClientLists == null)
            return;
        // 获得客户列表大小
        int size = curClientLists.size();
        for (int i = 0; i < size; i++) {
            ui = curClientLists.get(i);
            // close(true) closes at once without flushing pending writes. Sessions already closing
            // are skipped here but still dropped by the clear.
            if (ui != null && ui.getSession() != null && !ui.getSession().isClosing()) {
                ui.getSession().close(true);
            }
        }
        curClientLists.clear();
    }

    /**
     * 删除用户列表中的用户
     *
     */
    public static synchronized void deleteSession(int userid, int deptid, String username) {
        // 获得客户列表大小
        int size = memberClientLists.size();
        UserInfo ui = null;
        // 遍历客户列表
        for (int i = 0; i < size; i++) {
            ui = memberClientLists.get(i);
            // All three fields must match. Each match is removed before its session is closed,
            // with the same shift-and-step-back as removeUser.
            if (ui != null && ui.getUsername().equals(username) && ui.getUserid()==userid && ui.getDeptid()==deptid) {
                memberClientLists.remove(i);
                ui.getSession().close(true);
                i--;
                size = memberClientLists.size();
                logger.info("删除用户="+username+"成功！");
            }

        }
    }


    /**
     * Matches the user triple and also requires the stored session to equal the argument, so the
     * result is either a session equal to the argument or null.
     */
    public static synchronized IoSession getUserSession( int userid, int deptid, String username, IoSession session){
        IoSession iosession=null;
        // 获得客户列表大小
        int size = memberClientLists.size();
        UserInfo ui = null;
        // 遍历客户列表
        for (int i = 0; i < size; i++) {
            ui = memberClientLists.get(i);
            if(ui.getUserid()==userid && ui.getDeptid()==deptid && ui.getUsername().equals(username) && ui.getSession().equals(session)){
                iosession=ui.getSession();
            }
        }
        return iosession;
    }
    /**
     * 获得客户端会话列表
     *
     * @param userid,deptid,username
     * @return
     */
    public static synchronized List<IoSession> getUserSessionList(int userid, int deptid, String username) {

        // Collects the session of every entry for this user triple, so several logins yield
        // several sessions. If the scan throws, the exception is printed and the sessions gathered
        // so far are returned.
        List<IoSession> list=new ArrayList<>();
        try {
            // 获得客户列表大小
            int size = memberClientLists.size();
            UserInfo ui = null;
            // 遍历客户列表
            for (int i = 0; i < size; i++) {
                ui = memberClientLists.get(i);
                if(ui.getUserid()==userid && ui.getDeptid()==deptid && ui.getUsername().equals(username)){
                    list.add(ui.getSession());
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * 更新用户session
     * @param session
     * @param username
     */
    public static synchronized void updateSession(int userid, int deptid, String username,  IoSession session){

        logger.info("更新用户session链路信息,username="+username+",session="+session);
        // 获得系统当前时间
        String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // 获得客户列表大小
        int size = memberClientLists.size();
        UserInfo ui = null;
        // 遍历客户列表
        for (int i = 0; i < size; i++) {
            ui = memberClientLists.get(i);
            // Rebinds every matching entry to the new session and refreshes its timestamp, so
            // later lookups by the new session find these entries.
            if (ui != null && ui.getUserid()==userid && ui.getDeptid()==deptid && ui.getUsername().equals(username)) {
                ui.setSession(session);
                ui.setDatetime(systemdate);
            }
        }

    }
    /**
     * 更新用户session时间信息
     * @param session
     */
    public static synchronized void updateSessionDate(IoSession session){

        // 获得系统当前时间
        String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // 获得客户列表大小
        int size = memberClientLists.size();
        UserInfo ui = null;
        // 遍历客户列表
        for (int i = 0; i < size; i++) {
            ui = memberClientLists.get(i);
            // A fresh timestamp keeps this entry from being evicted by userQueueCheck.
            if (ui != null && ui.getSession().equals(session)) {
                logger.info("更新用户session链路时间信息,,session="+session);
                ui.setDatetime(systemdate);
            }
        }

    }

    public static synchronized void userQueueCheck() {
        String systemdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        if (memberClientLists != null) {
            // 获得客户列表大小
            int size = memberClientLists.size();
            UserInfo ui = null;
            // 遍历客户列表
            for (int i = 0; i < size; i++) {
                ui = memberClientLists.get(i);
                if (ui != null ) {
                    // A result of 181 removes the entry; 180 keeps it.
                    int sec = DateUtil.secBetween(systemdate, ui.getDatetime());
                    if (sec > 180) {
                        // The entry is removed before its session is closed. size is re-read and i
                        // stepped back so the shifted entry is not skipped.
                        memberClientLists.remove(i);
                        ui.getSession().close(true);
                        i--;
                        size = memberClientLists.size();
                    }
                }
            }

        } else {
            return;
        }
    }

    public static synchronized void pushUserAll(String outmsg){
        if(memberClientLists != null){
            // 获得客户列表大小
            int size = memberClientLists.size();
            UserInfo ui = null;
            // 遍历客户列表
            for (int i = 0; i < size; i++) {
                ui = memberClientLists.get(i);
                // Writes straight to the session rather than through FlexServer.sendMsg, skipping
                // null or closing sessions.
                if(ui.getSession() != null && !ui.getSession().isClosing()){
                    logger.info("找到用户"+ui.getUsername()+",session:"+ui.getSession());
                    ui.getSession().write(outmsg);
                }
            }

        }else{
            return;
        }
    }

    public static synchronized void pushDeptidAll(List<Integer> list, String out){
        try {

            if(memberClientLists != null){
                // 获得客户列表大小
                int size = memberClientLists.size();
                UserInfo ui = null;
                for (int i = 0; i < size; i++) {
                    ui = memberClientLists.get(i);
                    // An entry gets one copy per occurrence of its dept id in the list, so a
                    // duplicated id sends twice. Any exception ends the rest of the pass through
                    // the outer catch.
                    for(Integer id : list){
                        if(ui.getDeptid() == id){
                            FlexServer.sendMsg(ui.session, out);
                        }
                    }
                }
            }else{
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void pushCheckBoxDeptidAll(List<Integer> list, String out, int carid){
        try {

            if(memberClientLists != null){
                // 获得客户列表大小
                int size = memberClientLists.size();
                UserInfo ui = null;
                for (int i = 0; i < size; i++) {
                    ui = memberClientLists.get(i);
                    for(Integer id : list){
                        if(ui.getDeptid() == id){
                            // Only users whose car map holds a non-empty value for carid receive
                            // the message. An empty map or a missing key skips the user.
                            Map<Integer,String> map = ui.getCarmap();
                            if(map.size()>0){
                                String value =map.get(carid);
                                if(value!=null && !"".equals(value)){
                                    FlexServer.sendMsg(ui.session, out);
                                }
                            }
                        }
                    }
                }
            }else{
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void pushDeptidAlarmAll(List<Integer> list, String out){
        try {

            if(memberClientLists != null){
                // 获得客户列表大小
                int size = memberClientLists.size();
                UserInfo ui = null;
                for (int i = 0; i < size; i++) {
                    ui = memberClientLists.get(i);
                    for(Integer id : list){
                        if(ui.getDeptid() == id){
                            // The inner catch prints a failed send and moves on, so the remaining
                            // users still receive the message, unlike pushDeptidAll.
                            try{
                                FlexServer.sendMsg(ui.session, out);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }else{
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void pushPlaybackList(String out){
        try {

            if(memberClientLists != null){
                // 获得客户列表大小
                int size = memberClientLists.size();
                UserInfo ui = null;
                for (int i = 0; i < size; i++) {
                    ui = memberClientLists.get(i);
                    // Sends to every entry with no dept or session-state filter; one failing send
                    // stops the rest through the outer catch.
                    FlexServer.sendMsg(ui.session, out);
                }
            }else{
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void pushPlayFinishList(String out){
        try {

            if(memberClientLists != null){
                // 获得客户列表大小
                int size = memberClientLists.size();
                UserInfo ui = null;
                for (int i = 0; i < size; i++) {
                    ui = memberClientLists.get(i);
                    // The same unfiltered broadcast as pushPlaybackList.
                    FlexServer.sendMsg(ui.session, out);
                }
            }else{
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
