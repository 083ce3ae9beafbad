/*
 * Holds an ordered list of internal operations. It builds a key string from them, runs a bitmap
 * through them in order, and equals another list that holds equal items at equal positions. Items
 * are only added or cleared; no method removes a single one.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

public class OperationList implements Snapshot, Countable {
	private com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<IOperationBase> items = new com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<IOperationBase>();

	@Override
	public final int size() {
		return this.items.size();
	}

	final IOperationBase addOperation(ImageTransformOperation operation) {
		// Stores the operation's internal form rather than the operation itself, and returns that
		// internal item.
		IOperationBase item = ((InternalOperationProvider)operation).getInternalOperation();
		this.items.addItem(item);
		return item;
	}

	final IOperationBase addOperation(IOperationBase operation) {
		this.items.addItem(operation);
		return operation;
	}

	final void clearItems() {
		this.items.clear();
	}

	/**
	 * Each item's key followed by ';', so keys k1 and k2 give k1;k2;. Every item must implement
	 * Describable or the cast throws.
	 */
	final String buildKeyString() {
		com.belvovio.metadata.internal.core.office.slides.internal.text.ByteStringBuilder builder = new com.belvovio.metadata.internal.core.office.slides.internal.text.ByteStringBuilder();
		Iterator<IOperationBase> enumerator = getEnumerator();
		try {
			while (enumerator.hasNext()) {
				builder.appendString(((Describable)enumerator.next()).getKey());
				builder.appendChar(';');
			}
		} finally {
			if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isIterator(enumerator, com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable.class)) {
				((com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable)enumerator).dispose();
			}
		}

		return builder.toString();
	}

	final com.belvovio.metadata.internal.core.office.slides.internal.imaging.AbstractImageWriter applyOperations(com.belvovio.metadata.internal.core.office.slides.internal.imaging.Bitmap bitmap, boolean force) {
		// With no items and force false the bitmap is returned as is and not disposed. Otherwise
		// it is converted, disposed and passed through each item in order, and a new bitmap
		// replaces it. With zero items and force true the result is just a round-trip copy.
		if (size() > 0 || force) {
			PixelImage pixelImage = PixelImage.fromBitmap(bitmap);
			bitmap.dispose();
			Iterator<IOperationBase> enumerator = getEnumerator();
			try {
				while (enumerator.hasNext()) {
					pixelImage = ((Describable)enumerator.next()).applyTo(pixelImage);
				}
			} finally {
				if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isIterator(enumerator, com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable.class)) {
					((com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable)enumerator).dispose();
				}
			}

			bitmap = pixelImage.toBitmap();
		}

		return bitmap;
	}

	@Override
	public boolean equals(Object obj) {
		OperationList list = com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.castTo(obj, OperationList.class);
		if (list == null) {
			return false;
		}

		return isSameAs(list);
	}

	final boolean isSameAs(OperationList obj) {
		if (obj == null) {
			return false;
		}

		// Sizes are compared first so the indexed loop stays in range for both lists.
		if (this.items.size() != obj.items.size()) {
			return false;
		}

		for (int index = 0; index < this.items.size(); index++) {
			if (!this.items.get_Item(index).equals(obj.items.get_Item(index))) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Every instance returns the same constant, so lists that are equal always hash alike.
		return 23454;
	}

	@Override
	public final com.belvovio.metadata.internal.core.office.slides.Collections.Generic.Enumerator<IOperationBase> getEnumerator() {
		return this.items.enumerateItems();
	}

	@Override
	public final void insertAt(com.belvovio.metadata.internal.core.office.slides.ms.System.SystemArray array, int index) {
		this.items.copyTo(array, index);
	}

	@Override
	public final Object getSyncRoot() {
		// The list itself serves as the lock object.
		return (Object)this;
	}

	@Override
	public com.belvovio.metadata.internal.core.office.slides.Collections.IEnumerator getNonGenericEnumerator() {
		return getEnumerator();
	}

	@Override
	public Iterator iterator() {
		return getEnumerator();
	}
}
