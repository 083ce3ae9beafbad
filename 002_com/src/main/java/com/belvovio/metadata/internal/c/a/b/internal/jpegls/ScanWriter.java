/*
 * Takes decoded sample segments, stores them band by band into the coefficient planes of a
 * JpegEncoder, and writes JPEG output through updateTables. The planes hold one band of
 * getBlockRows() * 8 lines at a time: sampleOffset moves indexes back one band after each flush,
 * rowOffset counts the lines already passed on, and decodedSamples tells when the last band is
 * reached. processRows pads each band out to whole blocks, then calls updateTables, which
 * collects, loads or writes tables, headers and scan data according to mode. advanceMode moves
 * mode from 2 to 0 or 1 and from 0 to 1. For a one-band image, decodeScan repeats the encoding
 * once for each later mode over the same planes.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.colors.ColorModel2;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.frames.FrameInfo;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.geometry.IntRect;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.geometry.PointI;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.jpeg.JpegEncoder;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.runtime.ObjectFactory;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.system.Disposable;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.tables.ComponentTable;
import java.util.Iterator;

public class ScanWriter implements ImageSource2 {

    private final JpegInputSource output;
    private FrameInfo tableBundle;
    private final ColorModel2 frameInfo;
    private JpegEncoder decoderState;
    /**
     * Samples placed so far, across calls; once it equals region width times height, the last band
     * is flushed and done becomes true.
     */
    private int decodedSamples;
    /**
     * Samples dropped from the front of each plane; it grows by one band at every flush, so plane
     * indexes stay within the current band.
     */
    private int sampleOffset = 0;
    /**
     * Region lines already flushed; the right-edge padding in processRows starts here.
     */
    private int rowOffset = 0;
    private IntRect region = new IntRect();
    /**
     * Once true, processRows does nothing.
     */
    private boolean done = false;
    /**
     * Makes updateTables rebuild the table map at most once for each encoder.
     */
    private boolean tablesLoaded = false;
    /**
     * Table blocks and the frame header are written at most once for this writer.
     */
    private boolean metadataWritten = false;
    private int mode = 0;
    /**
     * DCT output collected while mode is 2, later turned into tables for the later modes.
     */
    private ComponentTable previousState;

    static {
        ObjectConverter.registerFactory(JpegBlock.class, new ObjectFactory() {

            public JpegBlock newInstance() {
                return new JpegBlock();
            }

            public Object create() {
                return newInstance();
            }
        });
    }

    /**
     * Initializes a new instance of the {@code ScanWriter} class.
     * 
     * @param output The output source.
     * @param tableBundle The lookup tables.
     * @param region The region.
     * @param frameInfo The frame info.
     * @param decoderState The decoder state.
     * @param mode The mode.
     * @param previousState The previous state.
     */
    public ScanWriter(JpegInputSource output,
        FrameInfo tableBundle,
        IntRect region,
        ColorModel2 frameInfo,
        JpegEncoder decoderState,
        int mode,
        ComponentTable previousState) {
        super();

        this.output = output;
        this.tableBundle = tableBundle;
        this.frameInfo = frameInfo;
        this.decodedSamples = 0;
        // The region is copied with copyTo into the writer's own IntRect instance.
        region.copyTo(this.region);
        this.mode = mode;
        this.previousState = previousState;

        // A null table bundle is replaced with an empty FrameInfo, so the field is not left null.
        if (this.tableBundle == null) {
            this.tableBundle = new FrameInfo();
        }

        this.decoderState = decoderState;
    }

    public final ComponentTable getPreviousState() {
        // Callers get a copy, or null before any state is set, so the writer's own state cannot be
        // changed through it.
        return previousState != null ? previousState.copy() : null;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Copies the samples of a segment into the blocks and writes each completed band of block rows.
     * 
     * @param segment The scan segment.
     * @param data The sample data.
     */
    public final void decodeScan(IntRect segment, byte[] data, PointI offset, PointI length) {
        // A band is blockRows * 8 lines of the region's width, so updateInterval is the number of
        // samples per band. stride is the padded plane width: the frame's block width times 8.
        int width = region.getWidth();
        int height = region.getHeight();
        int total = width * height;

        int blockWidth = decoderState.getBlockRows() * 8;
        int updateInterval = width * blockWidth;

        int stride = decoderState.getFrame().getBlockWidth() * 8;

        // idx is the plane offset of the segment's first line; each sample index is then moved
        // back by sampleOffset into the current band.
        int idx = segment.getTop() * stride;

        short[][] coeffs = decoderState.getCoefficients();
        int[] bits = frameInfo.getBitDepths();
        int comps = frameInfo.getComponentCount();
        int yoff = 0;
        int currentOffset = 0;

        int decodedSoFar = this.decodedSamples;

        for (int i = segment.getTop(); i < segment.getBottom(); i++) {
            for (int j = segment.getLeft(); j < segment.getRight(); j++) {
                int index = idx + j - sampleOffset;

                // data holds one byte for each component of each sample, interleaved, and is read
                // in order through yoff. Eight-bit samples are stored as they are. For 12-bit
                // planes the byte is shifted left by 4, so 0xFF becomes 4080. Other depths are
                // rejected.
                for (int k = 0; k < comps; k++) {
                    if (bits[k] == 8) {
                        coeffs[k][index] = (short) (data[yoff++] & 0xff);
                    } else if (bits[k] == 12) {
                        coeffs[k][index] = (short) ((data[yoff++] & 0xff) << 4);
                    } else {
                        throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }

                decodedSoFar++;
                // A band is flushed at every multiple of updateInterval samples, and once more at
                // the region's last sample to cover a shorter final band. With width 100 and 2
                // block rows, a band is 1600 samples, and sampleOffset then grows by 64 × frame
                // block width × 2, which is stride × 16, one band of plane entries.
                if (decodedSoFar % updateInterval == 0 || decodedSoFar == total) {
                    this.decodedSamples = decodedSoFar;
                    processRows(true);
                    currentOffset++;
                    sampleOffset += 64 * this.decoderState.getFrame().getBlockWidth() * this.decoderState.getBlockRows();
                }
            }

            idx += stride;
        }

        this.decodedSamples = decodedSoFar;

        // If at most one band was flushed in this call and the segment is the whole region, the
        // planes still hold the whole image, so encoding is repeated for each further mode.
        // oldCoeefs is a new outer array over the same plane arrays, not a copy of their samples.
        if (currentOffset < 2 && IntRect.equalsLocationAndSize(segment, region)) {
            short[][] oldCoeefs = new short[decoderState.getCoefficients().length][];
            for (int i = 0; i < oldCoeefs.length; i++) {
                oldCoeefs[i] = decoderState.getCoefficients()[i];
            }

            PointList hts = null;
            // The mode advances before the encoder is disposed, since leaving mode 2 reads its
            // image info. Huffman tables are carried over only when the new mode is 1.
            boolean decodeScanAdvanced = advanceMode();

            if (mode == 1) {
                hts = decoderState.getHuffmanTables();
            }

            // The image info and input stream are taken out before dispose, so each new encoder
            // can be built from them.
            FrameInfo info = decoderState.getImageInfo();
            JpegInputSource loc_inputStream = this.decoderState.getFrame().getSource().getStream();
            decoderState.dispose();
            decoderState = null;

            // Each pass builds a fresh encoder with reset counters and hands it the saved planes.
            // It marks every sample as decoded and calls processRows(false), which skips the
            // padding already done, finishes the writer and writes through updateTables. The
            // encoder is disposed in finally even if a pass fails.
            while (decodeScanAdvanced) {
                this.decodedSamples = 0;
                this.sampleOffset = 0;
                this.rowOffset = 0;
                this.tablesLoaded = false;

                decoderState = new JpegEncoder(segment.copy(),
                    info,
                    loc_inputStream,
                    frameInfo,
                    mode,
                    hts);

                try {
                    decoderState.setCoefficients(oldCoeefs);

                    this.decodedSamples = segment.getWidth() * segment.getHeight();
                    this.done = false;

                    processRows(false);
                    this.sampleOffset = decoderState.getFrame().getBlockWidth() * decoderState.getBlockRows() * 64;
                    decodeScanAdvanced = advanceMode();

                    if (mode == 1) {
                        hts = decoderState.getHuffmanTables();
                    }

                    // This encoder's planes are saved only if another pass follows.
                    if (decodeScanAdvanced) {
                        oldCoeefs = new short[decoderState.getCoefficients().length][];
                        for (int i = 0; i < oldCoeefs.length; i++) {
                            oldCoeefs[i] = decoderState.getCoefficients()[i];
                        }
                    }

                } finally {
                    if (decoderState != null) {
                        decoderState.dispose();
                    }
                }

                decoderState = null;
            }
        }
    }

    /**
     * Mode 2 becomes 0 when JpegEncoder.isExtendedFormat accepts the image info and 1 otherwise;
     * mode 0 becomes 1; mode 1 ends the passes by returning false.
     */
    private boolean advanceMode() {
        if (mode == 2) {
            mode = JpegEncoder.isExtendedFormat(decoderState.getImageInfo()) ? 0 : 1;
        } else if (mode == 0) {
            mode = 1;
        } else if (mode == 1) {
            return false;
        }

        return true;
    }

    /**
     * Processes the rows.
     * 
     * @param flush True if it must flush rows.
     */
    public final void processRows(boolean flush) {
        if (!done) {
            int height = region.getHeight();
            // delta is getBlockRows() when a full band fits inside the region height, and height -
            // rowOffset otherwise.
            int delta = rowOffset + (decoderState.getBlockRows() * 8) <= height ? decoderState.getBlockRows()
                : height - rowOffset;

            if (flush) {
                // For each line of this band, the sample at column region.getRight() - 1 is
                // repeated out to the stride in every component. With stride 32 and right edge 30,
                // columns 30 and 31 get column 29; destIndex has then moved 2, and adding 30 puts
                // it at column 30 of the next line.
                int lastRow = MathUtil.min(region.getHeight(), rowOffset + (delta * 8));
                int destOffset = rowOffset;

                // Repeat the last sample of each row into the rest of the block row
                int stride = decoderState.getFrame().getBlockWidth() * 8;
                int destIndex = (destOffset * stride) - sampleOffset + region.getRight();
                int nextRow = region.getRight();
                int srcIndex = (destOffset * stride) + nextRow - 1 - sampleOffset;
                int componentCount = frameInfo.getComponentCount();
                short[][] coeffs = decoderState.getCoefficients();

                for (int i = destOffset; i < lastRow; i++) {
                    for (int j = region.getRight(); j < stride; j++) {
                        for (int k = 0; k < componentCount; k++) {
                            coeffs[k][destIndex] = coeffs[k][srcIndex];
                        }

                        destIndex++;
                    }

                    destIndex += region.getRight();

                    srcIndex += stride;
                }

                // rowOffset advances by the band's lines, capped at the region height.
                rowOffset += MathUtil.min(region.getHeight(), delta * 8);

                // Replicate last row
                if (decodedSamples == region.getWidth() * region.getHeight()) {
                    int upDestIndex = ((region.getBottom() - 1) * 8 * decoderState.getFrame()
                        .getBlockWidth()) - sampleOffset;
                    int blockWidth = 8 * decoderState.getFrame().getBlockWidth();
                    int lowDestIndex = (region.getBottom() * blockWidth) - sampleOffset;
                    int blockHeight = decoderState.getFrame().getBlockHeight() * 8;

                    for (int i = region.getBottom(); i < blockHeight; i++) {
                        for (int k = 0; k < frameInfo.getComponentCount(); k++) {
                            System.arraycopy(
                                decoderState.getCoefficients()[k],
                                upDestIndex,
                                this.decoderState.getCoefficients()[k],
                                lowDestIndex,
                                blockWidth);
                        }

                        lowDestIndex += blockWidth;
                    }
                }
            } else {
                rowOffset += MathUtil.min(region.getHeight(), delta * 8);
            }

            // Tables and scan data are handled after every band, flushed or not; done is set only
            // once the last sample is in.
            updateTables();
            done = decodedSamples == region.getWidth() * region.getHeight();
        }
    }

    private void updateTables() {
        // Mode 2 writes nothing; when the frame has comment data, the DCT output is kept as
        // previousState.
        if (mode == 2 && decoderState.getFrame().getMetadata().getCommentData() != null) {
            previousState = decoderState.collectDctOutput();
        }

        // In the other modes, when there is comment data, the table map is rebuilt once for each
        // encoder from previousState, one JpegBlock per component keyed by component number.
        // Without previousState the map is left as it is.
        if (decoderState.getFrame().getMetadata().getCommentData() != null && mode != 2 && !tablesLoaded) {
            IntKeyMap tMap = decoderState.getFrame().getTableMap();

            if (previousState != null) {
                tMap.clear();

                for (byte i = 0; (i & 0xff) < previousState.getComponentCount(); i++) {
                    JpegBlock tab = JpegBlock.fromComponent(i, previousState.getComponentBytes(i), 50, true);
                    tMap.set(Byte.valueOf(i), tab.getTable());
                }
            }

            tablesLoaded = true;
        }

        // In mode 1, every table block and then the frame header are written before any scan data,
        // once for this writer.
        if (mode == 1 && !metadataWritten) {
            Iterator iterator = decoderState.getFrame().getTableMap().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    JpegBlock m = (JpegBlock) iterator.next();
                    JpegBlock.write(output, new JpegBlock[] { m });
                }
            } finally {
                // An iterator that is Disposable is disposed even if writing fails.
                if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            FrameMarker.write(output, decoderState.getFrame().getHeaderData());
            metadataWritten = true;
        }

        // Every call outside mode 2 writes the encoder's current scan data to output.
        if (mode != 2) {
            decoderState.writeScan(output);
        }
    }
}
