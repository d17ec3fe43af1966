/* Stand-in for Firebase Authentication's result type (see FirebaseAuth in this folder). */
package com.google.firebase.auth;

public interface AuthResult {
}
