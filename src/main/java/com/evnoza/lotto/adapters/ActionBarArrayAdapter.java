/*
 * Array adapter whose rows use the simple_spinner_item layout, with each string placed in its
 * android.R.id.text1 view, and which applies AppTheme to every row view before returning it.
 */
package com.evnoza.lotto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;

/**
 * Adapter for the action bar's navigation list. Entry 0 is the list's heading.
 */
public class ActionBarArrayAdapter extends ArrayAdapter<String>
{
	public ActionBarArrayAdapter(Context context, String[] items)
	{
		super(context, R.layout.simple_spinner_item, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Styling after super.getView means a reused convertView is styled again each time it is
		// bound.
		View view = super.getView(position, convertView, parent);
		AppTheme.apply(view);
		return view;
	}
}
