/*
 * Serializes the document's style and item collections as a nested stream of records: write emits
 * the inherited header and an opening record 278, then each section in a fixed order, then a
 * closing record 279. Most sections follow one pattern: an opening record, often carrying the item
 * count, then one freshly built writer per item, then a closing record, and several sections are
 * skipped completely when their list is empty. All content is read from the document given to the
 * constructor, through its item set and workbook.getStyles(). The helpers only append to the
 * stream, so the order of sections in the output is exactly the order of the calls in write.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.model.shapes.io.DataWriter;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

import java.util.ArrayList;

/**
 * Reports record type 51 and writes the whole block in a single call to write.
 */
class MetadataWriter extends RecordBase {
    /**
     * Supplies every section; it is set in the constructor and never reassigned in this class.
     */
    private DocumentModel document;

    MetadataWriter(DocumentModel document) {
        this.document = document;
    }

    @Override
    int getType() {
        return 51;
    }

    @Override
    void write(DataWriter dataWriter) throws Exception {
        // The header comes first, ahead of the opening record 278 that record 279 matches at the
        // end.
        ChunkHeaders.write(header, dataWriter);

        RecordBase2 seqb = new RecordBase2(278);
        seqb.writeTo(dataWriter);

        // Sections follow in this order: reference pairs, bindings, the five item-set lists,
        // flags, sections, records, page entries, links, groups, palette; moving a call moves its
        // section in the output.
        this.writeReferences(dataWriter);
        this.writeBindings(dataWriter);
        this.writeNamedItems(this.document.itemSet, dataWriter);
        this.writeNamedLinks(this.document.itemSet, dataWriter);
        this.writeTagged(this.document.itemSet, dataWriter);
        this.writeDescribed(this.document.itemSet, dataWriter);
        this.writeIndexed(this.document.itemSet, dataWriter);
        this.writeFlags(dataWriter);
        this.writeSections(dataWriter);
        this.writeRecords(dataWriter);
        this.writeEntries(dataWriter);
        this.writeLinks(dataWriter);
        this.writeGroups(dataWriter);
        this.writePalette(dataWriter);

        seqb = new RecordBase2(279);
        seqb.writeTo(dataWriter);
    }

    /**
     * Written even when there are no pages: the list start, record 1131 and the entry-list start,
     * then one group per page, then 1143, 1132 and 36 close them in reverse order.
     */
    private void writeEntries(SeekableStream stream) throws Exception {
        PageList pages = this.document.workbook.getStyles().getPages();
        int pageCount = pages.getCount();

        RecordListStartWriter flst = new RecordListStartWriter();
        flst.writeTo(stream);

        RecordBase2 seqb = new RecordBase2(1131);
        seqb.writeTo(stream);

        EntryListStartWriter elst = new EntryListStartWriter();
        elst.writeTo(stream);

        for (int i = 0; i < pageCount; i++) {
            Group pageInfo = pages.get(i);
            writeGroup(pageInfo, stream);
        }

        seqb = new RecordBase2(1143);
        seqb.writeTo(stream);

        seqb = new RecordBase2(1132);
        seqb.writeTo(stream);

        seqb = new RecordBase2(36);
        seqb.writeTo(stream);
    }

    private void writeLinks(SeekableStream stream) throws Exception {
        ItemList tstyItems = document.workbook.getStyles().getLinkItems();
        int tstyCount = tstyItems.getCount();

        // With no items, the whole section is skipped, including its list start and closing 36.
        if (tstyCount == 0) return;

        ListStartWriter lstr = new ListStartWriter();
        lstr.writeTo(stream);

        // The opening record carries the item count and, like each item record, gets four zero
        // bytes prepended by padFourBytes.
        RecordBase2 eqtb = new RecordBase2(2103, tstyCount);
        eqtb.data = padFourBytes(eqtb.data);
        eqtb.writeTo(stream);

        for (int i = 0; i < tstyItems.getCount(); i++) {
            TableStyleElement tstyInfo = tstyItems.get(i);
            FontRecordWriter tsty = new FontRecordWriter(2102);
            // A missing default font is passed as false.
            tsty.writeRecords(
                    tstyInfo,
                    (tstyInfo.getDefaultFont() == null) ? false : tstyInfo.getDefaultFont().value,
                    document.workbook);

            tsty.data = padFourBytes(tsty.data);
            tsty.writeTo(stream);
        }

        // 2104 closes 2103, and 36 then closes the list opened by ListStartWriter.
        eqtb = new RecordBase2(2104);
        eqtb.writeTo(stream);

        eqtb = new RecordBase2(36);
        eqtb.writeTo(stream);
    }


