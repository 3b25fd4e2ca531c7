/*
 * Holds the app's cloud-messaging permission name as a constant.
 */
package com.evnoza.lotto;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evnoza.lotto.permission.C2D_MESSAGE";
    }
}
