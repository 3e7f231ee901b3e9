/*
 * Turns chat-room events into rows of text and image elements wrapped to a pixel width, and
 * returns each message as a Vector of Line objects. Most public layout methods start a fresh
 * vector and append a formatted time, then user badges and names and fixed phrases through
 * appendItem and appendUserInfo. They then lay out the message body with layoutEmoticonText or
 * layoutPlainText. Every helper writes to the last Line in the vector and opens a new Line when
 * the next piece does not fit, so the calls must run in display order. Text size and line height
 * are fixed once in the constructor and shared by all text runs and emoticon images.
 */
package vshow.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import com.api.util.ApiUtils;
import vshow.config.Element;
import vshow.config.ImageElement;
import vshow.config.Line;
import vshow.config.TextElement;
import vshow.config.TextRun;
import vshow.entity.FaceEmoticon;
import vshow.entity.room.RoomMessage;
import vshow.entity.room.RoomPlayer;
import vshow.global.DrawableLoader;
import vshow.util.GiftInfoManager;
import vshow.view.room.RoomController;

// 文字布局
public final class ChatTextLayout {
	/**
	 * Used only to build ImageElements that load their picture from an address rather than from a
	 * decoded bitmap.
	 */
	private Context context;
	/**
	 * Used to decode the badge drawables and to open the emoticon assets.
	 */
	private Resources resources;
	/**
	 * Colour of every run built by createTextSegment and layoutPlainText; user names and named
	 * messages use their own colours.
	 */
	private String defaultColor;
	private int textSize; // 默认文字大小
	/**
	 * layoutEmoticonText turns a marker into an image only when its number is from 1 to
	 * emoticonCount - 1, which is 1 to 56 with the value set in the constructor.
	 */
	private int emoticonCount; // 表情数
	/**
	 * Pixel height of a sample string at textSize; loadAssetBitmap scales emoticons shorter than
	 * this up to it.
	 */
	private int lineHeight;

	public ChatTextLayout(Resources resources,Context context) {
		this.lineHeight = 0;
		this.defaultColor = "#979797";
		this.textSize = 20;
		this.emoticonCount = 57;
		this.resources = resources;
		this.context = context;
		// Replaces the 20 assigned above, so text size follows RoomController.baseSize. It has to
		// be set before the Paint below is measured, so that lineHeight matches the size of the
		// runs being laid out.
		this.textSize = RoomController.baseSize;
		Paint mPaint = new Paint();
		mPaint.setTextSize(this.textSize);// 字体大小
		// The height comes from the bounding rectangle of real glyphs at this size, not from font
		// metrics.
		this.lineHeight = ApiUtils.getTextRect(mPaint, "测试").height();
	}

	// 取两个位置中较小的非负值，都为负时返回第二个
	private static int minIndex(int index1, int index2) {
		// For example, minIndex(5, -1) is 5, minIndex(-1, 3) is 3 and minIndex(-1, -1) is -1;
		// layoutEmoticonText chains two calls so the earliest of three marker positions wins.
		if (index1 >= 0 && (index1 < index2 || index2 < 0)) {
			return index1;
		}
		return index2;
	}

	/**
	 * Parallel to shortcutCodes: the text at index i replaces the code at index i, so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] shortcutTexts = { "真好听", "赞", "你真棒", "非常好听",
			"啪啪啪", "加油", "红心", "太感动", "太强悍", "冒个泡" };
	/**
	 * layoutEmoticonText replaces these in array order before it scans for emoticon markers, so a
	 * code anywhere in a message becomes its phrase.
	 */
	private static final String[] shortcutCodes = { "/zht", "/zan", "/tbl",
			"/fcht", "/ppp", "/jy", "/hx", "/tgd", "/tqh", "/mgp" };

