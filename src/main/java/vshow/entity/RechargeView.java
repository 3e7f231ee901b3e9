/*
 * Builds the recharge screen over an existing view tree: the constructor finds its widgets,
 * chooses between the back and menu buttons, shows the session user's name and balance, and
 * attaches listeners. Those listener classes read and write this page's package-private fields
 * directly, sharing inputMode and busy between the input box and the two amount groups, and amount
 * between submit and payment. coinHandler is handed to the payment and updates the balance when it
 * receives message 100051.
 */
package vshow.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.login.UserSession;

public final class RechargeView {

    private long roomId = 0;
    String tips = "";
    int type = 0;
    int completed = 0;
    int amount = 0;
    int inputMode = 0;//0：选择面值，1：点击了输入框
    /**
     * Set while RechargeCheckListener clears groups, so the change events it triggers are ignored.
     */
    boolean busy = false;

    private Button applyButton;
    private Button menuButton;
    EditText amountInput;
    RadioGroup moneyGroup1;
    RadioGroup moneyGroup2;
    private TextView userNameText;
    TextView balanceText;
    private TextView descText;
    private Button backButton;
    View rootView;
    Activity activity;
    /**
     * When null, CoinHandler saves the new balance to UserSession itself; otherwise it forwards
     * the balance here.
     */
    Handler parentHandler = null;
    /**
     * Static, so the most recently built page's cover is the one that CoinHandler and
     * RechargeSubmitListener show and hide.
     */
    static ImageView coverImage;
    @SuppressLint("HandlerLeak")
    Handler coinHandler = new CoinHandler(this);

    public RechargeView(Activity act, View root, long roomId, int type,
                        int completed, String tips, Handler handler) {
        activity = act;
        rootView = root;
        this.roomId = roomId;
        this.type = type;
        this.completed = completed;
        this.tips = tips;
        this.parentHandler = handler;
        applyButton = (Button) rootView.findViewById(R.id.btn_apply);
        menuButton = (Button) rootView.findViewById(R.id.btn_menu);
        amountInput = (EditText) rootView.findViewById(R.id.xiaomi_shuru_txt);
        moneyGroup1 = (RadioGroup) rootView
                .findViewById(R.id.xiaomi_money_group_1);
        moneyGroup2 = (RadioGroup) rootView
                .findViewById(R.id.xiaomi_money_group_2);
        userNameText = (TextView) rootView.findViewById(R.id.pay_user_name);
        balanceText = (TextView) rootView.findViewById(R.id.user_balance);
        descText = (TextView) rootView.findViewById(R.id.xiaomi_money_desc);
        backButton = (Button) rootView.findViewById(R.id.btn_back);
        coverImage = (ImageView) rootView.findViewById(R.id.zhezhao_img);
        // Non-empty tips, a positive type or a positive roomId shows back and hides menu; only
        // with empty tips, type 0 and roomId 0 does the menu show.
        if ((this.tips != null && this.tips.length() > 0) || this.type > 0
                || this.roomId > 0) {
            backButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        }
        descText.setText(Html.fromHtml("请选择充值面值(<font color=#cf2d2d>1元=1米币=1000秀币</font>)"));
        // Starts hidden; submit shows it and CoinHandler hides it again.
        coverImage.setVisibility(View.GONE);
        User user = UserSession.getInstance().getUser();
        // Name and balance are filled only when the session has a user with idx above 0; otherwise
        // the layout's own texts remain.
        if (user != null && user.idx > 0) {
            userNameText.setText(user.nickname);
            balanceText.setText(user.ownerBill + "秀币");
        }
        this.menuButton.setOnClickListener(new BackToHomeListener(this));
        this.backButton.setOnClickListener(new TaskBackListener(this));
        this.amountInput.setOnClickListener(new ClearSelectionListener(this));
        this.moneyGroup1
                .setOnCheckedChangeListener(new RechargeCheckListener(this));
        this.moneyGroup2
                .setOnCheckedChangeListener(new RechargeCheckListener(this));
        coverImage.setOnTouchListener(new ConsumeTouchListener());
        this.applyButton.setOnClickListener(new RechargeSubmitListener(this));
    }
}
