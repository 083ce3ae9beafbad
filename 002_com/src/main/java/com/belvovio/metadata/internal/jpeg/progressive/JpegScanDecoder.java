/*
 * Decodes an SOF3 JPEG stream into one byte array per frame component. The frame header marker
 * runs initDecoder, and each scan header runs setupScan, decodeScan and applyPredictors in that
 * order, turning Huffman-coded differences into samples held in coefficients. The end marker
 * upsamples the last scan's components, and writePixels crops the requested area into pixels. A
 * frame header must come before any scan, since coefReader, coefficients and pixels are created
 * only in initDecoder. getPredictor() and getSpectralStart() of the frame header are raised to the
 * largest sampling factors and then serve as the MCU width and height.
 */
package com.belvovio.metadata.internal.jpeg.progressive;

import com.belvovio.metadata.internal.core.imaging.lib.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.lib.internal.errors.ExceptionMessage;
import com.belvovio.metadata.internal.core.imaging.lib.internal.errors.ImageLoadException;
import com.belvovio.metadata.internal.core.imaging.lib.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanHeader;
import com.belvovio.metadata.internal.core.imaging.lib.internal.mathutil.BlockMath;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling.ComponentUpsamplers;
import com.belvovio.metadata.internal.core.imaging.lib.internal.upsampling.Dimensions;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.StringHelper;

public final class JpegScanDecoder extends JpegDecoderBase {
    /**
     * Created for each frame in initDecoder and prepared for each scan in setupScan. It supplies
     * the difference values that applyPredictors turns into samples.
     */
    private HuffmanDecoder coefReader;
    /**
     * Samples indexed by frame component, laid out in rows of stride entries. A scan's entries
     * hold differences until applyPredictors rewrites them.
     */
    private short[][] coefficients;
    /**
     * Output bytes indexed by frame component. The arrays are filled by writePixels, and the outer
     * array is sized in initDecoder to the same length as coefficients.
     */
    private byte[][] pixels;

    /**
     * Returns the field itself, not a copy. Its entries stay null until the end marker has been
     * handled.
     */
    public final byte[][] getPixels() {
        return this.pixels;
    }

    public final void decode(JpegStreamReader reader, Rectangle2 area) {
        // Tables the decoder already holds are placed in their slots by unsigned index before any
        // marker is read, so a later DHT with the same index replaces them.
        if (decoder.getHuffmanTables() != null && decoder.getHuffmanTables().getTables() != null) {
            for (HuffmanTable table : decoder.getHuffmanTables().getTables()) {
                decoder.getTableSlots().set_Item(table.index & 0xff, table);
            }
        }

        boolean done = false;
        while (!done) {
            // marker codes as signed bytes: SOF3, DHT, SOI, EOI, SOS, DNL, DRI
            switch (decoder.getStream().readMarker()) {
                case -61:
                    decoder.setFrameHeader(JpegFrameHeader.readFrameHeader(decoder.getStream(), (byte) -61));
                    decoder.setFrameFound(false);
                    initDecoder();
                    break;
                case -60:
                    for (HuffmanTable table : HuffmanTable.readTables(decoder.getStream())) {
                        decoder.getTableSlots().set_Item(table.index & 0xff, table);
                    }
                    break;
                case -40:
                case 1:
                    break;
                case -39:
                    done = true;
                    // renderComponents works from the last scan's header, while writePixels then
                    // reads every frame component's coefficients.
                    ComponentUpsamplers upsamplers = new ComponentUpsamplers(decoder);
                    renderComponents(upsamplers);
                    writePixels(area.copy());
                    break;
                case -38:
                    // setupScan fixes the block layout and component index list that decodeScan
                    // reads by. applyPredictors needs the whole scan's differences already stored.
                    decoder.setScanHeader(ScanHeader.read(decoder.getStream(), decoder.getFrameHeader()));
                    setupScan();
                    decodeScan();
                    applyPredictors();
                    break;
                case -36:
                    // Both of these markers stop decoding with an exception instead of being
                    // skipped.
                    throw new ColorProfileException("This feature is not supported yet.");
                case -35:
                    throw new ColorProfileException("Restart intervals are not supported yet.");
                default:
                    skipSegment();
                    break;
            }
        }
    }