	static {
		// 表情名称表，未被使用
		String[] emoticonNames = { "[\u4eb2\u4eb2]", "[\u732e\u82b1]", "[\u9119\u89c6]", "[\u6d41\u6cea]",
				"[\u671f\u5f85]", "[\u5413]", "[\u62a0\u9f3b]", "[\u5bb3\u7f9e]", "[\u5077\u7b11]",
				"[\u5c34\u5c2c]", "[\u4e0d\u5c51]", "[\u8138\u7ea2]", "[\u671f\u5f85]", "[\u767d\u773c]",
				"[\u5472\u7259]", "[\u9b3c\u8138]", "[\u6d41\u8840]", "[\u9633\u5149\u707f\u70c2]",
				"[\u50bb\u7b11]", "[\u5f97\u745f]", "[\u6c57]", "[\u641e\u7b11]", "[\u5c0f\u82b1]",
				"[\u54e6]", "[\u5492\u9a82]", "[\u8d1e\u5b50]", "[\u6311\u7709]", "[\u5de8\u6c57]",
				"[\u7728\u773c]", "[\u53d8\u8138]", "[\u9119\u89c6]", "[\u5510\u50e7]",
				"[\u9119\u89c6\u4f60]", "[\u6487\u5634]", "[\u88ab\u6241]", "[\u4eb2\u4eb2]",
				"[\u6293\u72c2]", "[\u88c5\u53ef\u601c]", "[\u5927\u54ed]", "[\u5410\u8840]",
				"[\u5510\u50e7\u54ed]", "[\u732a\u516b\u6212]", "[\u609f\u7a7a]", "[\u6c99\u548c\u5c1a]",
				"[\u61a8\u7b11]", "[\u8272\u8272]", "[\u5192\u7231\u5fc3]", "[\u5077\u5077\u8138\u7ea2]",
				"[\u6311\u7709]", "[\u53ef\u7231\u8dd1]", "[\u5389\u5bb3]", "[\u7f8e\u817f]" };
	}

	// 不支持快捷方式
	private Vector<Line> layoutNamedMessage(Vector<Line> lines, int width,
		RoomMessage message) {
		// A null vector is replaced and an empty one gets a first Line, so the caller always gets
		// back at least one Line.
		if (lines == null) {
			lines = new Vector<Line>();
		}

		if (lines.size() == 0) {
			lines.add(new Line());
		}
		Line line = lines.get(lines.size() - 1);

		String content = "【" + message.nickname + "】：" + message.content;
		// When content is empty the nickname prefix is not shown either, and nothing is added.
		if (!message.content.equals("")) {
			content.toString();
			String t = content.toString();
			TextRun textRun;
			while (true) {
				textRun = new TextRun();
				// Colour, link and tag are set on every piece, so each wrapped fragment keeps the
				// message's link and tag.
				textRun.color = message.color;
				textRun.textSize = this.textSize;
				textRun.text = t;
				textRun.link = message.link;
				textRun.tag = message.tag;

				// The rest fits in the space left on the current line, so the loop ends and the
				// run is added after it.
				if (textRun.getBounds().width() <= (width - line.getWidth())) {
					break;
				}

				// The result is used as a character count to split at; zero or less means not even
				// one character fits on this line.
				int offset = textRun.offsetForX(width - line.getWidth());
				if (offset <= 0) {
					// 当前行放不下，换到新行重试
					t = textRun.text;
					line = new Line();
					lines.add(line);
					continue;
				}
				// The head stays on the current line and the line is not replaced here. On the
				// next pass the nearly full line gives an offset of zero or less, and the branch
				// above opens the new line.
				t = t.substring(offset, t.length());
				textRun.text = textRun.text.substring(0, offset);
				textRun.measure();
				line.addElement(new TextElement(textRun));
			}

			// Adds the last piece, the one that fitted.
			line.addElement(new TextElement(textRun));

		}

		//lines将返回一段或多段聊天消息
		return lines;
	}

