// Stand-in for Minecraft's SoundManager (host, not rebuilt): keeps playing sounds, ticks moving ones, records what was played.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class class_1144 {
	private final List<class_1113> playing = new ArrayList<>();
	private final List<class_1113> played = new ArrayList<>();

	/**
	 * Nothing is audible here: the sound only joins both lists, and played keeps it after tick
	 * drops it.
	 */
	public void method_4873(class_1113 sound) {
		this.playing.add(sound);
		this.played.add(sound);
	}

	public void tick() {
		Iterator<class_1113> it = this.playing.iterator();
		while (it.hasNext()) {
			class_1113 sound = it.next();
			if (sound instanceof class_1101 moving) {
				if (!moving.method_4793()) {
					moving.method_16896();
				}
				if (moving.method_4793()) {
					it.remove();
				}
			}
		}
	}

	public List<class_1113> playing() {
		return List.copyOf(this.playing);
	}

	public List<class_1113> played() {
		return List.copyOf(this.played);
	}
}
