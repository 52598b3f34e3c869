// Stand-in for the Facebook SDK's LoginManager (a sign-in service).
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // No session is kept between sign-ins, so there is nothing to clear.
    public void logOut() {
    }
}
