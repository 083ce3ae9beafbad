/*
 * Encodes component planes of short samples into scan data and then copies that data to the
 * session output. The constructor picks component specs and a scan from the header's color type.
 * It builds the EncodeSession with per-scan memory buffers, bit-stream wrappers, scan writers and
 * line collectors that share one index, and it allocates one width-by-height plane per component.
 * encode reads those planes, reachable through getPlanes. It may filter multi-component planes,
 * turns each plane into prediction differences, lays out the scan and collects scanlines into the
 * session dictionary. Then, by pass mode, it merges the lines into the scan writer, feeds them
 * through a LineCollector into the bit stream, or both. Only one scan is accepted, so each
 * per-scan list holds one entry.
 */
package com.belvovio.metadata.internal.png;

import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.LineCollector;
import com.belvovio.metadata.internal.imaging.engine.core.internal.headers.ComponentLayout;
import com.belvovio.metadata.internal.imaging.engine.core.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.io.DataStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.IccException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ValueException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.ClipShape;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.ComponentSpec;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.EncodeSession;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.ScanLine;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.ScanWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.StreamWrapper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.math.GridMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.BitMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.BarcodeList;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.DisposableBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.LayoutHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.StreamContainer2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.StreamCopier;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.AbsFunction;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PixelBuffer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ArrayDims;

public class PngEncoder extends DisposableBase {
    /**
     * This instance is handed to the caller's buffer in the constructor. setupScans reads the
     * frame width and height from it.
     */
    private PixelBuffer header = new PixelBuffer();
    /**
     * Holds one plane per frame component. Each plane is width*height samples, stored row by row,
     * and is indexed by the component numbers listed in scan.indices.
     */
    private short[][] planes;
    private EncodeSession state;
    /**
     * filterStates, bitStreams, buffers and scanSources are parallel lists indexed by scan number.
     * createBuffers and setupScans fill them in the same order, so entry i refers to the same scan
     * in all four.
     */
    private BarcodeList<LineCollector> filterStates;
    private BarcodeList<StreamWrapper> bitStreams;
    private BarcodeList<StreamContainer2> buffers;
    private BarcodeList<ScanWriter> scanSources;

    /**
     * The order matters. setupColorType creates the session that allocatePlanes reads its
     * component count from, and the output writer is added only once the session exists.
     */
    public PngEncoder(PixelBuffer buffer, ImageHeader imageHeader, StreamWrapper stream) {
        filterStates = new BarcodeList<LineCollector>();
        bitStreams = new BarcodeList<StreamWrapper>();
        buffers = new BarcodeList<StreamContainer2>();
        scanSources = new BarcodeList<ScanWriter>();
        buffer.setBuffer(this.header);
        setupColorType(imageHeader);
        allocatePlanes();
        // Registers a writer over the caller's stream with the session. The per-scan writers made
        // by createBuffers write to memory instead.
        this.state.addScan(new ScanWriter(stream));
    }

    public final EncodeSession getState() {
        return state;
    }

    public final short[][] getPlanes() {
        return planes;
    }

