/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jallelor.aos.pitapatrestaurant.global.test.permission.C2D_MESSAGE";
    }
}
