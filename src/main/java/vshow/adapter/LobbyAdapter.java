/*
 * Feeds a ListView either a flat list of RoomRow items (modeType other than -1) or a sectioned
 * list (modeType -1). In the sectioned list each RoomSection gives a title row then its room rows,
 * and position 0 becomes the hot-recommendation row when rooms is non-empty. getItemViewType sorts
 * positions into three kinds, and getView binds a header, the hot row or a cached RoomRowView. The
 * constructor starts a LoadImageTask over the hot rooms' URLs with the same cacheDir the hot row
 * reads files from. Listeners reach back into the package-visible activity, handler, matrices and
 * imageLoader.
 */
package vshow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;
import com.zalveren.vshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vshow.entity.RoomInfo;
import vshow.task.ImageLoader;
import vshow.task.LoadImageTask;
import vshow.util.AppUtil;
import vshow.util.BitmapFileUtils;

/**
 * 大厅和全部主播页面的Adapter，负责每条记录的UI显示
 */
@SuppressLint("SimpleDateFormat")
public final class LobbyAdapter extends BaseAdapter {

	/**
	 * getViewTypeCount returns 3, so these values must stay within 0 to 2.
	 */
	private static final int ROW_TITLE = 1;
	private static final int ROW_NORMAL = 2;
	private static final int ROW_HOT = 0; // 热门推荐

	private List<RoomSection> sections;

	Activity activity;

	private LayoutInflater inflater;

	private Resources res;

	/**
	 * Static, so one decoded placeholder is shared by every adapter and RoomItemView; it is
	 * decoded only while still null and an activity exists.
	 */
	static Bitmap defaultBitmap = null;

	private static Bitmap hotFirstBitmap = null;

	ImageLoader imageLoader = null;

	private String cacheDir;

	private List<RoomRow> rows;

	private List<RoomInfo> rooms;

	private LoadImageTask task2;

	/**
	 * -1 selects the sectioned layout; any other value makes getCount and getItem use rows
	 * directly, and the four-argument constructor passes 0.
	 */
	private int modeType = -1;

	private List<ImageView> hotImages;

	private List<String> imageNames = new ArrayList<String>();

	Handler handler;

	/**
	 * Value 4 lists rows ahead of the sections and gives titles fixed text instead of section
	 * details.
	 */
	private int mType = 0;

	/**
	 * Row views kept by list position, so bindRow can reuse a position's own view.
	 */
	private SparseArray<RoomRowView> sections2 = new SparseArray<RoomRowView>();

	public LobbyAdapter(List<RoomSection> sections, List<RoomInfo> rooms,
			List<RoomRow> rows, Activity activity) {
		this(sections, rooms, rows, 0, null, activity, 0);
	}

	public LobbyAdapter(List<RoomSection> sections, List<RoomInfo> rooms,
			List<RoomRow> rows, int modeType, Handler handler,
			Activity activity, int type) {

		this.sections = sections;

		this.activity = activity;
		inflater = LayoutInflater.from(activity.getApplicationContext());

		this.rooms = rooms;

		this.rows = rows;

		this.modeType = modeType;

		this.handler = handler;

		this.mType = type;

		if (defaultBitmap == null && activity != null) {
			defaultBitmap = BitmapFactory.decodeResource(activity.getResources(),
					2130837563);
		}
		
		if (hotFirstBitmap == null && activity != null) {
			hotFirstBitmap = BitmapFactory.decodeResource(activity.getResources(),
					2130837563);
		}

		// Must exist before imageLoader and the image task, which both take it.
		cacheDir = BitmapFileUtils.createAppDir(activity, "/singer/");

		imageLoader = new ImageLoader(cacheDir, Bitmap.CompressFormat.JPEG);

		res = activity.getResources();

		startImageTask();

	}

	/**
	 * Appends every hot room's imgUrl in list order, nulls and duplicates included, then runs one
	 * LoadImageTask over them; with no rooms nothing starts.
	 */
	private void startImageTask() {
		if (rooms != null && rooms.size() > 0) {
			for (int i = 0; i < rooms.size(); i++) {
				RoomInfo room = rooms.get(i);
				imageNames.add(room.imgUrl);
			}
		}

		if (!imageNames.isEmpty()) {
			if (task2 != null && task2.getStatus() == AsyncTask.Status.RUNNING) {
				task2.cancel(true);
			}
			task2 = new LoadImageTask(handler, imageNames, cacheDir,
					4404, false);
			task2.execute();
		}
	}

