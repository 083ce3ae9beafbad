/*
 * Maps a TextBlock to and from an annotation named "ComboBox". writeValue stores getAlignment as
 * the int Value. writeLayout stores the font under DefaultFont, the lines as a string array under
 * Items, and getMargin under Size. readProperties reads these four keys back into setAlignment,
 * setLines, setMargin and setFont, each only when found. createInstance makes a fresh TextBlock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

class ComboBoxSerializer extends AnnotationSerializer
{
	@Override
	protected String getTypeName()
	{
		return "ComboBox";
	}

	@Override
	public boolean accepts(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement element)
	{
		return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(element, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock.class);
	}

	@Override
	protected void writeValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase element, SerializationContext context)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock block = ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock) element);
		// Value carries the block's alignment number, and readProperties restores it with
		// setAlignment.
		context.getWriterNode().putInt("Value", block.getAlignment());
	}

	@Override
	protected void writeLayout(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase element, SerializationContext context)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock block = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.tryCast(element, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock.class);
		AnnotationWriter writer = context.getWriterNode();
		writer.writeFontEntry("DefaultFont", block.getFont());
		com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList lines = block.getLines();
		// The buffer is sized to the list before the copy, so an empty list writes an empty Items
		// array.
		String[] buffer = new String[lines.size()];
		lines.copyTo(buffer);
		writer.writeStringArrayEntry("Items", buffer);
		// Size holds the block's margin, and readProperties restores it with setMargin.
		writer.writeSizeEntry("Size", block.getMargin());
	}

	@Override
	protected void readProperties(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase shape, PropertyReader reader)
	{
		// The tryCast result is used without a null check, so the shape must be a TextBlock.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock block = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.tryCast(shape, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock.class);
		int[] value =
		{ 0 };
		boolean found = reader.readInt("Value", value);
		value[0] = ((value[0]));
		if (found)
		{
			block.setAlignment(value[0]);
		}

		com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList[] lines =
		{ null };
		// Items comes back as an ObjectList through readStringList and is passed to setLines.
		found = reader.readStringList("Items", lines);
		lines[0] = ((lines[0]));
		if (found)
		{
			block.setLines(lines[0]);
		}
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2 size = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2();

		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2[] sz =
		{ size };
		// size seeds the out-array; after a successful read, whatever sz[0] holds goes to
		// setMargin.
		found = reader.readSize("Size", sz);
		sz[0] = ((sz[0]));
		if (found)
		{
			block.setMargin(sz[0]);
		}
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics[] font =
		{ null };
		// DefaultFont is the same key ButtonSerializer uses for its font.
		found = reader.readFont("DefaultFont", font);
		font[0] = ((font[0]));
		if (found)
		{
			block.setFont(font[0]);
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase createInstance()
	{
		return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock();
	}
}
