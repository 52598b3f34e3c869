// Stand-in for the Facebook SDK's CallbackManager (a sign-in service): hands the sign-in result to the login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {

        private FacebookCallback<LoginResult> callback;

        public void registerCallback(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginButton.REQUEST_CODE || callback == null) {
                return false;
            }
            // The outcome is read from plain extras of the result intent, while the Facebook SDK
            // reads its own login result object from the intent.
            Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
            if (extras.getString(AccessToken.EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(extras.getString(AccessToken.EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK && extras.getString(AccessToken.EXTRA_ID) != null) {
                callback.onSuccess(new LoginResult(new AccessToken(extras)));
            } else {
                callback.onCancel();
            }
            return true;
        }
    }
}
