/*
 * Extends Gallery into an auto-advancing, optionally endless carousel: a Timer posts a message at
 * a fixed period, and mHandler then moves the selection one item right, wrapping at the end.
 * Looping relies on the AutoGalleryAdapter and a large position offset, so raw positions are
 * reduced modulo the real list count before they reach listeners or the PointView page indicator.
 * The gallery registers itself as its own selection, click and long-click listener and keeps the
 * caller's listeners in fields. A touch pauses the timer and releasing restarts it, while onStop,
 * onStart and onDestroy let the host control it across its lifecycle.
 */
package General.View.AD;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.pribevan.bxfind.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoGallery extends Gallery implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {
	private static final int TIMERANIMATION = 1;
	private OnItemSelectedListener mListener;
	private OnItemClickListener mChickListener;
	private OnItemLongClickListener mLongClickListener;
	private PointView mPointView;
	private TimerTask task;
	private Timer timer;
	private float mDivUnSelectedAlpha =1;
	private static final int SPACEING = 2;
	/**
	 * Records whether the timer is meant to run, so touch handling pauses only a running timer and
	 * restarts only a paused one.
	 */
	private int mTimerState = TIMER_STATE_RUN;
	private static final int TIMER_STATE_CANCEL = 1;
	private static final int TIMER_STATE_RUN = 0;
	private boolean mIsLoop =true;
	private boolean mIsAuto = true;
	private int mItemLoadingResID;
	private int mItemWidth;
	private int mItemHeight;
	private int mItemRes;
	private int mItemLayout;
	private int mTime;
	/**
	 * Set by onFling when a fling crosses the wrap point of a looping list, so that the next
	 * onItemSelected also reports the position through onMoveSelect.
	 */
	private boolean onChangeSelected = false;
	public AutoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		int div_item_width_default = res.getInteger(R.integer.ag_item_width_default);
		int div_item_height_default = res.getInteger(R.integer.ag_item_height_default);
		int div_item_res_default = res.getInteger(R.integer.ag_item_res_default);
		int div_time_default = res.getInteger(R.integer.ag_time_default);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoGallery,defStyle, 0);
		// indexes into the AutoGallery styleable attributes
		mItemWidth = typedArray.getInt(4, div_item_width_default);
		mItemHeight = typedArray.getInt(5, div_item_height_default);
		mItemRes = typedArray.getInt(6, div_item_res_default);
		// mTime is used as both the first delay and the period of the timer. Timer.schedule
		// rejects a period of zero or less, so this value must be positive whenever auto-scrolling
		// is on.
		mTime = typedArray.getInt(7, div_time_default);
		mItemLoadingResID = typedArray.getResourceId(8,R.drawable.view_no_photo);
		mItemLayout = typedArray.getResourceId(12, R.layout.view_autogallery_item);
		mDivUnSelectedAlpha = typedArray.getFloat(9, 1);
		mIsLoop = typedArray.getBoolean(10, true);
		mIsAuto = typedArray.getBoolean(11, true);
		setUnselectedAlpha(mDivUnSelectedAlpha);
		// Starts the timer during construction when auto-scrolling is on. mHandler is a field
		// initializer, so it already exists by the time the first tick arrives.
		onRestart();
		typedArray.recycle();
		// The overridden setters only store the caller's listener, so super is called directly to
		// make this gallery receive the events and translate positions first.
		super.setOnItemSelectedListener(this);
		super.setOnItemClickListener(this);
		super.setOnItemLongClickListener(this);
	}

	public int getItemWidth(){
		return this.mItemWidth;
	}
	public int getItemHeight(){
		return this.mItemHeight;
	}
	public int getItemRes(){
		return this.mItemRes;
	}
	public int getItemLoadingResID(){
		return this.mItemLoadingResID;
	}
	public int getItemLayout(){
		return this.mItemLayout;
	}
	
	public AutoGallery(Context context) {
		this(context, null);
	}
	
	public AutoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, R.style.DivAutoGallery);
	}

	public void initPointView(Activity v) {
		initPointView(v, null);
	}
	public void initPointView(Activity v, int gravity) {
		initPointView(v, null, gravity);
	}

	public void initPointView(Activity v, View viewContainer) {
		initPointView(v, viewContainer, -1);
	}

	/**
	 * Looks up the PointView under viewContainer when one is given, and otherwise in the activity.
	 * A gravity of -1 leaves the indicator's gravity unchanged. The page total is set both here
	 * and in setAdapter, so the two calls can come in either order.
	 */
	public void initPointView(Activity v, View viewContainer, int gravity) {
		if (viewContainer != null)
			mPointView = (PointView) viewContainer
					.findViewById(R.id.pointview);
		else
			mPointView = (PointView) v.findViewById(R.id.pointview);
		if (mPointView != null) {
			AutoGalleryAdapter adapter = (AutoGalleryAdapter)this.getAdapter();
			if(adapter!=null){
				mPointView.setTotalPage(adapter.getListCount());
				mPointView.requestLayout();
			}
			if(gravity!=-1){
				mPointView.setGravity(gravity);
			}
		}
	}


	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The adapter must be an AutoGalleryAdapter or this cast fails. The gallery's loop flag is
		// pushed into the adapter before super stores it, and setSelection(0) then places the
		// gallery at the first item.
		AutoGalleryAdapter a = (AutoGalleryAdapter)adapter;
		if(a!=null){
			a.setLoop(mIsLoop);
			if (mPointView != null){
				mPointView.setTotalPage(a.getListCount());
				mPointView.requestLayout();
			}
		}
		super.setAdapter(adapter);
		setSelection(0);
	}
	
	@Override
	public void setSelection(int position) {
		AutoGalleryAdapter adapter = (AutoGalleryAdapter)this.getAdapter();
		if(adapter!=null&&adapter.isLoop()&&adapter.getListCount()>0){
			// start in the middle of the looped range so both directions can scroll
			int init_position = Integer.MAX_VALUE/2/adapter.getListCount();
			super.setSelection(adapter.getListCount()*init_position+position);
		}else{
			super.setSelection(position);
		}
	}

	public int getSelectedPosition() {
		AutoGalleryAdapter adapter = (AutoGalleryAdapter)this.getAdapter();
		if(adapter!=null&&adapter.isLoop()&&adapter.getListCount()>0){
			return super.getSelectedItemPosition()%adapter.getListCount();
		}else{
			return super.getSelectedItemPosition();
		}
	}
	
	SlideListener mSlideListener;
	public void setSlideListener(SlideListener sl) {
		mSlideListener = sl;
	}
	
	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener l) {
		mChickListener = l;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mLongClickListener = listener;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		int key ;
		if(isScrollingLeft(e1, e2)){
			key = KeyEvent.KEYCODE_DPAD_LEFT;
		}else{
			key = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// Every fling becomes a single key step regardless of velocity, and returning true
		// consumes the fling.
		onKeyDown(key, null);
		if (mSlideListener != null)mSlideListener.onFlingAction(key);
		AutoGalleryAdapter adapter = (AutoGalleryAdapter)this.getAdapter();
		if(adapter!=null&&adapter.isLoop()){
			int selectedPosition = getSelectedPosition();
			if(selectedPosition==adapter.getListCount()-1&&key == KeyEvent.KEYCODE_DPAD_RIGHT){
				onChangeSelected = true;
			}else{
				if(selectedPosition==0&&key == KeyEvent.KEYCODE_DPAD_LEFT){
					onChangeSelected = true;
				}else{
					onChangeSelected = false;
				}
			}
		}else{
			onChangeSelected = false;
		}
		return true;
	}
	

	public void onRestart() {
		// The state becomes RUN even when auto-scrolling is off; in that case no timer is created.
		mTimerState = TIMER_STATE_RUN;
		if(mIsAuto){
			// Each call cancels any earlier Timer, then makes a new Timer and task and overwrites
			// the fields.
			if (timer != null) timer.cancel();
			timer = new Timer();
			task = new TimerTask() {
				public void run() {
					mHandler.sendEmptyMessage(TIMERANIMATION);
				}
			};
			timer.schedule(task, mTime, mTime);
		}
	}

	public void onDestroy() {
		mTimerState = TIMER_STATE_CANCEL;
		// The state is set to CANCEL even when nothing is cancelled, so a later touch release
		// still calls onRestart.
		if(mIsAuto&&task != null && timer != null){
			task.cancel();
			timer.cancel();
			timer = null;
		}
	}

	public void onStop() {
		onDestroy();
		// Clearing mIsAuto after cancelling stops the touch-release path from starting a new
		// timer, because onRestart checks this flag. onStart sets the flag back and restarts the
		// timer.
		mIsAuto = false;
	}
	
	public void onStart() {
		mIsAuto = true;
		onRestart();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			if (mSlideListener != null) mSlideListener.onMoveSelect(getSelectedPosition());
		}
		// pause auto-scrolling while touched, resume on release
		if (event.getAction() == MotionEvent.ACTION_DOWN|| event.getAction() == MotionEvent.ACTION_MOVE){
			if (mTimerState == TIMER_STATE_RUN)onDestroy();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mTimerState == TIMER_STATE_CANCEL)onRestart();
		} 
		return super.onTouchEvent(event);
	}

	/**
	 * This Handler uses the no-argument constructor, so it is bound to the looper of the thread
	 * that builds the view. The Timer thread's ticks therefore move the gallery on that thread.
	 */
	final Handler mHandler = new Handler() {   
        public void handleMessage(Message msg) {   
            switch (msg.what) {   
                case TIMERANIMATION:
                	int selectedItemPosition = AutoGallery.this.getSelectedItemPosition();
                	AutoGalleryAdapter adapter = (AutoGalleryAdapter)AutoGallery.this.getAdapter();
                	// listCount defaults to 1 when there is no adapter, so the modulo below cannot
                	// divide by zero. An empty list skips the tick.
                	int listCount = 1;
                	if(adapter!=null){
                		listCount = adapter.getListCount();
                	}
                	if(listCount==0)
                		return ;
                	// i is the index in the real list. For example, with 3 items and raw position
                	// 7, i is 1, so the slide listener hears a move right; at i == 2 it is told to
                	// select 0 instead.
                	int i = selectedItemPosition%listCount;
                	if (mSlideListener != null){
            			if(i<(listCount-1)){
            				mSlideListener.onMoveAction(KeyEvent.KEYCODE_DPAD_RIGHT);
                    	}else{
                    		mSlideListener.onMoveSelect(0);
                    	}
            		}
                	// Before the last raw position, the gallery scrolls SPACEING pixels and steps
                	// right. At the end it jumps to raw position 0 with animation, through the
                	// two-argument setSelection, which the override does not cover.
                	if (selectedItemPosition < AutoGallery.this.getCount() - 1){
                		AutoGallery.this.onScroll(null, null, SPACEING, 0);
						AutoGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                	}else{
                		AutoGallery.this.setSelection(0,true);
                	}
                    break;   
            }   
        }   
    };
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// Listeners get the reduced position from getSelectedPosition rather than the raw position
		// argument; the id is passed through unchanged.
		if (mListener != null) mListener.onItemSelected(parent, view, getSelectedPosition(), id);
		if(onChangeSelected&&mSlideListener!=null)mSlideListener.onMoveSelect(getSelectedPosition());
		if (mPointView != null){
			mPointView.setCurrentPage(getSelectedPosition());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (mListener != null)mListener.onNothingSelected(parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		AutoGalleryAdapter adapter = (AutoGalleryAdapter)this.getAdapter();
		// Example: with 5 items and raw position 1073741822, the click listener receives 2.
		if(adapter!=null&&adapter.isLoop()&&adapter.getListCount()>0) position = position%adapter.getListCount();
		if (mChickListener != null)mChickListener.onItemClick(parent, view,position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		AutoGalleryAdapter adapter = (AutoGalleryAdapter)this.getAdapter();
		if(adapter!=null&&adapter.isLoop()&&adapter.getListCount()>0) position = position%adapter.getListCount();
		if (mLongClickListener != null)return mLongClickListener.onItemLongClick(parent, view, position, id);
		return false;
	}

	public int getPointViewWidth() {
		// mPointView is set only by initPointView, so that call must have found the view before
		// this one is made.
		return mPointView.layoutWidth;
	}
}
