/*
 * Collects interleaved 8- or 12-bit samples into the per-channel band buffer of a JpegPsdWriter,
 * and hands each full band to processRows. processRows pads the band out to whole 8×8 blocks, then
 * runs finishPass to encode it. Progress is kept across decode calls in pixelsDone, bufferOffset
 * and rowsDone. scanDone stops further work once every sample is in. passMode moves from 2 through
 * 0 to 1: pass 2 only caches coefficients through encodeNextBand, later passes rebuild the
 * coefficient table from that cache, and pass 1 writes the table entries and frame header to the
 * stream before its blocks. When one whole-image decode call yields fewer than two bands, decode
 * runs the remaining passes itself with fresh writers built from the first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.ClipMode;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.PsdImageOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.optimization.ComponentData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.JpegPsdWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg4.BlockInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.FrameHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg4.ImageStream;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

public class JpegScanDecoder implements ClipMode
{
    private final ImageStream stream;

    private final PixelFormat imageInfo;

    private PsdImageOptions2 options;

    /**
     * Owns the channel band buffer and frame. During the extra passes in decode it is replaced by
     * a new writer for each pass and set to null once that writer is closed.
     */
    private JpegPsdWriter decoderState;

    /**
     * Running sample count across decode calls; it equals width times height once the whole image
     * has arrived.
     */
    private int pixelsDone;
    /**
     * Absolute sample index held by slot 0 of the channel buffer. It grows by one band per flush,
     * so offsets computed from image rows stay inside a buffer that holds only one band.
     */
    private int bufferOffset = 0;
    private int rowsDone = 0;
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Set once the whole image is in; processRows then does nothing until decode clears it for an
     * extra pass.
     */
    private boolean scanDone = false;
    /**
     * Makes the coefficient table be rebuilt only once per pass; decode resets it before each
     * extra pass.
     */
    private boolean resolutionWritten = false;
    /**
     * Table entries and the frame header are written at most once per instance; nothing resets
     * this.
     */
    private boolean extraWritten = false;

    /**
     * 2 caches coefficients, while 0 and 1 encode blocks; advancePass moves between them.
     */
    private int passMode;

    /**
     * Filled by encodeNextBand during pass 2 and read in finishPass to refill the coefficient
     * table.
     */
    private ComponentData cachedCoefficients;

    public JpegScanDecoder(
            ImageStream stream,
            PsdImageOptions2 options,
            Rectangle2 bounds,
            PixelFormat imageInfo,
            JpegPsdWriter decoderState,
            int passMode,
            ComponentData cachedCoefficients)
    {
        this.stream = stream;
        this.options = options;
        this.imageInfo = imageInfo;
        this.pixelsDone = 0;
        // The field keeps its own Rectangle2, filled through copyTo, rather than the caller's
        // instance.
        bounds.copyTo(this.bounds);
        this.passMode = passMode;
        this.cachedCoefficients = cachedCoefficients;

        if (this.options == null)
        {
            this.options = new PsdImageOptions2();
        }

        this.decoderState = decoderState;
    }

    public ComponentData getCachedCoefficients()
    {
        return this.cachedCoefficients != null ? this.cachedCoefficients.deepCopy() : null;
    }

    public int getPassMode()
    {
        return this.passMode;
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] data, ChangeSource colorMode, ChangeSource imageResources)
    {
        int pixelsTotal = this.bounds.getWidth() * this.bounds.getHeight();
        // Samples per band: width × band height × 8 lines. For example, width 100 and band height
        // 2 give 1600.
        int pixelsCount = this.bounds.getWidth() * this.decoderState.getBandHeight() * 8;

        // Row stride of the channel buffer: a whole number of 8-wide blocks, so it is at least the
        // image width.
        int bytesPerScan = this.decoderState.getFrame().getBlockColumns() * 8;

        int dataIndex = 0;
        // Offsets are absolute from the image top. For example, top 16 with stride 80 starts at
        // 1280, before bufferOffset is subtracted.
        int pixelsOffset = bounds.getTop() * bytesPerScan;

        short[][] componentData = this.decoderState.getChannelData();
        int[] depths = this.imageInfo.getChannelBits();
        int components = this.imageInfo.getChannelsCount();

        int tmp = 0;

        CancellationToken token = Cancellation.getCurrent();

        // Kept in a local and written back to the field before each processRows, so that
        // processRows sees the current count.
        int pixels = this.pixelsDone;

        int top = bounds.getTop();
        int bottom = bounds.getBottom();
        int right = bounds.getRight();
        int left = bounds.getLeft();

        for (int y = top; y < bottom; y++)
        {
            // Cancellation is polled only on every 100th row, to keep the check cheap.
            if (y % 100 == 0 && token.isCancellationRequested())
            {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int x = left; x < right; x++)
            {
                int offset = pixelsOffset + x - this.bufferOffset;

                for (int i = 0; i < components; i++)
                {
                    if (depths[i] == 8)
                    {
                        componentData[i][offset] = (short) (data[dataIndex++] & 0xff);
                    }
                    else if (depths[i] == 12)
                    {
                        // A 12-bit channel still receives one byte per sample, scaled by 16 into
                        // the 12-bit range: 255 becomes 4080.
                        componentData[i][offset] = (short) ((data[dataIndex++] & 0xff) << 4);
                    }
                    else
                    {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }

                pixels++;

                // Flushes when a band is full or the last sample arrives; tmp counts the flushed
                // bands.
                if (pixels % pixelsCount == 0 || pixels == pixelsTotal)
                {
                    this.pixelsDone = pixels;
                    this.processRows(true);
                    tmp++;

                    // Shifts the buffer window by one band: block columns × band height × 64
                    // samples, which is band height × 8 lines of stride.
                    this.bufferOffset += this.decoderState.getFrame().getBlockColumns()
                            * this.decoderState.getBandHeight()
                            * 64;
                }
            }

            pixelsOffset += bytesPerScan;
        }

        this.pixelsDone = pixels;

        // Extra passes run here only if this call covered the whole image. For example, pass 2
        // with high precision goes to 0, then 1, then stops, which gives two more passes.
        if (tmp < 2 && Rectangle2.isEqual(bounds, this.bounds))
        {
            GenericList scans = null;
            boolean needMoreScans = this.advancePass();
            if (this.passMode == 1)
            {
                // Pass 1 needs the scan data of the current writer, which must be gathered before
                // the next writer is built.
                scans = this.decoderState.collectScanData();
            }

            PsdImageOptions2 saveOptions = this.decoderState.getSaveOptions();
            ImageStream tickets = this.decoderState.getFrame().getSink().getStream();
            JpegPsdWriter oldDecoder = this.decoderState;
            // Cleared so that the finally block closes only writers made in the loop; the first
            // writer is disposed after the loop.
            this.decoderState = null;
            int bwPixels = bounds.getWidth() * bounds.getHeight();

            while (needMoreScans)
            {
                this.pixelsDone = 0;
                this.bufferOffset = 0;
                this.rowsDone = 0;
                this.resolutionWritten = false;

                this.decoderState = new JpegPsdWriter(oldDecoder, saveOptions, tickets, scans, this.passMode);

                try
                {
                    // Marks every sample as present, so one processRows call ends the scan without
                    // copying data.
                    this.pixelsDone = bwPixels;
                    this.scanDone = false;
                    this.processRows(false);

                    this.bufferOffset = this.decoderState.getFrame().getBlockColumns() * this.decoderState.getBandHeight() * 64;

                    needMoreScans = this.advancePass();

                    if (needMoreScans && this.passMode == 1)
                    {
                        scans = this.decoderState.collectScanData();
                    }
                }
                finally
                {
                    // Each extra-pass writer is closed even if encoding throws.
                    JpegPsdWriter writer = this.decoderState;
                    writer.close();

                    this.decoderState = null;
                }
            }

            oldDecoder.dispose();
        }
    }

    // Moves to the next pass; returns false when no further pass is needed.
    private boolean advancePass()
    {
        // Pass 2 moves to 0 when the save options need high precision, otherwise straight to 1.
        // Pass 0 moves to 1.
        if (this.passMode == 2)
        {
            this.passMode = JpegPsdWriter.usesHighPrecision(this.decoderState.getSaveOptions()) ? 0 : 1;
        }
        else if (this.passMode == 0)
        {
            this.passMode = 1;
        }
        else
        {
            // Reached when passMode is 1, which returns false, or any other value, which is left
            // unchanged and returns true.
            return this.passMode != 1;
        }

        return true;
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] data, ChangeSource colorMode, ChangeSource imageResources, LoadOptions2 loadOptions)
    {
        // Decoding with LoadOptions2 is not supported by this class.
        throw new UnsupportedFeatureException();
    }

    public final void processRows(boolean copyData)
    {
        if (!this.scanDone)
        {
            int num1 = this.bounds.getHeight();
            int i;
            // For the last, shorter band, i takes the remaining row count instead of the band
            // height.
            if (this.rowsDone + this.decoderState.getBandHeight() * 8 > num1)
            {
                i = num1 - this.rowsDone;
            }
            else
            {
                i = this.decoderState.getBandHeight();
            }

            if (copyData)
            {
                int lineEnd = MathUtil.min(this.bounds.getHeight(), this.rowsDone + i * 8);
                int rowsStart = this.rowsDone;
                int scanWidth = this.decoderState.getFrame().getBlockColumns() * 8;
                // dest starts at the first column past the right edge of the band's first row; src
                // starts at the last image column of that row.
                int dest = rowsStart * scanWidth - this.bufferOffset + this.bounds.getRight();
                int src = rowsStart * scanWidth + this.bounds.getRight() - 1 - this.bufferOffset;
                int numChannels = this.imageInfo.getChannelsCount();
                short[][] databuff = this.decoderState.getChannelData();

                // Repeat the last pixel of each row up to the block boundary
                for (int y = rowsStart; y < lineEnd; y++)
                {
                    // Repeats the edge sample across the padding. For example, right 13 with
                    // stride 16 fills columns 13 to 15 from column 12.
                    for (int x = this.bounds.getRight(); x < scanWidth; x++)
                    {
                        for (int c = 0; c < numChannels; c++)
                        {
                            databuff[c][dest] = databuff[c][src];
                        }

                        dest++;
                    }

                    dest += this.bounds.getRight();
                    src += scanWidth;
                }
                this.rowsDone = this.rowsDone + MathUtil.min(this.bounds.getHeight(), i * 8);

                // Only after the last sample: rows below the image are filled up to whole block
                // rows.
                if (this.pixelsDone == this.bounds.getWidth() * this.bounds.getHeight())
                {
                    // Copy bottom rows to block boundary
                    src = ((this.bounds.getBottom() - 1) * 8 * this.decoderState.getFrame().getBlockColumns()) - this.bufferOffset;
                    int imageRight = 8 * this.decoderState.getFrame().getBlockColumns();
                    dest = this.bounds.getBottom() * imageRight - this.bufferOffset;

                    int block_height = this.decoderState.getFrame().getBlockRows() * 8;

                    short[][] data2d = this.decoderState.getChannelData();

                    // src never moves, so every padding row copies the last image row. For
                    // example, bottom 13 with 2 block rows fills rows 13 to 15 from row 12.
                    for (int y = this.bounds.getBottom(); y < block_height; y++)
                    {
                        int component_count = imageInfo.getChannelsCount();
                        for (int c = 0; c < component_count; c++)
                        {
                            System.arraycopy(data2d[c], src, data2d[c], dest, imageRight);
                        }

                        dest += imageRight;
                    }
                }

            }
            else
            {
                this.rowsDone = this.rowsDone + MathUtil.min(this.bounds.getHeight(), i * 8);
            }

            // Encoding happens after padding, so finishPass always sees complete blocks.
            this.finishPass();
            this.scanDone = this.pixelsDone == this.bounds.getWidth() * this.bounds.getHeight();
        }
    }

    private void finishPass()
    {
        // In pass 2 each band only refreshes the coefficient cache; the block encoding at the end
        // is skipped for this pass.
        if (this.passMode == 2 && this.decoderState.getFrame().getScanInfo().getSpectralSelection() != null)
        {
            this.cachedCoefficients = this.decoderState.encodeNextBand();
        }

        // Other passes clear the table and rebuild it once from the cache, one entry per component
        // index, so no entries from an earlier pass remain.
        if (this.decoderState.getFrame().getScanInfo().getSpectralSelection() != null
                && this.passMode != 2
                && !this.resolutionWritten)
        {
            ByteKeyDictionary frameDictionary = this.decoderState.getFrame().getCoefficientTable();
            if (this.cachedCoefficients != null)
            {
                frameDictionary.clear();
                for (byte componentIndex = 0; (componentIndex & 0xff) < this.cachedCoefficients.getComponentCount(); componentIndex++)
                {
                    frameDictionary.put(componentIndex, BlockInfo.create(componentIndex, this.cachedCoefficients.getComponentValues(componentIndex), 50, true).getValue());
                }
            }

            this.resolutionWritten = true;
        }

        // Pass 1 writes every table entry and then the frame header ahead of its first encoded
        // blocks.
        if (this.passMode == 1 && !this.extraWritten)
        {
            Iterator iterator = this.decoderState.getFrame().getCoefficientTable().toList().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    BlockInfo block = (BlockInfo) iterator.next();
                    BlockInfo.writeBlocks(this.stream, new BlockInfo[]{block});
                }
            }
            finally
            {
                if (TypeUtils.is(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }

            FrameHeader.writeHeader(this.stream, this.decoderState.getFrame().getHeader());
            this.extraWritten = true;
        }

        if (this.passMode != 2)
        {
            this.decoderState.encodeBlocks();
        }
    }
}
