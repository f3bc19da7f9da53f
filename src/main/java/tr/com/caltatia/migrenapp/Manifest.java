/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package tr.com.caltatia.migrenapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tr.com.caltatia.migrenapp.permission.C2D_MESSAGE";
    }
}
