// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which no registry here serves:
// initializeApp only keeps one app object per process; nothing is sent anywhere.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
