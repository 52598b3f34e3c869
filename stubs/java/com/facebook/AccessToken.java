// Stand-in for the Facebook SDK's AccessToken (a sign-in service): holds the profile the sign-in result carried.
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    // Extra keys of the sign-in result intent (the Graph field names), for the device side that answers the sign-in.
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    // Set instead of a profile when the sign-in failed; its value is the message.
    public static final String EXTRA_ERROR = "error";

    final Bundle profile;

    AccessToken(Bundle profile) {
        this.profile = profile;
    }
}
