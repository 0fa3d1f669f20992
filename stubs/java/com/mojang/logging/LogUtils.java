// Stand-in for Mojang's logging LogUtils (host library, not rebuilt): hands out SLF4J loggers named after the caller.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
	private LogUtils() {
	}

	public static Logger getLogger() {
		String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames.skip(1).findFirst().map(f -> f.getDeclaringClass().getName()).orElse("minecraft"));
		return LoggerFactory.getLogger(caller);
	}
}