	private Vector<Line> layoutEmoticonText(Vector<Line> lines, String content,
		int width) {
		if (lines == null) {
			lines = new Vector<Line>();
		}

		if (lines.size() == 0) {
			lines.add(new Line());
		}
		Line line = lines.get(lines.size() - 1);

		String t = content.toString();
		// Everything from a "fontoptions{color:#" marker onward is cut off and never shown.
		if (t.indexOf("fontoptions{color:#") >= 0) {
			t = t.substring(0, t.indexOf("fontoptions{color:#"));
		}

		for (int i = 0; i < ChatTextLayout.shortcutCodes.length; ++i) {
			t = t.replace(ChatTextLayout.shortcutCodes[i],
				ChatTextLayout.shortcutTexts[i]);
		}

		// arr collects text pieces and iconpath collects the asset path of the emoticon that
		// follows each piece. arr ends with one more entry than iconpath because the remaining
		// tail is added after the scan.
		ArrayList<String> arr = new ArrayList<String>();
		ArrayList<String> iconpath = new ArrayList<String>();
		int testfrom = 0;
		// Example "hi[a/3]yo": the marker at index 2 is parsed, "hi" goes to arr, "emot/a/3_s.png"
		// goes to iconpath and t becomes "yo"; no marker remains, so arr ends as "hi", "yo".
		while (true) {
			int testa = t.indexOf("[a/", testfrom);
			int testb = t.indexOf("[b/", testfrom);
			int testc = t.indexOf("[c/", testfrom);
			if (testa == -1 && testb == -1 && testc == -1) {
				break;
			}
			String type = "";
			// At least one position is non-negative here, so mi is the position of the earliest
			// marker of any kind.
			int mi = ChatTextLayout.minIndex(testa, testb);
			mi = ChatTextLayout.minIndex(mi, testc);
			if (mi == testa) {
				type = "a";
			}
			if (mi == testb) {
				type = "b";
			}
			if (mi == testc) {
				type = "c";
			}

			String left = "";
			if (type.equals("a")) {
				left = "[a/";
			} else if (type.equals("b")) {
				left = "[b/";
			} else {
				left = "[c/";
			}

			int from = t.indexOf(left, testfrom);
			if (from < 0) {
				break;
			}
			// The first "]" after the marker is taken as the close; if there is none, scanning stops
			// and everything left is laid out as plain text.
			int to = t.indexOf("]", from);
			if (to <= from) {
				break;
			}
			String code = t.substring(from + left.length(), to);
			if (code != null) {
				int number;
				// A non-numeric code such as "[a/x]" gets -1 and, like 0 or any number from
				// emoticonCount up, stays in the text as written.
				try {
					number = Integer.parseInt(code);
				} catch (NumberFormatException e) {
					number = -1;
				}

				if (number > 0 && number < this.emoticonCount) {
					//前半部分
					arr.add(t.substring(0, from));
					// t is cut to the text after the closing bracket, so the marker itself never
					// reaches the layout.
					t = t.substring(to + 1);
					if (type.equals("a")) {
						// Type "a" files carry a "_s" suffix; types "b" and "c" use the bare
						// number.
						iconpath.add("emot/a/" + code + "_s.png");
					} else if (type.equals("b")) {
						iconpath.add("emot/b/" + code + ".png");
					} else if (type.equals("c")) {
						iconpath.add("emot/c/" + code + ".png");
					}
					continue;
				}
				// An unusable marker is passed over by resuming the search at its closing bracket,
				// which leaves it in t as literal text.
				testfrom = to;
			}
		}

		arr.add(t);

		// Text piece i is laid out before icon i, so each emoticon follows the text that came
		// before it; the final piece has no icon.
		for (int i = 0; i < arr.size(); ++i) {
			lines = layoutPlainText(lines, arr.get(i), width);
			line = lines.get(lines.size() - 1);

			if (i < iconpath.size()) {
				// loadAssetBitmap returns null when the asset cannot be opened.
				ImageElement imageElement = new ImageElement(loadAssetBitmap(iconpath
					.get(i)));
				// The comparison is strict: an image exactly as wide as the remaining space moves
				// to a new line, while appendItem keeps an exact fit.
				if ((width - line.getWidth()) > imageElement.width()) {
					line.addElement(imageElement);
				} else {
					line = new Line();
					lines.add(line);
					line.addElement(imageElement);
				}
			}
		}

		return lines;
	}

	/**
	 * Plain run in the default colour and size, used for timestamps and fixed phrases.
	 */
	private TextRun createTextSegment(String content) {
		TextRun textRun = new TextRun();
		textRun.color = this.defaultColor;
		textRun.textSize = this.textSize;
		textRun.text = content;
		return textRun;
	}

