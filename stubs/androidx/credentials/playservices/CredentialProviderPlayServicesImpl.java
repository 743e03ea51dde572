// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 11, 12 call.
package androidx.credentials.playservices;

import kotlin.jvm.internal.Ref;

public class CredentialProviderPlayServicesImpl {
    public static void $r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I(L.d_2 callback, Exception e) {
    }

    public static void $r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o(L.d_2 callback, Ref.ObjectRef result) {
    }
}
