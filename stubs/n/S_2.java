// Compile-only stand-in for a bundled library's class that only DispatchTask kind 26 calls.
package n;

import android.graphics.Typeface;

public class S_2 {
    public void c(Typeface typeface) {
    }
}
