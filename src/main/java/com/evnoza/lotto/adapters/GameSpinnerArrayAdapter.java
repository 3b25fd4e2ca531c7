package com.evnoza.lotto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.values.GameInfo;

import java.util.List;

/**
 * Spinner adapter that shows each GameInfo by its name. Resource 0 is passed because both views
 * are built here and the base class never inflates.
 */
public class GameSpinnerArrayAdapter extends ArrayAdapter<GameInfo>
{
	private Context mContext;

	public GameSpinnerArrayAdapter(Context context, List<GameInfo> items)
	{
		super(context, 0, items);
		mContext = context;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent)
	{
		// Drop-down rows are a new unthemed TextView on every call, ignoring convertView. The
		// padding is in raw pixels.
		GameInfo info = getItem(position);
		TextView tv = new TextView(getContext());
		tv.setText(info.name);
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
            // The lotto_spinner_item layout must contain a TextView with id android.R.id.text1.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lotto_spinner_item, null);
        }

        //Get the info entry
        GameInfo info = getItem(position);

        //Set the Text value
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(info.name);

        //Set the tag to the entry this view represents
     	convertView.setTag(info);

     	//Apply the theme
        AppTheme.apply(convertView);

        //Return the edited view
        return convertView;
	}
}
