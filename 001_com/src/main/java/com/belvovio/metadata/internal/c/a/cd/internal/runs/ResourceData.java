/*
 * Roots the run tree. EngineDict holds an EditorRunData, whose editor and style runs lead down to
 * the run records. ResourceDict holds a FontSetData with the font list. Both are registered as
 * PropertyDescriptors in the DataNode items list under those names.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;

public class ResourceData extends DataNode {
	private EditorRunData engineDict;
	private FontSetData resourceDict;

	public final EditorRunData getEngineDict() {
		return engineDict;
	}

	public final void setEngineDict(EditorRunData value) {
		engineDict = value;
	}

	public final FontSetData getResourceDict() {
		return resourceDict;
	}

	public final void setResourceDict(FontSetData value) {
		resourceDict = value;
	}

	public ResourceData() {
		items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
			@Override
			public Object get() {
				return getEngineDict();
			}
		}, new ItemHandler<Object>() {
			@Override
			public void set(Object value) {
				// The descriptor keys differ from the type names, so lookups by key must use
				// EngineDict and ResourceDict. A value of the wrong type throws ClassCastException
				// in the cast.
				setEngineDict((EditorRunData) value);
			}
		}, TypeConverter.getTypeInfo(EditorRunData.class), "EngineDict"));
		items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
			@Override
			public Object get() {
				return getResourceDict();
			}
		}, new ItemHandler<Object>() {
			@Override
			public void set(Object value) {
				setResourceDict((FontSetData) value);
			}
		}, TypeConverter.getTypeInfo(FontSetData.class), "ResourceDict"));
	}
}
