/*
 * Declares the app's C2D_MESSAGE permission name as a constant.
 */
package id.co.seldalor.shoop;

public final class Manifest {

    public final static class permission {
        public final static String C2D_MESSAGE = "id.co.seldalor.shoop.permission.C2D_MESSAGE";
    }
}
