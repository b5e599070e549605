/*
 * Holds the app's custom permission name as a string constant.
 */
package com.jalsarex.lily;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jalsarex.lily.permission.JPUSH_MESSAGE";
    }
}
