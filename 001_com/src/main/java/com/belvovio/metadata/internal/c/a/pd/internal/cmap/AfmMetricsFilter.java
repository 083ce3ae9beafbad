/*
 * Parses an AFM font metrics block bounded by StartFontMetrics and EndFontMetrics into a
 * FontMetrics object. Four sub-parsers handle character metrics, kerning data, composites and
 * single metric lines. As each one reports a result, onResult turns it into a MetricEntry and
 * appends it to the metrics entries. reset replaces the metrics with a new object and clears the
 * data, so entries from an earlier parse are not kept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

class AfmMetricsFilter extends TokenParser {
    private byte[] data;
    private FontMetrics metrics;

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public FontMetrics getMetrics() {
        return this.metrics;
    }

    public void setMetrics(FontMetrics value) {
        this.metrics = value;
    }

    public AfmMetricsFilter(ParseContext input) {
        super(input, null);
        super.setOperations(new ParseOperation[]{new CharMetricsParser(input, this), new KernDataParser(input, this), new CompositesParser(input, this), new MetricLineParser(input, this)});
        this.startMarkers = new byte[][]{CodePageEncoding.getAscii().getBytes("StartFontMetrics")};
        this.endMarkers = new byte[][]{CodePageEncoding.getAscii().getBytes("EndFontMetrics")};
    }

    /**
     * One-element arrays act as out parameters for the matched marker and the cursor; scanning
     * starts from that cursor only when a start marker is found at or after offset 0, and
     * otherwise nothing is parsed.
     */
    public void parse() {
        int startPos = 0;
        int endPos = 0;
        byte[][] startSeq = {null};
        int[] cursorOut = {0};
        boolean found = matchStart(0, startSeq, cursorOut);
        byte[] marker = startSeq[0];
        int cursor = cursorOut[0];
        if (found) {
            int[] countOut = {0};
            super.scan(cursor, countOut);
            int count = countOut[0];
        }
    }

    @Override
    public void reset() {
        setMetrics(new FontMetrics());
        setData((byte[]) null);
        super.reset();
    }

    @Override
    protected void consume(int i) {
        super.consume(i);
    }

    @Override
    public void onResult(Object operation) {
        // Each cast yields null for other operation kinds, so the checks run in this order and the
        // first match decides the entry; a metric line adds the entry it built itself.
        MetricLineParser line = ValueConverter.castTo(operation, MetricLineParser.class);
        if (line != null) {
            getMetrics().getEntries().add(line.getEntry());
        } else {
            CharMetricsParser charMetrics = ValueConverter.castTo(operation, CharMetricsParser.class);
            if (charMetrics != null) {
                MetricEntry p = new MetricEntry();
                p.setName("StartCharMetrics");
                p.setValue(charMetrics.getCharMetrics());
                // Block sections become type 3 entries named by their AFM start keyword, holding
                // the sub-parser's collected data as the value.
                p.setType(3);
                getMetrics().getEntries().add(p);
            } else {
                CompositesParser composites = ValueConverter.castTo(operation, CompositesParser.class);
                if (composites != null) {
                    MetricEntry p2 = new MetricEntry();
                    p2.setName("StartComposites");
                    p2.setValue(composites.getComposites());
                    p2.setType(3);
                    getMetrics().getEntries().add(p2);
                } else {
                    KernDataParser kernData = ValueConverter.castTo(operation, KernDataParser.class);
                    if (kernData != null) {
                        // Kerning data always yields two entries, kern pairs first and then track
                        // kerns, regardless of their contents.
                        MetricEntry p3 = new MetricEntry();
                        p3.setName("StartKernPairs");
                        p3.setValue(kernData.getKernPairs());
                        p3.setType(3);
                        getMetrics().getEntries().add(p3);
                        MetricEntry p4 = new MetricEntry();
                        p4.setName("StartTrackKern");
                        p4.setValue(kernData.getTrackKerns());
                        p4.setType(3);
                        getMetrics().getEntries().add(p4);
                    }
                }
            }
        }
        // The base handling runs after any entry is added, for every result type, including
        // unrecognised ones.
        super.onResult(operation);
    }
}