    public final void encode(StreamWrapper stream) {
        // Scan 0 is the only one, because setupScans throws when given more than one scan.
        state.currentScan = 0;
        Rectangle2 scan = state.getScans().get(state.currentScan);

        // Only the gray scan lists a single component. It takes the sample-by-sample paths below,
        // and the three- and four-component scans take the MCU paths.
        boolean interlaced = scan.indices.length > 1;
        if (interlaced) {
            FilterFactory ffb = new FilterFactory(state);
            compressPasses(ffb);
        }

        // Runs after compressPasses, so the predictions see the planes as that pass left them.
        short[][] scanRows = predictRows();

        // Sets the scan map, scan count and sampling that gatherInterlaced and filterRows rely on,
        // so it must come before filterRows.
        planScanLayout(scanRows);

        ScanLine[] lines = filterRows(scanRows);

        // put filtered scanlines to the dictionary
        for (ScanLine line : lines) {
            // registerScanBuffers seeded keys 0 to 3 with null. A line with a matching id replaces
            // its entry, and if two lines share an id, only the last one is kept.
            state.getDictionary().put(line.id, line);
        }

        ScanWriter writer = scanSources.get(state.currentScan);

        // Pass mode 0 runs both this block and the next. Mode 1 runs only the next one, mode 2
        // only this one, and any other mode runs neither.
        if (state.getImageHeader().getPassMode() == 0
                || state.getImageHeader().getPassMode() == 2) {
            for (ScanLine line : lines) {
                // Each line is merged on its own, as a one-element array, in the order filterRows
                // produced them.
                ScanLine.merge(writer.getStream(), new ScanLine[]{line});
            }
        }

        if (state.getImageHeader().getPassMode() == 0
                || state.getImageHeader().getPassMode() == 1) {
            // begin must come before the scan header and any samples, and finish after the last
            // one, for this scan's collector.
            LineCollector gatherer = filterStates.get(state.currentScan);
            gatherer.begin();
            // The header goes into the scan's own bit stream ahead of the coded samples.
            // flushStreams copies both to the output later.
            Rectangle2.writeScanHeader(bitStreams.get(state.currentScan), this.getState().getFrameHeader(), scan);
            if (interlaced) {
                // encode MCU by MCU
                int mcuHeight = GridMath.blockCount(state.getFrameHeader().getPaddedHeight() & 0x0000FFFF, state.getFrameHeader().getMaxVSampling());
                int mcuWidth = GridMath.blockCount(state.getFrameHeader().getPaddedWidth() & 0x0000FFFF, state.getFrameHeader().getMaxHSampling());

                for (int my = 0; my < mcuHeight; my++) {
                    for (int mx = 0; mx < mcuWidth; mx++) {
                        // The MCUs are visited in the same row-major order as in filterRows, so
                        // the coded blocks line up with the collected lines.
                        short[] row = gatherInterlaced(mx, my, scanRows);
                        gatherer.encodeBlock(row);
                    }
                }
            } else {
                // The only single-component scan uses component 0, and predictRows stores results
                // at the component index, so the plane is at index 0.
                short[] row = scanRows[0];
                for (int x = 0; x < row.length; x++) {
                    gatherer.encodeSample(row[x]);
                }
            }

            gatherer.finish();
        }

        // flush bit streams
        flushStreams();
    }

    /**
     * A color type of 4 with a transparency entry is handled as type 1. For example, type 4 with
     * transparency takes the component specs attached to a ComponentLayout when there are any.
     * Otherwise it uses three RGB specs, with a three-component scan. Types 2 and 3 share four
     * components, and any value outside 0 to 4 throws ValueException. All cases end in setupScans.
     */
    final void setupColorType(ImageHeader ihdr) {
        BarcodeList<Rectangle2> scans = new BarcodeList<Rectangle2>();

        ClipShape frameHeader;

        // May be null. In this method only case 1 reads it.
        ComponentLayout layout = BitMath.getExtension(ihdr, ComponentLayout.class);

        int colorType = ihdr.getColorType();
        if (colorType == 4 && ihdr.getTransparency() != null)
            colorType = 1;

        switch (colorType) {
            case 0: {
                frameHeader = new ClipShape((byte) -61, createGrayFrames());
                scans = createGrayScan();
                break;
            }
            case 1: {
                if (layout != null && layout.getComponentSpecs() != null)
                    frameHeader = new ClipShape((byte) -61, layout.getComponentSpecs());
                else
                    frameHeader = new ClipShape((byte) -61, createRgbFrames());

                scans = createRgbScan();
                break;
            }
            case 2:
            case 3: {
                frameHeader = new ClipShape((byte) -61, createRgbaFrames());
                scans = createCmykScan();
                break;
            }
            case 4: {
                frameHeader = new ClipShape((byte) -61, createIndexedFrames());
                scans = createRgbaScan();
                break;
            }
            default:
                throw new ValueException("ColorType");
        }

        setupScans(ihdr, frameHeader, scans);
    }

