package co.go.jallenia;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // The token is only logged above; sendRegistrationToServer has an empty body, so a
        // refreshed token is stored nowhere and reaches no server.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Left empty; the token is not sent anywhere.
     */
    private void sendRegistrationToServer(String token) {
    }

}
