// Stand-in for Fabric API's Event (host library, not rebuilt): holds listeners and the invoker that calls them all.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
	protected volatile T invoker;

	public final T invoker() {
		return invoker;
	}

	/**
	 * No phase overloads here, unlike Fabric's Event.
	 */
	public abstract void register(T listener);
}
