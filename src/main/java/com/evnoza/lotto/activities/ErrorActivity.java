/*
 * Error screen opened by showErrorPage. Its retry button starts MainActivity, it applies the app
 * theme, and it sets up the same category drop-down navigation as the other screens, with App.page
 * set to "Error".
 */
package com.evnoza.lotto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.adapters.ActionBarArrayAdapter;

public class ErrorActivity extends BaseActivity {
    
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        
        View mBtnRetry = findViewById(R.id.btnRetry);
        
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// Retry starts MainActivity without finishing this screen, but the NO_HISTORY flag
		    	// set in showErrorPage keeps it out of the back stack.
		    	intent = new Intent(getApplicationContext(), MainActivity.class);
		    	startActivity(intent);
			}
		});

    	ActionBar bar = getSupportActionBar();
    	bar.setHomeButtonEnabled(!App.Config.isUpEnabled());
    	bar.setHomeButtonEnabled(App.Config.isUpEnabled());
    	
        LinearLayout wrapper = (LinearLayout) findViewById(R.id.errorView);
    	View rootView = wrapper.getRootView();
    	// The theme is applied from the window's root view, reached through the errorView wrapper.
    	AppTheme.apply(rootView);
    	
    	App.page = "Error";
		ActionBarArrayAdapter mCategoryAdapter = new ActionBarArrayAdapter(this, getResources().getStringArray(R.array.action_bar_categories_array));
		mCategoryAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
	

		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		ActionBar.OnNavigationListener mOnNavigationListener = getNavigationListener();

		// The BaseActivity listener ignores its first selection, so only later picks in this
		// drop-down open a screen.
		bar.setListNavigationCallbacks(mCategoryAdapter, mOnNavigationListener);
    }
}
