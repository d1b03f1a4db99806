/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package kr.cybevel.ebookset.cloud;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "kr.cybevel.ebookset.cloud.permission.C2D_MESSAGE";
    }
}
