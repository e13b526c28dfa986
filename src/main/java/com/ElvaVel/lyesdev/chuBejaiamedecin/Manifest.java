/*
 * Holds one custom permission name as a string constant inside a nested permission class.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ElvaVel.lyesdev.chuBejaiamedecin.permission.C2D_MESSAGE";
    }
}
