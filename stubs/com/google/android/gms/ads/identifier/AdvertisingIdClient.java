// Stand-in for Play services' AdvertisingIdClient: a random id per run; the host sets limitAdTracking.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import java.util.UUID;

public class AdvertisingIdClient {

  public static volatile boolean limitAdTracking;
  private static final String ID = UUID.randomUUID().toString();

  public static Info getAdvertisingIdInfo(Context context) {
    return new Info();
  }

  public static final class Info {

    public String getId() {
      return ID;
    }

    public boolean isLimitAdTrackingEnabled() {
      return limitAdTracking;
    }
  }
}
