/*
 * Supplies a fixed platform target name: getCurrentTarget always returns the constant string
 * "fabric".
 */
package architectury_inject_CatchIndicatorMDKMulti_common_ada4c4c8c88b4622bd91379790740411_af268d88294946f6b6de42c9c0e01143457d659758c8ec45a92d5ecf4ca07eddcommon31devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
