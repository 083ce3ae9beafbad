/*
 * Groups a file header, an EmfMetafile of entries, a RecordList of settings and two FileNodeList
 * streams into one container whose parts are fixed at construction. isEqualTo compares the parts
 * one by one. writeTo hands the whole container to a ContainerWriter over the caller's stream.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.ported.dotnet.core.internal.arrays2.IEquatable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.FileNodeList;

import java.io.IOException;
import java.io.OutputStream;

public class Container2 implements IEquatable<Container2> {
    private final FileHeader header;
    private final EmfMetafile entries;
    private final RecordList settings;
    private final FileNodeList primaryStream;
    private final FileNodeList secondaryStream;

    public Container2(
            FileHeader header,
            EmfMetafile entries,
            RecordList settings,
            FileNodeList primaryStream,
            FileNodeList secondaryStream) {
        // The constructor does no null checks, and isEqualTo dereferences each part, so every part
        // must be supplied.
        this.header = header;
        this.entries = entries;
        this.settings = settings;
        this.primaryStream = primaryStream;
        this.secondaryStream = secondaryStream;
    }

    public FileHeader getHeader() {
        return this.header;
    }

    public EmfMetafile getEntries() {
        return this.entries;
    }

    public RecordList getSettings() {
        return this.settings;
    }

    public FileNodeList getSecondaryStream() {
        return this.secondaryStream;
    }

    public FileNodeList getPrimaryStream() {
        return this.primaryStream;
    }

    public boolean isEqualTo(Container2 other) {
        if (ObjectUtils.referenceEquals(other, null)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        // The runtime types must match exactly, so an instance of a subclass is never equal to a
        // plain Container2.
        if (!ObjectUtils.getType(this).isSameAs(ObjectUtils.getType(other))) return false;

        // Parts are compared in order with short-circuiting &&, so once one part differs the rest
        // are skipped. The secondary stream counts only when this header's file type is neither a
        // package nor a table of contents; the other container's file type is not consulted.
        boolean result =
                getHeader().isEqualTo(other.getHeader()) &&
                        getEntries().isEqualTo(other.getEntries()) &&
                        getSettings().contentEquals(other.getSettings());

        // The secondary stream only takes part in the comparison for these file types
        if (!getHeader().getFileType().isPackage() && !getHeader().getFileType().isTableOfContents())
            result = result && getSecondaryStream().isEqualTo(other.getSecondaryStream());

        result = result && getPrimaryStream().isEqualTo(other.getPrimaryStream());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Any argument that is not a Container2 falls back to Object.equals, which is reference
        // identity.
        return (obj instanceof Container2) ? isEqualTo((Container2) obj) : super.equals(obj);
    }

    public void writeTo(OutputStream output) throws IOException {
        com.belvovio.metadata.internal.ported.dotnet.core.internal.serialization.ContainerWriter writer = new com.belvovio.metadata.internal.ported.dotnet.core.internal.serialization.ContainerWriter(output);
        // Serialization is left entirely to ContainerWriter, and the stream is not closed here.
        writer.write(this);
    }
}
