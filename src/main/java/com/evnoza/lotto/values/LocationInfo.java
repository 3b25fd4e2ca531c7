/*
 * Serializable holder of a location's id, name and country strings.
 */
package com.evnoza.lotto.values;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    private static final long serialVersionUID = -6253908075213551438L;

    public String id;
    public String name;
    public String country;
}
