/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package oblelin.divemarine;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="oblelin.divemarine.permission.C2D_MESSAGE";
    }
}
