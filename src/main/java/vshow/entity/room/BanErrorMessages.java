/*
 * Mute failure prompts: no permission or user gone, a target who is owner, patrol, admin, VIP or
 * ranked, or a target already muted.
 */
package vshow.entity.room;

/**
 * 禁言错误提示
 */
public final class BanErrorMessages {
    public final static String[] messages = {
            "无权限或该用户已离开房间！",
            "对方是房主，不能禁言！",
            "对方是巡管，不能禁言！",
            "对方是管理员，不能禁言！",
            "对方是vip用户，不能禁言！",
            "对方是榜单用户，不能禁言！",
            "对方已经被禁言！"

    };
}
