/*
 * Shows one bank card's bank, number, type and logo from the launching Intent extras and lets the
 * user unbind it through a confirmation panel. Tapping the unbind row reveals the panel, cancel
 * hides it, and confirm calls onRequest, which posts the card id. A reply with a non-null response
 * removes that card from the local OpBankCard store and closes the screen, so
 * CardSetMainActivity's local path no longer lists it when newcard is 0.
 */
package com.pribevan.bxfind.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.util.BankCardUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.pribevan.bxfind.view.CustomRoundView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CardSummaryActivity extends BaseActivity implements
		OnClickListener {
	private TextView type;
	private TextView bankname;
	private TextView number;
	private CustomRoundView head;
	private View backroom;
	private View unbind;
	private View unbind_pop;
	private Button delete;
	private Button cancel;
	private OpBankCard obc = null;
	private ResponseDto<SafeCode> unbinddto;
	private String cid;
	/**
	 * Appended to the head extra in setview; the combined string, not the head value alone, is
	 * what BankCardUtils.getBank receives for the logo.
	 */
	private static String CARD_ADD = "1234567890123";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_summary);
		findview();
		setview();
		setlistener();
	}

	private void setview() {
		obc = new OpBankCard(this);
		bankname.setText(getIntent().getStringExtra("bankname"));
		number.setText(getIntent().getStringExtra("number"));
		type.setText(getIntent().getStringExtra("type"));
		 head.setImageResource(BankCardUtils.getBank(getIntent().getStringExtra("head")+CARD_ADD).getLogoid());
		// The confirmation panel starts hidden and is shown only by the unbind row.
		unbind_pop.setVisibility(View.GONE);
		// cid is sent as the id field when unbinding and is used to delete the matching local row
		// on success.
		cid = getIntent().getStringExtra("cid");
	}

	private void setlistener() {
		backroom.setOnClickListener(this);
		unbind.setOnClickListener(this);
		delete.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void findview() {
		backroom = findViewById(R.id.card_summary_backroom);
		unbind = findViewById(R.id.card_summary_unbindroom);
		bankname = (TextView) findViewById(R.id.card_summary_room1_bankname);
		number = (TextView) findViewById(R.id.card_summary_room1_cardnumber);
		type = (TextView) findViewById(R.id.card_summary_room1_cardtype);
		head = (CustomRoundView) findViewById(R.id.card_summary_room1_head);
		unbind_pop = findViewById(R.id.card_summary_unbindpop);
		delete = (Button) findViewById(R.id.card_summary_unbindpop_sure);
		cancel = (Button) findViewById(R.id.card_summary_unbindpop_cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_summary_backroom:
			finish();
			break;
		case R.id.card_summary_unbindroom:
			unbind_pop.setVisibility(View.VISIBLE);
			break;
		// Confirming sends the request straight away; the panel stays visible until a successful
		// reply hides it.
		case R.id.card_summary_unbindpop_sure:onRequest();
			break;
			case R.id.card_summary_unbindpop_cancel:unbind_pop.setVisibility(View.GONE);
			break;
		default:
			break;

		}

	}

	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/account/bankCard/unbind";
	}

	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client,
			String url, Header[] headers, HttpEntity request, ResponseHandlerInterface handler) {
		RequestParams params = new RequestParams();
		params.put("id", cid);
		return client.post(url, params, handler);
	}

	@Override
	public void onRequestSuccess(String result) {
		Log.i("cardinput", result);
		unbinddto = new Gson().fromJson(result,
				new TypeToken<ResponseDto<SafeCode>>() {
				}.getType());
		// Only a non-null response counts as success; otherwise nothing happens and the panel
		// stays open.
		if ((unbinddto.response != null) && (unbinddto.response != null)) {
			obc.deletebankcardByID(cid);
			ToastUtils.showtexttoast(this, R.string.unbind_done);
			unbind_pop.setVisibility(View.GONE);
			finish();
		}
	}

}
