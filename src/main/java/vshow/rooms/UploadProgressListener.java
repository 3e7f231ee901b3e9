/*
 * Forwards upload progress scaled by 99/100. An input of 100 posts 0x186b with the value 99 and
 * text showing 99.0%.
 */
package vshow.rooms;

import vshow.callback2.FloatCallback;

final class UploadProgressListener implements FloatCallback {
    private UploadTask task;

    UploadProgressListener(UploadTask uploadTask) {
        this.task = uploadTask;
    }

    @Override
    public final void onValue(float f) {
        f = (f * 99.0f) / 100.0f;
        this.task.fragment.postMessage(0x186b, (int) f, String.format("正上传相片...%.1f%s", new Object[]{Float.valueOf(f), "%"}));
    }
}
