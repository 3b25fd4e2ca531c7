/*
 * Groups the EditText widgets for a ticket's main and bonus numbers into two lists, which start
 * empty so views can be added directly.
 */
package com.evnoza.lotto.values;

import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketsEditTextInfo implements Serializable {
	private static final long serialVersionUID = 5250729676604262786L;
	public ArrayList<EditText> numbers = new ArrayList<EditText>();
    public ArrayList<EditText> bonus = new ArrayList<EditText>();
}
