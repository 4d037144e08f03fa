/*
 * Runs the plugin end to end against a local mock server as a demo that prints instead of
 * asserting. It points the SDK at the server, starts a session, resumes and records a purchase. It
 * then prints the three requests the server receives, the installation id and the advertising id
 * signal.
 */
package com.talrobex.coffeepress.galdelia;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.godotengine.godot.Godot;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GodotHostExample {

  @Test
  public void run() throws Exception {
    MockWebServer server = new MockWebServer();
    // Set before the plugin sends anything, so every event reaches the mock server.
    System.setProperty("galdelia.endpoint", server.url("/events").toString());
    Godot godot = new Godot(Robolectric.buildActivity(Activity.class).setup().get());
    WHGaldeliaPlugin plugin = new WHGaldeliaPlugin(godot);
    plugin.start_session("demo-api-key");
    plugin.onMainResume();
    plugin.transaction("coffee_beans", "EUR", 2, 4.99);
    for (int i = 0; i < 3; i++) {
      server.enqueue(new MockResponse());
      // takeRequest gives null if nothing arrives within five seconds, and the next line would
      // then throw.
      RecordedRequest event = server.takeRequest(5, SECONDS);
      System.out.println("server got " + event.getPath() + " " + event.getBody().readUtf8());
    }
    System.out.println("analytics_installation_id: " + plugin.analytics_installation_id());
    plugin.request_advertising_id();
    // request_advertising_id answers through a Godot signal, so the host waits on the stub's
    // signal queue.
    System.out.println("signal: " + godot.signals.poll(5, SECONDS));
  }
}
