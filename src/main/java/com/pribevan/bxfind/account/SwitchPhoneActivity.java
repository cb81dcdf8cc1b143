/*
 * Collects a phone number on a screen with hand-managed hint text, a clear icon and two
 * touch-driven buttons. onCreate finds the views, sets the initial hint and then wires the
 * listeners. A click on the field clears the hint and only then installs the focus listener that
 * restores it on blur. Text changes show the clear icon while the field is focused and restore the
 * hint when it empties. Releasing the next button starts SwitchPhoneSafecodeActivity with the
 * typed text as the phone extra.
 */
package com.pribevan.bxfind.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;

public class SwitchPhoneActivity
  extends BaseActivity
  implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener
{
  /**
   * Colors as packed ARGB ints. setview and onTextChanged use the GRAY and BLACK values as
   * literals.
   */
  private static final int BLACK = -297581757;
  private static final int GRAY = -288568116;
  private static final int WHITE_TEXT_PRESSED = -7368817;
  private static final int WHITE_TEXT_UNPRESSED = -1;
  private TextView close_text;
  private View closeroom;
  private ImageView del;
  private EditText et;
  private TextView next_text;
  private View nextsteproom;
  
  private void findview()
  {
    this.closeroom = findViewById(R.id.switch_phone_titleroom_closeroom);
    this.nextsteproom = findViewById(R.id.switch_phone_nextroom);
    this.close_text = ((TextView)findViewById(R.id.switch_phone_titleroom_closetext));
    this.next_text = ((TextView)findViewById(R.id.switch_phone_nexttext));
    this.del = ((ImageView)findViewById(R.id.switch_phone_edit_del));
    this.et = ((EditText)findViewById(R.id.switch_phone_edit_edit));
  }
  
  private void setlistener()
  {
    this.closeroom.setOnTouchListener(this);
    this.nextsteproom.setOnTouchListener(this);
    this.del.setOnClickListener(this);
    this.et.setOnClickListener(this);
    this.et.addTextChangedListener(this);
  }
  
  private void setview()
  {
    this.et.setHint("请输入十一位手机号码");
    this.et.setHintTextColor(-288568116);
    // 8 is GONE, so the clear icon stays hidden until the user types.
    this.del.setVisibility(8);
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.switch_phone_edit_edit: 
      // The hint is cleared only while it still holds the default text. The focus listener is
      // attached at this first click, so focus changes before that click have no effect on the
      // hint.
      if (TextUtils.equals("请输入十一位手机号码", this.et.getHint().toString()))
      {
        this.et.setHint("");
        this.et.setOnFocusChangeListener(this);
      }
      break;
    case R.id.switch_phone_edit_del: 
      this.et.setText("");
      break;
    default: 
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.switch_phone);
    findview();
    setview();
    setlistener();
  }
  
  public void onFocusChange(View view, boolean hasFocus)
  {
    switch (view.getId())
    {
    case R.id.switch_phone_edit_edit: 
      // Gaining focus clears the default hint; losing focus with an empty hint puts the default
      // back.
      if ((hasFocus) && (TextUtils.equals("请输入十一位手机号码", this.et.getHint().toString()))) {
        this.et.setHint("");
      } else if ((!hasFocus) && (TextUtils.equals("", this.et.getHint().toString()))) {
        this.et.setHint("请输入十一位手机号码");
      }
      break;
    default: 
      break;
    }
  }
  
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // Any text change while the field is focused sets the text color and shows the clear icon.
    // Emptying the field, including through the clear icon, then restores the hint and hides the
    // icon again, overriding that first step.
    if (this.et.isFocused())
    {
      this.et.setTextColor(-297581757);
      this.del.setVisibility(0);
    }
    if (TextUtils.equals("", this.et.getText().toString()))
    {
      this.et.setHint("请输入十一位手机号码");
      this.del.setVisibility(8);
    }
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (view.getId())
    {
    case R.id.switch_phone_titleroom_closeroom: 
      // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Pressing dims the label, and releasing
      // restores its color and carries out the action.
      switch (event.getAction())
      {
      case 0: 
        this.close_text.setTextColor(-7368817);
        break;
      case 1: 
        this.close_text.setTextColor(-1);
        finish();
        break;
      default: 
        break;
      }
      break;
    case R.id.switch_phone_nextroom: 
      switch (event.getAction())
      {
      case 0: 
        this.next_text.setTextColor(-7368817);
        break;
      case 1: 
      {
        this.next_text.setTextColor(-1);
        Intent intent = new Intent(this, SwitchPhoneSafecodeActivity.class);
        // The field's text is passed as typed under the phone extra.
        intent.putExtra("phone", this.et.getText().toString());
        startActivity(intent);
        break;
      }
      default: 
        break;
      }
      break;
    default: 
      break;
    }
    // Returning true consumes every event, so this view keeps receiving the later UP events that
    // trigger the actions.
    return true;
  }
}
