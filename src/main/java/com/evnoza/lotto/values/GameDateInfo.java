/*
 * Serializable holder of one date entry: date and day strings, a numbers string and a default
 * flag.
 */
package com.evnoza.lotto.values;

import java.io.Serializable;

public class GameDateInfo implements Serializable {
    private static final long serialVersionUID = -7557055274578140169L;

    public String date;
    public String day;
    public String numbers;
    public boolean isDefault;
}
