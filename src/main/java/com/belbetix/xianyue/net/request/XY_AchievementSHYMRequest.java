package com.belbetix.xianyue.net.request;

public class XY_AchievementSHYMRequest extends XY_BaseRequest {
}
