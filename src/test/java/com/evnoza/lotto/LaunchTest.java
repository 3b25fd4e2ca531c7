/*
 * End-to-end tests of the lotto screens, each driving activities through AppTest's launch and
 * follow so that services and chained activities run as on a device. They check what each screen
 * shows from the servers' data: the location picker on a first run, the games list once a location
 * is set, a game's details with past draws, suggested numbers and share messages, how often the
 * interstitial appears, and the error screen. App.Settings is written before a start to choose
 * which path the app takes.
 */
package com.evnoza.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnoza.lotto.activities.ErrorActivity;
import com.evnoza.lotto.activities.GameDetailsActivity;
import com.evnoza.lotto.activities.LocationActivity;
import com.evnoza.lotto.activities.MainActivity;
import com.evnoza.lotto.activities.ShareActivity;
import com.evnoza.lotto.values.GameInfo;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start, the location choice, the games list, game details, the error screen. */
public class LaunchTest extends AppTest {

	/**
	 * Starts as the launcher does and returns whichever screen ends on top.
	 */
	static Activity start() throws Exception {
		return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void appStartCountsStartsLoadsFontsAndTheAppUrl() throws Exception {
		start();
		assertEquals(2, App.Settings.getStartCount());
		assertNotNull(AppTheme.typefaceCustomFont);
		assertEquals("http://app-home.example/lotto", App.url);
		assertEquals("http://app-home.example/lotto", App.Settings.getAppUrl());
	}

	@Test
	public void firstStartChoosesALocationThenListsItsGames() throws Exception {
		// With no location saved, the start ends on LocationActivity rather than MainActivity.
		Activity location = start();
		assertTrue(location instanceof LocationActivity);
		RadioGroup usa = (RadioGroup) location.findViewById(R.id.radioGroupUS);
		RadioGroup canada = (RadioGroup) location.findViewById(R.id.radioGroupCanada);
		assertEquals(2, usa.getChildCount());
		assertEquals("British Columbia", ((TextView) canada.getChildAt(1)).getText().toString());

		// The second US button selects California; follow then launches the MainActivity it starts
		// and runs that screen's fetch.
		usa.getChildAt(1).performClick();
		Activity main = follow();
		// The picker has finished itself once the choice is made.
		assertTrue(location.isFinishing());
		assertTrue(main instanceof MainActivity);
		assertEquals("CA", App.Settings.getLocal());
		assertEquals("California", text(main, R.id.location));
		ListAdapter games = ((ListView) main.findViewById(R.id.gamesList)).getAdapter();
		assertEquals(2, games.getCount());
		GameInfo superLotto = (GameInfo) games.getItem(0);
		assertEquals("SuperLotto Plus", superLotto.name);
		assertEquals("2026-12-12", superLotto.date);
		// numbers keeps its markup, with the bonus number in <b> after '::'.
		assertEquals("19 - 25 - 29 - 44 - 46 :: <b>22</b>", superLotto.numbers);
	}

	@Test
	public void theNoGamesNoticeGoesOnceALocationWithGamesIsChosen() throws Exception {
		// QC has no games, so the notice shows; after switching to NY, calling onResume directly
		// reloads the list without relaunching.
		App.Settings.setLocal("QC");
		Activity main = start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.noInfo).getVisibility());
		App.Settings.setLocal("NY");
		((MainActivity) main).onResume();
		// onResume only starts the fetch; runServices completes it and delivers the result before
		// the list is read.
		runServices();
		assertEquals(2, ((ListView) main.findViewById(R.id.gamesList)).getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.noInfo).getVisibility());
	}

	@Test
	public void secondStartGoesStraightToTheGamesAndOpensOne() throws Exception {
		// With both the code and the name saved, the start stays on MainActivity.
		App.Settings.setLocal("NY");
		App.Settings.setLocalName("New York");
		Activity main = start();
		assertTrue(main instanceof MainActivity);
		ListView list = (ListView) main.findViewById(R.id.gamesList);
		assertEquals("Numbers", ((GameInfo) list.getAdapter().getItem(1)).name);

		// performItemClick needs the row view, position and id; position 1 is the second game,
		// Numbers.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Peeking leaves the intent queued, so follow below still launches it.
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("NY-NUMBERS", details.getStringExtra("id"));
		assertTrue(follow() instanceof GameDetailsActivity);
	}

	@Test
	public void gameDetailsShowPastNumbersAndSmartPickAndShareThem() throws Exception {
		Activity details = launch(GameDetailsActivity.class,
				new Intent().putExtra("id", "NY-LOTTO").putExtra("name", "Lotto"));
		assertEquals("New York Lotto", text(details, R.id.gameTitle));
		assertEquals("Saturday 2026-12-19", text(details, R.id.gameNextDrawDate));
		assertEquals("BASED ON LAST 12 DRAWS", text(details, R.id.tab_two_top_title));
		// Numbers are joined with ' - ', so splitting on it counts them: six hot numbers and one
		// overdue bonus number.
		assertEquals(6, text(details, R.id.tab_two_hot_numbers).split(" - ").length);
		assertEquals(1, text(details, R.id.tab_two_overdue_bonus_numbers).split(" - ").length);
		LinearLayout combos = (LinearLayout) details.findViewById(R.id.tab_two_suggested_list);
		// Three suggested combinations, each a child row with its own numbers view.
		assertEquals(3, combos.getChildCount());

		ListView past = (ListView) details.findViewById(R.id.tab_one);
		// Twelve past draws, matching the heading's count.
		assertEquals(12, past.getAdapter().getCount());
		past.performItemClick(past.getAdapter().getView(0, null, past), 0, 0);
		Activity share = follow();
		assertTrue(share instanceof ShareActivity);
		// The share message keeps the <b> markup from the draw's numbers and ends with the app's
		// url.
		assertEquals("Saturday 2026-12-12 winning numbers for New York Lotto: 4 - 5 - 10 - 21 - 26 - 42 :: <b>59</b>"
				+ " via Lotto: http://app-home.example/lotto", share.getIntent().getStringExtra("message"));

		View combo = combos.getChildAt(0);
		combo.performClick();
		// getNextStartedActivity, not follow, takes the share intent without launching it.
		String message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("message");
		assertEquals("Check out these suggested numbers for New York Lotto: \n\n"
				+ ((TextView) combo.findViewById(R.id.numbers)).getText() + "\n\n via Lotto: http://app-home.example/lotto", message);
	}

	@Test
	public void theThirdGameOpenedShowsOneInterstitial() throws Exception {
		// These counters are static and outlive a test, so both are reset first; shown is read as
		// a baseline for the same reason.
		App.iAdCount = 1;
		App.iCountAdsShown = 0;
		int shown = InterstitialAd.shown;
		for (int i = 0; i < 4; i++) {
			launch(GameDetailsActivity.class, new Intent().putExtra("id", "BC-49"));
			// Launches 1 and 2 add nothing, launch 3 shows one ad, and launch 4 still leaves the
			// total at one above the baseline.
			assertEquals(i < 2 ? shown : shown + 1, InterstitialAd.shown);
		}
	}

	@Test
	public void gameDetailsWithoutAGameEndOnTheErrorScreenWhoseRetryGoesHome() throws Exception {
		// An id with no game makes the details screen hand over to ErrorActivity, which launch
		// returns as the top screen.
		Activity error = launch(GameDetailsActivity.class, new Intent().putExtra("id", "0"));
		assertTrue(error instanceof ErrorActivity);
		error.findViewById(R.id.btnRetry).performClick();
		// Retry starts MainActivity; the intent is taken rather than launched, so only its target
		// is checked.
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
