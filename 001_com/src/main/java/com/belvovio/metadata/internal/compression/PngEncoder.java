/*
 * Encodes component sample planes as a lossless Huffman-coded frame with one scan. The constructor
 * picks components and a scan from the colour type, builds the shared FrameInfo and allocates
 * padded planes, exposed through getPlanes. writeImage replaces each sample by its difference from
 * a prediction, lays out MCUs, runs a statistics pass to build Huffman tables and, depending on
 * the output mode, writes the tables and the entropy-coded scan through a per-scan buffered
 * writer. flushStreams then copies those buffers into the writer built on the constructor's
 * stream, and releaseManagedResources disposes the buffers and drops all state.
 */
package com.belvovio.metadata.internal.compression;

import com.belvovio.metadata.internal.core.imaging.shared.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.imaging.shared.Collections.Generic.List;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.RectangleF2;
import com.belvovio.metadata.internal.core.imaging.shared.internal.entropy.EntropyEncoder;
import com.belvovio.metadata.internal.core.imaging.shared.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.Atan2Function;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.FrameInfo;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.JpegWriter;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.RasterImage2;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.Scan;
import com.belvovio.metadata.internal.core.imaging.shared.internal.math.MathUtils;
import com.belvovio.metadata.internal.core.imaging.shared.internal.options.EncoderOptions;
import com.belvovio.metadata.internal.core.imaging.shared.internal.options.JpegOptions;
import com.belvovio.metadata.internal.core.imaging.shared.internal.sampling.Sampler;
import com.belvovio.metadata.internal.core.imaging.shared.internal.sampling.SamplerFactory;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.DateValueFunction;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.DisposableObject;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.MemoryBuffer;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.StreamCopier;
import com.belvovio.metadata.internal.core.imaging.shared.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.ArrayUtil;

public class PngEncoder extends DisposableObject {
    /**
     * Image bounds copied from the constructor's rectangle; initFrame reads its width and height
     * as samples per line and line count.
     */
    private Rectangle2 header = new Rectangle2();
    private FrameInfo frameInfo;
    /**
     * One entropy encoder per scan, created in initFrame and looked up by scanIndex; item i writes
     * through streamWriters item i.
     */
    private List<EntropyEncoder> rowFilters = new List<EntropyEncoder>();
    /**
     * outputStreams, buffers and streamWriters are parallel per-scan lists filled together by
     * createBuffers, so item i of each belongs to scan i; flushStreams and releaseManagedResources
     * walk them by that index.
     */
    private List<Atan2Function> outputStreams = new List<Atan2Function>();
    private List<MemoryBuffer> buffers = new List<MemoryBuffer>();
    private List<JpegWriter> streamWriters = new List<JpegWriter>();
    /**
     * One sample plane per frame component, each paddedWidth * paddedHeight long and indexed by
     * component index.
     */
    private short[][] planes;

    public final FrameInfo getFrameInfo() {
        return this.frameInfo;
    }

    /**
     * Returns the live array, not a copy, so samples written into it are the ones writeImage
     * predicts and encodes.
     */
    public final short[][] getPlanes() {
        return this.planes;
    }

    public PngEncoder(Rectangle2 rect, EncoderOptions colorModel, Atan2Function stream) {
        rect.copyTo(this.header);
        // setupColorType must run before allocatePlanes, because it creates frameInfo and sets the
        // padded size that allocatePlanes reads; the writer set afterwards is the destination
        // flushStreams copies each scan buffer into.
        setupColorType(colorModel);
        allocatePlanes();
        this.frameInfo.setWriter(new JpegWriter(stream));
    }

