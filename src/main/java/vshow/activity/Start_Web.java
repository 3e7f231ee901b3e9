/*
 * Shows a fixed announcement page in a WebView, with a back button that closes the activity.
 */
package vshow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.zalveren.vshow.R;

public class Start_Web extends Activity{

	private WebView webView;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		
		webView = (WebView)findViewById(R.id.webView_start); 
		backButton = (Button)findViewById(R.id.comm_title_left_button);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}   
		});
		// The page is loaded once at creation. No WebViewClient is set, so link navigation is left
		// to the WebView's default handling.
		webView.loadUrl("http://www.liveshow.example/activity/201508SJStar/star.htm?qq-pf-to=pcqq.c2c"); 
	}


	
}
