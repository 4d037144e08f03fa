// Stand-in for the Godot engine's signal declaration.
package org.godotengine.godot.plugin;

public final class SignalInfo {

  public final String name;
  public final Class<?>[] paramTypes;

  public SignalInfo(String signalName, Class<?>... paramTypes) {
    this.name = signalName;
    this.paramTypes = paramTypes;
  }
}
