/*
 * Wraps a loaded metafile RenderState as an ImageBase. Size, bounds, resolution and format id are
 * read straight from the source, while rendering, record writing, transforms and added records are
 * passed on to it. getImageFrame turns the source into a raster ImageFrame on first use and caches
 * it. saveData writes that raster through an ImageWriter chosen by the options, whereas
 * saveMetafile writes the metafile itself to the output stream and only once metafileReady is set.
 * Records are walked through RecordEnumerator, which needs hasNext called before the first next.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.raster;

import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.Enumerator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.BitOrFunction;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.errors.MetafileException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafile.EnhancedMetafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafile.RenderState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafile.Renderable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafile.WindowsMetafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Image backed by a metafile.
 */
public final class PsdImage extends ImageBase {

    private final RenderState source;
    private ImageFrame frame;

    /**
     * Package-visible flag that gates saveMetafile. It starts false and no method here sets it, so
     * saving needs code in the package to set it first.
     */
    boolean metafileReady = false;
    private Stream2 output;

    /**
     * Instantiates a new instance of class Image from the stream.
     *
     * @param stream Stream.
     */
    public PsdImage(Stream2 stream) {
        super();
        this.frame = null;
        // A null stream is reported as an invalid parameter, while an empty stream raises
        // ExternalException before any parsing is tried.
        if (stream == null) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2("stream");
        }
        if (stream.getLength() == 0) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.Runtime.InteropServices.ExternalException("stream");
        }
        try {
            // Parse failures surface as MetafileException and are rethrown as
            // InvalidParameterException2 with the original kept as the cause, so source is always
            // assigned when construction succeeds.
            source = RenderState.load(stream.toInputStream());
        } catch (MetafileException ex) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2(ex.getMessage(), ex);
        }
    }

    /**
     * Used by deepClone. The cloned source starts with no cached frame, so the copy builds its own
     * raster on demand.
     */
    private PsdImage(RenderState source) {
        super();
        this.source = source;
        this.frame = null;
    }

    /**
     * Frame stored image as ImageFrame.
     */
    @Override
    public ImageFrame getImageFrame() {
        // The frame is built once and kept for the life of this object; later addRecord or
        // applyTransform calls do not rebuild it.
        if (frame == null) {
            Atan2Function pal = Atan2Function.createDefault();
            // Windows metafiles get the default format and their single resolution for both axes.
            // Any other source gets the fallback format and the source's separate horizontal and
            // vertical resolutions.
            LayoutOptions pf = (source.isWindowsMetafile() ? LayoutOptions.getDefaultFormat() : LayoutOptions.getFallbackFormat());
            frame = new ImageFrame(
                    (Image) source.toImage(),
                    null,
                    pf,
                    (source.isWindowsMetafile() ? ((WindowsMetafile) source).getResolution() : (getHorizontalResolution())),
                    (source.isWindowsMetafile() ? ((WindowsMetafile) source).getResolution() : (getVerticalResolution())),
                    pal);
        }
        return frame;
    }

    /**
     * @return Returns height in pixels of the image.
     */
    @Override
    public int getHeight() {
        return source.getHeight();
    }

    /**
     * @return Returns width in pixels of the image.
     */
    @Override
    public int getWidth() {
        return source.getWidth();
    }

    @Override
    public BitOrFunction getBounds(int[] points) {
        // Bounds start at the source's left and top offsets rather than at zero.
        return new BitOrFunction(source.getLeft(), source.getTop(), getWidth(), getHeight());
    }

    /**
     * @return An float value representing the horizontal resolution, in dots per inch, of the image.
     */
    @Override
    public float getHorizontalResolution() {
        return source.getHorizontalResolution();
    }

    /**
     * @return An float value representing the vertical resolution, in dots per inch, of the image.
     */
    @Override
    public float getVerticalResolution() {
        return source.getVerticalResolution();
    }

    /**
     * @param context {@link GraphicsContext} instance.
     */
    public Enumerator<Renderable> getRecords(GraphicsContext context) {
        return new RecordEnumerator(source.getRecords(context));
    }

    /**
     * @param context {@link GraphicsContext} instance.
     */
    public void writeTo(GraphicsContext context) {
        source.writeTo(context);
    }

    /**
     * @param offset  Type of the record.
     * @param context {@link GraphicsContext} instance.
     */
    public void writeRecord(int offset, Renderable record, GraphicsContext context) {
        // The caller's type code must match the record's own getType value, otherwise nothing is
        // written.
        if (offset != record.getType()) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2("wrong record type");
        }
        source.writeRecord(offset, record, context);
    }

    /**
     * Specifies a transformation to be performed on this Metafile.
     *
     * @param context {@link GraphicsContext} instance.
     * @param matrix  Transformation matrix
     */
    public void applyTransform(GraphicsContext context, AffineTransform matrix) {
        try {
            source.applyTransform(context, matrix);
        } catch (MetafileException ex) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2(ex.getMessage());
        }
    }

    @Override
    public Object deepClone() {
        // Clones the RenderState and wraps it with the private constructor, so the cached frame,
        // metafileReady and output are not carried over.
        return new PsdImage((RenderState) source.clone());
    }

    @Override
    protected void saveData(ImageOutputStream to, Stream2 stream,
                            ImageOptions imgOptions,
                            DateValueFunction rect) {
        // Unsupported formats are rejected before the source is rendered.
        if (imgOptions.getFormat().isUnsupported()) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedPixelFormatException();
        }
        try {
            RenderedImage image = source.toImage();
            ImageWriter writer = imgOptions.getWriter();
            // Raw, native, stream and direct formats send the writer to the Stream2 argument;
            // every other format writes to the ImageOutputStream.
            if (imgOptions.getFormat().equals(LayoutOptions.getRawFormat())
                    || imgOptions.getFormat().equals(LayoutOptions.getNativeFormat())
                    || imgOptions.getFormat().equals(LayoutOptions.getStreamFormat())
                    || imgOptions.getFormat().equals(LayoutOptions.getDirectFormat())) {
                writer.setOutput(stream);
            } else {
                writer.setOutput(to);
            }
            writer.write(image);
        } catch (IOException ex) {
            // An IOException inside the try is rethrown as PsdIOException with the original as its
            // cause.
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.PsdIOException(ex.getMessage(), ex);
        }
    }

    @Override
    public LayoutOptions getPixelFormat() {
        // Starts from the default format and switches to the fallback when the source is not a
        // Windows metafile, or is a WindowsMetafile without transparency. The answer is returned
        // as a new LayoutOptions built from the chosen value.
        LayoutOptions result = LayoutOptions.getDefaultFormat();
        if (source.isWindowsMetafile()) {
            if (source instanceof WindowsMetafile) {
                if (!((WindowsMetafile) source).hasTransparency()) {
                    result = LayoutOptions.getFallbackFormat();
                }
            }
        } else {
            result = LayoutOptions.getFallbackFormat();
        }
        return new LayoutOptions(result.getValue());
    }

    @Override
    public ImageAttributes getImageAttributes() {
        // Always throws ExternalException; this image exposes no image attributes.
        throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.Runtime.InteropServices.ExternalException();
    }

    /**
     * Save metafile to output.
     */
    public void saveMetafile() {
        // Without metafileReady the call throws before touching output.
        if (metafileReady) {
            if (source.isWindowsMetafile()) {
                WindowsMetafile meta = (WindowsMetafile) source;
                try {
                    meta.save(output);
                    output.flush();
                } catch (IOException ex) {
                    throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.PsdIOException(ex.getMessage(), ex);
                }
            } else {
                // Non-Windows sources are cast to EnhancedMetafile. On an IOException this branch
                // flushes output before rethrowing, which the Windows branch does not.
                EnhancedMetafile meta = (EnhancedMetafile) source;
                try {
                    meta.save(output);
                    output.flush();
                } catch (IOException ex) {
                    output.flush();
                    throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.PsdIOException(ex.getMessage(), ex);
                }
            }
        } else {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2("Unable to save memory metafile.");
        }
    }

    @Override
    protected int getFormatId() {
        return source.getFormatId();
    }

    /**
     * Adds a record
     *
     * @param record IRenderable instance.
     */
    public void addRecord(Renderable record) {
        source.addRecord(record);
    }

    public RenderState getSource() {
        return source;
    }

    /**
     * Adapts the source's record iterator. started blocks nextRecord until hasNext has been called
     * once, after which next may be called repeatedly.
     */
    private static class RecordEnumerator implements Enumerator {

        private final Iterator<Renderable> records;
        private boolean started = false;

        public RecordEnumerator(Iterator<Renderable> records) {
            this.records = records;
        }

        public Renderable nextRecord() {
            if (started) {
                try {
                    return records.next();
                } catch (NoSuchElementException ex) {
                    throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.PsdNullException("Enumeration has already ended");
                }
            } else {
                throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.PsdNullException("Enumeration has not started.");
            }
        }

        @Override
        public boolean hasNext() {
            started = true;
            return records.hasNext();
        }

        @Override
        public void remove() {
            // Removal is never allowed.
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ReservedValueException("");
        }

        @Override
        public Object next() {
            return nextRecord();
        }
    }
}
