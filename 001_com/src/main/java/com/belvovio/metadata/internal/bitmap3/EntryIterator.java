/*
 * Opens an archive from a stream and walks its entries once, in iterator order. Each call to
 * nextName, readCurrentEntry or writeCurrentTo consumes one entry. For example, nextName followed
 * by readCurrentEntry returns the first entry's name and then the second entry's data.
 */
package com.belvovio.metadata.internal.bitmap3;

import com.belvovio.metadata.internal.core.shared.net.internal.compression.ArchiveEntry;
import com.belvovio.metadata.internal.core.shared.net.internal.compression.Archive;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;

import java.util.Iterator;

public class EntryIterator {
    private final Archive entries;
    private final Iterator<ArchiveEntry> iterator;

    public EntryIterator(ImageOutput stream) {
        entries = Archive.open(stream);
        iterator = entries.iterator();
    }

    public boolean hasMore() {
        return iterator.hasNext();
    }

    public String nextName() {
        return nextElement().getName();
    }

    public ByteStream readCurrentEntry() {
        ByteStream result = new ByteStream();
        writeCurrentTo(result);
        // Rewinds the result so the caller reads the extracted bytes from the start.
        result.setPosition(0L);
        return result;
    }

    public void writeCurrentTo(ImageOutput stream) {
        nextElement().extractTo(stream);
    }

    /**
     * Iterator.next throws NoSuchElementException once the entries run out, so callers check
     * hasMore first.
     */
    private ArchiveEntry nextElement() {
        return iterator.next();
    }
}
