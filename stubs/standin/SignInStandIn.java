// Stand-in for Google's sign-in screen (Play Services' SignInHubActivity cannot run here): builds
// the result Intent that screen returns for a signed-in account, with the extra the app and
// GoogleSignIn.getSignedInAccountFromIntent read. A run or test hands it back to the activity
// that started the sign-in intent, with RESULT_OK.
package standin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SignInStandIn {

    public static Intent resultFor(String email) throws ReflectiveOperationException {
        // (versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode,
        // expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName)
        Constructor<GoogleSignInAccount> constructor = GoogleSignInAccount.class.getDeclaredConstructor(int.class,
                String.class, String.class, String.class, String.class, Uri.class, String.class, long.class,
                String.class, List.class, String.class, String.class);
        constructor.setAccessible(true);
        GoogleSignInAccount account = constructor.newInstance(3, email, null, email, email, null, null, 0L,
                email, new ArrayList<Scope>(), null, null);
        return new Intent().putExtra("googleSignInAccount", account);
    }
}
