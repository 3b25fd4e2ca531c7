/*
 * Prints the text of whatever screen the app settles on after a launcher start, for reading its
 * output rather than asserting on it.
 */
package com.evnoza.lotto;

import android.app.Activity;
import android.content.Intent;

import com.evnoza.lotto.activities.MainActivity;

import org.junit.Test;

/** The app's start: launches MainActivity as the launcher would and prints the screen it ends on. */
public class AppStart extends AppTest {
	@Test
	public void start() throws Exception {
		// launch follows the activities MainActivity starts, so screen may be another one, such as
		// the location picker on a first run.
		Activity screen = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.print(texts(screen.getWindow().getDecorView()));
	}
}
