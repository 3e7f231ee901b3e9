/*
 * Edits the user's sex with two radio buttons in a dialog that has confirm and cancel buttons.
 * onConfirm maps the checked button to '男' or '女' and submits the value only when it changed.
 */
package vshow.activity.user;

import android.view.View;
import android.widget.RadioButton;

import com.zalveren.vshow.R;

import vshow.entity.User;

/** 性别资料项*/
public final class SexEditItem extends UserInfoEditItem {
	RadioButton boyRadio = null;
	RadioButton girlRadio = null;

	/** 构造性别选择项
	 * @param editor 外部容器
	 * @param userInfo 用户信息
	 * @param type 资料项类型
	 */
	public SexEditItem(UserInfoEdit editor, User userInfo, int type) {
		super(editor, userInfo, type);
	}
	
	@Override
	protected final void onConfirm() {
		String sex;
		// Any state other than the boy button being checked counts as '女'.
		if (boyRadio.isChecked()) {
			sex = "男";
		} else {
			sex = "女";
		}
		if(!sex.equals(userInfo.sex)) {
			userInfo.sex = sex;
			startSubmit();
		}
	}
	
	@Override
	protected final void buildView() {
		View v = inflateItem(R.id.userinfoedit_sex);
		boyRadio = (RadioButton) v.findViewById(R.id.userinfoedit_boy_radio);
		girlRadio = (RadioButton) v.findViewById(R.id.userinfoedit_girl_radio);
		// A null or unrecognised value preselects the boy button. Confirming at once for a user
		// with no sex set therefore stores '男' and submits it.
		if (userInfo.sex != null && userInfo.sex.equals("女"))
			girlRadio.setChecked(true);
		else
			boyRadio.setChecked(true);
		
		SexClickListener clickListener = new SexClickListener(this);
		boyRadio.setOnClickListener(clickListener);
		girlRadio.setOnClickListener(clickListener);

		showDialog("设置性别", v, true, true);
	}
}
