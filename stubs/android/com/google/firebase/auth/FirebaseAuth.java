/*
 * Stand-in for Firebase Authentication (a sign-in service that can't be had here), with only the
 * members the app calls. Accounts live in this process: creating one whose e-mail is already taken
 * fails, as the service would.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final Set<String> emails = new HashSet<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.length() < 6) {
            return Tasks.forException(new IllegalArgumentException("E-mail ou senha inválidos."));
        }
        if (!emails.add(email.trim().toLowerCase())) {
            return Tasks.forException(new IllegalStateException("E-mail já cadastrado."));
        }
        return Tasks.forResult(new AuthResult() {});
    }
}
