package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.external.library.core.internal.fontdata.FontFile;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontReader;
import com.belvovio.metadata.internal.external.library.core.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.external.library.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.external.library.core.system.io.MemoryStream;

/** 
 Horizontal Metrics table class.

*/
public class HmtxTable extends TableBase {
    /** 
     Tag of this OpenType table.
    */
    public static final String TAG = "hmtx";
    /** 
     See TAG
    */
    static final String TAG_NAME = "hmtx";
    /** 
     Paired advance width and left side bearing values for each glyph.
    */
    private HmtxTable.HorMetricList longHorMetrics;
    /** 
     Left side bearings for glyph IDs greater than or equal to numberOfHMetrics.
    */
    private short[] leftSideBearings;

    /** 
     Initializes a new instance of the <see cref="HmtxTable"/> class.

     @param font The font.
     @param source The source.
    */
    public HmtxTable(OpenTypeFont font, FontSource source) {
        super(font, source);
    }

    /** 
     Initializes a new instance of the <see cref="HmtxTable"/> class.

     @param source The source.
     @param offset Offset of the current table in the source data stream.
     @param length Length of the current table in the source data stream.
     @param checksum Checksum of the current table computed as sum of all 32-bit longwords in current table.
    */
    public HmtxTable(FontFile source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    /** 
     Paired advance width and left side bearing values for each glyph.
    */
    public final HmtxTable.HorMetricList getLongHorMetrics() {
        // Data is loaded lazily on first access, so both getters may trigger a read.
        this.load();
        return this.longHorMetrics;
    }

    /** 
     Left side bearings for glyph IDs greater than or equal to numberOfHMetrics.
    */
    public final short[] getLeftSideBearings() {
        this.load();
        return this.leftSideBearings;
    }

    /** 
     Reads the table content using the provided font file reader.

     @param reader Font file reader.
    */
    @Override
    public void read(FontReader reader) {
        super.read(reader);
    }

    /** 
     Reads the data.

     @param reader The reader.
    */
    @Override
    void readData(FontReader reader) {
        super.readData(reader);
        if (!this.isCached()) {
            // hhea and maxp must already be read, since the record counts come from their fields.
            reader.seek(this.getOffset() & 0xffffffffL);
            int hmetricsLen = this.getFont().getHhea().getNumberOfHMetrics() & (0xFFFF);
            this.longHorMetrics = new HmtxTable.HorMetricList(hmetricsLen);
            for (int index = 0; index < hmetricsLen; index++) {
                this.longHorMetrics.addMetric(new HmtxTable.LongHorMetric(reader.readUShort(), reader.readShort()));
            }
            // Glyphs beyond numberOfHMetrics store only a left bearing; for example 100 glyphs
            // with 90 metrics leave 10 bearings.
            hmetricsLen = (this.getFont().getMaxp().getNumGlyphs() & (0xFFFF)) - (this.getFont().getHhea().getNumberOfHMetrics() & (0xFFFF));
            // If numberOfHMetrics exceeds numGlyphs, the count is negative and leftSideBearings is
            // not assigned here.
            if (hmetricsLen >= 0) {
                this.leftSideBearings = new short[hmetricsLen];
                for (int index = 0; index < hmetricsLen; index++) {
                    this.leftSideBearings[index] = reader.readFWord();
                }
            }
        }
        else {
            // A cached table starts empty; callers fill the metrics and bearings before compile.
            this.longHorMetrics = new HmtxTable.HorMetricList();
            this.leftSideBearings = new short[0];
        }
    }

    /** 
     Compiles the table contents to byte representation.

     @param bytes A collection of all compiled tables' byte representations.
     @param offsets Individual tables offsets.
     @param lengths Individual tables lengths.
    */
    @Override
    public void compile(byte[][] bytes, long[] offsets, long[] lengths) {
        if (this.isCached()) {
            MemoryStream stream = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(stream, true);
                try {
                    // Long metrics are written first and bare bearings after, matching the order
                    // readData expects.
                    for (int index = 0; index < this.longHorMetrics.getCount(); index++) {
                        HmtxTable.LongHorMetric metric = this.longHorMetrics.getMetric(index).copy();
                        writer.writeUShort(metric.advanceWidth);
                        writer.writeShort(metric.leftSideBearing);
                    }
                    for (short lsb : this.leftSideBearings) {
                        writer.writeFWord(lsb);
                    }
                    this.finish(writer, stream, bytes, offsets, lengths);
                }
                finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        else {
            super.compile(bytes, offsets, lengths);
        }
    }

    /** 
     Determines whether this instance is supported.

     @return 
       <c>true</c> if this instance is supported; otherwise, <c>false</c>.
    
    */
    @Override
    boolean isSupported() {
        boolean result = true;
        int hmetricsLen = this.getFont().getHhea().getNumberOfHMetrics() & (0xFFFF);
        // The table is supported only if both array sizes agree with the hhea and maxp counts.
        if (this.longHorMetrics.getCount() != hmetricsLen) {
            result = false;
        }
        hmetricsLen = (this.getFont().getMaxp().getNumGlyphs() & (0xFFFF)) - (this.getFont().getHhea().getNumberOfHMetrics() & (0xFFFF));
        if (this.leftSideBearings == null || this.leftSideBearings.length != hmetricsLen) {
            result = false;
        }
        return result;
    }

    /** 
     List of horizontal metric values.

    */
    public static class HorMetricList {
        /** 
         List of metrics.
        */
        private List<HmtxTable.LongHorMetric> metrics;

        /** 
         Initializes a new instance of the <see cref="HorMetricList"/> class.

         @param capacity The capacity.
        */
        HorMetricList(int capacity) {
            this.metrics = new List<HmtxTable.LongHorMetric>(capacity);
        }

        /** 
         Initializes a new instance of the <see cref="HorMetricList"/> class.
        */
        HorMetricList() {
            this.metrics = new List<HmtxTable.LongHorMetric>();
        }

        /** 
         Gets the metrics count.
        */
        public final int getCount() {
            return this.metrics.size();
        }

        /** 
         Gets the <see cref="LongHorMetric"/> at the specified index.
        */
        public final HmtxTable.LongHorMetric getMetric(int i) {
            return this.metrics.get_Item(i);
        }

        public final void setMetric(int i, HmtxTable.LongHorMetric value) {
            // Values are copied on store so later changes to the caller's object do not reach the
            // list.
            this.metrics.set_Item(i, value.copy());
        }

        /** 
         Adds the metric.

         @param value The metric value.
        */
        public final void addMetric(HmtxTable.LongHorMetric value) {
            // The value is copied on add for the same reason as setMetric.
            this.metrics.addItem(value.copy());
        }
    }

    /** 
     Horizontal metrics information for a glyph.

    */
    public static class LongHorMetric extends CloneableValue implements Cloneable {
        /** 
         Advance value from the current horizontal origin to the next.
        */
        public int advanceWidth;
        /** 
         Sets the left side bearing value for the current horizontal origin.
        */
        public short leftSideBearing;

        /** 
         Initializes a new instance of the <see cref="LongHorMetric"/> struct.
        */
        public LongHorMetric() {
        }

        /** 
         Initializes a new instance of the <see cref="LongHorMetric"/> struct.

         @param advWidth Advance width.
         @param lsb Left side bearing.
        */
        public LongHorMetric(int advWidth, short lsb) {
            this.leftSideBearing = lsb;
            this.advanceWidth = advWidth;
        }

        /** 
         Copies to.

         @param value The value.
        */
        public void copyTo(HmtxTable.LongHorMetric value) {
            value.advanceWidth = this.advanceWidth;
            value.leftSideBearing = this.leftSideBearing;
        }

        /** 
         Copies this instance.

         @return Copy of the current instance.
        */
        public HmtxTable.LongHorMetric copy() {
            HmtxTable.LongHorMetric value = new HmtxTable.LongHorMetric();
            this.copyTo(value);
            return value;
        }

        /** 
         Returns a new object that is a copy of the current instance.

         @return 
           A new object that is a copy of this instance.
        
        */
        @Override
        public Object clone() {
            return this.copy();
        }

        /** 
         Determines whether object has the same values as the current one.

         @param metrics The metrics to compare.
         @return 
           <c>true</c> if both Metrics has same values; otherwise, <c>false</c>.
        
        */
        private boolean sameValues(HmtxTable.LongHorMetric metrics) {
            return (metrics.advanceWidth == this.advanceWidth) && (metrics.leftSideBearing == this.leftSideBearing);
        }

        /** 
         Determines whether the specified <see cref="Object"/> is equal to this instance.

         @param obj The <see cref="Object"/> to compare with this instance.
         @return 
           <c>true</c> if the specified <see cref="Object"/> is equal to this instance; otherwise, <c>false</c>.
        
        */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof HmtxTable.LongHorMetric)) {
                return false;
            }
            return this.sameValues((HmtxTable.LongHorMetric)((obj instanceof HmtxTable.LongHorMetric) ? obj : null));
        }

        /** 
         Returns a hash code for this instance.

         @return 
           A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
        
        */
        @Override
        public int hashCode() {
            // Equality compares field values but the hash comes from the base class, so equal
            // metrics may hash differently.
            return super.hashCode();
        }

        public static boolean areEqual(HmtxTable.LongHorMetric a, HmtxTable.LongHorMetric b) {
            return (a).equals(b);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object value) {
            this.copyTo((HmtxTable.LongHorMetric) value);
        }
    }
}
