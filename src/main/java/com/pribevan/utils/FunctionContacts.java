/*
 * Static animation helpers for a login/register form. setanim and turnsetanim are a matching pair:
 * one raises and shrinks a label while enabling the input. The other plays the reverse, clears and
 * disables the input, then hides the label. The last two slide a view vertically by a caller-given
 * fraction of its own height.
 */
package com.pribevan.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

public class FunctionContacts {
	public static void setanim(View textView,EditText editroom_edit,View only_toclick) {//开始输入账号的动画
		 
		// With one shared interpolator, the three parts run together for 500 ms, and fillAfter on
		// the set keeps the label at its end position.
		AnimationSet set=new AnimationSet(true);
		//切换箭头
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.8f);
		// Moves up from the label's place by 0.8 of its own height, so a 30px label ends 24px
		// higher.
		translate.setDuration(500);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(500);
		
		// Shrinks to 95% around the top-left corner, since no pivot is given.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.95f, 1.0f,0.95f);
		scaleAnimation.setDuration(500);
		
		
		set.addAnimation(translate);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		set.setFillAfter(true);
			
		textView.startAnimation(set);
		editroom_edit.setHint("");
		textView.setVisibility(View.VISIBLE);
		only_toclick.setVisibility(View.GONE);
		editroom_edit.setEnabled(true);
		editroom_edit.requestFocus();
	}
	public static void turnsetanim(TextView textView,EditText editroom_edit,View only_toclick) {//控制返回按钮的动画 
		AnimationSet set=new AnimationSet(true);
		//切换箭头
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -0.8f,
				Animation.RELATIVE_TO_SELF, 0f);
		// Reverse of setanim: from 0.8 of its height above back to its place, fading from 1.0 to
		// 0.5 and growing from 0.95 to 1.0.
		translate.setDuration(500);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
		alphaAnimation.setDuration(500);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f, 1.0f,0.95f, 1.0f);
		scaleAnimation.setDuration(500);
		
		set.addAnimation(translate);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		set.setFillAfter(true);
		// Final copy so the listener can hide the label once the reverse animation ends, not
		// before.
		final TextView label = textView;
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				label.setVisibility(View.GONE);
			}
		});
		textView.startAnimation(set);
		only_toclick.setVisibility(View.VISIBLE);
		editroom_edit.setText("");
		editroom_edit.setEnabled(false);
	}
public static void setlogrigianim(View loginOrRegisterroom,float pas,View inputpassword_pasroom,View lowRoom,View inputpassword_room) {	
		//登陆和注册的切换按钮的动画效果
		
		
		AnimationSet set=new AnimationSet(true);
		
		// Slides the view down by pas times its own height over 200 ms. With pas 1.5 and a 40px
		// view it ends 60px lower, and a negative pas moves it up.
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, pas);
		translate.setDuration(200);
		translate.setFillAfter(true);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f); // 隐藏动画
		alphaAnimation.setDuration(100);
		alphaAnimation.setFillAfter(true);
		
		set.addAnimation(translate);
		set.setFillAfter(true);
		set.setRepeatCount(1);
		loginOrRegisterroom.startAnimation(set);
        
	
	}
	public static void turnsetlogrigianim(View loginOrRegisterroom,float pas,View inputpassword_pasroom,View lowRoom,View inputpassword_room) {	
		//登陆和注册的切换按钮的动画效果(显示)
		
		
				AnimationSet set=new AnimationSet(true);
				
				// translate returns the view from the pas offset to its place, while translate1
				// sends it from its place to the pas offset and holds there.
				TranslateAnimation translate = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
						0f, Animation.RELATIVE_TO_SELF, pas,
						Animation.RELATIVE_TO_SELF, 0.0f);
				translate.setDuration(200);
				
				TranslateAnimation translate1 = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
						0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, pas);
				translate1.setDuration(200);
				translate1.setFillAfter(true);
				
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f); // 显示动画
				alphaAnimation.setDuration(200);
				alphaAnimation.setFillAfter(true);
				
				set.addAnimation(translate);
				set.setFillAfter(true);
				// Visibility 0 is View.VISIBLE. With the password row shown the view slides out to
				// the offset, otherwise it slides back from it.
				if(inputpassword_room.getVisibility()==0){
					loginOrRegisterroom.startAnimation(translate1);
				}else{
					loginOrRegisterroom.startAnimation(set);
				}
		
		 
		
		}
}
