/*
 * Holds a story's text, its paragraph, style, kern and alternate-glyph run arrays, and a story
 * sheet, and exposes each one to the inherited PropertyContainer machinery. The constructor adds
 * one PropertyBinding per field, in a fixed order, to the inherited propertyBindings collection.
 * Each binding reads and writes its field through a closure. buildStyleRuns replaces styleRuns
 * with a newly built array of default-styled runs, one per input value.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.LayoutSettings;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.core.format.psd.internal.text.RunItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/// <summary>
/// Represents text
/// </summary>
public class TextStory extends PropertyContainer
{
	/// <summary>
	/// Gets or sets the text string
	/// </summary>
	private String text;
	/// <summary>
	/// Gets or sets the paragraph style run array
	/// </summary>
	private RunArray<ParagraphStyleSheet> paragraphRuns;
	/// <summary>
	/// Gets or sets the font style run array
	/// </summary>
	private RunArray<CharacterStyleSheet> styleRuns;
	/// <summary>
	/// Gets or sets the kern run array
	/// </summary>
	private RunArray<Object> kernRuns;
	/// <summary>
	/// Gets or sets the alternate glyph run array
	/// </summary>
	private RunArray<Object> alternateGlyphRuns;
	/// <summary>
	/// Gets or sets the story sheet
	/// </summary>
	private FontRenderSettings storySheet;

	/// <summary>
	/// Gets the paragraph style run array
	/// </summary>
	public final RunArray<ParagraphStyleSheet> getParagraphRuns()
	{
		return this.paragraphRuns;
	}

	/// <summary>
	/// Gets the font style run array
	/// </summary>
	public final RunArray<CharacterStyleSheet> getStyleRuns()
	{
		// Returns the current array as is; after buildStyleRuns this is the newly built array, not
		// the one that was there before the call.
		return this.styleRuns;
	}
	public final void setStyleRuns(RunArray<CharacterStyleSheet> value)
	{
		this.styleRuns = value;
	}

	public TextStory()
	{
		super();
		// Each binding has a getter closure, a setter closure that casts to the field type, the
		// declared type, a name and a key string; the text uses key "0". A value of another type
		// makes the setter fail with ClassCastException.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return text; }},new Callback<Object>() { public  void invoke(Object value) { text = ((String)value);}},TypeUtils.typeOf(String.class), "Text", "0"));
		// ParameterizedTypeImpl.make builds the generic type RunArray<ParagraphStyleSheet>, so the
		// binding keeps the element type that a plain Class would lose through erasure.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return paragraphRuns; }},new Callback<Object>() { public  void invoke(Object value) { paragraphRuns = ((RunArray<ParagraphStyleSheet>)value);}},ParameterizedTypeImpl.make(RunArray.class, new Class[]{ParagraphStyleSheet.class}, null), "ParagraphRun", "5"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return styleRuns; }},new Callback<Object>() { public  void invoke(Object value) { styleRuns = ((RunArray<CharacterStyleSheet>)value);}},ParameterizedTypeImpl.make(RunArray.class, new Class[]{CharacterStyleSheet.class}, null), "StyleRun", "6"));
		// The kern and alternate-glyph runs are bound with Object as element type and an empty key
		// string, unlike the other bindings here.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return kernRuns; }},new Callback<Object>() { public  void invoke(Object value) { kernRuns = ((RunArray<Object>)value);}},ParameterizedTypeImpl.make(RunArray.class, new Class[]{Object.class}, null), "KernRun", ""));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return alternateGlyphRuns; }},new Callback<Object>() { public  void invoke(Object value) { alternateGlyphRuns = ((RunArray<Object>)value);}},ParameterizedTypeImpl.make(RunArray.class, new Class[]{Object.class}, null), "AlternateGlyphRun", ""));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return storySheet; }},new Callback<Object>() { public  void invoke(Object value) { storySheet = ((FontRenderSettings)value);}},TypeUtils.typeOf(FontRenderSettings.class), "StorySheet", "10"));
	}

	/// <summary>
	/// Builds the style runs.
	/// </summary>
	/// <param name="indices">One style run is created for each index in the collection.</param>
	public final void buildStyleRuns(Enumerable<Integer> indices)
	{
		// Builds a separate array instead of editing the current styleRuns, so the old runs are
		// replaced as a whole only at the end.
		RunArray<CharacterStyleSheet> runs = new RunArray<CharacterStyleSheet>(CharacterStyleSheet.class);
		// The run list is installed explicitly before any items are added; empty input still
		// leaves an empty, non-null list.
		runs.setRunArray(new GenericList<RunItem<CharacterStyleSheet>>());
		// The iterator is disposed in the finally block when it implements Disposable, including
		// when the loop throws.
		Iterator<Integer> iterator = (Iterator<Integer>)indices.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				int index = TypeUtils.castTo(iterator.next(), int.class);
				CharacterStyle textStyleRange = new CharacterStyle();
				// Every run gets its own new LayoutSettings and CharacterStyle, so no two runs
				// share a mutable style object.
				textStyleRange.setFeatures(new LayoutSettings());

				CharacterStyleSheet textStyle = new CharacterStyleSheet();
				textStyle.setStyleSheet(textStyleRange);

				RunItem<CharacterStyleSheet> run = new RunItem<CharacterStyleSheet>(CharacterStyleSheet.class);
				run.setValue(textStyle);
				// The input value is used as the run length, not as a position. Input [3, 5] gives
				// two runs of length 3 and 5, in iteration order.
				run.setLength(index);

				runs.getRunArray().addItem(run);
			}
		}
		finally {if (TypeUtils.isInstanceOf(iterator, Disposable.class))
		{
			((Disposable)iterator).dispose();
		}
		}
		// Assigned only after the loop finishes; if iteration throws, styleRuns keeps its previous
		// value.
		this.setStyleRuns(runs);
	}
}
