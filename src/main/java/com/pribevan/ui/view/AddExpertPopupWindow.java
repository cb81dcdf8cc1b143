/*
 * Builds a full-width pop-up menu with three text items that all report to the caller's click
 * listener. The constructor inflates the layout, wires the items, and sets size, focus, the top
 * animation and a half-transparent background. A touch listener on the root view dismisses the
 * window when a finger lifts below the menu block.
 */
package com.pribevan.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribevan.R;

/**
 * 类名称：添加专家的PopWindow
 */
public class AddExpertPopupWindow extends PopupWindow {

    private TextView mCommunicationText;
    private TextView mSearchText;
    private TextView mArroundtext;
    private View mMenuView;

    public AddExpertPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow becomes its container through
        // setContentView.
        mMenuView = inflater.inflate(R.layout.popupwindow_add_expert, null);
        mCommunicationText = (TextView) mMenuView.findViewById(R.id.mobile_communication_text);
        mSearchText = (TextView) mMenuView.findViewById(R.id.search_by_mobile_text);
        mArroundtext = (TextView) mMenuView.findViewById(R.id.arround_ask_text);
        // One listener for all three items, so the caller tells them apart by the clicked view.
        mCommunicationText.setOnClickListener(itemsOnClick);
        mSearchText.setOnClickListener(itemsOnClick);
        mArroundtext.setOnClickListener(itemsOnClick);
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

                // Bottom edge of the menu block in the root view's coordinates, which event.getY
                // also uses.
                int height = mMenuView.findViewById(R.id.add_expert_relative).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release below that edge dismisses, e.g. bottom 300 and y 450; a release at
                    // y 200 keeps the window open.
                    if (y > height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });

    }
}
