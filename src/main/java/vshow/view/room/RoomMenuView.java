/*
 * White, vertical room menu panel, as wide as the screen and h pixels tall. It holds two rows of
 * icon-over-label items built by createMenuItem. The top row gets four items (fans rank, gift
 * rank, album, share) and the bottom row gets the gift-effect item. Each item has its own click
 * listener, which reads RoomController.instance only when tapped. The constructor itself needs
 * RoomController.instance for the metrics used in item margins. clearMenu empties the panel.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

public final class RoomMenuView extends LinearLayout {    
    private LinearLayout topRow;
    private LinearLayout bottomRow;
    private LinearLayout fansRankItem;
    private LinearLayout giftRankItem;
    private LinearLayout albumItem;
    private LinearLayout shareItem;
    private LinearLayout giftEffectItem;

    public RoomMenuView(Context context, int h) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so a LinearLayout parent
        // still accepts it.
        this.setLayoutParams(new TableLayout.LayoutParams(RoomController.getScreenWidth(), h));
        this.setOrientation(VERTICAL);
        // create row container
        topRow = new LinearLayout(this.getContext());
        topRow.setLayoutParams(new LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        // bottomRow gets no explicit params, so addView gives it the vertical LinearLayout
        // defaults: full width and wrapped height.
        bottomRow = new LinearLayout(this.getContext());
        this.addView(topRow);
        this.addView(bottomRow);
        fansRankItem = createMenuItem(2130837737, "\u7c89\u4e1d\u6392\u884c");
        fansRankItem.setOnClickListener(new OpenFansRankListener());
        topRow.addView(fansRankItem);
        giftRankItem = createMenuItem(2130837738, "\u793c\u7269\u6392\u884c");
        giftRankItem.setOnClickListener(new OpenGiftRankListener());
        topRow.addView(giftRankItem);
        albumItem = createMenuItem(2130837715, "\u76f8\u518c");
        albumItem.setOnClickListener(new OpenUserCardListener());
        topRow.addView(albumItem);
        shareItem = createMenuItem(2130837570, "\u5206\u4eab");
        shareItem.setOnClickListener(new ShareClickListener());
        topRow.addView(shareItem);
        giftEffectItem = createMenuItem(2130837788, "\u793c\u7269\u7279\u6548");
        giftEffectItem.setOnClickListener(new OpenGiftEffectListener());
        bottomRow.addView(giftEffectItem);
    }
    
    private LinearLayout createMenuItem(int icon, String title){
        LinearLayout nItem = new LinearLayout(this.getContext());
        // Each item is a quarter of the screen, so 720 px gives 180 px and the four top-row items
        // fill the row exactly.
        int nWidth = RoomController.getScreenWidth()/4;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(nWidth, -2);
        llp.leftMargin = 0;
        // The 20-unit top margin is scaled with scaledDensity, so the gap follows the device's
        // text scaling.
        llp.topMargin = ApiUtils.scaleRound(20.0F, RoomController.instance.metrics.scaledDensity);
        nItem.setLayoutParams(llp);
        nItem.setOrientation(LinearLayout.VERTICAL);
        nItem.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(this.getContext());
        imageView.setLayoutParams(new LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundResource(icon);
        nItem.addView(imageView);

        TextView textView = new TextView(this.getContext());
        // The label spans the item's width and is centred, so long titles stay centred under the
        // icon.
        textView.setLayoutParams(new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#5f5f5f"));
        textView.setTextSize(14F);
        textView.setText(title);
        nItem.addView(textView);
        return nItem;
    }
    
    /**
     * Removes both rows, leaving the panel empty. The item fields still point to their views, and
     * nothing in this class adds them back.
     */
    public final void clearMenu() {
        this.removeAllViews();
    }
}
