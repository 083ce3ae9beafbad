/*
 * Run-level properties keyed by integer ids and held in a PropertyStore, plus a separate tableInfo
 * field. Each instance's store starts with a shared default store as a source; applyState and
 * recordNodeState add further sources. Typed getters read through store.get, while peekValue uses
 * store.getOwn. Copies deep-clone the store and then replace each mutable object value with its
 * own clone. PropertySnapshot wraps the run store of a paragraph's style so it can serve as such a
 * source.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;

final class TextRunProperties extends AbstractElementCollection implements IPropertySource, Cloneable
{
	/**
	 * Static, so one default holder is shared by every instance; it is built once when the class
	 * loads.
	 */
	private static PropertyStoreHolder defaultStore = new PropertyRecord(StateDefaults.getDefaultStore());
	private PropertyStore store = new PropertyStoreImpl();
	private EffectList tableInfo;

	TextRunProperties()
	{
		// Registers the shared defaults as the first source of this instance's own store.
		store.addSource(defaultStore);
	}

	final TextRunProperties copyProperties()
	{
		// The field-level clone still shares store and tableInfo with this object; copyInto then
		// replaces them.
		var result = ((TextRunProperties)this.memberwiseClone());
		copyInto(result);
		if (hasFormatting())
		{
			// Formatting is passed to the copy through the inherited setFormatting; whether it is
			// copied depends on those inherited methods.
			result.setFormatting(getFormatting());
		}

		return result;
	}

	final void copyInto(TextRunProperties result)
	{
		// The store is cloned first so the setValue calls below write into the result's store, not
		// into this one.
		result.store = this.store.deepClone();

		// When this.tableInfo is null, result.tableInfo is left as it was.
		if (this.tableInfo != null)
		{
			result.tableInfo = this.tableInfo.cloneList();
		}

		// deep copy shallow entries
		BorderProps border;
		// Only values found by peekValue are cloned, under keys 8, 15, 17, 19 to 27, 29 and 31.
		// Each clone goes into the result, so its borders, paints, tabs and run props can be
		// changed without touching this object.
		if ((border = (BorderProps)peekValue(8)) != null)
		{
			result.setValue(8, border.cloneBorder());
		}

		BorderProps leftBorder;
		if ((leftBorder = (BorderProps)peekValue(15)) != null)
		{
			result.setValue(15, leftBorder.cloneBorder());
		}

		BorderProps rightBorder;
		if ((rightBorder = (BorderProps)peekValue(17)) != null)
		{
			result.setValue(17, rightBorder.cloneBorder());
		}

		PaintStyle frame;
		if ((frame = (PaintStyle)peekValue(19)) != null)
		{
			result.setValue(19, frame.clonePaintStyle());
		}

		TextPaint numbering;
		if ((numbering = (TextPaint)peekValue(20)) != null)
		{
			result.setValue(20, numbering.cloneTextPaint());
		}

		TabList tabs;
		if ((tabs = (TabList)peekValue(21)) != null)
		{
			result.setValue(21, tabs.cloneTabs());
		}

		RunProps fontProps;
		if ((fontProps = (RunProps)peekValue(22)) != null)
		{
			result.setValue(22, fontProps.cloneRunProps());
		}

		RunProps highlightProps;
		if ((highlightProps = (RunProps)peekValue(23)) != null)
		{
			result.setValue(23, highlightProps.cloneRunProps());
		}

		RunProps shadingProps;
		if ((shadingProps = (RunProps)peekValue(24)) != null)
		{
			result.setValue(24, shadingProps.cloneRunProps());
		}

		RunProps emphasisProps;
		if ((emphasisProps = (RunProps)peekValue(25)) != null)
		{
			result.setValue(25, emphasisProps.cloneRunProps());
		}

		ParagraphBorders topBorders;
		if ((topBorders = (ParagraphBorders)peekValue(26)) != null)
		{
			result.setValue(26, topBorders.cloneBorders());
		}

		ParagraphBorders bottomBorders;
		if ((bottomBorders = (ParagraphBorders)peekValue(27)) != null)
		{
			result.setValue(27, bottomBorders.cloneBorders());
		}

		PaintStyle frameExtra;
		if ((frameExtra = (PaintStyle)peekValue(29)) != null)
		{
			result.setValue(29, frameExtra.clonePaintStyle());
		}

		TextPaint numberingExtra;
		if ((numberingExtra = (TextPaint)peekValue(31)) != null)
		{
			result.setValue(31, numberingExtra.cloneTextPaint());
		}
	}

	final void applyState(TextRunProperties source)
	{
		// Adds source's store, wrapped in a PropertyRecord, as one more source of this store.
		this.store.addSource(new PropertyRecord(source.store));
	}

	final RunProps getPrimaryRunProps()
	{
		// prefer explicitly set property values
		RunProps fontProps;
		// Keys are checked in the order 22, 23, 25, 24, so emphasis comes before shading. The
		// fallback getFontProps reads key 22 through getValue and may return null.
		if ((fontProps = (RunProps)peekValue(22)) != null)
		{
			return fontProps;
		}

		RunProps highlightProps;
		if ((highlightProps = (RunProps)peekValue(23)) != null)
		{
			return highlightProps;
		}

		RunProps emphasisProps;
		if ((emphasisProps = (RunProps)peekValue(25)) != null)
		{
			return emphasisProps;
		}

		RunProps shadingProps;
		if ((shadingProps = (RunProps)peekValue(24)) != null)
		{
			return shadingProps;
		}

		return getFontProps();
	}

	final int getFlagBits()
	{
		// pack selected properties into a bit mask
		int mask = 0;
		if (isVisible())
		{
			mask = 1;
		}
		if (getPadding() != 0)
		{
			mask |= 4;
		}
		if (isEnabled())
		{
			mask |= 2;
		}
		if (getAlign() != 0)
		{
			mask |= 8;
		}
		return mask;
	}

	final void recordNodeState(TextParagraph node, DocumentContext3 docContext)
	{
		// Adds the run store of the node's paragraph style as a further source.
		this.store.addSource(new PropertySnapshot(node, docContext));
	}

	private void setValue(int key, Object value)
	{
		this.store.set(key, value);
	}

	private Object getValue(int key)
	{
		return this.store.get(key);
	}

	final Object peekValue(int key)
	{
		// Unlike getValue, this reads only this store's own entry through getOwn.
		return this.store.getOwn(key);
	}

	final void removeValue(int key)
	{
		this.store.remove(key);
	}

	final void clearValues()
	{
		this.store.clear();
	}

	final boolean hasValue(int key)
	{
		return this.store.contains(key);
	}

	final boolean containsAll(int[] keys)
	{
		// The second argument is always passed as null.
		return this.store.containsAll(keys, null);
	}

	@Override
	public final boolean canStore()
	{
		return true;
	}

	@Override
	public final AnnotationSet<Annotation2> getAnnotations()
	{
		return (AnnotationSet<Annotation2>)getValue(34);
	}

	@Override
	public final void setAnnotations(AnnotationSet<Annotation2> value)
	{
		setValue(34, value);
	}

	final int getDepth()
	{
		// The typed getters unbox, so a null returned by store.get for the key throws
		// NullPointerException.
		return ((Integer)getValue(0));
	}

	final void setDepth(int value)
	{
		setValue(0, value);
	}

	final boolean isVisible()
	{
		return ((Boolean)getValue(1));
	}

	final void setVisible(boolean value)
	{
		setValue(1, value);
	}

	final double getScale()
	{
		return ((Double)getValue(2));
	}

	final void setScale(double value)
	{
		setValue(2, value);
	}

	final void setTitle(String value)
	{
		setValue(3, value);
	}

	final int getWidth()
	{
		return ((Integer)getValue(4));
	}

	final void setWidth(int value)
	{
		setValue(4, value);
	}

	final void setFixed(boolean value)
	{
		setValue(5, value);
	}

	final void setHidden(boolean value)
	{
		setValue(6, value);
	}

	final boolean isEnabled()
	{
		return ((Boolean)getValue(7));
	}

	final void setEnabled(boolean value)
	{
		setValue(7, value);
	}

	final BorderProps getBorder()
	{
		return (BorderProps)getValue(8);
	}

	final void setBorder(BorderProps value)
	{
		setValue(8, value);
	}

	final void setLockedFlag(boolean value)
	{
		setValue(9, value);
	}

	final int getLevel()
	{
		return ((Integer)getValue(10));
	}

	final void setLevel(int value)
	{
		setValue(10, value);
	}

	final void setBold(boolean value)
	{
		setValue(11, value);
	}

	final void setItalic(boolean value)
	{
		setValue(12, value);
	}

	final void setUnderline(boolean value)
	{
		setValue(13, value);
	}

	final void setSpacing(int value)
	{
		setValue(14, value);
	}

	final BorderProps getLeftBorder()
	{
		return (BorderProps)getValue(15);
	}

	final void setLeftBorder(BorderProps value)
	{
		setValue(15, value);
	}

	final int getAlign()
	{
		return ((Integer)getValue(16));
	}

	final void setAlign(int value)
	{
		setValue(16, value);
	}

	final BorderProps getRightBorder()
	{
		return (BorderProps)getValue(17);
	}

	final void setRightBorder(BorderProps value)
	{
		setValue(17, value);
	}

	final int getPadding()
	{
		return ((Integer)getValue(18));
	}

	final void setPadding(int value)
	{
		setValue(18, value);
	}

	final PaintStyle getFrame()
	{
		return (PaintStyle)getValue(19);
	}

	final void setFrame(PaintStyle value)
	{
		setValue(19, value);
	}

	final TextPaint getNumbering()
	{
		return (TextPaint)getValue(20);
	}

	final void setNumbering(TextPaint value)
	{
		setValue(20, value);
	}

	final TabList getTabs()
	{
		return (TabList)getValue(21);
	}

	final void setTabs(TabList value)
	{
		setValue(21, value);
	}

	final RunProps getFontProps()
	{
		return (RunProps)getValue(22);
	}

	final void setFontProps(RunProps value)
	{
		setValue(22, value);
	}

	final RunProps getHighlightProps()
	{
		return (RunProps)getValue(23);
	}

	final void setHighlightProps(RunProps value)
	{
		setValue(23, value);
	}

	final RunProps getShadingProps()
	{
		return (RunProps)getValue(24);
	}

	final void setShadingProps(RunProps value)
	{
		setValue(24, value);
	}

	final RunProps getEmphasisProps()
	{
		return (RunProps)getValue(25);
	}

	final void setEmphasisProps(RunProps value)
	{
		setValue(25, value);
	}

	final EffectList getTableInfo()
	{
		// tableInfo lives outside the store, so isEmpty, getCount and clearValues ignore it.
		return this.tableInfo;
	}

	final void setTableInfo(EffectList value)
	{
		this.tableInfo = value;
	}

	final void setTopBorders(ParagraphBorders value)
	{
		setValue(26, value);
	}

	final void setBottomBorders(ParagraphBorders value)
	{
		setValue(27, value);
	}

	final void setFrameExtra(PaintStyle value)
	{
		setValue(29, value);
	}

	final void setPinned(boolean value)
	{
		setValue(30, value);
	}

	final void setNumberingExtra(TextPaint value)
	{
		setValue(31, value);
	}

	final void setMarked(boolean value)
	{
		setValue(32, value);
	}

	final void setTracked(boolean value)
	{
		setValue(33, value);
	}

	final boolean isEmpty()
	{
		// Empty is judged only by the store's count.
		return this.store.getCount() == 0;
	}

	@Override
	public final int getCount()
	{
		return this.store.getCount();
	}

	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Wraps the checked exception as unchecked, as StyleBase does.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Source holder over the run-property store of a paragraph's style.
	 */
	static final class PropertySnapshot implements PropertyStoreHolder, Cloneable
	{
		private PropertyStore store;

		public PropertySnapshot(TextParagraph node, DocumentContext3 docContext)
		{
			// Keeps a reference to the style's store, not a copy, so later changes to that style's
			// run properties show through this snapshot.
			this.store = docContext.getStyle(node.getFormat().getStyleId()).getRunProperties().store;
		}

		@Override
		public final PropertyStore getStore()
		{
			return this.store;
		}

		@Override
		public final PropertyStoreHolder copy()
		{
			var result = ((PropertySnapshot)memberwiseClone());
			if (this.store != null)
			{
				// copy deep-clones the store, so the copy no longer follows the style.
				result.store = this.store.deepClone();
			}
			return result;
		}

		private Object memberwiseClone()
		{
			try
			{
				return this.clone();
			}
			catch (CloneNotSupportedException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
