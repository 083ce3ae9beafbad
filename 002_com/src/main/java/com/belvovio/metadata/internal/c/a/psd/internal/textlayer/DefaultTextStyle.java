/*
 * Builds a run style from a paragraph sheet with default paragraph properties and a new
 * DecodeResult. It puts the dictionaries of both under "ParagraphSheet" and "Adjustments", and
 * relays change notifications from either nested object through its own onUpdated. Construction
 * runs in a set order: the nested objects are created first, then their dictionaries are put, and
 * only then are listeners attached.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeArgs;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeListener;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;

public class DefaultTextStyle extends ObjectBase {

    public DefaultTextStyle() {
        // Passing false makes the sheet's ParagraphProperties run initDefaults; TextStyleData
        // instead starts with an empty properties object.
        this.setParagraphSheet(new ParagraphSheet(false));
        this.setAdjustments(new DecodeResult());
        this.putValue("ParagraphSheet", this.getParagraphSheet().toDictionary());
        this.putValue("Adjustments", this.getAdjustments().toDictionary());
        // Must come after both setters, because subscribeUpdates reads the nested objects through
        // their getters and would fail on null.
        this.subscribeUpdates();
    }

    /**
     * Gets the adjustments.
     */
    public final DecodeResult getAdjustments() {
        return adjustments;
    }

    private DecodeResult adjustments;

    private void setAdjustments(DecodeResult value) {
        adjustments = value;
    }

    /**
     * Gets the paragraph sheet.
     */
    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    private ParagraphSheet paragraphSheet;

    private void setParagraphSheet(ParagraphSheet value) {
        paragraphSheet = value;
    }

    // Forwards update notifications of the nested objects to this object.
    private void subscribeUpdates() {
        this.getParagraphSheet().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                // The id joins this instance's identity hash code with a fixed suffix, so both
                // listeners registered by one instance report the same id.
                return System.identityHashCode(DefaultTextStyle.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                DefaultTextStyle.this.onUpdated(sender, args);
            }
        });
        this.getAdjustments().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(DefaultTextStyle.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                DefaultTextStyle.this.onUpdated(sender, args);
            }
        });
    }
}