    /**
     * For each component of the last scan, hands its samples to the matching upsampler at every
     * grid step of getPredictor() columns and getSpectralStart() rows within the rows × cols
     * extent.
     */
    private void renderComponents(ComponentUpsamplers upsamplers) {
        int rows = BlockMath.ceilDiv(decoder.getFrameHeader().getHeight() & 0xffff, decoder.getFrameHeader().getSpectralStart());
        int cols = BlockMath.ceilDiv(decoder.getFrameHeader().getWidth() & 0xffff, decoder.getFrameHeader().getPredictor());
        ScanHeader scan = decoder.getScanHeader();

        for (int i = 0; i < scan.componentIds.length; ++i) {
            int componentId = scan.componentIds[i];
            int componentIndex = findComponentIndex(componentId);
            short[] samples = coefficients[componentIndex];
            Dimensions upsampler = upsamplers.getComponentUpsampler(componentId);

            for (int y = 0; y < rows; y += decoder.getFrameHeader().getSpectralStart()) {
                for (int x = 0; x < cols; x += decoder.getFrameHeader().getPredictor()) {
                    upsampler.upsample(samples, x, y);
                }
            }
        }

    }

    /**
     * Copies the area's rows out of each frame component's samples, starting at area.y*stride +
     * area.x and advancing one stride per row. The area must fit inside the stride-wide grid, or
     * array indexing throws.
     */
    private void writePixels(Rectangle2 area) {
        int stride = BlockMath.ceilDiv(decoder.getFrameHeader().getWidth() & 0xffff, decoder.getFrameHeader().getPredictor());
        BlockMath.ceilDiv(decoder.getFrameHeader().getHeight() & 0xffff, decoder.getFrameHeader().getSpectralStart());
        int precision = decoder.getFrameHeader().getPrecision() & 0xff;
        int maxSample = (1 << precision) - 1;
        int maxByte = 255;

        for (int componentIndex = 0; componentIndex < decoder.getFrameHeader().getComponents().length; ++componentIndex) {
            short[] samples = coefficients[componentIndex];
            byte[] bytes = new byte[area.getWidth() * area.getHeight()];
            int offset = area.getY() * stride + area.getX();
            int position = 0;
            if (precision == 8) {
                for (int row = 0; row < area.getHeight(); ++row) {
                    for (int col = 0; col < area.getWidth(); ++col) {
                        short sample = samples[offset + col];
                        bytes[position++] = (byte) sample;
                    }

                    offset += stride;
                }
            } else {
                // rescale samples of other precisions to the 0..255 range
                for (int row = 0; row < area.getHeight(); ++row) {
                    for (int col = 0; col < area.getWidth(); ++col) {
                        int sample = samples[offset + col] & 0xFFFF;
                        // At 12-bit precision maxSample is 4095, so 4095 becomes 255 and 2048
                        // becomes 2048*255/4095 = 127.
                        bytes[position++] = (byte) (sample * maxByte / maxSample);
                    }

                    offset += stride;
                }
            }

            pixels[componentIndex] = bytes;
        }

    }

    /**
     * A one-component scan stores values one after another in read order. A multi-component scan
     * is interleaved by MCU and relies on the block layout from setupScan.
     */
    private void decodeScan() {
        if (decoder.getScanHeader().componentIds.length == 1) {
            decodeSingleComponent();
        } else {
            decodeInterleaved();
        }

    }

    /**
     * Reads height*width values into a new array for the scan's component, replacing any earlier
     * one. The product is formed as a long, so 65535*65535 = 4294836225 is caught as larger than
     * Integer.MAX_VALUE and throws rather than wrapping. When readValue returns false the loop
     * stops and the remaining samples stay zero.
     */
    private void decodeSingleComponent() {
        long sampleCount = (long) (decoder.getFrameHeader().getHeight() & 0xffff) * (decoder.getFrameHeader().getWidth() & 0xffff);
        if (sampleCount > Integer.MAX_VALUE) {
            throw new ImageLoadException(StringHelper.errorCode, new ExceptionMessage("Corrupted Jpeg frame size definition. Cannot load image."));
        }
        int count = (int) sampleCount;
        short[] samples = new short[count];

        for (int i = 0; i < count; ++i) {
            short[] value = new short[]{0};
            boolean read = coefReader.readValue(value);
            short sample = value[0];
            if (!read) {
                break;
            }

            samples[i] = sample;
        }

        coefficients[findComponentIndex(decoder.getScanHeader().componentIds[0])] = samples;
    }

