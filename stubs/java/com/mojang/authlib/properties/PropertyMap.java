// Stand-in for Mojang's authlib PropertyMap (host library, not rebuilt): multimap of profile properties by name.
package com.mojang.authlib.properties;

import com.google.common.collect.ForwardingMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

public class PropertyMap extends ForwardingMultimap<String, Property> {
	private final Multimap<String, Property> properties = LinkedHashMultimap.create();

	public PropertyMap() {
	}

	@Override
	protected Multimap<String, Property> delegate() {
		return this.properties;
	}
}
