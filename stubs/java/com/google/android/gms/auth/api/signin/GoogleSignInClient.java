// Stand-in for Play services' GoogleSignInClient (a sign-in service): the sign-in intent, answered by the device side.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    // No account is kept between sign-ins, so there is nothing to clear.
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
