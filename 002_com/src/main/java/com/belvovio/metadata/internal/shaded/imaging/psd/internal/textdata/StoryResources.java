package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.core.format.psd.internal.text.SetList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Holds the resource set lists of a story. The lists are read and written by key through the
 * bindings registered in the constructor.
 */
public class StoryResources extends PropertyContainer
{
	/// <summary>
	/// Gets the font set list.
	/// </summary>
	private SetList<FontSetEntry> fontSets;
	/// <summary>
	/// Gets the kinsoku set list.
	/// </summary>
	private SetList<KinsokuSet> kinsokuSets;
	/// <summary>
	/// Gets the style sheet set list.
	/// </summary>
	private SetList<StyleSheet> styleSheetSets;
	/// <summary>
	/// Gets the paragraph sheet list.
	/// </summary>
	private SetList<ParagraphSheet> paragraphSheetSets;
	/// <summary>
	/// Gets the text frame set list.
	/// </summary>
	private SetList<BezierPathSet> textFrameSets;

	/// <summary>
	/// Gets the font set list.
	/// </summary>
	public final SetList<FontSetEntry> getFontSets()
	{
		return this.fontSets;
	}

	/// <summary>
	/// Gets the style sheet set list.
	/// </summary>
	public final SetList<StyleSheet> getStyleSheetSets()
	{
		return this.styleSheetSets;
	}

	/// <summary>
	/// Gets the paragraph sheet list.
	/// </summary>
	public final SetList<ParagraphSheet> getParagraphSheetSets()
	{
		return this.paragraphSheetSets;
	}

	/// <summary>
	/// Gets the text frame set list.
	/// </summary>
	public final SetList<BezierPathSet> getTextFrameSets()
	{
		return this.textFrameSets;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="StoryResources"/> class.
	/// </summary>
	public StoryResources()
	{
		super();
		// Keys are sparse ("1", "4", "5", "6", "8"), so each binding must keep its own key rather
		// than rely on its position in the list.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return fontSets; }},new Callback<Object>() { public  void invoke(Object value) { fontSets = ((SetList<FontSetEntry>)value);}},ParameterizedTypeImpl.make(SetList.class, new Class[]{FontSetEntry.class}, null), "FontSet", "1"));
		// The kinsoku sets are bound but have no public getter, so they are reachable only through
		// the property bindings.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return kinsokuSets; }},new Callback<Object>() { public  void invoke(Object value) { kinsokuSets = ((SetList<KinsokuSet>)value);}},ParameterizedTypeImpl.make(SetList.class, new Class[]{KinsokuSet.class}, null), "KinsokuSet", "4"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return styleSheetSets; }},new Callback<Object>() { public  void invoke(Object value) { styleSheetSets = ((SetList<StyleSheet>)value);}},ParameterizedTypeImpl.make(SetList.class, new Class[]{StyleSheet.class}, null), "StyleSheetSet", "5"));
		// The key of each binding must stay unique within this container. Changing one would map
		// stored data to the wrong list.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return paragraphSheetSets; }},new Callback<Object>() { public  void invoke(Object value) { paragraphSheetSets = ((SetList<ParagraphSheet>)value);}},ParameterizedTypeImpl.make(SetList.class, new Class[]{ParagraphSheet.class}, null), "ParagraphSheetSet", "6"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return textFrameSets; }},new Callback<Object>() { public  void invoke(Object value) { textFrameSets = ((SetList<BezierPathSet>)value);}},ParameterizedTypeImpl.make(SetList.class, new Class[]{BezierPathSet.class}, null), "TextFrameSet", "8"));
	}
}
