/*
 * A reward answer carries only ret_code, ret_action and msg_desc.
 */
package com.belbetix.xianyue.net.response;

public class XY_RewardResponse extends XY_BaseResponse {
}
