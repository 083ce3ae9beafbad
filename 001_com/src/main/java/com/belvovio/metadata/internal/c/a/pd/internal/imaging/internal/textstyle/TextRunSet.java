/*
 * Models a set of text runs: a RunData default under "DefaultRunData", a collection of TextStyle
 * runs under "RunArray", integer run lengths under "RunLengthArray" and an integer "IsJoinable"
 * flag. The dictionary constructor wraps stored values, while the no-argument constructor builds
 * one default run of length 5 with IsJoinable set to 1. A single handler forwards changes from
 * both the default data and the run collection to the inherited onChange. getDictionary rebuilds
 * all four entries from the live objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class TextRunSet extends DictionaryObject {
    private static final String KeyDefaultRunData = "DefaultRunData";
    private static final String KeyRunArray = "RunArray";
    private static final String KeyRunLengthArray = "RunLengthArray";
    private static final String KeyIsJoinable = "IsJoinable";

    public TextRunSet(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        this.runArray = new ObjectCollection<TextStyle>(TextStyle.class, getValue(ObjectList.class,
                KeyRunArray));
        this.defaultRunData = new RunData(getValue(Dictionary2.class, KeyDefaultRunData));
        registerListeners();
    }

    private final RunData defaultRunData;

    public final RunData getDefaultRunData() {
        return defaultRunData;
    }

    private final ObjectCollection<TextStyle> runArray;

    public final ObjectCollection<TextStyle> getRunArray() {
        return runArray;
    }

    public final void setRunArray(ObjectCollection<TextStyle> value) {
        // The existing collection object is kept and filled from value via assign, so listeners
        // added in registerListeners stay attached to it; the dictionary then receives value's own
        // values.
        runArray.assign(value);
        setValue(KeyRunArray, value.getValues());
    }

    public final ObjectList<Integer> getRunLengthArray() {
        return PdfObjectWriter.toNumericList(getValue(ObjectList.class, KeyRunLengthArray));
    }

    public final void setRunLengthArray(ObjectList<Integer> value) {
        setValue(KeyRunLengthArray, PdfObjectWriter.assignList(getValue(ObjectList.class,
                KeyRunLengthArray), value));
    }

    public final int getJoinable() {
        // The (int) cast unboxes the stored Integer, so a null from getValue throws
        // NullPointerException.
        return (int) this.<Integer>getValue(Integer.class, KeyIsJoinable);
    }

    public final void setJoinable(int value) {
        setValue(KeyIsJoinable, value);
    }

    @Override
    public Dictionary2<String, Object> getDictionary() {
        Dictionary2<String, Object> dictionary = new Dictionary2<String, Object>();
        dictionary.addItem("DefaultRunData", defaultRunData.getDictionary());
        dictionary.addItem("RunArray", runArray.getValues());
        // Run lengths go through getRunLengthArray and are then handed to assignList with a fresh
        // empty ObjectList as the target.
        dictionary.addItem("RunLengthArray", PdfObjectWriter.assignList(
                new ObjectList<Object>(), getRunLengthArray()));
        dictionary.addItem("IsJoinable", getJoinable());
        return dictionary;
    }

    private void registerListeners() {
        // One handler instance serves both sources. The fields are final and set before this call
        // in both constructors.
        WeakOwnerHandler<TextRunSet, ChangeEventArgs> handler = new WeakOwnerHandler<TextRunSet, ChangeEventArgs>(this) {
            @Override
            protected void onOwnerEvent(TextRunSet owner, Object sender, ChangeEventArgs args) {
                TextRunSet.this.onChange(sender, args);
            }
        };

        defaultRunData.listeners.add(handler);
        runArray.listeners.add(handler);
    }

    public TextRunSet() {
        defaultRunData = new RunData();
        runArray = new ObjectCollection<TextStyle>();
        TextStyle dictionary = new TextStyle();
        runArray.add(dictionary);
        // The single default run is given length 5: one length entry for the one TextStyle in
        // runArray.
        ObjectList<Integer> runLengthArray = new ObjectList<Integer>();
        runLengthArray.addItem(5);
        setRunLengthArray(runLengthArray);
        setJoinable(1);
        setValue(KeyDefaultRunData, defaultRunData.getDictionary());
        setValue(KeyRunArray, runArray.getValues());
        registerListeners();
    }
}
