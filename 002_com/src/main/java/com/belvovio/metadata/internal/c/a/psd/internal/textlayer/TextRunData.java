/*
 * Models the run data of a text: a default style (TextStyleData), a run array of DefaultTextStyle
 * entries, a run length list and an IsJoinable flag. The nested objects are kept as fields and
 * serialized under "DefaultRunData" and "RunArray", and changes in either are relayed through
 * onUpdated. toDictionary rebuilds all four keys from the current state.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeArgs;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeListener;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.AngleRange;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectSerializer;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.GenericList;

public class TextRunData extends ObjectBase {

    public TextRunData(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        this.setDefaultRunData(new TextStyleData(this.getValue(Dictionary2.class, "DefaultRunData")));
        // RunLengthArray and IsJoinable are not wrapped; they stay in the given dictionary and are
        // read through getValue.
        this.setRunArray(new AngleRange<DefaultTextStyle>(DefaultTextStyle.class, this.getValue(GenericList.class, "RunArray")));
        this.subscribeUpdates();
    }

    public TextRunData() {
        this.setDefaultRunData(new TextStyleData());
        this.setRunArray(new AngleRange<DefaultTextStyle>());
        // A new instance has one style with defaults-filled paragraph properties, one run length
        // of 5 and IsJoinable set to 1.
        DefaultTextStyle defaultStyle = new DefaultTextStyle();
        this.getRunArray().addItem(defaultStyle);
        GenericList<Integer> runLengthList = new GenericList<Integer>();
        runLengthList.addItem(5);
        this.setRunLengthArray(runLengthList);
        this.setIsJoinable(1);
        // The serialized values are put after the setters so that they include the default style
        // already added to the run array.
        this.putValue("DefaultRunData", this.getDefaultRunData().toDictionary());
        this.putValue("RunArray", this.getRunArray().toList());
        this.subscribeUpdates();
    }

    /**
     * Gets the default run data.
     */
    public final TextStyleData getDefaultRunData() {
        return defaultRunData;
    }

    private TextStyleData defaultRunData;

    private void setDefaultRunData(TextStyleData value) {
        defaultRunData = value;
    }

    /**
     * Gets a list which consists of styles for runs.
     */
    public final AngleRange<DefaultTextStyle> getRunArray() {
        return runArray;
    }

    private AngleRange<DefaultTextStyle> runArray;

    public void setRunArray(AngleRange<DefaultTextStyle> value) {
        runArray = value;
    }

    /**
     * Gets a list which consists of run lengths.
     */
    public final GenericList<Integer> getRunLengthArray() {
        // The raw list is converted item by item to Integer by ObjectSerializer.convertItems,
        // giving {5} for a new instance.
        GenericList runLengthArray = this.getValue(GenericList.class, "RunLengthArray");
        return ObjectSerializer.convertItems(Integer.class, runLengthArray);
    }

    public final void setRunLengthArray(GenericList<Integer> value) {
        // Goes through copyItems with the currently stored list, like the other list setters.
        this.putValue("RunLengthArray", ObjectSerializer.copyItems(this.getValue(GenericList.class, "RunLengthArray"), value));
    }

    /**
     * Gets the joinable flag.
     */
    public final int getIsJoinable() {
        // Unboxing throws NullPointerException if getValue returns null.
        return this.getValue(Integer.class, "IsJoinable");
    }

    public final void setIsJoinable(int value) {
        this.putValue("IsJoinable", value);
    }

    /**
     * Builds a new dictionary rather than returning stored values. It serializes the nested
     * objects as they are now and copies the run lengths into a new GenericList<Object>. Keys are
     * added in the order DefaultRunData, RunArray, RunLengthArray, IsJoinable; for a new instance
     * the last two are {5} and 1.
     */
    @Override
    public Dictionary2<String, Object> toDictionary() {
        Dictionary2<String, Object> dictionary = new Dictionary2<String, Object>();
        dictionary.addItem("DefaultRunData", this.getDefaultRunData().toDictionary());
        dictionary.addItem("RunArray", this.getRunArray().toList());
        dictionary.addItem("RunLengthArray", ObjectSerializer.copyItems(new GenericList<Object>(), this.getRunLengthArray()));
        dictionary.addItem("IsJoinable", this.getIsJoinable());

        return dictionary;
    }

    // Forwards update notifications of the nested objects to this object.
    private void subscribeUpdates() {
        // Registers one listener per nested object; both forward to onUpdated with the original
        // sender, and both report the same id built from this instance's identity hash code.
        this.getDefaultRunData().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextRunData.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                TextRunData.this.onUpdated(sender, args);
            }
        });
        this.getRunArray().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextRunData.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                TextRunData.this.onUpdated(sender, args);
            }
        });
    }
}
