/*
 * Empty marker event: subscribers act on its type alone.
 */
package com.belbetix.xianyue.event;

public class XY_RefreshAchievementListEvent {

    public XY_RefreshAchievementListEvent() {}
}