    private void writeItemGroup(ItemGroup item, SeekableStream stream) throws Exception {
        ItemGroupStartWriter stli = new ItemGroupStartWriter(item);
        stli.writeTo(stream);

        ItemGroupList ligx = item.getEntries();
        int ligxCount = ligx.getCount();


        // The 2100/2101 pair around the entries is written only when the group has entries; the
        // closing 2094 is always written.
        if (ligxCount > 0) {
            RecordBase2 eqtb = new RecordBase2(2100);
            eqtb.writeTo(stream);

            for (int i = 0; i < ligxCount; i++) {
                ItemGroupEntry dlig = ligx.get(i);
                ItemGroupEntryWriter dligsWriter = new ItemGroupEntryWriter(dlig);
                dligsWriter.writeTo(stream);
            }
            eqtb = new RecordBase2(2101);
            eqtb.writeTo(stream);
        }

        RecordBase2 eqtb = new RecordBase2(2094);
        eqtb.writeTo(stream);
    }

    /**
     * Always written, even with no groups: the list start, 2096 and the group-list start, then
     * each group, then 2099, 2097 and 36.
     */
    private void writeGroups(SeekableStream stream) throws Exception {
        GroupList itliItems = document.workbook.getStyles().getGroups();
        int itliCount = itliItems.getCount();

        ListStartWriter lstr = new ListStartWriter();
        lstr.writeTo(stream);

        RecordBase2 eqtb = new RecordBase2(2096);
        eqtb.writeTo(stream);

        GroupListStartWriter itli = new GroupListStartWriter();
        itli.writeTo(stream);

        for (int i = 0; i < itliCount; i++) {
            ItemGroup item = itliItems.get(i);
            writeItemGroup(item, stream);
        }

        eqtb = new RecordBase2(2099);
        eqtb.writeTo(stream);

        eqtb = new RecordBase2(2097);
        eqtb.writeTo(stream);

        eqtb = new RecordBase2(36);
        eqtb.writeTo(stream);
    }

    private void writeGroup(Group item, SeekableStream stream) throws Exception {
        GroupStartWriter eqit = new GroupStartWriter(item);
        eqit.writeTo(stream);

        GroupEntryList eqli = item.getEntries();
        int eqliCount = eqli.getCount();

        // Same shape as writeItemGroup: entries are wrapped in 1144/1145 only when present, and
        // 1129 always ends the group.
        if (eqliCount > 0) {
            RecordBase2 eqtb = new RecordBase2(1144);
            eqtb.writeTo(stream);

            for (int j = 0; j < eqliCount; j++) {
                GroupEntry eqix = eqli.get(j);
                GroupEntryWriter eqixWriter = new GroupEntryWriter(eqix);
                eqixWriter.writeTo(stream);
            }
            eqtb = new RecordBase2(1145);
            eqtb.writeTo(stream);
        }
        RecordBase2 eqtb = new RecordBase2(1129);
        eqtb.writeTo(stream);
    }

    // Returns a copy of source preceded by four zero bytes.
    private byte[] padFourBytes(byte[] source) {
        // Example: a 6-byte array becomes 10 bytes with its contents at offsets 4..9; new Java
        // arrays start zeroed, so bytes 0..3 are zero.
        int sourceLen = source.length;
        byte[] result = new byte[sourceLen + 4];
        System.arraycopy(source, 0, result, 4, sourceLen);
        return result;
    }

    private void writeRecords(SeekableStream stream) throws Exception {
        ItemList styvItems = document.workbook.getStyles().getRecordItems();
        int styvCount = styvItems.getCount();
        // Same layout as writeLinks, using 1172 for the counted opening record, 1171 for each item
        // and 1173 to close, but the section is opened with RecordListStartWriter.
        if (styvCount == 0) return;

        RecordListStartWriter flst = new RecordListStartWriter();
        flst.writeTo(stream);

        RecordBase2 eqtb = new RecordBase2(1172, styvCount);
        eqtb.data = this.padFourBytes(eqtb.data);
        eqtb.writeTo(stream);

        for (int i = 0; i < styvItems.getCount(); i++) {
            TableStyleElement styvInfo = styvItems.get(i);
            FontRecordWriter styv = new FontRecordWriter(1171);
            styv.writeRecords(
                    styvInfo,
                    (styvInfo.getDefaultFont() == null) ? false : styvInfo.getDefaultFont().value,
                    document.workbook);
            styv.data = this.padFourBytes(styv.data);
            styv.writeTo(stream);
        }
        eqtb = new RecordBase2(1173);
        eqtb.writeTo(stream);

        eqtb = new RecordBase2(36);
        eqtb.writeTo(stream);
    }

