/*
 * Holds one permission name as a string constant, nested under a permission class.
 */
package com.selmenia.portal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selmenia.portal.permission.C2D_MESSAGE";
    }
}
