/*
 * Holds NameEntry objects decoded from a byte block, where names are stored as indices into a
 * StringTable. The constructors that take stream or block data copy the bytes and parse them at
 * once, while the constructor that takes only a StringTable leaves the list empty. load and
 * loadClearing parse a later block, and they append to the list unless told to clear it. parse
 * reads one of two record layouts chosen by version and resolves each name index through the
 * string table; the lookup methods then search the resulting list.
 */
package com.belvovio.metadata.internal.digest;

import java.util.Iterator;

class NameEntryList extends ListBase {
    /**
     * Bytes of the block parsed most recently; each load replaces them.
     */
    private byte[] data;
    private StringTable strings;

    public NameEntryList(StreamData streamData, StringTable strings, int version) throws Exception {
        this.data = streamData.getStream().toArray();
        this.strings = strings;
        this.parse(version);
    }

    public NameEntryList(BlockData blockData, StringTable strings, int version) throws Exception {
        this.data = blockData.getBytes();
        this.strings = strings;
        this.parse(version);
    }

    public NameEntryList(StringTable strings) {
        this.strings = strings;
    }

    public StringTable getSource() {
        return this.strings;
    }

    public int indexOf(NameEntry entry) {
        return com.belvovio.metadata.internal.digest.runtime.system.collections.ListUtil.indexOf(this.getList(), entry);
    }

    public NameEntry getEntry(int index) {
        return (NameEntry)this.getList().get(index);
    }

    /**
     * Linear search that returns the first entry with the given id, or null when none matches.
     */
    public NameEntry findEntryById(long id) {
        Object found = null;
        Iterator iterator = this.getList().iterator();

        while(iterator.hasNext()) {
            NameEntry entry;
            if ((entry = (NameEntry)iterator.next()).getId() == id) {
                found = entry;
                break;
            }
        }

        return (NameEntry)found;
    }

    public void load(BlockData blockData, int version) throws Exception {
        this.loadClearing(blockData, false, version);
    }

    public void loadClearing(BlockData blockData, boolean clear, int version) throws Exception {
        // With clear false, which is what load passes, new entries are appended to those already
        // held.
        if (clear) {
            this.getList().clear();
        }

        this.data = blockData.getBytes();
        this.parse(version);
    }

    // Versions 4 and 5 store 16-bit string indices; the others 32-bit ones.
    private void parse(int version) throws Exception {
        int offset = 0;
        int count;
        short index;
        if (version != 4 && version != 5) {
            // The count sits at offset 0, and offset is advanced before each read, so the first
            // record's name index is at 4, its alternate index at 8 and its id at 12.
            count = BinaryReader.readInt32(this.data, offset);

            for(int i = 0; i < count; ++i) {
                offset += 4;
                int stringIndex;
                // A negative index gives an empty name, and an index above the string count drops
                // the record.
                if ((stringIndex = BinaryReader.readInt32(this.data, offset)) <= this.getSource().getStrings().size()) {
                    String name;
                    if (stringIndex >= 0) {
                        name = (String)this.getSource().getStrings().get(stringIndex);
                    } else {
                        name = "";
                    }

                    offset += 4;
                    if ((stringIndex = BinaryReader.readInt32(this.data, offset)) <= this.getSource().getStrings().size()) {
                        String altName;
                        if (stringIndex >= 0) {
                            altName = (String)this.getSource().getStrings().get(stringIndex);
                        } else {
                            altName = "";
                        }

                        offset += 4;
                        int id = BinaryReader.readInt32(this.data, offset);
                        ++offset;
                        // A missing name or alternate name is filled from the other one; for
                        // example, name index -1 with the alternate "Tag" gives both as "Tag", and
                        // both stay empty only when both are empty.
                        if ("".equals(name)) {
                            name = altName;
                        }

                        if ("".equals(altName)) {
                            altName = name;
                        }

                        this.add(new NameEntry(id, name, altName));
                    }
                }
            }
        } else {
            // The layout is a 16-bit count followed by records of three 16-bit values (name index,
            // alternate index, id); the first record's values sit at offsets 2, 4 and 6, and the
            // next record starts at 8.
            count = BinaryReader.readInt16(this.data, offset);
            offset += 2;

            // The loop runs count / 2 times, so a count of 6 reads three records.
            for(int i = 0; i < count / 2; ++i) {
                if ((index = BinaryReader.readInt16(this.data, offset)) >= this.getSource().getStrings().size()) {
                    // A record whose first index is out of range is skipped by jumping 6 bytes,
                    // as a kept record also moves the offset by 6.
                    offset += 6;
                } else {
                    String name;
                    if (index >= 0) {
                        name = (String)this.getSource().getStrings().get(index);
                    } else {
                        name = "";
                    }

                    offset += 2;
                    index = BinaryReader.readInt16(this.data, offset);
                    String altName;
                    if (index >= 0) {
                        altName = (String)this.getSource().getStrings().get(index);
                    } else {
                        altName = "";
                    }

                    offset += 2;
                    // The third value is read into index and becomes the entry's id.
                    index = BinaryReader.readInt16(this.data, offset);
                    offset += 2;
                    if ("".equals(name)) {
                        name = altName;
                    }

                    if ("".equals(altName)) {
                        altName = name;
                    }

                    this.add(new NameEntry(index, name, altName));
                }
            }
        }

    }
}
