/*
 * Converts a DibBitsRecord into a DibRecord wrapped in a PaletteObject and stores it in the device
 * context under the record's object index, so nothing is drawn here. The record's width, height,
 * planes and bit depth go into a fresh ExtendedBitmapHeader, and the pixel bytes are attached. The
 * wrapper gets style 0. isBoundingBox is not consulted, so both passes store the object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmapio.BitmapWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.PaletteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.DibBitsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ExtendedBitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.IntegerCollection;

/// <summary>
/// DibBitsRecord Renderer.
/// </summary>
public class WmfDibBitsRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified rendering object
    /// </summary>
    /// <param name="renderingObject">The object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfDibBitsRenderer don't render object  + renderingObject.GetType().Name;
    /// </exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        DibBitsRecord bitmap = ValueConverter.tryCast(renderingObject, DibBitsRecord.class);
        // Any other object type raises an ArgumentException naming this renderer and the object's
        // type, before any header is built.
        if (bitmap == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        DibRecord dibRecord = new DibRecord();
        ExtendedBitmapHeader extendedBitmapHeader = new ExtendedBitmapHeader();
        dibRecord.setHeader(extendedBitmapHeader);
        IntegerCollection rgbQuads = bitmap.getBitmap();
        // Only the low 8 bits of planes and bits-per-pixel are kept, so a value of 0x101 ends up
        // as 1.
        extendedBitmapHeader.setPlanes((short)(rgbQuads.getPlanes() & 0xff));
        extendedBitmapHeader.setWidth((int)rgbQuads.getWidth());
        extendedBitmapHeader.setHeight(rgbQuads.getHeight());
        dibRecord.getHeader().setBitCount(BitmapWriter.toBitCount(rgbQuads.getBitsPixel() & 0xff));

        // Resolution and colour count are set to 0 rather than taken from the source bitmap.
        extendedBitmapHeader.setXPelsPerMeter(0);
        extendedBitmapHeader.setYPelsPerMeter(0);
        extendedBitmapHeader.setColorsUsed(0);

        extendedBitmapHeader.setSize(40); // header size in bytes
        // The image size is the byte count of the record's bits, e.g. 1200 for a 1200-byte array,
        // and those same bytes become the DibRecord's pixel data.
        extendedBitmapHeader.setImageSize(bitmap.getBits().length);
        dibRecord.setBits(bitmap.getBits());

        PaletteObject colors = new PaletteObject();
        colors.setStyle(0);
        colors.setDib(dibRecord);

        // Storing under the object index makes the bitmap reachable from the device context by
        // that index.
        renderContext.getInputBuffer().getDeviceContext().setObject(bitmap.getObjectIndex(), colors);
    }
}
