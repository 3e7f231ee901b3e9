/*
 * Gift failure prompts: low balance, gifting oneself, absent recipient, negative amount, guest
 * giver or receiver, failed request.
 */
package vshow.entity.room;

/**
 * 送礼物错误显示
 */
public final class GiftErrorMessages {
    public final static String[] messages = {
            "",
            "余额不足！",
            "不能送给自己！",
            "用户不存在或该用户已离开房间！",
            "数量为负！",
            "受赠者或者赠送者是游客！",
            "送礼物请求失败！"
    };
}
