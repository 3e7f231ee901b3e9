/*
 * Shows a three-tab mall, with two VIP tabs and a green card tab, and drives purchases.
 * onActivityCreated binds the views, sizes the tab indicator from the screen width and attaches
 * one TabClickListener per tab. That listener sets selectedTab and indicatorX and calls
 * showPrivilege. BuyClickListener shows progressDialog and runs BuyThread. BuyThread calls
 * requestPurchase and posts the reply to handler, which dismisses the dialog and updates the user.
 * selectedTab is the shared state that decides both the panel contents and the purchase request.
 */
package vshow.rooms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vshow.account.DownloadTask;
import vshow.activity.Home;
import vshow.entity.User;
import vshow.login.UserSession;

import android.app.ProgressDialog;

public final class VipMallFragment extends BaseFragment {
    private Button menuButton;
    @SuppressLint({"HandlerLeak"})
    Handler handler = new PurchaseHandler(this);
    Home home;
    private int screenWidth;
    ImageView scrollImage;
    private View rootView;
    private View hostView;
    private SimpleAdapter powerAdapter;
    private ListView powerList;
    private ArrayList<Map<String, Object>> powerItems;
    private TextView firstItemText;
    private ImageView smallLogoImage;
    private TextView cardTypeText;
    private ImageView logoImage;
    private Button buyButton;
    private TextView payMoneyText;
    private String[] descriptions;
    /**
     * Filled in onActivityCreated in tab order, so a list index equals its tab index.
     */
    List<TextView> tabTexts = null;
    Context context;
    /**
     * Set by BuyClickListener and reset to null by dismissProgress.
     */
    ProgressDialog progressDialog = null;
    TextView userCashText;
    /**
     * Read once in onActivityCreated; BuyClickListener refuses to buy when this is null.
     */
    User user;
    int tabWidth;
    /**
     * Index of the chosen tab, from 0 to 2. It picks the panel contents, the request URL and how
     * PurchaseHandler reads the reply.
     */
    int selectedTab = 0;
    /**
     * Current x offset of the indicator image; TabClickListener updates it after each move.
     */
    int indicatorX;

    @SuppressWarnings("unchecked")
	final void showPrivilege(int privilege) {
        this.powerList.setEnabled(false);
        String[] texts = new String[]{"名称前加紫色", "名称前加黑色", "名称前加"};
        this.cardTypeText.setText(privilege == 2 ? "绿卡特权" : "会员特权");
        int[] smallLogos = new int[]{2130837720, 2130837534, 2130837572};
        int[] logos = new int[]{2130837893, 2130837516, 2130837573};
        this.descriptions = ((String[][]) new String[][]{new String[]{"除15冠以上房主、高等级VIP外,防止被踢", "除5冠以上房主、高等级VIP外,防止被禁言", "进入满员房间、隐身功能 ", "禁言黄色VIP和普通用户，可踢普通用户"}, new String[]{"除15冠以上房主、高等级VIP外,防止被踢", "除15冠以上房主、高等级VIP外,防止被禁言", "可踢出并禁言：管理员、低等级VIP、普通用户", "进入满员房间，房间内隐身功能"}, new String[]{"获得一个主播亲亲可得到30个秀币", "绿卡用户做任务可得到双倍的红心", "购买绿卡赠送黄色VIP"}})[privilege];
        this.firstItemText.setText(texts[privilege]);
        this.smallLogoImage.setImageResource(smallLogos[privilege]);
        this.logoImage.setImageResource(logos[privilege]);
        // Each call builds a new list and a new adapter that replace the previous ones; every row
        // maps the desc key to power_item_desc.
        this.powerItems = new ArrayList();
        for (int i = 0; i < this.descriptions.length; i++) {
            Map hashMap = new HashMap();
            hashMap.put("desc", this.descriptions[i]);
            this.powerItems.add(hashMap);
        }
        this.powerAdapter = new SimpleAdapter(this.context, this.powerItems, R.layout.vip_mall_pw_item, new String[]{"desc"}, new int[]{R.id.power_item_desc});
        this.powerList.setAdapter(this.powerAdapter);
        this.powerAdapter.notifyDataSetChanged();
        String[] prices = new String[]{"一年：5000000秀币", "一年：10000000秀币", "一年：300000秀币"};
        this.payMoneyText.setText(prices[privilege]);
    }

