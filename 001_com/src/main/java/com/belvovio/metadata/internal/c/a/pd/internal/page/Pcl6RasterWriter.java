/*
 * Turns queued raster rows into PCL6 image bytes for a page, building on Pcl6RasterBase. configure
 * must run first: it binds the render context, derives resolution and placement from the page
 * state, which must be a Pcl6PageState, and empties the row queue. Rows enter through queueRow or
 * fillRows and build up in pendingRows with a running byte total. nextBytes and finish call
 * encodeRows, which first flushes the queue and then returns either the whole JPEG pixel buffer or
 * the base class encoding. With JPEG row encoding, data is gathered into pixelBuffer through
 * storeBytes instead of being encoded row by row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.ColorTable;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PaletteFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PixelLayout;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import com.belvovio.metadata.internal.pcl.document.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PositionTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RasterRow;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RowEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RowHeaderWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * PCL6 raster writer class
 */
public class Pcl6RasterWriter extends Pcl6RasterBase {
    /**
     * Null until configure runs; initEncoder, getBitsPerPixel and encodeRows all read it.
     */
    private PclRenderContext renderContext;
    /**
     * Used for the JPEG path, where getOutputRows reports it.
     */
    private int rowsWritten = 0;
    private boolean flushed = false;
    /**
     * Sum of getByteLength of every row queued since the last queue reset.
     */
    private int totalBytes;
    private LinkedList<RasterRow> pendingRows;

    public Pcl6RasterWriter(PageStateHolder pageState) {
        super(pageState);
    }

    /**
     * Configures the writer for the new raster.
     */
    public void configure(PclRenderContext renderContext) {
        // The context is stored before setRowStride so that the stride rounding for more than 8
        // bits per pixel already applies here.
        this.renderContext = renderContext;
        this.currentRow = 0;
        setRowStride(this.rowStride);

        // Each call multiplies the current resolution, so calling configure again compounds the
        // page size and scale factors. The cast requires the page state to be a Pcl6PageState.
        this.resolutionX = this.resolutionX * renderContext.getPageSize().getWidth() * ((Pcl6PageState) this.pageState).getScale();
        this.resolutionY = this.resolutionY * renderContext.getPageSize().getHeight() * ((Pcl6PageState) this.pageState).getScale();

        // For indexed pixels, a ColorTable palette takes its bit depth from the context depth.
        if (renderContext.getPixelLayout() == PixelLayout.INDEXED_BY_PIXEL) {
            Palette palette = renderContext.getPalette();
            if (palette != null && (palette instanceof ColorTable)) {
                ((ColorTable) palette).setBitDepth(renderContext.getDepth().getBits());
            }
        }

        setComponentCount(3);
        // The raster's placement is computed from the page state, the context and the page size
        // origin.
        this.location = PCLCalculator.computeLocation((Pcl6PageState) this.pageState, renderContext,
                renderContext.getPageSize().getOrigin().x, renderContext.getPageSize().getOrigin().y);
        this.location.y = this.location.y;
        // Any rows left from an earlier raster are dropped and the byte total returns to zero.
        resetRowQueue();
    }

    /**
     * Acts only when rows are JPEG-encoded. A first block whose length equals bytesPerRow *
     * totalRows is adopted as the buffer without copying, for example 5000 bytes when the rows are
     * 100 bytes each and there are 50 rows. Other blocks are copied at writeOffset, which this
     * method does not advance; flushRows advances it.
     */
    public void storeBytes(byte[] bytes, boolean firstBlock) {
        if (this.rowEncoding != RowEncoding.JPEG) {
            return;
        }

        if (this.documentEncoding != Encoding.JPEG) {
            this.documentEncoding = Encoding.JPEG;
        }

        // Clearing the row writer keeps the JPEG data out of the row-encoding path.
        this.rowWriter = null;

        if (firstBlock) {
            if (bytes.length == this.bytesPerRow * this.totalRows) {
                this.pixelBuffer = bytes;
                this.writeOffset = this.pixelBuffer.length;
                this.rowsWritten = this.totalRows;
                return;
            }
            // A smaller first block gets a new full-size zeroed buffer and is copied to its start.
            this.pixelBuffer = new byte[this.bytesPerRow * this.totalRows];
            this.writeOffset = 0;
            this.rowsWritten = 0;
        }

        System.arraycopy(bytes, 0, this.pixelBuffer, this.writeOffset, bytes.length);
    }

