/*
 * Wraps a MetafileReader as an ImageBase. The constructors obtain the reader from a stream or a
 * file, or create a new memory or file metafile. initialize then passes the base class one
 * resolution frame built from the reader's rendered image. Size, bounds, resolution, drawing and
 * record operations are delegated to the reader, and a memory reader reports the Wmf format while
 * any other reports Emf. saveImage encodes the rendered raster through a codec. save writes the
 * metafile itself to the path or output stream that was given at construction.
 */
package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.GdiException;
import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.MetafileReader;
import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.MemoryMetafileReader;
import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.FileMetafileReader;
import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics2.PaintUnsupportedException;
import com.belvovio.metadata.internal.imaging.codec2.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ImageIOException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends ImageBase {

    /**
     * filePath is set only by the width/height constructor, and outputStream only by the bitmap
     * constructor. save checks them in that order.
     */
    private MetafileReader metafile;
    private String filePath;
    private Stream outputStream;

    /**
     * Used by deepClone; the clone gets fresh frame data from initialize, but no save target.
     */
    private MetafileImage(MetafileReader metafile) {
        this.metafile = metafile;
        initialize();
    }

    public MetafileImage(Stream stream) {
        // A null stream and a zero-length stream are both rejected before any reading takes place,
        // with different exception types.
        if (stream == null) throw new ArgumentException2("stream");
        if (stream.getLength() == 0) throw new GdiException("stream");

        try {
            this.metafile = MetafileReader.fromStream(stream.toInputStream());
            initialize();
        } catch (PaintUnsupportedException ex) {
            // Reader failures are rethrown as argument errors, and the original exception is kept
            // as the cause.
            throw new ArgumentException2(ex.getMessage(), ex);
        }
    }

    public MetafileImage(String filename) {
        if (filename == null) {
            throw new ArgumentException2("filename");
        }
        try {
            this.metafile = MetafileReader.fromFile(filename);
            this.initialize();
        } catch (PaintUnsupportedException ex) {
            throw new ArgumentException2(ex.getMessage(), ex);
        } catch (FileNotFoundException e) {
            // A missing file becomes a GdiException here, whereas loadMetafile(String) reports the
            // same case as an argument error.
            throw new GdiException(e.getMessage(), e);
        }
    }

    public MetafileImage(int x, int y, boolean isMemory, String filename) {
        this.filePath = filename;
        // Only in-memory creation is supported; the non-memory case throws after filePath has
        // already been assigned.
        if (isMemory) {
            this.metafile = MemoryMetafileReader.createMemory(x, y);
            this.initialize();
        } else {
            throw new NotSupportedException3();
        }
    }

    public MetafileImage(BitmapImage2 bitmap, boolean isMemory, Stream outputStream) {
        this.outputStream = outputStream;
        if (isMemory) {
            this.metafile = MemoryMetafileReader.createMemory(bitmap.getSupportedFormats());
            this.initialize();
        } else {
            // The file-backed branch does not call initialize, so this constructor passes no frame
            // to the base class.
            this.metafile = FileMetafileReader.createFile(bitmap.getSupportedFormats());
        }
    }

    @Override
    public int getHeight13() {
        return this.metafile.getHeight();
    }

    @Override
    public int getWidth13() {
        return this.metafile.getWidth();
    }

    @Override
    public RectangleF2 getBounds(Ref<Integer> units) {
        // The bounds use the reader's origin and its pixel size; for example, x 10, y 5, width 100
        // and height 50 give the rectangle (10, 5, 100, 50).
        return new RectangleF2(this.metafile.getX(), this.metafile.getY(), this.getWidth13(), this.getHeight13());
    }

    @Override
    public float getHorizontalResolution() {
        return this.metafile.getHorizontalResolution();
    }

    @Override
    public float getVerticalResolution() {
        return this.metafile.getVerticalResolution();
    }

    /**
     * Must run after metafile is assigned. It reads format and resolution from the reader and
     * replaces the base class data with a one-frame list.
     */
    private void initialize() {
        FrameDimension frameDimension = FrameDimension.getResolution();
        ImageFormat2 curImageFormat = (this.metafile.isMemory() ? ImageFormat2.getWmf() : ImageFormat2.getEmf());
        // A memory reader supplies a single DPI value for both axes. Otherwise the two resolutions
        // come from the reader through the overridden getters. The cast depends on isMemory being
        // true only for a MemoryMetafileReader.
        float dpi = (this.metafile.isMemory() ? ((MemoryMetafileReader) this.metafile).getDpi() : this.getHorizontalResolution());
        float verRes = (this.metafile.isMemory() ? ((MemoryMetafileReader) this.metafile).getDpi() : this.getVerticalResolution());
        ImageFrame frame = new ImageFrame((Image) this.metafile.getRenderedImage(), null, curImageFormat, dpi, verRes, frameDimension);
        super.setData(new FrameList(frame));
    }

    /**
     * Gets the Metafile of the current MetafileImage.
     *
     * @return The Metafile of the current MetafileImage.
     */
    public Metafile toMetafile() {
        return new Metafile(this.metafile);
    }

    /**
     * Loads a metafile from a stream.
     *
     * @param stream The stream.
     * @return The loaded metafile.
     */
    public static Metafile loadMetafile(Stream stream) {
        // Unlike the stream constructor, a null stream here raises ArgumentNullException2, and
        // reader errors are rethrown without their cause.
        if (stream == null) {
            throw new ArgumentNullException2();
        }
        try {
            MetafileReader metafile = MetafileReader.fromStream(stream.toInputStream());
            return new Metafile(metafile);
        } catch (PaintUnsupportedException ex) {
            throw new ArgumentException2(ex.getMessage());
        }
    }

    /**
     * Loads a metafile from a file.
     *
     * @param fileToDecode File name.
     * @return The loaded metafile.
     */
    public static Metafile loadMetafile(String fileToDecode) {
        if (fileToDecode == null) {
            throw new ArgumentNullException3();
        }
        try {
            MetafileReader metafile = MetafileReader.fromFile(fileToDecode);
            return new Metafile(metafile);
        } catch (PaintUnsupportedException ex) {
            throw new ArgumentException2(ex.getMessage());
        } catch (FileNotFoundException e) {
            throw new ArgumentException2(e.getMessage());
        }
    }

    public void draw(Graphics2D g2d) {
        this.metafile.draw(g2d);
    }

    public void play(Graphics2D graphicsObject) {
        this.metafile.play(graphicsObject);
    }

    public void addRecord(int recordType, MetafileRecord record, GraphicsContext graphicsContext) {
        // The record's own type must match the declared type before the record is passed to the
        // reader together with the context's Graphics2D.
        if (recordType != record.getType()) {
            throw new ArgumentException2("wrong record type");
        }
        this.metafile.addRecord(recordType, record, graphicsContext.getGraphics2D());
    }

    public void drawWithTransform(Graphics2D graphicsObject, AffineTransform transform) {
        try {
            this.metafile.drawWithTransform(graphicsObject, transform);
        } catch (PaintUnsupportedException ex) {
            throw new ArgumentException2(ex.getMessage());
        }
    }

    @Override
    public Object deepClone() {
        // The reader is cloned and wrapped again, so the copy has its own frame list and no file
        // path or output stream; save on it therefore throws.
        return new MetafileImage((MetafileReader) this.metafile.clone());
    }

    @Override
    protected void saveImage(ImageOutputStream outputStream, ImageCodec codecInfo,
                             EncoderParams encoderParams, Stream stream) {
        // Metafile targets are refused because this path can only encode the rendered raster
        // through an ImageWriter.
        if (codecInfo.getFormat().isMetafile()) {
            throw new NotSupportedException3();
        }

        try {
            RenderedImage image = this.metafile.getRenderedImage();
            ImageWriter writer = codecInfo.getWriter();


            // Gif, Tiff, Jpeg and Png are written to the Stream argument, and every other format
            // is written to the ImageOutputStream.
            if (codecInfo.getFormat().equals(ImageFormat2.getGif())
                    || codecInfo.getFormat().equals(ImageFormat2.getTiff()) ||
                    codecInfo.getFormat().equals(ImageFormat2.getJpeg()) ||
                    codecInfo.getFormat().equals(ImageFormat2.getPng()))
                writer.setOutput(stream);
            else
                writer.setOutput(outputStream);

            writer.write(image);

        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        }
    }

    @Override
    public ImageFormat2 getFormat() {
        // Uses the same rule as initialize: a memory reader means Wmf, anything else means Emf.
        if (this.metafile.isMemory()) {
            return ImageFormat2.getWmf();
        } else {
            return ImageFormat2.getEmf();
        }
    }

    /**
     * Saves the current image
     */
    public void save() {
        // A file path takes precedence over an output stream. IOExceptions from path saves are
        // wrapped as ImageIOException, and having neither target is an error.
        if (this.filePath != null) {
            if (this.metafile.isMemory()) {
                MemoryMetafileReader memoryMetafileReader = (MemoryMetafileReader) this.metafile;
                try {
                    memoryMetafileReader.save(this.filePath);
                } catch (IOException e) {
                    throw new ImageIOException(e.getMessage(), e);
                }
            } else {
                FileMetafileReader fileMetafileReader = (FileMetafileReader) this.metafile;
                try {
                    fileMetafileReader.save(this.filePath);
                } catch (IOException e) {
                    throw new ImageIOException(e.getMessage(), e);
                }
            }
        } else if (this.outputStream != null) {
            if (this.metafile.isMemory()) {
                MemoryMetafileReader memoryMetafileReader = (MemoryMetafileReader) this.metafile;
                memoryMetafileReader.save(this.outputStream);
            } else {
                FileMetafileReader fileMetafileReader = (FileMetafileReader) this.metafile;
                fileMetafileReader.save(this.outputStream);
            }
        } else {
            throw new ArgumentException2("Unable to save memory metafile.");
        }
    }

    @Override
    protected java.awt.Image[] convertFrames(java.awt.Image[] images) {
        // A null array is returned as null. Every element must be a BufferedImage; any other type
        // throws, and its toString appears in the message.
        if (images == null)
            return null;

        java.awt.Image[] cloned = new java.awt.Image[images.length];
        for (int framesIndex = 0; framesIndex < cloned.length; framesIndex++) {

            java.awt.Image src = images[framesIndex];
            BufferedImage img = src instanceof BufferedImage ? (BufferedImage) src : null;
            if (img == null)
                throw new ArgumentNullException3("src", StringHelper.format("Unsupported image type '{0}'", new Object[]{src.toString()}));

            // copyData(null) allocates a new raster, so each returned frame owns its pixels, while
            // the color model and alpha-premultiplied flag are kept.
            cloned[framesIndex] = new BufferedImage(img.getColorModel(), img.copyData(null),
                    img.isAlphaPremultiplied(), null);
        }
        return cloned;
    }

    @Override
    protected int getPixelFormatId() {
        // The current frame's image is cast to BufferedImage, and its bit depth and image type are
        // mapped to a pixel-format id by toPixelFormat.
        int bpp = ((BufferedImage) this.getCurrentFrame().getBufferedImage()).getColorModel().getPixelSize();
        int format = ImageBase.toPixelFormat(((BufferedImage) this.getCurrentFrame().getBufferedImage()).getType(), bpp);
        if (format == 0 && this.getFormat().equals(ImageFormat2.getPng()))
            format = 2498570;
        return format;
    }

    public EnumerableSource<MetafileRecord> enumerateRecords() {
        // Each call returns a new enumerator, which walks the reader's records by index.
        return new RecordEnumerator(this.metafile);
    }

    public void addRecord(MetafileRecord record) {
        this.metafile.addRecord(record);
    }

    public MetafileReader getMetafileReader() {
        return this.metafile;
    }

    /**
     * A cursor over record indices startIndex through lastIndex. hasNext moves the cursor forward
     * and reports whether a record is there, and next returns the record under the cursor without
     * moving it.
     */
    private static class RecordEnumerator implements EnumerableSource {
        private int startIndex = 0;
        private int currentIndex;
        private int lastIndex;
        private boolean ended;

        private MetafileReader metafile;

        public RecordEnumerator(MetafileReader metafile) {
            this.metafile = metafile;
            // The record count is read once, so records added after construction are not visited.
            // For a count of 2, lastIndex is 1.
            this.lastIndex = this.startIndex + metafile.getRecordCount() - 1;
            this.reset();
        }

        /**
         * Calling current before the first hasNext, or after hasNext has returned false, throws
         * instead of reading an index out of range.
         */
        private void checkState() {
            if (this.currentIndex < this.startIndex) {
                throw new InvalidOperationException2("Enumeration has not started.");
            }

            if (this.ended) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        private void advance() {
            this.currentIndex++;
            // Example with a count of 2: the cursor moves from -1 to 0 and then to 1, and on the
            // third call it reaches 2, which sets ended.
            this.ended = this.currentIndex > this.lastIndex;
        }

        public MetafileRecord current() {
            this.checkState();
            return this.metafile.getRecord(this.currentIndex);
        }

        @Override
        public boolean hasNext() {
            // Once ended, the cursor no longer moves, and only reset can restart the enumeration.
            if (this.ended) {
                return false;
            }

            this.advance();
            return !this.ended;
        }

        @Override
        public void reset() {
            this.currentIndex = this.startIndex - 1;
            // With no records lastIndex is -1, so ended is already true and the first hasNext
            // returns false.
            this.ended = this.startIndex > this.lastIndex;
        }

        @Override
        public void remove() {
            throw new NotSupportedException2("");
        }

        @Override
        public Object next() {
            // Returns the record at the cursor without advancing, so each hasNext must come before
            // next.
            return this.current();
        }
    }
}
