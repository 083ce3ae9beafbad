/*
 * Holds a fill pattern made of a pattern type plus foreground and background ColorFormat children,
 * with values kept in a PatternFormatData created on demand. Changes to either color or to the
 * type reach onPatternFormatChanged, which forwards them to subscribers of changedEvent. Rendering
 * goes through blend, which either asks the data for an image or, when there is no data, calls
 * interpolatePattern. That method mixes two colors over an intensity grid taken from a table that
 * is loaded once from the bundled template archive when the class is initialized.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.Collections.BitArray;
import com.belvovio.metadata.internal.core.exceptions.EndOfStreamException;
import com.belvovio.metadata.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.core.internal.diagnostics.ErrorLog;
import com.belvovio.metadata.internal.core.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.internal.io.Stream;
import com.belvovio.metadata.internal.core.internal.zip.ZipArchive;
import com.belvovio.metadata.internal.core.internal.zip.ZipEntryStream;

public final class PatternFormat extends FormatBase implements IPatternFormat {
    private ColorFormat foreColor;
    private ColorFormat backColor;

    // create default instance
    PatternFormat(FormatOwner parent) {
        super(parent);
    }

    @Override
    void initChildren() {
        // Both colors report their changes to onPatternFormatChanged, so editing a color also
        // notifies this format's listeners.
        this.foreColor = new ColorFormat(this, 7);
        this.backColor = new ColorFormat(this, 7);
        this.foreColor.changed.add(new ChangedCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PatternFormat.OnPatternFormatChanged()";
            }

            @Override
            public void invoke() {
                onPatternFormatChanged();
            }
        });
        this.backColor.changed.add(new ChangedCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PatternFormat.OnPatternFormatChanged()";
            }

            @Override
            public void invoke() {
                onPatternFormatChanged();
            }
        });
    }

    @Override
    Object createData() {
        // The data receives the same two child instances, so the data and the color accessors
        // refer to the same ColorFormat objects.
        return new PatternFormatData(this.getParent(), this.foreColor, this.backColor);
    }

    final PatternFormatData getPatternData() {
        return (PatternFormatData)this.getData();
    }

    @Override
    public long getVersion() {
        // Without data the version is the constant 1.
        return !this.hasData() ? 1L : this.getPatternData().getVersion();
    }

    @Override
    public byte getPatternType() {
        // -1 marks no own data, which matches NotDefined in PatternType.
        return this.hasData() ? this.getPatternData().getPatternType() : -1;
    }

    @Override
    public void setPatternType(final byte v) {
        // prepareSet gets the default -1 and the new type; the type is stored and listeners
        // notified only if data exists afterwards.
        this.prepareSet((byte)-1, v);
        if (this.hasData()) {
            this.getPatternData().setPatternType(v);
            this.onPatternFormatChanged();
        }
    }

    @Override
    public IColorFormat getForeColor() {
        this.ensureInitialized();
        return this.foreColor;
    }

    @Override
    public IColorFormat getBackColor() {
        this.ensureInitialized();
        return this.backColor;
    }

    com.belvovio.metadata.internal.core.internal.imaging.Bitmap blend(final com.belvovio.metadata.internal.core.internal.imaging.Color baseColor, final com.belvovio.metadata.internal.core.internal.imaging.Color patternColor) {
        // Both colors are copied before use. Without data the pattern type -1 is used, and
        // interpolatePattern falls back to entry 1 of the table when -1 has no entry.
        if (!this.hasData()) {
            return interpolatePattern(false, (byte)-1, baseColor.copy(), patternColor.copy());
        }
        return this.getPatternData().createImage(baseColor.copy(), patternColor.copy());
    }

    void clearPatternNotify() {
        this.clearPattern(true);
    }

    void clearPattern(boolean notify) {
        // With no data there is nothing to clear and no notification, even when notify is true.
        if (!this.hasData()) {
            return;
        }
        this.ensureData();
        this.setData(null);
        if (notify) {
            this.onPatternFormatChanged();
        }
    }

    void mergeFrom(final PatternFormat format) {
        // When the source has no data this format drops its own, so afterwards both sides match;
        // past the early return, listeners are notified in either case.
        if (!this.hasData() && !format.hasData()) {
            return;
        }
        this.ensureData();
        if (format.hasData()) {
            this.getPatternData().merge(format.getPatternData());
        }
        else {
            this.setData(null);
        }
        this.onPatternFormatChanged();
    }

    void applyPatternInput(final IPatternFormatSource source) {
        // Forces data to exist, then lets the data apply the source.
        this.ensureData();
        this.getPatternData().apply(source);
    }

    void copyPattern(final PatternFormat patternFormat) {
        // Follows the same rules as mergeFrom, but copies instead of merging and notifies no
        // listeners.
        if (!this.hasData() && !patternFormat.hasData()) {
            return;
        }
        this.ensureData();
        if (patternFormat.hasData()) {
            this.getPatternData().copyFrom(patternFormat.getPatternData());
        }
        else {
            this.setData(null);
        }
    }

    // reads the pattern bitmaps from the bundled template archive, keyed by pattern type
    private static com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, PatternData> loadPatterns(final String patterns) {
        final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, PatternData> hashMap = new com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, PatternData>();
        // The resource stream, archive, entry stream and reader are nested, and each is disposed
        // in its own finally block, innermost first.
        final Stream resource = ResourceLoader.getResource("templates.zip");
        try {
            final ZipArchive zipArchive = ZipArchive.open(resource);
            try {
                final ZipEntryStream entryStream = zipArchive.getEntry(patterns).openStream();
                try {
                    final BinaryReader binaryReader = new BinaryReader(entryStream);
                    try {
                        boolean complete = true;
                        try {
                            // Each record is a 16-bit pattern id, one byte for the column count n,
                            // one byte for the row count n2, then n2 rows of n bytes; an 8 by 8
                            // grid therefore takes 4 + 64 bytes.
                            while (true) {
                                final BitArray bitArray = new BitArray(256, false);
                                // complete is true only between records: it turns false once an id
                                // is read and true again at the next pass, so a stream that ends
                                // mid-record leaves it false.
                                complete = true;
                                // Stops once two or fewer bytes remain, so a tail that short is
                                // never read as a record.
                                if (entryStream.getPosition() >= entryStream.getLength() - 2L) {
                                    break;
                                }
                                final int patternId = binaryReader.readInt16();
                                complete = false;
                                final int n = binaryReader.readByte() & 0xFF;
                                final int n2 = binaryReader.readByte() & 0xFF;
                                final byte[][] array = new byte[n2][n];
                                for (int i = 0; i < n2; ++i) {
                                    for (int j = 0; j < n; ++j) {
                                        array[i][j] = binaryReader.readByte();
                                        // The BitArray marks which of the 256 byte values occur in
                                        // the grid; setCount becomes the number of distinct
                                        // values, so a grid holding only 0 and 255 gives 2.
                                        bitArray.set_Item(array[i][j] & 0xFF, true);
                                    }
                                }
                                final PatternData patternData = new PatternData();
                                patternData.grid = array;
                                patternData.setCount = 0;
                                for (int k = 0; k < bitArray.size(); ++k) {
                                    if (bitArray.get_Item(k)) {
                                        ++patternData.setCount;
                                    }
                                }
                                hashMap.set_Item(patternId, patternData);
                            }
                        }
                        catch (EndOfStreamException e) {
                            // End of stream is logged rather than rethrown; the complete check
                            // just below decides whether it is fatal.
                            ErrorLog.log(e);
                        }
                        if (!complete) {
                            // This runs inside the static initializer of patternCache, so a
                            // truncated record makes class initialization of PatternFormat fail.
                            throw new InternalException("Internal error: can't initialize pattern data.");
                        }
                    }
                    finally {
                        if (binaryReader != null) {
                            binaryReader.dispose();
                        }
                    }
                }
                finally {
                    if (entryStream != null) {
                        entryStream.dispose();
                    }
                }
            }
            finally {
                if (zipArchive != null) {
                    zipArchive.dispose();
                }
            }
        }
        finally {
            if (resource != null) {
                resource.dispose();
            }
        }
        return hashMap;
    }
    /**
     * Loaded once when the class is initialized and shared by all instances; interpolatePattern
     * reads entries from it directly.
     */
    static final com.belvovio.metadata.internal.core.Collections.Generic.Dictionary<Integer, PatternData> patternCache = loadPatterns("patterns.bin");

    static class PatternData {
        /**
         * Rows by columns of intensity bytes, read as unsigned values from 0 to 255.
         */
        byte[][] grid;
        /**
         * Number of distinct byte values in grid, counted at load time.
         */
        int setCount;
    }

    static com.belvovio.metadata.internal.core.internal.imaging.Bitmap interpolatePattern(final boolean flag, final byte patternType, com.belvovio.metadata.internal.core.internal.imaging.Color baseColor, com.belvovio.metadata.internal.core.internal.imaging.Color patternColor) {
        PatternData patternData = null;
        final PatternData[] holder = { null };
        // tryGetValue reports whether the key was found and writes the entry into holder; on a
        // miss, entry 1 is used instead.
        final boolean missing = !PatternFormat.patternCache.tryGetValue(Integer.valueOf(patternType), holder);
        patternData = holder[0];
        if (missing) {
            patternData = PatternFormat.patternCache.get_Item(1);
        }
        boolean hasAlpha = false;
        // Alpha is needed when either color is not fully opaque, and this flag selects between two
        // pixel format codes for the bitmap.
        if ((baseColor.getAlpha() & 0xFF) != 0xFF || (patternColor.getAlpha() & 0xFF) < 255) {
            hasAlpha = true;
        }
        // Width is the grid's column count and height its row count.
        final com.belvovio.metadata.internal.core.internal.imaging.Bitmap image = new com.belvovio.metadata.internal.core.internal.imaging.Bitmap(com.belvovio.metadata.internal.core.ms.System.ArrayUtil.wrap(patternData.grid, 2).getUpperBound(1) + 1, com.belvovio.metadata.internal.core.ms.System.ArrayUtil.wrap(patternData.grid, 2).getUpperBound(0) + 1, hasAlpha ? 2498570 : 137224);
        for (int i = 0; i <= com.belvovio.metadata.internal.core.ms.System.ArrayUtil.wrap(patternData.grid, 2).getUpperBound(0); ++i) {
            for (int j = 0; j <= com.belvovio.metadata.internal.core.ms.System.ArrayUtil.wrap(patternData.grid, 2).getUpperBound(1); ++j) {
                // Each grid byte sets the weight of patternColor and the remainder goes to
                // baseColor, for every channel including alpha. Byte 128 with pattern red 255 and
                // base red 0 gives round(255 × 128/255) = 128; byte 0 gives the base color
                // exactly.
                final float n = (patternData.grid[i][j] & 0xFF) / 255.0f;
                final float remaining = 1.0f - n;
                // setPixel takes x before y, so the column j comes first.
                image.setPixel(j, i, com.belvovio.metadata.internal.core.internal.imaging.Color.fromArgb(
                        com.belvovio.metadata.internal.core.internal.runtime.TypeHelper.convert(Double.valueOf(com.belvovio.metadata.internal.core.ms.System.MathUtil.round((patternColor.getAlpha() & 0xFF) * n + (baseColor.getAlpha() & 0xFF) * remaining)), 14),
                        com.belvovio.metadata.internal.core.internal.runtime.TypeHelper.convert(Double.valueOf(com.belvovio.metadata.internal.core.ms.System.MathUtil.round((patternColor.getRed() & 0xFF) * n + (baseColor.getRed() & 0xFF) * remaining)), 14),
                        com.belvovio.metadata.internal.core.internal.runtime.TypeHelper.convert(Double.valueOf(com.belvovio.metadata.internal.core.ms.System.MathUtil.round((patternColor.getGreen() & 0xFF) * n + (baseColor.getGreen() & 0xFF) * remaining)), 14),
                        com.belvovio.metadata.internal.core.internal.runtime.TypeHelper.convert(Double.valueOf(com.belvovio.metadata.internal.core.ms.System.MathUtil.round((patternColor.getBlue() & 0xFF) * n + (baseColor.getBlue() & 0xFF) * remaining)), 14)).copy());
            }
        }
        image.setResolution(72.0f, 72.0f);
        return image;
    }

    final void onPatternFormatChanged() {
        // The composite handler is invoked only when changedEvent has subscribers.
        final ChangedHandler handler = this.changedHandler;
        if (handler != null && !this.changedEvent.isEmpty()) {
            handler.invoke();
        }
    }
    private ChangedHandler changedHandler;
    /**
     * The initializer sets changedHandler to a composite that calls every non-null handler held by
     * the event; changedHandler has no initializer of its own, so this assignment survives field
     * initialization.
     */
    final com.belvovio.metadata.internal.core.internal.runtime.EventHolder<ChangedHandler> changedEvent = new com.belvovio.metadata.internal.core.internal.runtime.EventHolder<ChangedHandler>() {
        {
            PatternFormat.this.changedHandler = new ChangedHandler() {
                @Override
                public void invoke() {
                    for (ChangedHandler handler : handlers) {
                        if (handler != null) {
                            handler.invoke();
                        }
                    }
                }
            };
        }
    };
}
