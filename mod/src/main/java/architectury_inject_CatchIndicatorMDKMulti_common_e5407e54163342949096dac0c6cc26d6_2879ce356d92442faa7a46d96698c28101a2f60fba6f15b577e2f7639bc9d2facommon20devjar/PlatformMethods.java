/*
 * Returns a fixed platform target name, so every call gives the same value.
 */
package architectury_inject_CatchIndicatorMDKMulti_common_e5407e54163342949096dac0c6cc26d6_2879ce356d92442faa7a46d96698c28101a2f60fba6f15b577e2f7639bc9d2facommon20devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
