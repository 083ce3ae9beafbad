/*
 * Tries a fixed list of ImageDecoder implementations against the same input and returns the first
 * image one of them produces. The stream overload wraps the stream in a new BlockConverter with
 * default PixelOptions and goes through the same loop.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.imaging.ported.drawing.internal.codecs.ImageDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Image2;
import com.belvovio.metadata.internal.jpeg2.TiffExifReader;
import com.belvovio.metadata.internal.jpeg2.JpegParser;
import com.belvovio.metadata.internal.imaging.ported.drawing.internal.jpeg2.LayoutBase;
import com.belvovio.metadata.internal.jpeg2.MarkerSequenceReader;
import com.belvovio.metadata.internal.imaging.ported.drawing.system.io.Stream;

import java.util.ArrayList;
import java.util.List;

public class ImageFormatDecoder implements ImageDecoder {

    /**
     * Filled once in the static initializer and shared by every instance. Since the first non-null
     * result wins, the order of the adds decides which decoder handles input that several of them
     * accept.
     */
    private final static List<ImageDecoder> decoders = new ArrayList<>();

    static {
        decoders.add(new TiffExifReader());
        decoders.add(new JpegParser());
        decoders.add(new LayoutBase());
        decoders.add(new MarkerSequenceReader());
    }

    @Override
    public Image2 decode(BlockConverter blockConverter, PixelOptions pixelOptions) {
        // Each decoder is tried in turn and the first non-null result is returned; null comes back
        // only when no decoder produces an image.
        for (ImageDecoder decoder : decoders) {
            Image2 image = decoder.decode(blockConverter, pixelOptions);
            if (image != null) {
                return image;
            }
        }

        return null;
    }

    public Image2 decode(Stream stream) {
        // A new BlockConverter and a new default PixelOptions are built for each call, so no state
        // carries over between decodes.
        return decode(new BlockConverter(stream), new PixelOptions());
    }
}
