// Compile-only stand-in for a bundled library's class that only DispatchTask kind 22 calls.
package c1;

public class a_2 {
    public static void j(String eventName, String buttonText, float[] features) {
    }
}