    /**
     * Allocates rows*stride samples for every scan component, then reads one MCU at a time with
     * readBlock, returning early and leaving zeros when it fails. Within an MCU, each run of
     * entries in getComponentIndices consumes blockRows × blockCols values. These are written as a
     * small block at the MCU's offset, with block rows one stride apart.
     */
    private void decodeInterleaved() {
        int rows = BlockMath.ceilDiv(decoder.getFrameHeader().getHeight() & 0xffff, decoder.getFrameHeader().getSpectralStart());
        int stride = BlockMath.ceilDiv(decoder.getFrameHeader().getWidth() & 0xffff, decoder.getFrameHeader().getPredictor());
        ScanHeader scan = decoder.getScanHeader();

        for (int i = 0; i < scan.componentIds.length; ++i) {
            int componentIndex = findComponentIndex(scan.componentIds[i]);
            coefficients[componentIndex] = new short[rows * stride];
        }

        int mcuRows = BlockMath.blockCount(decoder.getFrameHeader().getHeight() & 0xffff, decoder.getFrameHeader().getSpectralStart());
        int rowOffset = 0;

        for (int mcuRow = 0; mcuRow < mcuRows; ++mcuRow) {
            int offset = rowOffset;

            for (int mcu = 0; mcu < decoder.getMcusPerLine(); ++mcu) {
                short[] values = new short[scan.getComponentCount()];
                if (!coefReader.readBlock(values)) {
                    return;
                }

                // Example with entries {0, 0, 1}, component 0 having 2 block columns and component
                // 1 having 1: values v0 and v1 go to offset and offset+1 of component 0, and v2
                // goes to offset of component 1.
                int valueIndex = 0;
                while (valueIndex < scan.getComponentCount()) {
                    int componentIndex = scan.getComponentIndices()[valueIndex];
                    ComponentInfo component = decoder.getFrameHeader().getComponents()[componentIndex];
                    short[] samples = coefficients[componentIndex];
                    int position = offset;

                    for (int blockRow = 0; blockRow < component.getBlockRows(); ++blockRow) {
                        for (int blockCol = 0; blockCol < component.getBlockCols(); ++blockCol) {
                            // A run that would write past the component's array, or read past the
                            // MCU's values, means the indices and block sizes disagree with the
                            // data. The scan is then rejected as corrupt.
                            if (position + blockCol >= samples.length || valueIndex >= values.length) {
                                throw new ImageLoadException(StringHelper.errorCode, new ExceptionMessage("Corrupted Jpeg scan data. Cannot load image."));
                            }
                            samples[position + blockCol] = values[valueIndex++];
                        }

                        position += stride;
                    }
                }

                // The next MCU starts getPredictor() samples to the right, and each MCU row moves
                // down getSpectralStart() rows of stride samples.
                offset += decoder.getFrameHeader().getPredictor();
            }

            rowOffset += decoder.getFrameHeader().getSpectralStart() * stride;
        }

    }

