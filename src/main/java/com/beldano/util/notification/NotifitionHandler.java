package com.beldano.util.notification;

/**
 * 此类用于动作触发后执行的动作
 */
public abstract class NotifitionHandler {
	/**
	 * 显示通知，默认不做任何处理
	 * @param messageString 通知内容
	 */
	void showNotification(String messageString){
		
	}
}
