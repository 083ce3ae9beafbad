/*
 * Reads a counter-style list in one scan of the array. INITIAL and NONE each set their flag. A
 * token of primitive type 19 or 20 supplies the name. The element right after the name may set the
 * mode to 0 or 1.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemIterator;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfArray;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObjectTypes;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfToken;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueBox;

public class CounterValue extends PdfObjectWrapper {
	private String name;
	private ValueBox<Integer> counterMode;
	private boolean isInitial;
	private boolean isNone;

	public CounterValue(PdfObject node) {
		super(node);
		name = null;
		// An empty box means no mode was given. Only a keyword after the name fills it.
		counterMode = new ValueBox<Integer>();
		ItemIterator iterator = ByteConverter.cast(node, PdfArray.class).getIterator();
		while (iterator.hasNext()) {
			PdfObject element = (PdfObject) iterator.next();
			if (PdfObjectTypes.Predefined.INITIAL == element) {
				isInitial = true;
			} else if (PdfObjectTypes.Predefined.NONE == element) {
				isNone = true;
			} else if (element.getValueType() == 1
					&& (((PdfToken) element).getPrimitiveType() == 19
							|| ((PdfToken) element).getPrimitiveType() == 20)) {
				// A later name token overwrites an earlier one.
				name = (((PdfToken) element).getStringValue());
				// an optional keyword after the name selects the mode
				if (iterator.hasNext()) {
					// The next element is consumed even when it is not a mode keyword, so it is
					// never checked as a flag or a name.
					PdfObject modifier = (PdfObject) iterator.next();
					if (PdfObjectTypes.Predefined.PRIMARY_MODE == modifier) {
						counterMode = new ValueBox<Integer>(0);
					} else if (PdfObjectTypes.Predefined.SECONDARY_MODE == modifier) {
						counterMode = new ValueBox<Integer>(1);
					}
				}
			}
		}
	}
}
