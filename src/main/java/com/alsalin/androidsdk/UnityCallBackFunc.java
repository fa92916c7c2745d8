package com.alsalin.androidsdk;

/**
 * GooglePay also sends plain response codes through jsonStr, not only JSON.
 */
@FunctionalInterface
public interface UnityCallBackFunc {
    
    /**
     * 将消息反馈给 unity
     *
     * @param action 消息事件
     * @param jsonStr 消息内容
     */
    void sendMessage(String action, String jsonStr);
}