	private void appendUserInfo(Vector<Line> lines, RoomPlayer user, int width,
			boolean comeFirst) {
		Line line = null;
		// Only makes sure a Line exists; each badge and the name go through appendItem, which
		// takes the last line again every time.
		if (lines.size() > 0) {
			line = lines.get(lines.size() - 1);
		} else {
			line = new Line();
			lines.add(line);
		}

		// Badges are left out only when comeFirst is true and the user is verified, which is the
		// case where the name is shown as "你".
		if (!comeFirst || !user.isVerified) {

			// A vipType of 10, or of 0 or less, gets no VIP badge.
			if (user.vipType > 0 && user.vipType != 10) {
				Bitmap bitmap= BitmapFactory.decodeResource(resources, 2130837714);
				appendItem(lines, new ImageElement(bitmap), width);
			}

			// Only the first matching status badge is shown. Rank and preset badges appear only
			// when none of the four checks match, and each only for a positive value.
			if (user.isDefault) {
				Bitmap bitmap= BitmapFactory.decodeResource(resources, 2130837509);
				appendItem(lines, new ImageElement(bitmap), width);
			} else if (user.isState80()) {
				Bitmap bitmap = BitmapFactory.decodeResource(resources,2130837558);
				appendItem(lines, new ImageElement(bitmap), width);
			} else if (user.isState100()) {
				Bitmap bitmap = BitmapFactory.decodeResource(resources,2130837542);
				appendItem(lines, new ImageElement(bitmap), width);
			} else if (user.isState90()) {
				Bitmap bitmap = BitmapFactory.decodeResource(resources,2130837844);
				appendItem(lines, new ImageElement(bitmap), width);
			} else {
				if (user.rank > 0) {
					Bitmap bitmap = DrawableLoader.getVBitmap(resources, user.rank);
					appendItem(lines, new ImageElement(bitmap), width);
				}
				if (user.state > 0) {
					Bitmap bitmap=DrawableLoader.getPresetBitmap(resources, user.state);
					appendItem(lines, new ImageElement(bitmap), width);
				}
			}
		}

		// With comeFirst a verified user is written as "你"; in every other case the name is used.
		// Both name runs carry the user id as their action.
		if (comeFirst) {
			TextRun textRun = new TextRun();
			textRun.color = "#e6975e";
			textRun.textSize = RoomController.baseSize;
			if (user.isVerified) {
				textRun.text = "你";
			} else {
				textRun.text = user.name;
			}
			textRun.action = user.userId;
			appendItem(lines, new TextElement(textRun), width);
		} else {
			TextRun textRun = new TextRun();
			textRun.color = "#e6975e";
			textRun.textSize = RoomController.baseSize;
			textRun.text = user.name;
			textRun.action = user.userId;
			appendItem(lines, new TextElement(textRun), width);
		}
	}

	private static void appendItem(Vector<Line> lines, Element item, int width) {
		Line line;
		if (lines.size() <= 0) {
			line = new Line();
			lines.add(line);
		} else {
			line = lines.get(lines.size() - 1);
		}

		// A null item adds nothing, though an empty vector still gets its first Line.
		if (item != null) {
			// Items are never split: one that overflows moves whole onto a new Line, and an exact
			// fit stays on the current line.
			if ((line.getWidth() + item.width()) > width) {
				line = new Line();
				lines.add(line);
			}
			line.addElement(item);
		}
	}

	private Bitmap loadAssetBitmap(String path) {
		AssetManager assets = resources.getAssets();
		Bitmap bitmap = null;
		try {
			InputStream inputStream = assets.open(path);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(bitmap!=null)
		if (bitmap.getHeight() < this.lineHeight) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()
					* this.lineHeight / bitmap.getHeight(), this.lineHeight, true);
		}
		
