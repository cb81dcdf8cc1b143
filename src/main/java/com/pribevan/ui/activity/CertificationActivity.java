/*
 * Collects a real name and an ID card number, validates them, submits them, then moves on to cash
 * withdrawal or bank card binding. init prefills the fields from intent extras and starts two
 * requests whose results arrive as EventBus events: the bound bank card sets isHasBanklCard, and
 * the contact list fills idCardList. On Next, an ID not in idCardList is first added as a contact,
 * and the returned Contact event then triggers normalUserUpdateInfo; an ID already listed calls it
 * directly. The UpdateInfoStringEvent handler opens GetCashActivity when a bank was found,
 * otherwise AddBankCardActivity, and finishes.
 */
package com.pribevan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribevan.R;
import com.pribevan.api.ApiClient;
import com.pribevan.bean.BingDingBank;
import com.pribevan.bean.Contact;
import com.pribevan.event.BingDingBankEvent;
import com.pribevan.event.ContactListEvent;
import com.pribevan.event.UpdateInfoStringEvent;
import com.pribevan.ui.BaseActivity;
import com.pribevan.utils.ClearEditText;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.Validator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CertificationActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout chooseContactLinearlayout;
	ClearEditText inputRealNameEditText;
	ClearEditText inputIdcardEditText;
	Button nextButton;
	private String realName;
	private String idCard;
	/**
	 * IDs from the contact list, used to decide whether Next adds a contact; appended on each
	 * ContactListEvent and never cleared.
	 */
	private List<String> idCardList = new ArrayList<String>();
	private BingDingBank mBankCard;
	/**
	 * Becomes true only after BingDingBankEvent reports a bank. If the update result arrives
	 * before that event, the user is sent to AddBankCardActivity.
	 */
	private Boolean isHasBanklCard = false;
	// 身份证号已在联系人列表中时为2
	private int x = 1;
	// 收到添加联系人结果后为2
	private int y = 1;
	// 收到用户信息更新结果后为2
	private int z = 1;
	private int flag = 1;

	@Override
	protected void init() {
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		idCard = intent.getStringExtra("idCard");
		realName = intent.getStringExtra("realName");
		chooseContactLinearlayout = (LinearLayout) findViewById(R.id.choose_contact_linearlayout);
		inputRealNameEditText = (ClearEditText) findViewById(R.id.input_real_name_edittext);
		inputRealNameEditText.setText(realName);
		// Moves the cursor to the end of the prefilled name.
		Selection.setSelection(inputRealNameEditText.getText(), inputRealNameEditText.getText().length());
		inputIdcardEditText = (ClearEditText) findViewById(R.id.input_idcard_edittext);
		inputIdcardEditText.setText(idCard);
		nextButton = (Button) findViewById(R.id.next_button);
		
		chooseContactLinearlayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// 获取绑定的银行卡
	    ApiClient.bindingbank();
	    ApiClient.getContactList(1);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_certification;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择联系人
		case R.id.choose_contact_linearlayout:
			// When offline, a warning is shown and the contact picker is not opened.
			if (!NetUtils.isConnected(this)) {
				ToastUtils.warn();
				return;
			}
			if (ApiClient.checkLogin()) {
				Intent intent = new Intent();
				intent.setClass(this, ContactActivity.class);
				intent.putExtra("isfromCertification", true);
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.next_button:
			realName = inputRealNameEditText.getText().toString().trim();
			idCard = inputIdcardEditText.getText().toString().trim();
			// 姓名验证
			if (!Validator.isChineseName(realName)) {
				ToastUtils.warn("姓名格式错误");
				return;
			} else if (idCard.length() != 15 && idCard.length() != 18) {
				ToastUtils.warn("身份证号为15或18位");
				return;
			} else if (!Validator.isIDCard(idCard)) {
				ToastUtils.warn("身份证号格式错误");
				return;
			}
			// 验证联系人是否重复
			x = 1;
			if (idCardList.size() != 0) {
				for (int i = 0; i < idCardList.size(); i++) {
					if (idCardList.get(i).equals(idCard)) {
						x = 2;
					}
				}
			}
			// 如果是添加新的联系人
			if (x == 1) {
				// 首先将联系人添加到本地
				ApiClient.addContact(idCard, realName, null, null, null);
			}
			// 如果联系人已经存在
			if (x == 2) {
				ApiClient.normalUserUpdateInfo(null, null, null, null, idCard,
						realName, null, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// resultCode is not checked; any returned data fills both fields from its "name" and
			// "id" extras.
			if (data != null) {
				inputRealNameEditText
						.setText(data.getStringExtra("name"));
				inputIdcardEditText.setText(data.getStringExtra("id"));
				Selection.setSelection(inputRealNameEditText.getText(),
						inputRealNameEditText.getText().length());
				Selection.setSelection(inputIdcardEditText.getText(),
						inputIdcardEditText.getText().length());
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ContactListEvent contactListEvent) {
		// An empty list leaves the chooser row as it was; 0 is View.VISIBLE.
		if (contactListEvent.contactList.size() > 0) {
			chooseContactLinearlayout.setVisibility(0);
			for (Contact contact : contactListEvent.contactList) {
				idCardList.add(contact.getIdentityCard());
			}
		}
	}

	public void onEventMainThread(BingDingBankEvent bingDingBankEvent) {
		mBankCard = bingDingBankEvent.bankCard;
		if (mBankCard.getBank() != null) {
			isHasBanklCard = true;
		}
	}

	public void onEventMainThread(Contact contact) {
		// A non-null uid counts as a successful add. The submit uses the realName and idCard
		// captured at the last Next press.
		if (contact.getUid() != null) {
			y = 2;
			if (y == 2 || x == 2) {
				// 然后将用户信息提交
				ApiClient.normalUserUpdateInfo(null, null, null, null, idCard,
						realName, null, null);
			}
		}
	}

	/**
	 * Under EventBus naming this handler runs on the posting thread, not necessarily the main
	 * thread.
	 */
	public void onEvent(UpdateInfoStringEvent updateInfoStringEvent) {
		z = 2;
		if (z == 2) {
			// 如果ishascard为真则跳转到提现界面
			if (isHasBanklCard) {
				Intent intent = new Intent();
				intent.setClass(CertificationActivity.this,
						GetCashActivity.class);
				// The bank is attached only when present, so GetCashActivity may receive no "bank"
				// extra.
				if (mBankCard != null && mBankCard.getBank() != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bank", mBankCard.getBank());
					intent.putExtras(bundle);
				}
				startActivity(intent);
				finish();
			} else {
				// 如果ishascard为假则跳首次绑定银行卡首页
				Intent intent = new Intent(this, AddBankCardActivity.class);
				intent.putExtra("fromCertificationActivity", true);
				intent.putExtra("realname", realName);
				startActivity(intent);
				finish();
			}
		}
    }
}
