package com.belbetix.xianyue.net.response;

public class XY_RewardYMResponse extends XY_BaseResponse {
}
