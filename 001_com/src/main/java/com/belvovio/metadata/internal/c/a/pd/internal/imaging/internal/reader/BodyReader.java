/*
 * Reads the variable-length body that follows a main header, using counts already stored in that
 * header. MainHeaderReader fills the header's fixed fields first and then hands the header here,
 * so its mode and index fields must be set before readBody runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

class BodyReader {

    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MainHeader header;

    public BodyReader(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MainHeader header) {
        this.header = header;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.HeaderBody readBody(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.HeaderBody body = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.HeaderBody();
        // Mode is the number of floats to read; zero or a negative value reads nothing and leaves
        // the weights unset.
        if (header.getMode() > 0) {
            body.setWeights(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2.BinaryReadHelper.readFloatArray(header.getMode(), reader));
        }
        // Index is the number of point entries, each read by SizeReader in stream order, so an
        // index of 3 consumes three entries.
        if (header.getIndex() > 0) {
            java.util.List<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointEntry> values = new java.util.ArrayList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointEntry>();
            for (int i = 0; i < header.getIndex(); i++) {
                values.add(SizeReader.readSize(reader));
            }
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointEntry[] items = values.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointEntry[values.size()]);
            body.setPoints(items);
        }
        return body;
    }
}
