/*
 * Copies format overrides in both directions between a FormatTarget's style entries and a
 * serialized FormatOverrideList, one StyleEntry per FormatOverride. StateDefaults.apply does the
 * field mapping for each item.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.SimpleCollection;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.FormatOverride;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.FormatOverrideHolder;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FormatOverrideList;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

class FormatOverrideCopier {
	/**
	 * A null list, or a list with no overrides, leaves target unchanged. Null elements are
	 * skipped, so target gains one entry per non-null override, in list order.
	 */
	static void addFormatOverrides(FormatTarget target, FormatOverrideList formatOverrides, MathContext mathContext) {
		if (target == null) {
			throw new ArgumentNullException("formatOverrides");
		}

		if (formatOverrides == null) {
			return;
		}

		if (formatOverrides.getFormatOverrides() == null) {
			return;
		}

		for (FormatOverride override : formatOverrides.getFormatOverrides()) {
			if (override == null) {
				continue;
			}

			StyleEntry item = new StyleEntry(target);
			StateDefaults.apply(item, override, mathContext);
			target.add(item);
		}
	}

	/**
	 * Always replaces target's overrides with a new list; that list stays empty when the source
	 * has no entries.
	 */
	static void extractFormatOverrides(FormatTarget formatOverrides, FormatOverrideHolder target,
			PptxMediaContext context) {
		if (formatOverrides == null) {
			throw new ArgumentNullException("formatOverrides");
		}

		FormatOverrideList list = new FormatOverrideList();
		SimpleCollection entries = formatOverrides.getEntries();
		if (entries != null) {
			Iterator<?> enumerator = entries.getEnumerator();
			try {
				while (enumerator.hasNext()) {
					StyleEntry item = (StyleEntry) enumerator.next();
					FormatOverride override = new FormatOverride();
					StateDefaults.apply(item, override, context);
					list.addFormatOverride(override);
				}
			} finally {
				// Disposes the iterator when it is Disposable, even if apply throws partway
				// through.
				if (TypeConverter.isIterator(enumerator, Disposable.class))
					((Disposable) enumerator).dispose();
			}
		}

		target.setFormatOverrides(list);
	}
}
