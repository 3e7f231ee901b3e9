/*
 * Shows the about screen: the title bar, a centred content layout with its background, the app
 * version line, and a button that opens the project web page in a browser through an ACTION_VIEW
 * intent.
 */
package vshow.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.activity.CommTitleActivity;
import vshow.util.AppUtil;

/**
 * 关于
 */
public class About extends CommTitleActivity {
	
	private ImageView copyButton = null;

	@Override
	protected final void initViews() {
		// Looked up here because initListeners attaches the click listener to it; if this were
		// skipped, that call would hit null.
		copyButton = (ImageView) findViewById(R.id.copy_btn);
		super.initViews();

		TextView versionTextView = (TextView) findViewById(R.id.copyright_ver);
		// The version line is the localized label followed by the version name that AppUtil
		// reports.
		versionTextView.setText(getString(R.string.sysver_title) + AppUtil.getVersionName((Context) this));
	}
	
	@Override
	protected final void initListeners() {
		super.initListeners();

		copyButton.setOnClickListener(clickListener);
	}

	@Override
	protected final void onLeftButtonClick(View view) {
		switch (view.getId()) {
		// The copy button opens the web page; any other id is passed to the base class handling.
		case R.id.copy_btn:
			Uri uri = Uri.parse("http://www.showroom.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		default:
			super.onLeftButtonClick(view);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title and layout are set before super.onCreate, and contentLayout is styled only
		// after it returns.
		setTitleText(getString(R.string.copyright_string0));
		setContentView(R.layout.ac_about);

		super.onCreate(savedInstanceState);
		contentLayout.setBackgroundResource(2130837554);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}
}
