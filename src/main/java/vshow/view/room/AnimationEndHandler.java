package vshow.view.room;

import android.view.animation.Animation;

/**
 * 动画结束监听器
 */
final class AnimationEndHandler implements Animation.AnimationListener {
	
	/** 执行动画的视图 */
	private AnimatedChatInputBar target;
	
	/**
	 * 构造函数
	 * @param bar - 执行动画的视图
	 */
	AnimationEndHandler(AnimatedChatInputBar bar) {
		target = bar;
	}
	
	/**
	 * 动画结束
	 * @param animation - 动画对象
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Runs on every animation end: hides the bar held since construction and clears hiding,
		// then drops the finished animation. Repeat and start do nothing.
		target.hide();
		target.hiding = false;
		target.currentAnimation = null;
	}
	
	/**
	 * 动画重复
	 * @param animation - 动画对象
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) { }
	
	/**
	 * 动画开始
	 * @param animation - 动画对象
	 */
	@Override
	public final void onAnimationStart(Animation animation) { }
}
