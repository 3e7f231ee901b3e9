/*
 * Fragment for the host application page: it inflates its layout, keeps its instance across
 * configuration changes, and, once the activity exists, wires the menu and apply buttons to
 * listeners that receive this fragment.
 */
package vshow.rooms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalveren.vshow.R;

import vshow.activity.Home;

/**
 * Shows the host application page.
 */
public final class ApplyFragment extends BaseFragment {

	Context context;

	Home home;

	private View rootView;

	private Button menuButton;

	private Button applyButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.rootView = this.getView();
		this.context = rootView.getContext();
		// The hosting activity must be Home; the menu button's listener calls home.openMenu, so
		// home is set before the listeners are attached.
		this.home = (Home) getActivity();
		this.menuButton = (Button) (rootView.findViewById(R.id.btn_menu));
		this.applyButton = (Button) (rootView.findViewById(R.id.btn_apply));
		this.menuButton.setOnClickListener(new MenuButtonListener(this));
		this.applyButton.setOnClickListener(new ApplyClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vgContainer,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.apply_zhubo_info, vgContainer, false);
	}

}
