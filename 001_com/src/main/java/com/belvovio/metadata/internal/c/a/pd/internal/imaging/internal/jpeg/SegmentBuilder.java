/*
 * Queues JPEG output segments and writes them, in the order they were added, when writeSegments is
 * called. Each scan adds an optional LSE preset segment, a scan header and a deferred encoder
 * segment; no scan data is encoded until writeSegments runs. scanCount increments per scan, so the
 * first scan header names component 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;

public class SegmentBuilder {
    private final JpegOutputStream writer;
    private final ObjectList<JpegCodecFactory> segments;
    private int scanCount;

    public SegmentBuilder(JpegOutputStream writer) {
        this.writer = writer;
        this.segments = new ObjectList<>();
    }

    /**
     * This is the only place segments reach the writer; adding a segment afterwards has no effect
     * unless this is called again.
     */
    public void writeSegments() {
        for (int i = 0; i < segments.size(); i++) {
            segments.get_Item(i).writeTo(writer);
        }
    }

    public void addSegment(JpegCodecFactory segment) {
        segments.addItem(segment);
    }

    public void addScan(int componentIndex, ByteStreamCollection header, int scanNumber, ImageInfo options) {
        if (options.getAdobeMarker() != null) {
            this.addSegment(MarkerSegment.createPresetParameters(options.getAdobeMarker()));
        }

        scanCount++;
        // Mode 0 scans list a single component; any other mode lists them all.
        int componentCount = options.getInterleaveMode() == 0 ? 1 : options.getComponentCount();
        this.addSegment(MarkerSegment.createScanHeader(scanCount, componentCount, options.getNear(), options.getInterleaveMode()));
        this.addSegment(new ScanBlockWriter(componentIndex, header, scanNumber, options));
    }

    /**
     * Same sequence as addScan, but the final segment encodes several components together from the
     * given streams and scan numbers.
     */
    public void addInterleavedScan(ByteStreamCollection[] header, int[] scanNumbers, ImageInfo options) {
        if (options.getAdobeMarker() != null) {
            this.addSegment(MarkerSegment.createPresetParameters(options.getAdobeMarker()));
        }

        scanCount++;
        int componentCount = options.getInterleaveMode() == 0 ? 1 : options.getComponentCount();
        this.addSegment(MarkerSegment.createScanHeader(scanCount, componentCount, options.getNear(), options.getInterleaveMode()));
        this.addSegment(new ComponentScanProcessor(header, scanNumbers, options));
    }
}
