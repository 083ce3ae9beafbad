/*
 * Holds a default text style made of a ParagraphSheet and a DecodeResult, either read from the
 * "ParagraphSheet" and "Adjustments" entries of a stored dictionary or created new. Unlike
 * DefaultTextStyle, a new instance starts with an empty paragraph properties object, because it
 * passes true to ParagraphSheet. Changes in either nested object are relayed through onUpdated.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeArgs;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeListener;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.Dictionary2;

final class TextStyleData extends ObjectBase {

    public TextStyleData(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // Reads the entries straight from the passed dictionary with casts to Dictionary2, so an
        // entry of another type fails here with ClassCastException.
        this.setParagraphSheet(new ParagraphSheet((Dictionary2<String, Object>) dictionary.get_Item("ParagraphSheet")));
        this.setAdjustments(new DecodeResult((Dictionary2<String, Object>) dictionary.get_Item("Adjustments")));
        this.subscribeUpdates();
    }

    public TextStyleData() {
        // Passing true leaves the sheet's ParagraphProperties without any keys; DefaultStyleSheet
        // is still set to 0.
        this.setParagraphSheet(new ParagraphSheet(true));
        this.setAdjustments(new DecodeResult());
        this.putValue("ParagraphSheet", this.getParagraphSheet().toDictionary());
        this.putValue("Adjustments", this.getAdjustments().toDictionary());
        // Listeners are attached only after both nested objects exist, since subscribeUpdates
        // dereferences them.
        this.subscribeUpdates();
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

    // Forwards update notifications of the nested objects to this object.
    private void subscribeUpdates() {
        this.getParagraphSheet().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                // Both listeners use the same id: this instance's identity hash code followed by a
                // fixed suffix.
                return System.identityHashCode(TextStyleData.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                TextStyleData.this.onUpdated(sender, args);
            }
        });
        this.getAdjustments().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextStyleData.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                TextStyleData.this.onUpdated(sender, args);
            }
        });
    }
}
