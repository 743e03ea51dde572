// Compile-only stand-in for a bundled library's class that only DispatchTask kind 3 calls.
package M0;

public class f_2 {
}
