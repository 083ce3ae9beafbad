/*
 * Writes a DataConnections element through one PropWriter: the collection's next ID as an
 * attribute, a shared header, then one child per connection via ConnectionWriter, in iteration
 * order.
 */
package com.belvovio.metadata.internal.visio;

import java.util.Iterator;

class DataConnectionsWriter {
    private DataConnectionCollection connections;
    private PropWriter writer;

    DataConnectionsWriter(DataConnectionCollection connections, PropWriter writer) {
        this.connections = connections;
        this.writer = writer;
    }

    void writeConnections() throws Exception {
        this.writer.setFormatting(false);
        this.writer.writeStartElement("DataConnections");
        // Masking the widened int keeps it unsigned, so an ID of -1 is written as 4294967295.
        this.writer.writeAttribute("NextID", (long)this.connections.getNextId() & 4294967295L);
        FormatWriter.writeHeader(this.writer);
        Iterator iterator = this.connections.iterator();

        while(iterator.hasNext()) {
            DataConnection connection = (DataConnection)iterator.next();
            ConnectionWriter w = new ConnectionWriter(connection, this.writer);
            w.write();
        }

        this.writer.writeEndElement();
    }
}
