/*
 * Decodes a lossless JPEG stream that it reads marker by marker from the shared context. The
 * result is one 8-bit byte array per frame component, cropped to a caller-given viewport. A frame
 * header must come before any scan: it builds the entropy decoder, fixes the maximum sampling
 * factors and allocates the per-component arrays. Each scan then lays out its component index
 * list, entropy-decodes differences into the coefficient grids and undoes prediction in place. The
 * end marker replicates the decoded values across the grid and scales them into the byte arrays
 * that getSamples returns.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpeg;

import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.bundled.media.imaging.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameMarker;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.MarkerStreamReader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;
import com.belvovio.metadata.internal.jpeg.upsample.ReplicatorMap;
import com.belvovio.metadata.internal.jpeg.upsample.ShortReplicator;

public final class ScanDecoder extends BaseDecoder {
    /**
     * Holds the 8-bit output indexed by the component's position in the frame. It stays null until
     * the end marker has been handled.
     */
    private byte[][] samples;
    /**
     * Holds the decoded grids, indexed like samples. A row is blocksPerLine entries wide, and
     * prediction overwrites each grid in place.
     */
    private short[][] coefficients;
    /**
     * A new decoder is made for each frame header and init() is called on it for each scan.
     */
    private com.belvovio.metadata.internal.imaging.core.lib.internal.huffman.SequentialHuffmanDecoder entropyDecoder;

    public final byte[][] getSamples() {
        return samples;
    }

    /**
     * Runs until marker 0xD9 is seen. Stream data is read only through context.getStreamReader().
     */
    public final void decode(MarkerStreamReader stream, com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect viewport) {
        // Tables already in the context are registered first, keyed by their id & 0xFF. A later
        // 0xC4 segment with the same id replaces the entry.
        if (context.getTableSet() != null && context.getTableSet().getTables() != null) {

            for (HuffmanTable table : context.getTableSet().getTables()) {
                context.getHuffmanTables().put(table.id & 0xFF, table);
            }
        }
        boolean done = false;
        while (!done) {

            byte marker = context.getStreamReader().readMarker();
            switch (marker) {
                // huffman tables
                case (byte) 0xC4: {

                    for (HuffmanTable table : HuffmanTable.readTables(context.getStreamReader())) {
                        context.getHuffmanTables().put(table.id & 0xFF, table);
                    }
                    break;
                }
                // lossless frame header
                case (byte) 0xC3: {
                    // Any frame header other than 0xC3 falls to the default branch and is skipped,
                    // so prepareDecoder runs only for this marker.
                    context.setFrame(FrameMarker.read(context.getStreamReader(), marker));

                    context.setHierarchical(false);

                    prepareDecoder();
                    break;
                }
                case (byte) 0xD8:
                // These two markers carry no length field, so nothing is read past the marker
                // byte.
                case (byte) 0x01: {
                    break;
                }
                case (byte) 0xDC: {
                    throw new ImageException("This feature is not supported yet.");
                }
                // start of scan
                case (byte) 0xDA: {
                    // The scan is parsed against context.getFrame(), and setupScanBlocks uses
                    // entropyDecoder. Both come from an earlier 0xC3 segment.
                    context.setScan(ScanSegment.read(context.getStreamReader(), context.getFrame()));

                    setupScanBlocks();

                    decodeSamples();

                    applyPredictors();
                    break;
                }
                case (byte) 0xDD: {
                    throw new ImageException("Restart intervals are not supported yet.");
                }
                // end of image
                case (byte) 0xD9: {
                    done = true;

                    // Reconstruction and conversion run once, after every scan has been decoded.
                    reconstructBlocks(new com.belvovio.metadata.internal.jpeg.upsample.ReplicatorMap(context));

                    convertToSamples(viewport.copy());
                    break;
                }
                default: {
                    // Any marker not listed is treated as a length-prefixed segment and skipped.
                    skipSegment();
                    break;
                }
            }
        }
    }

    private void reconstructBlocks(ReplicatorMap replicatorMap) {
        int blockHeight = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv(context.getFrame().getHeight() & 0xFFFF, context.getFrame().getMaxVerticalSampling());
        int blockWidth = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv(context.getFrame().getWidth() & 0xFFFF, context.getFrame().getMaxHorizontalSampling());

        ScanSegment scan = context.getScan();

        for (int i = 0; i < scan.componentIds.length; i++) {

            int componentId = scan.componentIds[i];
            int componentIndex = findComponentIndex(componentId);

            short[] current = coefficients[componentIndex];
            ShortReplicator replicator = replicatorMap.getReplicator(componentId);

            for (int line = 0; line < blockHeight; line += context.getFrame().getMaxVerticalSampling()) {
                for (int block = 0; block < blockWidth; block += context.getFrame().getMaxHorizontalSampling()) {
                    replicator.replicate(current, block, line);
                }
            }
        }
    }

    /**
     * Copies a viewport window out of each component's grid using a row stride of blocksPerLine.
     * 8-bit data is cast directly; other precisions are rescaled as sample * 255 / (2^P - 1). With
     * P = 12, max is 4095, so 4095 becomes 255 and 2048 becomes 522240 / 4095 = 127.
     */
    private void convertToSamples(com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect viewport) {
        int blocksPerLine = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv((context.getFrame().getWidth() & 0xFFFF), context.getFrame().getMaxHorizontalSampling());
        com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv((context.getFrame().getHeight() & 0xFFFF), context.getFrame().getMaxVerticalSampling());

        int precision = context.getFrame().getPrecision() & 0xFF;
        int max = (1 << precision) - 1;
        int limit = 255;

        for (int i = 0; i < context.getFrame().getComponents().length; i++) {

            short[] current = coefficients[i];

            if (viewport.getX() < 0 || viewport.getY() < 0 || viewport.getWidth() < 0 || viewport.getHeight() < 0) {
                throw new ImageException("Invalid viewport");
            }
            // Long arithmetic keeps x + width and (y + height) * blocksPerLine from overflowing.
            // An empty viewport skips this check and produces a zero-length buffer, even when the
            // grid is null.
            if (viewport.getWidth() > 0 && viewport.getHeight() > 0
                    && (current == null
                    || (long) viewport.getX() + viewport.getWidth() > blocksPerLine
                    || ((long) viewport.getY() + viewport.getHeight()) * blocksPerLine > current.length)) {
                throw new ImageException("Viewport exceeds image bounds");
            }

            byte[] buffer = new byte[viewport.getWidth() * viewport.getHeight()];
            int dp = 0;
            int sp = (viewport.getY() * blocksPerLine) + viewport.getX();

            if (precision == 8) {
                for (int line = 0; line < viewport.getHeight(); line++) {
                    for (int block = 0; block < viewport.getWidth(); block++) {
                        short sample = current[sp + block];
                        // The cast keeps only the low 8 bits of the short.
                        buffer[dp++] = (byte) sample;
                    }
                    sp += blocksPerLine;
                }
            } else {
                // scale higher precision samples down to 8 bits
                for (int line = 0; line < viewport.getHeight(); line++) {
                    for (int block = 0; block < viewport.getWidth(); block++) {
                        int sample = current[sp + block] & 0xFFFF;
                        buffer[dp++] = (byte) ((sample * limit) / max);
                    }
                    sp += blocksPerLine;
                }
            }
            samples[i] = buffer;
        }
    }

    private void decodeSamples() {
        if (context.getScan().componentIds.length == 1) {
            readSingleComponent();
        } else {
            readInterleavedComponents();
        }
    }

    /**
     * A one-component scan fills a grid of height × width values, one per decoded DC difference.
     * If decodeDc reports false before capacity is reached, the rest of the grid stays zero.
     */
    private void readSingleComponent() {
        int capacity = (context.getFrame().getHeight() & 0xFFFF) * (context.getFrame().getWidth() & 0xFFFF);

        short[] buffer = new short[capacity];
        int index = 0;

        while (index < capacity) {

            short[] value = new short[]{0};

            if (!entropyDecoder.decodeDc(value)) {
                break;
            }
            buffer[index++] = value[0];
        }
        coefficients[findComponentIndex(context.getScan().componentIds[0])] = buffer;
    }

    /**
     * Each scan component gets a fresh grid of blocksPerColumn × blocksPerLine. Every MCU decodes
     * getComponentIndexCount values and scatters them into their grids. Each MCU moves right by
     * the horizontal maximum, and each MCU row moves down by the vertical maximum times the row
     * stride.
     */
    private void readInterleavedComponents() {
        int blocksPerColumn = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv(context.getFrame().getHeight() & 0xFFFF, context.getFrame().getMaxVerticalSampling());
        int blocksPerLine = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv(context.getFrame().getWidth() & 0xFFFF, context.getFrame().getMaxHorizontalSampling());

        ScanSegment scan = context.getScan();
        for (int i = 0; i < scan.componentIds.length; i++) {

            int componentId = scan.componentIds[i];
            int index = findComponentIndex(componentId);

            coefficients[index] = new short[blocksPerColumn * blocksPerLine];
        }

        int blockHeight = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.blockCount(context.getFrame().getHeight() & 0xFFFF, context.getFrame().getMaxVerticalSampling());

        int blockOffset = 0;

        for (int yinc = 0; yinc < blockHeight; yinc++) {

            int offset = blockOffset;
            for (int xinc = 0; xinc < context.getMcusPerLine(); xinc++) {

                short[] buffer = new short[scan.getComponentIndexCount()];
                // A failed block decode ends the scan early, leaving the remaining entries at
                // zero.
                if (!entropyDecoder.decodeBlock(buffer)) {
                    return;
                }

                // the same position indexes both the component list and the decoded values
                int sourceOffset = 0;
                while (sourceOffset < scan.getComponentIndexCount()) {
                    // This relies on setupScanBlocks listing each component's index
                    // getBlocksPerMcu times in a row, and on getBlockWidth × getBlockHeight
                    // equalling that count. Otherwise sourceOffset would jump into another
                    // component's values. For example, Y at 2×1 with Cb and Cr at 1×1 gives the
                    // list [Y, Y, Cb, Cr].
                    int nComponentIndex = scan.getComponentIndices()[sourceOffset];
                    ComponentInfo component = context.getFrame().getComponents()[nComponentIndex];
                    short[] current = coefficients[nComponentIndex];

                    int position = offset;
                    for (int hi = 0; hi < component.getBlockHeight(); hi++) {

                        for (int wi = 0; wi < component.getBlockWidth(); wi++) {
                            current[position + wi] = buffer[sourceOffset++];
                        }
                        position += blocksPerLine;
                    }
                }
                offset += context.getFrame().getMaxHorizontalSampling();
            }
            blockOffset += context.getFrame().getMaxVerticalSampling() * blocksPerLine;
        }
    }

    /**
     * Turns the stored differences back into sample values, in raster order and in place. A
     * subsampled component fills only every stepx-th column and every stepy-th row. For example,
     * with a maximum horizontal sampling of 2 and a component at 1, stepx is 2. The variable
     * previous points at the row stepy rows up.
     */
    private void applyPredictors() {
        ScanSegment scan = context.getScan();

        int blocksPerLine = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv(context.getFrame().getWidth() & 0xFFFF, context.getFrame().getMaxHorizontalSampling());
        int blocksPerColumn = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.ceilDiv(context.getFrame().getHeight() & 0xFFFF, context.getFrame().getMaxVerticalSampling());

        for (int i = 0; i < scan.componentIds.length; i++) {

            int componentId = scan.componentIds[i];
            int index = findComponentIndex(componentId);
            ComponentInfo component = context.getFrame().getComponents()[index];

            int stepx = context.getFrame().getMaxHorizontalSampling() / (component.getHorizontalSampling() & 0xFF);
            int stepy = context.getFrame().getMaxVerticalSampling() / (component.getVerticalSampling() & 0xFF);

            short[] current = coefficients[index];

            int yoffset = 0;

            for (int rows = 0; rows < blocksPerColumn; rows += stepy) {
                int start = yoffset;
                int previous = yoffset - (stepy * blocksPerLine);
                int xoffset = 0;

                for (int cols = 0; cols < blocksPerLine; cols += stepx) {
                    short value = current[start + xoffset];

                    if (cols == 0 && rows == 0) {
                        // The first sample is offset by 2^(P-1). With P = 8, a stored 5 becomes
                        // 133.
                        current[0] = (short) (value + (short) (1 << ((context.getFrame().getPrecision() & 0xFF) - 1)));

                    } else {
                        short predicted;
                        int type;
                        // first row uses the left neighbour, first column the upper one
                        if (cols > 0 && rows == 0) {
                            type = 1;
                        } else if (cols == 0 && rows > 0) {
                            type = 2;
                        } else {
                            type = scan.predictor & 0xFF;
                        }

                        switch (type) {
                            case 1: {
                                predicted = current[start + xoffset - stepx];
                                break;
                            }
                            case 2: {
                                predicted = current[previous + xoffset];
                                break;
                            }
                            case 3: {
                                predicted = current[previous + xoffset - stepx];
                                break;
                            }
                            case 4: {
                                predicted = (short) (((current[start + xoffset - stepx]) + (current[previous + xoffset]) - (current[previous + xoffset - stepx])));
                                break;
                            }
                            case 5: {
                                // Integer division truncates toward zero: left 100, upper 90 and
                                // upper-left 95 give 100 + (-5 / 2) = 98.
                                predicted = (short) ((current[start + xoffset - stepx]) + (((current[previous + xoffset]) - (current[previous + xoffset - stepx])) / 2));
                                break;
                            }
                            case 6: {
                                short left = current[start + xoffset - stepx];
                                predicted = (short) ((current[previous + xoffset]) + ((left - current[previous + xoffset - stepx]) / 2));
                                break;
                            }
                            case 7: {
                                // With left 100 and upper 110 the prediction is 105, so a stored
                                // difference of 3 becomes 108. The short casts wrap on overflow.
                                predicted = (short) (((current[start + xoffset - stepx]) + current[previous + xoffset]) / 2);
                                break;
                            }
                            default: {
                                throw new ImageException("predictor");
                            }
                        }
                        current[start + xoffset] = (short) (value + predicted);
                    }
                    xoffset += stepx;
                }
                yoffset += stepy * blocksPerLine;
            }
        }
    }

    /**
     * A zero sampling factor is rejected here because applyPredictors later divides by it. The
     * frame maximums are only ever raised, never lowered, so they start from whatever the frame
     * header set. The arrays have at least 10 slots, however few components the frame has.
     */
    private void prepareDecoder() {
        entropyDecoder = new com.belvovio.metadata.internal.imaging.core.lib.internal.huffman.SequentialHuffmanDecoder(context);

        for (ComponentInfo component : context.getFrame().getComponents()) {
            if ((component.getHorizontalSampling() & 0xFF) == 0 || (component.getVerticalSampling() & 0xFF) == 0) {
                throw new ImageException("Invalid component sampling factor");
            }

            if (context.getFrame().getMaxHorizontalSampling() < (component.getHorizontalSampling() & 0xFF)) {
                context.getFrame().setMaxHorizontalSampling(component.getHorizontalSampling() & 0xFF);
            }

            if (context.getFrame().getMaxVerticalSampling() < (component.getVerticalSampling() & 0xFF)) {
                context.getFrame().setMaxVerticalSampling(component.getVerticalSampling() & 0xFF);
            }
        }

        for (ComponentInfo component : context.getFrame().getComponents()) {

            component.blocksPerLine = com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.blockCount(
                    (context.getFrame().getWidth() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF),
                    context.getFrame().getMaxHorizontalSampling());

            component.setBlocksPerColumn(com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.blockCount(
                    (context.getFrame().getHeight() & 0xFFFF) * (component.getVerticalSampling() & 0xFF),
                    context.getFrame().getMaxVerticalSampling()));
        }

        final int length = Math.max(10, context.getFrame().getComponents().length);

        coefficients = new short[length][];
        samples = new byte[length][];
    }

    /**
     * The component index list and MCU fields must be set before entropyDecoder.init(), which runs
     * last. A single-component scan uses one block per MCU and the component's own blocksPerLine.
     */
    private void setupScanBlocks() {
        ScanSegment scan = context.getScan();

        if (scan.componentIds.length == 1) {
            int index = findComponentIndex(scan.componentIds[0]);
            ComponentInfo component = context.getFrame().getComponents()[index];

            component.setHorizontalStep(1);
            component.setVerticalStep(1);
            component.setBlocksPerMcu(1);

            context.setBlocksPerLine(component.blocksPerLine);
            scan.setComponentIndices(new int[]{index});
            scan.setComponentIndexCount(1);
        } else {

            context.setBlocksPerLine(com.belvovio.metadata.internal.bundled.media.imaging.internal.math.RoundingUtil.blockCount(context.getFrame().getWidth() & 0xFFFF, context.getFrame().getMaxHorizontalSampling()));
            scan.setComponentIndexCount(0);
            for (int i = 0; i < scan.componentIds.length; i++) {

                int index = findComponentIndex(scan.componentIds[i]);
                ComponentInfo component = context.getFrame().getComponents()[index];

                // Each component takes h × v consecutive entries. For example, Y at 2×2 with Cb
                // and Cr at 1×1 fills 6 entries. The capacity is the existing
                // getComponentIndices() array, and running past it throws.
                component.setBlocksPerMcu((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
                component.setHorizontalStep(component.getHorizontalSampling() & 0xFF);
                component.setVerticalStep(component.getVerticalSampling() & 0xFF);

                int repeat = component.getBlocksPerMcu();
                while (repeat-- > 0) {
                    int count = scan.getComponentIndexCount();
                    if (count >= scan.getComponentIndices().length) {
                        throw new ImageException("Too many blocks in MCU");
                    }
                    scan.setComponentIndexCount(count + 1);
                    scan.getComponentIndices()[count] = index;
                }
            }
        }
        entropyDecoder.init();
    }

    /**
     * Compares the id against each frame component's id & 0xFF and returns the first match, so
     * with duplicate ids the earlier component wins. An id that is not found throws a
     * DecoderException.
     */
    private int findComponentIndex(int componentId) {
        int index = -1;

        for (int j = 0; j < context.getFrame().getComponents().length; j++) {
            if ((context.getFrame().getComponents()[j].getId() & 0xFF) == componentId) {
                index = j;
                break;
            }
        }

        if (index < 0) {
            throw new com.belvovio.metadata.internal.bundled.media.imaging.internal.exceptions.DecoderException(StringUtils.EMPTY, new com.belvovio.metadata.internal.bundled.media.imaging.internal.exceptions.ErrorDetails(
                    "Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return index;
    }

    private void skipSegment() {
        int[] lengthHolder = new int[]{0};
        context.getStreamReader().readUInt16(lengthHolder);
        int length = lengthHolder[0];

        // the segment length includes its own two bytes
        context.getStreamReader().skip(length - 2);
    }
}
