// Stand-in for the Flutter embedding's MethodChannel. A call from Dart goes to the handler; a call
// to Dart is kept in sent, where the Dart side (the tests, the example) reads it.
package T2;

import java.util.ArrayList;
import java.util.List;

import methodcall.MethodCall;
import methodhandler.MethodCallHandler;
import methodresult.MethodResult;

public final class h_2 {
    public final List<MethodCall> sent = new ArrayList<>();
    public MethodCallHandler handler;

    public h_2(I2.d_2 activity, String name) {
        activity.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void a(String method, Object arguments, MethodResult callback) {
        sent.add(new MethodCall(method, arguments));
    }
}
