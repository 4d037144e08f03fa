// Stand-in for the Godot engine, native code that can't run here: it keeps the signals that its
// plugins emit, as [name, [args]], for the host.
package org.godotengine.godot;

import android.app.Activity;
import android.content.Context;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class Godot {

  public final LinkedBlockingQueue<List<Object>> signals = new LinkedBlockingQueue<>();
  private final Context context;

  public Godot(Context context) {
    this.context = context;
  }

  public Activity getActivity() {
    return context instanceof Activity ? (Activity) context : null;
  }
}
