/*
 * Binds GameDateInfo entries as past-draw rows of winning numbers and date. Views are reused
 * through ArrayAdapter's getView, and each row is tagged with its entry before theming.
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
import com.evnoza.lotto.values.GameDateInfo;

import java.util.List;

public class PastWinningNumbersListAdapter extends ArrayAdapter<GameDateInfo>
{
	final Context activityContext;

	public PastWinningNumbersListAdapter(Context context, int resource,
			int textViewResourceId, List<GameDateInfo> info)
	{
		super(context, resource, textViewResourceId, info);
		activityContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);

		GameDateInfo info = getItem(position);

		TextView numbersView = (TextView) view.findViewById(R.id.numbers);
		TextView dateView = (TextView) view.findViewById(R.id.date);

		if (info.numbers != null)
		{
			// Numbers are trimmed and parsed as HTML, so any markup in them is rendered rather
			// than shown as text.
			numbersView.setText(Html.fromHtml(info.numbers.trim()));
		}
		else
		{
			numbersView.setText(null);
		}

		if (info.date != null)
		{
			// The day is added only if it holds non-whitespace, e.g. "Wed" with "03/14" gives "Wed
			// 03/14"; the day itself is appended untrimmed, and the line is plain text, not HTML.
			StringBuilder dateBuilder = new StringBuilder();
			if (info.day != null && info.day.trim().length() > 0)
			{
				dateBuilder.append(info.day);
				dateBuilder.append(" ");
			}

			dateBuilder.append(info.date);
			dateView.setText(dateBuilder.toString());
		}
		else
		{
			dateView.setText(null);
		}

		// The tag lets code holding only the row view recover its GameDateInfo.
		view.setTag(info);

		AppTheme.apply(view);

		return view;
	}
}