    /**
     * Makes a blocking network call, so it runs on BuyThread. The green card tab swaps in a URL
     * that has no vip parameter. Any exception is printed and turned into an empty string, which
     * PurchaseHandler reports as a failed purchase.
     */
    final String requestPurchase() {
        String str = "";
        // the vip level sent to the server is the tab index plus two
        String str2 = "https://service.example/phone/BuyVipNew_2.1.1.ashx?useridx=" + this.user.idx + "&vip=" + (this.selectedTab + 2) + "&month=" + "12" + "&sign=" + this.user.sign;
        if (this.selectedTab == 2) {
            str2 = "https://service.example/phone/buygreencard.ashx?useridx=" + this.user.idx + "&month=" + "12" + "&sign=" + this.user.sign;
        }
        try {
            return DownloadTask.fetchText(str2);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Clearing the field makes a second call do nothing; any exception from dismiss is printed and
     * ignored.
     */
    final void dismissProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.rootView = getView();
        this.home = (Home) getActivity();
        // The cash text lives in Home's menu view, not in this fragment's layout, so a purchase
        // updates the balance shown in the menu.
        this.hostView = this.home.getMenuView();
        this.context = this.home.getApplication();
        this.menuButton = (Button) this.rootView.findViewById(R.id.btn_menu);
        this.userCashText = (TextView) this.hostView.findViewById(R.id.tv_usercash);
        this.powerList = (ListView) this.rootView.findViewById(R.id.vshow_vip_power_lst);
        this.firstItemText = (TextView) this.rootView.findViewById(R.id.vshow_vip_first_item_txt);
        this.cardTypeText = (TextView) this.rootView.findViewById(R.id.vshow_card_type_text);
        this.smallLogoImage = (ImageView) this.rootView.findViewById(R.id.vshow_vip_small_log);
        this.logoImage = (ImageView) this.rootView.findViewById(R.id.vshow_Vip_log);
        this.buyButton = (Button) this.rootView.findViewById(R.id.vshow_buy_btn);
        this.payMoneyText = (TextView) this.rootView.findViewById(R.id.pay_money_text);
        this.user = UserSession.getInstance().getUser();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.home.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.scrollImage = (ImageView) this.rootView.findViewById(R.id.scrollImg);
        // One third of the screen width, rounded to the nearest pixel: 1080 px gives 360 and 1082
        // px gives 361.
        this.tabWidth = (int) ((((double) this.screenWidth) / 3.0d) + 0.5d);
        // The indicator is two thirds of a tab wide: 360 - 360 / 3 = 240 px.
        this.scrollImage.getLayoutParams().width = this.tabWidth - (this.tabWidth / 3);
        this.tabTexts = new ArrayList();
        this.tabTexts.add((TextView) this.rootView.findViewById(R.id.vshow_txt_purple));
        this.tabTexts.add((TextView) this.rootView.findViewById(R.id.vshow_txt_black));
        this.tabTexts.add((TextView) this.rootView.findViewById(R.id.vshow_txt_greencard));
        // Each TabClickListener captures its index i, which matches the order in which tabTexts
        // was filled.
        for (int i = 0; i < this.tabTexts.size(); i++) {
            ((TextView) this.tabTexts.get(i)).setOnClickListener(new TabClickListener(this, i));
            ((TextView) this.tabTexts.get(i)).setTag(Integer.valueOf(i));
        }
        this.buyButton.setOnClickListener(new BuyClickListener(this));
        this.menuButton.setOnClickListener(new BackClickListener(this));
        // Fills the panel for tab 0, which is also selectedTab's initial value.
        showPrivilege(0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining keeps handler, user and selectedTab across configuration changes, while
        // onActivityCreated still rebinds every view.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.vip_mall, viewGroup, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
