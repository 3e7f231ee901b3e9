/*
 * Displays an ad carousel: a ViewPager of three ImageView slides with a row of indicator dots,
 * kept GONE until showAds receives a non-empty set of bitmaps, image URLs and ad entries. Building
 * the view inflates its layout, starts a login request through SessionManager and
 * LoginRequestThread, registers a broadcast receiver that repeats that request on demand, and
 * schedules a RefreshTask every four seconds. The receiver's registration follows window attach
 * and detach, and stopScheduler is the only place the timer is stopped. Two static helpers round
 * it out: one fetches a URL body as text, the other reads an ownerbill number from JSON.
 */
package vshow.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalveren.vshow.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import vshow.entity.AdInfo;
import vshow.entity.LoginInfo;
import vshow.manager.SessionManager;

public class SlideShowAdView extends FrameLayout {

    static boolean enabled = true;
    ViewPager pager;
    LinearLayout indicatorGroup;
    ArrayList<ImageView> slides, indicators;
    private ScheduledExecutorService scheduler;
    /**
     * Keyed by image URL: showAds replaces this map and looks bitmaps up with entries of
     * imageUrls, so every URL it reads must be a key here.
     */
    Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    int position;
    long lastTime;
    String text;
    Context context;
    /**
     * 自动切换
     */
    boolean autoScroll = true;
    /**
     * 广告地址
     */
    List<String> imageUrls = new ArrayList<String>();
    /**
     * 广告信息集合
     */
    Map<String, AdInfo> adInfos = new HashMap<String, AdInfo>();
    /**
     * 适配器
     */
    private SlideAdapter adapter;
    Handler handler = new UiHandler(this);
    /**
     * 刷新通知
     */
    boolean needRefresh = false;
    /**
     * Non-null exactly while registered with context; the attach and detach callbacks use that as
     * their flag, so the constructor registers once and each reattach after a detach registers
     * again.
     */
    private MyBroadCast receiver;

    /**
     * 幻灯片广告
     */
    public SlideShowAdView(Context context) {
        // Chains through the two-argument constructor, so the three-argument constructor does all
        // of the setup.
        this(context, null);
        System.out.println("构造1");
    }

    public SlideShowAdView(Context context, AttributeSet attrs) {
        // By the time this returns, the three-argument constructor has already set context and
        // issued a login request, so requestLogin runs a second time here.
        this(context, attrs, 0);
        requestLogin();
        System.out.println("构造2");
        this.context=context;
    }

