/*
 * The top of the text-data tree. It links the text content, the style runs, the paragraph runs and
 * the rendered shapes, each bound under its own key. Parsing code fills the fields through the
 * setters, and only the style runs have a direct accessor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class TextData extends PropertyContainer
{
	private TextContent editor;
	private StyleRunList styleRun;
	private TextRuns paragraphRun;
	private ShapeCollection rendered;
	
	/**
	 * Returns the field as it is, which is null until the StyleRun binding's setter has run.
	 */
	public final StyleRunList getStyleRun()
	{
		return this.styleRun;
	}

	public TextData()
	{
		// Each setter casts to the field's own type, so a value of the wrong type for a key throws
		// ClassCastException.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.editor, (Callback<Object>) (value) -> this.editor = (TextContent) value, TypeUtils.<TextContent>typeOf(TextContent.class), "Editor"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.styleRun, (Callback<Object>) (value) -> this.styleRun = (StyleRunList) value, TypeUtils.<StyleRunList>typeOf(StyleRunList.class), "StyleRun"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.paragraphRun, (Callback<Object>) (value) -> this.paragraphRun = (TextRuns) value, TypeUtils.<TextRuns>typeOf(TextRuns.class), "ParagraphRun"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.rendered, (Callback<Object>) (value) -> this.rendered = (ShapeCollection) value, TypeUtils.<ShapeCollection>typeOf(ShapeCollection.class), "Rendered"));
	}
}
