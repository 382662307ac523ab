/*
 * Wraps a float value animator behind one interface, using the framework animator on API 11 and
 * above and the nineoldandroids animator below it, so callers drive both the same way. Each
 * animated value and the end of a run are passed on to the single AnimationCompatListener given to
 * the constructor. Calls must come in order: initAnimation creates a fresh animator, then
 * listeners, duration and interpolator are set on it, then start. Every other call needs an
 * animator to exist, which isInit lets callers check first.
 */
package com.dranenia.fybanks.hf.widgets.viewpager;

import android.os.Build;
import android.view.animation.Interpolator;

public class AnimationCompat	{
	/**
	 * Version-specific operations; addUpdateListener and addListener take no argument because each
	 * implementation attaches its own fixed listeners, which forward to mAnimationCompatListener.
	 */
	interface AnimationCompatImpl	{
		void init(float start, float end);
		void start();
		boolean isRunning();
		void removeAllListeners();
		void cancel();
		void setDuration(int ms);
		void setInterpolator(Interpolator inter);
		void addUpdateListener();
		void addListener();
		boolean isInit();
	}
	
	public interface AnimationCompatListener	{
		void onAnimationEnd();
		void onAnimationUpdate(float value);
	}
	
	/**
	 * Chosen once in the constructor from the running SDK level and never replaced afterwards.
	 */
	private AnimationCompatImpl IMPL;
	/**
	 * Receives every animated value and the end signal from whichever implementation is in use.
	 */
	private AnimationCompatListener mAnimationCompatListener;
	public AnimationCompat(AnimationCompatListener listener)	{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new ValueAnimationCompatImpl();
		} else {  
            IMPL = new OldAnimationCompatImpl();
		}
        mAnimationCompatListener = listener;
	}

    /**
     * Each call builds a new animator from start to end, so listeners, duration and interpolator
     * set before it belong to the old animator and must be set again before start.
     */
    public void initAnimation(float start, float end){
        IMPL.init(start, end);
    }

	public boolean isRunning(){
		return IMPL.isRunning();
	}
	
	/**
	 * PageSwitcher calls this before cancel so that cancelling reports no end to the listener;
	 * ValueAnimator.cancel otherwise also fires onAnimationEnd.
	 */
	public void removeAllListeners(){
		IMPL.removeAllListeners();
	}
	
	public void cancel(){
		IMPL.cancel();
	}
	
	public void addUpdateListener(){
		IMPL.addUpdateListener();
	}
	
	public void addListener(){
        IMPL.addListener();
    }
	
	public void setDuration(int ms){
		IMPL.setDuration(ms);
	}
	
	public void setInterpolator(Interpolator inter){
		IMPL.setInterpolator(inter);
	}

    public void start(){
        IMPL.start();
    }
	
	public boolean isInit(){
		return IMPL.isInit();
	}

	
	
    /* Framework animator, used from API 11 on */
    class ValueAnimationCompatImpl implements AnimationCompatImpl  {
    	/**
    	 * Null until init runs; isInit reports whether it has been created.
    	 */
    	private android.animation.ValueAnimator offsetAnimator;
    	
    	@Override
    	public void init(float start, float end)	{
    		offsetAnimator = android.animation.ValueAnimator.ofFloat(start, end);
    	}
    	
    	@Override
    	public boolean isRunning() {
    		return offsetAnimator.isRunning();
    	}
    	
    	@Override
    	public void removeAllListeners() {
    		offsetAnimator.removeAllListeners();
    	}
    	
    	@Override
    	public void cancel() {
    		offsetAnimator.cancel();
    	}
    	
    	@Override
    	public void addUpdateListener() {
    		offsetAnimator.addUpdateListener(offsetAnimatorUpdateListener);
    		
    	}
    	
    	@Override
    	public void addListener() {
    		offsetAnimator.addListener(offsetAnimatorListener);
    	}

    	@Override
    	public void setDuration(int ms) {
    		offsetAnimator.setDuration(ms);
    		
    	}

    	@Override
    	public void setInterpolator(Interpolator inter) {
    		offsetAnimator.setInterpolator(inter);
    		
    	}

    	@Override
    	public void start() {
    		offsetAnimator.start();
    	}

    	@Override
    	public boolean isInit() {
    		return offsetAnimator != null;
    	}


    	private android.animation.ValueAnimator.AnimatorUpdateListener offsetAnimatorUpdateListener = new android.animation.ValueAnimator.AnimatorUpdateListener(){

    		@Override
    		public void onAnimationUpdate(android.animation.ValueAnimator animation) {
    			// ofFloat animators produce boxed Float values, so the cast holds on every frame;
    			// the value is the interpolated number between init's start and end.
    			float value = (Float) animation.getAnimatedValue();
    			mAnimationCompatListener.onAnimationUpdate(value);
    		}
    	};
    	
    	private android.animation.Animator.AnimatorListener offsetAnimatorListener = new android.animation.AnimatorListenerAdapter(){

    		@Override
    		public void onAnimationEnd(android.animation.Animator animation) {
    			super.onAnimationEnd(animation);
    			// Runs when a run finishes and also when it is cancelled with its listeners still
    			// attached.
    			mAnimationCompatListener.onAnimationEnd();
    		}
    		
    	};
    }

    class OldAnimationCompatImpl implements AnimationCompatImpl  {
    	/**
    	 * Same role as the framework field, for API levels below 11.
    	 */
    	private com.nineoldandroids.animation.ValueAnimator offsetAnimator;
    	
    	@Override
    	public void init(float start, float end)	{
    		offsetAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(start, end);
    	}
    	
    	@Override
    	public boolean isRunning() {
    		return offsetAnimator.isRunning();
    	}
    	
    	@Override
    	public void removeAllListeners() {
    		offsetAnimator.removeAllListeners();
    	}
    	
    	@Override
    	public void cancel() {
    		offsetAnimator.cancel();
    	}
    	
    	@Override
    	public void addUpdateListener() {
    		offsetAnimator.addUpdateListener(offsetAnimatorUpdateListener);
    		
    	}
    	
    	@Override
    	public void addListener() {
    		offsetAnimator.addListener(offsetAnimatorListener);
    	}

    	@Override
    	public void setDuration(int ms) {
    		offsetAnimator.setDuration(ms);
    		
    	}

    	@Override
    	public void setInterpolator(Interpolator inter) {
    		offsetAnimator.setInterpolator(inter);
    		
    	}

    	@Override
    	public void start() {
    		offsetAnimator.start();
    	}

    	@Override
    	public boolean isInit() {
    		return offsetAnimator != null;
    	}


    	private com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener offsetAnimatorUpdateListener = new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener(){

			@Override
			public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
    			float value = (Float) animation.getAnimatedValue();
    			mAnimationCompatListener.onAnimationUpdate(value);
			}

    	};
    	
    	private com.nineoldandroids.animation.Animator.AnimatorListener offsetAnimatorListener = new com.nineoldandroids.animation.AnimatorListenerAdapter(){
    		
    		@Override
    		public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    			super.onAnimationEnd(animation);
    			mAnimationCompatListener.onAnimationEnd();
    		}
    		
    	};
    }
}