    public SlideShowAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        System.out.println("构造3");
        this.context=context;
        requestLogin();
        // Registered at construction, before any attach, so broadcasts reach the view from the
        // start; onDetachedFromWindow is the matching unregister.
        IntentFilter filter = new IntentFilter("SlideShowAdView.home");
        receiver = new MyBroadCast(this);
        context.registerReceiver(receiver, filter);
        initViews(context);
        setVisibility(GONE);
        if (autoScroll) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // First run 5 seconds after construction, then every 4 seconds on one background
            // thread, until stopScheduler shuts the executor down.
            scheduler.scheduleAtFixedRate(new RefreshTask(this, (byte) 0), 5L, 4L, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (receiver == null) {
            receiver = new MyBroadCast(this);
            context.registerReceiver(receiver, new IntentFilter("SlideShowAdView.home"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiver != null) {
            // Unregister before leaving the window; clearing the field lets onAttachedToWindow
            // register a fresh receiver if the view is attached again.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Non-static receiver built with its enclosing view as owner, so owner and the outer instance
     * are the same object.
     */
    public class MyBroadCast extends BroadcastReceiver {

        private SlideShowAdView owner;

        public MyBroadCast(SlideShowAdView owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, which clears any earlier refresh request.
            owner.needRefresh = intent.getBooleanExtra("isreshBeez", false);
            Log.e("info", "======ownerbill=====" + owner.needRefresh);
            // Reads the enclosing view's needRefresh, the same flag just set through owner, so
            // login is requested again only when the broadcast carried true.
            if (needRefresh == true) {
                owner.requestLogin();
            }
        }
    }

    /**
     * 初始化
     */
    private void initViews(Context context) {
        // Attaches the inflated layout directly to this FrameLayout, which findViewById then
        // searches.
        LayoutInflater.from(context).inflate(R.layout.slide_showad, this, true);
        pager = (ViewPager) findViewById(R.id.viewPager);
        indicatorGroup = (LinearLayout) findViewById(R.id.viewGroup);
        indicatorGroup.removeAllViews();
        slides = new ArrayList<ImageView>();
        // Three placeholder slides share one default image; showAds later swaps in bitmaps, and
        // its two-ad branch relies on exactly three slides existing.
        ImageView image1 = new ImageView(context);
        image1.setImageResource(2130837583);
        image1.setScaleType(ImageView.ScaleType.FIT_XY);
        slides.add(image1);
        ImageView image2 = new ImageView(context);
        image2.setImageResource(2130837583);
        image2.setScaleType(ImageView.ScaleType.FIT_XY);
        slides.add(image2);
        ImageView image3 = new ImageView(context);
        image3.setImageResource(2130837583);
        image3.setScaleType(ImageView.ScaleType.FIT_XY);
        slides.add(image3);

        indicators = new ArrayList<ImageView>();
        // One dot per slide; the first starts with the image updateIndicators uses for the
        // selected page, the others with the unselected one.
        for (int i = 0; i < slides.size(); i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER);
            // 60 px wide and filling the group's height.
            view.setLayoutParams(new LayoutParams(60, LayoutParams.FILL_PARENT));
            indicators.add(view);
            if (i == 0) {
                indicators.get(i).setImageResource(2130837749);
            } else {
                indicators.get(i).setImageResource(2130837750);
            }
            indicatorGroup.addView(view);
        }
        adapter = new SlideAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        // Starts near the middle of the int range on a multiple of the slide count: with 3 slides,
        // MAX_VALUE / 3 / 2 is 357913941, times 3 gives 1073741823, whose remainder by 3 is 0.
        int current = (slides.size()) * (Integer.MAX_VALUE / slides.size() / 2);
        pager.setCurrentItem(current);
    }

    /**
     * 返回余额
     */
    public static long parseOwnerBill(String str) {
        // Returns 0 when the text is not a JSON object, has no msg object, or msg lacks a numeric
        // ownerbill, because getLong's JSONException is caught here; for example a msg of
        // {"ownerbill":25} yields 25.
        long OwnerBill = 0;
        try {
            JSONObject jsonObject = new JSONObject(str);
            int result = jsonObject.optInt("result");
            JSONObject msgObject = jsonObject.optJSONObject("msg");
            OwnerBill = msgObject == null ? 0 : msgObject.getLong("ownerbill");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return OwnerBill;
    }

    /**
     * 切换指示点
     */
    void updateIndicators(int selected) {
        // Only index selected gets the selected image; a value outside 0..size-1 leaves every dot
        // unselected.
        for (int i = 0; i < indicators.size(); i++) {
            if (i == selected) {
                indicators.get(i).setImageResource(2130837749);
            } else {
                indicators.get(i).setImageResource(2130837750);
            }
        }
    }

    /**
     * get方法获取结果
     *
     * @throws IOException
     */
    public static String httpGet(String path) throws IOException {
        // Only a 200 response yields text, with the whole body buffered in memory and decoded as
        // UTF-8; any other status returns null, and connect or read errors propagate as
        // IOException. The 6-second limit covers connecting only.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET"); // 默认为GET
        conn.setConnectTimeout(6 * 1000); // 设置连接超时
        if (conn.getResponseCode() == 200) {// 响应码为200
            InputStream inputStream = conn.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            inputStream.close();
            byte[] data = byteArrayOutputStream.toByteArray();
            return new String(data, "UTF-8"); // 返回字符串即响应的结果
        } else {
            return null;
        }
    }

    /**
     * 登录,获取余额
     */
    final void requestLogin() {
        // Reloads the session first so the latest stored login is used; with no LoginInfo nothing
        // is sent, otherwise sidx goes into the query string and a new LoginRequestThread is
        // started with the URL.
        SessionManager.load();
        final LoginInfo t = SessionManager.getLoginInfo();
        if (t != null) {
            final String str = "http://login.backend.example/hllm/login.aspx?stype=1&sidx=" + t.sidx;
            new LoginRequestThread(this, str).start();
        }
    }

    /**
     * 停止自动刷新
     */
    public final void stopScheduler() {
        // shutdown schedules no further RefreshTask runs, and nothing in this view creates a new
        // scheduler afterwards.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * 刷新广告数据
     */
    public final void showAds(List<String> imageUrls, Map<String, Bitmap> bitmaps, Map<String, AdInfo> adInfos) {
        // If any of the three collections is empty, nothing changes and the view keeps its current
        // visibility.
        if (bitmaps.isEmpty() || imageUrls.isEmpty() || adInfos.isEmpty())
            return;
        // The caller's collections are kept by reference, not copied.
        this.imageUrls = imageUrls;
        this.adInfos = adInfos;
        this.bitmaps = bitmaps;
        // The branch is chosen by bitmap count while slides are filled by position in imageUrls,
        // so imageUrls needs at least as many entries as the branch reads.
        int size = bitmaps.size();
        if (size == 1) {
            // With one ad, all three slides show it and the dots are hidden but keep their space.
            for (ImageView view : slides) {
                view.setImageBitmap(bitmaps.get(this.imageUrls.get(0)));
            }
            indicatorGroup.setVisibility(INVISIBLE);
        } else if (size == 2) {
            // With two ads the slides read A, B, A, and the dots are rebuilt as two views with no
            // image until updateIndicators sets one.
            slides.get(0).setImageBitmap(bitmaps.get(this.imageUrls.get(0)));
            slides.get(1).setImageBitmap(bitmaps.get(this.imageUrls.get(1)));
            slides.get(2).setImageBitmap(bitmaps.get(this.imageUrls.get(0)));
            indicators.clear();
            indicatorGroup.removeAllViews();
            for (int i = 0; i < 2; i++) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setLayoutParams(new LayoutParams(60, LayoutParams.FILL_PARENT));
                indicators.add(view);
                indicatorGroup.addView(view);
            }
        } else {
            // Three or more ads: LoadAdsTask is invoked with run(), so it executes on the calling
            // thread before the view is made visible.
            new LoadAdsTask(this).run();
        }
        setVisibility(VISIBLE);
    }

    /**
     * 判断该包名对应的应用程序是否安装
     */
    public final boolean isPackageInstalled(String packageName) {
        // Returns false for a null or empty name and when the package manager throws
        // NameNotFoundException; GET_UNINSTALLED_PACKAGES also matches apps uninstalled with their
        // data kept.
        boolean exist = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                exist = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }

        return exist;
    }
}
