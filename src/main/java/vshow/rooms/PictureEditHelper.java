/*
 * Drives the editable own-profile panel, adding management of the user's photo album strip to the
 * inherited profile loading. Fetched photos are reversed, and a placeholder entry with id -1 is
 * appended that acts as the add button. Taking or picking a photo starts an activity through the
 * fragment, which turns the result into a message carrying the request code. dispatchMessage then
 * rotates the image upright by its EXIF orientation, writes it as JPEG to picturePath and starts
 * an upload task. The upload's progress and result come back as messages. A long press opens a
 * view/delete menu, and deletion runs a background task that reports back through message 6248.
 */
package vshow.rooms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vshow.activity.user.UserInfoEdit;
import vshow.activity.user.UserInfoPanel;
import vshow.adapter.PictureAdapter;
import vshow.adapter.PictureViewHolder;
import vshow.entity.BannerInfo;
import vshow.entity.User;
import vshow.entity.UserStats;
import vshow.exception.NetworkException;
import vshow.global.MyApplication;
import vshow.login.UserSession;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;
import vshow.util.UiUtil;

final class PictureEditHelper extends UserInfoPanel implements AdapterView.OnItemLongClickListener {

    private UserInfoFragment fragment;
    private Button editButton = null;
    private ProgressBar progressBar = null;
    private AlertDialog pictureDialog = null;
    private TextView progressText = null;
    /**
     * Target file for camera output and for normalised uploads; refreshFace gives it a new name
     * when the old file cannot be deleted.
     */
    String picturePath = null;
    private Uri pictureUri = null;
    private SharedPreferences preferences = null;
    /**
     * Preference key that stays true until the empty-album hint has been shown once.
     */
    private String showPictureKey = "SHOW_USER_PICTURE_ADD_KEY";
    /**
     * Album shown in the strip; once showPictures has run, its last element is the add
     * placeholder.
     */
    private List<BannerInfo> pictures = new ArrayList<BannerInfo>();

    PictureEditHelper(UserInfoFragment fragment, Activity activity, Handler handler) {
        super(activity, handler);
        this.fragment = fragment;
        // userInfo comes from the session before anything else, so every later fetch uses the
        // logged-in user's idx and sign.
        userInfo = UserSession.getInstance().getUser();
        refreshFace();
        preferences = super.activity.getSharedPreferences(MyApplication.configName
                , Context.MODE_PRIVATE);
    }

