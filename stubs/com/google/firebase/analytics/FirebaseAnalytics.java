// Stand-in for Firebase Analytics: the app instance id is made at random once per run.
package com.google.firebase.analytics;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import java.util.UUID;

public final class FirebaseAnalytics {

  private static final Task<String> APP_INSTANCE_ID = new Task<>(UUID.randomUUID().toString());

  public static FirebaseAnalytics getInstance(Context context) {
    return new FirebaseAnalytics();
  }

  public Task<String> getAppInstanceId() {
    return APP_INSTANCE_ID;
  }
}
