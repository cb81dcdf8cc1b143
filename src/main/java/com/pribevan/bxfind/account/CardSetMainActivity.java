/*
 * Lists the user's bank cards, either from the local OpBankCard store or, when the newcard
 * preference is 1, from the server. onResume picks the source: a set flag clears the local cards
 * and calls onRequest, and the reply is saved locally and shown, after which the flag returns to
 * 0. The add row opens the first card input step, and an empty list shows the hint view instead.
 */
package com.pribevan.bxfind.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.adapter.CardAdapter;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.data.operation.OpBankCard;
import com.pribevan.bxfind.dto.BankCardDto;
import com.pribevan.bxfind.dto.ResponseDto;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CardSetMainActivity extends BaseActivity implements OnClickListener{
	private ListView cardlist;
	private View hintroom;
	private View addroom;
	private View backroom;
	private CardAdapter cadapter = null;
	private OpBankCard obc = null;
    private ResponseDto<List<BankCardDto>> carddto;
    private List<BankCardDto> blist = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardset_activity);
		findview();
		setview();
		setlistener();
	}

	private void setview() {
     obc = new OpBankCard(this);	
	}
	private void setlistener() {
		backroom.setOnClickListener(this);
		addroom.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// newcard is 1 after CardInputSecondActivity binds a card; local rows are cleared before
		// the request so the stored list is rebuilt from the server reply.
		if(PreferencesUtils.getInt(this, "newcard", 0)==1){
			obc.deleteAllbankcard();
			onRequest();
		}else{
			// With the flag at 0, the screen is built only from local rows with no network call;
			// an empty result swaps the list for the hint view.
			blist = obc.findAllcard();
			if(blist.size()!=0){
				cardlist.setVisibility(View.VISIBLE);
				hintroom.setVisibility(View.GONE);
				cadapter = new CardAdapter(this,blist);
				cardlist.setAdapter(cadapter);
				cadapter.notifyDataSetChanged();
			}else{
				cardlist.setVisibility(View.GONE);
				hintroom.setVisibility(View.VISIBLE);
			}
		}
	}
	private void findview() {
		backroom = findViewById(R.id.cardset_activity_backroom);
		addroom = findViewById(R.id.cardset_activity_addroom);
		hintroom = findViewById(R.id.cardset_activity_hintroom);
		cardlist = (ListView) findViewById(R.id.cardset_activity_list);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cardset_activity_backroom:finish();
			break;
		case R.id.cardset_activity_addroom:startActivity(new Intent(this,CardInputFirstActivity.class));
			break;
		default:break;
		
		}
	}
	@Override
public String getURL() {
	// Only page 0 is requested, so the screen shows just the first page the server returns.
	return ApplicationConstant.URL_BASE + "/user/account/bankCard/list?page=0";
}
@Override
public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers, HttpEntity request,
		ResponseHandlerInterface handler) {
	return client.get(this, url, request, "", handler);
}
@Override
public void onRequestSuccess(String result) {
	Log.i("cardinput", result);
	carddto = new Gson().fromJson(result, new TypeToken<ResponseDto<List<BankCardDto>>>() {}.getType());
// A null response leaves the views as they are. An empty list shows the hint but keeps newcard at
// 1, so the next onResume fetches again.
if(carddto.response!=null){
if(carddto.response.size()!=0){
	cardlist.setVisibility(View.VISIBLE);
	hintroom.setVisibility(View.GONE);
	// cardamount records how many cards the server returned; the local store is refilled from the
	// same list the adapter shows.
	PreferencesUtils.putInt(CardSetMainActivity.this, "cardamount", carddto.response.size());
	obc.addAllBankCard(carddto.response);
	cadapter = new CardAdapter(this,carddto.response);
	cardlist.setAdapter(cadapter);
	cadapter.notifyDataSetChanged();
	PreferencesUtils.putInt(this, "newcard", 0);
}else{
	cardlist.setVisibility(View.GONE);
	hintroom.setVisibility(View.VISIBLE);
}}
	
	}
}
