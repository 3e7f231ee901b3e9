/*
 * Kick failure prompts: no permission or user gone, or a target who is owner, patrol, admin, VIP
 * or ranked.
 */
package vshow.entity.room;

/**
 * 踢人错误显示
 */
public final class KickErrorMessages {
    public final static String[] messages = {
            "无权限或该用户已离开房间！",
            "对方是房主，不能踢出！",
            "对方是巡管，不能踢出！",
            "对方是管理员，不能踢出！",
            "对方是vip用户，不能踢出！",
            "对方是榜单用户，不能踢出！"

    };
}
