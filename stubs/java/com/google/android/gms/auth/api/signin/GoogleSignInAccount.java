// Stand-in for Play services' GoogleSignInAccount (a sign-in service): the account a sign-in result carries.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {

    // Extra keys of the sign-in result intent, for the device side that answers the sign-in.
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    private final Bundle extras;

    GoogleSignInAccount(Bundle extras) {
        this.extras = extras;
    }

    public String getId() {
        return extras.getString(EXTRA_ID);
    }

    public String getEmail() {
        return extras.getString(EXTRA_EMAIL);
    }

    public String getGivenName() {
        return extras.getString(EXTRA_GIVEN_NAME);
    }

    public String getFamilyName() {
        return extras.getString(EXTRA_FAMILY_NAME);
    }

    public Uri getPhotoUrl() {
        String photoUrl = extras.getString(EXTRA_PHOTO_URL);
        return photoUrl != null ? Uri.parse(photoUrl) : null;
    }
}
