// Compile-only stand-in for a bundled library's class that only DispatchTask kind 2 calls.
package L0;

public class F_2 {
}
