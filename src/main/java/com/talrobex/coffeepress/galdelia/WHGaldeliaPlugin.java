package com.talrobex.coffeepress.galdelia;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.galdelia.android.GaldeliaSDK;

import java.util.Collections;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.godotengine.godot.plugin.UsedByGodot;

/**
 * Godot plugin for Galdelia attribution (API key set at runtime).
 * <p>Lifecycle: {@code start_session(api_key)} and activity resume → {@link #doConnect()}.
 * Also {@link #transaction(String, String, int, double)} after {@code start_session}.
 * <p>Optional: {@code request_advertising_id} → signal {@code advertising_id_received(id, limit_tracking)}.
 */
public class WHGaldeliaPlugin extends GodotPlugin {

  private static final String SIGNAL_AD_ID = "advertising_id_received";

  private String apiKey = "";

  public WHGaldeliaPlugin(Godot godot) {
    super(godot);
  }

  @Override
  public String getPluginName() {
    return "WHGaldelia";
  }

  @Override
  public Set<SignalInfo> getPluginSignals() {
    // Argument types must match every emitSignal call for this signal: id first, then limit flag.
    return Collections.singleton(
        new SignalInfo(SIGNAL_AD_ID, String.class, Boolean.class));
  }

  @UsedByGodot
  public void start_session(String apiKey) {
    // A null key is stored as "", so the isEmpty guards never hit null and every call stays a
    // no-op.
    this.apiKey = apiKey == null ? "" : apiKey;
    doConnect();
  }

  @Override
  public void onMainResume() {
    super.onMainResume();
    // Reconnects on every resume; does nothing until start_session supplies a key.
    doConnect();
  }

  /**
   * Reports a purchase to Galdelia.
   * Safe no-op if no API key has been set yet.
   */
  @UsedByGodot
  public void transaction(String productId, String currencyCode, int quantity, double unitPrice) {
    if (apiKey.isEmpty()) {
      return;
    }
    Activity a = getActivity();
    if (a == null) {
      return;
    }
    try {
      GaldeliaSDK.getInstance(a, apiKey).transaction(productId, currencyCode, quantity, unitPrice);
    } catch (Exception ignored) {
    }
  }

  @UsedByGodot
  public String analytics_installation_id() {
    if (apiKey.isEmpty()) {
      return "";
    }
    Activity a = getActivity();
    if (a == null) {
      return "";
    }
    try {
      String id = GaldeliaSDK.getInstance(a, apiKey).getAnalyticsInstallationId();
      return id != null ? id : "";
    } catch (Exception ignored) {
      return "";
    }
  }

  /**
   * Requests the Google advertising ID on a background thread; the ID is only passed on when
   * ad tracking is not limited.
   */
  @UsedByGodot
  public void request_advertising_id() {
    Activity a = getActivity();
    if (a == null) {
      // Without an activity the signal still fires, with no id and tracking treated as limited.
      emitSignal(SIGNAL_AD_ID, "", true);
      return;
    }
    // getAdvertisingIdInfo blocks, so it must stay off the main thread.
    new Thread(() -> {
      String id = "";
      // Starts as limited, so a failure or null info reports "" and true.
      boolean limitTracking = true;
      try {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(a.getApplicationContext());
        if (info != null) {
          limitTracking = info.isLimitAdTrackingEnabled();
          String v = info.getId();
          if (v != null && !limitTracking) {
            id = v;
          }
        }
      } catch (Exception ignored) {
      }
      // The signal is emitted from this worker thread.
      emitSignal(SIGNAL_AD_ID, id, limitTracking);
    }, "wh-galdelia-gaid").start();
  }

  private void doConnect() {
    if (apiKey.isEmpty()) {
      return;
    }
    Activity a = getActivity();
    if (a == null) {
      return;
    }
    try {
      GaldeliaSDK.getInstance(a, apiKey).connect();
    } catch (Exception ignored) {
    }
  }
}
