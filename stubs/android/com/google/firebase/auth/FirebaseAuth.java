// Stand-in for Firebase Auth (not served on Maven Central): no sign-in service can be reached here, so provider sign-in fails unless a signed-in user was handed in with setSignedInUser.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private static FirebaseUser signedInUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Hands in the user that the next provider sign-in returns (null: sign-in fails again). */
    public static void setSignedInUser(FirebaseUser user) {
        signedInUser = user;
    }

    /** No sign-in is ever left pending here. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        final FirebaseUser user = signedInUser;
        if (user == null) {
            return Tasks.forException(new IllegalStateException("The " + provider.getProviderId() + " sign-in service is not available here"));
        }
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        signedInUser = null;
    }
}
