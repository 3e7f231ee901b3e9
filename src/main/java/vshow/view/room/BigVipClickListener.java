/*
 * Opens the big-VIP page for the current room in the announcement activity, using a URL that
 * carries the signed-in user's sign and index when a user is present, followed by the room index.
 */
package vshow.view.room;

import android.view.View;

import vshow.entity.User;
import vshow.login.UserSession;

/**
 * BigVip button listener
 * 
 */
final class BigVipClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        String url = "https://api.videoroom.example/phone/BigVip/Default.aspx";
        UserSession.getInstance();
        User user = UserSession.getUser();
        if (url.indexOf("?") >= 0)
            url += "&";
        else
            url += "?";
        if (user != null)
            url += "sign=" + user.sign + "&useridx=" + user.idx + "&";
        url += "roomidx=" + RoomController.instance.room.roomIdx;
        vshow.activity.Annoucement.startWithRoom(RoomController.instance.activity, url, RoomController.instance.room.roomIdx);
    }
}
