/*
 * Holds one thumbnail row: the constructor inflates the row, tags it with this holder and installs
 * a click listener, and bind then points the holder at a list position and fills the image.
 */
package vshow.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zalveren.vshow.R;
import vshow.util.BitmapLoaderType;

public final class PictureViewHolder {

    private ImageView pictureImage;

    private PictureAdapter adapter;

    private int position;

    private View itemView;

    /**
     * Creates a new view holder.
     */
    public PictureViewHolder(PictureAdapter adapter) {
        this.adapter = adapter;
        itemView = this.adapter.inflater.inflate(R.layout.item_min_picture, null);
        pictureImage = (ImageView)itemView.findViewById(R.id.picture_img);
        itemView.setTag(this);
        // The listener reads the position field at click time, so a recycled row opens whatever
        // position it was last bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		
        		PictureViewHolder.this.adapter.showPicture(position);

        	}
        });
    }

    /**
     * Returns the current position of this view in the list.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Binds the data at the given position to the view.
     */
    public void bind(int position) {

        this.position = position;

        // An id of -1 shows a fixed resource image instead of loading smallPicUrl at the adapter's
        // thumb size with the shared placeholder.
        if(adapter.pictures.get(this.position).id!=-1)
            adapter.imageLoader.displayWithBitmap(pictureImage, adapter.pictures.get(position).smallPicUrl,
                    adapter.thumbWidth, adapter.thumbHeight, BitmapLoaderType.FITXY_BITMAPLOADER, PictureAdapter.placeholderBitmap);
        else
        pictureImage.setImageResource(2130837504);

    }

    /**
     * Returns the item view.
     */
    public View getItemView() {
        return itemView;
    }

}
