// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 11-21 call.
package L;

public interface d_2 {
    void f(Object value);

    void onResult(l_2 result);
}
