/*
 * Checks the Godot plugin against a mock HTTP server and the stubbed Godot, Firebase and Play
 * services classes. It covers manifest registration, when connect and transaction events are
 * posted and their JSON, the installation id, and the advertising id signal. JUnit builds a new
 * instance per test, so each test gets a fresh Godot and plugin.
 */
package com.talrobex.coffeepress.galdelia;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.File;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class WHGaldeliaPluginTest {

  /**
   * As a JUnit rule, the server starts before each test and shuts down after it.
   */
  @Rule public final MockWebServer server = new MockWebServer();
  private final Godot godot = new Godot(Robolectric.buildActivity(Activity.class).setup().get());
  private final WHGaldeliaPlugin plugin = new WHGaldeliaPlugin(godot);

  @Before
  public void pointAtServer() {
    System.setProperty("galdelia.endpoint", server.url("/events").toString());
    // One empty response is queued for the first request of each test.
    server.enqueue(new MockResponse());
  }

  /**
   * Waits up to five seconds for the next request and returns its body, the event JSON.
   */
  private String nextEvent() throws Exception {
    return server.takeRequest(5, SECONDS).getBody().readUtf8();
  }

  @Test
  public void manifestRegistersThePlugin() throws Exception {
    // The first meta-data entry of the manifest must name the plugin and hold its class name.
    Element meta = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("meta-data").item(0);
    assertEquals("org.godotengine.plugin.v2.WHGaldelia", meta.getAttribute("android:name"));
    // Instantiates the class named in the manifest through its Godot constructor.
    GodotPlugin loaded = (GodotPlugin) Class.forName(meta.getAttribute("android:value"))
        .getConstructor(Godot.class).newInstance(godot);
    assertEquals("WHGaldelia", loaded.getPluginName());
    SignalInfo signal = loaded.getPluginSignals().iterator().next();
    assertEquals("advertising_id_received", signal.name);
    assertArrayEquals(new Class<?>[] {String.class, Boolean.class}, signal.paramTypes);
  }

  @Test
  public void startSessionConnectsAndResumeReconnectsButNothingIsSentWithoutKey() throws Exception {
    // Resume and transaction before any session, and null or empty keys, must send nothing, since
    // the first request seen must be key-1's connect.
    plugin.onMainResume();
    plugin.transaction("beans", "EUR", 1, 2.5);
    plugin.start_session(null);
    plugin.start_session("");
    plugin.onMainResume();
    plugin.start_session("key-1");
    // Keys keep insertion order: the event first, then api_key and analytics_installation_id,
    // which send adds.
    String connect = "{\"event\":\"connect\",\"api_key\":\"key-1\",\"analytics_installation_id\":\""
        + plugin.analytics_installation_id() + "\"}";
    assertEquals(connect, nextEvent());
    // A resume after the session has started sends the same connect again.
    plugin.onMainResume();
    assertEquals(connect, nextEvent());
  }

  @Test
  public void transactionSendsItsValuesWithTheKey() throws Exception {
    plugin.start_session("key-2");
    // Consumes the connect event so that the next body is the transaction.
    nextEvent();
    plugin.transaction("beans", "USD", 3, 1.99);
    // Only a prefix is compared because the installation id comes last.
    assertTrue(nextEvent().startsWith("{\"event\":\"transaction\",\"product_id\":\"beans\",\"currency_code\":\"USD\","
        + "\"quantity\":3,\"unit_price\":1.99,\"api_key\":\"key-2\""));
  }

  @Test
  public void analyticsInstallationIdIsFirebasesAfterStartSession() {
    // Before start_session the plugin reports an empty string, not null.
    assertEquals("", plugin.analytics_installation_id());
    plugin.start_session("key-3");
    // The stubbed Firebase id task is already complete, so the id is expected right after
    // start_session.
    assertEquals(FirebaseAnalytics.getInstance(null).getAppInstanceId().getResult(),
        plugin.analytics_installation_id());
  }

  @Test
  public void advertisingIdIsPassedOnOnlyWhenTrackingIsAllowed() throws Exception {
    // With tracking limited, the signal carries an empty id and true.
    List<Object> limited = List.of("advertising_id_received", List.of("", true));
    AdvertisingIdClient.limitAdTracking = true;
    plugin.request_advertising_id();
    assertEquals(limited, godot.signals.poll(5, SECONDS));
    AdvertisingIdClient.limitAdTracking = false;
    plugin.request_advertising_id();
    String id = AdvertisingIdClient.getAdvertisingIdInfo(null).getId();
    assertEquals(List.of("advertising_id_received", List.of(id, false)), godot.signals.poll(5, SECONDS));
    // A Godot built on the application context has no activity, and the plugin must then report
    // the limited result.
    Godot withoutActivity = new Godot(godot.getActivity().getApplicationContext());
    new WHGaldeliaPlugin(withoutActivity).request_advertising_id();
    // poll without a timeout, so the signal must already be queued when request_advertising_id
    // returns.
    assertEquals(limited, withoutActivity.signals.poll());
  }
}
