/*
 * Carries two counts, new messages and new fans, as public fields set by its only constructor.
 */
package com.zalvitor.wk.event;

public class NewMsgEvent {
    public int newMsgNum;
    public int newFanNum;

    public NewMsgEvent(int newMsgNum, int newFanNum) {
        this.newMsgNum = newMsgNum;
        this.newFanNum = newFanNum;
    }
}
