// Stand-in for the Godot engine's mark on the methods that a game calls by name.
package org.godotengine.godot.plugin;

public @interface UsedByGodot {
}
