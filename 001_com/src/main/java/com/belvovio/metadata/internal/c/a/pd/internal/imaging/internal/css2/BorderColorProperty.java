package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

/// <summary>
/// Border color property.
/// </summary>
public class BorderColorProperty extends PropertyWriterBase {
	/// <summary>
	/// Gets the name.
	/// </summary>
	@Override
	public String getName() {
		return "border-color";
	}

	/// <summary>
	/// Gets the kind.
	/// </summary>
	@Override
	public CodeType getKind() {
		return CodeType.BorderColor;
	}

	/// <summary>
	/// Gets a value that indicates whether the property is inherited.
	/// </summary>
	@Override
	public boolean isInheritable() {
		return false;
	}

	/// <summary>
	/// Writes the shorthand descendants.
	/// </summary>
	/// <param name="resolver">The resolver to use for descendants.</param>
	/// <param name="list">The list to append declarations to.</param>
	/// <param name="startToken">The start token.</param>
	/// <param name="isImportant">Whether the declarations are important.</param>
	@Override
	public void writeProperty(StyleResolver resolver, CssDeclarationList list, CssToken startToken, boolean isImportant) {
		// The edges follow the CSS order top, right, bottom, left. Five or more components throw,
		// with the fifth component's type.
		ElementList<CssToken> ctokens = ComponentValues.parseComponents(startToken);
		if (ctokens.size() > 4) {
			throw unsupported(ctokens.get_Item(4).getType());
		}

		switch (ctokens.size()) {
			// One value is used for all four edges. For example, "red" gives red, red, red, red.
			case 1: {
				ctokens.addItem(ctokens.get_Item(0));
				ctokens.addItem(ctokens.get_Item(0));
				ctokens.addItem(ctokens.get_Item(0));
				break;
			}
			// Two values mean top and bottom, then right and left. For example, "red blue" gives
			// red, blue, red, blue.
			case 2: {
				ctokens.addItem(ctokens.get_Item(0));
				ctokens.addItem(ctokens.get_Item(1));
				break;
			}
			// With three values, left copies right. For example, "a b c" gives a, b, c, b.
			case 3: {
				ctokens.addItem(ctokens.get_Item(1));
				break;
			}
		}

		list.addDeclaration("border-top-color", ctokens.get_Item(0), isImportant);
		list.addDeclaration("border-right-color", ctokens.get_Item(1), isImportant);
		list.addDeclaration("border-bottom-color", ctokens.get_Item(2), isImportant);
		list.addDeclaration("border-left-color", ctokens.get_Item(3), isImportant);
	}
}
