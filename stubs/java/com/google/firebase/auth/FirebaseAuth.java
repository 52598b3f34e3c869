// Stand-in for Firebase Auth's FirebaseAuth (a sign-in service): only the type LoginActivity declares.
package com.google.firebase.auth;

public class FirebaseAuth {
}
