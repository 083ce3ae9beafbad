package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.Mp4BoxContainer;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

/**
 * Reads the top-level atoms of a QuickTime file.
 */
final class QuickTimeLoader extends Mp4BoxContainer<QuickTimeAtom> implements MetadataSource<QuickTimeMetadata> {
    QuickTimeLoader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    @Override
    protected GenericList<String> getBrands() {
        GenericList<String> brands = new GenericList<String>();
        brands.addItem("qt  ");
        return brands;
    }

    @Override
    protected QuickTimeAtom createBox(long offset, long size, String type, boolean hasExtendedSize) {
        return new QuickTimeAtom(offset, size, type, hasExtendedSize);
    }

    public final QuickTimeMetadata read() {
        return new QuickTimeMetadata(findBoxes(null, 0, getStream().getLength()).toArray(new QuickTimeAtom[0]));
    }

    /**
     * The atoms describe the file's layout and are not written.
     */
    public final void write(QuickTimeMetadata value) {
        throw FormatBase.createException();
    }

    public final boolean remove() {
        throw FormatBase.createException();
    }
}
