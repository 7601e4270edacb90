package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import net.syronix.mql5channels.R;

/**
 * Google sign-in as an activity result: opens Google's account chooser, asking for the e-mail and
 * an ID token for the accounts server; the result is null when no account was chosen.
 */
public class GoogleSignInContract extends ActivityResultContract<String, GoogleSignInResult> {

    @Override
    public Intent createIntent(Context context, String input) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(context, options).getSignInIntent();
    }

    @Override
    public GoogleSignInResult parseResult(int resultCode, Intent intent) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException.class);
            return account == null ? null : new GoogleSignInResult(account.getEmail(), account.getIdToken());
        } catch (ApiException e) {
            return null;
        }
    }
}
