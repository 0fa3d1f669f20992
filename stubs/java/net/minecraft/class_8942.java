// Stand-in for Minecraft's ErrorReporter (host, not rebuilt): collects problems met while reading or writing saved data.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;

public interface class_8942 {
	/** A reporter for a nested part (e.g. one field of a block entity). */
	class_8942 makeChild(class_11336 context);

	/** Records one problem. */
	void report(String problem);

	/** Names the thing being read or written, for messages. */
	interface class_11336 {
		default String describe() {
			return this.toString();
		}
	}

	/** Collects problems and logs them when closed. */
	class class_11340 implements class_8942, AutoCloseable {
		private final class_11336 context;
		private final Logger logger;
		private final List<String> problems = new ArrayList<>();

		public class_11340(class_11336 context, Logger logger) {
			this.context = context;
			this.logger = logger;
		}

		@Override
		public class_8942 makeChild(class_11336 child) {
			class_11340 parent = this;
			return new class_8942() {
				@Override
				public class_8942 makeChild(class_11336 inner) {
					return parent.makeChild(inner);
				}

				@Override
				public void report(String problem) {
					parent.report(child.describe() + ": " + problem);
				}
			};
		}

		@Override
		public void report(String problem) {
			this.problems.add(problem);
		}

		public List<String> problems() {
			return List.copyOf(this.problems);
		}

		@Override
		public void close() {
			if (!this.problems.isEmpty()) this.logger.warn("Problems while handling {}: {}", this.context.describe(), String.join("; ", this.problems));
		}
	}
}
