/*
 * Chat send failure prompts: whispers blocked, recipient absent, or sender muted.
 */
package vshow.entity.room;

/**
 * 聊天错误提示
 */

public final class ChatErrorMessages {
    public final static String[] messages = {
            "",
            "消息发送失败，对方禁止悄悄话！",
            "对方不在房间！",
            "您已经被禁言！"
    };
}
