/*
 * Exposes per-kind flags and text values stored on an owning DocumentPart, and reconciles
 * placeholder indexes between parts. A flag is present when the owner holds a value of that kind:
 * setting it asks the subclass's assignValue to add the value, and clearing it removes nodes of
 * that kind. String setters write text into every QrSymbol shape whose placeholder kind matches.
 * Indexes are compared as unsigned 32-bit values, where all ones means the placeholder has no
 * index.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

import java.util.Iterator;

public abstract class SharedValueHolder extends ParentedElement
{
	/**
	 * The owner is fixed at construction, and the base element is parented to the owner's parent
	 * element.
	 */
	private final DocumentPart owner;

	public final boolean hasFlag6()
	{
		return hasValue((byte)6);
	}

	public final boolean hasFlag5()
	{
		return hasValue((byte)5);
	}

	public final boolean hasFlag4()
	{
		return hasValue((byte)4);
	}

	public final void setFlag6(boolean value)
	{
		setFlag((byte)6, value);
	}

	public final void setFlag5(boolean value)
	{
		setFlag((byte)5, value);
	}

	public final void setFlag4(boolean value)
	{
		setFlag((byte)4, value);
	}

	public final void setStringCode6(String value)
	{
		setStringValue((byte)6, value, false);
	}

	/**
	 * Passing true makes setStringValue call apply on the first run of the first paragraph of each
	 * text it writes.
	 */
	public final void setStringCode4Once(String value)
	{
		setStringValue((byte)4, value, true);
	}

	final DocumentPart getOwner()
	{
		return owner;
	}

	/**
	 * Returns false when the owner has no QrSymbol of kind 4.
	 */
	final boolean isUnlinked()
	{
		QrSymbol symbol = TypeConverter.castTo(owner.getValue((byte)4), QrSymbol.class);
		if (symbol != null)
		{
			return !symbol.isLinked();
		}
		return false;
	}

	final String getStringCode4()
	{
		return getStringValue((byte)4);
	}

	/**
	 * Every symbol with a kind 5 placeholder receives the text, and its first run is set to the
	 * default date-time field type. This requires addText to yield at least one paragraph and one
	 * run.
	 */
	final void applyTextToEntries(String value)
	{
		Iterator iterator = getOwner().getShapes().getShapeIterator();
		try
		{
			while (iterator.hasNext())
			{
				QrSymbol symbol = TypeConverter.castTo((EffectTarget)iterator.next(), QrSymbol.class);
				if (symbol != null && symbol.getPlaceholder() != null && symbol.getPlaceholder().getKind() == (byte)5)
				{
					symbol.addText(value).getParagraphs().getItem(0).getRuns().getItem(0).setFieldType(DateTimeFieldType.getDefault());
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	final void clearIndexes()
	{
		// Walks the shapes in reverse and resets every indexed placeholder to the all-ones index.
		// Placeholders that already have no index are left alone.
		for (int i = getOwner().getShapes().size() - 1; i >= 0; i--)
		{
			SlideShape shape = getOwner().getShapes().getItem(i);
			if (shape.getPlaceholder() != null)
			{
				if ((shape.getPlaceholder().getIndex() & 0xffffffffL) != 0xffffffffL)
				{
					((FloatWrapLayout)shape.getPlaceholder()).setIndex(0xffffffffL);
				}
			}
		}
	}

	/**
	 * Runs three passes. The first maps the source's indexed placeholders from index to kind. The
	 * second drops map entries that an own placeholder already matches by index and kind, and
	 * queues other own placeholders unless their kind is 8. The third gives each queued
	 * placeholder the first remaining entry of its kind. For example, with source {3 to kind 1, 7
	 * to kind 2}, own index 3 of kind 1 matches, and own index 9 of kind 2 becomes 7.
	 */
	final void mergeIndexesFrom(DocumentPart source)
	{
		Dictionary2<Long, Byte> indexes = new Dictionary2<Long, Byte>();
		ItemList<LayoutParagraph> pendingIndexShapes = new ItemList<LayoutParagraph>();

		Iterator iterator = source.getShapes().getShapeIterator();
		try
		{
			while (iterator.hasNext())
			{
				LayoutParagraph placeholder = ((EffectTarget)iterator.next()).getPlaceholder();
				if (placeholder != null)
				{
					if ((placeholder.getIndex() & 0xffffffffL) != 0xffffffffL)
					{
						indexes.addItem(Long.valueOf(placeholder.getIndex()), Byte.valueOf(placeholder.getKind()));
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		Iterator ownIterator = getOwner().getShapes().getShapeIterator();
		try
		{
			while (ownIterator.hasNext())
			{
				LayoutParagraph placeholder = ((EffectTarget)ownIterator.next()).getPlaceholder();
				if (placeholder != null)
				{
					if ((placeholder.getIndex() & 0xffffffffL) != 0xffffffffL)
					{
						if (indexes.containsKey(placeholder.getIndex()) && placeholder.getKind() == indexes.get_Item(Long.valueOf(placeholder.getIndex())).byteValue())
						{
							indexes.removeItemByKey(placeholder.getIndex());
						}
						else if (placeholder.getKind() != (byte)8)
						{
							pendingIndexShapes.addItem(placeholder);
						}
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(ownIterator, Disposable.class))
			{
				((Disposable)ownIterator).dispose();
			}
		}

		Iterator pendingIterator = pendingIndexShapes.getItemIterator();
		try
		{
			while (pendingIterator.hasNext())
			{
				FloatWrapLayout pending = (FloatWrapLayout)pendingIterator.next();
				boolean indexFound = false;
				Iterator entryIterator = indexes.getEntryIterator();
				try
				{
					while (entryIterator.hasNext())
					{
						KeyValuePair2<Long, Byte> entry = (KeyValuePair2<Long, Byte>)entryIterator.next();
						if (entry.getValue() == pending.getKind())
						{
							// An extended kind whose index is already 10 or more keeps that index,
							// but the entry is still consumed so that no other placeholder can
							// take it.
							if (!isExtendedKind(pending.getKind()) || (pending.getIndex() & 0xffffffffL) < 10L)
							{
								pending.setIndex(entry.getKey());
							}
							indexes.removeItemByKey(entry.getKey());
							indexFound = true;
							break;
						}
					}
				}
				finally
				{
					if (TypeConverter.isAssignable(entryIterator, Disposable.class))
					{
						((Disposable)entryIterator).dispose();
					}
				}
				// A queued placeholder with no source entry of its kind loses its index.
				if (!indexFound)
				{
					pending.setIndex(0xffffffffL);
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(pendingIterator, Disposable.class))
			{
				((Disposable)pendingIterator).dispose();
			}
		}
	}

	/**
	 * Kinds 4 through 7 are the only extended kinds.
	 */
	static boolean isExtendedKind(byte kind)
	{
		switch (kind)
		{
			case (byte)4:
			case (byte)5:
			case (byte)6:
			case (byte)7:
				return true;
			default:
				return false;
		}
	}

	SharedValueHolder(DocumentPart owner)
	{
		super(owner.getParentElement());
		this.owner = owner;
	}

	final boolean hasValue(byte kind)
	{
		return owner.getValue(kind) != null;
	}

	abstract void assignValue(byte kind);

	final void removeValue(byte kind)
	{
		removeNodesOfType(getOwner(), kind);
	}

	/**
	 * Assigning only when the value is absent avoids adding a second value of the same kind.
	 * Clearing removes every node of that kind from the owner.
	 */
	final void setFlag(byte kind, boolean value)
	{
		if (value)
		{
			if (!hasValue(kind))
			{
				assignValue(kind);
			}
		}
		else
		{
			removeValue(kind);
		}
	}

	/**
	 * Every matching symbol receives the text, not only the first one found.
	 */
	final void setStringValue(byte kind, String value, boolean format)
	{
		Iterator iterator = getOwner().getShapes().getShapeIterator();
		try
		{
			while (iterator.hasNext())
			{
				QrSymbol symbol = TypeConverter.castTo((EffectTarget)iterator.next(), QrSymbol.class);
				if (symbol != null && symbol.getPlaceholder() != null)
				{
					if (symbol.getPlaceholder().getKind() == kind)
					{
						TextContainer textContainer = symbol.addText(value);
						if (format)
						{
							textContainer.getParagraphs().getItem(0).getRuns().getItem(0).apply();
						}
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Returns null when there is no QrSymbol of that kind or it has no text body.
	 */
	private String getStringValue(byte kind)
	{
		QrSymbol symbol = TypeConverter.castTo(owner.getValue(kind), QrSymbol.class);
		if (symbol != null && symbol.getTextBody() != null)
		{
			return symbol.getTextBody().getText();
		}
		return null;
	}
}
