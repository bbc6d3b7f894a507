/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, which no
 * registry here serves). The stand-in sign-in never fails, so no result is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
