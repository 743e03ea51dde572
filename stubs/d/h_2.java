// Compile-only stand-in for a bundled library's class that only DispatchTask kind 23 calls.
package d;

public class h_2 {
    public h_2(y_2 dispatcher, i0.C_2 owner) {
    }
}
