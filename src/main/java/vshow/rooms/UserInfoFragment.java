/*
 * Own-profile page that hosts PictureEditHelper and forwards everything the helper needs to it:
 * handler messages, view clicks, the follow/edit listener, resume events and successful activity
 * results. initTitleViews creates and loads the helper, and every forwarding method skips a null
 * helper, so initListeners attaches the listener only if the helper already exists.
 */
package vshow.rooms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.activity.Home;

/**
 * 用户信息页面.
 */
public final class UserInfoFragment extends BaseTitleFragment {

    Home home = null;

    private PictureEditHelper pictureHelper = null;
    private View actionBarView;
    /**
     * The menu's balance view, which PictureEditHelper.onInfoBound updates.
     */
    TextView cashText;
    
    @Override
    protected final void initTitleViews() {
        super.initTitleViews();
        home = (Home) getActivity();
        actionBarView = home.getMenuView();
        cashText = (TextView) actionBarView.findViewById(R.id.tv_usercash);
        // initHandler runs first so that handler exists when it is passed to the helper.
        initHandler();
        pictureHelper = new PictureEditHelper(this, home, handler);
        pictureHelper.bindViews();
        pictureHelper.load();
    }

    @Override
    protected final void onMessage(Message msg) {
        if (pictureHelper != null) {
            pictureHelper.dispatchMessage(msg);
        }
    }

	@Override
    protected final void onViewClicked(View v) {
        super.onViewClicked(v);
        if (pictureHelper != null) {
            pictureHelper.onViewClicked(v);
        }
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        if (pictureHelper != null) {
            pictureHelper.setFollowListener(titleClickListener);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are forwarded, as a message whose what is the request code
            // (for example 6249 for the camera), so a cancelled camera or picker does nothing.
            sendMessage(requestCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.user_info));
        setLayoutResId(R.layout.ac_userinfoshow);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
    	super.onResume();
    	if(pictureHelper != null){
    		pictureHelper.onResume();
    	}
    }
}
