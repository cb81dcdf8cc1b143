/*
 * Shows a full-width pop-up with one invite button that reports to the caller's click listener.
 * The constructor inflates the layout, sets size, focus, top animation and a half-transparent
 * background, and dismisses the window when a touch lifts above the share block.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pribevan.R;

public class InvitefriendPopWindow extends PopupWindow {

    private Button mBtn;
    private View mMenuView;

    public InvitefriendPopWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.invitefriend_popwindow, null);
        mBtn = (Button) mMenuView.findViewById(R.id.invite_friend_btn);
        // Only the button is wired; clicks elsewhere go to the touch listener below.
        mBtn.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupTopAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the share block in the root view's coordinates, which event.getY
                // also uses.
                int height = mMenuView.findViewById(R.id.pop_share_linear).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release above that edge, e.g. y 300 with top 600, dismisses; a release
                    // inside the block does not.
                    if (y < height) {
                        dismiss();
                    }
                }
                // All touches on the root view are consumed, including those that do not dismiss.
                return true;
            }
        });

    }
}
