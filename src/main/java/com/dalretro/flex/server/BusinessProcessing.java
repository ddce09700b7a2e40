/*
 * Handles the three client requests routed here: a car position query, a timed tracking command,
 * and edits to the set of car ids held by the session's user. The first two look up the car by id
 * and fill in its car number, terminal and a fresh serial id on the incoming protocol object. They
 * queue that object with the session in MsgQueue and hand it to HandleUtil with the car's device
 * type. Every method catches and prints its own exceptions, so a failed lookup or send never
 * reaches the caller.
 */
package com.dalretro.flex.server;

import com.dalretro.flex.coder.FlexProtocol;
import com.dalretro.flex.db.dao.CarInfoDao;
import com.dalretro.flex.domain.CarInfo;
import com.dalretro.flex.user.FlexUsers;
import com.dalretro.flex.user.MsgQueue;
import com.dalretro.flex.user.UserInfo;
import com.dalretro.socket.HandleUtil;

import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class BusinessProcessing
{
    /**
     * 发送车辆位置
     * @param fpProtocol
     * @param session 
     */
    public static void checkVehiclePosition(FlexProtocol fpProtocol, IoSession session)
    {
    	try
    	{
    		// When no car matches the id, nothing is queued or sent, and the client gets no reply.
    		CarInfo carInfo = CarInfoDao.getCarInfoCarId(fpProtocol.getCarid());
    		// The same seq is stored on the queued message and passed to the terminal command,
    		// which ties the two together.
    		int seq = HandleUtil.getSerialId();
    		if (carInfo != null)
    		{
    			fpProtocol.setCarnumber(carInfo.getCarnumber());//客户端来的消息carid 自己拼装 车牌号
    			fpProtocol.setTerminal(carInfo.getTerminal());//客户端来的消息carid 自己拼装 终端编号
    			fpProtocol.setSeq(seq);
    			//存入到待应答队列中存起来，这样方便到时源客户端注册返回
    			MsgQueue.addMsgQueue(fpProtocol, session);
    			//按设备类型给终端发送指令
    			HandleUtil.checkVehiclePosition(fpProtocol, seq, carInfo.getDevicetype());
    			
    		}
		} catch (Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * 车辆定时跟踪
     * @param fpProtocol
     * @param session 
     */
    public static void vehicleTimingTracking(FlexProtocol fpProtocol, IoSession session)
    {
    	try
    	{
    		// The serial id is fetched before the car lookup, the reverse of checkVehiclePosition,
    		// but seq is only used when the car exists.
    		int seq = HandleUtil.getSerialId();
    		CarInfo carInfo = CarInfoDao.getCarInfoCarId(fpProtocol.getCarid());
    		if (carInfo != null)
    		{
    			fpProtocol.setCarnumber(carInfo.getCarnumber());
    			fpProtocol.setTerminal(carInfo.getTerminal());
    			fpProtocol.setSeq(seq);
    			//判断定时跟踪的时间和次数，如果不等于0，需要存入到待应答队列中存起来，这样方便到时源客户端注册返回
    			if(fpProtocol.getInv() != 0 && fpProtocol.getExpire() != 0)
    			{
    				// The command is queued only when the interval and the expiry are both
    				// non-zero. With inv 0 and expire 30 it is still sent to the terminal, but
    				// nothing is kept waiting for a reply.
    				MsgQueue.addMsgQueue(fpProtocol, session);
    			}
    			//按设备类型给终端发送指令
    			HandleUtil.vehicleTimingTracking(fpProtocol, seq, carInfo.getDevicetype());
    			
    		}
		} catch (Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * 逐一清除，逐一加入，全部清除
     * @param fpProtocol
     * @param session 
     */
    public static void checkVehicle(FlexProtocol fpProtocol, IoSession session)
    {
    	try
    	{
    		// The user is found by session, so a session with no user entry causes no change.
    		UserInfo userInfo = FlexUsers.getUserInfo(session);
    		if(userInfo != null)
    		{
    			// The map is keyed by car id, with the same id as a string for its value. It is
    			// edited in place and then written back to the user.
    			Map<Integer, String> map = userInfo.getCarmap();
    			System.out.println("====map加入前====" + map.size());
    			// Type 0, or any value other than 1 to 3, matches no branch: the map is left
    			// unchanged but is still written back.
    			int type = fpProtocol.getType();//0:保持不变 1：逐一加入2：逐一清除3：全部清除
    	    	if(type==1)
    	    	{
    	    		String value = fpProtocol.getValue();
    	    		// value is a comma-separated id list. For example, "12,7,x" adds 12->"12" and
    	    		// 7->"7", while "x" fails parseInt, is printed and skipped without stopping
    	    		// the loop. A null value throws in split, is caught by the outer catch, and
    	    		// skips the whole update.
    	    		for(int i=0;i<value.split(",").length;i++)
    	    		{
    	    			try
    	    			{
    	    				// A repeated id overwrites the same key. Ids are not trimmed, so " 7"
    	    				// fails parsing and is skipped.
    	    				map.put(Integer.parseInt(value.split(",")[i]), value.split(",")[i]);    					
    	    			}catch (Exception e) {
    	    				e.printStackTrace();
    					}

    	    		}
    	    		
    	    	}
    	    	else if(type==2)
    	    	{
    	    		String value = fpProtocol.getValue();
    	    		// On an empty map no removal is attempted. Ids that are not in the map make
    	    		// remove a no-op.
    	    		if(map.size()>0)
    	    		{
    	    			for(int i=0;i<value.split(",").length;i++)
        	    		{
    	    				try
        	    			{
    	    					map.remove(Integer.parseInt(value.split(",")[i]));    					
        	    			}catch (Exception e) {
        	    				e.printStackTrace();
        					}

        	    		}        			
    	    		}

    	    	}
    	    	else if(type==3)
    	    	{
    	    		map.clear();
    	    	}
    	    	
    	    	userInfo.setCarmap(map);
    			System.out.println("====map加入后====" + map.size());
    	    	//给用户重新赋值
    	    	FlexUsers.updateSessionUserInfo(session, userInfo);
    		}
		} catch (Exception e){
			e.printStackTrace();
		}
    }

}
