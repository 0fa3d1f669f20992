/*
 * Holds a route as an immutable ordered list of points plus start and end lock flags, and changes
 * it only by returning new copies. Each edit method checks the index and the locks, copies the
 * list into an ArrayList, changes that copy and passes it to the constructor, which reassigns
 * every point's role from its position. The result comes back as a RouteLedgerMutation carrying
 * the new or unchanged data, a changed flag and a message.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

public record RouteLedgerData(List<RoutePointData> points, boolean startLocked, boolean endLocked) {
	public RouteLedgerData {
		// A null list becomes empty, and List.copyOf makes the stored list unmodifiable, which is
		// why every edit copies it first.
		points = List.copyOf(normalize(points == null ? List.of() : points));
	}

	public static RouteLedgerData empty() {
		return new RouteLedgerData(List.of(), false, false);
	}

	public boolean isEmpty() {
		return this.points.isEmpty();
	}

	public int size() {
		return this.points.size();
	}

	public RoutePointData point(int index) {
		return this.points.get(index);
	}

	/**
	 * A point whose location matches an existing one under sameLocation is refused. Otherwise it
	 * is appended as a WAYPOINT, which normalize turns into the new END, or into START when the
	 * route was empty. The message counts the new size, e.g. "Added route point 3." for a route
	 * that had 2.
	 */
	public RouteLedgerMutation addPoint(String dimensionId, class_2338 pos, String label) {
		for (RoutePointData point : this.points) {
			if (point.sameLocation(dimensionId, pos)) {
				return new RouteLedgerMutation(this, false, "That flag is already on this route.");
			}
		}

		List<RoutePointData> next = new ArrayList<>(this.points);
		next.add(new RoutePointData(dimensionId, pos, label, RoutePointRole.WAYPOINT));
		RouteLedgerData updated = new RouteLedgerData(next, this.startLocked, this.endLocked);
		return new RouteLedgerMutation(updated, true, "Added route point " + updated.size() + ".");
	}

	/**
	 * There is no lock check here; later points shift down and normalize gives the new first and
	 * last points their roles.
	 */
	public RouteLedgerMutation removePoint(int index) {
		if (!this.validIndex(index)) {
			return new RouteLedgerMutation(this, false, "That point no longer exists.");
		}

		List<RoutePointData> next = new ArrayList<>(this.points);
		next.remove(index);
		return new RouteLedgerMutation(new RouteLedgerData(next, this.startLocked, this.endLocked), true, "Removed route point.");
	}

	public RouteLedgerMutation clearAll() {
		if (this.points.isEmpty()) {
			return new RouteLedgerMutation(this, false, "Route is already empty.");
		}

		return new RouteLedgerMutation(empty(), true, "Cleared all route points.");
	}

	/**
	 * With the start locked, index 1 may not swap with index 0; with the end locked, the last
	 * point may not move. Example: with 4 points and both locks, only index 2 can move up.
	 */
	public RouteLedgerMutation movePointUp(int index) {
		if (!this.validIndex(index) || index == 0) {
			return new RouteLedgerMutation(this, false, "That point cannot move up.");
		}

		if (this.startLocked && index == 1) {
			return new RouteLedgerMutation(this, false, "The start point is locked.");
		}

		if (this.endLocked && index == this.points.size() - 1) {
			return new RouteLedgerMutation(this, false, "The end point is locked.");
		}

		List<RoutePointData> next = new ArrayList<>(this.points);
		RoutePointData current = next.get(index);
		next.set(index, next.get(index - 1));
		next.set(index - 1, current);
		return new RouteLedgerMutation(new RouteLedgerData(next, this.startLocked, this.endLocked), true, "Moved point up.");
	}

	/**
	 * An end lock blocks index size-2, since it would swap with the end. That check runs before
	 * the start-lock check, so index 0 of a two-point route with both locks reports the end lock.
	 */
	public RouteLedgerMutation movePointDown(int index) {
		if (!this.validIndex(index) || index >= this.points.size() - 1) {
			return new RouteLedgerMutation(this, false, "That point cannot move down.");
		}

		if (this.endLocked && index == this.points.size() - 2) {
			return new RouteLedgerMutation(this, false, "The end point is locked.");
		}

		if (this.startLocked && index == 0) {
			return new RouteLedgerMutation(this, false, "The start point is locked.");
		}

		List<RoutePointData> next = new ArrayList<>(this.points);
		RoutePointData current = next.get(index);
		next.set(index, next.get(index + 1));
		next.set(index + 1, current);
		return new RouteLedgerMutation(new RouteLedgerData(next, this.startLocked, this.endLocked), true, "Moved point down.");
	}

	/**
	 * The chosen point is removed and reinserted at index 0, and the old start becomes a WAYPOINT,
	 * or END on a two-point route.
	 */
	public RouteLedgerMutation setStart(int index) {
		if (!this.validIndex(index)) {
			return new RouteLedgerMutation(this, false, "That point no longer exists.");
		}

		if (this.startLocked) {
			return new RouteLedgerMutation(this, false, "The start point is locked.");
		}

		if (index == 0) {
			return new RouteLedgerMutation(this, false, "That point is already the start.");
		}

		if (this.endLocked && index == this.points.size() - 1) {
			return new RouteLedgerMutation(this, false, "The end point is locked.");
		}

		List<RoutePointData> next = new ArrayList<>(this.points);
		RoutePointData point = next.remove(index);
		next.add(0, point);
		return new RouteLedgerMutation(new RouteLedgerData(next, this.startLocked, this.endLocked), true, "Marked point as start.");
	}

	/**
	 * The chosen point moves to the last index and the previous end becomes a waypoint; a locked
	 * start cannot be moved here.
	 */
	public RouteLedgerMutation setEnd(int index) {
		if (!this.validIndex(index)) {
			return new RouteLedgerMutation(this, false, "That point no longer exists.");
		}

		if (this.endLocked) {
			return new RouteLedgerMutation(this, false, "The end point is locked.");
		}

		if (index == this.points.size() - 1) {
			return new RouteLedgerMutation(this, false, "That point is already the end.");
		}

		if (this.startLocked && index == 0) {
			return new RouteLedgerMutation(this, false, "The start point is locked.");
		}

		List<RoutePointData> next = new ArrayList<>(this.points);
		RoutePointData point = next.remove(index);
		next.add(point);
		return new RouteLedgerMutation(new RouteLedgerData(next, this.startLocked, this.endLocked), true, "Marked point as end.");
	}

	/**
	 * The message is chosen from the flag before the flip, so an unlocked start reports "Locked
	 * the start point."
	 */
	public RouteLedgerMutation toggleStartLock() {
		if (this.points.isEmpty()) {
			return new RouteLedgerMutation(this, false, "There is no start point to lock.");
		}

		return new RouteLedgerMutation(
			new RouteLedgerData(this.points, !this.startLocked, this.endLocked),
			true,
			!this.startLocked ? "Locked the start point." : "Unlocked the start point."
		);
	}

	/**
	 * Two points are needed, because a lone point is always START under normalize.
	 */
	public RouteLedgerMutation toggleEndLock() {
		if (this.points.size() < 2) {
			return new RouteLedgerMutation(this, false, "There is no end point to lock.");
		}

		return new RouteLedgerMutation(
			new RouteLedgerData(this.points, this.startLocked, !this.endLocked),
			true,
			!this.endLocked ? "Locked the end point." : "Unlocked the end point."
		);
	}

	private boolean validIndex(int index) {
		return index >= 0 && index < this.points.size();
	}

	/**
	 * Example: three points get START, WAYPOINT, END; one point gets START and no END; an empty
	 * list is returned unchanged.
	 */
	private static List<RoutePointData> normalize(List<RoutePointData> raw) {
		List<RoutePointData> normalized = new ArrayList<>(raw.size());
		normalized.addAll(raw);

		if (normalized.isEmpty()) {
			return normalized;
		}

		if (normalized.size() == 1) {
			normalized.set(0, normalized.get(0).withRole(RoutePointRole.START));
			return normalized;
		}

		for (int i = 0; i < normalized.size(); i++) {
			RoutePointRole role = RoutePointRole.WAYPOINT;
			if (i == 0) {
				role = RoutePointRole.START;
			} else if (i == normalized.size() - 1) {
				role = RoutePointRole.END;
			}
			normalized.set(i, normalized.get(i).withRole(role));
		}

		return normalized;
	}
}