    /**
     * Encodes in two passes over the same prediction differences: collectEncodedRows gathers
     * statistics and builds Huffman tables, then the encoder writes the scan with them. Only scan
     * 0 is handled, which matches initFrame rejecting more than one scan.
     */
    public final void writeImage(Atan2Function stream) {
        this.frameInfo.scanIndex = 0;
        Scan scan = (Scan) this.frameInfo.getScans().get_Item(this.frameInfo.scanIndex);
        // More than one component means interleaved MCUs built by gatherTile; a single component
        // is encoded sample by sample.
        boolean multiScan = scan.componentIndexes.length > 1;
        if (multiScan) {
            writeTiles(new SamplerFactory(this.frameInfo));
        }
        short[][] filteredPlanes = applyPredictors();
        // Must run before collectEncodedRows, since gatherTile sizes each tile from the
        // blocksInMcu value set here.
        setupScanLayout(filteredPlanes);
        HuffmanTable[] rows = collectEncodedRows(filteredPlanes);
        // Each built table replaces the null placeholder that resetFrameTables put under its
        // tableId.
        for (HuffmanTable entropyRow : rows) {
            this.frameInfo.getHuffmanTables().set_Item(entropyRow.tableId, entropyRow);
        }
        JpegWriter writer = streamWriters.get_Item(this.frameInfo.scanIndex);
        // Modes 0 and 2 write the tables, modes 0 and 1 write the scan data
        if (this.frameInfo.getOptions().getOutputMode() == 0 || this.frameInfo.getOptions().getOutputMode() == 2) {
            for (HuffmanTable entropyRow : rows) {
                // Each table is written in its own writeTables call.
                HuffmanTable.writeTables(writer.getOutput(), new HuffmanTable[]{entropyRow});
            }
        }
        if (this.frameInfo.getOptions().getOutputMode() == 0 || this.frameInfo.getOptions().getOutputMode() == 1) {
            EntropyEncoder filter = rowFilters.get_Item(this.frameInfo.scanIndex);
            filter.beginEncoding();
            // The scan header goes to this scan's buffered stream before any entropy-coded data.
            Scan.writeHeader(outputStreams.get_Item(this.frameInfo.scanIndex), getFrameInfo().getFrameHeader(), scan);
            if (multiScan) {
                int rows1 = MathUtils.ceilDiv(this.frameInfo.getFrameHeader().getLineCount() & 0xffff, this.frameInfo.getFrameHeader().getMaxVerticalSampling());
                int cols = MathUtils.ceilDiv(this.frameInfo.getFrameHeader().getSamplesPerLine() & 0xffff, this.frameInfo.getFrameHeader().getMaxHorizontalSampling());
                // MCUs are visited row by row, left to right, the same order collectEncodedRows
                // used for its statistics.
                for (int r = 0; r < rows1; r++) {
                    for (int c = 0; c < cols; c++) {
                        filter.encodeMcu(gatherTile(c, r, filteredPlanes));
                    }
                }
            } else {
                short[] plane = filteredPlanes[0];
                for (int i = 0; i < plane.length; i++) {
                    filter.encodeSample(plane[i]);
                }
            }
            filter.finishEncoding();
        }
        // Copying comes last so the main output receives each scan's complete buffer.
        flushStreams();
    }

    /**
     * Chooses the component set and scan list from the options' colour type and hands both to
     * initFrame. Colour type 4 with a colour profile takes the case 1 path, so it gets three
     * components and the indexed scan; types 2 and 3 both get four components; any value outside 0
     * to 4 throws InvalidArgumentException.
     */
    final void setupColorType(EncoderOptions colorType) {
        new List<Scan>();
        JpegOptions fpt = ByteConverter.tryCast(colorType, JpegOptions.class);
        FrameHeader components;
        List<Scan> scans;
        int colorValue = colorType.getColorType();
        // (byte) -61 is 0xC3, the lossless Huffman start-of-frame marker
        switch ((colorValue == 4 && colorType.getColorProfile() != null) ? 1 : colorValue) {
            case 0:
                components = new FrameHeader((byte) -61, grayscaleComponents());
                scans = createGrayscaleScan();
                break;
            case 1:
                // Custom components from JpegOptions replace the built-in three, but the scan
                // still lists components 0, 1 and 2, so a custom set needs at least three entries
                // for applyPredictors to index.
                if (fpt != null && fpt.getCustomComponents() != null) {
                    components = new FrameHeader((byte) -61, fpt.getCustomComponents());
                    scans = createIndexedScan();
                } else {
                    components = new FrameHeader((byte) -61, indexedComponents());
                    scans = createIndexedScan();
                }
                break;
            case 2:
            case 3:
                components = new FrameHeader((byte) -61, rgbaComponents());
                scans = createRgbaScan();
                break;
            case 4:
                components = new FrameHeader((byte) -61, truecolorComponents());
                scans = createTruecolorScan();
                break;
            default:
                throw new InvalidArgumentException("ColorType");
        }
        initFrame(colorType, components, scans);
    }

