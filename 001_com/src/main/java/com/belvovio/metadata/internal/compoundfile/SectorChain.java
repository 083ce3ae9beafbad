/*
 * Holds a list of 32-bit sector numbers, such as a FAT or DIFAT table, in memory. It can be filled
 * from a little-endian stream, edited by index and serialised back with toStream.
 */
package com.belvovio.metadata.internal.compoundfile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class SectorChain {

    private final GenericList<Long> sectors = new GenericList<Long>();

    public SectorChain() {
    }

    public SectorChain(Stream stream) {
        stream.setPosition(0);
        // Reads from the start of the stream and takes length / 4 entries, so trailing bytes are
        // ignored; a 10-byte stream yields 2 entries.
        loadSectors(stream, (int) stream.getLength() / 4);
    }

    public void loadSectors(Stream stream, int count) {
        BinaryReader reader = new BinaryReader(stream, CodePageEncoding.getUnicodeLittleEndian());
        for (int i = 0; i < count; i++) {
            sectors.addItem(reader.readUInt32());
        }
    }

    public MemoryStream2 toStream() {
        MemoryStream2 memory = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(memory, CodePageEncoding.getUnicodeLittleEndian());

        for (long index = 0; index < sectors.size(); index++) {
            // Entries are masked to 32 bits, so each takes exactly 4 bytes and a chain of n
            // sectors serialises to 4n bytes.
            writer.write(getSector(index) & 0xFFFFFFFFL);
        }

        return memory;
    }

    public void addSector(long sector) {
        sectors.addItem(sector);
    }

    public long getSector(long index) {
        // The index is masked to 32 bits before the int cast, so indexes must lie within the
        // list's size.
        return sectors.get_Item((int) (index & 0xFFFFFFFFL));
    }

    public void setSector(long index, long sector) {
        sectors.set_Item((int) (index & 0xFFFFFFFFL), sector);
    }

    public int getCount() {
        return sectors.size();
    }
}
