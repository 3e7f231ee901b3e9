/*
 * Shows a payment screen: it inflates the pay layout, then, once the activity exists, passes the
 * view, amount, pay type, pay mode, description and a PayHandler to a new RechargeView. The
 * four-argument constructor supplies these values, while the no-argument one leaves 0, 0, 0 and an
 * empty description. PayHandler writes a coin value back to the Home activity's cash display. The
 * instance is retained so the constructor values survive configuration changes.
 */
package vshow.rooms;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveren.vshow.R;

import vshow.activity.Home;
import vshow.entity.RechargeView;

/**
 * 支付
 * 
 */
@SuppressLint("ValidFragment")
public final class PayFragment extends BaseFragment {
	/**
	 * Assigned in onActivityCreated and read by PayHandler.
	 */
	Home home;
	private long amount = 0;
	private String description = "";
	private int payType = 0;
	private int payMode = 0;

	/**
	 * The system uses this constructor when it re-instantiates the fragment; such an instance
	 * keeps the default field values.
	 */
	public PayFragment() {
	}

	public PayFragment(long paramLong, int paramPayType, int paramPayMode, String paramDescription) {
		this.amount = paramLong;
		this.payType = paramPayType;
		this.payMode = paramPayMode;
		this.description = paramDescription;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new PayHandler(this);

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must be Home or this cast fails.
		home = (Home) getActivity();
		new RechargeView(home, getView(), this.amount, this.payType, this.payMode, this.description, handler);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps amount, type, mode and description, which only the
		// constructor sets.
		setRetainInstance(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_xiaomi, container, false);
		return view;
	}

}