    /**
     * Builds a fresh FrameInfo and sets up everything writeImage relies on: options, Huffman
     * slots, per-scan buffers and encoders, precision, image size, the largest sampling factors
     * and the padded size.
     */
    final void initFrame(EncoderOptions colorType, FrameHeader components, List<Scan> scans) {
        this.frameInfo = new FrameInfo();
        // Options that already are JpegOptions are used as they are; any other EncoderOptions are
        // wrapped in new JpegOptions.
        this.frameInfo.setOptions(ByteConverter.tryCast(colorType, JpegOptions.class) != null ? ByteConverter.tryCast(colorType, JpegOptions.class) : new JpegOptions(colorType));
        this.frameInfo.setFrameHeader(components);
        this.frameInfo.setScans(scans);
        if (this.frameInfo.getScans().size() > 1) {
            throw new RectangleF2("Only one scan is supported at the moment.");
        }
        // createBuffers must run before the loop below, which reads streamWriters by scan index.
        resetFrameTables();
        createBuffers(this.frameInfo.getScans().size());
        int index = 0;
        while (index < this.frameInfo.getScans().size()) {
            JpegWriter writer = streamWriters.get_Item(index);
            rowFilters.addItem(new EntropyEncoder(this.frameInfo, writer));
            index++;
        }
        this.frameInfo.getFrameHeader().setPrecision(this.frameInfo.getOptions().getBitsPerSample());
        // The & 0xffff mask keeps the low 16 bits, so a width of 70000 would be stored as 4464.
        this.frameInfo.getFrameHeader().setSamplesPerLine(this.header.getWidth() & 0xffff);
        this.frameInfo.getFrameHeader().setLineCount(this.header.getHeight() & 0xffff);
        // Raises the frame maxima to the largest horizontal and vertical sampling factor among the
        // components; & 0xff reads each factor as unsigned.
        for (RasterImage2 component : this.frameInfo.getFrameHeader().getComponents()) {
            if (this.frameInfo.getFrameHeader().getMaxHorizontalSampling() < (component.getHorizontalSampling() & 0xff)) {
                this.frameInfo.getFrameHeader().setMaxHorizontalSampling(component.getHorizontalSampling() & 0xff);
            }
            if (this.frameInfo.getFrameHeader().getMaxVerticalSampling() < (component.getVerticalSampling() & 0xff)) {
                this.frameInfo.getFrameHeader().setMaxVerticalSampling(component.getVerticalSampling() & 0xff);
            }
        }
        // With several components the padded size is rounded with MathUtils.roundUp against the
        // maximum sampling factors; a single component keeps the exact image size.
        if (this.frameInfo.getFrameHeader().getComponents().length > 1) {
            this.frameInfo.setPaddedWidth(MathUtils.roundUp(this.frameInfo.getFrameHeader().getSamplesPerLine() & 0xffff, this.frameInfo.getFrameHeader().getMaxHorizontalSampling()));
            this.frameInfo.setPaddedHeight(MathUtils.roundUp(this.frameInfo.getFrameHeader().getLineCount() & 0xffff, this.frameInfo.getFrameHeader().getMaxVerticalSampling()));
        } else {
            this.frameInfo.setPaddedWidth(this.frameInfo.getFrameHeader().getSamplesPerLine() & 0xffff);
            this.frameInfo.setPaddedHeight(this.frameInfo.getFrameHeader().getLineCount() & 0xffff);
        }
    }

    /**
     * Disposes each scan's output stream and memory buffer unless already disposed, then drops
     * every plane and list before the base class release. The loop reads the scan count from
     * frameInfo, so it must run before frameInfo is set to null.
     */
    @Override
    protected void releaseManagedResources() {
        int i = 0;
        while (i < this.frameInfo.getScans().size()) {
            Atan2Function os = outputStreams.get_Item(i);
            if (os != null && !os.isDisposed()) {
                os.dispose();
                os = null;
            }
            MemoryBuffer buffer = buffers.get_Item(i);
            if (buffer != null && !buffer.isDisposed()) {
                buffer.dispose();
                buffer = null;
            }
            i++;
        }
        // The plane count comes from the first dimension of planes; each entry is nulled before
        // the array itself.
        int pLen = ArrayUtil.wrap(this.planes, 1, true).getLength(0);
        for (int v4 = 0; v4 < pLen; v4++) {
            this.planes[v4] = null;
        }
        this.streamWriters.clear();
        this.outputStreams.clear();
        this.buffers.clear();
        this.rowFilters.clear();
        this.streamWriters = null;
        this.buffers = null;
        this.outputStreams = null;
        this.planes = null;
        this.frameInfo = null;
        this.rowFilters = null;
        super.releaseManagedResources();
    }

