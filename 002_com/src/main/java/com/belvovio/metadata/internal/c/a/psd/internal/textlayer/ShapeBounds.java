/*
 * Describes the bounds of a text shape taken from a StreamReader. An empty reader yields point
 * mode with a two-value point base at the origin. A non-empty one yields box mode with a box
 * running from the origin to the reader's width and height. The mode is fixed at construction and
 * also passed into the ShapeBase stored under "Base", whose change notifications are relayed
 * through this object's onUpdated.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.StreamReader;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeArgs;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeListener;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectSerializer;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.GenericList;

class ShapeBounds extends ObjectBase {

    public ShapeBounds(StreamReader reader) {
        // The mode is set first because ShapeBase is built from it on the next line.
        this.setBoundsMode(reader.isEmpty() ? 0 : 1);
        this.setBase(new ShapeBase(this.getBoundsMode()));
        this.putValue("Base", this.getBase().toDictionary());

        if (this.getBoundsMode() == 1) {
            GenericList<Double> bounds = new GenericList<Double>();
            bounds.addItem(0d);
            bounds.addItem(0d);
            // For a 200 by 100 reader this gives {0, 0, 200, 100}; the int width and height are
            // widened to double.
            bounds.addItem((double) reader.getWidth());
            bounds.addItem((double) reader.getHeight());
            this.setBoxBounds(bounds);
        } else {
            GenericList<Double> bounds = new GenericList<Double>();
            bounds.addItem(0d);
            bounds.addItem(0d);
            // Box mode never writes PointBase and point mode never writes BoxBounds, so only one
            // of the two keys is set.
            this.setPointBase(bounds);
        }

        this.subscribeUpdates();
    }

    /**
     * Gets bounds mode (0 - point based, 1 - box based)
     */
    public final int getBoundsMode() {
        return boundsMode;
    }

    private int boundsMode;

    private void setBoundsMode(int value) {
        boundsMode = value;
    }

    /**
     * Sets the box bounds.
     */
    public final void setBoxBounds(GenericList<Double> value) {
        // The current BoxBounds list and the new values go to ObjectSerializer.copyItems, and its
        // result is put back under the key.
        this.putValue("BoxBounds", ObjectSerializer.copyItems(this.getValue(GenericList.class, "BoxBounds"), value));
    }

    /**
     * Sets the point base.
     */
    public final void setPointBase(GenericList<Double> value) {
        this.putValue("PointBase", ObjectSerializer.copyItems(this.getValue(GenericList.class, "PointBase"), value));
    }

    /**
     * Gets the base.
     */
    public final ObjectBase getBase() {
        return base;
    }

    private ObjectBase base;

    private void setBase(ObjectBase value) {
        base = value;
    }

    // Forwards update notifications of the base object to this object.
    private void subscribeUpdates() {
        this.getBase().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(ShapeBounds.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                ShapeBounds.this.onUpdated(sender, args);
            }
        });
    }
}
