/*
 * AsyncTask that reads or changes whether the user follows a target user and shows that state on a
 * TextView. execute takes one Integer action code: GET_ATTENTION_STATUS queries the server,
 * EXECUTE_ATTENTION toggles and returns the server's description for a toast, and
 * EXECUTE_ATTENTION1 follows only when not already following. Requests from all instances run one
 * at a time on a static lock, and m_IsRelation is set from the response code and then from phrases
 * in the description.
 */
package vshow.task;

import android.os.AsyncTask;
import android.widget.TextView;

import com.api.util.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.User;
import vshow.exception.NetworkException;
import vshow.util.RelationBroadcaster;
import vshow.util.UiUtil;

public class ExecuteRelationTask extends AsyncTask {
	// 请求参数索引定义
	public static final int GET_ATTENTION_STATUS = 0x010001;
	public static final int EXECUTE_ATTENTION = 0x010002;
	public static final int EXECUTE_ATTENTION1 = 0x010003;

	/**
	 * Index 0 (follow) is shown when not following, index 1 (unfollow) when following.
	 */
	public static String[] TAG_TEXT = { "关注 ", "取消关注" };

	private static Object m_objLock = new Object();

	private User m_User = null;
	private long m_Targetidx = 0;
	private volatile boolean m_IsRelation = false;
	private TextView m_TextView = null;

	public ExecuteRelationTask(User user, long targetidx, boolean isRelation, TextView textView3) {
		this.m_User = user;
		this.m_Targetidx = targetidx;
		this.m_TextView = textView3;
		this.m_IsRelation = isRelation;
		// Only the following state is drawn here; onPreExecute draws either state before the
		// request.
		if (this.m_IsRelation)
			updateText();
	}

	private void updateText() {
		if (this.m_TextView != null) {
			if (this.m_IsRelation) {
				this.m_TextView.setText(TAG_TEXT[1]);
			} else {
				this.m_TextView.setText(TAG_TEXT[0]);
			}
			this.m_TextView.requestLayout();
		}
	}

	private String toggleRelation() {
		try {
			JSONObject json = ApiUtils.createWeibo(m_User.idx, m_User.sign, m_Targetidx,
					this.m_IsRelation ? 2 : 1);
			if (json != null) {
				if (json.getInt("code") == 1) {
					// Code 1 flips the local state and broadcasts the new state for the target
					// through RelationBroadcaster.
					this.m_IsRelation = !this.m_IsRelation;
					new RelationBroadcaster(this.m_TextView.getContext()).sendRelation(m_Targetidx, m_IsRelation);
				}
				String description = json.getString("descripe");
				// The description can still override the state: a phrase saying the user is
				// already a senior fan sets it true, one saying not yet a fan sets it false.
				if (description.indexOf("是他的高级粉丝") >= 0) {
					m_IsRelation = true;
				} else {
					if (description.indexOf("还不是他的粉丝") >= 0) {
						m_IsRelation = false;
					}
				}
				return json.getString("descripe");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NetworkException ex) {
			// A network failure returns its message, which onPostExecute shows as a toast.
			return ex.getMessage();
		}
		return null;
	}

	public final void setRelation(boolean isRelation) {
		synchronized (this) {
			m_IsRelation = isRelation;
			updateText();
		}
	}

	public final boolean isRelation() {
		synchronized (this) {
			return m_IsRelation;
		}
	}

	@Override
	protected void onPreExecute() {
		updateText();
	}

	private String doRequest(Integer... params) {
		// Without a target, a user or a view nothing is requested and no toast appears.
		if (this.m_Targetidx == 0 || this.m_User == null || this.m_TextView == null) {
			return null;
		}
		synchronized (m_objLock) {
			switch (params[0]) {
			case GET_ATTENTION_STATUS:
				try {
					// A failed query keeps the previous state.
					this.m_IsRelation = ApiUtils.isFan(m_User.idx, m_User.sign, this.m_Targetidx);
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				break;
			case EXECUTE_ATTENTION:
				return toggleRelation();
			case EXECUTE_ATTENTION1:
				if (!m_IsRelation) {
					// The description is discarded, so this action shows no toast.
					toggleRelation();
				}
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object data) {
		String message = (String) data;
		// Runs on the UI thread after the request and redraws the label from the final state.
		updateText();
		if (message != null) {
			UiUtil.showToast(this.m_TextView.getContext(), message);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doRequest((Integer[]) params);
	}
}
