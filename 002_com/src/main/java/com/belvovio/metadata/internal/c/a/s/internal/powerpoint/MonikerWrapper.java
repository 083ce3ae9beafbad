/*
 * Pairs a moniker with its 16-byte class id. Reading takes the id bytes first and lets
 * RunItem.create build the matching moniker from the rest of the stream. Writing emits the id
 * bytes and then the moniker's own output, in the same order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Guid;

public final class MonikerWrapper {
    private Moniker moniker;

    public MonikerWrapper(Moniker monikerStream) {
        if (monikerStream == null) {
            throw new ArgumentNullException("moniker");
        } else {
            this.moniker = monikerStream;
        }
    }

    /**
     * Nothing here checks for null, unlike the other constructor; the moniker comes only from what
     * read builds.
     */
    public MonikerWrapper(StreamByteReader streamByteReader) {
        read(streamByteReader);
    }

    public final Guid getClassId() {
        return moniker.getClassId();
    }

    public final Moniker getMoniker() {
        return moniker;
    }

    public final long getSize() {
        // Adds a fixed 20 to the moniker's own size and wraps the sum to 32 bits; a moniker of
        // size 12 gives 32.
        return (20 + (moniker.getSize() & 4294967295L)) & 4294967295L;
    }

    public final void read(StreamByteReader streamByteReader) {
        moniker = RunItem.create(new Guid(streamByteReader.readBytes(16)).getValue(), streamByteReader);
    }

    public final void write(StreamByteWriter writer) {
        writer.writeBytes(this.getClassId().toByteArray());
        moniker.write(writer);
    }

}
