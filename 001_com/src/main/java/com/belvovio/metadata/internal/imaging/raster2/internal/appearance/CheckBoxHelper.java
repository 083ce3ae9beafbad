/*
 * Form-field handler for "CheckBox" entries backed by square nodes. It writes the keep-aspect flag
 * as "Value" and the side as "Size" and reads them back onto a new square node. It writes nothing
 * after the common origin.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.BaseNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.RadioButtonNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.SquareNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;

class CheckBoxHelper extends FormFieldHelper {
	@Override
	protected String getTypeName() {
		return "CheckBox";
	}

	@Override
	public boolean matches(Node node) {
		// Radio button nodes are excluded first, so a node that is both a RadioButtonNode and a
		// SquareNode is not claimed by this handler.
		return !ColorMath.is(node, RadioButtonNode.class) && ColorMath.is(
				node,
				SquareNode.class);
	}

	@Override
	protected void writeFieldSpecific(BaseNode field, AppearanceContext context) {
		SquareNode checkBox = ColorMath.as(field, SquareNode.class);

		context.getWriter().writeProperty("Value", checkBox.isKeepAspect());
		context.getWriter().writeProperty("Size", checkBox.getSide());
	}

	@Override
	protected void writeFieldExtras(BaseNode field, AppearanceContext context) {
	}

	@Override
	protected void readFieldSpecific(BaseNode field, DictionaryReader reader) {
		SquareNode checkBox = ColorMath.as(field, SquareNode.class);

		boolean[] booleanOut0 = new boolean[] { false };
		float[] floatOut0 = new float[] { 0 };

		boolean value = reader.tryRead("Value", booleanOut0);
		boolean b = booleanOut0[0];

		if (value) {
			checkBox.setKeepAspect(b);
		}

		// Value and Size are independent, so a missing Value does not stop Size from being read.
		value = reader.tryRead("Size", floatOut0);
		float f = floatOut0[0];

		if (value) {
			checkBox.setSide(f);
		}
	}

	@Override
	protected BaseNode createField() {
		return new SquareNode();
	}
}