    /**
     * Inflates the shared picture layout and reveals only the section resId; each menu or progress
     * view is a different section of item_picture_edit.
     */
    private View createPictureView(int resId) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_picture_edit, null);
        view.findViewById(resId).setVisibility(View.VISIBLE);
        return view.getRootView();
    }

    /**
     * Each call replaces pictureDialog with a new dialog, so later cancel calls act on the most
     * recently shown one.
     */
    private void showPictureDialog(String title, View view, boolean showCancel) {
        pictureDialog = new AlertDialog.Builder(activity).create();
        if (title != null) {
            pictureDialog.setTitle(title);
        }
        if (showCancel) {
            pictureDialog.setButton2("取消", new CancelDialogClickListener());
        }
        if (view != null) {
            pictureDialog.setView(view);
        }
        pictureDialog.show();
    }

    /**
     * Decodes filePath in RGB_565, rotates the bitmap upright according to EXIF, then writes it as
     * JPEG to picturePath; returns false when decoding yields null. Example: ORIENTATION_ROTATE_90
     * gives degree 90 and a copy rotated by 90 degrees.
     */
    private boolean savePictureFile(String filePath) {
        Bitmap bp;
        bp = BitmapFileUtils.decodeFileWithConfig(filePath, Bitmap.Config.RGB_565);
        if (bp != null) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                int oritentation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                int degree = 0;
                switch (oritentation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                }
                // A normal or missing orientation leaves degree at 0 and skips making a rotated
                // copy.
                if (degree > 0) {
                    Matrix m = new Matrix();
                    m.setRotate(degree);
                    Bitmap newBp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), m, true);
                    if (newBp != null) {
                        bp = newBp;
                    }
                }
            } catch (IOException e) {
            }
            // The old file is deleted before writing; in the camera case filePath is picturePath
            // itself, which is safe here because the bitmap is already decoded in memory.
            deleteTempFile();
            return BitmapFileUtils.saveBitmapAs(bp, picturePath, Bitmap.CompressFormat.JPEG);
        }
        return false;
    }

    /**
     * Builds picturePath as the app's picture/big directory plus the calling thread's CPU time in
     * milliseconds and _pic.jpg, then clears any existing file of that name.
     */
    private void refreshFace() {
        picturePath = BitmapFileUtils.createAppDir(activity, "/picture/big/");
        picturePath += (SystemClock.currentThreadTimeMillis() + "_pic.jpg");
        pictureUri = Uri.parse("file://" + picturePath);
        deleteTempFile();
    }

    /**
     * If an existing file cannot be deleted, refreshFace picks a new name, so picturePath moves to
     * another file; all exceptions are ignored.
     */
    final void deleteTempFile() {
        try {
            File tempFile = new File(picturePath);
            if (tempFile.exists()) {
                if (!tempFile.delete()) {
                    refreshFace();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The camera and gallery entries get their click and touch handling from the fragment, whose
     * onViewClicked forwards clicks back to this class.
     */
    private void showAddPictureMenu() {
        View view = createPictureView(R.id.picture_add);
        View cameraView = view.findViewById(R.id.picture_camera_pic);
        View chooseView = view.findViewById(R.id.picture_choose_pic);
        fragment.setClickListeners(new View[]{cameraView, chooseView});
        fragment.setTouchListeners(new View[]{cameraView, chooseView});
        showPictureDialog("添加照片", view, true);
    }

    /**
     * Uploads only when savePictureFile produced a non-empty file. The progress dialog is made
     * non-cancelable, so it closes only through message 6251 at 100, message 6252 or showError.
     */
    private void uploadPicture() {
        File picFile;
        picFile = new File(picturePath);
        if (picFile.exists() && picFile.length() > 0) {
            View pictureUpdate = createPictureView(R.id.picture_pic_update);
            progressBar = (ProgressBar) pictureUpdate.findViewById(R.id.picture_upprogress);
            progressText = (TextView) pictureUpdate.findViewById(R.id.picture_uptext);
            showPictureDialog("上传相片", pictureUpdate, false);
            pictureDialog.setCancelable(false);
            runInThread(new UploadTask(this));
        }
    }

    /**
     * Makes the edit button visible, since this panel shows the user's own profile, and registers
     * long-press handling on the strip.
     */
    @Override
    public final void bindViews() {
        super.bindViews();
        View rootView = fragment.getView();
        editButton = (Button) rootView.findViewById(R.id.userinf_edit);
        editButton.setVisibility(View.VISIBLE);
        picturesList.setOnItemLongClickListener(this);
    }

    /**
     * Handles the message codes used by this panel and passes any other code to UserInfoPanel.
     * Request codes 6249, 6250 and 36868 arrive here because UserInfoFragment.onActivityResult
     * forwards RESULT_OK results as messages under their request code.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        String serverPath;
        BannerInfo picture;
        User info;
        DisplayMetrics display;
        int remaining;
        Cursor cursor;
        Object objData = msg.obj;
        Intent data;

        switch (msg.what) {
            // 上传进度
            case 6251:
                if (progressText != null) {
                    if (msg.obj != null) {
                        progressText.setText(msg.obj.toString());
                    }
                }
                if (progressBar != null) {
                    progressBar.setProgress(msg.arg1);
                }
                // arg1 carries the upload percentage, and reaching 100 closes the progress dialog.
                if (msg.arg1 == 100) {
                    pictureDialog.cancel();
                }
                break;
            // 上传完成
            case 6252:
                if (msg.obj != null) {
                    picture = (BannerInfo) msg.obj;
                    if (picture != null) {
                        // A returned entry with id 0 is reported to the user as an account without
                        // a weibo, and nothing is added.
                        if (picture.id == 0) {
                            UiUtil.showToast(activity, "您的账号还没有开通微博!");
                        } else {
                            // Inserting at size minus one keeps the placeholder last: with [a, b,
                            // +] the new photo goes to index 2, giving [a, b, new, +].
                            pictures.add(pictures.size() - 1, picture);
                            bindPictures();
                        }
                    }
                }
                if (pictureDialog != null) {
                    pictureDialog.cancel();
                }
                break;
            // 删除完成
            case 6248:
                if (pictures != null) {
                    // arg1 is used as the list index to remove, and the list is rebound afterwards
                    // so the adapter reflects the removal.
                    pictures.remove(msg.arg1);
                    bindPictures();
                }
                UiUtil.showToast(activity, "删除成功!");
                break;
            // 调整相片列表的滚动范围
            case 6253:
                display = AppUtil.getDisplayMetrics(fragment.home);
                int listWidth = picturesList.getWidth();
                // The content width is scaleRound(95, density) per adapter item times the item
                // count, minus the visible width. Example: 190 pixels per item, 6 items and a
                // 1000-pixel list give 140, which is passed to picturesList; zero or less leaves
                // it unchanged.
                remaining = ApiUtils.scaleRound(95.0F, display.density)
                        * pictureAdapter.getCount() - listWidth;
                if (remaining > 0) {
                    picturesList.a(remaining);
                    picturesList.b(remaining);
                }
                break;
            // 从相册选择返回
            case 6250:
                data = (Intent) msg.obj;
                if (data != null) {
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        // The picked URI is resolved to a file path through the MediaStore DATA
                        // column. The chosen file is only read; the normalised copy in picturePath
                        // is what gets uploaded.
                        cursor = activity.getContentResolver().query(originalUri
                                , null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                serverPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                if (new File(serverPath).exists()) {
                                    if (savePictureFile(serverPath)) {
                                    	uploadPicture();
                                    }
                                } else {
                                    UiUtil.showToast(activity
                                            , "您选择的相片不存在，被移动或删除了！");
                                }
                            }
                            // The cursor is closed whether or not it had a row.
                            cursor.close();
                        }
                    }
                }
                break;
            // 拍照返回
            case 6249:
                // The camera wrote straight to picturePath through EXTRA_OUTPUT, so that path is
                // both the source and the destination.
                if (savePictureFile(picturePath)) {
                	uploadPicture();
                }
                break;
            // 编辑资料返回
            case 36868:
                if (objData != null) {
                    // The edit screen returns the updated User under the extra key user; it is
                    // re-posted as message 6144 with arg1 0.
                    info = (User) ((Intent) objData).getSerializableExtra("user");
                    if (info != null) {
                        postMessage(6144, 0, info);
                    }
                }
                break;
            default:
                super.dispatchMessage(msg);
                break;
        }
    }

    /**
     * The edit button shares the follow button's listener, so its clicks also reach onViewClicked.
     */
    @Override
    public final void setFollowListener(View.OnClickListener listener) {
        super.setFollowListener(listener);
        editButton.setOnClickListener(listener);
    }

    /**
     * Receives clicks forwarded by UserInfoFragment. The camera and gallery cases close the add
     * menu and start an activity for result under 6249 or 6250, which returns to dispatchMessage.
     * The delete and view cases read the position that onItemLongClick stored as a tag.
     */
    protected final void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.comm_title_left_button:
            	fragment.home.toggleMenu();
            	break;
            case R.id.picture_camera_pic:
                pictureDialog.cancel();
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // EXTRA_OUTPUT makes the camera save its image to picturePath, which case 6249
                // then reads.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                fragment.startActivityForResult(intent, 6249);
                break;
            case R.id.picture_choose_pic:
                pictureDialog.cancel();
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , "image/*");
                fragment.startActivityForResult(intent, 6250);
                break;
            case R.id.picture_delete:
                pictureDialog.cancel();
                if (pictureAdapter != null) {
                    // The tag holds the position set in onItemLongClick; the adapter maps it to
                    // the server id that DeleteTask deletes.
                    int position = Integer.parseInt(view.getTag().toString());
                    long pictureId = pictureAdapter.getItemId(position);
                    runInThread(new DeleteTask(this, pictureId, position));
                }
                break;
            case R.id.picture_view:
                pictureDialog.cancel();
                if (pictureAdapter != null) {
                    pictureAdapter.showPicture(Integer.parseInt(view.getTag().toString()));
                }
                break;
            case R.id.userinf_edit:
                intent = new Intent(fragment.home, UserInfoEdit.class);
                intent.putExtra("user", userInfo);
                fragment.startActivityForResult(intent, 36868);
                break;
            case R.id.picture_img:
                showAddPictureMenu();
                break;
            case R.id.userinf_but:
                fragment.home.selectMenuItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty-album hint once, then reverses the fetched list and appends the placeholder
     * with id -1. Example: [p1, p2, p3] becomes [p3, p2, p1, +]. When bannerInfoList is null the
     * current pictures list is kept.
     */
    @Override
    protected final void showPictures(List<BannerInfo> bannerInfoList) {
        // The hint appears only while the key is still true, the album is empty and the fragment
        // is attached; it is then switched off for good.
        if (preferences.getBoolean(showPictureKey, true)) {
            if (bannerInfoList != null && bannerInfoList.size() > 0) {
            } else {
                if (fragment.getActivity() != null) {
                    UiUtil.showToast(fragment.getActivity(), "您还没有分享过相片，点击+分享照片吧！");
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean(showPictureKey, false);
                    edit.commit();
                }
            }
        }
        messageLayout.setVisibility(View.GONE);
        if (bannerInfoList != null) {
            List<BannerInfo> list = new ArrayList<BannerInfo>();
            for (int i = bannerInfoList.size() - 1; i >= 0; i--) {
                list.add(bannerInfoList.get(i));
            }
            bannerInfoList = list;
        }
        if (bannerInfoList != null) {
            pictures = bannerInfoList;
        }
        BannerInfo banner = new BannerInfo();
        banner.id = -1L;
        pictures.add(pictures.size(), banner);
        bindPictures();
    }

    /**
     * The loaded user keeps the locally held sign. For resultType 1, the session user's nickname
     * and ownerBill are set from userInfo and saved before the base class handles the result.
     */
    @Override
    protected final void onUserLoaded(User info, int resultType) {
        if (info != null) {
            info.sign = userInfo.sign;
            if (resultType == 1) {
                UserSession.getInstance().getUser().nickname = userInfo.nickname;
                UserSession.getInstance().getUser().ownerBill = userInfo.ownerBill;
                UserSession.getInstance().saveUser(UserSession.getInstance().getUser());
            }
        }
        super.onUserLoaded(info, resultType);
    }

    /**
     * Builds a new adapter over the whole list each time, then posts 6253 so the scroll range is
     * recomputed for the new count.
     */
    @Override
    protected final void bindPictures() {
        pictureAdapter = new PictureAdapter(activity, pictures);
        picturesList.bindAdapter(pictureAdapter);
        postMessage(6253, null);
    }

    /**
     * Cancelling and clearing pictureDialog here keeps a failed upload from leaving the
     * non-cancelable progress dialog on screen.
     */
    @Override
    protected final void showError(Message msg) {
        if (pictureDialog != null) {
            pictureDialog.cancel();
            pictureDialog = null;
        }
        super.showError(msg);
    }

    @Override
    public final void load() {
        // The session user's existing data is bound first, so the panel shows something before the
        // inherited load fetches fresh data.
        bindUserInfo();
        super.load();
    }

    @Override
    protected final User fetchUser() throws NetworkException {
        // Uses the idx and sign of the session user captured in the constructor.
        return ApiUtils.getMemberInfo(userInfo.idx, userInfo.sign);
    }

    @Override
    protected final List<BannerInfo> fetchPictures() throws NetworkException {
        return ApiUtils.getAlbumList(userInfo.idx);
    }

    /**
     * Shows the balance both in the panel and in the menu's cash text. It also writes ownerBill
     * back into the saved session user, so other screens read the same figure.
     */
    @Override
    protected final void onInfoBound() {
        titleView.setText(R.string.user_info_money);
        followButton.setText(R.string.pay_string);
        vTextView.setText(userInfo.ownerBill + "秀币");
		fragment.cashText.setText(userInfo.ownerBill + "秀币");
		User temp = UserSession.getInstance().getUser();
		temp.ownerBill = userInfo.ownerBill;
		UserSession.getInstance().saveUser(temp);
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected final UserStats fetchStats() throws NetworkException {
        return ApiUtils.getWeiboCount(userInfo.idx);
    }

    /**
     * The last position is the add placeholder: with 4 items, position 3 opens the add menu and
     * positions 0 to 2 open that photo.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        if (pictureAdapter != null) {
            if (pictureAdapter.getCount() == i + 1) {
                showAddPictureMenu();
            } else {
                pictureAdapter.showPicture(i);
            }
        }
    }

    /**
     * The placeholder is ignored; for any other item, the holder's position is stored as a tag on
     * both menu entries for onViewClicked. Returning true consumes the long press, so no item
     * click follows it.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
        if (pictureAdapter != null) {
            if (pictureAdapter.getCount() != i + 1) {
                PictureViewHolder holder = (PictureViewHolder) view.getTag();
                if (holder != null) {
                    int index = holder.getPosition();
                    View pictureDelete = createPictureView(R.id.picture_edit);
                    View deleteView = pictureDelete.findViewById(R.id.picture_delete);
                    View viewView = pictureDelete.findViewById(R.id.picture_view);
                    fragment.setClickListeners(new View[]{deleteView, viewView});
                    fragment.setTouchListeners(new View[]{deleteView, viewView});
                    deleteView.setTag(index);
                    viewView.setTag(index);
                    showPictureDialog("照片操作", pictureDelete, true);
                }
            }
        }
        return true;
    }
}
