/*
 * Collects output segments in order and writes them all to one ByteWriter, so the order of
 * addSegment and addScan calls is the file order. Each scan added is optionally preceded by an LSE
 * parameter segment and is always preceded by its own SOS header. scanCount is shared by both scan
 * methods and numbers the SOS component ids.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

public class JpegSegmentWriter
{
    private final ByteWriter writer;
    private final ObjectList<ScanFactory> segments;
    private int scanCount;

    /**
     * Initializes a new instance of the {@link JpegSegmentWriter} class.
     * @param writer Output stream
     */
    public JpegSegmentWriter(ByteWriter writer)
    {
        this.writer = writer;
        this.segments = new ObjectList<ScanFactory>();
    }

    public void writeAll()
    {
        for (int i = 0; i < segments.size(); i++)
        {
            segments.get_Item(i).writeTo(writer);
        }
    }

    public void addSegment(ScanFactory segment)
    {
        segments.addItem(segment);
    }

    public void addScan(int offset, ByteSource buffer, int size, ScanParameters header)
    {
        if (header.getJpegInfo() != null)
        {
            addSegment(JpegSegment.createExtension(header.getJpegInfo()));
        }

        // Increments before use, so the first scan starts at component id 1.
        scanCount++;

        // A non-interleaved scan holds a single component; otherwise the scan covers every
        // component.
        int usedComponents = header.getStride() == 0 ? 1 : header.getComponentCount();
        addSegment(JpegSegment.createScan(scanCount, usedComponents, header.getPrecision(), header.getStride()));
        addSegment(new ScanSegment(offset, buffer, size, header));
    }

    public void addScanList(ByteSource[] buffers, int[] sizes, ScanParameters header)
    {
        if (header.getJpegInfo() != null)
        {
            addSegment(JpegSegment.createExtension(header.getJpegInfo()));
        }

        scanCount++;
        int usedComponents = header.getStride() == 0 ? 1 : header.getComponentCount();
        addSegment(JpegSegment.createScan(scanCount, usedComponents, header.getPrecision(), header.getStride()));
        // Takes one buffer and size per component for an interleaved scan, where addScan takes a
        // single buffer.
        addSegment(new ScanProcessor(buffers, sizes, header));
    }
}