    /**
     * Reverses prediction in place for each scan component, visiting every stepX-th column and
     * stepY-th row. stepX is getPredictor() divided by the component's horizontal factor, so with
     * a largest factor of 2, a component sampled at 1 is visited every second column. Row 0 uses
     * the left neighbour and column 0 uses the sample above, since the other neighbours do not
     * exist there. Inner samples use the scan's predictor mode. Rows go top to bottom and columns
     * left to right, so every neighbour is already reconstructed when it is read.
     */
    private void applyPredictors() {
        ScanHeader scan = decoder.getScanHeader();
        int stride = BlockMath.ceilDiv(decoder.getFrameHeader().getWidth() & 0xffff, decoder.getFrameHeader().getPredictor());
        int rows = BlockMath.ceilDiv(decoder.getFrameHeader().getHeight() & 0xffff, decoder.getFrameHeader().getSpectralStart());

        for (int i = 0; i < scan.componentIds.length; ++i) {
            int componentIndex = findComponentIndex(scan.componentIds[i]);
            ComponentInfo component = decoder.getFrameHeader().getComponents()[componentIndex];
            int stepX = decoder.getFrameHeader().getPredictor() / (component.getHorizontalSampling() & 0xff);
            int stepY = decoder.getFrameHeader().getSpectralStart() / (component.getVerticalSampling() & 0xff);
            short[] samples = coefficients[componentIndex];

            for (int y = 0; y < rows; y += stepY) {
                int current = y * stride;
                // On row 0 previous is negative, but it is only read when y > 0.
                int previous = current - stepY * stride;

                for (int x = 0; x < stride; x += stepX) {
                    short difference = samples[current + x];
                    // The minus binds before the shift, so at 8-bit precision the offset is 1 << 7
                    // = 128, and a difference of -3 gives 125.
                    if (x == 0 && y == 0) {
                        // first sample is predicted from half of the full range
                        samples[0] = (short) (difference + (short) (1 << (decoder.getFrameHeader().getPrecision() & 0xff) - 1));
                    } else {
                        int mode;
                        if (x > 0 && y == 0) {
                            mode = 1;
                        } else if (x == 0 && y > 0) {
                            mode = 2;
                        } else {
                            mode = scan.predictorMode & 0xff;
                        }

                        short prediction;
                        // Example with left 10, above 12 and upper-left 8: modes 1, 2 and 3 give
                        // 10, 12 and 8, mode 4 gives 14, mode 5 gives 10 + 4/2 = 12, mode 6 gives
                        // 12 + 2/2 = 13, and mode 7 gives 11. Any other mode fails.
                        switch (mode) {
                            case 1:
                                prediction = samples[current + (x - stepX)];
                                break;
                            case 2:
                                prediction = samples[previous + x];
                                break;
                            case 3:
                                prediction = samples[previous + (x - stepX)];
                                break;
                            case 4:
                                prediction = (short) (samples[current + (x - stepX)] + samples[previous + x] - samples[previous + (x - stepX)]);
                                break;
                            case 5:
                                prediction = (short) (samples[current + (x - stepX)] + (samples[previous + x] - samples[previous + (x - stepX)]) / 2);
                                break;
                            case 6: {
                                short left = samples[current + (x - stepX)];
                                prediction = (short) (samples[previous + x] + (left - samples[previous + (x - stepX)]) / 2);
                                break;
                            }
                            case 7:
                                prediction = (short) ((samples[current + (x - stepX)] + samples[previous + x]) / 2);
                                break;
                            default:
                                throw new ColorProfileException("predictor");
                        }

                        samples[current + x] = (short) (difference + prediction);
                    }
                }
            }
        }

    }

