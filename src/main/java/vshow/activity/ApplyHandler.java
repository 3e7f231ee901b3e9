/*
 * Drives the apply screen on the handler's looper from messages posted by worker threads and
 * callbacks. 33040 carries the submit reply JSON, 33042 to 33044 move a captured or picked photo
 * through cropping and saving, and 33045 and 33046 track and finish the upload. 33041, 33047 and
 * 33048 close the dialogs once an upload ends. The codes are shared with SubmitThread,
 * ApplyUploadCallback and the activity, so changing one side alone breaks the link.
 */
package vshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.api.util.ApiUtils;
import vshow.util.UiUtil;

final class ApplyHandler extends Handler
{
	private ApplyZhuBo applyActivity;
	
	ApplyHandler(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// String.valueOf turns a null message.obj into "null", which fails JSON parsing and lands in
		// the exception branch.
		String reply = String.valueOf(message.obj);
		switch(message.what)
		{
			case 33040:
			{
				// Defaults hold when a key is missing or JSON null: result 0 counts as failure and
				// msg stays empty, so a reply of {} shows "申请失败:" with nothing after it.
				int result = 0;
				String msg = "";
				try
				{
					JSONObject json = new JSONObject(reply);
					if(!json.isNull("result"))
					{
						result = json.getInt("result");
					}
					if(!json.isNull("msg"))
					{
						msg = json.getString("msg");
					}
					// The progress dialog is closed before either alert is shown.
					this.applyActivity.dismissUploadDialog();
					if(result == 1)
					{
						ApiUtils.showAlertDialog(this.applyActivity, "提示", "申请成功,等待后台审核！");
					}
					else
					{
						ApiUtils.showAlertDialog(this.applyActivity, "提示", "申请失败:" + msg);
					}
				}
				catch(JSONException e)
				{
					this.applyActivity.dismissUploadDialog();
					ApiUtils.showAlertDialog(this.applyActivity, "提示", "申请异常");
				}
				break;
			}
			case 33041:
			{
				if(this.applyActivity.pickDialog != null)
				{
					this.applyActivity.pickDialog.cancel();
				}
				this.applyActivity.loadLocalFace();
				this.applyActivity.dismissUploadDialog();
				this.applyActivity.hidePicDialog();
				break;
			}
			case 33042:
			{
				// The camera wrote its picture to capturePath, so that file is wrapped as a Uri
				// and handed to cropping.
				File photo = new File(this.applyActivity.capturePath);
				this.applyActivity.cropPhoto(Uri.fromFile(photo));
				break;
			}
			case 33043:
			{
				// obj must be the picker's result Intent; a null one is skipped without cropping.
				Intent intent = (Intent) message.obj;
				if(intent != null)
				{
					this.applyActivity.cropPhoto(intent.getData());
				}
				break;
			}
			case 33044:
			{
				// With no result data only a retry toast shows and no upload starts.
				if(message.obj == null)
				{
					UiUtil.showToast(this.applyActivity, "照片获取失败，请重试！");
					break;
				}
				try
				{
					Intent intent = (Intent) message.obj;
					if(intent != null && intent.getParcelableExtra("data") != null)
					{
						Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
						try
						{
							// The cropped bitmap overwrites capturePath as a quality-100 JPEG; a
							// write error is only logged, and the upload still starts.
							FileOutputStream out = new FileOutputStream(this.applyActivity.capturePath);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						this.applyActivity.showUploadProgress();
						this.applyActivity.startUploadThread();
					}
				}
				catch(Exception e)
				{
					// Any other failure goes straight to 33046 so the upload is wrapped up.
					this.applyActivity.handler.obtainMessage(33046).sendToTarget();
				}
				break;
			}
			case 33045:
			{
				int position = message.arg1;
				// Only a progress of exactly 100 finishes the upload via 33046; other values are
				// ignored here.
				if(position == 100)
				{
					this.applyActivity.handler.obtainMessage(33046).sendToTarget();
				}
				break;
			}
			case 33046:
			{
				this.applyActivity.finishUpload();
				break;
			}
			case 33047:
			{
				if(this.applyActivity.pickDialog != null)
				{
					this.applyActivity.pickDialog.cancel();
				}
				this.applyActivity.dismissUploadDialog();
				this.applyActivity.hidePicDialog();
				UiUtil.showToast(this.applyActivity, "上传头像失败，网络不给力，稍后重试！");
				break;
			}
			case 33048:
			{
				if(this.applyActivity.pickDialog != null) {
					this.applyActivity.pickDialog.cancel();
				}
				this.applyActivity.dismissUploadDialog();
				this.applyActivity.hidePicDialog();
				break;
			}
		}
	}
}
