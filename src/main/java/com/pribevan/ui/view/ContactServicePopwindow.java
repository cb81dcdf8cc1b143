/*
 * Shows a full-width bottom pop-up with call, contact and cancel entries, all routed to the
 * caller's click listener. The constructor inflates the layout, wires the entries, and sets size,
 * focus, animation and a half-transparent background. A touch on the root view that lifts above
 * the content block dismisses the window.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribevan.R;

public class ContactServicePopwindow extends PopupWindow {

    private LinearLayout mCancelLayout;
    private TextView mCallPhoneText;
    private TextView mContactServiceText;
    private View mMenuView;

    /**
     * The caller's listener receives all three entries, so closing the window on cancel is left to
     * that listener.
     */
    public ContactServicePopwindow(Context context, View.OnClickListener itemclick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setContentView later makes the PopupWindow its container.
        mMenuView = inflater.inflate(R.layout.contact_service_pop, null);
        mCancelLayout = (LinearLayout) mMenuView.findViewById(R.id.cancel_layout);
        mCallPhoneText = (TextView) mMenuView.findViewById(R.id.call_phone_text);
        mContactServiceText = (TextView) mMenuView.findViewById(R.id.contact_service_text);
        mCallPhoneText.setOnClickListener(itemclick);
        mContactServiceText.setOnClickListener(itemclick);
        mCancelLayout.setOnClickListener(itemclick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the content block in root-view coordinates, matching event.getY.
                int height = mMenuView.findViewById(R.id.contact_service_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release above the block dismisses, e.g. top 800 and y 500; a release at y
                    // 900 lands on the block and keeps it open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed here, so this area of the window does not pass touches
                // further.
                return true;
            }
        });

    }

}
