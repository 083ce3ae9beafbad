/*
 * Keeps a width entry for each index in an unbroken run of indices and lets the run grow by one
 * index at either end. The entry list stays aligned with the start bound, so getItem turns an
 * absolute index into a list position by subtracting the start. toObjects writes the run as the
 * start number followed by the widths array given to the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;

class ArrayWidthRange extends ItemRange {
	private GenericList<WidthEntry> items = new GenericList<WidthEntry>();
	private PdfArray widths;

	public ArrayWidthRange(int start, PdfArray widths) {
		// The end is inclusive. With start 10 and three widths the run covers 10 to 12, and an
		// empty array gives an end one below the start.
		super(start, start + widths.size() - 1);
		for (int i = 0; i < widths.size(); i++) {
			WidthEntry entry = new WidthEntry(widths.get(i).asArray().getValue(), widths.get(i).asArray().getValue(), widths.get(i).asArray().getValue());
			items.addItem(entry.copy());
		}

		this.widths = widths;
	}

	@Override
	public WidthEntry getItem(int index) {
		if (contains(index)) {
			return items.get_Item(index - getStart());
		}
		return WidthEntry.empty();
	}

	@Override
	public boolean accepts(int index, WidthEntry item) {
		// Accepts an index inside the run or one step past either end. The item is not checked
		// here.
		return getStart() - 1 == index || getEnd() + 1 == index || contains(index);
	}

	@Override
	public EngineObject[] toObjects() {
		PdfNumber obj0 = ObjectResolver.toNumber(getStart());
		PdfArray obj1 = ObjectResolver.toArray(widths);
		return new EngineObject[]{obj0, obj1};
	}

	@Override
	protected void extendTo(int index, WidthEntry item) {
		// Prepending at position 0 keeps index minus start equal to the list position. If neither
		// branch matches, the index is already inside the run and nothing changes.
		if (getStart() - 1 == index) {
			start = index;
			items.insertItem(0, item.copy());
		}

		if (getEnd() + 1 == index) {
			end = index;
			items.addItem(item.copy());
		}
	}

}
