/*
 * Empty marker event: the mine fragment answers it by signing in.
 */
package com.belbetix.xianyue.event;

public class XY_SignEvent {

    public XY_SignEvent() {}
}
