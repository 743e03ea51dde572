// Compile-only stand-in for a bundled library's class that only DispatchTask kind 2 calls.
package L0;

public interface x_2 {
    void a(F_2 response);
}
