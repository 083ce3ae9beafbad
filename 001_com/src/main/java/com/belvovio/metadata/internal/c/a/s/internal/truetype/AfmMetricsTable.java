/*
 * Parses an AFM font-metrics block that runs from the StartFontMetrics marker to the
 * EndFontMetrics marker, and hands the body to four child parsers: character metrics, kerning
 * data, composites and font info. When a child finishes, it reports through handleEvent, which
 * turns the report into one or more MetricsSection entries on the shared MetricsWriter before
 * passing the event up. reset must run before parsing, because it creates the writer that
 * handleEvent appends to.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.vendor.shared.runtime.internal.interop.Operators;
import com.belvovio.metadata.internal.vendor.shared.runtime.internal.text.TextEncoding;

public class AfmMetricsTable extends PatternBlock {
    private byte[] rawData;
    private MetricsWriter writer;

    public AfmMetricsTable(AfmParseContext context) {
        super(context, null);
        super.setChildren(new PatternNode[]{new CharMetricsParser(context, this), new KernDataParser(context, this), new CompositesParser(context, this), new FontInfoParser(context, this)});
        byte[][] starts = new byte[1][];
        starts[0] = TextEncoding.getDefault().getBytes("StartFontMetrics");
        this.startPatterns = starts;
        byte[][] ends = new byte[1][];
        ends[0] = TextEncoding.getDefault().getBytes("EndFontMetrics");
        this.endPatterns = ends;
    }

    public final void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public final MetricsWriter getWriter() {
        return this.writer;
    }

    public final void setWriter(MetricsWriter writer) {
        this.writer = writer;
    }

    /**
     * matchStart reports its result through the array arguments. The block body is matched from
     * the position it leaves in position[0], and only when the start marker was found; otherwise
     * the call does nothing.
     */
    public final void parseHeader() {
        byte[][] matched = {null};
        int[] position = {0};
        boolean found = matchStart(0, matched, position);
        if (found) {
            int[] nextPosition = {0};
            super.match(position[0], nextPosition);
        }
    }

    @Override
    public void reset() {
        // A fresh writer is installed before super.reset so that sections from an earlier parse
        // are not carried over, and rawData is cleared as well.
        setWriter(new MetricsWriter());
        setRawData(null);
        super.reset();
    }

    @Override
    protected void incrementCount(int i) {
        super.incrementCount(i);
    }

    @Override
    public void handleEvent(Object obj) {
        FontInfoParser infoParser = Operators.asType(obj, FontInfoParser.class);
        if (infoParser != null) {
            getWriter().getSections().addSection(infoParser.getSection());
        } else {
            CharMetricsParser charMetricsParser = Operators.asType(obj, CharMetricsParser.class);
            if (charMetricsParser != null) {
                MetricsSection section = new MetricsSection();
                section.setName("StartCharMetrics");
                section.setCount(charMetricsParser.getCount());
                section.setKind(3);
                getWriter().getSections().addSection(section);
            } else {
                CompositesParser compositesParser = Operators.asType(obj, CompositesParser.class);
                if (compositesParser != null) {
                    MetricsSection section2 = new MetricsSection();
                    section2.setName("StartComposites");
                    section2.setCount(compositesParser.getCount());
                    section2.setKind(3);
                    getWriter().getSections().addSection(section2);
                } else {
                    KernDataParser kernDataParser = Operators.asType(obj, KernDataParser.class);
                    if (kernDataParser != null) {
                        MetricsSection section3 = new MetricsSection();
                        section3.setName("StartKernPairs");
                        section3.setCount(kernDataParser.getKernPairCount());
                        section3.setKind(3);
                        getWriter().getSections().addSection(section3);
                        MetricsSection section4 = new MetricsSection();
                        section4.setName("StartTrackKern");
                        section4.setCount(kernDataParser.getTrackKernCount());
                        section4.setKind(3);
                        getWriter().getSections().addSection(section4);
                    }
                }
            }
        }
        // Runs after any section has been recorded, and runs for every event object, including
        // ones that match none of the parsers.
        super.handleEvent(obj);
    }
}
