/*
 * Edits the user's city. buildView opens the province/city picker with request code 36867, and
 * handleMessage takes the picked names and ids from a message with that same code, stores them in
 * the user and submits them.
 */
package vshow.activity.user;

import android.content.Intent;
import android.os.Message;

import vshow.entity.User;

/** 城市选择资料项 */
public final class CityEditItem extends UserInfoEditItem{

	/** 构造城市选择项
	 * @param editor 外部容器
	 * @param userInfo 用户信息
	 * @param type 资料项类型
	 */
	public CityEditItem(UserInfoEdit editor, User userInfo, int type) {
		super(editor, userInfo, type);
	}
	
	/** 本地城市数据获取结果 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 36867 && msg.obj != null) {
			Intent it = (Intent) msg.obj;
			// Submits only when the city id or the province id changed. parseInt throws
			// NumberFormatException if the 'id' or 'pid' extra is absent or not numeric.
			if ((Integer.parseInt(it.getStringExtra("id")) != userInfo.cityId)
					|| userInfo.proId != Integer.parseInt(it.getStringExtra("pid"))) {
				userInfo.provinceName = it.getStringExtra("pro");
				userInfo.proId = Integer.parseInt(it.getStringExtra("pid"));
				userInfo.cityName = it.getStringExtra("city");
				userInfo.cityId = Integer.parseInt(it.getStringExtra("id"));
				startSubmit();
			}
		} else {
			// Any other code goes to the base handler, which shows the submit result or saves the
			// user.
			super.handleMessage(msg);
		}
	}
	
	@Override
	protected final void buildView() {
		Intent intent = new Intent(editor, Province_City_Select.class);
		editor.startActivityForResult(intent, 36867);
	}
}
