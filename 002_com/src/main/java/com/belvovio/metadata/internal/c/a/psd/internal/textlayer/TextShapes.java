/*
 * Wraps a TextContainer under the "Shapes" key, built either from a stored dictionary or from a
 * StreamReader, and relays the container's change notifications through onUpdated.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.StreamReader;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeArgs;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeListener;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.Dictionary2;

public class TextShapes extends ObjectBase {
    public TextShapes(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // The nested Shapes dictionary is read back and wrapped in a TextContainer, which
        // setShapes then serializes again under the same key.
        this.setShapes(new TextContainer(this.getValue(Dictionary2.class, "Shapes")));
        this.subscribeUpdates();
    }

    public TextShapes(StreamReader reader) {
        // The type is kept only in a private field and is not put into the dictionary.
        this.setType(1);
        this.setShapes(new TextContainer(reader));
        this.putValue("Shapes", this.getShapes().toDictionary());

        this.subscribeUpdates();
    }

    private void setType(int type) {
        this.type = type;
    }

    private int type;

    /**
     * Gets the shapes.
     */
    public final TextContainer getShapes() {
        return shapes;
    }

    private TextContainer shapes;

    /**
     * Besides storing the field, puts value.toDictionary() under Shapes, so a null value throws
     * NullPointerException here.
     */
    public void setShapes(TextContainer value) {
        shapes = value;
        this.putValue("Shapes", value.toDictionary());
    }

    // Forwards update notifications of the shapes to this object.
    private void subscribeUpdates() {
        // Subscribes to the container held at construction time; it must run after setShapes,
        // which both constructors ensure.
        this.getShapes().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextShapes.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                TextShapes.this.onUpdated(sender, args);
            }
        });
    }
}
