/*
 * Room entry failure prompts, such as a full room needing VIP, login elsewhere, being kicked, a
 * locked or missing room, or a frozen account.
 */
package vshow.entity.room;

/**
 * 用户进入房间时候的错误提示
 */
public final class JoinErrorMessages {
    public final static String[] messages = {
            "",
            "拥有VIP的用户才能进入人满房间哦！",
            "号码在其他处登录！",
            "您已经被踢出或被炸出，请稍后再登录！",
            "用户在号码表中不存在！",
            "该房间被锁定，暂时无法访问！",
            "房间不存在！",
            "进入房间失败，请退出房间再重新登录！",
            "该号码被冻结，请联系管理员！"
    };
}
