/*
 * A TimerTask that runs one MsgQueue.checkMsgQueue pass per tick and prints any exception instead
 * of rethrowing it.
 */
package com.dalretro.flex.user;

import java.util.TimerTask;

public class MsgQueueCheckTimer extends TimerTask {	//消息超时队列检查

    @Override
    public void run() {
        try {
            MsgQueue.checkMsgQueue();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
