// Compile-only stand-in for a bundled library's class that only DispatchTask kind 8 calls.
package P0;

public class c_2 {
}
