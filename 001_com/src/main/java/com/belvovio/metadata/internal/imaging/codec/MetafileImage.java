/*
 * Wraps a parsed MetafileBase as an ImageCodec. A metafile can be loaded from a stream or a file,
 * or created empty in memory. It can then be measured, rasterised, re-encoded through an
 * ImageWriter, and replayed record by record onto a GraphicsContext. Most members hand off
 * directly to the wrapped metafile, and parse failures (RecordException) come back as
 * ArgumentException. Instances built by the width/height constructors are memory based and own a
 * backing stream that saveMemoryMetafile writes to. Two nested enumerators expose records through
 * DateValueFunction: one is single-use and the other can be reset.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.metadata.internal.common.graphics.core.internal.collections.DateValueFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.common.graphics.core.internal.drawing.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.common.graphics.core.internal.encoding.CodecInfo;
import com.belvovio.metadata.internal.common.graphics.core.internal.errors.RecordException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.BinaryRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileCore;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.core.system.io.FileStream;
import com.belvovio.metadata.internal.common.graphics.core.system.io.Stream;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends ImageCodec {
    /**
     * Assigned exactly once by every constructor; all metafile-level operations go through it.
     */
    private final MetafileBase metafile;
    /**
     * Set to true only by the width/height constructors. saveMemoryMetafile refuses to run unless
     * it is true.
     */
    boolean memoryBased = false;
    /**
     * Stays null unless the instance is memory based; saveMemoryMetafile writes to it.
     */
    private Stream backingStream;
    /**
     * Built on the first getRasterImage call and returned as-is on every call after that.
     */
    private RasterImage2 cachedGraphics = null;

    /**
     * Used only by deepClone. An instance made this way is not memory based and has no backing
     * stream.
     */
    private MetafileImage(MetafileBase metafile) {
        this.metafile = metafile;
    }

    /**
     * A null stream throws ArgumentException, and an empty stream throws ExternalException before
     * any parsing. A parse failure becomes ArgumentException that keeps the RecordException as its
     * cause.
     */
    public MetafileImage(Stream stream) {
        if (stream == null)
            throw new ArgumentException("stream");

        if (stream.getLength() == 0)
            throw new ExternalException("stream");
        try {
            metafile = MetafileBase.fromStream(stream.toInputStream());
        } catch (RecordException ex) {
            throw new ArgumentException(ex.getMessage(), ex);
        }
    }

    /**
     * Any failure while reading or parsing the file, of any Throwable type, becomes
     * ExternalException carrying the original as its cause.
     */
    public MetafileImage(String filename) {
        if (filename == null)
            throw new ArgumentException("filename");
        try {
            metafile = MetafileBase.fromFile(filename);
        } catch (Throwable ex) {
            throw new ExternalException(ex.getMessage(), ex);
        }
    }

    /**
     * Only isEMF true is handled: an empty Metafile of the given size is created. With false,
     * NotImplementedException is thrown. The named file becomes the target of saveMemoryMetafile.
     */
    public MetafileImage(int width, int height, boolean isEMF, String backingStreamName) {
        memoryBased = true;
        backingStream = new FileStream(backingStreamName, 2, 2);

        if (isEMF) {
            metafile = Metafile.createEmpty(width, height);
        } else
            throw new NotImplementedException();
    }

    /**
     * Same as the constructor above, but the caller supplies the backing stream. Nothing in this
     * class closes that stream.
     */
    public MetafileImage(int width, int height, boolean isEMF, Stream backingStream) {
        memoryBased = true;
        this.backingStream = backingStream;
        if (isEMF) {
            metafile = Metafile.createEmpty(width, height);
        } else
            throw new NotImplementedException();
    }

    @Override
    public RasterImage2 getRasterImage() {
        if (cachedGraphics == null) {
            ImageContext g = ImageContext.createDefault();
            // An isWmf() metafile is tagged as the raw format, and any other metafile as EMF.
            ImageFormat2 imgFormat = metafile.isWmf() ? ImageFormat2.getRaw() : ImageFormat2.getEmf();
            // For an isWmf() metafile, both resolutions come from its single getDpi(). Otherwise,
            // the separate horizontal and vertical DPI values are used.
            cachedGraphics = new RasterImage2((Image) metafile.getImage(), null, imgFormat, metafile.isWmf() ? ((Metafile) metafile).getDpi() : getHorizontalResolution(), metafile.isWmf() ? ((Metafile) metafile).getDpi() : getVerticalResolution(), g);
        }
        return cachedGraphics;
    }

    @Override
    public int getHeight() {
        return metafile.getHeight();
    }

    @Override
    public int getWidth() {
        return metafile.getWidth();
    }

    /**
     * The origin comes from the metafile's float left and top, and the size comes from the integer
     * width and height.
     */
    @Override
    public RectangleF2 getBounds(int[] skipFrames) {
        return new RectangleF2(metafile.getLeft(), metafile.getTop(), getWidth(), getHeight());
    }

    @Override
    public float getHorizontalResolution() {
        return metafile.getDpiX();
    }

    @Override
    public float getVerticalResolution() {
        return metafile.getDpiY();
    }

    @Override
    public SizeF2 getPhysicalDimension() {
        // This conversion is used only for a Metafile that reports isWmf() and either has no
        // records or no placeable header; every other case defers to the base class. Example: 960
        // px at 96 DPI is 10 inches, and 10 × 2540 gives 25400, which is 254 mm.
        if (metafile.isWmf() && metafile instanceof Metafile && (!((Metafile) metafile).hasRecords() || !((Metafile) metafile).hasPlaceableHeader())) {
            // pixels divided by the resolution, expressed in hundredths of a millimetre
            float fileDpi = 2540f;
            return new SizeF2(getWidth() / getHorizontalResolution() * fileDpi, getHeight() / getVerticalResolution() * fileDpi);
        } else {
            return super.getPhysicalDimension();
        }
    }

    /**
     * Builds a fresh descriptor on each call. It is a snapshot and does not track later changes
     * such as addRecord.
     */
    public MetafileDescriptor getMetafileData() {
        return new MetafileDescriptor(metafile);
    }

    /**
     * Parses the stream only to read its descriptor, without building a MetafileImage. A null
     * stream throws NullReferenceException. A parse failure becomes ArgumentException with the
     * message only and no cause.
     */
    public static MetafileDescriptor readMetafileData(Stream stream) {
        if (stream == null)
            throw new NullReferenceException();
        try {
            MetafileBase mb = MetafileBase.fromStream(stream.toInputStream());
            return new MetafileDescriptor(mb);
        } catch (RecordException ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /**
     * A null path throws ArgumentNullException. Both parse failures and a missing file become
     * ArgumentException carrying only the message.
     */
    public static MetafileDescriptor readMetafileDataFromFile(String path) {
        if (path == null)
            throw new ArgumentNullException();
        try {
            MetafileBase mb = MetafileBase.fromFile(path);
            return new MetafileDescriptor(mb);
        } catch (RecordException ex) {
            throw new ArgumentException(ex.getMessage());
        } catch (FileNotFoundException e) {
            throw new ArgumentException(e.getMessage());
        }
    }

    /**
     * The enumerator returned here wraps a single iterator and cannot be reset; use
     * recordEnumerator to get one that can.
     */
    public DateValueFunction<BinaryRecord> enumerateRecords(GraphicsContext g) {
        Iterator iter = metafile.enumerateRecords(g);
        return new IteratorEnumerator(iter);
    }

    public void playRecords(GraphicsContext g) {
        metafile.playRecords(g);
    }

    /**
     * The ordinal must equal the record's own type; a mismatch throws ArgumentException before the
     * record is played.
     */
    public void playRecordOfType(int recOrdinal, BinaryRecord record, GraphicsContext dc) {
        if (recOrdinal != record.getRecordType())
            throw new ArgumentException("wrong record type");
        metafile.playRecord(recOrdinal, record, dc);
    }

    public void playWithTransform(GraphicsContext g, AffineTransform transform) {
        try {
            metafile.playWithTransform(g, transform);
        } catch (RecordException ex) {
            throw new ArgumentException(ex.getMessage());
        }
    }

    /**
     * Clones the metafile itself. The copy starts with no cached raster, is not memory based, and
     * has no backing stream.
     */
    @Override
    public Object deepClone() {
        return new MetafileImage((MetafileBase) metafile.clone());
    }

    public static ImageCodec loadFromStream(Stream stream) {
        return new MetafileImage(stream);
    }

    @Override
    protected void save(ImageOutputStream imageStream, Stream stream, CodecInfo imgCodec, EncoderSettings opts) {
        if (imgCodec.getFormat().isIndexedFormat())
            throw new NotImplementedException();

        try {
            RenderedImage image = metafile.getImage();
            ImageWriter writer = imgCodec.getWriter();
            if (imgCodec.getFormat().equals(ImageFormat2.getGif()) || imgCodec.getFormat().equals(ImageFormat2.getTiff()) || imgCodec.getFormat().equals(ImageFormat2.getJpeg()) || imgCodec.getFormat().equals(ImageFormat2.getPng()))
                writer.setOutput(stream);
            else
                writer.setOutput(imageStream);

            writer.write(image);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    @Override
    public ImageFormat2 getRawFormat() {
        ImageFormat2 format = ImageFormat2.getRaw();
        if (metafile.isWmf()) {
            if (metafile instanceof Metafile && !((Metafile) metafile).hasPlaceableHeader())
                format = ImageFormat2.getEmf();
        } else
            format = ImageFormat2.getEmf();
        return new ImageFormat2(format.getGuid());
    }

    /**
     * Writes the metafile to the backing stream and flushes it, but leaves the stream open.
     * Calling this on an instance that is not memory based throws ArgumentException.
     */
    public void saveMemoryMetafile() {
        if (memoryBased) {
            if (metafile.isWmf()) {
                Metafile mf = (Metafile) metafile;
                try {
                    mf.saveTo(backingStream);
                    backingStream.flush();
                } catch (IOException e) {
                    throw new com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.IO.IOException(e.getMessage(), e);
                }
            } else {
                MetafileCore mf = (MetafileCore) metafile;
                try {
                    mf.saveTo(backingStream);
                    backingStream.flush();
                } catch (IOException e) {
                    // In this branch, the stream is flushed before the IOException is rethrown, so
                    // any data already written reaches the stream.
                    backingStream.flush();
                    throw new com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.IO.IOException(e.getMessage(), e);
                }
            }
        } else
            throw new ArgumentException("Unable to save memory metafile.");
    }

    @Override
    protected Image[] cloneFrames(Image[] sourceFrames) {
        if (sourceFrames == null)
            return null;

        Image[] newFrames = new Image[sourceFrames.length];
        for (int i = 0; i < newFrames.length; i++) {
            Image src = sourceFrames[i];
            BufferedImage bmp = (src instanceof BufferedImage) ? (BufferedImage) src : null;
            if (bmp == null)
                throw new ArgumentNullException("src",
                        StringHelper.format("Unsupported image type '{0}'",
                                new Object[]{src.toString()}));

            // copyData(null) allocates a new raster, so the clone does not share pixel storage
            // with the source frame.
            WritableRaster data = bmp.copyData(null);
            ColorModel cm = bmp.getColorModel();
            Image clone = new java.awt.image.BufferedImage(cm, data, bmp.isAlphaPremultiplied(), null);
            newFrames[i] = clone;
        }
        return newFrames;
    }

    @Override
    protected int getFrameCount() {
        return metafile.getFrameCount();
    }

    /**
     * Unlike enumerateRecords, this enumerator can be reset, because it asks the metafile for a
     * new record iterator each time.
     */
    public DateValueFunction<BinaryRecord> recordEnumerator() {
        return new RecordEnumerator(metafile);
    }

    public void addRecord(BinaryRecord record) {
        metafile.addRecord(record);
    }

    public MetafileBase getMetafile() {
        return metafile;
    }

    @Override
    public ColorTable getColorTable() {
        throw new ExternalException();
    }

    /**
     * Adapts a single iterator to DateValueFunction. hasNext() must be called before current(),
     * and every current() or next() call consumes a record, so read once per hasNext().
     */
    private static class IteratorEnumerator implements DateValueFunction {
        private final Iterator<BinaryRecord> iterator;
        private boolean started = false;

        public IteratorEnumerator(Iterator<BinaryRecord> iterator) {
            this.iterator = iterator;
        }

        /**
         * Calling this twice without hasNext() in between moves past a record. Once the iterator
         * is exhausted, it throws InvalidOperationException.
         */
        public BinaryRecord current() {
            if (!started)
                throw new InvalidOperationException("Enumeration has not started.");

            try {
                return iterator.next();
            } catch (NoSuchElementException e) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }


        @Override
        public boolean hasNext() {
            started = true;
            return iterator.hasNext();
        }

        @Override
        public void reset() {
            // The wrapped iterator cannot be rewound, so reset is refused.
            throw new NotSupportedException("reset");
        }

        @Override
        public void remove() {
            throw new NotSupportedException("");
        }

        @Override
        public Object next() {
            return current();
        }
    }

    /**
     * Enumerates records from the metafile's getRecords(). Reset swaps in a fresh iterator, so
     * enumeration can restart from the first record.
     */
    private static class RecordEnumerator implements DateValueFunction {

        private final MetafileBase metafile;
        private Iterator<BinaryRecord> iterator;
        private boolean started = false;

        public RecordEnumerator(MetafileBase metafile) {
            this.metafile = metafile;
            // Calling reset() here gives the enumerator an iterator before first use and leaves
            // started false.
            reset();
        }

        /**
         * Like IteratorEnumerator.current(), this advances the iterator on each call, so call it
         * once per hasNext().
         */
        public BinaryRecord current() {
            if (!started)
                throw new InvalidOperationException("Enumeration has not started.");

            try {
                return iterator.next();
            } catch (NoSuchElementException e) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public boolean hasNext() {
            started = true;
            return iterator.hasNext();
        }

        @Override
        public void reset() {
            iterator = metafile.getRecords();
            started = false;
        }


        @Override
        public void remove() {
            throw new NotSupportedException("");
        }

        @Override
        public Object next() {
            return current();
        }
    }
}
