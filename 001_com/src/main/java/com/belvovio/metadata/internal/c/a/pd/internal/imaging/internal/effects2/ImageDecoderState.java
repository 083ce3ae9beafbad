package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Per-image decoding state that persists across row decodes: position, completion, marker,
 * inversion and byte order.
 */
public interface ImageDecoderState
{
    int getChannelCount();

    /**
     * Decodes one row into the given buffer, clipped to the given rectangle, and returns the
     * pixels together with the rectangle they cover.
     */
    PixelResult<int[], Rectangle2> decodeRow(int[] rowBuffer, LayerEffects settings, Rectangle2 rect, Point2 imgSize, Point2 rowSize, PsdLayer maskLayer);

    /**
     * Reset decoder state
     */
    void reset();

    /**
     * Gets the complete.
     *
     * @return the complete.
     */
    boolean isComplete();

    /**
     * Sets the complete.
     *
     * @param value the value.
     */
    void setComplete(boolean value);

    /**
     * Gets the position.
     *
     * @return the position.
     */
    long getPosition();

    /**
     * Sets the position.
     *
     * @param value the value.
     */
    void setPosition(long value);

    /**
     * Gets the marker.
     *
     * @return the marker.
     */
    byte getMarker();

    /**
     * Sets the marker.
     *
     * @param value the value.
     */
    void setMarker(byte value);

    /**
     * Gets the inverted.
     *
     * @return the inverted.
     */
    boolean isInverted();

    /**
     * Sets the inverted.
     *
     * @param value the value.
     */
    void setInverted(boolean value);

    /**
     * Gets the IsLittleEndian.
     *
     * @return the IsLittleEndian.
     */
    boolean isLittleEndian();

    /**
     * Sets the IsLittleEndian.
     *
     * @param value the value.
     */
    void setLittleEndian(boolean value);
}
