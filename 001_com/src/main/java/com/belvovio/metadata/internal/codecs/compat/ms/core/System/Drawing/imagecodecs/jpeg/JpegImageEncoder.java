/*
 * Adapts the decoder pipeline so that decoding renders into a given BufferedImage. The constructor
 * takes the SPI and options of an existing JpegDecoder. encodeScan wraps the pixel mapper in a
 * PixelDataForwarder and builds settings that carry the chosen pixel format. encodeImage passes
 * everything to a JpegEncodeTask that targets the stored image. JpegImageReader.read builds one of
 * these for each read and hands it to JpegImage.render.
 */
package com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.PixelFormat3;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.PixelSource;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.RawDataSettings2;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDecoder;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelMapper;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.core.interfaces.RawBlockCallback;
import com.belvovio.metadata.internal.codecs.compat.ms.core.System.Drawing.imagecodecs.jpeg.imaging.JpegEncodeTask;

import java.awt.image.BufferedImage;

class JpegImageEncoder extends JpegDecoder {
    private final PixelFormat3 converter;
    private final BufferedImage sourceImage;

    public JpegImageEncoder(JpegDecoder decoder, PixelFormat3 converter, BufferedImage sourceImage) {
        super(decoder.getSpi());
        // The options come from the source decoder, and encodeImage later passes them to the
        // JpegEncodeTask together with the SPI.
        setOptions(decoder.getOptions());
        this.converter = converter;
        this.sourceImage = sourceImage;
    }

    @Override
    public void encodeScan(PixelSource source, PixelMapper mapper) {
        RawBlockCallback raw = new PixelDataForwarder(mapper);
        RawDataSettings2 settings = new RawDataSettings2();
        settings.setPixelFormat(converter);
        encodeImage(source.getSource(), settings, raw);
    }

    @Override
    public void encodeImage(PixelSource source, RawDataSettings2 settings, RawBlockCallback callback) {
        new JpegEncodeTask(getSpi(), callback, settings, getOptions(), sourceImage).encode(source.getSource());
    }
}
