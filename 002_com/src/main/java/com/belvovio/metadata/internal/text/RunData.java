/*
 * Holds a default ParagraphData, an ordered list of ParagraphSheetEntry runs, a run length list
 * and an IsJoinable value. It either wraps a loaded map or builds a single default run. getData
 * assembles a new map from the live child objects instead of returning the stored one. One
 * listener relays changes in the default data or the run list through onChanged.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.internal.common.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.handlers.QrSymbol;
import com.belvovio.metadata.internal.core.api.imaging.internal.serialization.ObjectList;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.internal.serialization.PdfSerializer;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.List;

public class RunData extends DictObject {
    private final ParagraphData defaultRunData;
    private ObjectList<ParagraphSheetEntry> runArray;

    public RunData(ItemMap<String, Object> itemMap) {
        super(itemMap);
        this.defaultRunData = new ParagraphData(get(ItemMap.class, "DefaultRunData"));
        // ObjectList turns the loaded RunArray list into ParagraphSheetEntry objects.
        // RunLengthArray and IsJoinable stay in the stored map and are read when needed.
        this.runArray = new ObjectList<ParagraphSheetEntry>(ParagraphSheetEntry.class, get(List.class, "RunArray"));
        subscribe();
    }

    public RunData() {
        this.defaultRunData = new ParagraphData();
        this.runArray = new ObjectList<ParagraphSheetEntry>();
        ParagraphSheetEntry entry = new ParagraphSheetEntry();
        // The fresh run list starts with one default entry, and RunLengthArray holds the single
        // value 5.
        runArray.add(entry);
        List<Integer> runLengths = new List<Integer>();
        runLengths.addItem(5);
        setRunLengthArray(runLengths);
        setIsJoinable(1);

        // These put calls come after the children are built. By this point setRunLengthArray and
        // setIsJoinable have already written their keys, which getData reads later.
        put("DefaultRunData", defaultRunData.getData());
        put("RunArray", runArray.getDictionaries());
        subscribe();
    }

    public final ObjectList<ParagraphSheetEntry> getRunArray() {
        return runArray;
    }

    public final void setRunArray(ObjectList<ParagraphSheetEntry> value) {
        // Only the field is replaced. getData reads this field, so the new list is the one that
        // gets serialized.
        this.runArray = value;
    }

    public final List<Integer> getRunLengthArray() {
        return PdfSerializer.toTypedList(get(List.class, "RunLengthArray"));
    }

    public final void setRunLengthArray(List<Integer> value) {
        put("RunLengthArray", PdfSerializer.copyAll(get(List.class, "RunLengthArray"), value));
    }

    public final int getIsJoinable() {
        return get(Integer.class, "IsJoinable");
    }

    public final void setIsJoinable(int value) {
        put("IsJoinable", value);
    }

    @Override
    public ItemMap<String, Object> getData() {
        ItemMap<String, Object> result = new ItemMap<String, Object>();
        result.addItem("DefaultRunData", defaultRunData.getData());
        result.addItem("RunArray", runArray.getDictionaries());
        // The typed run lengths are copied into a new List<Object> for the output map.
        result.addItem("RunLengthArray", PdfSerializer.copyAll(new List<Object>(), getRunLengthArray()));
        result.addItem("IsJoinable", getIsJoinable());
        return result;
    }

    private void subscribe() {
        QrSymbol<RunData, Band> subscriber = new QrSymbol<RunData, Band>(this) {
            @Override
            protected void handle(RunData sender, Object args, Band data) {
                RunData.this.onChanged();
            }
        };

        defaultRunData.events.addListener(subscriber);
        runArray.events.addListener(subscriber);
    }
}
