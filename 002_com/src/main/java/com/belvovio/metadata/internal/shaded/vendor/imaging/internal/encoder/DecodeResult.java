/*
 * Encodes an image of 32-bit pixels into a VP8 frame and writes it, with optional extended-header
 * and alpha chunks, to the stream given at construction. encode builds the frame, runs initialize
 * to size the macroblock grid and headers, and clusters segments. It then calls encodeTokens,
 * which uses searchQuality to run trial passes through runPass, each re-applying quality via
 * setSegmentQuants, computeHeaderProbs and resetLevels, before one full pass codes every
 * macroblock into the token partitions. The locator is shared state holding token counts,
 * probabilities and cost tables, and segmentParams holds four per-segment quantizer and filter
 * records used by both the search and the header writers. writeBitstream then builds the header
 * partition and emits the container, frame tag, partition sizes and partitions, in that order.
 */
package com.belvovio.metadata.internal.shaded.vendor.imaging.internal.encoder;

import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.shaded.vendor.imaging.coreexceptions.EncodeException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.bits.PlaneCopy;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.collections.IndexedList;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.collections.IndexedLists;
import com.belvovio.metadata.internal.lib.image.imaging.internal.webp.WebPEncoderConfig;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.convert.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.diagnostics.Log;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.pixels.Int32PixelWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.util.ByteCopy;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.vp8.FrameHeader;
import com.belvovio.metadata.internal.vp8.MacroblockInfo;
import com.belvovio.metadata.internal.vp8.RecordBuffer;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.vp8.SegmentHeader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.webp.ImageFrame;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.webp.ImageFrameFactory;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.webp.Vp8Tables;
import com.belvovio.metadata.internal.shaded.vendor.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.shaded.vendor.imaging.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Arrays;

/**
 * Holds the whole encoder state for one image; a call to encode fills every buffer and writes the
 * result, and releaseManagedResources frees the macroblock list.
 */
public class DecodeResult extends TextFormatBase {
    private final ImageOptions imageOptions;
    /**
     * Alpha data and its size, both replaced by BlockEncoder during encode and written out by
     * writeContainer.
     */
    private byte[] encodedData;
    private long dataSize;
    /**
     * Quantizer index of segment 0, set by setSegmentQuants and written as the frame's base index
     * by writeQuantDeltas.
     */
    private int quantBase;
    /**
     * Header partition writer, created anew by writeFrameHeaderBits each time the bitstream is
     * written, so its contents exist only after that call.
     */
    private RowGrid rowGrid;
    private final WebPEncoderConfig config;
    /**
     * True when a target size or target PSNR is configured; it turns off the fast probe and
     * enables the size-driven steps in searchQuality.
     */
    private boolean useSizeTarget;
    /**
     * Quantizer deltas are set by setSegmentQuants; only the two chroma deltas vary there, while
     * the luma and second-order ones are reset to 0.
     */
    private int uvDcDelta;
    private int uvAcDelta;
    private int yDcDelta;
    private int y2DcDelta;
    private int y2AcDelta;
    private boolean hasAlpha;
    private int height;
    /**
     * Set to 0, 1 or 2 from the filtering config in initialize, and packed into bits 1-2 of the
     * frame tag.
     */
    private int segmentMode;
    /**
     * Macroblock search depth from 0 to 3, derived from effort in initParameters.
     */
    private int searchDepth;
    private SegmentHeader segmentHeader;
    private Stream2 output;
    /**
     * When true, encode skips encodeTokens; initParameters only ever sets it to false, and only
     * when the config is not multi-threaded.
     */
    private boolean tokensReady;
    private int width;
    /**
     * Copy of the config method value; it chooses search depth, probing and whether sns strength
     * feeds the luma bias.
     */
    private int effort;
    /**
     * Divided by 255 and used as the blend input of remapPower when the config is in exact mode.
     */
    private int bias;
    /**
     * Shifts the chroma AC delta in setSegmentQuants: values above 64 raise it and values below
     * lower it.
     */
    private int contrast;
    /**
     * Token statistics, probabilities and cost tables, shared by the search, the probability
     * update and the header writer.
     */
    private QrCodeLocator locator;
    private ImageFrame frame;
    private FrameHeader frameHeader;
    private int mbWidth;
    private int mbHeight;
    /**
     * Row stride of intraModes, equal to 4 * mbWidth + 1.
     */
    private int stride;
    /**
     * Number of token partitions, 1 << config partitions; only the first partitionCount slots of
     * partitions are used.
     */
    private int partitionCount;
    /**
     * Holds (mbWidth + 1) * mbHeight entries; each entry's extra byte holds its segment id.
     */
    private IndexedList<MacroblockInfo> macroblocks;
    /**
     * One prediction-mode byte per 4x4 block, laid out with stride, with one extra row and column
     * for neighbour context.
     */
    private byte[] intraModes;
    private long[] rowBits;
    private byte[] yRow;
    private byte[] uvRow;
    private double[][] distortionTable;
    private MemoryStream stats;
    /**
     * Byte budget derived from the partition limit; searchQuality halves it whenever a pass
     * exceeds its size bound.
     */
    private int targetBytes;
    /**
     * Four per-segment records of quantizer index, filter spread and derived coefficients; slots
     * past the segment count mirror a used one.
     */
    private MathUtil2[] segmentParams;
    private RowGrid[] partitions;
    private int encodedSize;

    /**
     * Builds a fresh config, sets the quality on it and stores the output stream; every other
     * field stays unset until encode runs initialize.
     */
    public DecodeResult(Stream2 stream, float quality, ImageOptions imageOptions) {
        this.imageOptions = imageOptions;
        this.config = new WebPEncoderConfig(0);
        this.config.setQuality(quality);
        setup(stream, this.config);
    }

    public int getEffort() {
        return effort;
    }

