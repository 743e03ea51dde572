// Stand-in for the Flutter embedding's FlutterActivity: keeps the app's method channels by name
// and lets the app join them from configureFlutterEngine while it is created.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterActivity extends Activity {
    public final Map<String, MethodChannel> channels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine();
    }

    public void configureFlutterEngine() {
    }
}
