// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The login screen Session starts for a result (declare it in the manifest). It shows nothing and
 * answers at once from the device account: its token, valid for 60 days, or a cancel without one.
 */
public class LoginActivity extends Activity {
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_EXPIRES_IN = "expires_in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Session.accountId == null)
            setResult(RESULT_CANCELED);
        else
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, Session.accountToken)
                    .putExtra(EXTRA_EXPIRES_IN, 60L * 24 * 60 * 60));
        finish();
    }
}
