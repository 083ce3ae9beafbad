/*
 * Describes the paragraph runs of a text block: a default ParagraphSheetData, a list of
 * ParagraphSheetData entries, a list of integer lengths and an integer flag. TextData reaches this
 * object through its ParagraphRun entry.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextRuns extends PropertyContainer
{	
	/**
	 * A single ParagraphSheetData bound under DefaultRunData, separate from the entries in
	 * runArray.
	 */
	private ParagraphSheetData defaultRunData;
	/**
	 * Both lists arrive through unchecked casts, so their element types are not checked at the
	 * point of assignment.
	 */
	private GenericList<ParagraphSheetData> runArray;
	private GenericList<Integer> runLengthArray;
	/**
	 * An int field, so null sent through IsJoinable throws NullPointerException on unboxing, and
	 * the getter returns zero until a value is set.
	 */
	private int isJoinable;
	
	public TextRuns()
	{
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.defaultRunData, (Callback<Object>) (value) -> this.defaultRunData = (ParagraphSheetData) value, TypeUtils.<ParagraphSheetData>typeOf(ParagraphSheetData.class), "DefaultRunData"));
		// This builds a ParameterizedType for GenericList<ParagraphSheetData> so the binding
		// records the element type. RunLengthArray does the same with Integer.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.runArray, (Callback<Object>) (value) -> this.runArray = (GenericList<ParagraphSheetData>) value, ParameterizedTypeImpl.make(GenericList.class, new Class<?>[] {ParagraphSheetData.class}, null), "RunArray"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.runLengthArray, (Callback<Object>) (value) -> this.runLengthArray = (GenericList<Integer>) value, ParameterizedTypeImpl.make(GenericList.class, new Class<?>[] {Integer.class}, null), "RunLengthArray"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.isJoinable, (Callback<Object>) (value) -> this.isJoinable = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "IsJoinable"));
	}
}
