/*
 * UI helpers: choosing a bitmap loader, holding an application context, counting CPUs, and showing
 * toasts and alert dialogs. Every toast and dialog method locks UiUtil.class, so only one builds
 * and shows its widget at a time. The toast methods log through ApiUtils.logVerbose first.
 */
package vshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.io.File;

public final class UiUtil {
    /**
     * Null until setAppContext is called; getAppContext returns whatever was stored last.
     */
    private static Context appContext;

    // Counts the cpu entries under /sys/devices/system/cpu/, 1 if that fails
    public static int getCpuCount() {
        int NumCPU = 1;
        try {
            // listFiles returns null when the directory can't be read, and the resulting exception
            // yields the default of 1.
            return new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter()).length;
        } catch (Exception e) {
            return NumCPU;
        }
    }

    public static BitmapLoader createBitmapLoader(BitmapLoaderType enumType, int maxWidth, int maxHeight) {
        // A null type throws here; DEF_BITMAPLOADER falls to default and ignores the size
        // arguments.
        switch (enumType) {
            case MIN_BITMAPLOADER:
                return new MinBitmapLoader(maxWidth, maxHeight);
            case FITXY_BITMAPLOADER:
                return new FitXYBitmapLoader(maxWidth, maxHeight);
            default:
                return new DefaultBitmapLoader();
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized void showToast(Context context, int res) {
        synchronized (UiUtil.class) {
            ApiUtils.logVerbose("显示提示toast---" + res);
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
        }
    }

    public static synchronized void showToast(Context context, String res) {
        synchronized (UiUtil.class) {
            ApiUtils.logVerbose("显示提示toast---" + res);
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
        }
    }

    public static synchronized void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        synchronized (UiUtil.class) {
            // The positive button shows R.string.ok and runs listener; the negative shows
            // R.string.cancel with DialogCancelClickListener.
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, new DialogCancelClickListener()).show();
        }
    }

    public static synchronized void showDialog(Context context, String title, String message, DialogInterface.OnClickListener cancel, int confirmResId, DialogInterface.OnClickListener confirm) {
        synchronized (UiUtil.class) {
            // The cancel label and listener sit in the positive slot and the confirm label and
            // listener in the negative slot.
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.cancel, cancel).setNegativeButton(confirmResId, confirm).show();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized void showLongToast(Context context, int res) {
        synchronized (UiUtil.class) {
            ApiUtils.logVerbose("显示提示toast-Long--" + res);
            Toast.makeText(context, res, Toast.LENGTH_LONG).show();
        }
    }

    public static synchronized void showLongToast(Context context, String res) {
        synchronized (UiUtil.class) {
            ApiUtils.logVerbose("显示提示toast-Long--" + res);
            Toast.makeText(context, res, Toast.LENGTH_LONG).show();
        }
    }

    public static synchronized void showNonCancelableDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        synchronized (UiUtil.class) {
            // setCancelable(false) applies to the dialog returned by show, so back presses and
            // outside touches don't close it and only the ok button does.
            new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(R.string.ok, listener).show().setCancelable(false);
        }
    }
}
