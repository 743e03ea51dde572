// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 3, 5, 8, 25 call.
package M0;

import android.content.Context;
import android.os.Bundle;

public class l_2 {
    public static String c;

    public l_2(Context context, String applicationId) {
    }

    public void d(String eventName, Bundle parameters) {
    }

    public void g(String eventName, Bundle parameters) {
    }

    public void s(String eventName, Bundle parameters) {
    }
}
