/*
 * A BlockFormatBase of kind 3 that adds a label string, which is copied and compared along with
 * the base state.
 */
package com.belvovio.metadata.internal.shapes;

class TextElement extends BlockFormatBase
{
	String label = null;

	TextElement(FormatSource source)
	{
        super(source);
		this.source = source;
	}

	@Override
	int getKind()
	{
		return 3;
	}

	@Override
	void copyFrom(BlockFormatBase another, CacheSlot map)
	{
		super.copyFrom(another, map);
		// Casts another to TextElement, so passing a different subclass throws ClassCastException.
		this.label = ((TextElement)another).label;
	}

	@Override
	boolean isEqualTo(BlockFormatBase x)
	{
		if (!super.isEqualTo(x))
			return false;

		if (!com.belvovio.metadata.internal.shapes.support.system.StringHelper.areEqual(
				this.label,
				((TextElement)x).label))
			return false;

		return true;
	}
}
