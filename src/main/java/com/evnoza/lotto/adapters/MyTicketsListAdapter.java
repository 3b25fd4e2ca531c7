/*
 * Binds GameInfo entries as ticket rows holding only a name and a combined day-and-date line. Rows
 * are recycled through ArrayAdapter's getView, tagged with their entry and themed.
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

public class MyTicketsListAdapter extends ArrayAdapter<GameInfo>
{
	final Context activityContext;

	public MyTicketsListAdapter(Context context, int resource,
			int textViewResourceId, List<GameInfo> info)
	{
		super(context, resource, textViewResourceId, info);
		activityContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);

		GameInfo info = getItem(position);

		TextView titleView = (TextView) view.findViewById(R.id.name);
		TextView dateView = (TextView) view.findViewById(R.id.date);

		if (info.name != null)
		{
			// The name is trimmed and parsed as HTML, unlike the date line, which is set as plain
			// text.
			titleView.setText(Html.fromHtml(info.name.trim()));
		}
		else
		{
			titleView.setText(null);
		}

		if(info.date != null)
		{
			// The day is prefixed only when it has non-blank content: day "Sat" with date "12/05"
			// shows "Sat 12/05", and a blank day shows just "12/05". A null date clears the line
			// even if a day exists.
			StringBuilder dateBuilder = new StringBuilder();
			if(info.day != null && info.day.trim().length()>0)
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

		view.setTag(info);

		AppTheme.apply(view);

		return view;
	}
}
