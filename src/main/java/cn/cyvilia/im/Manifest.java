/*
 * Keeps three permission-name strings as public constants in a nested permission class, for code
 * to reference by name.
 */
package cn.cyvilia.im;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cn.cyvilia.im.permission.C2D_MESSAGE";
        public static final String MESSAGE = "cn.cyvilia.im.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "cn.cyvilia.im.permission.MIPUSH_RECEIVE";
    }
}
