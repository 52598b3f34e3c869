// Stand-in for Play services' ApiException (the host program): a failed call, here a sign-in result without an account.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