    /**
     * The count is capped at the rows not yet written: with 10 total rows, 8 written and 5
     * requested, 2 rows are zeroed and 2 * bytesPerRow is returned. The zeroed rows start at
     * writeOffset, and neither writeOffset nor rowsWritten moves.
     */
    protected int padRows(int rows) {
        int remainingRows = this.totalRows - this.rowsWritten;
        if (rows > remainingRows) {
            rows = remainingRows;
        }
        for (int index = 0; index < rows; index++) {
            Arrays.fill(this.pixelBuffer, this.writeOffset + this.bytesPerRow * index, this.writeOffset + this.bytesPerRow * (index + 1), (byte) 0);
        }
        return this.bytesPerRow * rows;
    }

    /**
     * Encoding has to happen before the encoding is reset to UNENCODED, because encodeRows picks
     * its branch from rowEncoding.
     */
    public byte[] finish(boolean last) {
        byte[] data = this.encodeRows(true, true);
        this.rowEncoding = RowEncoding.UNENCODED;
        this.outputRows = 0;
        return data;
    }

    @Override
    public byte[] nextBytes(boolean last) {
        return this.encodeRows(false, last);
    }

    /**
     * Pending rows are always flushed first, so queued rows are part of the returned bytes.
     */
    @Override
    public byte[] encodeRows(boolean open, boolean last) {
        this.flushRows(open);
        if (this.rowEncoding == RowEncoding.JPEG) {
            // In JPEG mode the buffer array itself is returned after the position is updated for
            // rotation and advanced to the next raster position.
            this.scratchRow = null;
            PositionTransformer.adjustForRotation(this);
            PositionTransformer.computeNextPosition(this);
            return this.pixelBuffer;
        }
        // The base encoder always gets false for its first argument, whatever the caller passed.
        byte[] bytes = super.encodeRows(false, last);
        // Direct three-component output has the first and third byte of each pixel swapped after
        // the base encoding.
        if (this.renderContext.getPixelLayout() == PixelLayout.DIRECT_BY_PIXEL && this.renderContext.getColorSpace().getComponentCount() == 3) {
            bytes = this.bgrToRgb(bytes);
        }
        return bytes;
    }

    /**
     * Requires configure to have run, since it reads the render context. The header width is
     * rowStride in pixels, and both resolutions are pixelSize.
     */
    @Override
    protected void initEncoder() {
        this.rasterHeader = new RasterHeader();
        this.rasterHeader.setHeight(this.totalRows);
        this.rasterHeader.setWidth(this.rowStride);
        this.rasterHeader.setResolutionX(this.pixelSize);
        this.rasterHeader.setResolutionY(this.pixelSize);

        // An indexed layout with a palette uses the context's palette. Otherwise, at 8 bits per
        // pixel or fewer, a grayscale palette is generated for a Gray color space or a palette
        // sampled over 0 to 255 per channel for any other color space. Deeper pixels get no
        // palette and a size of 0.
        if (this.renderContext.getPixelLayout() == PixelLayout.INDEXED_BY_PIXEL && this.renderContext.getPalette() != null) {
            Palette palette = this.renderContext.getPalette();
            this.rasterHeader.setPalette(palette);
            this.rasterHeader.setPaletteSize(this.rasterHeader.getPalette().getColors().length);
        } else if (getBitsPerPixel() <= 8) {
            ColorTable palette = null;
            if (this.renderContext.getColorSpace() == ColorSpaceType.Gray) {
                palette = PaletteFactory.createGrayPalette(getBitsPerPixel());
            } else {
                palette = PaletteFactory.createSampledPalette(getBitsPerPixel(), 0.0f, 255.0f, 0.0f, 255.0f, 0.0f, 255.0f);
            }
            if (palette != null) {
                this.rasterHeader.setPalette(palette);
                this.rasterHeader.setPaletteSize(palette.getColors().length);
            }
        } else {
            this.rasterHeader.setPalette((Palette) null);
            this.rasterHeader.setPaletteSize(0);
        }
        this.rasterHeader.setBitsPerPixel(getBitsPerPixel());
        this.rasterHeader.setPlaneCount(1);
        this.rasterHeader.build();
    }

    @Override
    protected PixelLayout getPixelEncoding() {
        return this.renderContext.getPixelLayout();
    }

    @Override
    public int getBitsPerPixel() {
        // For indexed layout the context depth is returned as the bit count.
        if (getPixelEncoding() == PixelLayout.INDEXED_BY_PIXEL) {
            return this.renderContext.getDepth().getBits();
        }
        // Direct layouts multiply depth by the component count, for example 8-bit RGB gives 8 * 3
        // = 24 bits.
        return this.renderContext.getDepth().getBits() * this.renderContext.getColorSpace().getComponentCount();
    }

