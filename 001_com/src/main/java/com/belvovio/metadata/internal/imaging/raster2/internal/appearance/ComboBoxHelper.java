/*
 * Form-field handler for "ComboBox" entries backed by text-lines nodes. Writing emits the selected
 * line index as the "Value" attribute, then the font, the lines as a string array under "Items",
 * and the control size. Reading restores the index, lines, size and font, each only if its key is
 * present.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.SizeD;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Font;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.BaseNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.TextLinesNode;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;

class ComboBoxHelper extends FormFieldHelper {
	@Override
	protected String getTypeName() {
		return "ComboBox";
	}

	@Override
	public boolean matches(Node node) {
		return ColorMath.is(node, TextLinesNode.class);
	}

	@Override
	protected void writeFieldSpecific(BaseNode field, AppearanceContext context) {
		context.getWriter().writeAttribute("Value", ((TextLinesNode) field).getLineIndex());
	}

	@Override
	protected void writeFieldExtras(BaseNode field, AppearanceContext context) {
		TextLinesNode comboBox = ColorMath.as(field, TextLinesNode.class);
		DictionaryWriter writer = context.getWriter();

		writer.writeObject("DefaultFont", comboBox.getFont());

		ObjectList lines = comboBox.getLines();
		// The lines are copied into a String array sized from lines.size(), so an empty list
		// writes an empty array.
		String[] linesArray = new String[lines.size()];
		lines.copyTo(linesArray);

		writer.writeProperty("Items", linesArray);

		writer.writeObject("Size", comboBox.getControlSize());
	}

	@Override
	protected void readFieldSpecific(BaseNode field, DictionaryReader reader) {
		TextLinesNode comboBox = ColorMath.as(field, TextLinesNode.class);

		// Each property uses its own one-element holder, and the key's tryRead result decides
		// whether the setter runs, so absent keys leave the new node's defaults.
		int[] intOut0 = new int[] { 0 };

		boolean value = reader.tryRead("Value", intOut0);
		int num = intOut0[0];

		if (value) {
			comboBox.setLineIndex(num);
		}

		// Items is read into an ObjectList holder and passed to setLines as is.
		ObjectList[] linesOut0 = new ObjectList[] { null };

		value = reader.tryRead("Items", linesOut0);
		ObjectList lines2 = linesOut0[0];

		if (value) {
			comboBox.setLines(lines2);
		}

		SizeD size = new SizeD();
		SizeD[] sizeOut0 = new SizeD[] { size };

		value = reader.tryRead("Size", sizeOut0);
		size = sizeOut0[0];

		if (value) {
			comboBox.applyMargin(size);
		}

		Font[] fontOut0 = new Font[] { null };

		value = reader.tryRead("DefaultFont", fontOut0);
		Font font = fontOut0[0];

		if (value) {
			comboBox.setFont(font);
		}
	}

	@Override
	protected BaseNode createField() {
		return new TextLinesNode();
	}
}