    /**
     * Steps run in a fixed order. The session gets its layout, components and scans, and any extra
     * scans are rejected before buffers exist. Then the dictionary is seeded, and createBuffers
     * makes the scan writers that each LineCollector is built on. Frame size is taken from the
     * header masked to 16 bits. The largest sampling factor over all components is recorded, and
     * the block size is derived from it.
     */
    final void setupScans(ImageHeader ihdr, ClipShape frameHeader, BarcodeList<Rectangle2> scans) {
        this.state = new EncodeSession();
        // Uses the ComponentLayout attached to the header when there is one. Otherwise it builds
        // one from the header.
        this.state.setLayout(BitMath.getExtension(ihdr, ComponentLayout.class) != null ? BitMath.getExtension(ihdr, ComponentLayout.class) : new ComponentLayout(ihdr));
        this.state.setComponents(frameHeader);
        this.state.setScans(scans);
        if (this.state.getScans().size() > 1) {
            throw new IccException("Only one scan is supported at the moment.");
        }
        registerScanBuffers();
        this.createBuffers(this.state.getScans().size());

        for (int i = 0; i < this.state.getScans().size(); i++) {
            ScanWriter source = scanSources.get(i);
            this.filterStates.add(new LineCollector(this.state, source));
        }

        this.state.getFrameHeader().setBitDepth(this.state.getImageHeader().getBitDepth());
        this.state.getFrameHeader().setWidth(header.getWidth() & 0x0000FFFF);
        this.state.getFrameHeader().setHeight(header.getHeight() & 0x0000FFFF);
        // Keeps the largest horizontal and vertical sampling factors, reading each byte as
        // unsigned. The prediction and MCU code divide by these later.
        for (ComponentSpec spec : this.state.getFrameHeader().getComponents()) {
            if (this.state.getFrameHeader().getMaxHSampling() < (spec.getHSampling() & 0x000000FF))
                this.state.getFrameHeader().setMaxHSampling(spec.getHSampling() & 0x000000FF);

            if (this.state.getFrameHeader().getMaxVSampling() < (spec.getVSampling() & 0x000000FF))
                this.state.getFrameHeader().setMaxVSampling(spec.getVSampling() & 0x000000FF);
        }

        // With several components, GridMath.paddedSize rounds the padded size by the largest
        // sampling factor. A single component uses the padded size as it is.
        if (this.state.getFrameHeader().getComponents().length > 1) {
            this.state.setBlockWidth(GridMath.paddedSize(this.state.getFrameHeader().getPaddedWidth() & 0x0000FFFF, this.state.getFrameHeader().getMaxHSampling()));
            this.state.setBlockHeight(GridMath.paddedSize(this.state.getFrameHeader().getPaddedHeight() & 0x0000FFFF, this.state.getFrameHeader().getMaxVSampling()));
        } else {
            this.state.setBlockWidth(this.state.getFrameHeader().getPaddedWidth() & 0x0000FFFF);
            this.state.setBlockHeight(this.state.getFrameHeader().getPaddedHeight() & 0x0000FFFF);
        }
    }

    /**
     * Disposes managed resources
     */
    @Override
    protected void releaseManagedResources() {
        // Disposes each scan's bit stream and memory buffer, skipping any that are missing or
        // already disposed.
        for (int i = 0; i < this.state.getScans().size(); i++) {
            StreamWrapper bitStream = bitStreams.get(i);
            if (bitStream != null && !bitStream.isDisposed()) {
                bitStream.dispose();
                bitStream = null;
            }

            StreamContainer2 buffer = buffers.get(i);
            if (buffer != null && !buffer.isDisposed()) {
                buffer.dispose();
                buffer = null;
            }
        }

        // The row count of planes comes from ArrayDims. Each plane is dropped before the array
        // itself is cleared below.
        for (int row = 0, rows = ArrayDims.of(planes, 1, true).getLength(0); row < rows; row++) {
            planes[row] = null;
        }

        scanSources.clear();
        bitStreams.clear();
        buffers.clear();
        filterStates.clear();

        scanSources = null;
        buffers = null;
        bitStreams = null;
        planes = null;
        state = null;
        filterStates = null;

        // The base class release runs last, after this class has dropped its own state.
        super.releaseManagedResources();
    }

