// Stand-in for the Godot engine's plugin base class.
package org.godotengine.godot.plugin;

import android.app.Activity;
import java.util.List;
import java.util.Set;
import org.godotengine.godot.Godot;

public abstract class GodotPlugin {

  private final Godot godot;

  public GodotPlugin(Godot godot) {
    this.godot = godot;
  }

  protected Activity getActivity() {
    return godot.getActivity();
  }

  public abstract String getPluginName();

  public Set<SignalInfo> getPluginSignals() {
    return Set.of();
  }

  public void onMainResume() {
  }

  /**
   * Queues any signal unchecked, unlike Godot, which refuses signals not declared in
   * getPluginSignals.
   */
  protected void emitSignal(String signalName, Object... signalArgs) {
    godot.signals.add(List.of(signalName, List.of(signalArgs)));
  }
}
