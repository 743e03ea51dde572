// Compile-only stand-in for a bundled library's class that only DispatchTask kind 23 calls.
package d;

public class y_2 {
}
