/*
 * Declares two custom permission names as string constants, grouped under a nested permission
 * class.
 */
package com.bravovo.DataCollector;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.bravovo.armiesandants.permission.C2D_MESSAGE";

        public static final String PAYMENT_BROADCAST = "com.bravovo.armiesandants.permissions.PAYMENT_BROADCAST";
    }
}
