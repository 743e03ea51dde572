// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 3, 4, 6, 8-10, 25 call.
package j1;

public class a_2 {
    public static boolean b(Class type) {
        return false;
    }

    public static void a(Throwable thrown, Class type) {
    }
}
