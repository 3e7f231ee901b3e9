/*
 * Uses the platform's single-line list item layout, so each row shows only the string's text in
 * that layout's text view.
 */
package vshow.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the card type popup on the card recharge page: one line of text per card name, and a
 * position is the index into the names passed in.
 */
public final class MoneyTypeAdapter extends ArrayAdapter<String> {

	public MoneyTypeAdapter(Context context, String[] moneyTypes) {
		super(context, android.R.layout.simple_list_item_1, moneyTypes);
	}
}