    @Override
    public int getOutputRows() {
        if (this.rowEncoding == RowEncoding.JPEG) {
            return this.rowsWritten;
        }
        return super.getOutputRows();
    }

    /**
     * Returns 0 once the raster is finished; otherwise the count is capped at the remaining rows.
     * Every queued row shares the single zeroed scratchRow array, and the return value is
     * bytesPerRow * rows.
     */
    @Override
    public int fillRows(int rows) {
        if (isFinished()) {
            return 0;
        }

        int remainingRows = getRemainingRows();
        if (rows > remainingRows) {
            rows = remainingRows;
        }
        Arrays.fill(this.scratchRow, (byte) 0);
        for (int offset = 0; offset < rows; offset++) {
            queueRow(new RasterRow(this.scratchRow, 1, RowEncoding.UNENCODED, this.totalBytes));
        }
        return this.bytesPerRow * rows;
    }

    public boolean isFlushed() {
        return flushed;
    }

    public void setFlushed(boolean flushed) {
        this.flushed = flushed;
    }

    /**
     * Once a context is set and pixels exceed 8 bits, the stride is rounded down to a multiple of
     * 4, for example 1023 becomes 1020.
     */
    @Override
    public void setRowStride(int rowStride) {
        this.rowStride = rowStride;
        if (this.renderContext != null && getBitsPerPixel() > 8 && rowStride % 4 > 0) {
            this.rowStride = 4 * (rowStride / 4);
        }
    }

    private void resetRowQueue() {
        this.pendingRows = new LinkedList<>();
        this.totalBytes = 0;
    }

    /**
     * Rows are kept in arrival order; flushRows reads them and then empties the queue.
     */
    public void queueRow(RasterRow rasterRow) {
        this.pendingRows.add(rasterRow);
        this.totalBytes += rasterRow.getByteLength();
    }

    public int getTotalBytes() {
        return this.totalBytes;
    }

    /**
     * The stride becomes a pixel count: 300 bytes at 24 bits per pixel gives 2400 / 24 = 100, and
     * integer division drops a remainder, so 301 bytes also gives 100. For INDEXED_BY_PLANE the
     * divisor is 1, so the stride is in bits. The stride is assigned directly, without the
     * multiple-of-4 rounding that setRowStride applies.
     */
    public void setBytesPerRow(int bytesPerRow) {
        this.bytesPerRow = bytesPerRow;
        int divisor = 1;
        if (!getPixelEncoding().equals(PixelLayout.INDEXED_BY_PLANE)) {
            divisor = getBitsPerPixel();
        }
        this.rowStride = (this.bytesPerRow * 8) / divisor;
        recalculateLayout();
    }

