package com.renrefen.megatron.banner_push.bean;

/**
 * 跳转来源代码
 */
public interface BannerPushSourceCodes {

	/**
	 * Banner
	 */
	int SOURCE_BANNER = 100;

	/**
	 * 通知栏消息
	 */
	int SOURCE_NOTIFICATION = 101;
}