    private void writePalette(SeekableStream stream) throws Exception {
        // 473 and 565 open the palette, and they are closed in reverse order by 566 and 474.
        RecordBase2 eqtb = new RecordBase2(473);
        eqtb.writeTo(stream);

        eqtb = new RecordBase2(565);
        eqtb.writeTo(stream);

        // Always writes 64 entries, read by index 0..63 from the palette, each as alpha, red,
        // green and blue.
        for (int i = 0; i < 64; i++) {
            DrawingColor color = document.workbook.getStyles().getPalette().get(i);
            PaletteEntryWriter nilx = new PaletteEntryWriter(color.getA(), color.getR(), color.getG(), color.getB());
            nilx.writeTo(stream);
        }
        eqtb = new RecordBase2(566);
        eqtb.writeTo(stream);

        eqtb = new RecordBase2(474);
        eqtb.writeTo(stream);
    }

    private void writeSections(SeekableStream stream) throws Exception {
        SectionList testItems = this.document.workbook.getStyles().getSections();
        // A null list skips the section; an empty list still writes the list record and the
        // closing 509.
        if (testItems == null) return;


        int testCount = testItems.getCount();

        SectionListWriter ltst = new SectionListWriter(testItems);
        ltst.writeTo(stream);

        for (int i = 0; i < testCount; i++) {
            TableStyle3 testItem = testItems.get(i);
            writeSection(testItem, stream);
        }

        RecordBase2 eqtb = new RecordBase2(509);
        eqtb.writeTo(stream);

    }

    private void writeSection(TableStyle3 section, SeekableStream stream) throws Exception {
        SectionWriter eqit = new SectionWriter(section);
        eqit.writeTo(stream);
        // Each section writes its own record, then its entries in order, then 511.
        int electCount = section.getEntries().getCount();

        for (int i = 0; i < electCount; i++) {
            StyleSlot eqli = section.getEntries().get(i);
            SectionEntryWriter eqliWriter = new SectionEntryWriter(eqli);
            eqliWriter.writeTo(stream);
        }

        RecordBase2 eqtb = new RecordBase2(511);
        eqtb.writeTo(stream);
    }

    private void writeReferences(SeekableStream stream) throws Exception {
        ArrayList<ReferencePair> npis = document.workbook.getStyles().getReferences();
        if (npis.size() == 0) return;

        RecordBase2 eqtb = new RecordBase2(615, npis.size());
        eqtb.writeTo(stream);

        for (int i = 0; i < npis.size(); i++) {
            ReferencePair npi = npis.get(i);

            ReferenceWriter referenceWriter = new ReferenceWriter();
            // The pair's second value is passed before its first.
            referenceWriter.init(npi.getSecond(), npi.getFirst());
            referenceWriter.writeTo(stream);
        }

        eqtb = new RecordBase2(616);
        eqtb.writeTo(stream);
    }

    private void writeBindings(SeekableStream stream) throws Exception {
        BindingList fntis = document.workbook.getStyles().getBindings();
        if (fntis.getCount() == 0) return;

        RecordBase2 eqtb = new RecordBase2(611, fntis.getCount());
        eqtb.writeTo(stream);

        // The list is iterated through a cast to Iterable; the opening record carries the same
        // count.
        for (FontInfo2 fnti : (Iterable<FontInfo2>) fntis) {
            BindingWriter bindingWriter = new BindingWriter();
            bindingWriter.init(fnti, document.workbook);
            bindingWriter.writeTo(stream);
        }

        eqtb = new RecordBase2(612);
        eqtb.writeTo(stream);
    }


