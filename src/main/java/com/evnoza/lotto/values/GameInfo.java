/*
 * Serializable summary of one game: identifiers, name, date, numbers and bonus strings, and
 * integer counts and match type. It also carries a list of GameDateInfo entries, which starts
 * empty so callers can append at once.
 */
package com.evnoza.lotto.values;

import java.io.Serializable;
import java.util.ArrayList;

public class GameInfo implements Serializable {
    private static final long serialVersionUID = -3821954006902280495L;

    public long myId;
    public String id;
    public String name;
    public String date;
    public String day;
    public String numbers;
    public String bonus;
    public int bonusCount;
    public int numberCount;
    public int matchType;

    public ArrayList<GameDateInfo> dates = new ArrayList<GameDateInfo>();
}