	/**
	 * 0 resumes and 1 pauses imageLoader; any other flag changes nothing.
	 */
	public void setImageLoadPaused(int flag) {
		if (flag == 0) {
			imageLoader.setPaused(false);
		} else if (flag == 1) {
			imageLoader.setPaused(true);
		}
	}

	@Override
	public int getCount() {
		// Sectioned count is the sum of getRowCount over non-null sections, with no extra slot for
		// the hot row, which takes the first section's position 0. E.g. sections of 3 and 4 rows
		// give 7. Flat count is rows.size(), or 0 when rows is null.
		int count = 0;
		if (modeType == -1) {
			if (sections != null) {
				for (RoomSection section : sections) {
					if (section != null) {
						count += section.getRowCount();
					}

				}
			}
		} else {
			if (rows != null) {
				return rows.size();
			}
		}
		return count;
	}

	public static void reset() {
	}

	/**
	 * Walks sections with a running start offset and returns the one whose range holds position;
	 * position 0 gives null while the hot row is shown.
	 */
	private Object findSection(int position) {
		if (modeType == -1) {
			if (position == 0 && rooms != null && rooms.size() > 0) {
				return null;
			}

			if (sections != null && position >= 0 && position < getCount()) {
				int result = 0;
				for (RoomSection section : sections) {
					if (section != null) {
						int exp = section.getRowCount();
						if ((position - result) < exp) {
							return section;
						}
						result += exp;
					}
				}
			}
			return null;
		} else {
			return sections.get(position);
		}
	}

