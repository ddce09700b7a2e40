/*
 * Checks the small rules the server's jobs depend on: how DateUtil measures ages, how DSEncoder's
 * sequence wraps, and which text WebConstants.getCarText gives for each car status.
 */
package com.dalretro.flex.server;

import static org.junit.Assert.assertEquals;

import com.dalretro.flex.coder.DSEncoder;
import com.dalretro.flex.constant.WebConstants;
import com.dalretro.flex.utlis.DateUtil;

import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {

    /**
     * secBetween drops the sign, giving 90 for a 90-second gap in either order, while dateDiff
     * keeps it in milliseconds.
     */
    @Test
    public void secBetweenIsAnAgeWhileDateDiffKeepsItsSign() {
        String early = "2026-12-14 10:00:00", late = "2026-12-14 10:01:30";
        assertEquals(90, DateUtil.secBetween(early, late));
        assertEquals(90, DateUtil.secBetween(late, early));
        assertEquals(90000, DateUtil.dateDiff(late, early));
        assertEquals(-90000, DateUtil.dateDiff(early, late));
    }

    /**
     * DSEncoder's counter wraps from 4999 to 0, unlike HandleUtil.getSerialId, which wraps from
     * 65535 to 1.
     */
    @Test
    public void seqNumberWrapsFrom4999ToZero() {
        DSEncoder.seqNumber = 4998;
        assertEquals(4999, DSEncoder.getSeqNumber());
        assertEquals(0, DSEncoder.getSeqNumber());
        assertEquals(1, DSEncoder.getSeqNumber());
    }

    /**
     * Status 7 is green and adds a travel text only for 0, 1 or 2. Status 8 is grey, and 6 is red
     * whatever the third argument. Status 9 gives an empty string.
     */
    @Test
    public void carTextFollowsStatusAndTravelPosition() {
        assertEquals("<font color='green'>A123(在线,休息中)</font>", WebConstants.getCarText("A123", 7, 0));
        assertEquals("<font color='green'>A123(在线,待配货)</font>", WebConstants.getCarText("A123", 7, 1));
        assertEquals("<font color='green'>A123(在线,运输中)</font>", WebConstants.getCarText("A123", 7, 2));
        assertEquals("<font color='green'>A123(在线)</font>", WebConstants.getCarText("A123", 7, 10));
        assertEquals("<font color='green'>A123(在线)</font>", WebConstants.getCarText("A123", 7, null));
        assertEquals("<font color='#9c9c9c'>A123(未定位,运输中)</font>", WebConstants.getCarText("A123", 8, -1));
        assertEquals("<font color='red'>A123(报警)</font>", WebConstants.getCarText("A123", 6, null));
        assertEquals("", WebConstants.getCarText("A123", 9, 0));
    }
}
