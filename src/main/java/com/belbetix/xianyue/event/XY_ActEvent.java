package com.belbetix.xianyue.event;

/**
 * A task's action, "lookArt" or "lookVideo", that switches the main screen's tab.
 */
public class XY_ActEvent {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