		return bitmap;
	}	

	/**
	 * Wraps text in the default colour with the same split loop as layoutNamedMessage.
	 */
	private Vector<Line> layoutPlainText(Vector<Line> lines, String text,
			int width) {
		if (lines == null) {
			lines = new Vector<Line>();
		}

		if (lines.size() == 0) {
			lines.add(new Line());
		}
		Line line = lines.get(lines.size() - 1);

		// Empty text adds nothing, but the vector still holds at least one Line.
		if (!text.equals("")) {
			text.toString();
			String t = text.toString();
			TextRun textRun;
			while (true) {
				textRun = new TextRun();
				textRun.color = this.defaultColor;
				textRun.textSize = this.textSize;
				textRun.text = t;

				if (textRun.getBounds().width() <= (width - line.getWidth())) {
					break;
				}

				int offset = textRun.offsetForX(width - line.getWidth());
				if (offset <= 0) {
					// 当前行放不下，换到新行重试
					t = textRun.text;
					line = new Line();
					lines.add(line);
					continue;
				}
				t = t.substring(offset, t.length());
				textRun.text = textRun.text.substring(0, offset);
				// Re-measures the shortened run so its width reflects only the head that stays on
				// this line.
				textRun.measure();

				line.addElement(new TextElement(textRun));
			}

			line.addElement(new TextElement(textRun));
		}

		return lines;
	}

	/**
	 * Converts shortcuts and emoticons across the whole content, with no timestamp.
	 */
	public final Vector<Line> layoutText(String content, int width) {
		return layoutEmoticonText(new Vector<Line>(), content, width);
	}

	public final Vector<Line> layoutTextWithPrefix(String content, int width,
			int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))),
				width);
		return layoutEmoticonText(lines, content, width);
	}

	public final Vector<Line> layoutEnterRoomMessage(RoomPlayer user, int width,int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))), width);

		// The greeting before the name and the phrase after it depend on rank. Ranks 11 to 16, 17
		// to 24, 25 to 26, 27 and 28 each get their own wording, and every other rank gets the
		// default. For example, rank 20 gives "热烈欢迎" before the name and "屈尊降临！" after it.
		if (user.rank > 10 && user.rank < 17) {
			appendItem(lines, new TextElement(createTextSegment("欢迎")), width);
			appendUserInfo(lines, user, width, false);
			lines = layoutPlainText(lines, "莅临指导！", width);
		} else if (user.rank > 16 && user.rank < 25) {
			appendItem(lines, new TextElement(createTextSegment("热烈欢迎")), width);
			appendUserInfo(lines, user, width, false);
			lines = layoutPlainText(lines, "屈尊降临！", width);
		} else if (user.rank > 24 && user.rank < 27) {
			appendItem(lines, new TextElement(createTextSegment("全体起立，恭候")), width);
			appendUserInfo(lines, user, width, false);
			lines = layoutPlainText(lines, "大驾光临！", width);
		} else if (user.rank == 27) {
			appendItem(lines, new TextElement(createTextSegment("全体起立，恭候")), width);
			appendUserInfo(lines, user, width, false);
			lines = layoutPlainText(lines, "创世之神降临凡间！", width);
		} else if (user.rank == 28) {
			appendItem(lines, new TextElement(createTextSegment("全体起立，恭候")), width);
			appendUserInfo(lines, user, width, false);
			lines = layoutPlainText(lines, "宇宙霸主降临凡间！", width);
		} else {
			appendItem(lines, new TextElement(createTextSegment("欢迎")), width);
			appendUserInfo(lines, user, width, false);
			lines = layoutPlainText(lines, "进入房间！", width);
		}
		return lines;
	}
	
	public final Vector<Line> layoutCoinRewardMessage(RoomPlayer user,
			int amount, String userName, int width, int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))),
				width);
		appendUserInfo(lines, user, width, false);
		// The composed string goes through emoticon layout, so markers or shortcut codes inside
		// userName are converted too.
		return layoutEmoticonText(lines, "点" + userName + "您已经获得" + amount
				+ "秀币", width);
	}
	
	public final Vector<Line> layoutSpeechMessage(RoomPlayer user,
			String content, int width, int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))),
				width);
		appendUserInfo(lines, user, width, false);
		appendItem(lines, new TextElement(createTextSegment("说:")), width);
		return layoutEmoticonText(lines, content, width);
	}

	public final Vector<Line> layoutLuckyMessage(RoomPlayer user,
			String userName, String description, int width, int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))),
				width);
		appendItem(lines, new TextElement(createTextSegment("恭喜")), width);
		// comeFirst is true, so a verified winner appears as "你" without badges.
		appendUserInfo(lines, user, width, true);
		return layoutEmoticonText(lines, "喜中”" + userName + "“" + description, width);
	}

	public final Vector<Line> layoutEffectMessage(RoomPlayer user,
			FaceEmoticon effect, int width,  int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))), width);
		appendItem(lines, new TextElement(createTextSegment("【系统消息】")), width);
		appendItem(lines, new ImageElement(context, effect.imageUrl, "/effect/", 300,
				200), width);
		// Every "$u" is replaced by the user's name, and the text is added as one item, so it
		// moves to a new line whole rather than wrapping.
		appendItem(lines, new TextElement(createTextSegment(effect.text.replace(
				"$u", user.name))), width);
		return lines;
	}

	public final Vector<Line> layoutAdminActionMessage(RoomPlayer operator,
			RoomPlayer target, int whisperType, int width,int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))),
				width);
		appendUserInfo(lines, operator, width, false);
		appendItem(lines, new TextElement(createTextSegment("将")), width);
		appendUserInfo(lines, target, width, false);
		String action = "";
		// An unlisted code leaves action empty, and layoutPlainText then adds nothing after the
		// target's name.
		switch (whisperType) {
		case 7000:
			action += "炸出房间";
			break;
		case 1701:
			action += "禁言";
			break;
		case 1801:
			action += "恢复发言";
			break;
		case 1901:
			action += "踢出房间";
			break;
		case 2001:
			action += "提升为管理员";
			break;
		case 2101:
			action += "去除管理员";
			break;
		}
		return layoutPlainText(lines, action, width);
	}

	public final Vector<Line> layoutGiftMessage(RoomPlayer admin,
			RoomPlayer user, int type, int number, int width, int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))),
				width);
		appendUserInfo(lines, admin, width, false);
		appendItem(lines, new TextElement(createTextSegment("送给")), width);
		appendUserInfo(lines, user, width, false);
		// Falls back to the number followed by "个" when GiftInfoManager has no entry for the type;
		// otherwise shows the number, the unit and the gift name.
		String content = number + "个";
		if (GiftInfoManager.getGift(type) != null)
			content = number + GiftInfoManager.getGift(type).unit + GiftInfoManager.getGift(type).name;
		lines = layoutPlainText(lines, content, width);
		// The gift icon address is built from the type id and added after the text.
		String iconPath = "http://sr.liveroom.example/images/giftjs/50-50/" + type
				+ ".jpg";
		appendItem(lines, new ImageElement(context, iconPath, "/gift/", 50, 50),
				width);
		return lines;
	}

	public final Vector<Line> layoutWhisperMessage(RoomPlayer sender,
      RoomPlayer receiver, String text, int width, int startTime,
      boolean hidGift) {
    Vector<Line> lines = new Vector<Line>();
    appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))),
        width);
			// Sender and receiver both use comeFirst, so a verified party appears as "你" without
			// badges.
			appendUserInfo(lines, sender, width, true);
    // hidGift chooses "悄悄的对" instead of "对" before the receiver.
    if (hidGift)
      appendItem(lines, new TextElement(createTextSegment("悄悄的对")), width);
    else
      appendItem(lines, new TextElement(createTextSegment("对")), width);
		appendUserInfo(lines, receiver, width, true);
		appendItem(lines, new TextElement(createTextSegment("说:")), width);
		return layoutEmoticonText(lines, text, width);
	}

	public final Vector<Line> layoutUserMessage(RoomMessage message, int width) {
		// Messages with a nickname prefix skip shortcut and emoticon conversion and keep the
		// message's colour, link and tag.
		return layoutNamedMessage(new Vector<Line>(), width, message);
	}
	
	public final Vector<Line> layoutJoinRoomMessage(RoomPlayer user, int width, int startTime)
    {
      Vector<Line> lines = new Vector<Line>();
      appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))), width);

      appendItem(lines, new TextElement(createTextSegment("欢迎")), width);

      appendUserInfo(lines, user, width, false);

      // The closing phrase goes through emoticon layout instead of plain layout.
      lines = layoutEmoticonText(lines, "进入房间", width);
      return lines;
    }
	
	public final Vector<Line> layoutRoomEffectMessage(RoomPlayer sender,
		int roomID, String roomName, int width, int startTime) {
		Vector<Line> lines = new Vector<Line>();
		appendItem(lines, new TextElement(createTextSegment(ApiUtils.formatTime(startTime))), width);
		appendItem(lines, new TextElement(createTextSegment("【系统消息】")), width);

		appendUserInfo(lines, sender, width, false);
		appendItem(lines, new TextElement(createTextSegment("开着")), width);
		// roomName is one item that is never wrapped.
		appendItem(lines, new TextElement(createTextSegment(roomName)), width);
		appendItem(lines, new TextElement(createTextSegment("进入房间")), width);
		// The image address is built from roomID and appended last.
		appendItem(lines, new ImageElement(context, "http://sr.liveroom.example/images/cz/"
				+ roomID + ".png", "/effect/", 300, 200), width);
		return lines;
	}
}