    /**
     * Runs once per frame header. It creates coefReader, rejects sampling factors outside 1..4,
     * and raises getPredictor() and getSpectralStart() to at least the largest horizontal and
     * vertical factors. The second loop must follow the first because it divides by those final
     * maxima. For example, factors 2×2 and 1×1 leave both maxima at 2 when they started lower.
     */
    private void initDecoder() {
        coefReader = new HuffmanDecoder(decoder);
        for (ComponentInfo component : decoder.getFrameHeader().getComponents()) {
            int horizontal = component.getHorizontalSampling() & 0xff;
            int vertical = component.getVerticalSampling() & 0xff;
            if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4) {
                throw new ImageLoadException(StringHelper.errorCode, new ExceptionMessage("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }

            if (decoder.getFrameHeader().getPredictor() < (component.getHorizontalSampling() & 0xff)) {
                decoder.getFrameHeader().setPredictor(component.getHorizontalSampling() & 0xff);
            }

            if (decoder.getFrameHeader().getSpectralStart() < (component.getVerticalSampling() & 0xff)) {
                decoder.getFrameHeader().setSpectralStart(component.getVerticalSampling() & 0xff);
            }
        }

        for (ComponentInfo component : decoder.getFrameHeader().getComponents()) {
            component.mcuCols = BlockMath.blockCount((decoder.getFrameHeader().getWidth() & 0xffff) * (component.getHorizontalSampling() & 0xff), decoder.getFrameHeader().getPredictor());
            component.setMcuRows(BlockMath.blockCount((decoder.getFrameHeader().getHeight() & 0xffff) * (component.getVerticalSampling() & 0xff), decoder.getFrameHeader().getSpectralStart()));
        }

        // At least 10 slots, and coefficients and pixels get the same length, so one frame
        // component index addresses both.
        int componentSlots = Math.max(10, decoder.getFrameHeader().getComponents().length);
        coefficients = new short[componentSlots][];
        pixels = new byte[componentSlots][];
    }

    /**
     * Sets the block geometry for the scan, and only then calls coefReader.prepare(). A single
     * component is read as 1×1 blocks with mcuCols MCUs per line. With several components, each
     * gets blockCols h, blockRows v and blocksPerMcu h×v, and its index is appended
     * getMcuBlockCount() times to getComponentIndices. If the array runs out of room, the scan is
     * rejected as corrupt.
     */
    private void setupScan() {
        ScanHeader scan = decoder.getScanHeader();
        if (scan.componentIds.length == 1) {
            int componentIndex = findComponentIndex(scan.componentIds[0]);
            ComponentInfo component = decoder.getFrameHeader().getComponents()[componentIndex];
            component.setBlockCols(1);
            component.setBlockRows(1);
            component.setBlocksPerMcu(1);
            decoder.setMcuCount(component.mcuCols);
            scan.setComponentIndices(new int[]{componentIndex});
            scan.setComponentCount(1);
        } else {
            decoder.setMcuCount(BlockMath.blockCount(decoder.getFrameHeader().getWidth() & 0xffff, decoder.getFrameHeader().getPredictor()));
            scan.setComponentCount(0);

            for (int i = 0; i < scan.componentIds.length; ++i) {
                int componentIndex = findComponentIndex(scan.componentIds[i]);
                ComponentInfo component = decoder.getFrameHeader().getComponents()[componentIndex];
                component.setBlocksPerMcu((component.getHorizontalSampling() & 0xff) * (component.getVerticalSampling() & 0xff));
                component.setBlockCols(component.getHorizontalSampling() & 0xff);
                component.setBlockRows(component.getVerticalSampling() & 0xff);

                // one component index entry per block of this component in an MCU
                int blocks = component.getMcuBlockCount();
                while (blocks-- > 0) {
                    int count = scan.getComponentCount();
                    if (count >= scan.getComponentIndices().length) {
                        throw new ImageLoadException(StringHelper.errorCode, new ExceptionMessage("Corrupted Jpeg scan component definition. Cannot load image."));
                    }
                    scan.setComponentCount(count + 1);
                    scan.getComponentIndices()[count] = componentIndex;
                }
            }
        }

        coefReader.prepare();
    }

    /**
     * Searches linearly by unsigned component id, so the first match wins when ids repeat, and an
     * id absent from the frame throws as corrupt data.
     */
    private int findComponentIndex(int componentId) {
        int index = -1;
        for (int i = 0; i < decoder.getFrameHeader().getComponents().length; ++i) {
            if ((decoder.getFrameHeader().getComponents()[i].getComponentId() & 0xff) == componentId) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            throw new ImageLoadException(StringHelper.errorCode, new ExceptionMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return index;
    }

    /**
     * The 16-bit length counts its own two bytes, so a length of 16 skips 14 bytes. Lengths below
     * 2 cannot even cover the length field and are rejected.
     */
    private void skipSegment() {
        int[] length = new int[]{0};
        decoder.getStream().readUInt16(length);
        int segmentLength = length[0];
        if (segmentLength < 2) {
            throw new ImageLoadException(StringHelper.errorCode, new ExceptionMessage("Corrupted Jpeg segment length. Cannot load image."));
        }
        decoder.getStream().skipBytes(segmentLength - 2);
    }
}