	@Override
	public Object getItem(int position) {
		if (modeType == -1) {
			// With mType 4 the first rows.size() positions map straight to rows; later ones fall
			// through to the section walk.
			if (mType == 4 && rows != null && position < rows.size()) {
				return rows.get(position);
			}
			if (position == 0 && rooms != null && rooms.size() > 0) {
				return null;
			}

			if (sections != null && position >= 0 && position < getCount()) {
				int result = 0;
				for (RoomSection section : sections) {
					if (section != null) {
						int exp = section.getRowCount();
						if ((position - result) < exp) {
							int offset = position - result;
							// Offset 0 in a section is its title and gives null; offset k gives
							// rows.get(k - 1). E.g. with sections of 3 and 4, position 4 is offset
							// 1 in the second section, so its rows.get(0).
							return offset == 0 ? null : (RoomRow) section.rows.get(offset - 1);
						}
						result += exp;
					}
				}
			}
			return null;
		} else {
			if (rows.size() > position) {
				return rows.get(position);
			}
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = ROW_NORMAL;
		if (modeType != -1) {
			return ROW_NORMAL;
		}

		if (modeType == -1) {
			if (mType == 4 && rows != null && position < rows.size()) {
				return ROW_NORMAL;
			}
			if (position == 0 && rooms != null && rooms.size() > 0) {
				type = ROW_HOT;
			} else {
				if (sections != null && position >= 0 && position < getCount()) {
					int result = 0;
					for (RoomSection section : sections) {
						if (section != null) {
							int exp = section.getRowCount();
							// A position is a title only when it equals some section's start
							// offset; with sections of 3 and 4 that is 0 and 3.
							if ((position - result) == 0) {
								type = ROW_TITLE;
								break;
							} else {
								type = ROW_NORMAL;
							}

							result += exp;
						}
					}
				}
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// Section titles cannot be selected; the hot row and room rows can.
		return getItemViewType(position) != ROW_TITLE;
	}

	/**
	 * With no recycled view, the row cached for this position is reused unless it is missing or
	 * still attached to a parent, in which case a new one replaces it in sections2. With a
	 * recycled view, position 0 always takes its own cached row, and a recycled view that is
	 * position 0's row is swapped for a new one so row 0 is not rebound to another item.
	 * Exceptions are printed and the current row returned.
	 */
	private View bindRow(int position, View convertView) {
		RoomRowView row = (RoomRowView) convertView;
		try {
			RoomRow bean = (RoomRow) getItem(position);
			if (convertView == null) {
				row = sections2.get(position);
				if (row == null || row.getParent() != null) {
					row = new RoomRowView(this,activity, bean);
					sections2.put(position, row);
				} else {
					row.setRow(bean);
				}
			} else {
				if (position == 0) {
					row = sections2.get(position);
				} else if (row == sections2.get(0)) {
					row = new RoomRowView(this,activity, bean);
					sections2.put(position, row);
				}
				row.setRow(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int rowType = getItemViewType(position);

		switch (rowType) {

		case ROW_HOT: { /* 热门推荐栏 */
			HotRowHolder hodler = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ly_hot_recommend, null);

				hodler = new HotRowHolder();
				hodler.starOne = (ImageView) convertView
						.findViewById(R.id.iv_star_one);
				hodler.starTwo = (ImageView) convertView
						.findViewById(R.id.iv_star_two);
				hodler.starThree = (ImageView) convertView
						.findViewById(R.id.iv_star_three);

				hodler.hotTitle = (ImageView) convertView.findViewById(R.id.hot_title);
				hodler.hotPicOne = (ImageView) convertView.findViewById(R.id.img_hot_pic_one);
				hodler.hotPicTwo = (ImageView) convertView.findViewById(R.id.img_hot_pic_two);
				hodler.hotPicThree = (ImageView) convertView.findViewById(R.id.img_hot_pic_three);

				convertView.setTag(R.id.tag_first_row, hodler);
			} else {
				hodler = (HotRowHolder) convertView.getTag(R.id.tag_first_row);
			}
			// Rebuilt on each bind so index i of hotImages and hotStars pairs with rooms.get(i).
			hotImages = new ArrayList<ImageView>();
			hotImages.add(hodler.hotPicOne);
			hotImages.add(hodler.hotPicTwo);
			hotImages.add(hodler.hotPicThree);

			hotStars = new ArrayList<ImageView>();
			hotStars.add(hodler.starOne);
			hotStars.add(hodler.starTwo);
			hotStars.add(hodler.starThree);

			// 动态获取屏幕宽，适配不同屏幕
			DisplayMetrics metric = AppUtil.getDisplayMetrics(activity);

			// E.g. a 1080-pixel-wide screen where scaleRound gives 45 and 12 makes the title 585
			// wide and 1080 / 5 - 12 = 204 high.
			int imageTitleWidth = metric.widthPixels / 2
					+ ApiUtils.scaleRound(15.0F, metric.scaledDensity);

			int imageTitleHeight = metric.widthPixels / 5
					- ApiUtils.scaleRound(4.0F, metric.scaledDensity);

			// 设置图片标题的宽度
			ViewGroup.LayoutParams paramsTitle = hodler.hotTitle.getLayoutParams();
			paramsTitle.width = imageTitleWidth;
			paramsTitle.height = imageTitleHeight;

			hodler.hotTitle.setLayoutParams(paramsTitle);
			
			/* load image */
			if (rooms != null && rooms.size() > 0) {
				for (int i = 0; i < rooms.size(); i++) {
					ImageView imageView = hotImages.get(i);
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					
					int[] d = new int[2];
					
					DisplayMetrics metric2 = AppUtil.getDisplayMetrics(activity);
					
					int imageWidth = metric2.widthPixels / 5 
							- ApiUtils.scaleRound(4.0F, metric2.scaledDensity);
					if (i == 0) {
						int width = metric2.widthPixels / 2 + ApiUtils.scaleRound(15.0F, metric2.scaledDensity);
						d[0] = width;
						// The first picture keeps a 156 to 117.333333 aspect, so a 585 width gives
						// a height of about 440.
						d[1] = (int)(width / 156.0f * 117.333333f);
					} else {
						int width = metric2.widthPixels / 2
								+ ApiUtils.scaleRound(15.0F, metric2.scaledDensity);
						// Other pictures take the width left beside the first minus 10 scaled
						// units, e.g. 1080 - 585 - 30 = 465. Their height is the mean of the title
						// height and the first picture's height, (204 + 440) / 2 = 322.
						int width2 = metric2.widthPixels - width - ApiUtils.scaleRound(10.0F, metric2.scaledDensity);
						d[0] = width2;
						
						int imageHeight = (int)(width / 156.0f * 117.333333f);
						d[1] = (int)(imageWidth + imageHeight) / 2;
					}
					int w = d[0];
					int h = d[1];
					
					params.width = w;
					params.height = h;
					imageView.setLayoutParams(params);

					final RoomInfo room = rooms.get(i);

					final ImageView star = hotStars.get(i);
					star.setVisibility(room.isGiftStar ? View.VISIBLE
							: View.GONE);

					final String imgUrl = room.imgUrl;

					// Picture 0 falls back to defaultBitmap and the others to hotFirstBitmap, both
					// decoded from the same resource.
					Bitmap defaultBitmap = (i == 0 ? LobbyAdapter.defaultBitmap
							: hotFirstBitmap);

					String fileName = AppUtil.md5(imgUrl);
					// Only a file already cached under cacheDir plus the md5 of the URL is shown,
					// and a file that fails to decode shows the fallback. When the URL is empty or
					// the file is absent the view keeps its current image.
					if (!TextUtils.isEmpty(imgUrl)
							&& new File(cacheDir + fileName).exists()) {
						Bitmap roBitmap = BitmapFileUtils.decodeFile(cacheDir + fileName);
						if (roBitmap != null) {
							imageView.setImageBitmap(roBitmap);
						} else {
							imageView.setImageBitmap(defaultBitmap);
						}
					}
					// A fresh listener on each bind carries the room this picture now shows.
					imageView.setOnTouchListener(new ImageTouchListener(this, imageView, room));
				}
				
				hodler.hotTitle.setOnClickListener(new MoreClickListener(this));
			}

			break;
		}
		case ROW_TITLE: {
			RoomSection section = null;
			TitleHolder holder = null;
			// The mType 4 branch never reads section; the other branch needs it non-null.
			section = (RoomSection) findSection(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_lobby_item_header,
						null);
				holder = new TitleHolder();
				holder.numberIcon = (ImageView) convertView
						.findViewById(R.id.title_no);
				holder.btnLayout = (LinearLayout) convertView
						.findViewById(R.id.title_btn_ly);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.title_name);
				holder.numView = (TextView) convertView
						.findViewById(R.id.title_num);
				holder.btnView = (TextView) convertView
						.findViewById(R.id.title_btn);
				holder.btnIcon = (ImageView) convertView
						.findViewById(R.id.title_btn_ico);
				convertView.setTag(R.id.tag_title, holder);
			} else {
				holder = (TitleHolder) convertView.getTag(R.id.tag_title);
			}

			if (mType == 4) {
				holder.nameView.setVisibility(View.GONE);
				holder.btnView.setVisibility(View.GONE);
				holder.btnIcon.setVisibility(View.GONE);
				// getIdentifier finds drawables by name at run time; the other branch builds the
				// name from section.index, e.g. 2 gives part2_ico.
				int resId = res.getIdentifier("left_line_ico", "drawable",
						activity.getPackageName());
				holder.numberIcon.setImageResource(resId);
				holder.numView.setText("其他地区的主播也很靓哦");
			} else {
				holder.nameView.setVisibility(View.VISIBLE);
				Log.w("TitleIndex", section.name + ":" + position);
				holder.btnView.setVisibility(View.VISIBLE);
				holder.btnIcon.setVisibility(View.VISIBLE);
				int idex = section.index;

				int resId = res.getIdentifier("part" + idex + "_ico",
						"drawable", activity.getPackageName());

				holder.numberIcon.setImageResource(resId);
				final TextView tv = holder.btnView;
				String title = section.name;
				holder.nameView.setText(title);

				// Only these five names set a color; any other title keeps the text color the view
				// already had.
				if (title.equals("超级偶像")) {
					holder.nameView.setTextColor(res
							.getColor(R.color.home_title_1));
				} else if (title.equals("巨星闪耀")) {
					holder.nameView.setTextColor(res
							.getColor(R.color.home_title_2));
				} else if (title.equals("明星殿堂")) {
					holder.nameView.setTextColor(res
							.getColor(R.color.home_title_3));
				} else if (title.equals("闪亮新星")) {
					holder.nameView.setTextColor(res
							.getColor(R.color.home_title_4));
				} else if (title.equals("美女主播")) {
					holder.nameView.setTextColor(res
							.getColor(R.color.home_title_5));
				}

				holder.numView.setText("(" + String.valueOf(section.total) + ")");
				// The listener gets btnView to recolor and the section index to send.
				holder.btnLayout
						.setOnClickListener(new TitleClickListener(this, tv, idex));
			}

			break;
		}
		case ROW_NORMAL:
			convertView = bindRow(position, convertView);
			break;
		}
		return convertView;
	}

	private List<ImageView> hotStars;

	/**
	 * A 4x5 ColorMatrix that subtracts 50 from red, green and blue and leaves alpha, applied on
	 * touch down; normalMatrix is the identity that undoes it.
	 */
	public final float[] darkenMatrix = { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0,
			0, 1, 0, -50, 0, 0, 0, 1, 0 };

	public final float[] normalMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
			1, 0, 0, 0, 0, 0, 1, 0 };
}
