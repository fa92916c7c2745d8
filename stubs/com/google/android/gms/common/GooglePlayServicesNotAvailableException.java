package com.google.android.gms.common;

/**
 * Stand-in for Play services' exception thrown when the Play services app is missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
