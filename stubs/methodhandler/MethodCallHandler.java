// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler.
package methodhandler;

import methodcall.MethodCall;
import methodresult.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws Exception;
}
