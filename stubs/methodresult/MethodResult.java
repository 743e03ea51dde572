// Stand-in for the Flutter embedding's MethodChannel.Result: the answer to one call from Dart.
package methodresult;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
