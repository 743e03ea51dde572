// Compile-only stand-in for a bundled library's class that only DispatchTask kind 6 calls.
package N0;

import android.view.View;

public class d_2 {
    public void b(View view) {
    }
}
