/*
 * Holds a default StyleSheetRecord, a list of StyleSheetRecord runs, an IntList of run lengths and
 * an int joinable value, and registers all four as PropertyDescriptors in the DataNode items list.
 * Two descriptor keys differ from the field names: DefaultRunData for defaultRun and IsJoinable
 * for joinable. The list descriptor also carries the element type StyleSheetRecord.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class RunData extends DataNode {
    private StyleSheetRecord defaultRun;
    private List<StyleSheetRecord> runArray;
    private IntList runLengthArray;
    private int joinable;

    public final StyleSheetRecord getDefaultRun() {
        return defaultRun;
    }

    public final void setDefaultRun(StyleSheetRecord value) {
        defaultRun = value;
    }

    /**
     * Returns the stored list itself rather than a new one, so edits made by the caller change
     * this node.
     */
    public final List<StyleSheetRecord> getRunArray() {
        return runArray;
    }

    public final void setRunArray(List<StyleSheetRecord> value) {
        runArray = value;
    }

    public final IntList getRunLengthArray() {
        return runLengthArray;
    }

    public final void setRunLengthArray(IntList value) {
        runLengthArray = value;
    }

    public final int getJoinable() {
        return joinable;
    }

    public final void setJoinable(int value) {
        joinable = value;
    }

    public RunData() {
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getDefaultRun();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setDefaultRun((StyleSheetRecord) value);
            }
        }, TypeConverter.getTypeInfo(StyleSheetRecord.class), "DefaultRunData"));
        // This descriptor is built with two type infos, the List and its element type, unlike the
        // single-type descriptors around it.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getRunArray();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The cast is unchecked, so element types are not verified until an element is
                // used as a StyleSheetRecord.
                setRunArray((List<StyleSheetRecord>) value);
            }
        }, TypeConverter.getTypeInfo(List.class), TypeConverter.getTypeInfo(StyleSheetRecord.class), "RunArray"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getRunLengthArray();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A value of any other type throws ClassCastException, while null clears the
                // field.
                setRunLengthArray((IntList) value);
            }
        }, TypeConverter.getTypeInfo(IntList.class), "RunLengthArray"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getJoinable();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // requireValue converts the incoming object to an int before unboxing, unlike the
                // other three setters, which cast directly.
                setJoinable(TypeConverter.requireValue(value, int.class).intValue());
            }
        }, TypeConverter.getTypeInfo(int.class), "IsJoinable"));
    }

}
