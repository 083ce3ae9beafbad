/*
 * Holds the state of one zip archive entry: name, comment, sizes, offsets, CRC, timestamps,
 * compression and encryption settings, and the minimum version needed to extract it. The
 * constructor rejects a missing name, and it rejects an entry that has nothing to read, meaning
 * neither a source stream nor a non-directory file system entry. It then takes the uncompressed
 * size and modification time from whichever of those it was given. Package-private setters allow
 * offsets, CRC and compressed size to be filled in after construction. Subclasses supply prepare.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.exceptions.ArchiveException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.EnumerationChangedException;
import com.belvovio.metadata.internal.c.a.z.private_.array.DateTime;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.zip.private_.io.BaseStream;
import com.belvovio.metadata.internal.zip.private_.io.DirectoryEntry;
import com.belvovio.metadata.internal.zip.private_.io.FileEntry;
import com.belvovio.metadata.internal.zip.private_.io.FileHelper;
import com.belvovio.metadata.internal.zip.private_.io.FileStream;
import com.belvovio.metadata.internal.zip.private_.io.FileSystemEntry;
import com.belvovio.metadata.internal.zip.private_.lang.Operators;

abstract class ZipEntry {
    private ZipEntry[] selfReference = new ZipEntry[]{this};

    final void setCrc(long crc) {
        this.crc = crc;
    }

    private long dataOffset;
    private long uncompressedSize;
    private long crc;

    protected final void setName(String name) {
        this.name = name;
    }

    protected final void setComment(String comment) {
        this.comment = comment;
    }

    final void setCompressedSize(long compressedSize) {
        this.compressedSize = compressedSize;
    }

    final void setModificationTime(DateTime time) {
        // Stores the result of copy() rather than the caller's object.
        this.modificationTime = time.copy();
    }

    final void setAttributes(EntryAttributes attributes) {
        this.attributes = attributes;
    }

    final void setOwner(EntryOwner owner) {
        this.owner = owner;
    }

    final long getHeaderOffset() {
        return this.headerOffset;
    }

    final void setHeaderOffset(long headerOffset) {
        this.headerOffset = headerOffset;
    }

    final void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    /**
     * A value of -1 marks an unknown length; the constructor sets it when the source stream cannot
     * seek.
     */
    private void setUncompressedSize(long uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }

    final void setEncryption(EncryptionSettings encryption) {
        this.encryption = encryption;
    }

    final void setCompression(compositingMode compression) {
        this.compression = compression;
    }

    /**
     * Each concrete entry type implements its own preparation step for the given int value.
     */
    abstract void prepare(int value);

    final BaseStream getExtraField() {
        return this.extraField;
    }

    final void setExtraField(BaseStream extraField) {
        this.extraField = extraField;
    }

    final int getVersionNeeded() {
        return this.u;
    }

    final void setVersionNeeded(int versionNeeded) {
        this.u = versionNeeded;
    }

    private void setFlags(int flags) {
        this.flags = flags;
    }

    final FileSystemEntry getExtra() {
        return this.extra;
    }

    private void setExtra(FileSystemEntry extra) {
        this.extra = extra;
    }

    final void setHeader(ExtensionList header) {
        this.header = header;
    }

    public final Arrays2 getCompressionMethod() {
        return this.rs;
    }

    private void setCompressionMethod(Arrays2 compressionMethod) {
        this.rs = compressionMethod;
    }

    private String name;
    private String comment;
    private long compressedSize;
    private DateTime modificationTime = new DateTime();
    private EntryAttributes attributes;
    private EntryOwner owner;
    private long headerOffset;
    private EncryptionSettings encryption;
    private compositingMode compression;
    private BaseStream extraField;
    /**
     * Holds the version needed to extract. adjustVersionNeeded compares only its low 16 bits.
     */
    private int u;
    private int flags = 0;
    private FileSystemEntry extra;
    private ExtensionList header;
    private Arrays2 rs;
    private EntryContext context;

    ZipEntry(String name, Arrays2 compressionMethod, BaseStream source, int flags, FileSystemEntry entry) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException(EncodedStrings.decode(new byte[0]), EncodedStrings.decode(new byte[0]));
        } else if (source == null && (entry == null || Operators.is(entry, DirectoryEntry.class))) {
            throw new EnumerationChangedException(StringHelper.format(EncodedStrings.decode(new byte[0]), new Object[]{name}));
        } else {
            this.setName(name);
            this.setCompressionMethod(compressionMethod);
            this.setFlags(flags);
            this.setExtra(entry);
            this.setCrc(0L);
            // The size comes from the stream length when the stream can seek, and is -1 when it
            // cannot. With no stream, it comes from a FileEntry's length. For any other entry type
            // it keeps the field default of 0.
            if (source != null) {
                if (source.canSeek()) {
                    this.setUncompressedSize(source.getLength());
                } else {
                    this.setUncompressedSize(-1L);
                }
            } else if (this.getExtra() != null && Operators.is(this.getExtra(), FileEntry.class)) {
                this.setUncompressedSize(((FileEntry)this.getExtra()).getLength());
            }

            // The current time is set first as a fallback. If neither branch below applies, or a
            // lookup throws before its setter runs, the entry keeps its creation time.
            this.setModificationTime(DateTime.now());

            try {
                if (this.getExtra() != null) {
                    this.setModificationTime(this.getExtra().getLastWriteTime());
                } else if (Operators.is(source, FileStream.class)) {
                    this.setModificationTime(FileHelper.getLastWriteTime(((FileStream)source).getPath()));
                }
            } catch (Throwable error) {
                // the wrapping exception is created but not thrown, so the failure is ignored
                new ArchiveException(error.getMessage(), error);
            }
            this.setCompressedSize(0L);
            this.setDataOffset(0L);
            // The source stream is kept as the extra field, and getExtraField returns that same
            // stream.
            this.setExtraField(source);
            this.context = new EntryContext();
            // The initial version is computed as if zip64 were not in use. A later call with true
            // can raise it to at least 45.
            this.adjustVersionNeeded(false);
        }
    }

    // raises the version needed to extract according to the compression method code
    void adjustVersionNeeded(boolean zip64) {
        // Each call restarts from 10, so the result depends only on the current method code and
        // flag, never on an earlier call. The checks below only ever raise the value, so their
        // order matters. For example, code 12 with zip64 goes 10 to 45 to 46, and code 8 with
        // zip64 goes 10 to 20 to 45.
        this.setVersionNeeded(10);
        if (this.getCompressionMethod().getCode() == 8 && (this.getVersionNeeded() & '\uffff') < 20) {
            this.setVersionNeeded(20);
        }

        if (this.getCompressionMethod().getCode() == 9 && (this.getVersionNeeded() & '\uffff') < 21) {
            this.setVersionNeeded(21);
        }

        if (zip64 && (this.getVersionNeeded() & '\uffff') < 45) {
            this.setVersionNeeded(45);
        }

        if (this.getCompressionMethod().getCode() == 14 && (this.getVersionNeeded() & '\uffff') < 63) {
            this.setVersionNeeded(63);
        }

        if (this.getCompressionMethod().getCode() == 95 && (this.getVersionNeeded() & '\uffff') < 63) {
            this.setVersionNeeded(63);
        }

        if (this.getCompressionMethod().getCode() == 12 && (this.getVersionNeeded() & '\uffff') < 46) {
            this.setVersionNeeded(46);
        }

        if (this.getCompressionMethod().getCode() == 98 && (this.getVersionNeeded() & '\uffff') < 63) {
            this.setVersionNeeded(63);
        }

    }
}
