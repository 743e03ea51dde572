// Stand-in for the Flutter embedding's MethodChannel. A call from Dart goes to the handler; a call
// to Dart is kept in sent, where the Dart side (the tests, the example) reads it.
package io.flutter.plugin.common;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.List;

public final class MethodChannel {
    public final List<MethodCall> sent = new ArrayList<>();
    public MethodCallHandler handler;

    public MethodChannel(FlutterActivity activity, String name) {
        activity.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        sent.add(new MethodCall(method, arguments));
    }

    /** The answer to one call from Dart. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result) throws Exception;
    }
}
