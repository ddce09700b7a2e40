/*
 * Builds the JSON-style command strings the server sends to clients, appending key/value pairs in
 * a fixed order to a StringBuffer through StringUtils.jsonChar. Every encoder starts with its own
 * fixed msgid, logs the finished packet and returns it, or returns null if any step throws. The
 * login, heartbeat and timeout messages copy the seq of the object passed in. The vehicle-state,
 * real-time position and position-answer pushes take a fresh number from the shared static counter
 * behind getSeqNumber.
 */
package com.dalretro.flex.coder;

import com.dalretro.flex.constant.WebConstants;
import com.dalretro.flex.user.MsgInfo;
import com.dalretro.flex.utlis.StringUtils;
import com.dalretro.socket.Protocol;

import org.apache.log4j.Logger;

/**
 * 服务器到客户端的指令格式化
 *
 */
public class DSEncoder {
	
	private final static Logger logger = Logger.getLogger(DSEncoder.class);
	
    public static void main(String argv[]) {
    }
    
    /**
     * Holds the last sequence number handed out. It is shared by every encoder that calls
     * getSeqNumber, so all pushed messages draw from one sequence.
     */
    public static int seqNumber = 0;
    /**
     * 取指令流水号
     * @return
     */
    public static int getSeqNumber(){
    	// The counter is incremented before the wrap check. From 4998 the next call returns 4999,
    	// and from 4999 the value reaches 5000 and is reset, so that call returns 0. The counter
    	// therefore cycles 1 to 4999, then 0.
    	seqNumber += 1;
    	if(seqNumber >= 5000){
    		seqNumber = 0;
    	}
    	return seqNumber;
    }

    /**
     * 格式化会员登陆返回指令
     * @param up
     * @return
     */
    public static String EncoderClientLoginFeedback(FlexProtocol up) {
    	// Stays null if building fails, so callers get null instead of an exception. For example,
    	// a null up makes the first getter throw, and the catch below logs that.
    	String str = null;
    	try{
	        StringBuffer buff = new StringBuffer();
	        buff.append("{");
	        buff.append(StringUtils.jsonChar("msgid", 26, 0));
	        buff.append(StringUtils.jsonChar("userid", up.getUserid(), 0));
	        buff.append(StringUtils.jsonChar("deptid", up.getDeptid(), 0));
	        buff.append(StringUtils.jsonChar("username", StringUtils.charStr(up.getUsername()), 0));
	        // This reply carries the request's own seq instead of a new number from getSeqNumber.
	        buff.append(StringUtils.jsonChar("seq", up.getSeq(), 0));
	        //返回值,0：成功登陆
	        buff.append(StringUtils.jsonChar("result",0, 1));

	        // Every field before result is appended with flag 0 and the last field with flag 1, as
	        // in each encoder here. Keep the 1 on whichever field ends up last.
	        buff.append("}");
	        logger.info("[格式化会员登陆成功指令]数据包："+buff.toString());
	        str = buff.toString();
    	}catch(Exception e){
    		logger.error("格式化会员登陆成功指令编码异常",e);
    	}
        return str;
    }
    
    /**
     * 格式化心跳包回复
     * @param up
     * @return
     */
    public static String EncoderLinkKeepingFeedback(FlexProtocol up){
    	String str = null;
    	try{
    	StringBuffer buff = new StringBuffer();
        buff.append("{");
        // Same field layout as the login reply, except for the msgid value.
        buff.append(StringUtils.jsonChar("msgid", 512, 0));
        buff.append(StringUtils.jsonChar("userid", up.getUserid(), 0));
        buff.append(StringUtils.jsonChar("deptid", up.getDeptid(), 0));
        buff.append(StringUtils.jsonChar("username", StringUtils.charStr(up.getUsername()), 0));
        buff.append(StringUtils.jsonChar("seq", up.getSeq(), 0));
        //返回值,0：心跳正常
        buff.append(StringUtils.jsonChar("result",0, 1));
        buff.append("}");
        logger.info("[格式化心跳包回复指令]数据包："+buff.toString());
        str = buff.toString();
    	}catch(Exception e){
    		logger.error("格式化心跳包回复指令编码异常",e);
    	}
        return str;
    }
    
