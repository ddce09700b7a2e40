/*
 * A TimerTask that runs FlexUsers.userQueueCheck on each tick and prints any exception instead of
 * rethrowing it.
 */
package com.dalretro.flex.user;

import java.util.TimerTask;

public class UserQueueCheckTimer extends TimerTask {	//用户队列检查

    @Override
    public void run() {
        try {
            FlexUsers.userQueueCheck();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
