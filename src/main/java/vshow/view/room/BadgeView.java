/*
 * Draws a round count badge: a filled circle of the given radius with the count in white text on
 * it, shown as "9+" for any count above 9.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import vshow.config.TextRun;

public final class BadgeView extends View {
    private int radius = 3;

    private String colorHex = "#1f92ff";

    private int count = 0;

    public BadgeView(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    /**
     * postInvalidate queues the redraw, so the count may be set from a thread other than the UI
     * thread.
     */
    public final void setCount(int count) {
        this.count = count;
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        } else {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor(this.colorHex));
            // Centring at (radius, radius) keeps the circle inside the square from the origin to 2
            // × radius.
            canvas.drawCircle((float) radius, (float) radius, (float) radius,
                    paint);
            TextRun run = new TextRun();
            run.color = "#FFFFFF";
            run.textSize = RoomController.scale(12);
            // Zero and negative counts are drawn as their digits too, for example "0" or "-1".
            if (count <= 9) {
                run.text = "" + count;
            } else {
                run.text = "9+";
            }
            paint.setColor(Color.parseColor(run.color));
            paint.setTextSize(run.textSize);
            // A lone "1" is moved further left by a quarter of its width plus left bound: with
            // radius 10, width 8 and left 0, the x is (20 - 8) / 2 = 6, and 6 - 8 / 4 = 4 for a
            // count of 1.
            if (count == 1) {
                canvas.drawText(
                    run.text,
                    (((radius << 1) - run.getBounds().width() - run.getBounds().left) / 2 -
                     ((run.getBounds().width() + run.getBounds().left) / 4)),
                        ((radius << 1) - run.getBounds().height()) / 2 -
                        run.getBounds().top, paint);
            } else {
                // The y is a baseline: a bounds height of 10 and top of -10 give (20 - 10) / 2 +
                // 10 = 15, which centres the glyphs vertically in the circle.
                canvas.drawText(
                    run.text,
                    ((radius << 1) - run.getBounds().width() - run.getBounds().left) / 2,
                        ((radius << 1) - run.getBounds().height()) / 2 -
                        run.getBounds().top, paint);
            }
            return;
        }

    }
}