    /**
     * Builds one scan over component 0 with predictor 7 and offset 0. It is used for color type 0.
     */
    private static BarcodeList<Rectangle2> createGrayScan() {
        Rectangle2 gray = new Rectangle2();
        {
            gray.indices = new int[]{0};
            gray.predictor = 7;
            gray.offset = 0;
        }
        BarcodeList<Rectangle2> scans = new BarcodeList<Rectangle2>();
        scans.add(gray);
        return scans;
    }

    /**
     * Builds one scan over components 0, 1 and 2 with predictor 7. It is used for color type 1.
     */
    private static BarcodeList<Rectangle2> createRgbScan() {
        Rectangle2 rgb = new Rectangle2();
        {
            rgb.indices = new int[]{0, 1, 2};
            rgb.predictor = 7;
            rgb.offset = 0;
        }
        BarcodeList<Rectangle2> scans = new BarcodeList<Rectangle2>();
        scans.add(rgb);
        return scans;
    }

    /**
     * Builds the same three-component scan as createRgbScan. It is used for color type 4.
     */
    private static BarcodeList<Rectangle2> createRgbaScan() {
        Rectangle2 rgb = new Rectangle2();
        {
            rgb.indices = new int[]{0, 1, 2};
            rgb.predictor = 7;
            rgb.offset = 0;
        }
        BarcodeList<Rectangle2> scans = new BarcodeList<Rectangle2>();
        scans.add(rgb);
        return scans;
    }

    /**
     * Builds one scan over components 0 to 3 with predictor 7. It is used for color types 2 and 3.
     */
    private static BarcodeList<Rectangle2> createCmykScan() {
        Rectangle2 rgb = new Rectangle2();
        {
            rgb.indices = new int[]{0, 1, 2, 3};
            rgb.predictor = 7;
            rgb.offset = 0;
        }
        BarcodeList<Rectangle2> scans = new BarcodeList<Rectangle2>();
        scans.add(rgb);
        return scans;
    }

