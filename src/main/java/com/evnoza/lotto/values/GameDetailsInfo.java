/*
 * Serializable holder for one game's details. It keeps identifying text, date and day strings, and
 * hot, cold and overdue strings, each with a bonus counterpart. It also has three lists, which
 * start empty rather than null, so callers can append without checks.
 */
package com.evnoza.lotto.values;

import java.io.Serializable;
import java.util.ArrayList;

public class GameDetailsInfo implements Serializable {
    private static final long serialVersionUID = -3821954006902280495L;

    public String id;
    public String title;
    public String content;
    
    public String date;
    public String day;
    public String hot;
    public String cold;
    public String overdue;
    public String hotBonus;
    public String coldBonus;
    public String overdueBonus;

    public ArrayList<String> combos = new ArrayList<String>();
    public ArrayList<GameDateInfo> pastNumbers = new ArrayList<GameDateInfo>();
    public ArrayList<GameDateInfo> dates = new ArrayList<GameDateInfo>();
}
