/*
 * Edits the nickname in a dialog. buildView fills a text field with the current name, and
 * onConfirm checks the trimmed text by its GB2312 byte length before storing it in the user and
 * submitting it.
 */
package vshow.activity.user;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.zalveren.vshow.R;

import java.io.UnsupportedEncodingException;

import vshow.entity.User;
import vshow.util.UiUtil;

/** 昵称资料项*/
public final class NameEditItem extends UserInfoEditItem {
	private EditText nameField = null;

	/** 构造昵称项
	 * @param editor 外部容器
	 * @param userInfo 用户信息
	 * @param type 资料项类型
	 */
	public NameEditItem(UserInfoEdit editor, User userInfo, int type) {
		super(editor, userInfo, type);
	}
	
	/** 昵称检查 */
	@Override
	protected final void onConfirm() {
		String nickname =  nameField.getText().toString().trim();
		if (nickname.length() == 0) {
			UiUtil.showLongToast(editor, "呢称不能为空");
		} else {
			try {
				// Length is counted in GB2312 bytes, where a Chinese character takes two bytes and
				// an ASCII character one. 'ab' is 2 bytes and is rejected, two Chinese characters
				// give 4 bytes and pass, and six give 12 bytes, which is too long.
				byte[] gbarray = nickname.getBytes("gb2312");
				 if (gbarray.length > 10) {
					 UiUtil.showLongToast(editor, "呢称长度应为3-10个字符,中文算两个字符");
				 } else if (gbarray.length > 2) {
					 // An unchanged name is neither submitted nor reported.
					 if(!userInfo.nickname.equals(nickname)) {
						 userInfo.nickname = nickname;
						 startSubmit();
					 }
				 } else {
					 UiUtil.showLongToast(editor, "呢称不能小于3个字符");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected final void buildView() {
		View v = inflateItem(R.id.userinfoedit_name);
		nameField = (EditText) v.findViewById(R.id.userinfoedit_nametext);
		nameField.setText(userInfo.nickname);
		nameField.setSelectAllOnFocus(true);
		
		// The filter caps characters, not bytes, so ten Chinese characters get past it and are
		// then rejected by the 10-byte check in onConfirm.
		InputFilter[] filters = {new InputFilter.LengthFilter(10)};
		nameField.setFilters(filters);
	
		showDialog("设置昵称", v, true, true);
	}
}