    /**
     * Builds a single spec. Its id is 1, and its fifth argument is 0, matching the position of the
     * component.
     */
    private static ComponentSpec[] createGrayFrames() {
        ComponentSpec[] frames = new ComponentSpec[1];
        frames[0] = new ComponentSpec((byte) 1, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x00 & 0xFF), (byte) 0);
        return frames;
    }

    private static ComponentSpec[] createRgbFrames() {
        ComponentSpec[] frames = new ComponentSpec[3];
        frames[0] = new ComponentSpec((byte) 1, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x00 & 0xFF), (byte) 0);
        frames[1] = new ComponentSpec((byte) 2, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x01 & 0xFF), (byte) 0);
        frames[2] = new ComponentSpec((byte) 3, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x02 & 0xFF), (byte) 0);
        return frames;
    }

    /**
     * Builds the same three specs as createRgbFrames, with ids 1 to 3 and positions 0 to 2.
     */
    private static ComponentSpec[] createIndexedFrames() {
        ComponentSpec[] frames = new ComponentSpec[3];
        frames[0] = new ComponentSpec((byte) 1, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x00 & 0xFF), (byte) 0);
        frames[1] = new ComponentSpec((byte) 2, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x01 & 0xFF), (byte) 0);
        frames[2] = new ComponentSpec((byte) 3, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x02 & 0xFF), (byte) 0);
        return frames;
    }

    /**
     * Builds four specs with ids 1 to 4 and positions 0 to 3, all with the same sampling
     * arguments.
     */
    private static ComponentSpec[] createRgbaFrames() {
        ComponentSpec[] frames = new ComponentSpec[4];
        frames[0] = new ComponentSpec((byte) 1, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x00 & 0xFF), (byte) 0);
        frames[1] = new ComponentSpec((byte) 2, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x01 & 0xFF), (byte) 0);
        frames[2] = new ComponentSpec((byte) 3, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x02 & 0xFF), (byte) 0);
        frames[3] = new ComponentSpec((byte) 4, (byte) 1, (byte) 1, (byte) (0x00 & 0xFF), (byte) (0x03 & 0xFF), (byte) 0);
        return frames;
    }

    /**
     * For each scan component, keeps one sample every hfactor columns and every vfactor rows, and
     * stores its difference from a predicted value. Results go to rows[ic]. The scans built by
     * setupColorType list indices 0 to n-1 in order, so ic stays within rows. The first row
     * predicts from the left and the first column from above, because those neighbors do not exist
     * there. All sums are cast to short, so large differences wrap.
     */
    private short[][] predictRows() {
        Rectangle2 scan = state.getScans().get(state.currentScan);
        int width = state.getWidth();
        int height = state.getHeight();
        short[][] rows = new short[scan.indices.length][];

        for (int i = 0; i < scan.indices.length; i++) {
            // plane index
            int ic = scan.indices[i];
            ComponentSpec c = state.getFrameHeader().getComponents()[ic];

            // subsampling factors of the component
            int hfactor = (state.getFrameHeader().getMaxHSampling() / (c.getHSampling() & 0x000000FF));
            int vfactor = (state.getFrameHeader().getMaxVSampling() / (c.getVSampling() & 0x000000FF));

            // Rounded up: a width not divisible by hfactor keeps its trailing columns.
            short[] pixels = new short[((width + hfactor - 1) / hfactor) * ((height + vfactor - 1) / vfactor)];
            // samples of the plane
            short[] data = planes[ic];

            rows[ic] = pixels;
            {
                int srow = 0, row = 0;
                // rows
                while (row < height) {
                    int base = row * width;
                    // Start of the row vfactor rows above, where the above neighbor is read. On
                    // row 0 it is negative, but only case 2 and later read it, and those are not
                    // chosen on row 0.
                    int rowp = base - (vfactor * width);
                    int scol = 0, col = 0;
                    // columns
                    while (col < width) {
                        short sa = data[base + col];
                        if (col == 0 && row == 0) {
                            // the first sample is predicted from the middle of the sample range
                            pixels[0] = (short) (sa - ((short) (1 << (state.getFrameHeader().getBitDepth() & 0x000000FF) - 1)));
                        } else {
                            short result;
                            int predictor;
                            if (col > 0 && row == 0)
                                predictor = 1; // use a instead of b and c
                            else if (col == 0 && row > 0)
                                predictor = 2; // use b instead of a and c
                            else
                                predictor = scan.predictor & 0x000000FF; // use original predictor

                            switch (predictor) {
                                case 1: // left
                                    short sc = data[base + (col - hfactor)];
                                    result = (short) (sa - sc);
                                    break;
                                case 2: // above
                                    short sb = data[rowp + col];
                                    result = (short) (sa - sb);
                                    break;
                                case 3: // upper left
                                    short sd = data[rowp + (col - hfactor)];
                                    result = (short) (sa - sd);
                                    break;
                                case 4:
                                    sc = data[base + (col - hfactor)];
                                    sb = data[rowp + col];
                                    sd = data[rowp + (col - hfactor)];
                                    // Subtracts left plus above minus upper-left, with the sum
                                    // cast to short before the subtraction.
                                    result = (short) (sa - (short) (sc + sb - sd));
                                    break;
                                case 5:
                                    sc = data[base + (col - hfactor)];
                                    sb = data[rowp + col];
                                    sd = data[rowp + (col - hfactor)];
                                    // Integer division truncates toward zero, so (sb - sd) = -3
                                    // adds -1, not -2.
                                    result = (short) (sa - (short) (sc + (sb - sd) / 2));
                                    break;
                                case 6:
                                    sc = data[base + (col - hfactor)];
                                    sb = data[rowp + col];
                                    sd = data[rowp + (col - hfactor)];
                                    result = (short) (sa - (short) (sb + (sc - sd) / 2));
                                    break;
                                case 7:
                                    sc = data[base + (col - hfactor)];
                                    sb = data[rowp + col];
                                    // The average of left and above. For example, sa 100, sc 90
                                    // and sb 96 give 100 - 93 = 7. The scans built here all use
                                    // this predictor away from the first row and column.
                                    result = (short) (sa - (short) ((sb + sc) / 2));
                                    break;
                                default:
                                    throw new IccException("predictor");
                            }

                            pixels[srow + scol] = result;
                        }

                        col += hfactor;
                        scol++;
                    } // columns

                    row += vfactor;
                    // Moves the output index down one row of the reduced width, so srow + scol
                    // stays row-major.
                    srow += ((width + hfactor - 1) / hfactor);
                } // rows
            }

        }
        return rows;
    }

    /**
     * Each scan's bit stream is rewound before copying. That way the output gets everything from
     * its first byte, whatever position writing left it at.
     */
    private void flushStreams() {
        StreamWrapper output = state.getOutput().getStream();

        for (int i = 0; i < state.getScans().size(); i++) {
            DataStream bitStream = bitStreams.get(i).getStream();

            bitStream.seek(0L);

            StreamCopier.copyStream(bitStream, output);
        }
    }

    /**
     * Builds one MCU by copying, for each scan component, a block of blockHeight rows by
     * blockWidth samples from its prediction plane. The plane's stride is the reduced width
     * (width+hfactor-1)/hfactor. For example, with a block 2 wide and 1 high, width 5 and hfactor
     * 1, MCU (1, 0) starts at offset 2 and copies samples 2 and 3. The array size comes from the
     * scan count set by planScanLayout.
     */
    private short[] gatherInterlaced(int mx, int my, short[][] planes) {
        // collect the blocks of all components of one MCU
        short[] mcu = new short[state.getScanCount()];
        Rectangle2 scan = state.getScans().get(state.currentScan);

        int offset = 0;
        int width = state.getWidth();
        for (int planesCtr = 0; planesCtr < scan.indices.length; planesCtr++) {
            // plane index
            int ic = scan.indices[planesCtr];
            ComponentSpec c = state.getFrameHeader().getComponents()[ic];

            int smx = (mx * c.getBlockWidth());
            int smy = (my * c.getBlockHeight());
            int hfactor = state.getFrameHeader().getMaxHSampling() / (c.getHSampling() & 0x000000FF);
            int stride = (width + hfactor - 1) / hfactor;
            int soffset = (smy * stride) + smx;

            int pr = 0;
            while (pr < c.getBlockHeight()) {
                int pc = 0;
                while (pc < c.getBlockWidth()) {
                    mcu[offset++] = planes[ic][soffset + pc];
                    pc++;
                }

                soffset += stride;
                pr++;
            }
        }

        return mcu;
    }

    /**
     * For each scan component, FilterFactory picks a filter by the component's filter type. The
     * filter is then applied at grid points that step by the largest sampling factor in each
     * direction. With all factors 1, that is every pixel of the plane.
     */
    private void compressPasses(FilterFactory ffb) {
        Rectangle2 scan = this.state.getScans().get(this.state.currentScan);

        // filter
        for (int i = 0; i < scan.indices.length; i++) {
            // plane index
            int planesCtr = scan.indices[i];
            ComponentSpec c = this.state.getFrameHeader().getComponents()[planesCtr];

            short[] indigo = this.planes[planesCtr];
            int bytesPerCol = (c.getFilterType() & 0x000000FF);
            AbsFunction absFunction = ffb.createFilter(bytesPerCol);

            for (int y = 0; y < this.state.getHeight(); y += this.state.getFrameHeader().getMaxVSampling())
                for (int x = 0; x < this.state.getWidth(); x += this.state.getFrameHeader().getMaxHSampling())
                    absFunction.apply(indigo, x, y);
        }
    }

    /**
     * A single-component scan takes its scan height from the component's vertical factor, resets
     * its sampling to 1 and gets a one-entry scan map. With several components, the scan height
     * counts MCU rows, and each component gets a block count of blockWidth*blockHeight. Its index
     * is written into the scan map once per copy. For example, three components with one copy each
     * give the map [0, 1, 2] and a scan count of 3.
     */
    private void planScanLayout(short[][] planes) {
        Rectangle2 scan = state.getScans().get(state.currentScan); // current scan

        if (scan.indices.length == 1) {
            state.getFrameHeader().setPaddedWidth(state.getFrameHeader().getPaddedWidth() & 0x0000FFFF);
            state.setScanHeight(state.getFrameHeader().getComponents()[scan.indices[0]].getVSampling() & 0x000000FF);
            state.getFrameHeader().getComponents()[scan.indices[0]].setHSampling(1);
            state.getFrameHeader().getComponents()[scan.indices[0]].setVSampling(1);
            scan.setScanMap(new int[1]);
            scan.getScanMap()[0] = scan.indices[0];
            state.setScanCount(1);
        } else {
            // The padded width stays in samples; encode and filterRows divide it by the maximum
            // sampling later to size their MCU loops.
            state.getFrameHeader().setPaddedWidth(state.getFrameHeader().getPaddedWidth() & 0x0000FFFF);
            state.setScanHeight(GridMath.blockCount(state.getFrameHeader().getPaddedHeight() & 0x0000FFFF, state.getFrameHeader().getMaxVSampling()));

            int scalesMap = 0;
            state.setScanCount(scalesMap);
            for (int i = 0; i < scan.indices.length; i++) {
                ComponentSpec intuit = state.getFrameHeader().getComponents()[scan.indices[i]];

                intuit.setHSampling(intuit.getHSampling() & 0x000000FF);
                intuit.setVSampling(intuit.getVSampling() & 0x000000FF);

                intuit.setBlockCount(intuit.getBlockHeight() * intuit.getBlockWidth());

                int copies = intuit.getCopies();
                while (copies-- > 0) {
                    scalesMap = state.getScanCount();
                    state.setScanCount(scalesMap + 1);
                    scan.getScanMap()[scalesMap] = scan.indices[i];
                }
            }
        }
    }

    /**
     * Resets this scan's collector and walks the planes the same way encode does. It appends whole
     * MCUs or single samples instead of encoding them, then returns the lines the collector built.
     */
    private ScanLine[] filterRows(short[][] planes) {
        LineCollector gatherer = filterStates.get(state.currentScan);
        gatherer.reset();
        Rectangle2 scan = state.getScans().get(state.currentScan);

        boolean interlaced = state.getScan().indices.length > 1;
        if (interlaced) {
            // go MCU by MCU
            int mcuHeight = GridMath.blockCount(state.getFrameHeader().getPaddedHeight() & 0x0000FFFF, state.getFrameHeader().getMaxVSampling());
            int mcuWidth = GridMath.blockCount(state.getFrameHeader().getPaddedWidth() & 0x0000FFFF, state.getFrameHeader().getMaxHSampling());

            for (int my = 0; my < mcuHeight; my++) {
                for (int mx = 0; mx < mcuWidth; mx++) {
                    short[] row = gatherInterlaced(mx, my, planes);
                    gatherer.appendBlock(row);
                }
            }
        } else {
            short[] row = planes[0];
            for (int x = 0; x < row.length; x++) {
                gatherer.appendSample(row[x]);
            }
        }

        // get scanlines
        return gatherer.getLines();
    }

    private void registerScanBuffers() {
        this.state.setDictionary(new Dictionary2<>());
        // Seeds keys 0 to 3 with null. encode later replaces them with the filtered lines that
        // have those ids.
        this.state.getDictionary().put((byte) 0, null);
        this.state.getDictionary().put((byte) 1, null);
        this.state.getDictionary().put((byte) 2, null);
        this.state.getDictionary().put((byte) 3, null);
    }

    /**
     * For each scan, creates a memory container with initial size 0, a StreamWrapper over its
     * stream and a ScanWriter over that wrapper. Adding them at the same index keeps buffers,
     * bitStreams and scanSources parallel. The buffers are disposed in releaseManagedResources.
     */
    private void createBuffers(int count) {
        for (int i = 0; i < count; i++) {
            StreamContainer2 data = LayoutHelper.createContainer(0L);
            buffers.add(data);
            StreamWrapper wrapper = new StreamWrapper(data.getStream());
            bitStreams.add(wrapper);
            ScanWriter sw = new ScanWriter(wrapper);
            scanSources.add(sw);
        }
    }

    /**
     * Needs the session built by setupColorType. Each component gets a zeroed plane of
     * width*height shorts.
     */
    private void allocatePlanes() {
        int length = state.getFrameHeader().getComponents().length;

        planes = new short[length][];
        int area = state.getWidth() * state.getHeight();
        for (int i = 0; i < length; i++) {
            short[] plane = new short[area];
            planes[i] = plane;
        }
    }
}
