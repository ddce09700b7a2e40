/*
 * Logs at error level the class, method and line number from the first stack frame of an
 * exception, or null when the exception has no frames; nothing is returned.
 */
package com.dalretro.flex.utlis;

import org.apache.log4j.Logger;

/**
 * 异常工具类
 */
public class ExceptionUtil {

	private static final Logger logger = Logger.getLogger(ExceptionUtil.class);

    /**
     * 获取日志行号等信息
     * @param e Exception
     */
    public static void getInfo(Exception e){
    	String info=null;
    	StackTraceElement[] elements=e.getStackTrace();
    	if(elements==null||elements.length==0){
    		info=null;
    	}else{
    		info=elements[0].getClassName()+"."+elements[0].getMethodName()+":"+elements[0].getLineNumber();
    	}
    	logger.error(info);
    } 

}