    private void writeNamedItems(NamedItemSet items, SeekableStream stream) throws Exception {
        ArrayList<NamedItem2> nsis = items.namedItems;
        if (nsis.size() == 0) return;

        // Named items come from the item set; each one gets a new writer bound to the workbook,
        // between 603 with the count and the closing 604.
        RecordBase2 eqtb = new RecordBase2(603, nsis.size());
        eqtb.writeTo(stream);

        for (NamedItem2 npi : nsis) {
            NamedItemWriter namedItemWriter = new NamedItemWriter(document.workbook);
            namedItemWriter.init(npi);
            namedItemWriter.writeTo(stream);
        }

        eqtb = new RecordBase2(604);
        eqtb.writeTo(stream);
    }


    private void writeNamedLinks(NamedItemSet items, SeekableStream stream) throws Exception {
        ArrayList<NamedLink> slis = items.namedLinks;
        if (slis.size() == 0) return;

        // Same pattern as named items, with 613 carrying the count and 614 closing.
        RecordBase2 eqtb = new RecordBase2(613, slis.size());
        eqtb.writeTo(stream);

        for (NamedLink sli: slis) {
            NamedLinkWriter namedLinkWriter = new NamedLinkWriter(document.workbook);
            namedLinkWriter.init(sli);
            namedLinkWriter.writeTo(stream);
        }

        eqtb = new RecordBase2(614);
        eqtb.writeTo(stream);
    }

    private void writeTagged(NamedItemSet items, SeekableStream stream) throws Exception {
        ArrayList<ParagraphLayoutState> gnis = items.tagged;
        if (gnis.size() == 0) return;

        // Tagged items use 626 with the count and 627 to close.
        RecordBase2 eqtb = new RecordBase2(626, gnis.size());
        eqtb.writeTo(stream);

        for (int i = 0; i < gnis.size(); i++) {
            ParagraphLayoutState gni = gnis.get(i);
            TaggedItemWriter gniWriter = new TaggedItemWriter();
            gniWriter.init(gni);
            gniWriter.writeTo(stream);
        }

        eqtb = new RecordBase2(627);
        eqtb.writeTo(stream);
    }

    private void writeDescribed(NamedItemSet items, SeekableStream stream) throws Exception {
        ArrayList<ParagraphLayoutState> dnis = items.described;
        if (dnis.size() == 0) return;

        // Described items use the same TaggedItemWriter as tagged items and differ only in record
        // types 617 and 618.
        RecordBase2 eqtb = new RecordBase2(617, dnis.size());
        eqtb.writeTo(stream);

        for (int i = 0; i < dnis.size(); i++) {
            ParagraphLayoutState dni = dnis.get(i);
            TaggedItemWriter dniWriter = new TaggedItemWriter();
            dniWriter.init(dni);
            dniWriter.writeTo(stream);
        }

        eqtb = new RecordBase2(618);
        eqtb.writeTo(stream);
    }

    private void writeIndexed(NamedItemSet items, SeekableStream stream) throws Exception {
        ArrayList<DescribedItem> flis = items.indexed;
        if (flis.size() == 0) return;

        // Indexed items use 619 with the count and 620 to close.
        RecordBase2 eqtb = new RecordBase2(619, flis.size());
        eqtb.writeTo(stream);

        for (int i = 0; i < flis.size(); i++) {
            DescribedItem fli = flis.get(i);
            DescribedItemWriter fliWriter = new DescribedItemWriter();
            fliWriter.init(fli);
            fliWriter.writeTo(stream);
        }

        eqtb = new RecordBase2(620);
        eqtb.writeTo(stream);
    }

    private void writeFlags(SeekableStream stream) throws Exception {
        ItemList styuItems = document.workbook.getStyles().getFlagItems();
        int styuCount = styuItems.getCount();
        if (styuCount == 0) return;

        // Uses 505 with the count and 506 to close; unlike writeRecords and writeLinks, the
        // records are not padded, no trailing 36 is written, and FontRecordWriter is built without
        // a type argument.
        RecordBase2 eqtb = new RecordBase2(505, styuCount);
        eqtb.writeTo(stream);

        for (int i = 0; i < styuItems.getCount(); i++) {
            TableStyleElement styuInfo = styuItems.get(i);
            FontRecordWriter styu = new FontRecordWriter();
            styu.writeRecords(styuInfo,
                    (styuInfo.getDefaultFont() == null) ? false : styuInfo.getDefaultFont().value,
                    document.workbook);
            styu.writeTo(stream);
        }

        eqtb = new RecordBase2(506);
        eqtb.writeTo(stream);
    }
}
