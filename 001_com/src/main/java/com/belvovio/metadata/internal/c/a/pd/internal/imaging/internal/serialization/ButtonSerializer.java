/*
 * Maps a TextElement to and from an annotation named "Button". writeValue stores the element's
 * text under Caption, and writeLayout stores its size under Size and its font under DefaultFont.
 * readProperties reads the same three keys back into the shape, and createInstance makes a fresh
 * TextElement. If a key is renamed on only one side, that property is no longer restored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

class ButtonSerializer extends AnnotationSerializer
{
	@Override
	protected String getTypeName()
	{
		return "Button";
	}

	@Override
	public boolean accepts(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement element)
	{
		// Any element that ValueConverter.isInstanceOf reports as a TextElement is claimed.
		return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(element, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement.class);
	}

	@Override
	protected void writeValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase element, SerializationContext context)
	{
		// The direct cast expects an element this serializer accepted; any other ShapeBase throws
		// ClassCastException.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement b = ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement) element);
		context.getWriterNode().putString("Caption", b.getText());
	}

	@Override
	protected void writeLayout(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase element, SerializationContext context)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement eth = ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement) element);
		context.getWriterNode().writeSizeEntry("Size", eth.getSize());
		context.getWriterNode().writeFontEntry("DefaultFont", eth.getFont());
	}

	@Override
	protected void readProperties(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase shape, PropertyReader reader)
	{

		// The tryCast result is used without a null check, so the shape must be a TextElement.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement eth = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.tryCast(shape, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement.class);
		String[] caption =
		{ null };
		// Each of the three keys is optional; a missing one leaves that part of the element
		// untouched by this method.
		boolean found = reader.readString("Caption", caption);
		caption[0] = ((caption[0]));
		if (found)
		{
			eth.setText(caption[0]);
		}
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2 size = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2();

		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2[] s =
		{ size };
		// size seeds the out-array, and the value read is passed to copySizeTo.
		found = reader.readSize("Size", s);
		s[0] = ((s[0]));
		if (found)
		{
			eth.copySizeTo(s[0]);
		}
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics[] font =
		{ null };
		found = reader.readFont("DefaultFont", font);
		font[0] = ((font[0]));
		if (found)
		{
			eth.setFont(font[0]);
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeBase createInstance()
	{
		return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement();
	}
}
