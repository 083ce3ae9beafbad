/*
 * Describes a set of text runs stored under four keys. "RunArray" holds a collection of
 * StyleSheetHolder2 entries, "DefaultRunData" the default style data, "RunLengthArray" a list of
 * run lengths, and "IsJoinable" a flag. The no-argument constructor seeds one run with length 5
 * and the flag set to 1, then stores the children's entries. getEntries rebuilds the full
 * dictionary from the live children on each call, and one handler on both the default data and the
 * run collection marks this set changed when either fires.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.handlers.OwnerEventHandler;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ObjectCollection;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

/**
 Represent set of text run

*/
public class TextRunSet extends DictionaryObject {
    public static final String RUN_ARRAY_KEY = "RunArray";
    public static final String DEFAULT_RUN_DATA_KEY = "DefaultRunData";

    private final ObjectCollection<StyleSheetHolder2> runs;

    /**
     Default style sheet data
    */
    private final StyleSheetHolder defaultRunData;

    public TextRunSet(Dictionary<String, Object> dict) {
        super(dict);
        runs = new ObjectCollection<StyleSheetHolder2>(StyleSheetHolder2.class, getValue(List.class, RUN_ARRAY_KEY));
        defaultRunData = new StyleSheetHolder(getValue(Dictionary.class, DEFAULT_RUN_DATA_KEY));
        attachListener();
    }

    public TextRunSet() {
        defaultRunData = new StyleSheetHolder();
        runs = new ObjectCollection<StyleSheetHolder2>();
        // One run is created together with one run length of 5, so the run array and the length
        // array each start with one element.
        StyleSheetHolder2 runSet = new StyleSheetHolder2();
        runs.addItem2(runSet);
        List<Integer> runLengths = new List<Integer>();
        runLengths.addItem(5);
        setRunLengthArray(runLengths);
        setIsJoinable(1);
        setValue(DEFAULT_RUN_DATA_KEY, defaultRunData.getEntries());
        setValue(RUN_ARRAY_KEY, runs.toDictionaries());
        attachListener();
    }

    public final StyleSheetHolder getDefaultRunData() {
        return defaultRunData;
    }

    public final ObjectCollection<StyleSheetHolder2> getRuns() {
        return runs;
    }

    public final void setRuns(ObjectCollection<StyleSheetHolder2> runs) {       
        // Replaces the contents of the existing final collection instead of swapping the field, so
        // the change handler registered on it stays attached.
        this.runs.replaceAll(runs);
        setValue(RUN_ARRAY_KEY, runs.toDictionaries());
    }

    public final List<Integer> getRunLengthArray() {
        // Converts the stored "RunLengthArray" list through ObjectSerializer.toList.
        return ObjectSerializer.toList(getValue(List.class, "RunLengthArray"));
    }

    public final void setRunLengthArray(List<Integer> value) {
        // Passes the currently stored list and the new values to ObjectSerializer.copyList and
        // stores the result under "RunLengthArray".
        setValue("RunLengthArray", ObjectSerializer.copyList(getValue(List.class, "RunLengthArray"), value));
    }

    public final int getIsJoinable() {
        // Unboxes the stored Integer; a null result would throw NullPointerException on the cast.
        return (int) getValue(Integer.class, "IsJoinable");
    }

    public final void setIsJoinable(int value) {
        setValue("IsJoinable", value);
    }

    @Override
    public Dictionary<String, Object> getEntries() {
        // Each call builds a new dictionary from the current state, adding the default data, the
        // run entries, the run lengths and the flag in that fixed order.
        Dictionary<String, Object> dict = new Dictionary<String, Object>();
        dict.addItem(DEFAULT_RUN_DATA_KEY, defaultRunData.getEntries());
        dict.addItem(RUN_ARRAY_KEY, runs.toDictionaries());
        // The lengths are copied into a newly created list instead of being added as
        // getRunLengthArray returns them.
        dict.addItem("RunLengthArray", ObjectSerializer.copyList(new List<Object>(), getRunLengthArray()));
        dict.addItem("IsJoinable", getIsJoinable());
        return dict;
    }

    private void attachListener() {
        // The handler is bound to this set as its owner; its invoke body ignores the sender and
        // the args and calls onChanged on the enclosing instance.
        OwnerEventHandler<TextRunSet, EventArgs> handler = new OwnerEventHandler<TextRunSet, EventArgs>(this) {
            @Override
            protected void invoke(TextRunSet runSet, final Object sender, final EventArgs args) {
                TextRunSet.this.onChanged();
            }
        };
        // The same handler instance is registered on both sources.
        defaultRunData.changeEvents.add(handler);
        runs.changeEvents.add(handler);
    }
}
