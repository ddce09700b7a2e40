/*
 * Loads the shared server settings (thread pool sizes, message-queue server and queue names,
 * database connection and the client port) from ./conf/taxiflexserver.properties into public
 * static fields. start() fills each field only while it still holds its initial value: 0, null, or
 * 8888 for FLEXPORT. Values set before the call, or by an earlier call, are therefore kept. All
 * reads sit in one try block, so the first entry that fails to parse stops every field after it
 * from loading.
 */
package com.dalretro.flex.constant;

import com.dalretro.flex.utlis.Configuration;

import java.io.File;

import org.apache.log4j.Logger;

/**
 *
 * 读取程序配置文件
 *
 */
public class ConfigProperties {

    protected final static Logger logger = Logger.getLogger(ConfigProperties.class);

    public static int corePoolSize = 0; //线程池核心池的大小
    //线程池中创建的最大线程数
    public static int maximumPoolSize = 0;
    public static int keepAliveTime = 0; //线程没有任务时最多保持多长时间后会终止
    public static String MQ_SERVER = null;
    public static String FLEX_QUEUE_NAME = null;
    public static String COMMAND_QUEUE_NAME = null; //下发给通讯平台的指令队列
    //MariaDB数据库连接
    public static String DB_URL = null;
    public static String DB_USER = null;
    public static String DB_PASSWORD = null;
    //Flex通信端口
    public static int FLEXPORT = 8888;
    
    //初始化公用配置
    public void start(){
    	try {
    		// The path is relative, so it resolves against the process working directory, using
    		// the platform separator.
    		String propertiesPath = "."+File.separator+"conf"+File.separator+"taxiflexserver.properties";
            Configuration sysConfg = new Configuration(propertiesPath);
            if (sysConfg == null) {
                logger.info("错误：" + "读取配置文件" + propertiesPath + " , " + "失败!");
            }
            // Zero means the value is not loaded yet; a nonzero value set earlier is left alone.
            if(corePoolSize == 0){
            	corePoolSize = Integer.parseInt(sysConfg.getValue("corePoolSize").trim());
            }
            if(maximumPoolSize == 0){
            	maximumPoolSize = Integer.parseInt(sysConfg.getValue("maximumPoolSize").trim());
            }
            if(keepAliveTime == 0){
            	keepAliveTime = Integer.parseInt(sysConfg.getValue("keepAliveTime").trim());
            }
            // 8888 is both the default port and the not-yet-loaded marker. A file value of 9000
            // replaces 8888 once, and a later start() leaves 9000 in place.
            if(FLEXPORT == 8888){
            	FLEXPORT = Integer.parseInt(sysConfg.getValue("FLEXPORT").trim());
            }
            if(MQ_SERVER == null){
            	MQ_SERVER = sysConfg.getValue("MQ_SERVER").trim();
            }
            if(FLEX_QUEUE_NAME == null){
            	FLEX_QUEUE_NAME = sysConfg.getValue("FLEX_QUEUE_NAME").trim();
            }
            if(COMMAND_QUEUE_NAME == null){
            	COMMAND_QUEUE_NAME = sysConfg.getValue("COMMAND_QUEUE_NAME").trim();
            }
            if(DB_URL == null){
            	DB_URL = sysConfg.getValue("DB_URL").trim();
            }
            if(DB_USER == null){
            	DB_USER = sysConfg.getValue("DB_USER").trim();
            }
            if(DB_PASSWORD == null){
            	DB_PASSWORD = sysConfg.getValue("DB_PASSWORD").trim();
            }
        } catch (Exception e) {
            // The error is only logged; start() returns normally with the fields not yet read
            // still at their initial values.
            logger.error("读取程序公用配置文件属性异常！", e);
        }
    }
}
