/*
 * Second step of adding a bank card: shows the card type and bank name carried in the launching
 * Intent, collects the ID card number and reserved phone, and posts them together with the card
 * number and owner from the same Intent. The visibility of the agreement dot is the only consent
 * state, and completing checks consent, then ID, then phone before calling onRequest. On a reply
 * with code 10000 it sets the newcard preference to 1, which makes CardSetMainActivity reload its
 * list from the server, and opens that screen.
 */
package com.pribevan.bxfind.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.SafeCode;
import com.pribevan.bxfind.home.ProductInsureActivity;
import com.pribevan.bxfind.util.IDCardUtils;
import com.pribevan.bxfind.util.LoadingDialog;
import com.pribevan.bxfind.util.MobileUtils;
import com.pribevan.bxfind.util.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.text.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CardInputSecondActivity extends BaseActivity implements OnClickListener,OnTouchListener{
	private Button complete;
	private View backroom;
    private EditText et;
	private EditText phoneedit;
	private View protocal_btn;
	private View protocal_spot;
	private TextView agreement;
	private TextView cardtype;
	private TextView bankname;
	private OpBankCard obc = null;
	private EditText idcard;
	private ResponseDto<SafeCode> carddto;
	private String info_idcard;
	private LoadingDialog ld = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardset_input_second);
	     findview();   
	     setview();
	     setlistener();
	}
	private void setview() {
		Log.i("cardinput", getIntent().getStringExtra("type")+"##"+getIntent().getStringExtra("name"));
		// The dot starts hidden, so the user has not agreed until the agreement button is tapped
		// once; onClick treats GONE as not agreed.
		protocal_spot.setVisibility(View.GONE);
		cardtype.setText(getIntent().getStringExtra("type"));
	      bankname.setText(getIntent().getStringExtra("name"));
	      obc = new OpBankCard(this);
		}
	private void setlistener() {
		backroom.setOnClickListener(this);
		complete.setOnClickListener(this);
		protocal_btn.setOnClickListener(this);
		// The agreement text gets a touch listener rather than a click listener; onTouch opens the
		// agreement page on finger up.
		agreement.setOnTouchListener(this);
		
	}
	private void findview() {
		backroom = findViewById(R.id.cardset_input_second_backroom);
		complete = (Button) findViewById(R.id.cardset_input_second_complete);
		bankname = (TextView) findViewById(R.id.cardset_input_second_inputroom_bankname);
		cardtype = (TextView) findViewById(R.id.cardset_input_second_inputroom_typename);
		phoneedit = (EditText) findViewById(R.id.cardset_input_second_inputroom_phoneedit);
		protocal_btn = findViewById(R.id.cardset_input_second_blablaroom_btn);
		protocal_spot = findViewById(R.id.cardset_input_second_blablaroom_insideround);
		idcard = (EditText) findViewById(R.id.add_bankcard_idcard);
		agreement = (TextView) findViewById(R.id.cardset_input_second_blablaroom_blablatext2);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cardset_input_second_backroom:
			finish();
			break;
		case R.id.cardset_input_second_complete:
			try {
				// Checks run in a fixed order (agreement, then ID card, then phone), and only the
				// first failure is reported; the toast here is a fixed message.
				if(protocal_spot.getVisibility()==View.GONE){
					ToastUtils.showrawtexttoast(this,"\u5fc5\u987b\u5148\u540c\u610f\u670d\u52a1\u534f\u8bae\u540e\u624d\u80fd\u8bbe\u7f6e\u65b0\u7684\u94f6\u884c\u5361");
				}else{
				// IDCardValidate returns an empty string for a valid number and an error message
				// otherwise; on failure it is called a second time below to get the toast text. It
				// can throw ParseException, which is caught at the end of this case.
				if(TextUtils.equals(new IDCardUtils().IDCardValidate(idcard.getText().toString()), "")){
					if(MobileUtils.isMobileNO(phoneedit.getText().toString())){
						// After the format check, isMobileIllegale returns 1 or 2 for two separate
						// problems, each shown with its own message and clearing the field; any
						// other value lets the request go out.
						int errorNum = MobileUtils.isMobileIllegale(phoneedit.getText().toString());
						if (errorNum == 1) {
							ToastUtils.showtexttoast(this,R.string.phone_content_illegal);
							phoneedit.setText("");
						} else if (errorNum == 2) {
							ToastUtils.showtexttoast(this,R.string.phone_lengh_illegal);
							phoneedit.setText("");
						} else {
							onRequest();
						}
					}else{
						Toast.makeText(this, "\u624b\u673a\u53f7\u7801\u8f93\u5165\u6709\u8bef", Toast.LENGTH_SHORT).show();
					}
					
			} else {
				Toast.makeText(this, new IDCardUtils().IDCardValidate(idcard.getText().toString()), Toast.LENGTH_SHORT).show();
		}}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cardset_input_second_blablaroom_btn:
			// Tapping the agreement button flips the dot, so a second tap returns to the
			// not-agreed state.
			if(protocal_spot.getVisibility()==View.VISIBLE){
				protocal_spot.setVisibility(View.GONE);
			}else{
				protocal_spot.setVisibility(View.VISIBLE);
			}
			break;
		default:break;
		
		}
		
		}
	@Override
	public String getURL() {
		return ApplicationConstant.URL_BASE + "/user/account/bankCard/add";
	}
	@Override
	public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers, HttpEntity request,
			ResponseHandlerInterface handler) {
//		cardNo，银行卡号
//		realName，银行卡所有者真实姓名
//		idCard ，身份证号码
//		phone，银行卡预留手机号码
		RequestParams params = new RequestParams();
		// cardNo and realName come from the Intent extras of the first input step (realName from
		// the owner extra), while phone and idCard are read from the fields when the request is
		// built.
		params.put("cardNo", getIntent().getStringExtra("cardNo"));
		params.put("realName",getIntent().getStringExtra("owner"));
		params.put("phone",phoneedit.getText().toString());
		params.put("idCard", idcard.getText().toString());
		return client.post(url, params, handler);	
		}
	@Override
	public void onRequestStart() {
		// The dialog is built and started only when none exists yet; the success and failure
		// callbacks cancel it but keep the field set.
		if(ld == null){
			ld = new LoadingDialog(this);
			ld.startToMove();
		}
	}
	@Override
	public void onRequestSuccess(String result) {
		Log.i("styleliu", result);
		carddto = new Gson().fromJson(result, new TypeToken<ResponseDto<SafeCode>>() {}.getType());
		// Success needs both a non-null response body and the code 10000. Anything else shows a
		// fixed failure toast and only closes the dialog, leaving the inputs for another try.
		if((carddto.response!= null)&&(carddto.code.equals("10000"))){
			ToastUtils.showtexttoast(this, R.string.add_done);
			startActivity(new Intent(this,CardSetMainActivity.class));
		 	ld.cancelDialog();
		 	// The flag is set to 1 so that CardSetMainActivity, on its next onResume, clears its
		 	// stored cards and fetches the list again instead of showing the local copy.
		 	PreferencesUtils.putInt(this, "newcard", 1);
			finish();
		}else{
			Toast.makeText(this, "\u7ed1\u5b9a\u5931\u8d25", Toast.LENGTH_LONG).show();
			ld.cancelDialog();
		}
	
		
		}
	@Override
	public void onRequestFailure() {
		ld.cancelDialog();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		// Only finger-up opens the page, so a press that drags still launches on release.
		case MotionEvent.ACTION_UP:Intent intent = new Intent(this,ProductInsureActivity.class);
		                             intent.putExtra("expertId", "");
		                             intent.putExtra("embed", 7);
		                             startActivity(intent);
		                             break;
		default:break;
		}
		// Returning true consumes every touch event, so the TextView gets none of its own touch
		// handling.
		return true;
	}
	
}
