/*
 * Opens an archive from a readable stream and turns its header into a list of entries. load reads
 * a start header that points to a header block, then reads records from it. A type 1 record is
 * parsed directly. A type 23 record gives a packed region that is decrypted and/or decompressed
 * into memory and then parsed the same way. A first pass builds one node per file name with its
 * attributes, times and directory state. A second pass walks the data chunks in order and gives
 * each non-directory entry its chunk, size and checksum. dispose closes each entry's stream and
 * clears the list.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.c.a.z.private_.collections.ObjectList;
import com.belvovio.metadata.internal.compression.archive.zip.private_.conversion.TypeDefaults;
import com.belvovio.metadata.internal.zip.private_.io.BaseStream;
import com.belvovio.metadata.internal.c.a.z.private_.array.IDisposable;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.LongComparer;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.compression.archive.zip.private_.view.ListView;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DocumentArchive extends ContainerBase implements IArchive, AutoCloseable {
    /**
     * Backing list of entries; entryView and getEntries both read from this same instance, so load
     * refills it instead of replacing it.
     */
    private com.belvovio.metadata.internal.c.a.z.private_.collections.ObjectList<Entry> entries = new ObjectList<Entry>();
    private boolean disposed;
    private String password;
    private boolean ownsStream;
    /**
     * For each non-directory entry in order, holds its position among all entries; slots past the
     * last non-directory stay 0.
     */
    int[] indexMap;
    /**
     * Header parsed by load; its info and name table drive both entry-building passes.
     */
    RecordHeader record;
    final com.belvovio.metadata.internal.zip.private_.io.BaseStream baseStream;
    private ReadContext readContext;
    private long position = 4;
    private com.belvovio.metadata.internal.compression.archive.zip.private_.collections.Dictionary<String, NameValue> names;

    final com.belvovio.metadata.internal.compression.archive.zip.private_.collections.Dictionary<String, NameValue> getNames()
    {
        return names;
    }

    /**
     * Builds an empty archive with no stream; load is not run, so entries stays empty and null
     * options fall back to defaults.
     */
    public DocumentArchive(ArchiveOptions options) {
        this.options = options != null ? options : new ArchiveOptions();
        this.entryView = new ListView<Entry>(this.entries);
        this.readContext = new ReadContext();
        this.baseStream = null;
    }
    private ArchiveOptions options;

    private com.belvovio.metadata.internal.compression.archive.zip.private_.view.ListView<Entry> entryView;
    public DocumentArchive()
    {
        this((ArchiveOptions) null);
    }

    /**
     * Checks the stream before anything else, creates entryView before load fills entries, and
     * initializes readContext only after load has finished.
     */
    DocumentArchive(com.belvovio.metadata.internal.zip.private_.io.BaseStream baseStream, String password) {
        if (baseStream == null) throw (new com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException(StringDecoder.decode(new byte[] {})));
        if (!baseStream.canRead()) throw (new com.belvovio.metadata.internal.zip.exceptions.ArgumentException(StringDecoder.decode(new byte[] {})));
        this.entryView = new ListView<Entry>(this.entries);
        this.baseStream = baseStream;
        this.password = password;
        this.readContext = new ReadContext();
        load(baseStream, password);
        this.readContext.initialize();
    }

    public DocumentArchive(InputStream stream)  {
        this(stream, null);
    }

    /**
     * Adapts a plain InputStream to BaseStream and then follows the same path as the stream
     * constructor.
     */
    public DocumentArchive(InputStream stream, String password) {
        this(com.belvovio.metadata.internal.zip.private_.io.BaseStream.as(stream), password);
    }

    /**
     * Callers get a read-only view, so the entry list can only change through load or dispose.
     */
    public final List<Entry> getEntries()
    {
        return Collections.unmodifiableList(com.belvovio.metadata.internal.c.a.z.private_.collections.ObjectList.<Entry>asList(entries));
    }

    @Override
    public final void dispose() {
        dispose(true);
        com.belvovio.metadata.internal.c.a.z.private_.array.DisposeHelper.suppressFinalize(this);
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * The disposed guard makes sure entry streams are closed and the list is cleared once; the
     * disposing flag is not consulted here.
     */
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            Iterator<Entry> iterator = this.entries.enumerator();
            try {
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    BaseStream s = entry.getStream();
                    if (s != null) s.close();
                }
            } finally {
                // Runs in finally so the iterator is released even if closing an entry stream
                // throws.
                if (iterator != null) {
                    ((IDisposable)iterator).dispose();
                }
            }
            this.entries.clear();
        }
        if (this.ownsStream) {
            if (this.baseStream != null) this.baseStream.dispose();
        }
        this.disposed = true;
    }

    private void load(com.belvovio.metadata.internal.zip.private_.io.BaseStream baseStream, String password) {
        // The start header is read from wherever the stream is currently positioned, so the caller
        // must not have moved it.
        RecordHeader2 header2 = RecordHeader2.read(new com.belvovio.metadata.internal.zip.private_.io.BinaryReader(baseStream));
        baseStream.getPosition();
        // seek origin 1: relative to the current position
        baseStream.seek(header2.getSeekOffset(), 1);
        // endPos marks the start of the header block; the block ends getSize() bytes later.
        long endPos = baseStream.getPosition();
        this.record = null;
        // The body size is masked to unsigned 32 bits, so a stored -1 becomes 4294967295 rather
        // than a negative length.
        RecordReader s = new RecordReader(new SubStream(baseStream, header2.getSize()), header2.getBodySize() & 0xffffffffL);
        // The condition tests the base stream's position, which moves as the reader consumes
        // records from the SubStream over it.
        while (baseStream.getPosition() < endPos + header2.getSize()) {
            int type = (byte) s.readType();
            switch (type) {
                // Type 0 consumes nothing more and lets the loop check the position again.
                case 0:
                {
                    break;
                }
                case 1:
                {
                    this.record = RecordHeader.read(new com.belvovio.metadata.internal.zip.private_.io.BinaryReader(s));
                    break;
                }
                case 23:
                {
                    ZipRecordSet recordSet = ZipRecordSet.parse(new com.belvovio.metadata.internal.zip.private_.io.BinaryReader(s));
                    // The region starts 32 bytes after the stored offset, so a stored offset of
                    // 100 seeks to 132 from the start of the stream.
                    long offset = recordSet.getHeader().getOffset() + 32;
                    ChunkLayout layout = recordSet.getDataDescriptor().getChunks()[0];
                    long packedSize = recordSet.getHeader().getPackSizes()[0];
                    boolean isLzma = false;
                    boolean isEncrypted = false;
                    // A single coder must match either the isLzma byte pattern or the isEncrypted
                    // pattern; anything else is an invalid archive.
                    if (layout.getCoders().length == 1) {
                        isLzma = layout.getCoders()[0].getProperties().length == 3 && layout.getCoders()[0].getProperties()[0] == (byte)0x03 && layout.getCoders()[0].getProperties()[1] == (byte)0x01 && layout.getCoders()[0].getProperties()[2] == (byte)0x01;
                        isEncrypted = layout.getCoders()[0].getProperties().length == 4 && layout.getCoders()[0].getProperties()[0] == (byte)0x06 && layout.getCoders()[0].getProperties()[1] == (byte)0xf1 && layout.getCoders()[0].getProperties()[2] == (byte)0x07 && layout.getCoders()[0].getProperties()[3] == (byte)0x01;
                        if (isLzma || isEncrypted) {
                        } else
                            throw (new com.belvovio.metadata.internal.compression.archive.zip.exceptions.InvalidArchiveException(StringDecoder.decode(new byte[] {})));
                    } else if (layout.getCoders().length == 2) {
                        // With two coders, slot 1 must be 0, coder 1 must match the isLzma pattern
                        // and coder 0 the isEncrypted pattern. Both must hold. Zero coders, or
                        // more than two, are not supported.
                        if (layout.getSlot(1) != 0)
                            throw (new com.belvovio.metadata.internal.zip.exceptions.NotSupportedException(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {ArchiveConstants.FORMAT_NAME})));
                        isLzma = layout.getCoders()[1].getProperties().length == 3 && layout.getCoders()[1].getProperties()[0] == (byte)0x03 && layout.getCoders()[1].getProperties()[1] == (byte)0x01 && layout.getCoders()[1].getProperties()[2] == (byte)0x01;
                        isEncrypted = layout.getCoders()[0].getProperties().length == 4 && layout.getCoders()[0].getProperties()[0] == (byte)0x06 && layout.getCoders()[0].getProperties()[1] == (byte)0xf1 && layout.getCoders()[0].getProperties()[2] == (byte)0x07 && layout.getCoders()[0].getProperties()[3] == (byte)0x01;
                        if (isLzma && isEncrypted) {
                        } else
                            throw (new com.belvovio.metadata.internal.compression.archive.zip.exceptions.InvalidArchiveException(StringDecoder.decode(new byte[] {})));
                    } else
                        throw (new com.belvovio.metadata.internal.zip.exceptions.NotSupportedException(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {ArchiveConstants.FORMAT_NAME})));
                    // seek origin 0: from the beginning of the stream
                    this.baseStream.seek(offset, 0);
                    // Restricts reading to packedSize bytes from offset, so the decoders cannot
                    // run into the bytes that follow.
                    BaseStream decompressedStream = new SubStream(this.baseStream, packedSize);
                    Decryptor decryptor = null;
                    // Decryption is wrapped first, so the decompressor below reads plaintext. The
                    // decryptor is built from coder 0's key bytes and the password.
                    if (isEncrypted) decompressedStream = new com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.CryptoStream(decompressedStream, decryptor = new Decryptor(layout.getCoders()[0].getKeyBytes(), password), 0);
                    // When both are present, the decompressor uses coder 1's key bytes and unpack
                    // size; otherwise it uses coder 0's.
                    if (isLzma) decompressedStream = new Decompressor(decompressedStream, true, layout.getCoders()[isEncrypted ? 1 : 0].getKeyBytes(), layout.getUnpackSizes()[isEncrypted ? 1 : 0]);
                    // The final size uses index 1 only when both coders are present. An
                    // encrypted-only single coder uses index 0.
                    long unpackSize = layout.getUnpackSizes()[isEncrypted && isLzma ? 1 : 0];
                    // The limit keeps the size within a Java array length; a negative or oversized
                    // value is rejected before allocation.
                    if (unpackSize < 0 || unpackSize > Integer.MAX_VALUE)
                        throw (new com.belvovio.metadata.internal.compression.archive.zip.exceptions.InvalidArchiveException());
                    byte[] data = new byte[(int)unpackSize];
                    int dataOffset = 0;
                    // Reads repeat because a stream may return fewer bytes than asked; a result of
                    // zero or less means the data ended early.
                    while (dataOffset < data.length) {
                        int read = decompressedStream.read(data, dataOffset, data.length - dataOffset);
                        if (read <= 0)
                            throw (new com.belvovio.metadata.internal.compression.archive.zip.exceptions.InvalidArchiveException());
                        dataOffset += read;
                    }
                    if (decryptor != null) decryptor.dispose();
                    if (decryptor != null) decryptor.dispose();
                    this.record = RecordHeader.read(new com.belvovio.metadata.internal.zip.private_.io.BinaryReader(new com.belvovio.metadata.internal.compression.archive.zip.private_.io.MemoryStream(data)));
                    // seek origin 2: from the end of the stream
                    this.baseStream.seek(0L, 2);
                    break;
                }
                default:
                    throw (new com.belvovio.metadata.internal.compression.archive.zip.exceptions.InvalidArchiveException());
            }
        }
        s.dispose();
        // The count must not exceed the number of names. For example, a count of 5 with 4 names
        // throws. The time arrays are indexed by the same k without their own check.
        long count = this.record.getInfo().getCount();
        if (count < 0 || count > this.record.getInfo().getFileNames().length)
            throw (new com.belvovio.metadata.internal.compression.archive.zip.exceptions.InvalidArchiveException());
        ObjectList<Entry> entries2 = new ObjectList<Entry>((int)count);
        this.indexMap = new int[(int)count];
        long index = 0;
        long m = 0;
        long k = 0;
        while (k < this.record.getInfo().getCount()) {
            // When the attributes array or its element is null, the attribute value is 0.
            EntryNode entry = new EntryNode(this, this.record.getInfo().getFileNames()[(int)k], null, baseStream, (this.record.getInfo().getAttributes() != null ? this.record.getInfo().getAttributes()[(int)k] != null ? (int)(long)this.record.getInfo().getAttributes()[(int)k] : 0 : 0));
            // A time of zero or less leaves that timestamp unset.
            if (this.record.getInfo().getCreatedTimes()[(int)k] > 0) entry.setCreated(com.belvovio.metadata.internal.c.a.z.private_.array.DateTime.fromFileTime(this.record.getInfo().getCreatedTimes()[(int)k]));
            if (this.record.getInfo().getModifiedTimes()[(int)k] > 0) entry.setModified(com.belvovio.metadata.internal.c.a.z.private_.array.DateTime.fromFileTime(this.record.getInfo().getModifiedTimes()[(int)k]));
            if (this.record.getInfo().getAccessedTimes()[(int)k] > 0) entry.setAccessed(com.belvovio.metadata.internal.c.a.z.private_.array.DateTime.fromFileTime(this.record.getInfo().getAccessedTimes()[(int)k]));
            // Without data flags, every entry is treated as having no data.
            entry.setHasData(this.record.getInfo().getHasDataFlags() != null ? this.record.getInfo().getHasDataFlags()[(int)k] : false);
            entry.setDirectory(entry.isDirectory());
            // File flags are consumed one per directory candidate through m, and a set flag turns
            // the entry into a file. For example, flags [false, true] on two directory candidates
            // keep the first as a directory and make the second a file.
            if (entry.isDirectory() && this.record.getInfo().getFileFlags() != null) entry.setDirectory(!this.record.getInfo().getFileFlags()[(int)m++]);
            // Only non-directories get an indexMap slot, in their original order.
            if (!entry.isDirectory()) this.indexMap[(int)(index++)] = (int)k;
            entry.setRecord(this.record.getNameTable());
            entries2.append(entry);
            k = TypeDefaults.wrapIndex(k + 1, 12);
        }

        k = 0;
        int n = 0;
        int ksub = 0;
        index = 0;
        long processed = 0;
        // Chunks and non-directory entries are matched in order: each chunk takes the next
        // entryCount files.
        while (k < (int)this.record.getNameTable().getDataDescriptor().getChunkCount()) {
            ChunkLayout chunk = this.record.getNameTable().getDataDescriptor().getChunks()[(int)k];
            // When the trailer has no counts, each chunk holds exactly one entry; an explicit
            // count of 0 is rejected.
            long entryCount = this.record.getNameTable().getTrailer().getCounts().length > 0 ? this.record.getNameTable().getTrailer().getCounts()[(int)k] : 1;
            if (entryCount == 0)
                throw (new com.belvovio.metadata.internal.compression.archive.zip.exceptions.InvalidArchiveException());
            chunk.reset();
            // The chunk's own checksum is the default for its entries.
            Long counter= chunk.getCrc();

            long i = 0;
            while (LongComparer.compare(i, entryCount) < 0) {
                // index runs across all chunks, so sizes is one flat list covering every file.
                long size = this.record.getNameTable().getTrailer().getSizes()[(int)index++];
                // A trailer checksum is taken when the chunk has none or holds several entries.
                // ksub advances even when no trailer value exists, so the checksums stay aligned
                // by position.
                if (counter == null || entryCount > 1) {
                    // a missing checksum keeps the previous one
                    if (this.record.getNameTable().getTrailer().getCrcs() != null && this.record.getNameTable().getTrailer().getCrcs().length > ksub) {
                        counter = this.record.getNameTable().getTrailer().getCrcs()[ksub];
                    }
                    ksub++;
                }
                // Skips directories to reach the next file; entries2 must contain at least as many
                // files as the chunks describe.
                while (entries2.get(n).isDirectory()) {
                    n++;
                }

                if (chunk.isShared()) {
                    // A shared chunk replaces the node with an EntryProxy that keeps the name and
                    // data offset of the node it replaces.
                    entries2.set(n,new EntryProxy(this, entries2.get(n).getName(), null,baseStream, entries2.get(n).getDataOffset(),null, 1));
                }

                entries2.get(n).chunk = chunk;
                entries2.get(n).setSize(size);
                // A missing checksum is stored as 0; otherwise the value is masked to unsigned 32
                // bits.
                entries2.get(n).setCrc32(((counter != null) ? counter : (long)0) & 0xffffffffL);
                n++;
                i++;
                processed = TypeDefaults.wrapIndex(processed + 1, 12);
            }
            k++;
        }
        // Refilling the existing list keeps entryView, created in the constructor, pointing at the
        // loaded entries.
        this.entries.clear();
        this.entries.appendAll(entries2);
    }
}