    /**
     * A single scan over component 0 with predictor 7, which applyPredictors turns into the
     * average of the left and upper samples, and point transform 0.
     */
    private static List<Scan> createGrayscaleScan() {
        Scan scan = new Scan();
        scan.componentIndexes = new int[]{0};
        scan.predictor = (byte) 7;
        scan.pointTransform = 0;
        List<Scan> scans = new List<Scan>();
        scans.addItem(scan);
        return scans;
    }

    /**
     * Same scan as createTruecolorScan: components 0 to 2, predictor 7, point transform 0.
     */
    private static List<Scan> createIndexedScan() {
        Scan scan = new Scan();
        scan.componentIndexes = new int[]{0, 1, 2};
        scan.predictor = (byte) 7;
        scan.pointTransform = 0;
        List<Scan> scans = new List<Scan>();
        scans.addItem(scan);
        return scans;
    }

    private static List<Scan> createTruecolorScan() {
        Scan scan = new Scan();
        scan.componentIndexes = new int[]{0, 1, 2};
        scan.predictor = (byte) 7;
        scan.pointTransform = 0;
        List<Scan> scans = new List<Scan>();
        scans.addItem(scan);
        return scans;
    }

    /**
     * Covers all four components built by rgbaComponents, with the same predictor and point
     * transform as the other scans.
     */
    private static List<Scan> createRgbaScan() {
        Scan scan = new Scan();
        scan.componentIndexes = new int[]{0, 1, 2, 3};
        scan.predictor = (byte) 7;
        scan.pointTransform = 0;
        List<Scan> scans = new List<Scan>();
        scans.addItem(scan);
        return scans;
    }

