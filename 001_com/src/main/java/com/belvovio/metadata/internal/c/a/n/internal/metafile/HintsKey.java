package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.RenderingHints;
import java.util.Map;

/**
 * A key for renderer's hints. The compatible values depend on the integer key.
 */
final class HintsKey extends RenderingHints.Key {
	private String description;

	/**
	 * Constructs a key object with the specified description and a unique hash
	 * code that is used internally by {@link #hashCode}
	 * 
	 * @param privatekey
	 *            A unique key index.
	 * @param description
	 *            A description string for this key.
	 */
	HintsKey(int privatekey, String description) {
		// The integer passed to the superclass is also what intKey returns, and it selects which
		// values are compatible.
		super(privatekey);
		this.description = description;
	}


	/**
	 * Returns true if this key is compatible with the specified value object.
	 * 
	 * @param val
	 *            An object that is checked to be compatible with this
	 *            <code>Key</code>
	 * @return <code>true</code> if <code>val</code> is compatible with
	 *         this key; <code>false</code> otherwise.
	 */
	@Override
	public boolean isCompatibleValue(Object val) {
		// Key 1 accepts a Map, RenderingOptions2 or EncodingRegistry; key 3 accepts only Boolean;
		// every other key accepts nothing.
		if (intKey() == 1 && (val instanceof Map ||
				val instanceof RenderingOptions2))
			return true;
		if (intKey() == 1 && val instanceof EncodingRegistry)
			return true;
		if (intKey() == 3 && val instanceof Boolean)
			return true;
		return false;
	}

	/**
	 * Returns the description string for the this rendering hints key.
	 * 
	 * @return The description string.
	 */
	public String getDescription() {
		return description;
	}
}