    public void setBias(int bias) {
        this.bias = bias;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public QrCodeLocator getLocator() {
        return locator;
    }

    public ImageFrame getFrame() {
        return frame;
    }

    public FrameHeader getFrameHeader() {
        return frameHeader;
    }

    public int getMbWidth() {
        return mbWidth;
    }

    public int getMbHeight() {
        return mbHeight;
    }

    public int getStride() {
        return stride;
    }

    public int getPartitionCount() {
        return partitionCount;
    }

    public IndexedList<MacroblockInfo> getMacroblocks() {
        return macroblocks;
    }

    public final byte[] getIntraModes() {
        return intraModes;
    }

    public long[] getRowBits() {
        return rowBits;
    }

    public byte[] getYRow() {
        return yRow;
    }

    public byte[] getUvRow() {
        return uvRow;
    }

    public double[][] getDistortionTable() {
        return distortionTable;
    }

    public MemoryStream getStats() {
        return stats;
    }

    public int getTargetBytes() {
        return targetBytes;
    }

    /**
     * Read live from the config rather than cached.
     */
    public int getFilterStrength() {
        return config.getFilterStrength();
    }

    public MathUtil2[] getSegmentParams() {
        return segmentParams;
    }

    public final RowGrid[] getPartitions() {
        return partitions;
    }

    public int getEncodedSize() {
        return encodedSize;
    }

    /// <summary>Кодирует изображение и записывает результат в выходной поток.</summary>
    /// <param name="pixels">Источник пикселей изображения.</param>
    /// <param name="width">Ширина в пикселях.</param>
    /// <param name="height">Высота в пикселях.</param>
    /// <param name="noHeader">Если <c>true</c> и есть альфа-канал, записывается чанк VP8X.</param>
    public final void encode(Int32PixelWriter pixels, int width, int height, boolean noHeader) {
        // The config is validated before anything else, so a bad setting fails before the frame is
        // built; width and height must each lie in 1..16383.
        config.validate();
        if (width <= 0 || height <= 0 || height > 16383 || width > 16383) {
            throw new EncodeException("Dimension error.");
        }

        // Stored before initialize, which derives the macroblock grid from them.
        this.width = width;
        this.height = height;

        // In this mode nothing is built or written; the method returns right after the checks.
        if (config.isEmulateJpeg())
            return;

        // При флаге предобработки 4 только подготавливается кадр, кодирование не выполняется.
        if ((config.getPreprocessing() & 4) != 0) {
            this.frame = ImageFrameFactory.create(pixels, width, height, 0.0F, this.imageOptions);
            return;
        }

        // Bit 2 of preprocessing turns on an alpha threshold that falls as quality rises: at
        // quality 50, f = 0.5, f2 = 0.25 and the threshold is 1 - 0.5 * 0.0625 = 0.96875; at 100
        // it is 0.5. Without the bit the threshold is 0.
        float alphaThreshold = 0.0F;
        if ((config.getPreprocessing() & 2) != 0) {
            float f = (float) (config.getQuality() / 100.0);
            float f2 = f * f;
            alphaThreshold = 1.0F + -0.5F * f2 * f2;
        }

        this.frame = ImageFrameFactory.create(pixels, width, height, alphaThreshold, this.imageOptions);
        // The alpha flag later decides whether writeContainer emits the alpha chunk at all.
        this.hasAlpha = this.frame.detectAlpha();
        // Order matters: initialize sizes all buffers and headers, segment clustering fills the
        // per-macroblock segment ids, and only then can tokens be searched and the bitstream
        // written.
        initialize();
        Vp8MacroblockEncoder.clusterSegments(config, segmentHeader, this);
        if (!tokensReady)
            encodeTokens();

        BlockEncoder blockEncoder = new BlockEncoder(config, frame, imageOptions);
        // One-element arrays act as out-parameters, so BlockEncoder can replace both the alpha
        // size and the alpha buffer.
        long[] l = new long[]{dataSize};
        byte[][] bytes = new byte[][]{encodedData};
        blockEncoder.encode(this.hasAlpha, l, bytes);
        dataSize = l[0];
        encodedData = bytes[0];
        // noHeader passes through to writeContainer, which writes the extended header only when it
        // is true and the image has alpha.
        writeBitstream(noHeader);
    }

    public final void encode(Int32PixelWriter pixels, int width, int height) {
        // Always passes true, so an image with alpha gets the extended header.
        encode(pixels, width, height, true);
    }

    /// <summary>Корректирует предел фильтра с учётом текущей резкости.</summary>
    /// <param name="limit">Исходный предел.</param>
    /// <returns>Скорректированный предел, не меньше 1.</returns>
    public int adjustLimit(int limit) {
        // Sharpness 0 leaves limit unchanged apart from the floor of 1. Otherwise the limit is
        // shifted right by 2 for sharpness above 4, or by 1 for sharpness 1..4, then capped at 9 -
        // sharpness. Limit 40 with sharpness 5 gives 10, capped to 4; limit 10 with sharpness 2
        // gives 5, which is under the cap of 7.
        int filterLevel = config.getFilterSharpness();
        if (filterLevel > 0) {
            int result;
            if (filterLevel > 4) {
                result = limit >> 2;
            } else {
                result = limit >> 1;
            }
            if (result > 9 - filterLevel) {
                result = 9 - filterLevel;
            }

            limit = result;
        }

        if (limit < 1) {
            limit = 1;
        }

        return limit;
    }

    @Override
    protected void releaseManagedResources() {
        // Only a macroblock list that implements Disposable is released here; a list that does not
        // is left alone.
        Disposable disposable = ObjectConverter.tryCast(macroblocks, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        super.releaseManagedResources();
    }

    /// <summary>Стоимость кодирования <paramref name="count"/> единичных и (<paramref name="total"/> - <paramref name="count"/>) нулевых бит.</summary>
    /// <param name="count">Число единичных бит.</param>
    /// <param name="total">Общее число бит.</param>
    /// <param name="proba">Вероятность бита.</param>
    /// <returns>Суммарная стоимость.</returns>
    private static int weightedCost(int count, int total, byte proba) {
        // Count 3 of total 10 costs three times the cost of a 1 plus seven times the cost of a 0,
        // both at the same probability.
        return count * PlaneCopy.bitCost(true, proba) + (total - count) * PlaneCopy.bitCost(false, proba);
    }

    /// <summary>Масштабирует долю (ones - zeros) / ones к диапазону [0, 255]; при ones == 0 возвращает 255.</summary>
    /// <param name="zeros">Число отмеченных элементов.</param>
    /// <param name="ones">Общее число элементов.</param>
    /// <returns>Масштабированное значение.</returns>
    private static int ratio255(long zeros, long ones) {
        // Computed in long, so 255 * (ones - zeros) cannot overflow int; zeros 10 of ones 100
        // gives 22950 / 100 = 229, and zeros 1 of 100 gives 252.
        return (int)((ones == 0 ? 255 : (255 * (ones - zeros)) / ones));
    }

    /// <summary>Вычисляет дополнение вероятности: 255 - count * 255 / total, либо 255 при count == 0.</summary>
    /// <param name="count">Число единиц.</param>
    /// <param name="total">Общая ёмкость.</param>
    /// <returns>Дополнение вероятности.</returns>
    private static int complement(int count, int total) {
        // count must not exceed total, or the result would drop below 0; count 64 of 256 gives 255
        // - 16320 / 256 = 255 - 63 = 192.
        Log.require(count <= total, "nb <= total");
        return (count != 0 ? 255 - (count * 255) / total : 255);
    }

    /// <summary>Пересчитывает таблицы стоимости токенов по текущим вероятностям.</summary>
    /// <param name="locator">Статистика и вероятности токенов.</param>
    private static void buildProbTables(QrCodeLocator locator) {
        // Skipped when the locator reports no change; the flag is cleared at the end, so further
        // calls do nothing until something marks it dirty again.
        if (!locator.needsUpdate()) {
            return;
        }

        for (int type = 0; type < 4; ++type) {
            for (int band = 0; band < 8; ++band) {
                for (int ctx = 0; ctx < 3; ++ctx) {
                    byte[] probs = locator.getBits()[type][band][ctx];
                    int[] table = locator.getCosts()[type][band][ctx];
                    // Context 0 adds no first-branch cost; contexts 1 and 2 first charge the cost
                    // of a 1 at probs[0].
                    int ctxCost = ctx > 0 ? PlaneCopy.bitCost(true, probs[0]) : 0;
                    int eobCost = ctxCost + PlaneCopy.bitCost(true, probs[1]);
                    // Entry 0 holds the cost of the 0 branch at probs[1]; entries 1..67 each add
                    // the 1 branch at probs[1] and the level cost from coeffCost, all truncated to
                    // short.
                    table[0] = (short)(ctxCost + PlaneCopy.bitCost(false, probs[1]));
                    for (int level = 1; level <= 67; ++level) {
                        table[level] = (short)(eobCost + coeffCost(level, probs));
                    }
                }
            }

            // For each of the 16 positions, the full table points at the cost rows of band
            // zigzag[z], sharing those arrays rather than copying them.
            int[][][][] fullTable = locator.getFullTable();
            for (int z = 0; z < 16; ++z) {
                for (int ctx = 0; ctx < 3; ++ctx) {
                    fullTable[type][z][ctx] = locator.getCosts()[type][Vp8Tables.zigzag[z] & 255][ctx];
                }
            }
        }

        locator.setDirty(false);
    }

    /// <summary>Записывает параметры режима для всех макроблоков.</summary>
    /// <remarks>Записываются сегмент, флаг пропуска, тип макроблока и режимы внутрикадрового предсказания.</remarks>
    private void writeMacroblockModes() {
        // QrSymbol walks the macroblocks; the do-while handles the current one before asking for
        // more, so at least one macroblock is always written.
        QrSymbol symbols = new QrSymbol(this);
        do {
            MacroblockInfo mb = this.macroblocks.get(symbols.currentIndex());
            int offset1 = symbols.currentOffset();
            // The segment id is written only while the segment map is being updated, using the
            // three tree probabilities in the locator levels.
            if (this.segmentHeader.isUpdateMap()) {
                this.rowGrid.writeSegmentId(mb.getExtra() & 255, this.locator.getLevels());
            }
            if (this.locator.isEnabled()) {
                // The skip flag is written only when estimateLevelBits enabled it.
                this.rowGrid.writeBit(mb.getActive(), this.locator.getProbability() & 255);
            }

            // The weight flag, at fixed probability 145, chooses between one whole-block mode byte
            // and sixteen sub-block modes.
            if (this.rowGrid.writeBit(mb.getWeight() != 0, 145)) {
                this.rowGrid.writeByte(intraModes[offset1] & 255);
            } else {
                // offset2 starts one row above the block. Each sub-mode is coded with the mode
                // above (offset2 + i) and the mode to its left (b) as context. b then takes the
                // value just written, so it becomes the left context for the next column.
                int offset2 = offset1 - this.stride;
                for (int j = 0; j < 4; ++j) {
                    byte b = this.intraModes[offset1 - 1];
                    for (int i = 0; i < 4; ++i) {
                        byte[] probs = Vp8Tables.bmodeProbs[this.intraModes[offset2 + i] & 255][b & 255];
                        b = (byte) this.rowGrid.writeIntraMode(this.intraModes[offset1 + i] & 255, probs);
                    }

                    // Moves down one row; the row just written becomes the above-context for the
                    // next one.
                    offset2 = offset1;
                    offset1 += this.stride;
                }
            }

            // Written for every macroblock, after its mode data.
            rowGrid.writeValue(mb.getHeight());
        } while (symbols.hasMore());
    }

    /// <summary>Записывает размеры секций чанка VP8 в выходной поток, по 3 байта на секцию.</summary>
    /// <exception cref="EncodeException">Секция превышает 24-битный лимит размера.</exception>
    private void writePartitionSizes() {
        // 21 bytes hold seven 3-byte sizes, which covers up to eight partitions because the last
        // partition's size is not written.
        byte[] bs = new byte[(int) 21];
        RowGrid[] ps = getPartitions();
        int i;
        // Each size is stored little-endian in 3 bytes: 70000 (0x011170) becomes 0x70, 0x11, 0x01.
        // A size of 2^24 or more cannot fit and aborts encoding.
        for (i = 0; i < this.partitionCount - 1; i++) {
            long l = ps[i].getSize();
            if (l >= 16777216L) {
                throw new EncodeException("Encode error! Partition overflow");
            }

            bs[3 * i] = (byte) (l & 255L);
            bs[3 * i + 1] = (byte) (l >> 8 & 255L);
            bs[3 * i + 2] = (byte) (l >> 16 & 255L);
        }
        // With one partition i stays 0 and nothing is written.
        this.output.write(bs, 0, 3 * i);
    }

    /// <summary>Кодирует уровни квантования всех макроблоков в токены.</summary>
    private void encodeTokens() {
        // Partitions are allocated and quality is searched before the real pass, which then codes
        // every macroblock with the quantizers and cost tables the search left in place.
        CancellationToken token = CancellationTokenProvider.getToken();
        allocatePartitions();
        searchQuality();
        QrSymbol symbols1 = new QrSymbol(this, 8);
        QuantOptimizer optimizer = new QuantOptimizer(symbols1);
        MacroblockSearcher searcher = new MacroblockSearcher(symbols1);
        // The optimizer sums are reset once, then accumulate one macroblock per iteration.
        optimizer.resetSums();
        boolean locatorDisabled;
        int searchDepth;

        EncoderState[] states = new EncoderState[1];
        EncoderState encoderState;
        boolean success;

        do {
            // Checked once per macroblock, so a cancellation stops the encode with an
            // OperationInterruptedException.
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            encoderState = new EncoderState();
            locatorDisabled = !locator.isEnabled();
            searchDepth = this.searchDepth;
            symbols1.setTarget(null);

            states[0] = encoderState;

            success = searcher.search(states, searchDepth);
            encoderState = states[0];
            // The macroblock is encoded when the search reports failure or the skip flag is
            // disabled; otherwise it is skipped.
            if (!success || locatorDisabled) {
                success = true;
            } else {
                success = false;
            }

            if (success) {
                Watch.encodeMacroblock(encoderState, symbols1);
            } else {
                symbols1.skip();
            }

            optimizer.accumulate();

            symbols1.setSharpYuv(config.isSharpYuv());
            symbols1.probe(20);
            // Each iteration must end with next, so hasMore tests the following macroblock.
            symbols1.next();
        } while (symbols1.hasMore());
        // After the last macroblock, the partitions are finished before the optimizer runs.
        finishQuantization(optimizer, true);
    }

    /// <summary>Обновляет вероятность пропуска и возвращает стоимость её кодирования.</summary>
    private int estimateLevelBits() {
        // The skip probability is the share of macroblocks not counted, scaled to 0..255. With 10
        // counted of 100 it is 229, so skipping is enabled; with 1 of 100 it is 252, which is 250
        // or more and disables it.
        int total = this.mbWidth * this.mbHeight;
        QrCodeLocator locator = this.locator;
        int count = locator.getCount();
        locator.setProbability((byte) ratio255(count, total));
        locator.setEnabled((locator.getProbability() & 255) < 250);

        // The base cost is 256; when skipping is enabled, the cost of every macroblock's flag is
        // added, plus a fixed 2048 for signalling the probability.
        int cost = 256;
        if (locator.isEnabled()) {
            cost += count * PlaneCopy.bitCost(true, locator.getProbability()) + (total - count) * PlaneCopy.bitCost(false, locator.getProbability());
            cost += 2048;
        }

        return cost;
    }

    /// <summary>Выбирает обновления вероятностей коэффициентов по собранной статистике.</summary>
    /// <param name="locator">Статистика и вероятности токенов.</param>
    /// <returns>Стоимость сигнализации обновлений.</returns>
    private static int computeProbBits(QrCodeLocator locator) {
        // Visits 4 x 8 x 3 x 11 probabilities; each counts entry packs one counter in its low 16
        // bits and another in the next 16.
        boolean dirty = false;
        int size = 0;
        for (int type = 0; type < 4; ++type) {
            for (int band = 0; band < 8; ++band) {
                for (int ctx = 0; ctx < 3; ++ctx) {
                    for (int p = 0; p < 11; ++p) {
                        long pair = locator.getCounts()[type][band][ctx][p];
                        int zeros = (int) (pair & 65535L);
                        int ones = (int) (pair >> 16 & 65535L);
                        int flagProba = Vp8Tables.biasA[type][band][ctx][p] & 255;
                        int oldProba = Vp8Tables.biasB[type][band][ctx][p] & 255;
                        // The candidate probability comes from the two counters via complement,
                        // which requires the first not to exceed the second.
                        int newProba = complement(zeros, ones);

                        // cost1 keeps the default value and pays for a 0 flag; cost2 pays for the
                        // new value, a 1 flag and a fixed 2048. An update is chosen only when its
                        // saving beats that overhead.
                        int cost1 = weightedCost(zeros, ones, (byte) oldProba) + PlaneCopy.bitCost(false, (byte) flagProba);
                        int cost2 = weightedCost(zeros, ones, (byte) newProba) + PlaneCopy.bitCost(true, (byte) flagProba) + 2048;
                        boolean useNew;

                        if (cost2 < cost1) {
                            useNew = true;
                            // The returned size counts only the signalling: the flag cost, plus
                            // 2048 for each update chosen.
                            size += PlaneCopy.bitCost(true, (byte) flagProba);
                            size += 2048;
                        } else {
                            useNew = false;
                            size += PlaneCopy.bitCost(false, (byte) flagProba);
                        }

                        if (useNew) {
                            locator.getBits()[type][band][ctx][p] = (byte) newProba;
                            // dirty is set only when a chosen update differs from the default, so
                            // buildProbTables can skip the rebuild otherwise.
                            dirty |= newProba != oldProba;
                        } else {
                            locator.getBits()[type][band][ctx][p] = (byte) oldProba;
                        }
                    }
                }
            }
        }

        locator.setDirty(dirty);
        return size;
    }

    /// <summary>Записывает заголовок кадра и параметры макроблоков в первую секцию RowGrid.</summary>
    private void writeFrameHeaderBits() {
        // A fresh writer is used on each call, and fields are written in a fixed sequence: two
        // flags, segment map, filter, partition count, quantizers, a flag, probabilities, then
        // macroblock modes.
        rowGrid = new RowGrid();
        rowGrid.writeBool(false);
        rowGrid.writeBool(false);
        writeSegmentMap();
        writeFilterHeader();
        // The partition count is written as a two-bit log2: 8 -> 3, 4 -> 2, 2 -> 1, anything else
        // -> 0.
        rowGrid.writeBits(partitionCount == 8 ? 3 : partitionCount == 4 ? 2 : partitionCount == 2 ? 1 : 0, 2);
        writeQuantDeltas();
        rowGrid.writeBool(false);
        rowGrid.writeProbabilities(this.locator);
        writeMacroblockModes();
        // Closes the writer before writeBitstream reads its size and bytes.
        rowGrid.finish();
    }

    /// <summary>Вероятность первой ветви для пары счётчиков в диапазоне [0, 255]; при нулевой сумме 255.</summary>
    /// <param name="zeros">Счётчик первой ветви.</param>
    /// <param name="ones">Счётчик второй ветви.</param>
    /// <returns>Округлённая вероятность.</returns>
    private static byte probabilityOf(int zeros, int ones) {
        // Rounded rather than truncated: zeros 3 and ones 1 give (765 + 2) / 4 = 191; two zero
        // counters give 255.
        int d = zeros + ones;
        return (byte) ((d == 0 ? 255 : (255 * zeros + d / 2) / d));
    }

    /// <summary>Вычисляет PSNR в децибелах из квадратичной ошибки <paramref name="sse"/>.</summary>
    /// <param name="sse">Накопленная квадратичная ошибка.</param>
    /// <param name="maxValue">Число учтённых отсчётов.</param>
    /// <returns>PSNR при положительных аргументах, иначе 99.0.</returns>
    private static double toPsnr(long sse, long maxValue) {
        // maxValue 384 with sse 384 gives 10 * log10(65025), about 48.1 dB; an error of zero
        // returns the cap of 99.0.
        return (sse > 0 && maxValue > 0 ? 10.0 * MathHelper.log10(255.0 * 255.0 * (maxValue) / sse) : 99.0);
    }

    /// <summary>Начальное заполнение полей состояния кодировщика по настройкам.</summary>
    private void initParameters() {
        // partLimit is 100 minus the configured limit; limit 0 gives 65536 target bytes, and limit
        // 50 gives 65536 * 2500 / 10000 = 16384.
        int partLimit = 100 - config.getPartitionLimit();
        this.effort = config.getMethod();
        // Effort 6 and up gives depth 3, effort 5 gives 2, effort 3 or 4 gives 1, and anything
        // lower gives 0.
        this.searchDepth = this.effort >= 6 ? 3 : this.effort >= 5 ? 2 : this.effort >= 3 ? 1 : 0;
        this.targetBytes = (65536 * partLimit * partLimit / 10000);
        this.useSizeTarget = (config.getTargetSize() > 0 || config.getTargetPsnr() > 0.0F);

        if (!this.config.isMultiThreaded()) {
            this.tokensReady = false;
        }
    }

    /// <summary>Выполняет один пробный проход кодирования макроблоков.</summary>
    /// <param name="searchDepth">Глубина поиска для макроблока.</param>
    /// <param name="count">Максимальное число макроблоков в проходе.</param>
    /// <param name="probeLimit">Параметр пробного кодирования.</param>
    /// <param name="ctx">Контекст управления качеством.</param>
    /// <returns>Оценка размера в битах; 0, если проход прерван.</returns>
    private long runPass(int searchDepth, int count, int probeLimit, ModuleContext ctx) {
        CancellationToken token = CancellationTokenProvider.getToken();
        QrSymbol symbols = new QrSymbol(this, 8);
        MacroblockSearcher searcher = new MacroblockSearcher(symbols);
        long bitSum = 0L;
        long coeffBits = 0L;
        long distortion = 0L;
        // pixelCount is 384 for each macroblock the pass may visit, and becomes the sample count
        // passed to toPsnr.
        long pixelCount = count * 384L;
        // The trial quality from ctx is applied first, which recomputes segment quantizers and
        // rebuilds cost tables before any macroblock is searched.
        applyQuality(ctx.getTargetQuality());
        EncoderState encoderState;
        EncoderState[] states = new EncoderState[1];
        states[0] = null;

        do {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            encoderState = new EncoderState();
            symbols.setTarget(null);
            states[0] = encoderState;
            boolean success = searcher.search(states, searchDepth);
            encoderState = states[0];
            if (success) {
                // Each successful search raises the locator count, which estimateLevelBits later
                // turns into the skip probability.
                this.locator.setCount(this.locator.getCount() + 1);
            }

            Watch.recordMacroblock(encoderState, symbols);
            // Per macroblock, bitSum collects SumD plus SumC, coeffBits collects SumC alone, and
            // distortion collects SumA.
            bitSum += encoderState.getSumD() + encoderState.getSumC();
            coeffBits += encoderState.getSumC();
            distortion += encoderState.getSumA();

            // A probeLimit of 0 lets the symbol walker abort the pass; 0 is then returned so the
            // caller stops.
            if (probeLimit == 0 && symbols.probe(probeLimit) == 0) {
                return 0;
            }
            symbols.next();
        } while (symbols.hasMore() && --count > 0);

        long headerBits = coeffBits + segmentHeader.getHeaderBits();
        if (ctx.hasSizeTarget()) {
            // With a size target, the estimate is all bit costs plus 1024, shifted right by 11 (a
            // rounded division by 2048), plus 30. A sum of 20480 gives (20480 + 1024) >> 11 = 10,
            // so the estimate is 40. Without a size target, the pass records PSNR instead.
            ctx.setEstimatedSize((bitSum + estimateLevelBits() + computeProbBits(this.locator) + headerBits + 1024L >> 11) + 30L);
        } else {
            double distortion2 = toPsnr(distortion, pixelCount);
            ctx.setDistortion(distortion2);
        }
        // Returns coefficient bits plus segment-map header bits, not the size estimate.
        return headerBits;
    }

    /// <summary>Завершает энтропийное кодирование секций.</summary>
    /// <param name="quant">Оптимизатор квантования.</param>
    /// <param name="optimize">Если <c>true</c>, секции завершаются и применяется оптимизация.</param>
    private void finishQuantization(QuantOptimizer quant, boolean optimize) {
        // Each of the first partitionCount writers is finished, then the optimizer runs; with
        // optimize false nothing happens.
        if (optimize) {
            RowGrid[] ps = getPartitions();
            int i = 0;
            int count = this.partitionCount;
            while (i < count) {
                ps[i].finish();
                i++;
            }
        }

        if (optimize) {
            quant.optimize();
        }
    }

    /// <summary>Создаёт кодировщики секций чанка VP8.</summary>
    private void allocatePartitions() {
        // Only the first partitionCount slots of the eight-slot array are filled; the later slots
        // stay null.
        int count = this.partitionCount;
        RowGrid[] ps = getPartitions();
        int i = 0;
        while (i < count) {
            ps[i] = new RowGrid();
            i++;
        }
    }

    /**
     * Sizes every buffer from width and height and resets the headers; it must run after width and
     * height are stored and before segment clustering.
     */
    private void initialize() {
        // Filtering counts as on when the filter strength is positive or the config is lossless;
        // this feeds segmentMode below.
        boolean doFilter = this.config.getFilterStrength() > 0 || this.config.isLossless();
        this.partitions = new RowGrid[8];

        this.segmentParams = new MathUtil2[4];
        ByteCopy.fillArray(this.getSegmentParams(), null, true);
        // The config partitions value is a log2 count, so 2 gives 4 partitions.
        this.partitionCount = 1 << this.config.getPartitions();

        // Rounded up to whole 16-pixel macroblocks: width 100 gives (100 + 15) >> 4 = 7.
        this.mbWidth = this.width + 15 >> 4;
        this.mbHeight = this.height + 15 >> 4;
        int mbWStride = 16 * this.mbWidth;
        // intraModes holds 4 modes per macroblock across and down, plus one extra column and row;
        // a 7 x 7 grid gives 29 x 29 = 841 bytes.
        int wStride = 4 * this.mbWidth + 1;
        int rows = 4 * this.mbHeight;
        int hStride = rows + 1;

        this.macroblocks = createMacroblocks((this.mbWidth + 1) * this.mbHeight);
        this.intraModes = new byte[wStride * hStride];
        this.stride = wStride;
        this.rowBits = new long[this.mbWidth + 1];

        if (this.config.isLossless()) {
            // The distortion table exists only in lossless configs, as four rows of 64 values.
            this.distortionTable = new double[4][];
            int i = 0;
            int length = this.getDistortionTable().length;
            while (i < length) {
                this.getDistortionTable()[i] = new double[64];
                ++i;
            }
        }

        this.yRow = new byte[2 * mbWStride];
        this.uvRow = new byte[mbWStride];
        // segmentMode is 2 when filtering is off; otherwise it is 0 if the filter is enabled and 1
        // if not.
        this.segmentMode = doFilter ? (this.config.isFilterEnabled() ? 0 : 1) : 2;
        this.encodedSize = 0;
        // Locator, segment header and frame header are created after the buffers, and clearBorders
        // runs last because it needs intraModes and rowBits to exist.
        this.initParameters();

        this.stats = new MemoryStream();
        this.locator = new QrCodeLocator();
        initSegmentHeader();
        initFrameHeader();
        clearBorders();
    }

    /// <summary>Создаёт список макроблоков; при ограничении или нехватке памяти используется буфер записей.</summary>
    private IndexedList<MacroblockInfo> createMacroblocks(int n) {
        // Limited options always use RecordBuffer; otherwise a plain array is tried, with
        // RecordBuffer as the fallback when the array cannot be allocated.
        if (imageOptions.isLimited()) {
            return new RecordBuffer(n, imageOptions);
        } else {
            IndexedList<MacroblockInfo> list;
            try {
                MacroblockInfo[] macroblocks = new MacroblockInfo[n];
                ByteCopy.fillArray(macroblocks, null, true);
                list = IndexedLists.<MacroblockInfo>wrap(macroblocks);
            } catch (OutOfMemoryError e) {
                list = new RecordBuffer(n, imageOptions);
            }
            return list;
        }
    }

    /// <summary>Записывает параметры фильтра в заголовок кадра.</summary>
    /// <remarks>Записывает тип фильтра, уровень фильтрации, резкость и необязательные дельта-смещения.</remarks>
    private void writeFilterHeader() {
        // When the delta is non-zero, both the enable flag and the update flag are written as 1.
        // One signed 6-bit delta is then written between a zero 4-bit field and a zero 3-bit
        // field.
        boolean useLfDelta = this.frameHeader.getLfDelta() != 0;

        rowGrid.writeBool(this.frameHeader.isSimpleFilter());
        // The level gets 6 bits and the sharpness 3 bits, so only their low bits are kept.
        rowGrid.writeBits(this.frameHeader.getFilterLevel() & 255, 6);
        rowGrid.writeBits(this.frameHeader.getSharpness() & 255, 3);

        if (rowGrid.writeBool(useLfDelta)) {
            boolean deltaUpdate = (this.frameHeader.getLfDelta() != 0);
            if (rowGrid.writeBool(deltaUpdate)) {
                rowGrid.writeBits(0, 4);
                rowGrid.writeSignedBits(this.frameHeader.getLfDelta(), 6);
                rowGrid.writeBits(0, 3);
            }
        }
    }

    /// <summary>Записывает опорный индекс квантования и дельта-смещения.</summary>
    private void writeQuantDeltas() {
        // The base index takes 7 bits, then come five signed 4-bit deltas; setSegmentQuants leaves
        // the first three at 0, so only the chroma deltas vary.
        rowGrid.writeBits(quantBase, 7);
        rowGrid.writeSignedBits(yDcDelta, 4);
        rowGrid.writeSignedBits(y2DcDelta, 4);
        rowGrid.writeSignedBits(y2AcDelta, 4);
        rowGrid.writeSignedBits(uvDcDelta, 4);
        rowGrid.writeSignedBits(uvAcDelta, 4);
    }

    /// <summary>Записывает параметры сегментации макроблоков.</summary>
    /// <remarks>При одном сегменте сегментация не сигнализируется.</remarks>
    private void writeSegmentMap() {
        // With a single segment, only the disable flag is written.
        boolean useSegment = this.segmentHeader.getSegmentCount() > 1;

        if (rowGrid.writeBool(useSegment)) {
            rowGrid.writeBool(this.segmentHeader.isUpdateMap());

            // Data update and absolute mode are always signalled on, so four 7-bit quantizer
            // indexes and four 6-bit getUvDc values are sent, including those of unused slots.
            boolean updateData = true;
            boolean absolute = true;
            MathUtil2[] js = getSegmentParams();
            int i;

            if (rowGrid.writeBool(updateData)) {
                rowGrid.writeBool(absolute);
                i = 0;
                while (i < 4) {
                    this.rowGrid.writeSignedBits(js[i].getQuantIndex(), 7);
                    ++i;
                }

                for (i = 0; i < 4; i++) {
                    this.rowGrid.writeSignedBits(js[i].getUvDc(), 6);
                }
            }

            if (this.segmentHeader.isUpdateMap()) {
                byte[] levels = this.locator.getLevels();

                // Each of the three tree probabilities is sent only when it differs from 255; a
                // value of 255 is left implicit.
                for (i = 0; i < 3; i++) {
                    if (rowGrid.writeBool((levels[i] & 255L) != 255L)) {
                        rowGrid.writeBits(levels[i] & 255, 8);
                    }
                }
            }
        }
    }

    /// <summary>Преобразует значение качества в диапазоне 0.0 до 1.0 для расчёта квантизации.</summary>
    /// <param name="q">Значение качества в диапазоне 0.0 до 1.0.</param>
    /// <returns>Преобразованное значение.</returns>
    /// <remarks>Диапазон качества разбит на два линейных участка, затем берётся кубический корень.</remarks>
    private static double remapQuality(double q) {
        // The two pieces meet at q = 0.75, where both give 0.5. Below it q is scaled by 2/3, above
        // it q maps to 2q - 1, and the result is cube-rooted: q 0.75 gives about 0.794, and q 0.6
        // gives 0.4, about 0.737.
        double base = q < 0.75 ? q * 0.6666666666666666 : 2.0 * q - 1.0;
        return MathHelper.pow(base, 0.3333333333333333);
    }

    private static double remapPower(double q, double bias) {
        // The exponent is 0.9 for bias below 0.3 and 0.4 above 0.85, linear in between; bias 0.85
        // gives 0.9 - 0.909 * 0.55 = 0.4, so the pieces join.
        double exponent = bias > 0.85 ? 0.4 : bias < 0.3 ? 0.9 : 0.9 + -0.9090909090909091 * (bias - 0.3);
        return MathHelper.pow(q, exponent);
    }

    /// <summary>Обнуляет верхнюю строку и левый столбец таблицы режимов.</summary>
    private void clearBorders() {
        // offset is stride + 1. The first loop zeroes indices stride - 1 through stride + cols -
        // 1; the second zeroes index 1 + y * stride for every row.
        int cols = 4 * this.mbWidth;
        int rows = 4 * this.mbHeight;
        int offset = this.stride + 1;
        int topRow = offset - 1;
        int leftColumn = offset - this.stride;
        byte[] modes = getIntraModes();

        for (int x = -1; x < cols; x++) {
            modes[topRow + x] = 0;
        }

        for (int y = 0; y < rows; y++) {
            modes[leftColumn + y * stride] = 0;
        }

        long[] initRowBits = this.getRowBits();
        // Only the first rowBits slot is reset.
        initRowBits[0] = 0L;
    }

    private void initFrameHeader() {
        this.frameHeader = new FrameHeader();
        FrameHeader fh = this.frameHeader;
        // Defaults are a simple filter, level 0, sharpness 0 and base quant 0; setSegmentFilters
        // later overwrites the filter fields.
        fh.setSimpleFilter(true);
        fh.setFilterLevel((byte) 0);
        fh.setSharpness((byte) 0);
        fh.setBaseQuant(0);
    }

    private void initSegmentHeader() {
        this.segmentHeader = new SegmentHeader();
        this.segmentHeader.setSegmentCount(this.config.getSegments());
        this.segmentHeader.setHeaderBits(0);
        SegmentHeader sh = this.segmentHeader;
        // The map is marked for update only when more than one segment is configured;
        // computeHeaderProbs may clear it later.
        sh.setUpdateMap(sh.getSegmentCount() > 1);
    }

    private void resetLevels() {
        QrCodeLocator locator = this.locator;
        // Rebuilds the cost tables if the probabilities changed, and restarts the skip counter for
        // the next pass.
        buildProbTables(locator);
        locator.setCount(0);
    }

    private void clearCounts() {
        long[][][][] countsTable = locator.getCounts();
        int length = countsTable.length;
        int i = 0;
        while (i < length) {
            long[][][] counts1 = countsTable[i];
            for (long[][] counts2 : counts1) {
                for (long[] counts3 : counts2) {
                    // Zeroes every packed counter, so the search starts from empty statistics.
                    Arrays.fill(counts3, 0);
                }
            }
            i++;
        }
    }

    /// <summary>Возвращает <c>true</c>, если параметры двух сегментов совпадают.</summary>
    /// <param name="p">Первая запись.</param>
    /// <param name="q">Вторая запись.</param>
    /// <returns><c>true</c> при совпадении.</returns>
    private static boolean sameParams(MathUtil2 p, MathUtil2 q) {
        // Only the quantizer index and getUvDc are compared; other fields may differ.
        return (p.getQuantIndex() == q.getQuantIndex()) && (p.getUvDc() == q.getUvDc());
    }

    /// <summary>Настраивает параметры сегментов и заголовки под заданное качество.</summary>
    /// <param name="quality">Значение качества в диапазоне [0, 100].</param>
    private void applyQuality(double quality) {
        // Quality is clamped to 0..100. The order is required: header probabilities count segment
        // ids that mergeSegments may rewrite, and the cost tables depend on the probabilities.
        setSegmentQuants(ByteCopy.clamp(quality, 0.0, 100.0));
        computeHeaderProbs();
        resetLevels();
    }

    /// <summary>Устанавливает индекс квантования для каждого сегмента.</summary>
    /// <param name="q">Качество в диапазоне [0, 100].</param>
    private void setSegmentQuants(double q) {
        int numSegments = this.segmentHeader.getSegmentCount();
        // dq is 0.9 * sns / 100 / 128, so sns 50 gives about 0.0035, and a spread of 64 lowers the
        // exponent to about 0.775.
        double dq = 0.9 * this.config.getSnsStrength() / 100.0 / 128.0;
        double base_q = q / 100.0;

        // Exact mode shapes quality through remapPower, with bias / 255; otherwise remapQuality is
        // used.
        if (this.config.isExact()) {
            base_q = remapPower(base_q, this.bias / 255.0);
        } else {
            base_q = remapQuality(base_q);
        }

        for (int i = 0; i < numSegments; ++i) {
            double expn = 1.0 - dq * this.getSegmentParams()[i].getSpread();
            // qindex is 127 * (1 - base^expn); base 0.794 with expn 1 gives about 26, and higher
            // quality yields a smaller index. The exponent must stay positive, which is checked
            // just after.
            int qindex = ObjectConverter.doubleToInt(127.0 * (1.0 - MathHelper.pow(base_q, expn)));

            Log.require(expn > 0.0, "expn > 0.0");
            this.getSegmentParams()[i].setBaseQuant(ByteCopy.clamp(qindex, 0, 127));
        }
        // Segment 0's index becomes the frame base; unused segment slots copy it, so all four
        // entries stay valid for the header.
        this.quantBase = this.getSegmentParams()[0].getQuantIndex();

        for (int i = numSegments; i < 4; i += 1) {
            this.getSegmentParams()[i].setBaseQuant(this.quantBase);
        }

        // The chroma AC delta grows with contrast above 64 and with sns: contrast 134 and sns 50
        // give (70 * 10 / 70) * 50 / 100 = 5, within the -4..6 clamp. The chroma DC delta is -4 *
        // sns / 100, so -2 at sns 50.
        int destAc = ((this.contrast - 64) * 10 / 70) * this.config.getSnsStrength() / 100;
        destAc = ByteCopy.clamp(destAc, -4, 6);

        int dc = -4 * this.config.getSnsStrength() / 100;
        dc = ByteCopy.clamp(dc, -15, 15);

        this.yDcDelta = 0;
        this.y2DcDelta = 0;
        this.y2AcDelta = 0;
        this.uvDcDelta = dc;
        this.uvAcDelta = destAc;

        // Filters are set before merging, so merged segments share identical entries; coefficients
        // are derived last, from the final quantizer indexes.
        setSegmentFilters();

        if (numSegments > 1) {
            mergeSegments();
        }

        setSegmentCoeffs();
    }

    /// <summary>Вычисляет вероятности карты сегментов и стоимость их кодирования.</summary>
    /// <remarks>Определяет, следует ли обновлять карту сегментов.</remarks>
    private void computeHeaderProbs() {
        int numSegments = segmentHeader.getSegmentCount();
        int[] cnt = new int[4];
        int i = 0;
        // Each macroblock's segment id must be 0..3, or cnt is indexed out of bounds.
        while (i < mbWidth * mbHeight) {
            MacroblockInfo mb = this.macroblocks.get(i);
            cnt[mb.getExtra() & 0xFF]++;
            i += 1;
        }

        if (numSegments > 1) {
            byte[] p = this.locator.getLevels();
            // p0 splits segments 0-1 from 2-3, p1 splits 0 from 1, and p2 splits 2 from 3. Counts
            // 6, 2, 0, 0 give p0 = 255, p1 = (1530 + 4) / 8 = 191 and p2 = 255, so the map is
            // updated.
            p[0] = probabilityOf(cnt[0] + cnt[1], cnt[2] + cnt[3]);
            p[1] = probabilityOf(cnt[0], cnt[1]);
            p[2] = probabilityOf(cnt[2], cnt[3]);
            this.segmentHeader.setUpdateMap((p[0] & 255) != 255 || (p[1] & 255) != 255 || (p[2] & 255) != 255);
            // For each segment, its count times the cost of its two-branch path through the tree
            // is added.
            this.segmentHeader.setHeaderBits(cnt[0] * (PlaneCopy.bitCost(false, p[0]) + PlaneCopy.bitCost(false, p[1])) + cnt[1] * (PlaneCopy.bitCost(false, p[0]) + PlaneCopy.bitCost(true, p[1])) + cnt[2] * (PlaneCopy.bitCost(true, p[0]) + PlaneCopy.bitCost(false, p[2])) + cnt[3] * (PlaneCopy.bitCost(true, p[0]) + PlaneCopy.bitCost(true, p[2])));
        } else {
            this.segmentHeader.setUpdateMap(false);
            this.segmentHeader.setHeaderBits(0);
        }
    }

    /// <summary>Назначает уровень фильтра каждому сегменту.</summary>
    /// <remarks>Уровень зависит от общей силы фильтра, резкости и усиления сегмента.</remarks>
    private void setSegmentFilters() {
        // The base strength is five times the configured filter strength.
        int base_strength = 5 * this.config.getFilterStrength();
        FrameHeader f = this.frameHeader;
        // Sharpness is read from the frame header before it is overwritten at the end, so the
        // first call sees the 0 set by initFrameHeader.
        int sh = f.getSharpness() & 255;
        for (int i = 0; i < 4; i++) {
            MathUtil2 m = this.getSegmentParams()[i];
            int qstep = Vp8Tables.dcTable[ByteCopy.clamp(m.getQuantIndex(), 0, 127)] >> 2;
            int strength = QuantOptimizer.sharpnessLimit(sh, qstep);
            // Scaled by the base strength and divided by 256 plus the segment boost; results below
            // 2 become 0, and the rest are capped at 63.
            strength = base_strength * strength / (256 + m.getBoost());
            m.setSpread(strength < 2 ? 0 : Math.min(strength, 63));
        }
        // Frame-level filter settings come from segment 0's record and the config.
        f.setFilterLevel((byte) this.getSegmentParams()[0].getUvDc());
        f.setSimpleFilter(!this.config.isFilterEnabled());
        f.setSharpness((byte) this.config.getFilterSharpness());
    }

    /// <summary>Вычисляет параметры квантования для каждого сегмента.</summary>
    private void setSegmentCoeffs() {
        // sns strength affects the luma bias only at effort 4 or higher.
        int sns_strength = (effort >= 4) ? config.getSnsStrength() : 0;
        int numSegments = segmentHeader.getSegmentCount();
        for (int i = 0; i < numSegments; ++i) {
            MathUtil2 m = getSegmentParams()[i];
            int q = m.getQuantIndex();

            short[] luma_values = (m.getLumaCoeffs()).values();
            luma_values[0] = (short) (Vp8Tables.dcLookup[ByteCopy.clamp((double) q + yDcDelta, 0, 127)] & 0xFF);
            luma_values[1] = Vp8Tables.dcTable[ByteCopy.clamp(q, 0, 127)];

            (m.getY2Coeffs().values())[0] = (short) ((Vp8Tables.dcLookup[ByteCopy.clamp((double) q + y2DcDelta, 0, 127)] & 0xFF) *
                    2);
            (m.getY2Coeffs().values())[1] = Vp8Tables.acTable[ByteCopy.clamp((double) q + y2AcDelta, 0, 127)];

            (m.getUvCoeffs().values())[0] = (short) (Vp8Tables.dcLookup[ByteCopy.clamp((double) q + uvDcDelta, 0, 117)] & 0xFF);
            (m.getUvCoeffs().values())[1] = Vp8Tables.dcTable[ByteCopy.clamp((double) q + uvAcDelta, 0, 127)];
            int coeff1 = (m.getLumaCoeffs()).valueAt(0);
            int coeff2 = (m.getY2Coeffs()).valueAt(1);
            int coeff3 = (m.getUvCoeffs()).valueAt(2);

            // These weights are quadratic in the coefficients. With coeff1 = 20, lumaDc = 1200 >>
            // 7 = 9, lumaAc = 400 >> 7 = 3 and lumaExtra = 2800 >> 3 = 350; with sns 50 the luma
            // bias is 1000 >> 5 = 31.
            m.setLumaDc(3 * coeff1 * coeff1 >> 7);
            m.setY2Dc(3 * coeff2 * coeff2);
            m.setUvDc(3 * coeff3 * coeff3 >> 6);

            m.setLumaAc(coeff1 * coeff1 >> 7);
            m.setLumaExtra(7 * coeff1 * coeff1 >> 3);
            m.setY2Ac(coeff2 * coeff2 >> 2);
            m.setUvAc(coeff3 * coeff3 << 1);

            m.setLumaBias(sns_strength * coeff1 >> 5);
            m.setFilterLevel(10 * luma_values[0]);
            // Boost is reset to 0, so the next setSegmentFilters divides by exactly 256.
            m.setBoost(0);
        }
    }

    /// <summary>Объединяет сегменты с одинаковыми параметрами кодирования.</summary>
    /// <remarks>Макроблоки объединённых сегментов переназначаются на оставшийся сегмент.</remarks>
    private void mergeSegments() {
        // Distinct records are compacted to the front. remap[i] is the index of the first matching
        // record, or the next free slot k when none matches. Records A, B, A, B give remap 0, 1,
        // 0, 1 and k = 2.
        int[] remap = new int[] {0, 1, 2, 3};
        int numSegments = this.segmentHeader.getSegmentCount();
        int k = 1;
        MathUtil2[] params = this.getSegmentParams();
        for (int i = 1; i < numSegments; i += 1) {
            MathUtil2 q = params[i];
            boolean merged = false;
            int j = 0;
            while (j < k) {
                if (sameParams(q, params[j])) {
                    merged = true;
                    break;
                }
                j += 1;
            }
            remap[i] = j;
            if (!merged) {
                if (k != i) {
                    // Moves a new distinct record down to its compacted position.
                    params[k] = params[i];
                }
                k += 1;
            }
        }
        // Runs only when something merged: macroblock ids are rewritten, the count shrinks to k,
        // and the trailing slots reference the last kept record.
        if (k < numSegments) {
            int m = this.mbWidth * this.mbHeight;
            while (m-- > 0) {
                MacroblockInfo mb = this.macroblocks.get(m);
                mb.setExtra((byte) remap[mb.getExtra() & 255]);
            }

            this.segmentHeader.setSegmentCount(k);

            for (int i = k; i < numSegments; i += 1) {
                params[i] = params[k - 1];
            }
        }
    }

    /// <summary>Выполняет многопроходный подбор уровня квантования.</summary>
    /// <returns>Значение encodedSize; 0, если проход прерван.</returns>
    private int searchQuality() {
        int pass = this.config.getPass();
        // The value passed to runPass as probeLimit is 20 / pass, rounded: 1 pass gives 20, and 3
        // passes give 21 / 3 = 7.
        int quality_min1 = (20 + pass / 2) / pass;
        // Fast probing applies only at effort 0 or 3, without a size or PSNR target.
        boolean fast_probe = (this.effort == 0 || this.effort == 3) && !this.useSizeTarget;
        int searchLevel = this.effort < 3 && !this.useSizeTarget ? 0 : 1;
        int skipProbaBurnin = this.mbWidth * this.mbHeight;

        ModuleContext module = new ModuleContext();
        module.setTargetQuality(this.config.getInitialQuality());
        this.clearCounts();
        // Быстрая проба обрабатывает только часть макроблоков.
        if (fast_probe) {
            if (this.effort == 3) {
                // Fast probing limits the macroblocks per pass. Effort 3 halves a count above 200
                // (900 -> 450) and otherwise uses 100; effort 0 quarters it (900 -> 225) and
                // otherwise uses 50.
                skipProbaBurnin = (skipProbaBurnin > 200) ? skipProbaBurnin >> 1 : 100;
            } else {
                skipProbaBurnin = (skipProbaBurnin > 200) ? skipProbaBurnin >> 2 : 50;
            }
        }
        while (pass-- > 0) {
            // Whether this is the last pass is decided before running it, from the previous pass's
            // distortion. A small error, the final pass, or a zero byte budget ends the loop after
            // this pass.
            boolean major_grade_change = (MathHelper.abs(module.getDistortion()) <= 0.4) || (pass == 0) ||
                    (this.targetBytes == 0);
            boolean is_last_pass = major_grade_change;
            long size_p = runPass(searchLevel, skipProbaBurnin, quality_min1, module);
            // An aborted pass stops the search and returns 0.
            if (size_p == 0) {
                return 0;
            }
            // With a budget set, a result above the bound makes the pass retry with half the
            // budget, without consuming a pass.
            if (this.targetBytes > 0 && size_p > 1069547520L) {
                pass++;
                this.targetBytes >>= 1;
            } else {
                if (is_last_pass) {
                    break;
                }
                if (!this.useSizeTarget) {
                    continue;
                }
                // Only size-driven searches step the context, and the loop stops as soon as its
                // distortion measure comes within 0.4.
                module.step();
                if (MathHelper.abs(module.getDistortion()) <= 0.4) {
                    break;
                }
            }
        }

        // When no pass produced a size estimate, the skip probability and coefficient
        // probabilities are computed here, so the final tables still reflect the statistics.
        if (!this.useSizeTarget || !module.hasSizeTarget()) {
            this.estimateLevelBits();
            computeProbBits(this.locator);
        }

        // Cost tables are rebuilt if the probability update changed anything.
        buildProbTables(this.locator);

        return this.encodedSize;
    }

    /// <summary>Вычисляет стоимость кодирования значения коэффициента.</summary>
    /// <param name="v">Значение коэффициента.</param>
    /// <param name="probas">Таблица вероятностей.</param>
    /// <returns>Стоимость кодирования.</returns>
    private static int coeffCost(int v, byte[] probas) {
        // Each level's entry gives a mask of tree nodes and their branch bits. Starting from
        // probability index 2, each node in the mask adds the cost of its bit, so mask 0b101 with
        // bits 0b001 costs a 1 at probas[2] and a 0 at probas[4].
        int mask = Vp8Tables.coeffBits[v - 1][0];
        int bitsLeft = Vp8Tables.coeffBits[v - 1][1];
        int bit = 2;
        int bits = 0;
        while (mask != 0) {
            if ((mask & 1) != 0) {
                bits += PlaneCopy.bitCost(((bitsLeft & 1) != 0), probas[bit]);
            }
            bitsLeft >>= 1;
            mask >>= 1;
            bit += 1;
        }
        return bits;
    }

    private void setup(Stream2 stream, WebPEncoderConfig config) {
        // Stores the output stream; all later writes go to it in call order.
        this.output = stream;
        config.copyTo(this.config);
    }

    /// <summary>Записывает полный чанк VP8 в выходной поток.</summary>
    /// <param name="noHeader">Если <c>true</c> и есть альфа-канал, перед чанком записывается VP8X.</param>
    private int writeBitstream(boolean noHeader) {
        // The header partition is built first because the total size needs its length.
        writeFrameHeaderBits();
        // The chunk payload is 10 bytes of frame tag, the header partition, 3 bytes per partition
        // size except the last, and every partition. A 50-byte header with one 1001-byte partition
        // gives 1061, which is odd, so one pad byte makes 1062.
        long psize = 10L + rowGrid.getSize() + 3L * (this.partitionCount - 1);
        int i = 0;
        while (i < partitionCount) {
            RowGrid ps = getPartitions()[i];
            psize += ps.getSize();
            i++;
        }

        long pad = psize & 1L;
        psize += pad;

        // The optional extended header and the alpha chunk come before the frame chunk.
        writeContainer(noHeader);
        this.output.write(PlaneCopy.fourCcBytes(1448097824), 0, 4);
        this.output.write(PlaneCopy.littleEndianBytes((int) psize), 0, 4);

        byte[] hdr = rowGrid.getBytes();
        // The frame tag carries the header partition's length.
        writeFrameTag(hdr.length);
        this.output.write(hdr, 0, hdr.length);

        writePartitionSizes();

        i = 0;
        while (i < this.partitionCount) {
            byte[] part = getPartitions()[i].getBytes();
            int psize2 = part.length;
            if (psize2 != 0) {
                this.output.write(part, 0, psize2);
            }
            i += 1;
        }

        // The pad byte keeps the chunk at the even length written in its size field.
        if (pad != 0) {
            this.output.write(new byte[1], 0, 1);
        }

        // Always returns 1.
        return 1;
    }

    /// <summary>При наличии альфа-канала записывает чанк VP8X (по запросу) и чанк альфа-данных.</summary>
    private void writeContainer(boolean noHeader) {
        // Images without alpha get nothing here, whatever noHeader says.
        if (!hasAlpha)
            return;

        int extra2 = 16;
        if (noHeader) {
            // The extended header has payload size 10 and flags 16, followed by width - 1 and
            // height - 1 in 3 little-endian bytes each, so 4 + 3 + 3 = 10.
            output.write(PlaneCopy.fourCcBytes(1448097880), 0, 4);
            output.write(PlaneCopy.littleEndianBytes(10), 0, 4);
            output.write(PlaneCopy.littleEndianBytes(extra2), 0, 4);
            output.write(PlaneCopy.littleEndianBytes(frame.getWidth() - 1), 0, 3);
            output.write(PlaneCopy.littleEndianBytes(frame.getHeight() - 1), 0, 3);
        }

        output.write(PlaneCopy.fourCcBytes(1095520328), 0, 4);
        // An odd dataSize is followed by one zero pad byte.
        output.write(PlaneCopy.littleEndianBytes((int) dataSize), 0, 4);
        output.write(encodedData, 0, encodedData.length);
        if ((dataSize & 1L) != 0) {
            output.write(new byte[1], 0, 1);
        }
    }

    /// <summary>Записывает тег кадра VP8, стартовый код и размеры изображения.</summary>
    /// <param name="dataSize">Размер первой секции в байтах.</param>
    private void writeFrameTag(long dataSize) {
        byte[] buf = new byte[10];

        // Bit 4 is always set, segmentMode sits in bits 1-2, and the header length starts at bit
        // 5. Mode 0 with 100 bytes gives 16 | 3200 = 3216 (0xC90), stored as 0x90, 0x0C, 0x00.
        // Only 3 bytes are kept, so the length must fit in 19 bits.
        long bits = ((segmentMode << 1) | 16) | (dataSize << 5);

        buf[0] = (byte) (bits & 0xFF);
        buf[1] = (byte) (bits >> 8 & 0xFF);
        buf[2] = (byte) (bits >> 16 & 0xFF);

        // Three fixed start-code bytes follow the tag.
        buf[3] = (byte) 157;
        buf[4] = (byte) 1;
        buf[5] = (byte) 42;

        ImageFrame frame = this.frame;

        int w = frame.getWidth();
        // Width and height are taken from the frame and written as 16-bit little-endian values.
        buf[6] = (byte) (w & 0xFF);
        buf[7] = (byte) (w >> 8);

        int h = frame.getHeight();
        buf[8] = (byte) (h & 0xFF);
        buf[9] = (byte) (h >> 8);

        this.output.write(buf, 0, buf.length);
    }
}
