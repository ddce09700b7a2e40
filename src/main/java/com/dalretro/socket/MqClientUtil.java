/*
 * Connects to a RabbitMQ server, declares a durable inbound queue and a durable command queue on
 * one shared channel, and passes each inbound message body, decoded as UTF-8, to a thread pool as
 * a ThreadPoolTask. send publishes text to the command queue over that same channel, so it needs
 * start to have set the channel first. messageReceived parses a JSON message into a Protocol and
 * hands it by msgid to a PushProcess handler. messageReceived is an instance method reached
 * through the getInstance singleton.
 */
package com.dalretro.socket;

import com.dalretro.flex.constant.ConfigProperties;
import com.dalretro.flex.threadpool.ThreadPoolTask;
import com.dalretro.socket.business.PushProcess;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class MqClientUtil
{

    private static Logger logger = Logger.getLogger(MqClientUtil.class);

    private static MqClientUtil mcu = new MqClientUtil();

    /**
     * 与MQ服务器的通道，接收推送和下发指令共用
     */
    private static Channel channel = null;

    /**
     * 连接MQ服务器，把FLEX_QUEUE_NAME中通讯平台推送的消息交给线程池处理
     */
    public static void start()
    {
        try
        {
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost(ConfigProperties.MQ_SERVER);
            // The channel is kept in the static field so send can reuse it; calling start again
            // replaces it.
            channel = factory.newConnection().createChannel();
            // Both queues are durable, not exclusive and not auto-deleted; declaring an existing
            // queue with other settings makes the broker reject the call, which ends in the catch
            // below.
            channel.queueDeclare(ConfigProperties.FLEX_QUEUE_NAME, true, false, false, null);
            channel.queueDeclare(ConfigProperties.COMMAND_QUEUE_NAME, true, false, false, null);
            // With an unbounded LinkedBlockingQueue the pool never fills its queue, so extra tasks
            // wait there and the thread count stays at corePoolSize.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(ConfigProperties.corePoolSize, ConfigProperties.maximumPoolSize,
                    ConfigProperties.keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            // autoAck is true, so the broker treats each message as handled once delivered; a task
            // that fails or is still waiting in the pool is not redelivered. The cancel callback
            // does nothing.
            channel.basicConsume(ConfigProperties.FLEX_QUEUE_NAME, true,
                    (tag, delivery) -> pool.execute(new ThreadPoolTask(new String(delivery.getBody(), StandardCharsets.UTF_8))),
                    tag -> {});
            logger.info("已连接MQ服务器"+ConfigProperties.MQ_SERVER+"，接收队列："+ConfigProperties.FLEX_QUEUE_NAME);
        }
        catch (Exception e)
        {
            // Connection and declare failures are only logged; start returns normally either way.
            logger.error("连接MQ服务器异常："+ConfigProperties.MQ_SERVER, e);
        }
    }

    /**
     * 发送指令到通讯平台的指令队列
     * @param message 指令文本
     */
    public static synchronized void send(String message)
    {
        // synchronized so publishes from several threads take turns on the shared channel.
        try
        {
            // The empty exchange name is the default exchange, which routes by queue name straight
            // to the command queue.
            channel.basicPublish("", ConfigProperties.COMMAND_QUEUE_NAME, null, message.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            logger.error("发送指令到通讯平台异常："+message, e);
        }
    }

    /**
     * 单例模式
     * @return MqClientUtil
     */
    public static MqClientUtil getInstance()
    {
        // mcu is already set when the class loads, so this branch normally does not run.
        if(null == mcu)
        {
            mcu = new MqClientUtil();
        }
        return mcu;
    }

    /**
     * 处理传入的消息
     * @param datagramPacket 包信息
     * @param message 消息文本
     * @throws Exception 异常信息
     */
    public void messageReceived(int[] datagramPacket,String message) throws Exception
    {
        try
        {
            
            logger.info("【接收到通讯平台发送消息】"+message);
            JSONObject jsonObject = JSONObject.fromObject(message);
            // toBean fills Protocol properties from JSON keys of the same name.
            Protocol protocol = (Protocol) JSONObject.toBean(jsonObject, Protocol.class);
            logger.info("解析消息ID为："+protocol.getMsgid());
            // Only msgids 28 to 31, 36 and 37 have handlers; any other value is logged and
            // dropped.
            switch (protocol.getMsgid())
            {
                case 28: //终端状态信息推送
                    PushProcess.carStatePush(protocol,message);
                    break;

                case 29: //定时定位信息推送
                    PushProcess.carTimePositionPush(protocol,message);
                    break;

                case 30: //终端报警实时推送
                    PushProcess.carAlarmPositionPush(protocol,message);
                    break;

                case 31: //终端定位信息应答推送
                	PushProcess.carPositionAnswerPush(protocol,message);
                    break;

                case 36 ://下发录像回放列表信息  
                	PushProcess.playbackListPush(protocol,message);
                	break;
                	
                case 37 ://录像回放播放完成通知
                	PushProcess.playbackFinishPush(protocol,message);
                	break;
                default :
                    logger.info("收到与业务无关数据包，直接抛弃："+message);
            }
        }
        catch (Exception e)
        {
            // Parse and handler errors are logged here and not rethrown to the caller.
            logger.error(e.getMessage(), e);
        }
    }

    public static void main(String[] args)
    {

    }

}
