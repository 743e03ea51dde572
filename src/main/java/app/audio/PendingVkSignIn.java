/*
 * Holds an in-progress sign-in's state value and code verifier with the Flutter result to answer,
 * and compares and hashes by all three fields.
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

public final class PendingVkSignIn {
    public final String state;
    public final String codeVerifier;
    public final MethodChannel.Result result;

    public PendingVkSignIn(final String state, final String codeVerifier, final MethodChannel.Result result) {
        this.state = state;
        this.codeVerifier = codeVerifier;
        this.result = result;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o instanceof PendingVkSignIn) {
            // Fields are dereferenced directly, so state, codeVerifier and result must all be
            // non-null for equals and hashCode.
            if (!this.state.equals(((PendingVkSignIn) o).state)) {
                return false;
            }
            if (!this.codeVerifier.equals(((PendingVkSignIn) o).codeVerifier)) {
                return false;
            }
            if (this.result.equals(((PendingVkSignIn) o).result)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Result is (state.hashCode()*31 + codeVerifier.hashCode())*31 + result.hashCode().
        int hash = this.state.hashCode() * 31;
        hash = (this.codeVerifier.hashCode() + hash) * 31;
        return this.result.hashCode() + hash;
    }

    @Override
    public String toString() {
        return "PendingVkSignIn(state=" + this.state + ", codeVerifier=" + this.codeVerifier + ", result=" + this.result + ')';
    }
}
