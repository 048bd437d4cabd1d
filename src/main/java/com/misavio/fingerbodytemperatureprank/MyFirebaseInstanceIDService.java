/*
 * Receives Firebase instance-id token refreshes, reads the current token, logs it under a fixed
 * tag and passes it to sendRegistrationToServer.
 */
package com.misavio.fingerbodytemperatureprank;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }
	
	private void sendRegistrationToServer(String fcm_token) {

    }
}
