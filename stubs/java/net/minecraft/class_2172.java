// Stand-in for Minecraft's CommandSource (host, not rebuilt): the suggestion helper this mod uses.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
	/** Suggests each candidate that starts with the text typed so far (ignoring case). */
	static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (String candidate : candidates) {
			String lower = candidate.toLowerCase(Locale.ROOT);
			int colon = lower.indexOf(':');
			if (lower.startsWith(typed) || (colon >= 0 && lower.substring(colon + 1).startsWith(typed))) {
				builder.suggest(candidate);
			}
		}
		return builder.buildFuture();
	}
}