    /**
     * 格式化超时消息指令
     * @param msgInfo
     * @return
     */
    public static String EncoderMsgTimeOut(MsgInfo msgInfo){
    	String str = null;
    	try{
    	StringBuffer buff = new StringBuffer();
		buff.append("{");
		buff.append(StringUtils.jsonChar("msgid", 27, 0));
		// sendmsgid carries the id stored in the MsgInfo, while msgid is the fixed value of this
		// command.
		buff.append(StringUtils.jsonChar("sendmsgid", msgInfo.getMsgid(), 0));
		buff.append(StringUtils.jsonChar("userid", msgInfo.getUserid(), 0));
		buff.append(StringUtils.jsonChar("deptid", msgInfo.getDeptid(), 0));
		buff.append(StringUtils.jsonChar("username", StringUtils.charStr(msgInfo.getUsername()), 0));
		buff.append(StringUtils.jsonChar("seq", msgInfo.getSeq(), 0));
		buff.append(StringUtils.jsonChar("carnumber", StringUtils.charStr(msgInfo.getCarnumber()), 0));
		// datetime is the last field, so it takes flag 1.
		buff.append(StringUtils.jsonChar("datetime", StringUtils.charStr(msgInfo.getDatetime()), 1));
		buff.append("}");
		logger.info("[超时消息指令]数据包："+buff.toString());
		str = buff.toString();
    	}catch(Exception e){
    		logger.error("格式化超时消息指令编码异常",e);
    	}
		return str;
    }
    
    /**
     * 格式化车辆状态推送
     * @param carnumber车牌号
     * @param carid车辆标识号
     * @param carstatus车辆/客户状态
     * @param travelposition
     * @param deptid所属车队编码
     * @return
     */
    public static String EncoderVehicleStatePush(String carnumber,int carid,int carstatus,int travelposition,int deptid){
    	String str = null;
    	try{
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		buff.append(StringUtils.jsonChar("msgid", 28, 0));
		// A push is not tied to one user, so userid is fixed at 0 and username is built from an
		// empty string.
		buff.append(StringUtils.jsonChar("userid", 0, 0));
		buff.append(StringUtils.jsonChar("deptid", deptid, 0));
		buff.append(StringUtils.jsonChar("username", StringUtils.charStr(""), 0));
		// Each push advances the shared sequence that the two position encoders also use.
		buff.append(StringUtils.jsonChar("seq", getSeqNumber(), 0));
		buff.append(StringUtils.jsonChar("carnumber", StringUtils.charStr(carnumber), 0));
		buff.append(StringUtils.jsonChar("carid", carid, 0));
		buff.append(StringUtils.jsonChar("carstatus", carstatus, 0));
		buff.append(StringUtils.jsonChar("travelposition", travelposition, 0));
		// The text field is derived by WebConstants.getCarText from the plate, status and travel
		// position already appended above.
		String carText = WebConstants.getCarText(carnumber, carstatus, travelposition);
		buff.append(StringUtils.jsonChar("text", StringUtils.charStr(carText), 1));
		buff.append("}");
		logger.info("[编码车辆状态推送]数据包："+buff.toString());
		str = buff.toString();
    	}catch(Exception e){
    		logger.error("格式化编码车辆状态推送编码异常",e);
    	}
		return str;
    }
    
