// Stand-in for the Flutter embedding's FlutterActivity: keeps the app's method channels by name
// and lets the app join them from configureFlutterEngine while it is created.
package I2;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class d_2 extends Activity {
    public final Map<String, T2.h_2> channels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine();
    }

    public void configureFlutterEngine() {
    }
}
