// Stand-in for the Firebase SDK.
package com.google.firebase.appcheck;

public interface AppCheckTokenResult {
    String getToken();
}
