package com.evnoza.lotto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.values.GameDateInfo;

import java.util.List;

/**
 * Spinner adapter that shows each GameDateInfo by its date. Resource 0 is passed because both
 * views are built here, so the base class never inflates one.
 */
public class GameDatesSpinnerArrayAdapter extends ArrayAdapter<GameDateInfo>
{
	private Context mContext;

	public GameDatesSpinnerArrayAdapter(Context context, List<GameDateInfo> items)
	{
		super(context, 0, items);
		mContext = context;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Drop-down rows are a new unthemed TextView on every call, and convertView is ignored.
		// The padding is in raw pixels.
		GameDateInfo info = getItem(position);
		TextView tv = new TextView(getContext());
		tv.setText(info.date);
		tv.setTextSize(15f);
		tv.setPadding(10, 10, 10, 10);
		return tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        // Checks if an existing view is being reused, otherwise inflates the view
        if (convertView == null)
        {
            // The lotto_spinner_item layout must contain a TextView with id android.R.id.text1, or
            // the next lookup returns null.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lotto_spinner_item, null);
        }

        //Get the info entry
        GameDateInfo info = getItem(position);

        //Set the Text value
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(info.date);

        //Set the tag to the entry this view represents
     	convertView.setTag(info);

     	//Apply the theme
        AppTheme.apply(convertView);

        //Return the edited view
        return convertView;
	}
}
