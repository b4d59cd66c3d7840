/*
 * Asks for the daily task list and point total; only identity fields are sent.
 */
package com.belbetix.xianyue.net.request;

public class XY_TaskInfoRequest extends XY_BaseRequest {
}
