// Stand-in for Minecraft's GoalSelector (host, not rebuilt): runs prioritised goals each tick, one goal per control at a time.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class class_1355 {
	private final List<Entry> goals = new ArrayList<>();
	private final Map<class_1352.class_4134, Entry> controlOwners = new EnumMap<>(class_1352.class_4134.class);
	private final EnumSet<class_1352.class_4134> disabledControls = EnumSet.noneOf(class_1352.class_4134.class);

	public class_1355() {
	}

	public void method_6277(int priority, class_1352 goal) {
		this.goals.add(new Entry(priority, goal));
		this.goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
	}

	public void method_6276(class_1352.class_4134 control, boolean enabled) {
		if (enabled) {
			this.disabledControls.remove(control);
		} else {
			this.disabledControls.add(control);
		}
	}

	private boolean usesDisabled(Entry e) {
		for (class_1352.class_4134 c : e.goal.method_6271()) {
			if (this.disabledControls.contains(c)) {
				return true;
			}
		}
		return false;
	}

	private boolean canReplaceAll(Entry e) {
		for (class_1352.class_4134 c : e.goal.method_6271()) {
			Entry owner = this.controlOwners.get(c);
			if (owner != null && owner != e && (!owner.goal.method_6267() || owner.priority <= e.priority)) {
				return false;
			}
		}
		return true;
	}

	/** One AI tick: stop goals that should not continue, start goals that can, tick the running ones. */
	public void method_6275() {
		for (Entry e : this.goals) {
			if (e.running && (this.usesDisabled(e) || !e.goal.method_6266())) {
				e.stop();
			}
		}
		this.controlOwners.entrySet().removeIf(en -> !en.getValue().running);
		for (Entry e : this.goals) {
			if (!e.running && !this.usesDisabled(e) && this.canReplaceAll(e) && e.goal.method_6264()) {
				for (class_1352.class_4134 c : e.goal.method_6271()) {
					Entry old = this.controlOwners.get(c);
					if (old != null && old != e && old.running) {
						old.stop();
					}
					this.controlOwners.put(c, e);
				}
				e.start();
			}
		}
		// Every running goal ticks on each call; Minecraft's selector also has a lighter tick that
		// runs only goals whose method_38846 is true, which this stub never does.
		for (Entry e : this.goals) {
			if (e.running) {
				e.goal.method_6268();
			}
		}
	}

	private static final class Entry {
		final int priority;
		final class_1352 goal;
		boolean running;

		Entry(int priority, class_1352 goal) {
			this.priority = priority;
			this.goal = goal;
		}

		void start() {
			this.running = true;
			this.goal.method_6269();
		}

		void stop() {
			this.running = false;
			this.goal.method_6270();
		}
	}
}
