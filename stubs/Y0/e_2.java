// Compile-only stand-in for a bundled library's class that only DispatchTask kind 10 calls.
package Y0;

public class e_2 {
    public static Object b(String tree, L0.a_2 token, String applicationId) {
        return null;
    }
}
