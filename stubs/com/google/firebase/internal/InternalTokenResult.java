// Stand-in for the Firebase SDK.
package com.google.firebase.internal;

public interface InternalTokenResult {
    String getToken();
}
