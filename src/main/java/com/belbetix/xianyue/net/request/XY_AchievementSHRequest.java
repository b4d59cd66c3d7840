/*
 * Asks for the medal list; it sends only the fields every request carries.
 */
package com.belbetix.xianyue.net.request;

public class XY_AchievementSHRequest extends XY_BaseRequest {
}
