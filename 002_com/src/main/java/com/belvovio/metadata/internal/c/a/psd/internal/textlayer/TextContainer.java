/*
 * Holds the children of a text shape as an AngleRange of ByteReader, serialized under "Children",
 * plus a WritingDirection value. It is built either from a stored dictionary, wrapping the
 * existing Children list, or from a StreamReader, creating one child. In both cases changes in the
 * children list are relayed through onUpdated.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.ChangeSource;
import com.belvovio.metadata.internal.embedded.imaging.psd.StreamReader;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeArgs;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.events.ChangeListener;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.AngleRange;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.GenericList;

public class TextContainer extends ObjectBase {

    public TextContainer(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // The element class is passed together with the raw Children list; WritingDirection is not
        // written here, so it is read from the given dictionary.
        this.setChildren(new AngleRange<ByteReader>(ByteReader.class, this.getValue(GenericList.class, "Children")));
        this.subscribeUpdates();
    }

    public TextContainer(StreamReader source) {
        this.setWritingDirection(0);
        this.setChildren(new AngleRange<ByteReader>());
        // The child gets a new StreamReader over the same stream as source, paired with a new
        // source from ChangeSource.createSource().
        StreamReader streamReader = new StreamReader(ChangeSource.createSource(), source.getStream());
        this.getChildren().addItem(new ByteReader(streamReader));
        // Children is put after the child is added, so the serialized list holds that one entry.
        this.putValue("Children", this.getChildren().toList());
        this.subscribeUpdates();
    }

    public final int getWritingDirection() {
        // Unboxes the stored Integer, which is 0 for instances built from a StreamReader.
        return this.getValue(Integer.class, "WritingDirection");
    }

    private void setWritingDirection(int value) {
        this.putValue("WritingDirection", value);
    }

    /**
     * Gets the list of children.
     */
    public final AngleRange<ByteReader> getChildren() {
        return children;
    }

    private AngleRange<ByteReader> children;

    private void setChildren(AngleRange<ByteReader> value) {
        children = value;
    }

    // Forwards update notifications of the children to this object.
    private void subscribeUpdates() {
        this.getChildren().updatedEvent.addListener(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(TextContainer.this) + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void onChanged(Object sender, ChangeArgs args) {
                TextContainer.this.onUpdated(sender, args);
            }
        });
    }
}
