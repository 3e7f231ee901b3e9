/*
 * Business-card screen for one user. start() launches it with the user's idx, and onCreate builds
 * a UserRelationPanel for that idx, which then handles loading, view binding, follow clicks and
 * handler messages. The activity passes its lifecycle and message callbacks on to the panel, each
 * guarded by a null check. A non-positive idx leaves the panel null and shows an alert whose
 * confirm or cancel finishes the activity.
 */
package vshow.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zalveren.vshow.R;

import vshow.activity.CommTitleActivity;

/**
 * 用户名片
 */
public class UserBusinessCard extends CommTitleActivity
{
	private UserRelationPanel relationPanel = null;
	private static String userIdxKey = "useridx";
	private static String isRelationKey = "isRelation";

	public static void start(Context context, long userIdx)
	{
		Intent intent = new Intent();
		intent.setClass(context, UserBusinessCard.class);
		// The idx and relation flag are stored under the same keys that onCreate reads back; start
		// always passes isRelation false.
		intent.putExtra(userIdxKey, userIdx);
		intent.putExtra(isRelationKey, false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message_type", 100002);
		context.startActivity(intent);
	}

	/**
	 * 显示错误信息
	 * 
	 * @param message 错误信息
	 */
	final void showAlert(String message)
	{
		// Any exception while building or showing the dialog is swallowed, so a failed alert
		// leaves the activity open.
		try
		{
			DialogInterface.OnClickListener okListener = new ConfirmClickListener(this);
			DialogInterface.OnCancelListener cancelListener = new CancelClickListener(this);
			new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setNegativeButton(R.string.ok, okListener).setOnCancelListener(cancelListener).show();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected final void handleMessage(Message msg)
	{
		// What 100006 makes the panel request the relation again with 65537; every other message
		// goes to the panel's dispatchMessage.
		if (msg.what == 100006)
		{
			if (relationPanel != null)
			{
				relationPanel.requestRelation(65537);
			}
		}
		else
		{
			if (relationPanel != null)
				relationPanel.dispatchMessage(msg);
		}
	}

	@Override
	protected final void onLeftButtonClick(View v)
	{
		super.onLeftButtonClick(v);
		if (relationPanel != null)
		{
			relationPanel.handleClick(v);
		}
		
	}

	@Override
	protected final void initViews()
	{
		super.initViews();
		titleText.setText(R.string.business_card);
		if (relationPanel != null)
			relationPanel.bindViews();
	}

	@Override
	protected final void initListeners()
	{
		super.initListeners();
		if (relationPanel != null)
			relationPanel.setFollowListener(clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.ac_userinfoshow);
		Bundle data = getIntent().getExtras();
		if (data != null)
		{
			// Example: a missing idx reads as 0, fails the > 0 check and shows the alert with
			// "idx：0". With no extras at all, neither the panel nor the alert is created.
			long userIdx = data.getLong(userIdxKey, 0);
			if (userIdx > 0)
			{
				// The handler must exist before the panel is built, because the panel keeps it for
				// posting results.
				initHandler();
				boolean isRelation = data.getBoolean(isRelationKey, false);
				relationPanel = new UserRelationPanel(this, this, handler, userIdx, isRelation);
			}
			else
			{
				showAlert("idx：" + userIdx + "，用户idx不正确！");
			}
		}
		// The panel is created before super.onCreate so that initViews and initListeners can reach
		// it; load() comes after super.onCreate.
		super.onCreate(savedInstanceState);
		if (relationPanel != null)
			relationPanel.load();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (relationPanel != null)
			relationPanel.destroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (relationPanel != null)
			relationPanel.onResume();
	}
}
