/*
 * Event object holding one mutable integer, eventPlace, which is set at construction and can be
 * read or replaced later.
 */
package com.belbetix.xianyue.event;

public class XY_PermissionEvent {
    private int eventPlace;

    public XY_PermissionEvent(int eventPlace) {
        this.eventPlace = eventPlace;
    }

    public int getEventPlace() {
        return eventPlace;
    }

    public void setEventPlace(int eventPlace) {
        this.eventPlace = eventPlace;
    }
}
