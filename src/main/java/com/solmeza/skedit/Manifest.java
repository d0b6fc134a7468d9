/*
 * Defines the name of the app's own permission as a string constant under a nested permission
 * class.
 */
package com.solmeza.skedit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solmeza.skedit.permission.C2D_MESSAGE";
    }
}
