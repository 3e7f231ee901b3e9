/*
 * Full-screen, 80%-opaque black overlay with a centred spinner and a fixed line of white text
 * below it. While it is attached, it takes every touch, so nothing beneath it or inside it reacts.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class LoadingOverlayView extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView loadingText;

    public LoadingOverlayView(Context context) {
        super(context);
        this.setLayoutParams(new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        LayoutParams params1 = new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params1);
        // RelativeLayout.BELOW positions by view id, so the spinner needs an id before the text's
        // rule can point at it. The value 1234 only needs to match getId below.
        progressBar.setId(1234);
        addView(progressBar);
        loadingText = new TextView(context);
        LayoutParams params2 = new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.BELOW, progressBar.getId());
        loadingText.setLayoutParams(params2);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(14F);
        loadingText.setText("\u6b63\u5728\u83b7\u53d6\u623f\u95f4\u4fe1\u606f...");
        addView(loadingText);
        setBackgroundColor(Color.parseColor("#cc000000"));
    }

    /**
     * Returning true without calling super consumes every touch before any child or listener sees
     * it. onTouchEvent below is then never reached through normal dispatch.
     */
    public final boolean dispatchTouchEvent(MotionEvent motionevent) {
        return true;
    }

    public final boolean onTouchEvent(MotionEvent motionevent) {
        return true;
    }
}