    private void flushRows(boolean close) {
        // The JPEG path stores the head of the queue as a first block and then advances
        // writeOffset by the queued byte total and rowsWritten by whole rows, for example 2000
        // bytes at 100 per row adds 20.
        if (this.rowEncoding == RowEncoding.JPEG) {
            if (this.pendingRows.size() > 0) {
                storeBytes(this.pendingRows.pop().getBytes(), true);
                this.writeOffset += this.totalBytes;
                this.rowsWritten += this.totalBytes / this.bytesPerRow;
                return;
            }
            return;
        }
        LinkedList<RasterRow> encodedRows = new LinkedList<>();
        // The caller's writer is kept here because each row is temporarily written to its own
        // in-memory writer, and the original is put back at the end.
        LittleEndianBinaryWriter header = this.rowWriter;
        if (this.pendingRows.size() == 1) {
            RasterRow rasterRow = this.pendingRows.get(0);
            writeEncodingId(rasterRow.getEncoding().ordinal());
            // The row's length, height and data are captured in a fresh in-memory stream, and that
            // captured stream replaces the row's bytes.
            this.rowWriter = new LittleEndianBinaryWriter(new ByteArrayOutputStream());
            RowHeaderWriter.writeLength(rasterRow.getByteLength());
            RowHeaderWriter.writeHeight(rasterRow.getHeight());
            copyRowBytes(rasterRow.getBytes(), rasterRow.getBytes().length, true);
            rasterRow.setBytes(((ByteArrayOutputStream) this.rowWriter.getStream()).toByteArray());
            // push adds to the front, so encodedRows ends up in reverse order of pendingRows; both
            // write loops below rely on this.
            encodedRows.push(rasterRow);
            RowHeaderWriter.writeLength(0);
            RowHeaderWriter.writeHeight(4);
        } else {
            for (int index = 0; index < this.pendingRows.size(); index++) {
                RasterRow rasterRow2 = this.pendingRows.get(index);
                writeEncodingId(rasterRow2.getEncoding().ordinal());
                this.rowWriter = new LittleEndianBinaryWriter(new ByteArrayOutputStream());
                RowHeaderWriter.writeLength(rasterRow2.getByteLength());
                RowHeaderWriter.writeHeight(rasterRow2.getHeight());
                copyRowBytes(rasterRow2.getBytes(), rasterRow2.getBytes().length, true);
                rasterRow2.setBytes(((ByteArrayOutputStream) this.rowWriter.getStream()).toByteArray());
                encodedRows.push(rasterRow2);
                RowHeaderWriter.writeLength(0);
                RowHeaderWriter.writeHeight(4);
            }
        }
        this.rowWriter = header;
        int bytesWritten = 0;

        //if rows are not aligned to 32 bit boundary - align them

        int paddingBytes = 0;
        // Rows are padded up to a 4-byte boundary, for example 30 bytes per row gets 2 zero bytes,
        // so each row is written as 32 bytes.
        if (this.bytesPerRow % 4 > 0) {
            paddingBytes = 4 - (this.bytesPerRow % 4);
        }

        try {
            // Delta-row encoding or a close pops encodedRows from the front, so the last queued
            // row comes first. Within each row's data the sub-rows are written last to first, each
            // with zero padding. Any trailing bytes shorter than bytesPerRow are not written.
            if (this.rowEncoding == RowEncoding.PCL6_DELTA_ROW || close) {
                for (int i = 0; i < this.pendingRows.size(); i++) {
                    RasterRow rasterRow3 = encodedRows.pop();
                    byte[] bytes = rasterRow3.getBytes();
                    int rowCount = bytes.length / this.bytesPerRow;
                    // rows are written bottom-up
                    for (int j = rowCount - 1; j > -1; j--) {
                        byte[] paddedRow = new byte[this.bytesPerRow + paddingBytes];

                        //copy row bytes without padding for alignment

                        System.arraycopy(bytes, j * this.bytesPerRow, paddedRow, 0, this.bytesPerRow);

                        this.rowWriter.writeBytes(paddedRow, 0, paddedRow.length);
                    }

                    bytesWritten += bytes.length + (paddingBytes * rowCount);
                }
            } else {
                // Reading encodedRows from its end undoes the reversal, so rows go out in their
                // queued order, top to bottom and without padding.
                for (int i = this.pendingRows.size() - 1; i > -1; i--) {
                    byte[] bytes = encodedRows.get(i).getBytes();
                    int rowCount = bytes.length / this.bytesPerRow;
                    for (int j = 0; j < rowCount; j++) {
                        this.rowWriter.writeBytes(bytes, j * this.bytesPerRow, this.bytesPerRow);
                    }
                    bytesWritten += bytes.length;
                }
            }
        } catch (IOException e) {
            // I/O failures from the writer surface as an unchecked exception.
            throw new RuntimeException("Exception caught: ", e);
        }
        this.rowsWritten += this.totalBytes;
        // The queue and its byte total are cleared so the next batch starts empty.
        resetRowQueue();
    }

    @Override
    protected void setRenderScale(float renderScaleX, float renderScaleY) {
        this.renderScaleX = renderScaleX;
        this.renderScaleY = renderScaleY;
    }

    /**
     * When a context is set, its page size name is appended to the identifier; before configure
     * nothing changes.
     */
    @Override
    protected void advancePage() {
        if (this.renderContext != null) {
            this.pageIdentifier += this.renderContext.getPageSize().getName();
        }
    }

    /**
     * The first 54 bytes are copied as they are. After that, each group of 3 bytes has its outer
     * bytes swapped, so B, G, R becomes R, G, B.
     */
    private byte[] bgrToRgb(byte[] imageWithHeader) {
        byte[] resultImage = new byte[imageWithHeader.length];
        int headerLength = 54;
        System.arraycopy(imageWithHeader, 0, resultImage, 0, headerLength);
        for (int i = headerLength; i < imageWithHeader.length - 2; i += 3) {
            byte temp = imageWithHeader[i];
            resultImage[i] = imageWithHeader[i + 2];
            resultImage[i + 1] = imageWithHeader[i + 1];
            resultImage[i + 2] = temp;
        }
        return resultImage;
    }
}
