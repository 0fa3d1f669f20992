// Stand-in for Minecraft's WrittenBookContentComponent (host, not rebuilt): title, author, generation, pages, resolved flag.
package net.minecraft;

import java.util.List;

public final class class_9302 {
	private final class_9262<String> title;
	private final String author;
	private final int generation;
	private final List<class_9262<class_2561>> pages;
	private final boolean resolved;

	public class_9302(class_9262<String> title, String author, int generation, List<class_9262<class_2561>> pages, boolean resolved) {
		this.title = title;
		this.author = author;
		this.generation = generation;
		this.pages = List.copyOf(pages);
		this.resolved = resolved;
	}

	List<class_9262<class_2561>> pages() {
		return this.pages;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9302 other && other.title.equals(this.title) && other.author.equals(this.author)
				&& other.generation == this.generation && other.pages.equals(this.pages) && other.resolved == this.resolved;
	}

	@Override
	public int hashCode() {
		return this.title.hashCode() * 31 + this.pages.hashCode();
	}
}
