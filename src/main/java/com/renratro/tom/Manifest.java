/*
 * Holds one permission name as a string constant inside a nested permission class.
 */
package com.renratro.tom;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.belsanex.vision.demo.permission.MAPS_RECEIVE";
    }
}
