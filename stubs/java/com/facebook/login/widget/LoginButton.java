// Stand-in for the Facebook SDK's LoginButton (a sign-in service): a click starts the sign-in for result, which the
// device side answers with REQUEST_CODE and the extras named in AccessToken.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends AppCompatButton {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click starts an activity for result with a plain action and the permission list,
        // instead of the SDK's own login flow.
        setOnClickListener(v -> {
            Context activity = getContext();
            while (!(activity instanceof Activity)) {
                activity = ((ContextWrapper) activity).getBaseContext();
            }
            Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
            ((Activity) activity).startActivityForResult(intent, REQUEST_CODE);
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(callback);
    }
}
