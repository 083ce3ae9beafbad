/*
 * Holds a frame as a list of placements over an inherited symbol dictionary, and renders those
 * placements into a grayscale bitmap. loadFromParent first clears all state, then passes this
 * object, the reader and the parent dictionary to a GenericRegionDecoder to fill. compose and
 * composeWithCallback draw each placed symbol that has a bitmap into a new bitmap sized by the
 * given ImageSource, scaling the source origin by a common factor. The callback variant also
 * reports which placements were drawn. addLayer keeps each placement's symbol index below the
 * dictionary's total count, so compose's lookups stay inside the dictionary.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

import com.belvovio.metadata.internal.imaging.engine.core.internal.bitmap.GrayscaleBitmap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.bitmap.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.IntList;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ObjectList;

/**
 * A frame made of layers, each of which places a symbol of the dictionary at an offset.
 */

public class FrameState extends SymbolDictionary {
    /**
     * Placements in insertion order; each holds a symbol index and an x/y offset, and
     * composeWithCallback reports positions in this list.
     */
    private final ObjectList<AngleRange> layers = new ObjectList<AngleRange>();
    /**
     * The frame's own size is only checked to be nonzero in compose; the output size comes from
     * the ImageSource instead.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        if (width != value)
            width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        if (height != value)
            height = value;
    }

    public AngleRange getLayer(int index)
    {
        return layers.get_Item(index);
    }

    public ObjectList<AngleRange> getLayers()
    {
        return layers;}


    /**
     * reset runs first so nothing from an earlier load survives in this object before the decoder
     * fills it.
     */
    @Override
    public void loadFromParent(BinaryReader r, SymbolDictionary parent) {
        reset();
        GenericRegionDecoder segmentDecoder = new GenericRegionDecoder();
        segmentDecoder.setSource(r, parent);
        segmentDecoder.decodeFrame(this);
    }

    /**
     * Throws ImageException if either frame dimension is zero. The factor
     * decoderRelatedDescendantImages scales the source origin, the gray level count and each drawn
     * symbol; dataLength is the row alignment and needs to be a power of two for the mask below to
     * round correctly; depth shifts every layer vertically.
     */
    public GrayscaleBitmap compose(ImageSource imageSource, int decoderRelatedDescendantImages, int dataLength, int depth) {
        if (height == 0 || width == 0)
            throw new ImageException("Image can not create bitmap");

        int frameIndex;
        int descendantImage1Left = imageSource.getLeft() * decoderRelatedDescendantImages;
        int descendantImage1Top = imageSource.getTop() * decoderRelatedDescendantImages;
        int descendantImage1Width = imageSource.getWidth();
        int descendantImage1Height = imageSource.getHeight();
        // Row padding is the width rounded up to a multiple of dataLength, minus the width; +
        // binds tighter than &, so width 10 with dataLength 4 gives (13 & ~3) - 10 = 2.
        int descendantImage1Stride = (descendantImage1Width + dataLength - 1 & ~(dataLength - 1)) - descendantImage1Width;
        GrayscaleBitmap result = new GrayscaleBitmap();
        result.initialize(descendantImage1Height, descendantImage1Width, descendantImage1Stride);
        // A factor of 2 gives 1 + 2 * 2 = 5 gray levels.
        result.setGrayLevels(1 + decoderRelatedDescendantImages * decoderRelatedDescendantImages);

        int count = layers.size();
        for (frameIndex = 0; frameIndex < count; frameIndex++)
        {
            AngleRange layer = getLayer(frameIndex);
            RowCursor symbol = getSymbol(layer.getIndex());
            if (symbol.getBitmap() == null)
                continue;

            // Offsets are made relative to the scaled source origin, and depth is added to the
            // vertical offset only.
            result.drawScaled(symbol.getBitmap(), layer.getX() - descendantImage1Left, depth + layer.getY() - descendantImage1Top, decoderRelatedDescendantImages);
        }
        return result;
    }

    /**
     * Same as compose, and also records in imageIds the index of every layer that was drawn.
     */
    public GrayscaleBitmap composeWithCallback(ImageSource imageSource, int decoderRelatedDescendantImages, int dataLength, int depth, IntList imageIds) {
        // Without a list to fill, the plain compose produces the same bitmap.
        if (imageIds == null) return compose(imageSource, decoderRelatedDescendantImages, dataLength, depth);

        if (height == 0 || width == 0)
            throw new ImageException("Image can not create bitmap");

        int frameIndex;
        int descendantImage1Left = imageSource.getLeft() * decoderRelatedDescendantImages;
        int descendantImage1Top = imageSource.getTop() * decoderRelatedDescendantImages;
        int descendantImage1Width = imageSource.getWidth();
        int descendantImage1Height = imageSource.getHeight();
        int descendantImage1Stride = (descendantImage1Width + dataLength - 1 & ~(dataLength - 1)) - descendantImage1Width;
        GrayscaleBitmap result = new GrayscaleBitmap();
        result.initialize(descendantImage1Height, descendantImage1Width, descendantImage1Stride);
        result.setGrayLevels(1 + decoderRelatedDescendantImages * decoderRelatedDescendantImages);

        int count = layers.size();
        for (frameIndex = 0; frameIndex < count; frameIndex++)
        {
            AngleRange layer = getLayer(frameIndex);
            RowCursor symbol = getSymbol(layer.getIndex());
            if (symbol.getBitmap() == null)
                continue;

            // The index appended is the layer's position in layers, not its symbol index, and only
            // when drawScaled reports that it drew.
            boolean r = result.drawScaled(symbol.getBitmap(), layer.getX() - descendantImage1Left, depth + layer.getY() - descendantImage1Top, decoderRelatedDescendantImages);
            if (r) {
                imageIds.append(frameIndex);
            }
        }
        return result;
    }

    /**
     * Clears size and layers before the inherited dictionary state, so loadFromParent starts from
     * an empty frame.
     */
    @Override
    public void reset() {
        setWidth(0);
        setHeight(0);
        layers.clear();
        super.reset();
    }

    /**
     * Rejecting indexes at or above getTotalCount keeps the getSymbol lookup in compose within the
     * dictionary.
     */
    void addLayer(AngleRange layer) {
        if (layer.getIndex() >= getTotalCount())
            throw new ArgumentException("Image bad shape");
        layers.addItem(layer);
    }
}
