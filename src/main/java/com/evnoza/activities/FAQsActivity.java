/*
 * Shows frequently asked questions in a WebView, fetched in the background through
 * ApiIntentService. onCreate wires the view and back button, applies the shared typefaces, then
 * calls getInfo, which starts the service with a ResultReceiver callback. The callback turns the
 * JSON response into an HTML string in the content field and calls updateView, which moves to the
 * UI thread to load it. The content field is written by the callback thread and read on the UI
 * thread; it starts as an error message, so any failed or empty reply still shows that message.
 */
package com.evnoza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnoza.R;
import com.evnoza.services.ApiIntentService;
import com.evnoza.lotto.AppTheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQsActivity extends Activity {
	
	WebView mContent;
	View mDoneBtn;
	
    Context mContext;
    
    /**
     * Fallback text, replaced only when at least one heading, question or answer was built from
     * the response.
     */
    String content = "Error - Could not retrieve FAQs at this time.";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_faqs);
        
		// Link WebView 
		mContent = (WebView)findViewById(R.id.faqsContent);
		mContent.setWebViewClient(new FAQsWebViewClient());
		mContent.getSettings();
		
		mDoneBtn = findViewById(R.id.faqs_back);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		View rootView = mContent.getRootView();
		// Walks the whole tree from the root so every TextView in the layout gets its AppTheme
		// typeface; AppTheme.init must already have run, as App.onCreate does.
		AppTheme.apply(rootView);
		
		getInfo();
    }

	
	public void getInfo() {
		
		Intent intent = new Intent(this, ApiIntentService.class);
		intent.setAction(ApiIntentService.ACTION_GET_FAQS);
		intent.putExtra("packageName", getPackageName());
		intent.putExtra("callback", 
				new ResultReceiver(null) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						if(ApiIntentService.SUCCESS == resultCode) {
							try {
								if(resultData != null) {
									StringBuilder faqsBuilder = new StringBuilder();
											
									// Expected shape is a faqs object holding a sections array,
									// each section with an optional title and an optional qa array
									// of question and answer pairs; missing keys are skipped. For
									// example, one section titled A with one pair Q and A builds
									// an h2 heading A, then a bold paragraph Q, then a plain
									// paragraph A.
									JSONObject json = new JSONObject(resultData.getString("response"));
									
									final String faqsHeader = "<html><body><h1>Frequently Asked Questions (FAQ)</h1>";
									if (json.has("faqs")) {
										JSONObject jObj = json.getJSONObject("faqs");
										if (jObj.has("sections")) {
											JSONArray sections = jObj.getJSONArray("sections");
											
											final int j = sections.length();
											for (int i=0; i< j; i++) {
												JSONObject section = sections.getJSONObject(i);
												if (section.has("title")) {
													faqsBuilder.append("<h2>");
													faqsBuilder.append(section.getString("title"));
													faqsBuilder.append("</h2>");
												}
												if (section.has("qa")) {
													JSONArray qas = section.getJSONArray("qa");
													
													final int l = qas.length();
													for (int k=0;k<l;k++) {
														JSONObject question = qas.getJSONObject(k);
														if (question.has("question")) {
															faqsBuilder.append("<p><strong>");
															faqsBuilder.append(question.getString("question"));
															faqsBuilder.append("</strong></p>");
														}
														if (question.has("answer")) {
															faqsBuilder.append("<p>");
															faqsBuilder.append(question.getString("answer"));
															faqsBuilder.append("</p>");
														}
													}
												}
												
												
											}
										}
										
										// build the webview content
										if (faqsBuilder.length() > 0) {
											// The header and closing tags are added only here, so
											// a faqs object with no usable entries keeps the error
											// text.
											content = faqsHeader + faqsBuilder.toString() + "</html></body>";
										}
									}
								}
								
								// Also runs when resultData is null or has no faqs key, in which
								// case the default error text is loaded.
								updateView();
								
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Non-success codes still refresh the view so the error text is shown
							// instead of a blank page.
							updateView();
						}
					}
		});
		
		startService(intent);
	}
	
	
	public void updateView() {
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// content is read when the runnable runs, so it shows the latest value written by
				// the callback.
				mContent.loadData(content, "text/html", null);
			}
		};
		this.runOnUiThread(mRunnable);
	}
	
	
    @Override
    public void onResume() {        
        super.onResume();
    }
    
    
    /**
     * Returning false from shouldOverrideUrlLoading keeps clicked links loading inside this
     * WebView instead of handing them to another app; the page callbacks only call super.
     */
    private class FAQsWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);  // We can do other things like show and hide the progress bar here.
		}
		
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        return false;
	    }
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);  // We can do other things like dismiss the progress dialog here
	    }
	}
}
