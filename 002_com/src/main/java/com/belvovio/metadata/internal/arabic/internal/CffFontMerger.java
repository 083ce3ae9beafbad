/*
 * Loads a CFF font whose glyphs are split across several font dicts. The charset gives each glyph
 * its font dict number, and an index read at the main top dict's encoding offset holds one top
 * dict per font dict, each pointing to a private dict and optional local subroutines. The arrays
 * topDicts, privateDicts and localSubrs are parallel and indexed by that font dict number.
 * subset() keeps only the char strings and subroutines reached from the requested glyphs, and
 * getCharStrings() interprets glyphs into saved graphics states. writeTo() runs prepareTables,
 * computeOffsets and writeData in that order: the offsets depend on the dicts after entries are
 * removed, and the bytes are written in the order the offsets assume.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;
import java.util.List;

final class CffFontMerger extends CffFontBase {
    private CharsetData charset;
    private CffDict[] topDicts;
    private CffDict[] privateDicts;
    private CffIndex[] localSubrs;

    public CffFontMerger(FontReader reader, FontContext context, CffIndex nameIndex, CffDict topDict, CffIndex stringIndex, CffIndex globalSubrs, CffIndex charStrings, FontSettings settings) throws Exception {
        super(context, nameIndex, topDict, stringIndex, globalSubrs, charStrings, settings);
        // Both offsets are seeked to below, so a zero value for either is treated as malformed
        // data.
        if (topDict.getCharsetOffset() == 0 || topDict.getEncodingOffset() == 0)
            throw new IllegalStateException("Invalid CFF data.");

        reader.seek(topDict.getCharsetOffset());
        // The charset is read for the glyph count taken from the char strings index.
        this.charset = CharsetData.read(reader, charStrings.getCount());

        reader.seek(topDict.getEncodingOffset());
        // Each item of this index is parsed below as a separate top dict for one font dict number.
        CffIndex dictIndex = CffIndex.read(reader);

        this.topDicts = new CffDict[dictIndex.getCount()];
        this.privateDicts = new CffDict[dictIndex.getCount()];
        this.localSubrs = new CffIndex[dictIndex.getCount()];

        for (int i = 0; i < dictIndex.getCount(); i++) {
            CffDict parsedTopDict = DictCodec.parse(dictIndex.getItem(i));
            this.topDicts[i] = parsedTopDict;

            // An empty private dict is rejected; every font dict number must have one, because its
            // local subroutines are located from it and writeData writes one private dict per
            // entry.
            if (parsedTopDict.getPrivateLength() == 0)
                throw new IllegalStateException("Invalid CFF data.");

            // The private dict is read at the position given by getPrivateOffset, with
            // getPrivateLength bytes; readers of these fields elsewhere must follow the same
            // pairing.
            reader.seek(parsedTopDict.getPrivateOffset());
            CffDict parsedPrivateDict = DictCodec.parse(reader.readBytes(parsedTopDict.getPrivateLength()));
            this.privateDicts[i] = parsedPrivateDict;

            if (parsedPrivateDict.getLocalSubrsOffset() != 0) {
                // The local subroutines offset is relative to the start of the private dict, so it
                // is added to the private offset; computeOffsets writes it back the same way, as
                // the private dict's length.
                reader.seek(parsedTopDict.getPrivateOffset() + parsedPrivateDict.getLocalSubrsOffset());
                localSubrs[i] = CffIndex.read(reader);
            } else
                localSubrs[i] = null;
        }
    }

    @Override
    public final void subset(KeyedList<Integer> glyphs) throws Exception {
        // Each map records which entries of an index are kept: one for char strings, one for
        // global subroutines and one per font dict for local subroutines.
        IntAliasMap charStringMap = new IntAliasMap(glyphs.size());
        IntAliasMap globalMap = new IntAliasMap(this.globalSubrs.getCount());
        IntAliasMap[] localMaps = new IntAliasMap[this.topDicts.length];

        // A font dict with no local subroutines still gets an empty map, so subsetGlyph can index
        // localMaps by any font dict number.
        for (int i = 0; i < localMaps.length; i++)
            localMaps[i] = new IntAliasMap(this.localSubrs[i] != null ? this.localSubrs[i].getCount() : 0);

        for (int i = 0; i < glyphs.size(); i++)
            subsetGlyph(glyphs.get(i), charStringMap, globalMap, localMaps);

        // Rebuilds the char string and global subroutine indexes from what the maps recorded;
        // local subroutines are rebuilt one index per font dict with the last flag set to true,
        // and null local indexes are handed to subsetIndex too.
        setCharStringIndex(subsetIndex(this.getCharStringIndex(), charStringMap, this.charStringOffsets, false));
        this.globalSubrs = subsetIndex(this.globalSubrs, globalMap, this.subrOffsets, false);

        for (int i = 0; i < this.localSubrs.length; i++)
            this.localSubrs[i] = subsetIndex(this.localSubrs[i], localMaps[i], this.subrOffsets, true);
    }

    private void subsetGlyph(int glyph, IntAliasMap charStringMap, IntAliasMap globalMap, IntAliasMap[] localMaps) {
        // Negative glyph numbers in the list are ignored.
        if (glyph < 0)
            return;

        charStringMap.put(glyph, glyph);

        int fd = this.charset.getFdIndex(glyph);
        // The collector gathers subroutine calls into the global map and the local map of this
        // glyph's font dict, while the subsetter walks the glyph's char string with that font
        // dict's local subroutines.
        SubrCollector collector = new SubrCollector(globalMap, localMaps[fd]);
        CharStringSubsetter subsetter = new CharStringSubsetter(this.getCharStringIndex().getItem(glyph), this.localSubrs[fd], this.globalSubrs, collector);
        subsetter.run();

        // When the subsetter reports an empty char string, the collector's finish step is skipped;
        // the glyph itself stays recorded in charStringMap.
        if (subsetter.isEmpty())
            return;

        collector.finish();
    }

    @Override
    public final ConnectorMap<GraphicsState> getCharStrings(BitFlagSet glyphs) {
        // Each glyph runs through the same char string interpreter as in subsetting, but draws
        // onto an OutputSurface; glyphs that are empty or set a clip path are left out, so the map
        // can hold fewer entries than glyphs.getCount().
        ConnectorMap<GraphicsState> result = new ConnectorMap<GraphicsState>(glyphs.getCount());
        for (int i = 0; i < glyphs.getCount(); i++) {
            int glyph = glyphs.getGlyph(i);
            int fd = this.charset.getFdIndex(glyph);
            OutputSurface surface = new OutputSurface();
            CharStringSubsetter subsetter = new CharStringSubsetter(this.getCharStringIndex().getItem(glyph), this.localSubrs[fd], this.globalSubrs, surface);
            subsetter.run();

            if (subsetter.isEmpty() || surface.hasClipPath())
                continue;

            result.put(glyph, surface.getSavedState());
        }
        return result;
    }

    @Override
    public final void writeTo(DataSink sink) throws Exception {
        this.prepareTables();
        this.computeOffsets();
        this.writeData(sink);
    }

    @Override
    public final boolean requiresSubsetting() {
        return true;
    }

    private void prepareTables() {
        // Strings and CID entries are dropped from the main top dict, and its private dict
        // reference is dropped when no private dict exists, so computeOffsets and writeData
        // account only for what is written.
        this.topDict.removeStrings();
        this.topDict.removeCidData();

        if (this.getPrivateDict() == null)
            this.topDict.removePrivateRef();

        for (int i = 0; i < this.topDicts.length; i++) {
            this.topDicts[i].removeStrings();

            // A font dict with no local subroutines loses its local subroutine entry, since
            // computeOffsets sets that offset only for font dicts that have one.
            if (this.localSubrs[i] == null)
                this.privateDicts[i].removeLocalSubrs();
        }
    }

    private void computeOffsets() throws Exception {
        // The main top dict is written as an index with a single item, so its size comes from that
        // one entry's data length.
        int topDictIndexSize = CffIndex.indexSize(1, topDict.getData().length);
        int topDictPrivateSize = 0;

        // startOffset is where the private dict begins, after the header, name index, top dict
        // index, string index and global subroutines written before it in writeData; e.g. sizes 4,
        // 20, 60, 30 and 100 give 214.
        int startOffset = header.getSize() + nameIndex.sizeInBytes() + topDictIndexSize + stringIndex.sizeInBytes() + globalSubrs.sizeInBytes();

        if (this.getPrivateDict() != null) {
            topDict.setEncodingOffset(startOffset);
            topDictPrivateSize = this.getPrivateDict().sizeBytes();
        }

        topDict.setPrivateSize(startOffset + topDictPrivateSize);
        topDict.setCharsetOffset(topDict.getCharsetOffset() + this.charset.getSize());
        topDict.setCharStringsOffset(topDict.getCharStringsOffset() + this.getCharStringIndex().sizeInBytes());

        int total = 0;

        for (CffDict item : topDicts)
            total += item.getData().length;

        // The per-font top dicts are sized as one index with an entry per dict, the index
        // writeCharStringIndex writes after the char string index.
        int subTopDictIndexSize = CffIndex.indexSize(topDicts.length, total);

        // The FD private dicts start after the sub top dict index, which is written after the
        // private dict, charset and char strings.
        startOffset += topDictPrivateSize + this.charset.getSize() + this.getCharStringIndex().sizeInBytes() + subTopDictIndexSize;

        for (int i = 0; i < topDicts.length; i++) {
            // Private dicts are laid out back to back, each followed at once by its local
            // subroutines, in the order writeData emits them; e.g. a 40-byte private dict with 300
            // bytes of local subroutines starting at 1000 puts the next private dict at 1340.
            topDicts[i].setPrivateOffset(startOffset);

            CffDict privateDict = privateDicts[i];
            int privateLength = privateDict.getData().length;
            topDicts[i].setPrivateLength(privateLength);

            int localSubrsLength = 0;

            if (this.localSubrs[i] != null) {
                // The offset equals the private dict's length because the local subroutines index
                // is written right after the private dict bytes.
                privateDict.setLocalSubrsOffset(privateLength);
                localSubrsLength = this.localSubrs[i].sizeInBytes();
            }

            startOffset += privateLength + localSubrsLength;
        }
    }

    private void writeData(DataSink sink) throws Exception {
        DataWriter writer = new DataWriter(sink);

        // Sections are written in the order computeOffsets summed them; changing the order here
        // requires changing the offset sums there.
        header.write(writer);
        nameIndex.write(writer);

        this.writeTopDict(writer);

        stringIndex.write(writer);
        globalSubrs.write(writer);

        if (this.getPrivateDict() != null)
            this.getPrivateDict().write(writer);

        this.charset.write(writer);
        this.getCharStringIndex().write(writer);

        // Writes the per-font top dicts as an index right after the char string index, matching
        // subTopDictIndexSize.
        this.writeCharStringIndex(writer);

        for (int i = 0; i < this.privateDicts.length; i++) {
            // Each private dict is written through the sink directly and its local subroutines
            // through the writer, both in font dict order.
            DictCodec.write(sink, this.privateDicts[i]);

            if (this.localSubrs[i] != null)
                this.localSubrs[i].write(writer);
        }
    }

    private void writeCharStringIndex(DataWriter writer) throws Exception {
        List<byte[]> charStrings = new ArrayList<byte[]>();

        // Gathers the data of every per-font top dict, in font dict order, into one index.
        for (CffDict item : topDicts)
            CollectionUtil.addAll(charStrings, item.getData());

        CffIndex index = new CffIndex(charStrings);
        index.write(writer);
    }
}
