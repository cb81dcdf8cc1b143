/*
 * Shows short, centered status toasts built from one custom layout, each with a success, failure
 * or warning icon and either a fixed default message or caller text, and also builds a loading
 * dialog. All six toast methods share one static Toast. The first call creates it with the
 * application context from AppContext, and each later call swaps in a freshly inflated view and
 * shows the same object again. progressDialog stands apart: it returns an unshown Dialog tied to
 * the caller's context.
 */
package com.pribevan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevan.AppContext;
import com.pribevan.R;

public class ToastUtils {

	/**
	 * Created by whichever toast method runs first; its duration and gravity are set only then and
	 * carry over to every later message.
	 */
	private static Toast toast;

	public static void right() {

		// A new view is inflated on each call because setView replaces the toast's content and the
		// icon and text differ from call to call.
		LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.dialog_notification, null);
		// Drawable alpha runs from 0 to 255, so 200 leaves the background about 78 percent opaque
		// (200 / 255).
		toastLayout.getBackground().setAlpha(200);
		ImageView imageView = (ImageView) toastLayout.findViewById(R.id.notification_image);
		TextView textView = (TextView) toastLayout.findViewById(R.id.notification_text);
		imageView.setImageResource(R.drawable.ic_right);
		textView.setText("恭喜你操作成功!");

		if (toast == null) {
			toast = new Toast(AppContext.getInstance());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.setView(toastLayout);
		// On a reused toast only the view changes; the short duration and centered gravity stay as
		// they were set when it was created.
		toast.show();
	}

	public static void right(String content) {

		LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.dialog_notification, null);
		toastLayout.getBackground().setAlpha(200);
		ImageView imageView = (ImageView) toastLayout.findViewById(R.id.notification_image);
		TextView textView = (TextView) toastLayout.findViewById(R.id.notification_text);
		imageView.setImageResource(R.drawable.ic_right);
		// The caller's text replaces the default; everything else matches right().
		textView.setText(content);

		if (toast == null) {
			toast = new Toast(AppContext.getInstance());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.setView(toastLayout);
		toast.show();
	}

	public static void wrong() {

		LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.dialog_notification, null);
		toastLayout.getBackground().setAlpha(200);
		ImageView imageView = (ImageView) toastLayout.findViewById(R.id.notification_image);
		TextView textView = (TextView) toastLayout.findViewById(R.id.notification_text);
		// Same flow as right(), but with the failure icon and its own default message.
		imageView.setImageResource(R.drawable.ic_wrong);
		textView.setText("操作失败，请重试!");

		if (toast == null) {
			toast = new Toast(AppContext.getInstance());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.setView(toastLayout);
		toast.show();
	}

	public static void wrong(String content) {

		LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.dialog_notification, null);
		toastLayout.getBackground().setAlpha(200);
		ImageView imageView = (ImageView) toastLayout.findViewById(R.id.notification_image);
		TextView textView = (TextView) toastLayout.findViewById(R.id.notification_text);
		imageView.setImageResource(R.drawable.ic_wrong);
		textView.setText(content);

		if (toast == null) {
			toast = new Toast(AppContext.getInstance());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.setView(toastLayout);
		toast.show();
	}

	public static void warn() {

		LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.dialog_notification, null);
		toastLayout.getBackground().setAlpha(200);
		ImageView imageView = (ImageView) toastLayout.findViewById(R.id.notification_image);
		TextView textView = (TextView) toastLayout.findViewById(R.id.notification_text);
		// Same flow with the warning icon; ShareUtils calls the String overload of this method for
		// every share outcome.
		imageView.setImageResource(R.drawable.ic_warn);
		textView.setText("无网络，不可用!");

		if (toast == null) {
			toast = new Toast(AppContext.getInstance());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.setView(toastLayout);
		toast.show();
	}

	public static void warn(String content) {

		LinearLayout toastLayout = (LinearLayout) LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.dialog_notification, null);
		toastLayout.getBackground().setAlpha(200);
		ImageView imageView = (ImageView) toastLayout.findViewById(R.id.notification_image);
		TextView textView = (TextView) toastLayout.findViewById(R.id.notification_text);
		imageView.setImageResource(R.drawable.ic_warn);
		textView.setText(content);

		if (toast == null) {
			toast = new Toast(AppContext.getInstance());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		toast.setView(toastLayout);
		toast.show();
	}
	
	/**
	 * 获取进度对话框
	 * 
	 * */
	public static Dialog progressDialog(Context context,String mes){
		// The view is inflated from the given context rather than the application context, since a
		// Dialog needs a window-bearing context such as an Activity.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_progress, null);
		TextView loadingText = (TextView)view.findViewById(R.id.text);
		loadingText.setText(mes);
		// Nothing here shows the dialog; the caller must call show() on the result and later
		// dismiss it.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
		loadingDialog.setCancelable(true);// 可以用"返回键"取消
		// Wrap-content sizing keeps the dialog only as large as its content.
		loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;
	}
}
