/*
 * Reads and writes a series extension that holds an enabled flag and a list of marked data point
 * indices. read enables the series when the flag's value is 1 and disables it for any other value.
 * An absent flag leaves it unchanged. It marks only indices that fall inside the data point list.
 * write emits the flag, with value 0, only for a disabled series, and emits the index list only
 * when at least one point is marked. The extension itself is always added to the container.
 */
package com.belvovio.metadata.internal.c.a.s;

import com.belvovio.metadata.internal.c.a.s.internal.openxml.ExtensionContainer;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.FlagElement;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.IndexListElement;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.SeriesExtension;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;

class SeriesExtensionWriter extends SeriesExtensionHandler {
	@Override
	void read(Series2 series, SeriesExtension extensions) {
		if (extensions.getFlag() != null) {
			series.setEnabled(extensions.getFlag().getValue() == 1);
		}

		// Indices outside the data point list are skipped, and points not listed keep their
		// current mark.
		if (extensions.getIndices() != null) {
			for (int i = 0; i < extensions.getIndices().getItems().length; i++) {
				long pos = extensions.getIndices().getItems()[i];
				// Indices are unsigned 32-bit values.
				if ((pos & 0xffffffffL) < series.getDataPoints().size()) {
					TypeConverter.castTo(series.getDataPoints().getItem((int) pos),
							DataPoint2.class).setMarked(true);
				}
			}
		}
	}

	@Override
	void write(Series2 series, ExtensionContainer seriesExtensions) {
		SeriesExtension extensions = new SeriesExtension();

		if (series.isEnabled() == false) {
			FlagElement gapWidth = new FlagElement();
			gapWidth.setValue((byte) 0);
			extensions.setFlag(gapWidth);
		}

		IndexListElement explosion = new IndexListElement();
		for (int i = 0; i < series.getDataPoints().size(); i++) {
			if (TypeConverter.castTo(series.getDataPoints().getItem(i),
					DataPoint2.class).isMarked()) {
				// i is never negative, so the mask leaves the index unchanged. For example, 3 is
				// stored as 3.
				explosion.addItem(i & 0xffffffffL);
			}
		}

		if (explosion.getItems().length > 0) {
			extensions.setIndices(explosion);
		}

		seriesExtensions.add(extensions);
	}
}
