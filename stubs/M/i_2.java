// Compile-only stand-in for a bundled library's class that only DispatchTask kind 21 calls.
package M;

public class i_2 {
}
