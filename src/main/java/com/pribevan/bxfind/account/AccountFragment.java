/*
 * Implements the account centre screen. Each time it resumes, it shows cached profile data, then
 * fetches the account from the server. When that succeeds, it fetches the bank card list. The
 * `state` field is shared by `getURL`, `execute` and `onRequestSuccess`, and it decides which of
 * the two requests is built and how the reply is parsed. Replies are saved locally through
 * `OpAccount` and `OpBankCard`. The cash-withdrawal touch handler checks the shown balance, the
 * expert status and the local card list before it opens the withdrawal screen.
 */
package com.pribevan.bxfind.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StaticMethod;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseFragment;
import com.pribevan.bxfind.activity.GetCashActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.data.operation.OpAccount;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.dto.Accountdto;
import com.pribevan.bxfind.dto.BankCardDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.util.ToastUtils;
import com.pribevan.bxfind.view.CustomRoundView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 个人中心
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * These are the two values of `state`. `FLAG_FOR_ACCOUNT` selects the account request and
	 * `FLAG_FOR_BANKCARD` selects the bank card list request.
	 */
	private static final int FLAG_FOR_ACCOUNT = 0;
	private static final int FLAG_FOR_BANKCARD = 1;

	// 文字颜色
	private static final int GRAY_TEXT_PRESSED = 0xff8f8f8f;
	/**
	 * In `onTouch`, the pressed shades are applied on ACTION_DOWN and the unpressed ones are
	 * restored on ACTION_UP.
	 */
	private static final int ORANGE_TEXT_PRESSED = 0xffcc6f00;
	private static final int GRAY_TEXT_UNPRESSED = 0xffb3b3b3;
	private static final int ORANGE_TEXT_UNPRESSED = 0xffff8b00;

	private CustomRoundView head;// 头像
	private View inforoom, toberoom, cardsetroom, keeproom, rateroom, orderroom, expertroom, rightbutroom, dataroom;// 点击根布局

	private TextView uname, phone, tobe_toptext, tobe_bottomtext, rightbut_text;// 账户信息
	private TextView balance;// 余额
	private Button getcash;// 提现
	private TextView newversion;
	private RelativeLayout getbash_layout;
	private ImageView wenwenicon, delete;
	/**
	 * Set to `FLAG_FOR_ACCOUNT` in `onResume` and switched to `FLAG_FOR_BANKCARD` after the
	 * account reply arrives.
	 */
	private int state;
	private ResponseDto<Accountdto> accountdto;
	private ResponseDto<List<BankCardDto>> bdto;
	private OpBankCard opc = null;
	private List<BankCardDto> blist = null;
	private List<Accountdto> alist = null;
	/**
	 * Integer part of the shown balance, parsed in `onTouch`. For example, "45.80" gives 45.
	 */
	private int bal;
	private OpAccount oa = null;
	private View room11, buttonroom, update_view;
	private AlertDialog dialog1;
	AlertDialog dialog;
	private TextView re_text, rmb, open;

	/**
	 * `setview` must run here, before `onResume`, because `onResume` uses `opc` and `oa` straight
	 * away.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.account_activity, container, false);
		findview(view);
		setview();
		return view;
	}

	private void setview() {
		opc = new OpBankCard(getActivity());
		oa = new OpAccount(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When `newhead` is 0, the name, phone and avatar are filled from saved preferences. This
		// happens before the network reply arrives.
		if (PreferencesUtils.getInt(getActivity(), "newhead") == 0)
		{
			uname.setText(PreferencesUtils.getString(getActivity(), "nickname.txt", ""));
			phone.setText(PreferencesUtils.getString(getActivity(), "phone.txt"));
			loadImageforperson(PreferencesUtils.getString(getActivity(), ApplicationConstant.HEAD_PATH), head);
			// An empty balance becomes "0.00". That string contains a dot, so the cash check in
			// `onTouch` parses it to 0 and does not show the network message.
			if (balance.getText().equals(""))
			{
				balance.setText("0.00");
			}
		}
	}

	/**
	 * The cash button, its layout and the become-expert area get touch listeners, not click
	 * listeners. Their presses are handled in `onTouch`.
	 */
	private void findview(View res) {

		head = (CustomRoundView) res.findViewById(R.id.account_activity_room1_head);
		inforoom = res.findViewById(R.id.account_activity_room1);
		inforoom.setOnClickListener(this);
		keeproom = res.findViewById(R.id.account_activity_room3);
		keeproom.setOnClickListener(this);
		expertroom = res.findViewById(R.id.account_activity_room4);
		cardsetroom = res.findViewById(R.id.account_activity_room4_toproom);
		getcash = (Button) res.findViewById(R.id.account_activity_room2_cashget_but);
		getbash_layout = (RelativeLayout) res.findViewById(R.id.account_activity_room2_cashget_layout);
		getbash_layout.setOnTouchListener(this);
		getcash.setOnTouchListener(this);
		rateroom = res.findViewById(R.id.account_activity_room4_centerroom);
		orderroom = res.findViewById(R.id.account_activity_room4_bottomroom);
		orderroom.setOnClickListener(this);
		cardsetroom.setOnClickListener(this);
		rateroom.setOnClickListener(this);
		uname = (TextView) res.findViewById(R.id.account_activity_room1_inforoom_name);
		phone = (TextView) res.findViewById(R.id.account_activity_room1_inforoom_phonetext);
		balance = (TextView) res.findViewById(R.id.account_activity_room2_leftmoney_text);
		toberoom = res.findViewById(R.id.account_activity_room2_tobeexpert_butroom);
		toberoom.setOnTouchListener(this);
		tobe_toptext = (TextView) res.findViewById(R.id.account_activity_room2_tobeexpert_butroom_textroom_toptext);
		tobe_bottomtext = (TextView) res.findViewById(R.id.account_activity_room2_tobeexpert_butroom_textroom_bottomtext);
		wenwenicon = (ImageView) res.findViewById(R.id.account_activity_room2_cashget_layout_wenwenicon);
		wenwenicon.setOnClickListener(this);
		dataroom = res.findViewById(R.id.account_activity_dataroom);
		dataroom.setOnClickListener(this);
		room11 = res.findViewById(R.id.account_activity_room11);
	}

	@Override
	public void onResume() {
		super.onResume();

		uname.setText(PreferencesUtils.getString(getActivity(), "nickname.txt", ""));
		// Non-experts see card settings and rate lookup, and order tracking is hidden. Experts
		// hide `room11` and see order tracking. The expert branch leaves `cardsetroom` and
		// `rateroom` visibility as it was.
		if (!StaticMethod.isExpert())
		{
			getcash.setVisibility(View.VISIBLE);
			toberoom.setVisibility(View.GONE);
			cardsetroom.setVisibility(View.VISIBLE);
			orderroom.setVisibility(View.GONE);
			rateroom.setVisibility(View.VISIBLE);
		} else
		{
			room11.setVisibility(View.GONE);
			getcash.setVisibility(View.VISIBLE);
			toberoom.setVisibility(View.GONE);
			orderroom.setVisibility(View.VISIBLE);
		}
		// A saved `getcash_info` message is shown once in a dialog. The preference is then
		// emptied, so the dialog does not come back on the next resume.
		if (!PreferencesUtils.getString(getActivity(), "getcash_info", "").isEmpty())
		{
			dialog1 = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
			dialog1.show();
			Window window = dialog1.getWindow();
			window.setContentView(R.layout.dialog_account);
			re_text = (TextView) window.findViewById(R.id.dialog_account_re_edit);
			buttonroom = window.findViewById(R.id.dialog_account_re_buttonroom);
			re_text.setText(PreferencesUtils.getString(getActivity(), "getcash_info", ""));
			PreferencesUtils.putString(getActivity(), "getcash_info", "");
			buttonroom.setOnClickListener(this);
		}
		blist = opc.findAllcard();

		alist = oa.findsingleaccount();
		// Both branches start the account request. With a cached account, not in the reset states
		// (`info` 1 or `newhead` 2), the card row is enabled and the phone and avatar come from
		// the cache first. Otherwise, the card row stays disabled until the card list reply
		// arrives.
		if (!(alist.size() == 0) && PreferencesUtils.getInt(getActivity(), "info") != 1 && PreferencesUtils.getInt(getActivity(), "newhead") != 2)// 本地数据里有用户信息，且不是重制状态
		{
			List<Accountdto> a2 = oa.findsingleaccount();
			cardsetroom.setEnabled(true);
			// Uses the last stored record. `onRequestSuccess` keeps only one record by deleting
			// before it adds.
			phone.setText(a2.get(a2.size() - 1).getPhone());
			loadImageforperson(PreferencesUtils.getString(getActivity(), ApplicationConstant.HEAD_PATH, ""), head);
			PreferencesUtils.putInt(getActivity(), "isrefresh", 0);// 不需要刷新
			state = FLAG_FOR_ACCOUNT;// 切换到个人中心状态
			onRequest();
		} else
		{
			// 否则查询个人中心信息
			cardsetroom.setEnabled(false);
			state = FLAG_FOR_ACCOUNT;// 切换到个人中心状态
			onRequest();
		}

	}

	/**
	 * The `embed` extra (3, 4, 8, 11, 12) selects which content `ProductInsureActivity` shows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.account_activity_room1:// 个人信息
			startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			break;
		case R.id.account_activity_room4_toproom:// 银行卡设置
			startActivity(new Intent(getActivity(), CardSetMainActivity.class));
			break;
		case R.id.account_activity_room4_centerroom:// 费率查询
			Intent i = new Intent(getActivity(), ProductInsureActivity.class);
			i.putExtra("embed", 3);
			startActivity(i);
			break;
		case R.id.account_activity_room4_bottomroom:// 订单跟踪
			Intent i2 = new Intent(getActivity(), ProductInsureActivity.class);
			i2.putExtra("embed", 4);
			startActivity(i2);
			break;
		case R.id.account_activity_dataroom:// 查看个人资料

			Intent i4 = new Intent(getActivity(), ProductInsureActivity.class);
			i4.putExtra("embed", 8);
			startActivity(i4);
			break;
		case R.id.account_activity_room3:// 我的保险柜
			startActivity(new Intent(getActivity(), KeepActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.account_activity_room2_cashget_layout_wenwenicon:
			Intent i3 = new Intent(getActivity(), ProductInsureActivity.class);
			i3.putExtra("embed", 12);
			getActivity().startActivity(i3);
			break;
		// The close control of the `getcash_info` dialog. `dialog1` is assigned only in
		// `onResume`, when that message exists.
		case R.id.dialog_account_re_buttonroom:
			dialog1.dismiss();
			break;
		}
	}

	/**
	 * Any `state` other than `FLAG_FOR_ACCOUNT` requests page 0 of the bank card list.
	 */
	@Override
	public String getURL() {
		if (state == FLAG_FOR_ACCOUNT)
		{
			return ApplicationConstant.URL_BASE + "/user/account/get";
		} else
		{
			return ApplicationConstant.URL_BASE + "/user/account/bankCard/list?page=0";
		}
	}

	/**
	 * The account request passes the headers and no parameters. The card list request passes the
	 * entity with an empty content type and no headers.
	 */
	@Override
	public RequestHandle execute(AsyncHttpClient client, String url, Header[] header, HttpEntity entity, ResponseHandlerInterface handler) {
		if (state == FLAG_FOR_ACCOUNT)
			return client.get(getActivity(), url, header, null, handler);
		else
			return client.get(getActivity(), url, entity, "", handler);
	}

	@Override
	public void onRequestStart() {

	}

	/**
	 * The account reply triggers the card list request, so one `onResume` produces two requests in
	 * a fixed order. The card list reply does not start another request.
	 */
	@Override
	public void onRequestSuccess(String content) {
		Log.i("account", content);
		if (state == FLAG_FOR_ACCOUNT)
		{
			accountdto = (ResponseDto<Accountdto>) new Gson().fromJson(content, new TypeToken<ResponseDto<Accountdto>>()
			{
			}.getType());
			// If the reply has no `response`, the views and the local cache are left unchanged.
			// The flags are still reset, and the card request still follows.
			if (accountdto.response != null)
			{
				uname.setText(accountdto.response.uname);
				phone.setText(accountdto.response.phone);

				balance.setText(accountdto.response.balance);
				PreferencesUtils.putString(getActivity(), "phone.txt", accountdto.response.phone);
				loadImageforperson(accountdto.response.avatar, head);// 获取头像数据
																		// 更新本地数据

				if (!(oa.findsingleaccount().size() == 0))
				{
					oa.deleteAccount();
				}
				oa.addAccount(new Accountdto(accountdto.response.avatar, accountdto.response.uname, accountdto.response.phone,
				        accountdto.response.balance));
			}
			PreferencesUtils.putInt(getActivity(), "isrefresh", 0);
			PreferencesUtils.putInt(getActivity(), "info", 0);// 值为零 表示查询过个人中心 有本地保存信息
			// Must be set before `onRequest()`, so that `getURL` and `execute` build the card list
			// request and not the account request again.
			state = FLAG_FOR_BANKCARD;

			onRequest();
		} else
		{
			bdto = (ResponseDto<List<BankCardDto>>) new Gson().fromJson(content,
			        new TypeToken<ResponseDto<List<BankCardDto>>>()
			        {
			        }.getType());
			// A null parse result or a null `response` leaves the stored cards and the card row's
			// enabled state unchanged.
			if (bdto != null)
			{
				if (bdto.response != null)
				{
					opc.addAllBankCard(bdto.response);
					cardsetroom.setEnabled(true);// 设置银行卡开放 开放点击 直接显示
													// 查询后赋值
				}
			}
		}
	}

	/**
	 * Always returns true, so these views consume every touch event and receive no ordinary click
	 * callbacks. All their behaviour is handled here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId())
		{
		// 跳转申请成为专家
		case R.id.account_activity_room2_tobeexpert_butroom:
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:

				tobe_toptext.setTextColor(ORANGE_TEXT_PRESSED);
				tobe_bottomtext.setTextColor(GRAY_TEXT_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
				tobe_toptext.setTextColor(ORANGE_TEXT_UNPRESSED);
				tobe_bottomtext.setTextColor(GRAY_TEXT_UNPRESSED);
				startActivity(new Intent(getActivity(), AskforExpertActivity.class));
				break;
			}
			break;
		case R.id.account_activity_room2_cashget_but:
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				getcash.setTextColor(ORANGE_TEXT_PRESSED);
				getcash.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				getcash.setTextColor(ORANGE_TEXT_UNPRESSED);
				getcash.setPressed(false);
				// 提现 第二页 前请 确保是否存在银行卡 默认铲屎可点击 实际操作之前判断
				blist = opc.findAllcard();
				// A balance must contain a dot after at least one character. For example, "12.50"
				// passes and gives `bal` 12. A balance of "100" has no dot and shows the network
				// message. An empty balance also shows that message.
				if (balance.getText().toString().length() > 0 && balance.getText().toString().indexOf(".") > 0)
				{
					bal = Integer.parseInt(balance.getText().toString().substring(0, balance.getText().toString().indexOf(".")));

					// Non-experts with less than 30 in whole units get the upgrade dialog. For
					// example, "29.99" gives 29, so the dialog appears. The `break` skips the card
					// check. Experts go on to the card check whatever their balance.
					if (bal < 30 && !StaticMethod.isExpert())
					{
						showupdatedialog();
						break;
					}
					// Withdrawal opens only when at least one card is stored locally. Otherwise, a
					// toast asks the user to set a card first.
					if (!(blist.size() == 0))
					{
						startActivity(new Intent(getActivity(), GetCashActivity.class));
					} else
					{
						ToastUtils.showtexttoast(getActivity(), R.string.set_card_first);
					}
				} else
				{
					ToastUtils.showrawtexttoast(getActivity(), "请检查您的网络状态");
				}

				break;
			}
			break;
		// The cash layout behaves like the become-expert button. It recolours the become-expert
		// texts and opens `AskforExpertActivity` on release.
		case R.id.account_activity_room2_cashget_layout:
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				tobe_toptext.setTextColor(ORANGE_TEXT_PRESSED);
				tobe_bottomtext.setTextColor(GRAY_TEXT_PRESSED);
				break;
			case MotionEvent.ACTION_UP:
				tobe_toptext.setTextColor(ORANGE_TEXT_UNPRESSED);
				tobe_bottomtext.setTextColor(GRAY_TEXT_UNPRESSED);
				startActivity(new Intent(getActivity(), AskforExpertActivity.class));
				break;
			}
			break;

		}
		return true;
	}

	/**
	 * Opens a new dialog each time it is called and replaces the `dialog` field. The left control
	 * opens `ProductInsureActivity` with `embed` 11, the right one opens `AskforExpertActivity`,
	 * and the delete icon dismisses the dialog. Only the delete icon closes it.
	 */
	private void showupdatedialog() {
		dialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.accountactivity_dialog);
		delete = (ImageView) window.findViewById(R.id.delete);
		newversion = (TextView) window.findViewById(R.id.accountactivity_cancel);
		rmb = (TextView) window.findViewById(R.id.accountactivity_rmb);
		open = (TextView) window.findViewById(R.id.accountactivity_open);
		rightbut_text = (TextView) window.findViewById(R.id.accountactivity_dialog_re_rightbutroom_rightbut_text);
		rightbutroom = window.findViewById(R.id.accountactivity_dialog_re_rightbutroom);
		update_view = window.findViewById(R.id.accountactivity_resure_mydialog_re_leftbutroom);
		update_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(getActivity(), ProductInsureActivity.class);
				i1.putExtra("embed", 11);
				getActivity().startActivity(i1);
			}
		});
		rightbutroom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AskforExpertActivity.class));
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
