/*
 * Wraps one message object as a Runnable that passes its string form, with a null session, to
 * MqClientUtil's messageReceived, printing any exception rather than letting it escape.
 */
package com.dalretro.flex.threadpool;

import com.dalretro.socket.MqClientUtil;

import java.io.Serializable;

public class ThreadPoolTask implements Runnable, Serializable {
    private static final long serialVersionUID = 0;
    private Object msgData;

    // 保存任务所需要的数据
    public ThreadPoolTask(Object msgData) {
        this.msgData = msgData;
    }

    @Override
    public void run() {

        try {
            MqClientUtil.getInstance().messageReceived(null, msgData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
