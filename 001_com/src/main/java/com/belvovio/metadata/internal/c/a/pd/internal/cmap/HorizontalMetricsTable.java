/*
 * Holds a font's horizontal metrics: an advance-width and left-side-bearing pair for each of the
 * first numberOfHMetrics glyphs, then bare left side bearings for the remaining glyphs, plus the
 * last pair's advance. read fills these from the file using counts from the hhea and maxp tables.
 * write turns them back into bytes in the same layout, and copyFrom and setData fill them from
 * another table or from given values. The getters call ensureLoaded before returning a field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class HorizontalMetricsTable extends FontTable2 {
    static final String TAG = "hmtx";
    static final String TABLE_NAME = "hmtx";

    public static String getTag() {
        return TAG;
    }

    /**
     * A mutable value pair. Equality compares both fields, and copy or clone returns a separate
     * instance.
     */
    public static class HorizontalMetric {
        private int advanceWidth;
        private short leftSideBearing;

        public HorizontalMetric() {
        }

        HorizontalMetric(int advanceWidth, short leftSideBearing) {
            this.leftSideBearing = leftSideBearing;
            this.advanceWidth = advanceWidth;
        }

        public int getAdvanceWidth() {
            return advanceWidth;
        }

        void setAdvanceWidth(int value) {
            advanceWidth = value;
        }

        public short getLeftSideBearing() {
            return leftSideBearing;
        }

        void setLeftSideBearing(short value) {
            leftSideBearing = value;
        }

        private void copyTo(HorizontalMetric another) {
            another.advanceWidth = this.advanceWidth;
            another.leftSideBearing = this.leftSideBearing;
        }

        public HorizontalMetric copy() {
            HorizontalMetric metric = new HorizontalMetric();
            copyTo(metric);
            return metric;
        }

        private boolean isEqualTo(HorizontalMetric another) {
            return another.advanceWidth == this.advanceWidth && another.leftSideBearing == this.leftSideBearing;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof HorizontalMetric)) {
                return false;
            }

            return isEqualTo((HorizontalMetric) obj);
        }

        public static boolean areEqual(HorizontalMetric left, HorizontalMetric right) {
            return left.equals(right);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }

    /**
     * Stores copies on add and setMetric, so later changes to the object a caller passed in leave
     * the list unchanged. getMetric and getItems hand out the stored objects themselves.
     */
    public static class MetricList {
        private GenericList<HorizontalMetric> items;

        MetricList(int capacity) {
            items = new GenericList<HorizontalMetric>(capacity);
        }

        MetricList() {
            items = new GenericList<HorizontalMetric>();
        }

        public int size() {
            return items.size();
        }

        public HorizontalMetric getMetric(int index) {
            return items.get_Item(index);
        }

        void setMetric(int index, HorizontalMetric value) {
            items.set_Item(index, value.copy());
        }

        void add(HorizontalMetric value) {
            items.addItem(value.copy());
        }

        public GenericList<HorizontalMetric> getItems() {
            return items;
        }
    }

    private MetricList metrics;
    private short[] leftSideBearings;
    /**
     * Advance width of the last pair read, kept for the glyphs that appear only in
     * leftSideBearings.
     */
    private int lastAdvance;

    public MetricList getMetrics() {
        ensureLoaded();
        return metrics;
    }

    public short[] getLeftSideBearings() {
        ensureLoaded();
        return leftSideBearings;
    }

    public int getLastAdvance() {
        ensureLoaded();
        return lastAdvance;
    }

    HorizontalMetricsTable(FontReader2 reader, TrueTypeFontProgram font) {
        super(reader, font);
    }

    HorizontalMetricsTable(FontFile file, long offset, long length, long checksum) {
        super(file, offset, length, checksum);
    }

    @Override
    void readHeader(BigEndianReader2 reader) {
        super.readHeader(reader);
    }

    @Override
    void read(BigEndianReader2 reader) {
        super.read(reader);
        if (!isEmpty()) {
            // The offset is masked so that it is treated as unsigned 32-bit before seeking.
            reader.seek(getOffset() & 0xffffffffL);
            // Masking with 65535 reads the count as unsigned 16-bit, so a stored short of -1 gives
            // 65535 rather than a negative count.
            int count = getFont().getHhea().getNumberOfHMetrics() & 65535;
            metrics = new MetricList(count);
            leftSideBearings = new short[0];
            for (int i = 0; i < count; i++) {
                // advanceWidth is unsigned short.
                int advanceWidth = reader.readUInt16();
                // leftSideBearing is signed short.
                short leftBearing = reader.readSignedShort();
                metrics.add(new HorizontalMetric(advanceWidth, leftBearing));
            }
            // Glyphs beyond numberOfHMetrics carry only a bearing. Example: with 10 glyphs and 4
            // metrics, read takes 4 pairs and then 6 shorts, and lastAdvance becomes the advance
            // of pair 3.
            int lsbCount = (getFont().getMaxp().getNumGlyphs() & 65535) - (getFont().getHhea().getNumberOfHMetrics() & 65535);

            // When there are more metrics than glyphs the difference is negative: no bearings are
            // read, the array stays empty and lastAdvance is not set.
            if (lsbCount >= 0) {
                leftSideBearings = new short[lsbCount];
                // With no pairs, the fallback comes from ValueConverter instead of indexing into
                // an empty list.
                lastAdvance = count > 0 ? metrics.getMetric(count - 1).getAdvanceWidth() : ValueConverter.toInt(0, 9);
                for (int i = 0; i < lsbCount; i++) {
                    short bearing = reader.readShort();
                    leftSideBearings[i] = bearing;
                }
            }
        } else {
            // An empty table gets an empty list and an empty array, and nothing is read.
            metrics = new MetricList();
            leftSideBearings = new short[0];
        }
    }

    @Override
    void write(byte[][] tables, long[] offsets, long[] lengths) {
        if (isEmpty()) {
            MemoryStream2 streamBuff = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(streamBuff, true);
                try {
                    // Writes the layout that read expects: each pair as an unsigned 16-bit advance
                    // and a signed 16-bit bearing, then the remaining bearings, all big-endian.
                    for (int i = 0; i < metrics.size(); i++) {
                        HorizontalMetric m = metrics.getMetric(i).copy();
                        writer.writeUInt16(m.getAdvanceWidth());
                        writer.writeInt16(m.getLeftSideBearing());
                    }
                    for (short s : leftSideBearings) {
                        writer.writeShort(s);
                    }
                    writeBuffered(writer, streamBuff, tables, offsets, lengths);
                } finally {
                    // The writer is disposed before the stream, which the outer finally handles,
                    // and each is disposed even if writing throws.
                    if (writer != null) writer.dispose();
                }
            } finally {
                if (streamBuff != null) streamBuff.dispose();
            }
        } else {
            super.write(tables, offsets, lengths);
        }
    }

    @Override
    boolean isConsistent() {
        // Both counts are checked. The result is false if the number of pairs differs from
        // numberOfHMetrics, or if the number of bearings differs from numGlyphs minus
        // numberOfHMetrics.
        boolean consistent = true;
        int count = getFont().getHhea().getNumberOfHMetrics() & 0xffff;
        if (metrics.size() != count) {
            consistent = false;
        }
        if (leftSideBearings.length != (getFont().getMaxp().getNumGlyphs() & 0xffff) - (getFont().getHhea().getNumberOfHMetrics() & 0xffff)) {
            consistent = false;
        }
        return consistent;
    }

    @Override
    void copyFrom(FontTable2 from) {
        // A null source is ignored. A source that casts to null raises FontFormatException.
        if (from == null) {
            return;
        }

        HorizontalMetricsTable fromTable = ValueConverter.castTo(from, HorizontalMetricsTable.class);
        if (fromTable == null) {
            throw new FontFormatException("Incorrect table " + " passed to copy in 'hmtx' table");
        }
        int count = fromTable.getMetrics().size();
        metrics = new MetricList(count);
        // Each metric is rebuilt from a copy, so this table shares no HorizontalMetric objects
        // with the source.
        for (int i = 0; i < count; i++) {
            HorizontalMetric m = fromTable.metrics.getMetric(i).copy();
            metrics.add(new HorizontalMetric(m.getAdvanceWidth(), m.getLeftSideBearing()));
        }
        leftSideBearings = ValueConverter.coerce(ManagedArray.wrap(fromTable.leftSideBearings).deepClone(), short[].class);
        lastAdvance = fromTable.lastAdvance;
    }

    /**
     * Stores the arguments as given, without copying, so later changes the caller makes to the
     * list or array show in this table.
     */
    void setData(MetricList metrics, short[] lsbs, int lastAdvance) {
        this.metrics = metrics;
        this.leftSideBearings = lsbs;
        this.lastAdvance = lastAdvance;
    }
}
