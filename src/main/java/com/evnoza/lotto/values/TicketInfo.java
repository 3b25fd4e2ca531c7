/*
 * Serializable ticket: main and bonus numbers as string lists, a list of winning display numbers
 * and one display string. The lists start empty, never null.
 */
package com.evnoza.lotto.values;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketInfo implements Serializable {
    private static final long serialVersionUID = 5250729676604262786L;

    public ArrayList<String> numbers = new ArrayList<String>();
    public ArrayList<String> bonus = new ArrayList<String>();

    public ArrayList<String> winningDisplayNumbers = new ArrayList<String>();
    public String displayNumbers;

}
