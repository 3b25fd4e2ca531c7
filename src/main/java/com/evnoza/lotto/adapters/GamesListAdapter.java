/*
 * Binds GameInfo entries into list rows. Each row comes from ArrayAdapter's own getView, which
 * inflates or reuses the constructor's layout. Name, numbers, day and date are then rendered as
 * HTML, and the row is tagged and themed.
 */
package com.evnoza.lotto.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.values.GameInfo;

import java.util.List;
import java.util.Locale;

public class GamesListAdapter extends ArrayAdapter<GameInfo>
{
	final Context activityContext;

	public GamesListAdapter(Context context, int resource,
			int textViewResourceId, List<GameInfo> info)
	{
		super(context, resource, textViewResourceId, info);
		activityContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The superclass also writes the item's toString() into the textViewResourceId view before
		// the fields below are filled.
		View view = super.getView(position, convertView, parent);

		GameInfo info = getItem(position);

		TextView titleView = (TextView) view.findViewById(R.id.name);
		TextView numbersView = (TextView) view.findViewById(R.id.numbers);
		TextView dayView = (TextView) view.findViewById(R.id.day);
		TextView dateView = (TextView) view.findViewById(R.id.date);

		if (info.name != null)
		{
			titleView.setText(Html.fromHtml(info.name));
		}
		else
		{
			// Clearing with null matters because rows are recycled; otherwise a reused row would
			// keep the previous entry's text.
			titleView.setText(null);
		}

		if (info.numbers != null)
		{
			numbersView.setText(Html.fromHtml(info.numbers.trim()));
		}
		else
		{
			numbersView.setText(null);
		}

		// Day and date views are null-checked since the row layout may lack them; the day is
		// upper-cased in Locale.US, so "Mon" shows "MON" on any device locale.
		if(info.day != null && dayView != null)
		{
			dayView.setText(Html.fromHtml(info.day.trim().toUpperCase(Locale.US)));
		}
		else if (dayView != null)
		{
			dayView.setText(null);
		}

		if(info.date != null && dateView != null)
		{
			dateView.setText(Html.fromHtml(info.date.trim()));
		}
		else if (dateView != null)
		{
			dateView.setText(null);
		}

		view.setTag(info);

		AppTheme.apply(view);

		return view;
	}
}
