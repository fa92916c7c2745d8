package com.google.firebase;

import android.app.Activity;

/**
 * Stand-in for Firebase's Unity activity: a plain Activity subclass.
 */
public class MessagingUnityPlayerActivity extends Activity {
}
