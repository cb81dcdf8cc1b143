/*
 * Shows a modal loading dialog with a four-image animation driven by a repeating timer. The
 * constructor shows the dialog and prepares the views, the animations and a TimerTask. startToMove
 * schedules that task every 500 ms, and each tick posts the current state to the handler, which
 * runs the matching animation and advances the state. cancelDialog stops the timer and dismisses
 * the dialog, after which the instance cannot be restarted.
 */
package com.pribevan.bxfind.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pribevan.bxfind.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog {
	private Dialog ld;
	private Timer timer;
	private TimerTask task;

	private ImageView r1;
	private ImageView r2;
	private ImageView r3;
	private ImageView r4;
	private Animation tobiganim;
	private Animation tosmall;

	Animation rollanim;
	static int FLAG_ROLL=1;
	static int FLAG_BIG=2;
	static int FLAG_SMALL=3;
	/**
	 * Starts at 0, which matches no flag, so the first tick sends FLAG_SMALL. The cycle then runs
	 * normal size (state becomes ROLL), roll (becomes BIG), grow (becomes SMALL) and normal again,
	 * one step per 500 ms tick.
	 */
	int state;
	View mainview;

	/**
	 * Created with the constructing thread's Looper, so the dialog must be built on a thread that
	 * has one, normally the UI thread. The TimerTask runs on the Timer's own thread and reaches
	 * the views only through this handler.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mainview.startAnimation(rollanim);
				state=FLAG_BIG;
				break;
			case 2:
				startToBeBig();
				state=FLAG_SMALL;
				break;
			case 3:
				startToBeNormal();
				state=FLAG_ROLL;
				break;
			default:
				break;
			}
		}
		
	};



	public LoadingDialog(Context context){
		ld=new Dialog(context,R.style.dialog2);
		ld.show();
		Window w=ld.getWindow();
		w.setContentView(R.layout.loading_dialog);
		
		mainview=w.findViewById(R.id.loading_dialog_main_toproom_subroom);
		r1=(ImageView) w.findViewById(R.id.loading_dialog_main_toproom_subroom_r1);
		r2=(ImageView) w.findViewById(R.id.loading_dialog_main_toproom_subroom_r2);
		r3=(ImageView) w.findViewById(R.id.loading_dialog_main_toproom_subroom_r3);
		r4=(ImageView) w.findViewById(R.id.loading_dialog_main_toproom_subroom_r4);
		
		rollanim=AnimationUtils.loadAnimation(context, R.anim.loading_roll);
		tobiganim=AnimationUtils.loadAnimation(context, R.anim.loading_tobig);
		tosmall=AnimationUtils.loadAnimation(context, R.anim.loading_tosmall);
		
		// setFillAfter keeps each image at its end state between ticks, so each grow or shrink
		// step starts from where the previous one stopped.
		rollanim.setFillAfter(true);
		tobiganim.setFillAfter(true);
		tosmall.setFillAfter(true);

		timer=new Timer();
		task=new TimerTask() {
			@Override
			public void run() {
				Message msg=new Message();
				if(state==FLAG_ROLL){
					msg.what=FLAG_ROLL;
				}else if(state==FLAG_BIG){
					msg.what=FLAG_BIG;
				}else{
					msg.what=FLAG_SMALL;
				}
				handler.sendMessage(msg);
			}
		};
	}
	
	public void startToMove(){
		// Call this once: java.util.Timer throws IllegalStateException if the same task is
		// scheduled twice or the timer was already cancelled.
		timer.schedule(task, 0, 500);
	}
	
	public void cancelDialog(){
		if(timer!=null){
			timer.cancel();
		}
		if(task!=null){
			task.cancel();
		}
		if(ld!=null){
			ld.dismiss();
			// Setting the dialog to null makes a second cancelDialog call skip the dismiss.
			ld=null;
		}
	}

	final void startToBeBig(){
		r1.startAnimation(tobiganim);
		r2.startAnimation(tobiganim);
		r3.startAnimation(tobiganim);
		r4.startAnimation(tobiganim);
	}
	
	final void startToBeNormal(){
		r1.startAnimation(tosmall);
		r2.startAnimation(tosmall);
		r3.startAnimation(tosmall);
		r4.startAnimation(tosmall);
	}
	
}
