/*
 * First step of adding a bank card: it collects the owner's name and the card number, inserting a
 * space after every four digits as the user types. Releasing the next-step button strips the
 * spaces and rejects a number already stored by OpBankCard. It then validates the name (Chinese
 * characters only, at least two) and the number (BankCardUtils lookup and check). On success it
 * opens CardInputSecondActivity with the owner plus the card number, bank name and type from the
 * matched BankBean. One TextWatcher instance serves both fields, so its callbacks check focus or
 * the card field explicitly.
 */
package com.pribevan.bxfind.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.dto.BankCardDto;
import com.pribevan.bxfind.modle.BankBean;
import com.pribevan.bxfind.util.BankCardUtils;
import com.pribevan.bxfind.util.ToastUtils;

import java.util.List;

/**
 * 设置银行卡  第一步
 */
public class CardInputFirstActivity extends BaseActivity implements TextWatcher,
		OnClickListener, OnFocusChangeListener, OnTouchListener {
	private View backroom, cardroom;
	private Button nextroom;
	private EditText et_owner, et_card;
	/**
	 * ARGB colours at alpha 0xEE for hints and typed text; the orange pair marks the button
	 * released and pressed.
	 */
	private final static int GRAY = 0xEECCCCCC;
	private final static int BLACK = 0xEE434343;
	private final static int ORANGE_TEXT_UNPRESSED = 0xFFFF8B00;
	private final static int ORANGE_TEXT_PRESSED = 0xFFCC6F00;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardset_input_first);
		findview();
		setview();
		setonlistener();
	}

	// 设置布局
	private void setview() {
		et_owner.setTextColor(BLACK);
		et_card.setTextColor(BLACK);
		et_owner.setHintTextColor(GRAY);
		et_card.setHintTextColor(GRAY);
		et_owner.setHint("姓名");
		et_card.setHint("银行卡号");
	}

	// 设置监听
	private void setonlistener() {
		backroom.setOnClickListener(this);
		nextroom.setOnTouchListener(this);
		et_owner.addTextChangedListener(this);
		et_card.addTextChangedListener(this);
		// Only the card field's focus listener is attached here; the owner field gets one in
		// onClick.
		et_card.setOnFocusChangeListener(this);
		et_owner.setOnClickListener(this);
		cardroom.setOnClickListener(this);
	}

	private void findview() {
		backroom = (View) findViewById(R.id.cardset_input_first_backroom);
		nextroom = (Button) findViewById(R.id.cardset_input_first_nextstep);
		et_owner = (EditText) findViewById(R.id.cardset_input_first_inputroom_owneredit);
		et_card = (EditText) findViewById(R.id.cardset_input_first_inputroom_numberedit);
		cardroom = (View) findViewById(R.id.cardset_input_first_inputroom_numberroom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardset_input_first_backroom:
			finish();
			break;
		case R.id.cardset_input_first_inputroom_owneredit:
			// Compares the typed text, not the hint, with the placeholder word, and only then
			// clears the hint and attaches the focus listener.
			if (TextUtils.equals("姓名", et_owner.getText().toString())) {
				et_owner.setHint("");
				et_owner.setOnFocusChangeListener(this);
			}
			break;
		case R.id.cardset_input_first_inputroom_numberroom:
			// Tapping the row around the card field re-enables the field if it is disabled.
			if (!et_card.isEnabled())
				et_card.setEnabled(true);
			break;
		}
	}

	/**
	 * 去掉银行卡号中的空格
	 */
	private String turnToFormat(String str) {
		// Splitting on spaces and joining removes them, for example "6222 0212 3" → "622202123".
		// Repeated spaces give empty pieces that add nothing.
		String[] result = str.split(" ");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < result.length; i++) {
			builder.append(result[i]);
		}
		return builder.toString().trim();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.cardset_input_first_nextstep:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				nextroom.setTextColor(ORANGE_TEXT_PRESSED);
				nextroom.setPressed(true);
				break;
				
			case MotionEvent.ACTION_UP:
				int i = 0;
				nextroom.setTextColor(ORANGE_TEXT_UNPRESSED);
				nextroom.setPressed(false);
				//读取数据库或者缓存
				OpBankCard op = new OpBankCard(this);
				List<BankCardDto> cardlist = op.findAllcard();
				while(i<cardlist.size()){
					if(turnToFormat(et_card.getText().toString()).equals(cardlist.get(i).getCardNo())){
						Toast.makeText(CardInputFirstActivity.this, "银行卡重复请重新输入", Toast.LENGTH_SHORT).show();		
					
						return false;
					}
					i++;
				}
				// The remaining checks run in order: owner non-empty, card non-empty, owner all
				// Chinese, owner at least two characters, then bank lookup and checkBankCard. The
				// first one that fails shows its toast.
				if (TextUtils
						.equals("", et_owner.getText().toString() == null ? ""
								: et_owner.getText().toString())
						|| et_owner.getText().toString().isEmpty()) {
					ToastUtils.showrawtexttoast(this, "请输入持卡人的姓名");

				} else if (TextUtils.equals("",
						et_card.getText().toString() == null ? "" : et_card
								.getText().toString())
						|| et_card.getText().toString().isEmpty()) {
					ToastUtils.showrawtexttoast(this, "请输入您的卡号");

				} else if (!checkNameChese(et_owner.getText().toString())) {
					ToastUtils.showtexttoast(this,
							R.string.cardinput_hint_for_owner);
				} else if (et_owner.getText().toString().length() < 2) {
					ToastUtils.showrawtexttoast(this, "您输入的姓名不正确");
				} else {
					// The number must both map to a known bank and pass checkBankCard.
					if (BankCardUtils.getBank(turnToFormat(et_card.getText()
							.toString())) == null
							|| !BankCardUtils.checkBankCard(turnToFormat(et_card.getText().toString()))) {
						ToastUtils.showtexttoast(this,
								R.string.cardinput_hint_for_correct);
					} else {
						BankBean bean = BankCardUtils.getBank(turnToFormat(et_card
								.getText().toString()));
						Intent intent = new Intent(this,
								CardInputSecondActivity.class);
						intent.putExtra("owner", et_owner.getText().toString());
						// cardNo, name and type come from the BankBean returned by getBank, not
						// from the raw field.
						intent.putExtra("cardNo", bean.getCardnumber());
						intent.putExtra("name", bean.getBankname());
						intent.putExtra("type", bean.getType());
						startActivity(intent);
					}
				
				}
				break;
			}
			break;
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.cardset_input_first_inputroom_owneredit:
			// The owner hint is cleared on gaining focus and restored on losing it while the hint
			// is empty.
			if (hasFocus
					&& TextUtils.equals("姓名", et_owner.getHint().toString())) {
				et_owner.setHint("");
			} else if (TextUtils.equals("", et_owner.getHint()) && !hasFocus)
				et_owner.setHint("姓名");
			break;

		case R.id.cardset_input_first_inputroom_numberedit:
			// The card field keeps its placeholder while focused; on blur it is restored only if
			// the hint is empty.
			if (hasFocus
					&& TextUtils.equals("银行卡号", et_card.getHint().toString())) {
			} else if (TextUtils.equals("", et_card.getHint()) && !hasFocus)
				et_card.setHint("银行卡号");
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 卡号超出长度时提示并收起键盘
		if (et_card.getText().toString().length() > 23) {
			ToastUtils.showtexttoast(this, R.string.out_of_banklength);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_card.getWindowToken(), 0);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 输入文本时 变为黑色
		if (et_owner.isFocused()) {
			et_owner.setTextColor(BLACK);
		} else if (et_card.isFocused()) {
			et_card.setTextColor(BLACK);
		}

		// 对于没有文字输入时候 变为灰色
		if (TextUtils.equals("", et_owner.getText().toString())) {
			et_owner.setHint("姓名");
		}
		if (TextUtils.equals("", et_card.getText().toString())) {
			et_card.setHint("银行卡号");
		}
		// 银行卡每4位 增加空格

		if (et_card.isFocused()) {

			// A count of 1 means one character was typed. When the length plus one is a multiple
			// of 5, a space is appended: typing the 4th digit gives "1234" (4 + 1 = 5), so the
			// text becomes "1234 " with the cursor at 5. setText calls this method again with
			// count equal to the whole new length, which matches neither branch, so it does not
			// loop.
			if (count == 1) {
				int length = s.length();
				int nextLength = length + 1;
				if (nextLength % 5 == 0) {
					et_card.setText(s + " ");
					et_card.setSelection(s.length() + 1);
				}
			} else if (count == 0) {
				// After a deletion, a remaining length divisible by 5 (5, 10, 15, …) also drops the
				// trailing space.
				if (s.length() > 0) {
					// Example: deleting the digit after a space turns "1234 5" into "1234 "
					// (length 5), so the text becomes "1234" with the cursor at 4.
					if (s.length() % 5 == 0) {
						et_card.setText(s.subSequence(0, s.length() - 1));
						et_card.setSelection(s.length() - 1);
					}
				}

			}
		}

	}

	/**
	 * 判断单个字符是否为中文字符或中文标点
	 */
	public boolean isChinese(char c) {
		// Accepts CJK ideographs plus several punctuation and fullwidth blocks, so fullwidth Latin
		// letters such as "Ａ" also pass.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * 判断姓名输入是否合法
	 */
	public boolean checkNameChese(String str) {
		// An empty string yields true; onTouch rejects empty names before calling this.
		boolean res = true;
		char[] cTemp = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			if (!isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

}
