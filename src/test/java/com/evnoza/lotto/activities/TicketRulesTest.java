/*
 * Unit tests of two TicketResultsActivity methods called on an instance made with new, without
 * launching it: countMatches, whose rule is picked by matchType, and parseTicketData, which splits
 * the stored numbers and bonus strings into display rows. Only the fields set here are filled, so
 * each test builds the drawn or stored values it needs first.
 */
package com.evnoza.lotto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnoza.lotto.values.GameInfo;
import com.evnoza.lotto.values.TicketInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that ticket results rest on: match counting and the stored ticket strings. */
@RunWith(RobolectricTestRunner.class)
public class TicketRulesTest {

	@Test
	public void matchCountingRules() {
		TicketResultsActivity results = new TicketResultsActivity();
		results.winningTicket.numbers.addAll(Arrays.asList("1", "2", "3", "9"));
		results.winningTicket.winningDisplayNumbers.addAll(Arrays.asList("1", "2", "3", "9"));
		results.winningTicket.bonus.addAll(Arrays.asList("9", "7"));
		ArrayList<String> lucky = new ArrayList<String>(Arrays.asList("1", "2", "7", "9"));
		ArrayList<String> luckyBonus = new ArrayList<String>(Arrays.asList("7"));

		results.matchType = 0;
		// Type 0 counts only regular numbers: 1, 2 and 9 are drawn and 7 is not, giving 3.
		assertEquals("regular numbers only", 3, results.countMatches(lucky, luckyBonus));
		results.matchType = 2;
		// Type 2 adds the lucky bonus 7 found among the drawn bonus numbers, giving 4.
		assertEquals("bonus against bonus", 4, results.countMatches(lucky, luckyBonus));
		results.matchType = 4;
		// The drawn bonus 9 is also a drawn regular number, so lucky 9 counts once; 1, 2, 9 and
		// the bonus 7 give 4.
		assertEquals("bonus drawn among the regular numbers counts once", 4, results.countMatches(lucky, luckyBonus));
		results.matchType = 5;
		// Type 5 compares place by place: 1 and 2 match, then 7 against 3 stops the count at 2.
		assertEquals("position by position up to the first miss", 2, results.countMatches(lucky, luckyBonus));
		results.matchType = 6;
		// Type 6 compares the whole sequence: any difference gives 0, and an exact copy gives 1.
		assertEquals("the whole number", 0, results.countMatches(lucky, luckyBonus));
		assertEquals(1, results.countMatches(new ArrayList<String>(Arrays.asList("1", "2", "3", "9")), luckyBonus));
		assertEquals("no lucky numbers", 0, results.countMatches(new ArrayList<String>(), luckyBonus));
		results.matchType = 5;
		results.winningTicket.winningDisplayNumbers.set(2, "x");
		// The third drawn entry becomes "x" and is skipped together with the lucky 7 in the same
		// place, so 1, 2 and 9 give 3.
		assertEquals("a drawn entry that is not a number is skipped", 3, results.countMatches(lucky, luckyBonus));
	}

	@Test
	public void ticketStringsParseIntoRowsPairedWithTheirBonus() {
		TicketResultsActivity results = new TicketResultsActivity();
		results.myTicket = new GameInfo();
		results.myTicket.numbers = "1-2-null-4||--||5--6";
		results.myTicket.bonus = "7||||null";
		// Rows split on "||" and numbers on "-", with empty and "null" entries dropped:
		// "1-2-null-4" becomes 1, 2, 4 with bonus 7; "--" leaves an empty row with no display
		// text; and "5--6" becomes 5, 6, whose "null" bonus leaves an empty bold tag without the "
		// :: " separator.
		ArrayList<TicketInfo> rows = results.parseTicketData();
		assertEquals(3, rows.size());
		assertEquals("1 - 2 - 4 :: <b>7</b>", rows.get(0).displayNumbers);
		assertEquals(Arrays.asList("1", "2", "4"), rows.get(0).numbers);
		assertEquals(Arrays.asList("7"), rows.get(0).bonus);
		assertNull("an empty row is not shown", rows.get(1).displayNumbers);
		assertTrue(rows.get(1).numbers.isEmpty());
		assertEquals("5 - 6<b></b>", rows.get(2).displayNumbers);
		assertEquals(Arrays.asList("5", "6"), rows.get(2).numbers);
	}
}
