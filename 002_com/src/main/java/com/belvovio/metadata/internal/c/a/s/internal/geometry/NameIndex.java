/*
 * Indexes a GradientStop2 source's entries by name and turns a looked-up entry into a FontRecord
 * through FontProgram.fromEntry. Only the entries are stored; the conversion runs on each lookup.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.FontEntry;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.FontProgram;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.FontRecord;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.GradientStop2;

class NameIndex {
	private final Dictionary2<String, FontEntry> shapesByName;

	public NameIndex(GradientStop2 source) {
		// A null source throws before the index is built.
		if (null == source)
			throw new ArgumentNullException("source");

		this.shapesByName = new Dictionary2<String, FontEntry>();

		for (FontEntry shape : source.getEntries()) {
			// When names repeat, the first entry wins and later entries with that name are
			// ignored.
			if (!this.shapesByName.containsKey(shape.getName()))
				this.shapesByName.addItem(shape.getName(), shape);
		}
	}

	FontRecord getShapeByName(String name) {
		if (this.shapesByName.containsKey(name))
			return FontProgram.fromEntry(this.shapesByName.get_Item(name));

		// Unknown names give null, so callers must check the result.
		return null;
	}
}
