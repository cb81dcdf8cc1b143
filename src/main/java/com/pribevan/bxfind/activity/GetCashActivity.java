/*
 * Runs a withdrawal screen that moves account balance to a bank card. It first fills the card row
 * from locally stored cards. It then asks the server for balance and card info when the screen is
 * built and again on every resume. The isGet flag is shared state: it makes getURL, execute and
 * onRequestSuccess switch between the info request and the confirm request. Confirming takes these
 * steps in order: amount checks, a password dialog, a match against the stored password, and then
 * the confirm post. A parsed confirm response clears the flag, saves the returned info and closes
 * the screen.
 */
package com.pribevan.bxfind.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StaticMethod;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.data.operation.OpAccount;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.dto.Accountdto;
import com.pribevan.bxfind.dto.BankCardDto;
import com.pribevan.bxfind.dto.CashInfo;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.util.BankCardUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.pribevan.bxfind.view.CustomRoundView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GetCashActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener {
	private static final int GRAY = 0xFFCCCCCC; // 浅灰
	private static final int ORANGE = 0xEEFF8B00;// 橙色
	private Button sure_to_get;// 确认提现
	private View view_choosebank;// 选择银行卡
	TextView bankname, tailnumber, cardtype;
	private TextView rmb;
	private TextView available_balance;// 可用余额
	private EditText balance_edit;// 提现金额
	List<BankCardDto> blist;
	private List<Accountdto> alist;
	private View editroom;// 整个的编辑框
	private View backroom;
	private EditText pwdedit;// 密码的输入
	private AlertDialog pwddialog;// 输入密码dialog
	AlertDialog bankdialog;// 选择银行卡dialog
	private OpBankCard obc = null;
	private OpAccount oa = null;
	private ResponseDto<CashInfo> cashdto;// 用来解析传送到前头的数据
	private ResponseDto<SafeCode> getdto;// 确定提现后返回的数据
	CustomRoundView head;// 银行卡的logo
	/**
	 * Index into blist. The card dialog sets it, and a parsed info response resets it to 0.
	 * execute reads it to send the chosen card's id.
	 */
	int cardindex;// 当前选择的卡片
	/**
	 * Becomes true only after a password match, and goes back to false once a confirm response has
	 * been parsed.
	 */
	private boolean isGet = false;// 是否是确认提现请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashget_activity);
		findview();
		setview();
		setlistener();
	}

	// View settings
	private void setview() {

		obc = new OpBankCard(this);
		oa = new OpAccount(this);
		// The local card list fills the card row before the server answers. A successful info
		// response later replaces blist with the server's cards.
		blist = obc.findAllcard();
		alist = oa.findsingleaccount();

		rmb.setVisibility(View.GONE);
		editroom.setVisibility(View.VISIBLE);
		// The non-expert hint text is matched word for word in onClick and onFocusChange to decide
		// when to clear it, so all three places must use the same string.
		if (!StaticMethod.isExpert()) {
			balance_edit.setHint("提现金额至少30元");
		} else {
			balance_edit.setHint("提现金额");
		}
		balance_edit.setHintTextColor(GRAY);
		balance_edit.setTextColor(ORANGE);
		// With no stored cards, the card row keeps its layout defaults.
		if (!blist.isEmpty()) {
			tailnumber.setText(blist.get(0).getCardTailNo());// 设置银行卡的尾号

			bankname.setText(BankCardUtils.getBank(blist.get(0).getCardTypeNo() + "1011021212121").getBankname());
			cardtype.setText(BankCardUtils.getBank(blist.get(0).getCardTypeNo() + "1011021212121").getType());
			head.setImageResource(BankCardUtils.getBank(blist.get(0).getCardTypeNo() + "1011021212121").getLogoid());
		}
		// Sends the first info request. On a fresh launch onResume follows onCreate and sends it
		// again.
		onRequest();
	}

	// Click Listener
	private void setlistener() {
		backroom.setOnClickListener(this);
		view_choosebank.setOnClickListener(this);
		sure_to_get.setOnClickListener(this);
		balance_edit.addTextChangedListener(this);// 添加监听事件
		balance_edit.setOnClickListener(this);

	}

	// find View
	private void findview() {
		head = (CustomRoundView) findViewById(R.id.cashget_activity_room1_head);// 银行卡标志

		tailnumber = (TextView) findViewById(R.id.cashget_activity_room1_tailnumber);// 银行卡尾号

		bankname = (TextView) findViewById(R.id.cashget_activity_room1_bankname);// 银行名称
		cardtype = (TextView) findViewById(R.id.cashget_activity_room1_cardtype);// 银行卡的类型

		backroom = findViewById(R.id.cashget_activity_backroom);// 后退按钮

		view_choosebank = findViewById(R.id.cashget_activity_room1);// 选择银行卡

		sure_to_get = (Button) findViewById(R.id.cashget_activity_getbutton);// 确认提现

		rmb = (TextView) findViewById(R.id.cashget_activity_room4_rmb);// 人民币样式

		editroom = findViewById(R.id.cashget_activity_room4_editroom);// 编辑框room

		available_balance = (TextView) findViewById(R.id.cashget_activity_room3_text);// 账户信息

		balance_edit = (EditText) findViewById(R.id.cashget_activity_room4_edit);// 提现金额
	}

	// Click Lsitener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cashget_activity_backroom:// 后退按钮
			this.finish();
			break;
		case R.id.cashget_activity_room1:
			showbankdialog();
			break;
		case R.id.cashget_activity_room4_edit:// 提现金额
			// The focus listener is registered only here. So onFocusChange runs only after the
			// field was clicked while it showed the non-expert hint.
			if (TextUtils.equals("提现金额至少30元", balance_edit.getHint().toString())) {
				balance_edit.setHint("");// 点击编辑框时清空提示
				balance_edit.setOnFocusChangeListener(this);
			}
			break;
		case R.id.cashget_activity_getbutton:// 确定提现按钮
			// Compares the text before the first "." of the balance. For example, "0.50" gives "0"
			// and shows the insufficient-balance toast, while "12.00" gives "12" and goes on.
			if (available_balance.getText().toString().substring(0, available_balance.getText().toString().indexOf("."))
					.equals("0")) {
				ToastUtils.showrawtexttoast(this, "账户余额不足");
				return;
			}
			// Only the exact text "0" is rejected here. For example, "0.0" passes this check.
			if (balance_edit.getText().toString().equals("0")) {
				ToastUtils.showrawtexttoast(this, "您输入的提现金额过低，请重新输入");
				return;
			}
			if (!TextUtils.equals(balance_edit.getText().toString(), "")) {
				// Both values are parsed as doubles. With balance "100.00", an amount of "150"
				// shows the think_again toast, while "80" goes on to the password dialog.
				if (Double.parseDouble(available_balance.getText().toString()) < Double.parseDouble(balance_edit.getText()
						.toString())) {
					ToastUtils.showtexttoast(this, R.string.think_again);
				} else {
					// Stops edits to the amount while the dialog is open. The cancel case turns
					// touch focus back on.
					balance_edit.setFocusable(false);
					showpwddialog();
				}
			} else {
				ToastUtils.showrawtexttoast(this, "请输入要提现的金额");
			}
			break;
		case R.id.dialog_inputpwd_re_leftbutroom_loginbutton:// 取消按钮
			pwddialog.dismiss();
			balance_edit.setFocusableInTouchMode(true);
			break;
		case R.id.dialog_inputpwd_re_rightbutroom_rightbut:// 确定按钮
			// The typed password must equal the string stored in preferences under the key
			// "password.txt". isGet is set before onRequest so that getURL and execute pick the
			// confirm endpoint and parameters.
			if (TextUtils.equals(pwdedit.getText().toString(), PreferencesUtils.getString(GetCashActivity.this,
					"password.txt"))) {
				isGet = true;
				onRequest();
			} else {
				ToastUtils.showrawtexttoast(this, "密码不正确,请重新输入");
			}
			break;
		case R.id.dialog_inputpwd_re_editroom:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(pwdedit, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance and cards each time the screen comes back to the front.
		onRequest();// 请求封装的数据
	}

	// 展示输入密码的dialog，由确认提现调用
	private void showpwddialog() {
		// A new dialog and a new pwdedit are made on every confirm. execute therefore reads the
		// password from the latest dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_inputpwd, null);
		pwddialog = new AlertDialog.Builder(this).setView(view).show();

		view.findViewById(R.id.dialog_inputpwd_re_editroom);
		pwdedit = (EditText) view.findViewById(R.id.dialog_inputpwd_re_edit);
		pwdedit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		Button btn_cancle = (Button) view.findViewById(R.id.dialog_inputpwd_re_leftbutroom_loginbutton);// 取消按钮
		View btn_sure = view.findViewById(R.id.dialog_inputpwd_re_rightbutroom_rightbut);

		// 添加监听事件
		btn_cancle.setOnClickListener(this);
		// Both buttons are routed to onClick, which tells them apart by view id.
		btn_sure.setOnClickListener(this);
	}

	// dialog choose bankcard
	private void showbankdialog() {
		// 准备dialog
		bankdialog = new AlertDialog.Builder(this, R.style.dialog).create();
		// The content view is set after show(), because showing an AlertDialog installs its own
		// layout into the window, which would replace content set earlier.
		bankdialog.show();
		Window window = bankdialog.getWindow();
		window.setContentView(R.layout.dialog_choosebank);
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.dialog_choosebank_re_linear);
		// 根据卡片的多少，来生成层叠的卡片
		for (int i = 0; i < blist.size(); i++) {
			// A final copy of the loop index is needed so the anonymous listener can capture it.
			final int index = i;// 方便内部类引用
			// A new dialog is built on every click, so the card rows do not pile up between
			// openings.
			RelativeLayout room = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_choosebank_subview,
					null);

			((CustomRoundView) room.findViewById(R.id.dialog_choosebank_view_head)).setImageResource(BankCardUtils
					.getBank(blist.get(i).getCardTypeNo() + "1209876543212").getLogoid());
			((TextView) room.findViewById(R.id.dialog_choosebank_view_bankname)).setText(BankCardUtils.getBank(
					blist.get(i).getCardTypeNo() + "1209876543212").getBankname());
			((TextView) room.findViewById(R.id.dialog_choosebank_view_tailnumber)).setText(blist.get(i).cardTailNo);

			View view = room.findViewById(R.id.dialog_choosebank_view_room1);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row records its index, which execute later sends as cardId. It
					// also updates the main card row to match and closes the dialog.
					cardindex = index;
					tailnumber.setText(blist.get(cardindex).cardTailNo);

					bankname.setText(BankCardUtils.getBank(blist.get(cardindex).getCardTypeNo() + "1209876543212")
							.getBankname());
					cardtype.setText(BankCardUtils.getBank(blist.get(cardindex).getCardTypeNo() + "1209876543212")
							.getType());
					head.setImageResource(BankCardUtils.getBank(blist.get(cardindex).getCardTypeNo() + "1209876543212")
							.getLogoid());

					bankdialog.dismiss();
				}
			});// 添加监听事件

			layout.addView(room);
		}

	}

	// TextWatcher Listener
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	// TextWatcher Listener
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 判断显示人民币符号
		if (TextUtils.equals("", balance_edit.getText().toString())) {
			if (!StaticMethod.isExpert()) {
				balance_edit.setHint("提现金额至少30元");
			} else {
				balance_edit.setHint("提现金额");
			}
			rmb.setVisibility(View.GONE);
		} else {
			rmb.setVisibility(View.VISIBLE);
		}

	}

	// TextWatcher Listener
	@Override
	public void afterTextChanged(Editable s) {

	}

	// Focus Listener
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.cashget_activity_room4_edit:// 提现金额
			// Gaining focus clears only the non-expert hint. Losing focus with an empty field
			// restores the hint and hides the currency sign.
			if (hasFocus && TextUtils.equals("提现金额至少30元", balance_edit.getHint().toString())) {
				balance_edit.setHint("");// 获得焦点时清空提示
			} else if (TextUtils.equals("", balance_edit.getText().toString()) && !hasFocus) {
				// 内容为空时恢复提示
				if (!StaticMethod.isExpert()) {
					balance_edit.setHint("提现金额至少30元");
				} else {
					balance_edit.setHint("提现金额");
				}
				rmb.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	// 网络请求
	@Override
	public String getURL() {
		// 确定提现链接 / 获取提现信息链接
		return isGet ? ApplicationConstant.URL_BASE + "/user/account/expert/requestConfirm"
				: ApplicationConstant.URL_BASE + "/user/account/expert/getInfo";
	}

	@Override
	public RequestHandle execute(AsyncHttpClient httpClient, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface handler) {
		// The info request posts with no parameters.
		if (!isGet) {
			return httpClient.post(url, null, handler);
		} else {
			// The confirm request sends the chosen card's id, the amount text as typed, and the
			// dialog password under the key "lp".
			RequestParams params = new RequestParams();
			params.put("cardId", blist.get(cardindex).id);
			params.put("amount", balance_edit.getText().toString());
			params.put("lp", pwdedit.getText().toString());
			return httpClient.post(url, params, handler);
		}

	};

	// 对响应的处理
	@Override
	public void onRequestSuccess(String content) {
		Log.i("cashget", content);
		// An empty body leaves the screen as it was and keeps isGet unchanged.
		if (content.isEmpty()) {
			return;// 如果没有内容，直接返回
		}
		if (!isGet) {
			// The info response sets the balance text that the confirm checks read later.
			cashdto = new Gson().fromJson(content, new TypeToken<ResponseDto<CashInfo>>() {
			}.getType());
			if (cashdto == null || cashdto.response == null) {
				return;// 经验转化实体为空，空指针挂了
			} else {
				available_balance.setText(cashdto.response.balance);// 获取余额
				// A non-empty card list updates the tail number only, while bank name, type and
				// logo keep their earlier values. An empty list shows add_fail and leaves blist
				// and cardindex unchanged.
				if (cashdto.response.bankCards.size() != 0) {
					tailnumber.setText(cashdto.response.bankCards.get(0).cardTailNo);
					cardindex = 0;// 默认关联第一张卡
					blist = cashdto.response.bankCards;
				} else {
					ToastUtils.showtexttoast(this, R.string.add_fail);
					return;
				}
			}
		} else {
			getdto = new Gson().fromJson(content, new TypeToken<ResponseDto<SafeCode>>() {
			}.getType());
			if (getdto == null || getdto.response == null) {
				return;// 经验转化实体为空，空指针挂了
			} else {
				// isGet is cleared before onRequest, so the follow-up call is an info request and
				// not a second confirm.
				isGet = false;
				onRequest();// 调用获取提现信息链接
				// Stores the server's info text under "getcash_info" and writes 1 under "info" in
				// preferences as the screen closes.
				PreferencesUtils.putString(this, "getcash_info", getdto.response.info);
				finish();
				pwddialog.dismiss();
				PreferencesUtils.putInt(this, "info", 1);
			}
		}
	}
}