    /**
     * 格式化编码实时位置信息
     * @param carnumber车牌号
     * @param carid车辆标识
     * @param carstatus车辆/客户状态
     * @param speed车辆瞬时速度
     * @param direction车辆方向
     * @param blng百度经度
     * @param blat百度纬度
     * @param address地址
     * @param datetime时间
     * @param glng谷歌经度
     * @param glat谷歌纬度
     * @param mileage里程数
     * @param acc
     * @return
     */
    public static String EncoderRealTimePosition(String carnumber,int carid,int carstatus,String speed,String direction,
    		String blng,String blat,String address,String datetime,String glng,String glat,String mileage,int acc){
    	String str = null;
    	try{
    		StringBuffer buff = new StringBuffer();
    		buff.append("{");
    		// Unlike the vehicle-state push, this message has no userid, deptid or username
    		// fields.
    		buff.append(StringUtils.jsonChar("msgid", 29, 0));
    		buff.append(StringUtils.jsonChar("seq", getSeqNumber(), 0));
    		buff.append(StringUtils.jsonChar("carnumber", StringUtils.charStr(carnumber), 0));
    		buff.append(StringUtils.jsonChar("carid", carid, 0));
    		buff.append(StringUtils.jsonChar("carstatus", carstatus, 0));
    		buff.append(StringUtils.jsonChar("acc", acc, 0));
    		buff.append(StringUtils.jsonChar("speed", StringUtils.charStr(speed), 0));
    		buff.append(StringUtils.jsonChar("direction", StringUtils.charStr(direction), 0));
    		//以下是百度经纬度
    		buff.append(StringUtils.jsonChar("lng", StringUtils.charStr(blng), 0));
    		buff.append(StringUtils.jsonChar("lat", StringUtils.charStr(blat), 0));
    		//以下是谷歌经纬度
    		buff.append(StringUtils.jsonChar("glng", StringUtils.charStr(glng), 0));
    		buff.append(StringUtils.jsonChar("glat", StringUtils.charStr(glat), 0));
    		
    		// mileage and address are appended as text after both coordinate pairs.
    		buff.append(StringUtils.jsonChar("mileage", StringUtils.charStr(mileage), 0));
    		buff.append(StringUtils.jsonChar("address", StringUtils.charStr(address), 0));
    		
    		buff.append(StringUtils.jsonChar("datetime", StringUtils.charStr(datetime), 1));
    		buff.append("}");
    		logger.info("[编码实时位置信息]数据包："+buff.toString());
    		str = buff.toString();
    	}catch(Exception e){
    		logger.error("格式化编码实时位置信息异常",e);
    	}
		return str;
    }
    
    /**
     * 格式化位置应答信息指令
     * @param p
     * @return
     */
    public static String EncoderPositionAnswerPush(Protocol p){
    	String str = null;
    	try{
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		buff.append(StringUtils.jsonChar("msgid", 31, 0));
		// seq is a new number from getSeqNumber, while seqR is copied unchanged from the Protocol,
		// so the message carries both values.
		buff.append(StringUtils.jsonChar("seq", getSeqNumber(), 0));
		buff.append(StringUtils.jsonChar("seqR", p.getSeqR(), 0));
		buff.append(StringUtils.jsonChar("carnumber", StringUtils.charStr(p.getCarnumber()), 0));
		buff.append(StringUtils.jsonChar("type", p.getType(), 0));
		buff.append(StringUtils.jsonChar("carid", p.getCarid(), 0));
		buff.append(StringUtils.jsonChar("blocid", p.getBlocid(), 0));
		buff.append(StringUtils.jsonChar("carstatus", p.getCarstatus(), 0));
		buff.append(StringUtils.jsonChar("speed", StringUtils.charStr(p.getSpeed()), 0));
		buff.append(StringUtils.jsonChar("direction", StringUtils.charStr(p.getDirection()), 0));
		buff.append(StringUtils.jsonChar("lng", StringUtils.charStr(String.valueOf(p.getLng())), 0));
		buff.append(StringUtils.jsonChar("lat", StringUtils.charStr(String.valueOf(p.getLat())), 0));
		buff.append(StringUtils.jsonChar("address", StringUtils.charStr(p.getAddress()), 0));
		buff.append(StringUtils.jsonChar("deptname", StringUtils.charStr(p.getDeptname()), 0));
		// datetime closes the message, so it is the only field here with flag 1.
		buff.append(StringUtils.jsonChar("datetime", StringUtils.charStr(p.getDatetime()), 1));
		buff.append("}");
		logger.info("[位置应答信息]数据包："+buff.toString());
		str = buff.toString();
    	}catch(Exception e){
    		logger.error("格式化位置应答信息异常",e);
    	}
		return str;
    }

}
