/*
 * Writes a complete JPEG stream from a raster image: the start marker, resolution in EXIF or JFIF,
 * profile and marker segments chosen by color type, then the pixel data pushed through an encoder.
 * writeJpegImage builds a chain in which the image writes pixels into a converter or filter, which
 * feeds a TileWriter, which feeds the JpegEncoder that writes through the shared BigEndianWriter.
 * The context supplies resolution, color type and profile. For color type 3 it is also updated
 * with the profile stream and a default profile before the encoder and tile writer are built from
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IndexReplacingFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.JpegEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.AdobeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BigEndianWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.IccProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JfifHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.TileWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecodeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

class JpegEncodeHelper {

    /**
     * The image must be a JpegImage, because it is cast to one when the converter is chosen.
     */
    public static void writeJpegImage(RasterImage2 image, DataStream output, JfifHeader jfif, ExifDirectory exif, DecodeContext context) {
        BigEndianWriter writer = new BigEndianWriter(output);

        // The start-of-image marker goes first, and the segments and scan data below follow it in
        // the order they are written.
        JpegImage.writeSoi(writer);

        // Resolution is stored in one place only: in EXIF when a directory is given, otherwise in
        // the JFIF header, which is created if absent. This has to happen before either header is
        // written.
        if (context.getResolution() != null) {
            if (exif != null) {
                // Each axis becomes a whole-number rational over 1, e.g. 96.0 gives 96/1, with
                // resolution unit 2.
                exif.setXResolution(new Rational(TypeCast.doubleToUInt32(context.getResolution().getXResolution()), 1L));
                exif.setYResolution(new Rational(TypeCast.doubleToUInt32(context.getResolution().getYResolution()), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (jfif == null)
                    jfif = new JfifHeader();
                jfif.setXDensity(TypeCast.doubleToShort(context.getResolution().getXResolution()));
                jfif.setYDensity(TypeCast.doubleToShort(context.getResolution().getYResolution()));
            }
        }

        // A JFIF segment appears only when one was passed in or created for the resolution above.
        if (jfif != null)
            JfifHeader.write(jfif, writer);

        // Called even when exif is null, so whatever happens in that case is decided by writeExif.
        JpegImage.writeExif(writer, exif);

        // For color type 3 the profile comes from the context when one is set, else from
        // IccProfiles.loadSwopProfile. It is written as chunks before a marker with transform 2.
        if (context.getColorType() == 3) {
            DataStream profileStream = context.getProfile() != null ? context.getProfile().getStream() : IccProfiles.loadSwopProfile().getStream();
            IccProfile.writeChunks(profileStream, output);
            AdobeMarker adobe = new AdobeMarker();
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            adobe.setTransform((byte) 2);
            AdobeMarker.write(output, adobe);

            // Stores that same profile stream in the context and fills a missing default profile.
            // Both happen before the encoder and tile writer are constructed from this context.
            context.setStream(new ByteStream(profileStream));
            if (context.getDefaultProfile() == null)
                context.setDefaultProfile(IccProfiles.loadSrgbProfile());
        }

        // Color type 4 gets only the marker, with transform 0 and no profile chunks.
        if (context.getColorType() == 4) {
            AdobeMarker adobe = new AdobeMarker();
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            adobe.setTransform((byte) 0);
            AdobeMarker.write(output, adobe);
        }

        ImageHeader header = new ImageHeader();
        // One pixel format, derived from the color type, is shared by the header, encoder and tile
        // writer so they agree on the channel layout.
        PixelFormat2 pixelFormat = JpegImage.toColorType(context.getColorType());
        JpegEncoder encoder = new JpegEncoder(image.getSource().getBounds(), context, writer, pixelFormat);
        TileWriter tileWriter = new TileWriter(writer, context, image, pixelFormat, encoder);
        header.setPixelFormat(pixelFormat);
        ColorConverter converter = null;
        // The image's format checks are tried in order. The generic ColorConverter.create is used
        // only when neither packer case matches.
        if (RasterImageWriter.isCmykFormat((JpegImage) image)) {
            converter = new ArgbToBytesPacker(tileWriter, PixelFormat2.cmyk());
        } else if (RasterImageWriter.isCmykTransformFormat((JpegImage) image)) {
            converter = new ArgbToBytesPacker(tileWriter, PixelFormat2.ycck());
        } else {
            converter = ColorConverter.create(tileWriter, context);
        }


        // Indexed images write straight to the tile writer with palette, background and
        // transparency in the header, bypassing the converter. With color type 3 they take one of
        // the converter paths below instead.
        if (image.isIndexed() && context.getColorType() != 3) {
            header.setPalette((Palette)null);
            header.setPalette(image.getPalette());
            header.setBackground(image.getBackgroundColor());
            header.setTransparency(image.getTransparency());
            // Set to width times channel count, e.g. 640 pixels with 3 channels gives 1920.
            header.setBitsPerSample(image.getWidth() * header.getPixelFormat().getChannelCount());
            image.write(image.getSource().getBounds(), header, tileWriter);
        } else if (image.hasTransparency()) {
            // Transparent images are wrapped in an IndexReplacingFilter built from the image's
            // replacement and target indices, and that filter feeds the converter.
            IndexReplacingFilter filter = new IndexReplacingFilter(image.getReplacementIndex(), image.getTargetIndex(), converter);
            image.write(image.getSource().getBounds(), filter);
        } else {
            image.write(image.getSource().getBounds(), converter);
        }
        // Runs only after the image has written all of its pixel data.
        JpegImage.setColorModel(writer);
    }
}
