// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 14, 17, 20 call.
package L;

public class l_2 {
}
