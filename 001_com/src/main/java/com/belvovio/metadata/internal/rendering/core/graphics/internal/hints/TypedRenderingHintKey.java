/*
 * A RenderingHints key that checks values by its integer id. RenderingHints.put therefore rejects
 * mismatched values for keys 1 and 3, and any value for other ids.
 */
package com.belvovio.metadata.internal.rendering.core.graphics.internal.hints;

import com.belvovio.metadata.internal.rendering.core.graphics.internal.colors.ColorMap;
import com.belvovio.metadata.internal.rendering.core.graphics.internal.colors.ColorMapTable;

import java.awt.RenderingHints;
import java.util.Map;

public final class TypedRenderingHintKey extends RenderingHints.Key {
	private String label;

	/**
	 * The Key constructor throws if another instance of this class already uses the same integer.
	 */
	public TypedRenderingHintKey(int hintKey, String description) {
		super(hintKey);
		label = description;
	}

	// Key 1 accepts color maps, key 3 accepts a boolean flag.
	@Override
	public boolean isCompatibleValue(Object val) {
		return intKey() == 1 && ( val instanceof Map || val instanceof ColorMap )
			   || intKey() == 1 && val instanceof ColorMapTable
			   || intKey() == 3 && (val instanceof Boolean);
	}
}
