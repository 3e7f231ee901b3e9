/*
 * Inflates one room cell and binds a RoomCell to it: cover size from params[2] and params[3],
 * online count, nickname, level bitmap, gift-star flag, and the cover image loaded through the
 * adapter's imageLoader. setCell rebinds the same inflated views, which lets RoomRowView reuse an
 * item for a different cell.
 */
package vshow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.util.AppUtil;
import vshow.util.BitmapLoaderType;

public final class RoomItemView {

    private Activity activity;

    private TextView numsView;

    private TextView nameView;

    private ImageView levelView;

    private ImageView starView;

    View view;

    ImageView coverView;

    RoomCell cell;
    
    final LobbyAdapter adapter;

	public RoomItemView(final LobbyAdapter adapter, Activity activity, RoomCell bean) {
    	this.adapter = adapter;
        this.activity = activity;
        view = LayoutInflater.from(this.activity).inflate(
                R.layout.item_lobby_rooms, null);
        coverView = (ImageView) view.findViewById(R.id.iv_room);
        numsView = (TextView) view.findViewById(R.id.tv_room_nums);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        levelView = (ImageView) view.findViewById(R.id.iv_level);
        starView = (ImageView) view.findViewById(R.id.iv_star);
        cell =  bean;
        bind();
    }

    private void bind() {
        // Binding is skipped entirely while any view or the cell is missing; starView is not
        // checked.
        if (view == null || coverView == null || numsView == null
                || nameView == null || levelView == null || cell == null) {
            return;
        }
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        params.width = cell.params[2];
        params.height = cell.params[3];
        coverView.setLayoutParams(params);
        // A new touch listener is attached on each bind, and it reads cell only when touched.
        coverView.setOnTouchListener(new RoomItemTouchListener(this));

        // Only a positive online count is written; otherwise the view keeps the text it already
        // had.
        if (cell.room.online > 0) {
            numsView.setText(cell.room.online + "");
        }

        if (cell.room.nickname != null) {
            String name = null;

            // A nickname whose AppUtil.getByteLength exceeds 10 is shortened with truncateUnicode
            // and gets "..." appended; a null nickname leaves the old text.
            if (AppUtil.getByteLength(cell.room.nickname) > 10) {
                name = AppUtil.truncateUnicode(cell.room.nickname) + "...";
            } else {
                name = cell.room.nickname;
            }

            nameView.setText(name);
        }
        levelView.setImageBitmap(vshow.global.DrawableLoader.getZBitmap(activity.getResources(), cell.room.level));
        
        if (cell.room.isGiftStar) {
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.GONE);
        }
        
        // The loader draws the room image into the cover at the cell's width and height, with
        // LobbyAdapter.defaultBitmap passed as the fallback.
        adapter.imageLoader.displayWithBitmap(coverView, cell.room.imgUrl, cell.params[2], cell.params[3],
                BitmapLoaderType.FITXY_BITMAPLOADER, LobbyAdapter.defaultBitmap);

    }

    public void setCell(RoomCell cell) {
        this.cell = cell;
        bind();
    }

}
