/*
 * Parses a track-kerning block that starts at StartTrackKern and ends at EndTrackKern followed by
 * CRLF, CR or LF, using one TrackKernParser child. When that child reports, handleEvent records a
 * MetricsSection with the parser's count and kind 0, but sets no name, then passes the event on.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.vendor.shared.runtime.internal.interop.Operators;
import com.belvovio.metadata.internal.vendor.shared.runtime.internal.text.TextEncoding;

public class TrackKernTable extends PatternBlock {
    private MetricsWriter writer;

    public TrackKernTable(AfmParseContext context, PatternBlock parent) {
        super(context, parent);
        byte[][] starts = new byte[1][];
        starts[0] = TextEncoding.getDefault().getBytes("StartTrackKern");
        this.startPatterns = starts;
        byte[][] ends = new byte[3][];
        ends[0] = TextEncoding.getDefault().getBytes("EndTrackKern\r\n");
        ends[1] = TextEncoding.getDefault().getBytes("EndTrackKern\r");
        ends[2] = TextEncoding.getDefault().getBytes("EndTrackKern\n");
        this.endPatterns = ends;
        super.setChildren(new PatternNode[]{new TrackKernParser(context, this)});
    }

    public final MetricsWriter getWriter() {
        return this.writer;
    }

    @Override
    public void reset() {
        // The writer is created only here, so getWriter returns null before the first reset.
        // Creating a new writer on each reset drops the sections from earlier parses.
        this.writer = new MetricsWriter();
        super.reset();
    }

    @Override
    protected void incrementCount(int i) {
        super.incrementCount(i);
    }

    @Override
    public void handleEvent(Object obj) {
        TrackKernParser parser = Operators.asType(obj, TrackKernParser.class);
        if (parser != null) {
            MetricsSection section = new MetricsSection();
            section.setCount(parser.getCount());
            section.setKind(0);
            getWriter().getSections().addSection(section);
        }
        super.handleEvent(obj);
    }
}
