/*
 * Loads a diagram's binary data from the child records of its header record, stores it on the
 * diagram and parses it into the diagram's ShapeValue. The constructor caches the header payload
 * bytes. loadContent reads a declared size and a skip byte from that cache, and it sums the chunk
 * lengths before it copies anything.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer2;

class DiagramDataLoader extends QrSymbol {
    private byte[] headerData;
    private Diagram diagram;

    public DiagramDataLoader(Diagram diagram, RecordNode recordNode) throws Exception {
        super(diagram.getDocument(), recordNode);
        this.diagram = diagram;
        this.headerData = getHeader().getPayload().getBytes();
    }
    
    @Override
    protected void loadContent() throws Exception {
        int dataSize = TabMath.readInt(this.headerData, 8);
        // A nonzero byte at index 0x0b ends loading before any chunk is read, so the diagram's
        // bytes and shapeValue are left untouched.
        if ((this.headerData[0x0b] & 0xff) > 0) {
            return;
        }

        Iterable<RecordNode> chunks = getHeader().getChildren(31);

        long available = 0;
        for (RecordNode chunk : chunks) {
            available += chunk.getPayload().getBytes().length;
        }
        // Checking against the summed payload lengths guarantees the copy loop below can fill the
        // whole buffer. The chunk Iterable is walked twice, so it must yield the same records each
        // time.
        if (dataSize < 0 || dataSize > available) {
            throw new IllegalStateException("Invalid diagram data size: " + dataSize);
        }

        // Concatenate the chunk payloads, never exceeding the declared size
        byte[] data = new byte[dataSize];
        int restLength = data.length;
        int posDst = 0;
        for (RecordNode chunk : chunks) {
            byte[] chunkData = chunk.getPayload().getBytes();
            // Each copy is clamped to the space left. With a size of 10 and chunks of 6 and 8
            // bytes, 6 and then 4 bytes are copied, and any later chunk copies 0.
            int size = chunkData.length > restLength ? restLength : chunkData.length;

            System.arraycopy(chunkData, 0, data, posDst, size);

            posDst += size;
            restLength -= size;
        }

        diagram.setBytes(data);

        StreamReader sr = new StreamReader(new DataBuffer2(diagram.getBytes()));
        diagram.shapeValue = new ShapeValue(diagram, sr.read(), null);
    }
}
