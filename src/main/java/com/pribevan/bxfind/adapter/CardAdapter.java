/*
 * Binds a list of bank card records to list rows and opens a card summary screen when a row is
 * tapped. For each row, getView inflates or recycles the row view and looks up bank details
 * through BankCardUtils.getBank, keyed by the card's type number with CARD_ADD appended. It then
 * fills in the bank name, card type, logo and a masked card number. The tap listener is rebuilt on
 * every bind, so it always carries the data of the row's current position.
 */
package com.pribevan.bxfind.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevan.bxfind.R;
import com.pribevan.bxfind.account.CardSummaryActivity;
import com.pribevan.bxfind.dto.BankCardDto;
import com.pribevan.bxfind.util.BankCardUtils;
import com.pribevan.bxfind.view.CustomRoundView;

import java.util.List;

public class CardAdapter extends BaseAdapter {
	Context context;
	List<BankCardDto> bank;
	private String name;

	private String type;
	/**
	 * Appended to a card's type number to form the key passed to BankCardUtils.getBank; in this
	 * adapter it is used only as part of that lookup key.
	 */
	private static String CARD_ADD = "1234567890123";
	private LayoutInflater inflater = null;

	public CardAdapter(Context context, List<BankCardDto> bank) {
		this.context = context;
		this.bank = bank;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing, but getView still reads the list
		// directly whenever a row is requested.
		return bank != null ? bank.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bank != null ? bank.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids change when cards are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// view holder pattern: reuse the looked-up child views of recycled rows
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the inflater does not apply layout params from the
			// row's root element.
			convertView = inflater.inflate(R.layout.cardlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.bankname = ((TextView) convertView
					.findViewById(R.id.cardlist_item_room1_bankname));
			viewHolder.cardno = ((TextView) convertView
					.findViewById(R.id.cardlist_item_room1_cardnumber));
			viewHolder.cardtype = ((TextView) convertView
					.findViewById(R.id.cardlist_item_room1_cardtype));
			viewHolder.head = ((CustomRoundView) convertView
					.findViewById(R.id.cardlist_item_room1_head));
			viewHolder.main = ((View) convertView
					.findViewById(R.id.cardlist_item_room1));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The same lookup key is built three times per row, for name, type and logo; a change to
		// the key must be made in all three places.
		final String bankname = BankCardUtils.getBank(
				bank.get(position).getCardTypeNo() + CARD_ADD).getBankname();
		final String type = BankCardUtils.getBank(
				bank.get(position).getCardTypeNo() + CARD_ADD).getType();
		viewHolder.bankname.setText(bankname);
		// Masked display is type number, four asterisks, then tail number; type 622202 with tail
		// 1234 shows as 622202****1234.
		viewHolder.cardno.setText(bank.get(position).cardTypeNo + "****"
				+ bank.get(position).cardTailNo);
		viewHolder.cardtype.setText(type);
		viewHolder.head
				.setImageResource(BankCardUtils.getBank(
						bank.get(position).getCardTypeNo() + CARD_ADD)
						.getLogoid());
		// A new listener replaces the one left on a recycled row, so a reused view never opens the
		// previous card; bankname and type are captured at bind time, while the other values are
		// read from the list when the row is clicked.
		viewHolder.main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Extras passed are the display name, the masked number, the head and tail parts
				// separately, the card type text and the card record's id under cid.
				Intent intent = new Intent(context, CardSummaryActivity.class);
				intent.putExtra("bankname", bankname);
				intent.putExtra("number", bank.get(position).getCardTypeNo()
						+ "****" + bank.get(position).getCardTailNo());
				intent.putExtra("head", bank.get(position).getCardTypeNo());
				intent.putExtra("tail", bank.get(position).getCardTailNo());
				intent.putExtra("type", type);
				intent.putExtra("cid", bank.get(position).getId());

				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView bankname;
		TextView cardno;
		TextView cardtype;
		CustomRoundView head;
		View main;
	}

}
