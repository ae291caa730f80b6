/*
 * Exposes one permission name as a constant for other code to reference.
 */
package com.syterel.com.migym.tilton;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.syterel.com.migym.tilton.permission.C2D_MESSAGE";
    }
}