    private static RasterImage2[] grayscaleComponents() {
        RasterImage2[] components = new RasterImage2[1];
        components[0] = new RasterImage2((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Identical to truecolorComponents; the first argument runs 1 to 3 while the fifth runs 0 to
     * 2.
     */
    private static RasterImage2[] indexedComponents() {
        RasterImage2[] components = new RasterImage2[3];
        components[0] = new RasterImage2((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new RasterImage2((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new RasterImage2((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    private static RasterImage2[] truecolorComponents() {
        RasterImage2[] components = new RasterImage2[3];
        components[0] = new RasterImage2((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new RasterImage2((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new RasterImage2((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    private static RasterImage2[] rgbaComponents() {
        RasterImage2[] components = new RasterImage2[4];
        components[0] = new RasterImage2((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new RasterImage2((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new RasterImage2((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        components[3] = new RasterImage2((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0);
        return components;
    }

    // Replaces each sample by its difference from the predicted value; the first
    // row predicts from the left, the first column from above
    private short[][] applyPredictors() {
        Scan scan = (Scan) this.frameInfo.getScans().get_Item(this.frameInfo.scanIndex);
        int srcStride = this.frameInfo.getPaddedWidth();
        int srcHeight = this.frameInfo.getPaddedHeight();
        short[][] result = new short[scan.componentIndexes.length][];
        int si = 0;
        while (si < scan.componentIndexes.length) {
            int ci = scan.componentIndexes[si];
            RasterImage2 component = this.frameInfo.getFrameHeader().getComponents()[ci];
            // How many source samples one stored sample spans; a component sampled at the maximum
            // factor gets 1, so every source sample is kept.
            int subsampleWidth = this.frameInfo.getFrameHeader().getMaxHorizontalSampling() / (component.getHorizontalSampling() & 0xff);
            int subsampleHeight = this.frameInfo.getFrameHeader().getMaxVerticalSampling() / (component.getVerticalSampling() & 0xff);
            int stride = srcStride / subsampleWidth;
            int height = srcHeight / subsampleHeight;
            short[] plane = new short[stride * height];
            short[] src = this.planes[ci];
            result[ci] = plane;
            int h = 0;
            int dst = 0;
            while (h < srcHeight) {
                // ddst is the start of output row dst, using the same stride as the plane
                // allocation.
                int ddst = dst * (srcStride / subsampleWidth);
                int rs = h * srcStride;
                // ra is the start of the source row one sampling step above; on the first row it
                // is negative but never read, since row 0 only uses the left predictor.
                int ra = rs - subsampleHeight * srcStride;
                int w = 0;
                int dx = 0;
                while (w < srcStride) {
                    int pix = src[rs + w];
                    if (w == 0 && h == 0) {
                        // The very first sample is stored as its difference from half the
                        // precision range: with precision 8 the base is 1 << 7 = 128, so a sample
                        // of 200 becomes 72.
                        plane[0] = (short) (pix - (short) (1 << (this.frameInfo.getFrameHeader().getPrecision() & 0xff) - 1));
                    } else {
                        // The first row falls back to predictor 1 (left) and the first column to
                        // predictor 2 (above); elsewhere the scan's predictor applies.
                        int predictor = w > 0 && h == 0 ? 1 : ((w == 0 && h > 0) ? 2 : scan.predictor & 0xff);
                        int pd;
                        int pc;
                        int pa;
                        int pb;
                        int pred;
                        switch (predictor) {
                            case 1:
                                pred = src[rs + w - subsampleWidth];
                                break;
                            case 2:
                                pred = src[ra + w];
                                break;
                            case 3:
                                pred = src[ra + w - subsampleWidth];
                                break;
                            case 4:
                                pd = src[rs + w - subsampleWidth];
                                pc = src[ra + w];
                                pred = pd + pc - src[ra + w - subsampleWidth];
                                break;
                            case 5:
                                pa = src[rs + w - subsampleWidth];
                                pc = src[ra + w];
                                pb = src[ra + w - subsampleWidth];
                                // Integer division truncates toward zero, so a difference of -3
                                // contributes -1, not -2.
                                pred = pa + (pc - pb) / 2;
                                break;
                            case 6:
                                pa = src[rs + w - subsampleWidth];
                                pc = src[ra + w];
                                pb = src[ra + w - subsampleWidth];
                                pred = pc + (pa - pb) / 2;
                                break;
                            case 7:
                                pa = src[rs + w - subsampleWidth];
                                pc = src[ra + w];
                                // For example left 100 and above 51 give a prediction of 75, and a
                                // sample of 80 is stored as 5.
                                pred = (pa + pc) / 2;
                                break;
                            // Any scan predictor outside 1 to 7 throws RectangleF2.
                            default:
                                throw new RectangleF2("predictor");
                        }
                        // The cast keeps the low 16 bits of the difference.
                        plane[ddst + dx] = (short) (pix - pred);
                    }
                    // Steps through the source by the subsampling factor while dx advances one
                    // stored column.
                    w += subsampleWidth;
                    dx++;
                }
                h += subsampleHeight;
                dst++;
            }
            si++;
        }
        return result;
    }

    /**
     * Appends each scan's buffered bytes to the main writer's output in scan order.
     */
    private void flushStreams() {
        Atan2Function mainStream = this.frameInfo.getWriter().getOutput();
        int c = 0;
        while (c < this.frameInfo.getScans().size()) {
            SeekableStream s = outputStreams.get_Item(c).getBaseStream();
            // Rewinds the buffer so the copy starts from its first byte rather than where writing
            // left it.
            s.setPosition(0L);
            StreamCopier.copy(s, mainStream);
            c++;
        }
    }

    /**
     * Builds one MCU for tile column ax and row ay by copying, for each scan component in order,
     * mcuHeight rows of mcuWidth samples from that component's predicted plane. The tile length is
     * blocksInMcu, so setupScanLayout must run first.
     */
    private short[] gatherTile(int ax, int ay, short[][] channels) {
        short[] tile = new short[this.frameInfo.getBlocksInMcu()];
        Scan scan = (Scan) this.frameInfo.getScans().get_Item(this.frameInfo.scanIndex);
        int width = this.frameInfo.getPaddedWidth();
        int idx = 0;
        int s = 0;
        while (s < scan.componentIndexes.length) {
            int comp = scan.componentIndexes[s];
            RasterImage2 component = this.frameInfo.getFrameHeader().getComponents()[comp];
            int x = ax * component.getMcuWidth();
            // The row stride is width * horizontal sampling / maximum horizontal sampling; with
            // padded width 8, factor 1 and maximum 2 it is 4, so tile (1, 2) with a 1x1 MCU starts
            // at 1 + 2 * 4 = 9.
            int y = (ay * component.getMcuHeight()) * (width * (component.getHorizontalSampling() & 0xff) / this.frameInfo.getFrameHeader().getMaxHorizontalSampling());
            int start = x + y;
            int i = 0;
            while (i < component.getMcuHeight()) {
                int j = 0;
                for (int ch = 0; j < component.getMcuWidth(); ch++) {
                    tile[idx++] = channels[comp][start + ch];
                    j++;
                }
                // Rows advance by the component's row stride.
                start += width * (component.getHorizontalSampling() & 0xff) / this.frameInfo.getFrameHeader().getMaxHorizontalSampling();
                i++;
            }
            s++;
        }
        return tile;
    }

    /**
     * For each scan component, fetches a Sampler by the component's index and calls it once per
     * step of the maximum sampling factors across the padded area; with a padded 4x2 area and
     * maxima 2 and 1 it is called at (0,0), (2,0), (0,1) and (2,1). writeImage calls this only for
     * multi-component scans, before prediction.
     */
    private void writeTiles(SamplerFactory factory) {
        Scan scan = (Scan) this.frameInfo.getScans().get_Item(this.frameInfo.scanIndex);
        int c = 0;
        while (c < scan.componentIndexes.length) {
            int ci = scan.componentIndexes[c];
            RasterImage2 component = this.frameInfo.getFrameHeader().getComponents()[ci];
            short[] plane = this.planes[ci];
            Sampler writer = factory.getSampler(component.getComponentIndex() & 0xff);
            int ty = 0;
            while (ty < this.frameInfo.getPaddedHeight()) {
                int tx = 0;
                while (tx < this.frameInfo.getPaddedWidth()) {
                    writer.sample(plane, tx, ty);
                    tx += this.frameInfo.getFrameHeader().getMaxHorizontalSampling();
                }
                ty += this.frameInfo.getFrameHeader().getMaxVerticalSampling();
            }
            c++;
        }
    }

    /**
     * Sets the MCU grid and, for each block in an MCU, which component it belongs to; gatherTile
     * reads the MCU sizes and block count set here.
     */
    private void setupScanLayout(short[][] channels) {
        Scan scan = (Scan) this.frameInfo.getScans().get_Item(this.frameInfo.scanIndex);
        if (scan.componentIndexes.length == 1) {
            this.frameInfo.getFrameHeader().setMcusPerLine(this.frameInfo.getFrameHeader().getSamplesPerLine() & 0xffff);
            // A single-component scan treats each sample as its own 1x1 MCU, so there is one block
            // per MCU and samples-per-line MCUs per row.
            this.frameInfo.setMcuRows(this.frameInfo.getFrameHeader().getComponents()[scan.componentIndexes[0]].getVerticalSampling() & 0xff);
            this.frameInfo.getFrameHeader().getComponents()[scan.componentIndexes[0]].setMcuWidth(1);
            this.frameInfo.getFrameHeader().getComponents()[scan.componentIndexes[0]].setMcuHeight(1);
            scan.setMcuMembership(new int[1]);
            scan.getMcuMembership()[0] = scan.componentIndexes[0];
            this.frameInfo.setBlocksInMcu(1);
        } else {
            this.frameInfo.getFrameHeader().setMcusPerLine(MathUtils.ceilDiv(this.frameInfo.getFrameHeader().getSamplesPerLine() & 0xffff, this.frameInfo.getFrameHeader().getMaxHorizontalSampling()));
            this.frameInfo.setMcuRows(MathUtils.ceilDiv(this.frameInfo.getFrameHeader().getLineCount() & 0xffff, this.frameInfo.getFrameHeader().getMaxVerticalSampling()));
            // Blocks are appended component by component: factors 2x2, 1x1 and 1x1 give 4 + 1 + 1
            // = 6 blocks with membership 0, 0, 0, 0, 1, 2.
            this.frameInfo.setBlocksInMcu(0);
            int s = 0;
            while (s < scan.componentIndexes.length) {
                RasterImage2 component = this.frameInfo.getFrameHeader().getComponents()[scan.componentIndexes[s]];
                component.setMcuWidth(component.getHorizontalSampling() & 0xff);
                component.setMcuHeight(component.getVerticalSampling() & 0xff);
                component.setMcuBlockCount(component.getMcuHeight() * component.getMcuWidth());
                int u = component.getMcuBlockCount();
                // u-- > 0 runs the body exactly mcuBlockCount times.
                while (u-- > 0) {
                    int index = this.frameInfo.getBlocksInMcu();
                    this.frameInfo.setBlocksInMcu(index + 1);
                    scan.getMcuMembership()[index] = scan.componentIndexes[s];
                }
                s++;
            }
        }
    }

    /**
     * First pass: feeds the same MCUs or samples, in the same order writeImage later encodes them,
     * into the encoder's statistics and returns the tables built from them.
     */
    private HuffmanTable[] collectEncodedRows(short[][] channels) {
        EntropyEncoder filter = rowFilters.get_Item(this.frameInfo.scanIndex);
        filter.beginStatistics();
        Scan scan = (Scan) this.frameInfo.getScans().get_Item(this.frameInfo.scanIndex);
        boolean onePass = this.frameInfo.getCurrentScan().componentIndexes.length <= 1;
        // onePass ^ true is the negation, so this branch handles scans with more than one
        // component.
        if (onePass ^ true) {
            int rows = MathUtils.ceilDiv(this.frameInfo.getFrameHeader().getLineCount() & 0xffff, this.frameInfo.getFrameHeader().getMaxVerticalSampling());
            int cols = MathUtils.ceilDiv(this.frameInfo.getFrameHeader().getSamplesPerLine() & 0xffff, this.frameInfo.getFrameHeader().getMaxHorizontalSampling());
            int r = 0;
            while (r < rows) {
                int c = 0;
                while (c < cols) {
                    filter.collectMcuStatistics(gatherTile(c, r, channels));
                    c++;
                }
                r++;
            }
        } else {
            short[] plane = channels[0];
            int i = 0;
            while (i < plane.length) {
                filter.collectSampleStatistics(plane[i]);
                i++;
            }
        }
        return filter.buildTables();
    }

    /**
     * Needs frameInfo from initFrame; each component gets a zeroed plane of paddedWidth *
     * paddedHeight samples, for example 12 for a padded 4x3 image.
     */
    private void allocatePlanes() {
        int count = this.frameInfo.getFrameHeader().getComponents().length;
        this.planes = new short[count][];
        int size = this.frameInfo.getPaddedWidth() * this.frameInfo.getPaddedHeight();
        int k = 0;
        while (k < count) {
            this.planes[k] = new short[size];
            k++;
        }
    }

    /**
     * Fresh table map with null placeholders under ids 0 to 3; writeImage later stores the built
     * tables under their tableId.
     */
    private void resetFrameTables() {
        this.frameInfo.setHuffmanTables(new Dictionary<Byte, HuffmanTable>());
        this.frameInfo.getHuffmanTables().set_Item((byte) 0, null);
        this.frameInfo.getHuffmanTables().set_Item((byte) 1, null);
        this.frameInfo.getHuffmanTables().set_Item((byte) 2, null);
        this.frameInfo.getHuffmanTables().set_Item((byte) 3, null);
    }

    /**
     * Creates count sets of memory buffer, stream wrapper and writer, appended in step so that
     * index i in each list refers to scan i.
     */
    private void createBuffers(int count) {
        int i = 0;
        while (i < count) {
            MemoryBuffer buffer = DateValueFunction.createBuffer(0L);
            buffers.addItem(buffer);
            Atan2Function fs = new Atan2Function(buffer.getBaseStream());
            outputStreams.addItem(fs);
            JpegWriter writer = new JpegWriter(fs);
            streamWriters.addItem(writer);
            i++;
        }
    }
}
