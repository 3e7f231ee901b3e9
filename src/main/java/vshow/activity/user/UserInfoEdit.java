/*
 * Settings screen that shows the User passed in the "user" extra and lets each of four rows open
 * its own edit item. Activity results and handler messages are forwarded to the current edit item.
 * Message 36871 refreshes the display and marks the user changed, so goBack returns it with
 * RESULT_OK. The face image is read from a cache file named by the md5 of picUrl; when no file
 * decodes, LoadImageTask downloads it, and its completion message triggers a reread.
 */
package vshow.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

import vshow.activity.CommTitleActivity;
import vshow.entity.User;
import vshow.task.LoadImageTask;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

/**
 * 个人信息
 */
public class UserInfoEdit extends CommTitleActivity
{
	/**
	 * Message code for a finished face download; it is passed to LoadImageTask and matched in
	 * handleMessage.
	 */
	private static int faceWhat = 0x18001;
	private TextView nameText = null;
	private TextView addressView = null;
	private ImageView sexIcon = null;
	private ImageView picView = null;

	private RelativeLayout picLayout = null;
	private RelativeLayout nameLayout = null;
	private RelativeLayout sexLayout = null;
	private RelativeLayout addressLayout = null;
	private UserInfoEditItem editItem = null;

	private User user = null;
	private boolean changed = false;
	private LoadImageTask imageTask = null;

	private Bitmap decodeUri(Uri selectedImage)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream inputStream = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		catch (FileNotFoundException e)
		{
			// A FileNotFoundException is printed and null is returned, so the caller sets a null
			// bitmap.
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 读取头像
	 */
	private boolean loadFace()
	{
		boolean result = false;
		String dir = BitmapFileUtils.createAppDir(this, "/face/");
		// The file name is the md5 of the full picUrl, in the same face dir that refreshInfo hands
		// to LoadImageTask, so a given URL always maps to one file.
		String filePath = dir + AppUtil.md5(user.picUrl);
		Bitmap face = BitmapFileUtils.decodeFile(filePath);
		if (face != null)
		{
			picView.setImageBitmap(face);
			result = true;
		}
		return result;
	}

	/**
	 * 刷新UI
	 */
	private void refreshInfo()
	{
		// With no user there is nothing to show, so the screen returns at once; goBack then
		// finishes it.
		if (user == null)
		{
			goBack();
			return;
		}
		nameText.setText(user.nickname);

		// 地址
		if (user.provinceName != null)
		{
			String ddr = user.provinceName;
			// Example: province A with city A shows "A"; province A with city B shows "A B"; a
			// null city shows only the province.
			if (user.cityName != null && !user.cityName.equals(ddr))
				ddr += " " + user.cityName;
			addressView.setText(ddr);
		}

		// 性别
		if (user.sex != null && user.sex.equals("女"))
		{
			sexIcon.setImageResource(2130837584);
		}
		else
		{
			sexIcon.setImageResource(2130837536);
		}

		// 下载个人头像
		if (user.picUrl != null && user.picUrl.length() > 0)
		{
			String lowerUrl = user.picUrl.toLowerCase();
			if (lowerUrl.indexOf("http://") != -1 || lowerUrl.indexOf("https://") != -1)
			{
				// A download starts only when no cached file decodes.
				if (!loadFace())
				{
					String dir = BitmapFileUtils.createAppDir(this, "/face/");
					imageTask = new LoadImageTask(handler, user.picUrl, dir, faceWhat);
					imageTask.execute();
				}
			}
			else
			{
				picView.setImageBitmap(decodeUri(Uri.parse(user.picUrl)));
			}
		}
	}

	@Override
	protected final void goBack()
	{
		// The possibly edited user is returned only after a change message has arrived; otherwise
		// no result is set here.
		if (changed)
		{
			Intent dataIntent = new Intent();
			dataIntent.putExtra("user", user);
			setResult(Activity.RESULT_OK, dataIntent);
		}
		finish();
	}

	@Override
	protected final void handleMessage(Message msg)
	{
		if (msg.what == 36871)
		{
			refreshInfo();
			changed = true;
		}
		else if (msg.what == faceWhat)
		{
			loadFace();
		}
		// Every message, including 36871 and faceWhat, is also passed on to the current edit item.
		if (editItem != null)
			editItem.handleMessage(msg);
	}

	@Override
	protected final void onLeftButtonClick(View v)
	{
		switch (v.getId())
		{
			case R.id.userinfo_layout_pic:
			case R.id.userinfo_layout_name:
			case R.id.userinfo_layout_sex:
			case R.id.userinfo_layout_ddr:
			{
				int itemId = v.getId();
				// The previous item is dropped before the new one replaces it, so only one edit
				// item is ever held.
				if (editItem != null)
				{
					editItem = null;
					System.gc();
				}
				switch (itemId)
				{
					case R.id.userinfo_layout_pic:
					{
						editItem = new PictureEditItem(this, user, itemId);
					}
						break;
					case R.id.userinfo_layout_name:
					{
						editItem = new NameEditItem(this, user, itemId);
					}
						break;
					case R.id.userinfo_layout_sex:
					{
						editItem = new SexEditItem(this, user, itemId);
					}
						break;
					case R.id.userinfo_layout_ddr:
					{
						editItem = new CityEditItem(this, user, itemId);
					}
						break;
					default:
						return;
				}
				if (editItem != null)
					editItem.initItem();
			}
				break;
			default:
			{
				super.onLeftButtonClick(v);
			}
				break;
		}

	}

	/**
	 * 绑定主要UI
	 */
	@Override
	protected final void initViews()
	{
		nameText = (TextView) findViewById(R.id.userinfo_name);
		addressView = (TextView) findViewById(R.id.userinfo_ddr);
		sexIcon = (ImageView) findViewById(R.id.userinfo_sex);
		picView = (ImageView) findViewById(R.id.userinfo_pic);
		picLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_pic);
		nameLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_name);
		sexLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_sex);
		addressLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_ddr);
		super.initViews();
	}

	@Override
	protected final void initListeners()
	{
		super.initListeners();
		View views[] =
		{ picLayout, nameLayout, sexLayout, addressLayout };
		// The four rows get the shared click and touch listeners; their ids are the ones
		// onLeftButtonClick turns into edit items.
		setClickListeners(views);
		setTouchListeners(views);
	}

	public final Handler getHandler()
	{
		return handler;
	}

	@Override
	public void finish()
	{
		// After finish, getHandler returns null and no edit item remains to receive forwarded
		// messages.
		editItem = null;
		handler = null;
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				// Only these four request codes with RESULT_OK are forwarded, wrapped in a Message
				// whose what is the request code and whose obj is the result Intent.
				case 36864:
				case 36865:
				case 36866:
				case 36867:
				{
					if (editItem != null)
					{
						Message msg = new Message();
						msg.what = requestCode;
						msg.obj = data;
						editItem.handleMessage(msg);
					}
				}
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		title = "我的设置";
		setContentView(R.layout.ac_userinfoedit);
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		if (data != null)
		{
			Serializable object = data.getSerializable("user");
			if (object != null)
			{
				user = (User) object;
			}
		}
		// If the extra is absent or holds no user, refreshInfo calls goBack and the screen closes.
		refreshInfo();
		initHandler();
	}
}
