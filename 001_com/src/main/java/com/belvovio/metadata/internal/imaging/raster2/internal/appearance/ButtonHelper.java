/*
 * Form-field handler for "Button" entries backed by text element nodes. On top of the common field
 * properties handled by FormFieldHelper, it writes the caption as an attribute and the fill colour
 * and font as objects under "Size" and "DefaultFont". Reading applies each of these keys only when
 * it is present and otherwise leaves the new field's defaults.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.SizeD;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Font;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.BaseNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.i.internal.scene.TextElement;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;

class ButtonHelper extends FormFieldHelper {
	@Override
	protected String getTypeName() {
		return "Button";
	}

	@Override
	public boolean matches(Node node) {
		return ColorMath.is(node, TextElement.class);
	}

	@Override
	protected void writeFieldSpecific(BaseNode field, AppearanceContext context) {
		context.getWriter().writeAttribute("Caption", ((TextElement) field).getCaption());
	}

	@Override
	protected void writeFieldExtras(BaseNode field, AppearanceContext context) {
		TextElement button = (TextElement) field;

		context.getWriter().writeObject("Size", button.getFillColor());
		context.getWriter().writeObject("DefaultFont", button.getFont());
	}

	@Override
	protected void readFieldSpecific(BaseNode field, DictionaryReader reader) {
		TextElement button = ColorMath.as(field, TextElement.class);

		// Each key is read on its own, so a missing Caption does not stop Size or DefaultFont from
		// being applied.
		String[] stringOut0 = new String[] { null };
		boolean value = reader.tryRead("Caption", stringOut0);
		String s = stringOut0[0];

		if (value) {
			button.setCaption(s);
		}

		SizeD size = new SizeD();
		SizeD[] sizeOut0 = new SizeD[] { size };

		// A value read under "Size" goes to copyFillColorTo, the same key that getFillColor was
		// written under.
		value = reader.tryRead("Size", sizeOut0);
		size = sizeOut0[0];

		if (value) {
			button.copyFillColorTo(size);
		}

		Font[] fontOut0 = new Font[] { null };

		value = reader.tryRead("DefaultFont", fontOut0);
		Font font = fontOut0[0];

		if (value) {
			button.setFont(font);
		}
	}

	@Override
	protected BaseNode createField() {
		return new TextElement();
	}
}
