/*
 * A follow button for the current room whose label is driven by ExecuteRelationTask. Requests go
 * through requestRelation: type 65537 on construction when logged in, 65538 on click, and 65539
 * when an execute_relation event arrives. A broadcast receiver keeps the state in step for this
 * room. release unregisters the receiver and the event listener.
 */
package vshow.view.room;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.util.ApiUtils;

import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.login.UserSession;
import vshow.task.ExecuteRelationTask;
import vshow.util.RelationBroadcaster;

/**
 * 关注按钮视图
 */
public final class RelationView extends LinearLayout
		implements View.OnClickListener, EventHandler {
	
	/** 高度, 以像素为单位 */
	private int height = 30;
	
	/** 关注状态任务 */
	ExecuteRelationTask task = null;
	
	/** 关注状态广播器 */
	RelationBroadcaster relationHelper = null;
	
	/** 标题 */
	private TextView label;
	
	/**
	 * 构造函数
	 * @param context - 上下文对象
	 */
	public RelationView(Context context) {
        super(context);
        height = ApiUtils.scaleRound(height,
        		RoomController.instance.metrics.scaledDensity);
	    LayoutParams params = new LayoutParams(
	    	(int)(RoomController.getScreenWidth() / 3.4), height);
	    setLayoutParams(params);
	    setBackgroundResource(2130837623);
	    setGravity(Gravity.CENTER);
	    ImageView icon = new ImageView(context);
	    icon.setLayoutParams(new LayoutParams(
	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    icon.setBackgroundResource(2130837510);
	    addView(icon);
	    label = new TextView(context);
	    label.setLayoutParams(new LayoutParams(
	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    label.setTextColor(Color.WHITE);
	    label.setText(ExecuteRelationTask.TAG_TEXT[0]);
	    addView(label);
	    setOnClickListener(this);
	    RoomController.instance.addListener("execute_relation", this);
	    relationHelper = new RelationBroadcaster(getContext());
	    // Logged-out users get neither the initial request nor the broadcast receiver.
	    if(UserSession.isLoggedIn()) {
	    	requestRelation(65537);
    	    relationHelper.register(new RelationIntentListener(this));
	    }
	}
	
	/**
	 * 执行关注相关的请求, 上一个请求仍在执行时忽略
	 * @param type - 请求类型
	 */
	final void requestRelation(int type) {
		// Only one task runs at a time: a call made while the task is RUNNING is dropped. Each new
		// task is seeded with the previous task's relation state, or false for the first.
		boolean prev = false;
    	if(task != null) {
    		if(task.getStatus() == AsyncTask.Status.RUNNING) {
    			return;
    		}
    		prev = task.isRelation();
    	}
    	task = new ExecuteRelationTask(UserSession.getInstance().getUser(),
    			RoomController.instance.room.roomIdx, prev, label);
    	// The request type is passed as the first parameter, with 0 as the second.
    	task.execute(new Integer[] { type, 0 });
	}
	
	/**
	 * 清除内部对象
	 */
	public final void release() {
		relationHelper.unregister();
		if(RoomController.instance != null) {
			RoomController.instance.removeListener("execute_relation",
					this);
		}
		removeAllViews();
	}
	
	/**
	 * 事件派发器, 实现事件派发接口
	 * @param event - 事件对象
	 */
	@Override
	public final void exEvent(BaseEvent event) {
		// Triggered by FavoriteOkListener after an add request is queued. It runs a 65539 request
		// and then recycles the event.
		if(event.type == "execute_relation") {
			requestRelation(65539);
			event.recycle();
		}
	}
	
	@Override
	public final void onClick(View v) {
    	// Logged-out users get the login check or tips; otherwise a 65538 request runs.
    	if(!UserSession.isLoggedIn()) {
    		RoomController.instance.manager.checkLoginOrShowTips();
    	}
    	else {
    		requestRelation(65538);
    	}
	}
}
