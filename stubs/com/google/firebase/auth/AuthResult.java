/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth, sign-in service): the result of a
 * sign-in task.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
