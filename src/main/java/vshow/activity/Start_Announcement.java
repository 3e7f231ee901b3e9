/*
 * Splash screen that shows one of three pictures at random and a skip label driven by a countdown
 * timer. Tapping the picture opens Start_Web, and tapping the label closes this screen with a
 * fade. Either tap cancels the timer.
 */
package vshow.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.Random;

import vshow.view.SkipCountdownTimer;

public class Start_Announcement extends BaseActivity implements View.OnClickListener{
	
	private ImageView pictureView;
	private TextView skipText;
	private SkipCountdownTimer countdownTimer;
	
	private int[]pictureResIds = new int[]{R.drawable.start_pic1,R.drawable.start_pic2,R.drawable.start_pic3};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_announcement);
		pictureView=(ImageView)findViewById(R.id.start_picture);
		skipText=(TextView)findViewById(R.id.start_text);
		Random rnd = new Random();
		// nextInt(3) yields 0 to 2, matching the three entries of pictureResIds, so adding a
		// picture means changing both.
		int idx = rnd.nextInt(3);
		pictureView.setBackgroundResource(pictureResIds[idx]);
		pictureView.setOnClickListener(this);
		skipText.setOnClickListener(this);
		countdownTimer = new SkipCountdownTimer(skipText, "跳过 >>", Start_Announcement.this);
		countdownTimer.start();
		
	}
	

	/**
	 * Finishes and, on SDK levels above 5, replaces the default exit animation with fades.
	 * overridePendingTransition has to come right after finish to apply to this exit.
	 */
	public final void closeWithTransition() {
		Intent for_version = getIntent(); 
		if(for_version == null) for_version = new Intent();
		int mVersion = Integer.valueOf(Build.VERSION.SDK); 
		finish();			
		
		if (mVersion >5){
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
	}
	
	@Override
	public void onClick(View v) {
		
			switch (v.getId()) {
			
				case R.id.start_picture:
					System.out.println("开始跳转至相应页面");
					// This activity stays open beneath the web page, since finish is not called on
					// this path.
					startActivity(new Intent(this, Start_Web.class));
					countdownTimer.cancel();
					break;
				case R.id.start_text:
					closeWithTransition();
					countdownTimer.cancel();
					break;
				}
	   
	}
	
	    @Override
	    protected void onStart()
	    {
	       super.onStart();
	    }
	    
	    @Override
	    protected void onResume()
	    {
	 	    super.onResume();
	 	    }
	 	 
	 	 @Override
	 	 protected void onDestroy()
	     {
	 		 super.onDestroy();
	     }
	 	   
	    	
	}
