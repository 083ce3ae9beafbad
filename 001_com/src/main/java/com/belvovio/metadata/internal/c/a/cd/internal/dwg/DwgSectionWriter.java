/*
 * Splits section payloads into pages, then numbers those pages and builds the section map and page
 * list inside the shared DwgFileData. Payloads come in through addSection and addSummaryInfo,
 * which page them at once and compress each page for sections of compression type 2. prepare then
 * runs assignSectionNumbers and buildSectionMap a single time, so pages added after it are not
 * mapped. Three fixed id lists steer the work: numberingOrder sets header section numbers,
 * writeOrder sets page numbers and the order pages enter the file data, and mapOrder sets
 * descriptor order and ids. addSectionMapPage and addPageMapPage append page-map entries after the
 * current last entry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.PaddingData;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.Decompressor;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.Compressor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.DwgFileData;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.EncodedObject;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.ObjectHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.PageMapEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.SectionDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.SectionMap;
import com.belvovio.metadata.internal.c.a.cd.internal.structure.SectionPage;
import com.belvovio.metadata.internal.c.a.cd.internal.summary.SummaryInfo;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class DwgSectionWriter {
    /**
     * Shared output model; buildSectionMap and the page-map methods write pages, descriptors, ids
     * and addresses into it.
     */
    private DwgFileData fileData;
    /**
     * Pages per section id; the first payload added for an id wins, and later ones for the same id
     * are ignored.
     */
    private Dictionary<Integer, List<EncodedObject>> sectionData;
    /**
     * Order in which buildSectionMap walks the sections, which fixes the running page numbers and
     * the order pages are added to the file data.
     */
    private final List<Integer> writeOrder;
    /**
     * Order in which assignSectionNumbers hands out header section numbers.
     */
    private final List<Integer> numberingOrder;
    /**
     * Order in which descriptors are copied into the file data's section map and given descending
     * ids.
     */
    private final List<Integer> mapOrder;
    /**
     * Uncompressed bytes per page for compression type 2 sections, and the default max page size.
     */
    private static final int PAGE_SIZE = 29696;
    /**
     * Page buffers and the section map page size are rounded up to a multiple of this.
     */
    private static final int ALIGNMENT = 32;
    /**
     * Set by prepare so that it runs once.
     */
    private boolean prepared = false;

    public DwgSectionWriter(DwgFileData fileData)
    {
        this.fileData = fileData;

        this.sectionData = new Dictionary<Integer, List<EncodedObject>>();

        this.writeOrder = createWriteOrder();
        this.numberingOrder = createNumberingOrder();
        this.mapOrder = createMapOrder();
    }

    public final DwgFileData getFileData()
    {
        return this.fileData;
    }

    /**
     * Returns without change if sectionId is already present, so a second payload for the same id
     * is dropped. Pages are built here, so compression happens now rather than in prepare.
     */
    public final void addSection(int sectionId, byte[] data)
    {
        if (this.sectionData.containsKey(sectionId))
            return;

        this.sectionData.addItem(sectionId, createPages(sectionId, data));
    }

    /**
     * Numbering must come before the map build. Both read only the pages already in sectionData,
     * so every section has to be added first.
     */
    public final void prepare()
    {
        if (this.prepared) return;

        assignSectionNumbers();

        buildSectionMap();

        this.prepared = true;
    }

    /**
     * Stores the summary info as section 9 in one uncompressed page, and does nothing if section 9
     * already exists. Content longer than 128 bytes keeps its full length and is padded only to 32
     * bytes in createPage.
     */
    public final void addSummaryInfo(SummaryInfo info)
    {
        if (this.sectionData.containsKey(9)) return;

        byte[] data = ByteConverter.toByteArray(info.getContent(), 0L);

        // the summary info section takes at least 128 bytes
        if (data.length < 128)
        {
            byte[] temp = new byte[128];

            // The tail of temp stays zero; 40 bytes of content become those 40 bytes followed by
            // 88 zeros.
            System.arraycopy(data, 0, temp, 0, data.length);

            data = temp;
        }

        List<EncodedObject> objects = new List<EncodedObject>();
        objects.addItem(createPage(data));

        sectionData.addItem(9, objects);
    }

    /**
     * Appends a page-map entry for the section map right after the last existing entry. The page
     * map must hold at least one entry, since the last one is read at index size - 1.
     */
    public final void addSectionMapPage()
    {
        if (this.sectionData.containsKey(15)) return;

        // Entry size is the section map header's data size plus 40, rounded up to ALIGNMENT. A
        // data size of 100 gives 140, and 140 % 32 = 12, so 20 is added for 160.
        int nextAddress = getFileData().getSectionMap().getHeader().getDataSize() + 20 + 20;
        if ((nextAddress % ALIGNMENT) != 0) nextAddress += ALIGNMENT - (nextAddress % ALIGNMENT);

        int size = getFileData().getPageMap().getEntries().size();
        PageMapEntry lastIndex = (PageMapEntry) getFileData().getPageMap().getEntries().get_Item(size - 1);
        // Skips two page numbers past the last entry's; a last page number of 5 gives 8.
        int nextSectionNumber = lastIndex.getPageNumber() + 3;

        PageMapEntry nextEntry = new PageMapEntry();
        // Entries are laid out back to back: the new address is the last entry's address plus its
        // size.
        nextEntry.setAddress(lastIndex.getAddress() + lastIndex.getSize());
        nextEntry.setSize(nextAddress);
        nextEntry.setPageNumber(nextSectionNumber);
        // Records the new page number as the section map id in the file data.
        getFileData().setSectionMapId(nextEntry.getPageNumber());

        // The new entry is stored wrapped in a RasterImage2.
        getFileData().getPageMap().getEntries().addItem(new RasterImage2(nextEntry));
    }

    /**
     * Appends the page map's own entry after the last entry. Called after addSectionMapPage, it
     * lands directly after the section map page.
     */
    public final void addPageMapPage()
    {
        if (this.sectionData.containsKey(16)) return;

        int size = getFileData().getPageMap().getEntries().size();
        PageMapEntry lastIndex = (PageMapEntry) getFileData().getPageMap().getEntries().get_Item(size - 1);

        // Fixed page size of 1536 less 32, which is 1504.
        int pageSize = 1536 - 32;

        PageMapEntry nextEntry = new PageMapEntry();
        nextEntry.setAddress(lastIndex.getAddress() + lastIndex.getSize());
        // Takes the page number one past the last entry's.
        nextEntry.setPageNumber(lastIndex.getPageNumber() + 1);
        nextEntry.setSize(pageSize);
        getFileData().setPageMapId(nextEntry.getPageNumber());
        // The same number becomes the page map id, the last page id and the page array size, so
        // these match only while nothing is appended after this entry.
        getFileData().setLastPageId(nextEntry.getPageNumber());
        getFileData().setPageArraySize(nextEntry.getPageNumber());
        // The stored page map address is the entry address less 128; an entry at 2560 stores 2432.
        getFileData().setPageMapAddress((long) (nextEntry.getAddress() - 128));

        getFileData().getPageMap().getEntries().addItem(new RasterImage2(nextEntry));
    }

    /**
     * Gives every page of a section the same header section number. Counting starts at 1 in
     * numberingOrder and skips ids with no pages, so the numbers stay dense: with sections 1, 2
     * and 9 present, they get 1, 2 and 3.
     */
    private void assignSectionNumbers()
    {
        int sectionNumber = 1;

        Iterator iterator = this.numberingOrder.iterator();
        try
        {
            while (iterator.hasNext())
            {
                int sectionId = TypeConverter.cast(iterator.next(), int.class).intValue();
                // One-element array that receives the tryGetValue result.
                List[] sections = {null};
                if (!this.sectionData.tryGetValue(sectionId, sections)) continue;

                Iterator pageIterator = sections[0].iterator();
                try
                {
                    while (pageIterator.hasNext())
                    {
                        ((EncodedObject) pageIterator.next()).getHeader().setSectionNumber(sectionNumber);
                    }
                }
                finally
                {
                    // The iterator is disposed only if it implements Disposable.
                    if (TypeConverter.isInstance(pageIterator, Disposable.class))
                    {
                        ((Disposable) pageIterator).dispose();
                    }
                }

                sectionNumber++;
            }
        }
        finally
        {
            if (TypeConverter.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Walks writeOrder, creating one descriptor per section on its first page and one SectionPage
     * slot per page. A single counter numbers the pages across all sections, and these page
     * numbers differ from the section numbers set by assignSectionNumbers. Afterwards the
     * descriptors are copied into the file data's section map in mapOrder, and a header descriptor
     * is put first.
     */
    private void buildSectionMap()
    {
        int sectionNumber = 1;

        // Local map that collects descriptors before they are reordered into the file data.
        SectionMap pageMap = new SectionMap();

        Iterator iterator = this.writeOrder.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final int sectionId = TypeConverter.cast(iterator.next(), int.class).intValue();
                List[] sections = {null};
                if (!this.sectionData.tryGetValue(sectionId, sections)) continue;

                Iterator pageIterator = sections[0].iterator();
                try
                {
                    while (pageIterator.hasNext())
                    {
                        EncodedObject page = (EncodedObject) pageIterator.next();

                        /*#region Find section descriptor*/

                        final SectionDescriptor[] sectionDescriptor = {new SectionDescriptor()};
                        // A fresh descriptor is built for every page but kept only for a section's
                        // first page; later pages use just its name and max page size.
                        sectionDescriptor[0].setName(getSectionName(sectionId));
                        sectionDescriptor[0].setCompressionType(getCompressionType(sectionId));
                        sectionDescriptor[0].setMaxPageSize(getMaxPageSize(sectionId));
                        // The page count is the section's total number of pages, not the pages
                        // seen so far.
                        sectionDescriptor[0].setPageCount(sections[0].size());
                        sectionDescriptor[0].setEncryption(0);

                        // A descriptor with this name exists once the section's first page has
                        // been handled, so this branch takes the second and later pages.
                        if (pageMap.getDescriptors().exists(
                            new EntityFilter<SectionDescriptor>()
                            {
                                @Override
                                public boolean match(SectionDescriptor elt)
                                {
                                    return StringHelper.areEqual(elt.getName(), sectionDescriptor[0].getName());
                                }
                            }
                        ))
                        {
                            SectionDescriptor sectionMapping = (SectionDescriptor) pageMap.getDescriptors().find(
                                new EntityFilter<SectionDescriptor>()
                                {
                                    @Override
                                    public boolean match(SectionDescriptor entity) { return StringHelper.areEqual(entity.getName(), sectionDescriptor[0].getName()); }
                                }
                            );

                            SectionPage pageSlot = new SectionPage();
                            pageSlot.setSize(page.getHeader().getDataSize());
                            pageSlot.setPageNumber(sectionNumber);
                            // Each later page gets an offset equal to getMaxPageSize for the
                            // section, 29696 for compressed sections, and this value is the same
                            // for each such page.
                            pageSlot.setOffset((long) sectionDescriptor[0].getMaxPageSize());
                            sectionMapping.getPages().addItem(pageSlot);
                        }
                        else
                        {
                            int xor = page.getHeader().getDataSize();
                            // True when the section is not compressed; such sections take the
                            // first page's data size as their max page size. An AppInfo payload of
                            // 300 bytes is padded to 384, so 384 replaces 768.
                            boolean isOneSection = sectionDescriptor[0].getCompressionType() != 2;

                            sectionDescriptor[0].setMaxPageSize(isOneSection && xor != sectionDescriptor[0].getMaxPageSize() ? page.getHeader().getDataSize() : sectionDescriptor[0].getMaxPageSize());
                            // The data size is taken from computeDataSize over all of the
                            // section's pages.
                            sectionDescriptor[0].setDataSize((long) computeDataSize(sectionId, sections[0]));

                            SectionPage pageSlot = new SectionPage();
                            pageSlot.setSize(page.getHeader().getDataSize());
                            pageSlot.setPageNumber(sectionNumber);
                            pageSlot.setOffset(0L);
                            sectionDescriptor[0].getPages().addItem(pageSlot);

                            pageMap.getDescriptors().addItem(sectionDescriptor[0]);
                        }

                        /*#endregion*/

                        getFileData().getPages().addItem(sectionNumber, page);

                        // Counts pages, not sections, so a two-page section uses two numbers.
                        sectionNumber++;
                    }
                }
                finally
                {
                    if (TypeConverter.isInstance(pageIterator, Disposable.class))
                    {
                        ((Disposable) pageIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Ids count down from the number of descriptors, so the first descriptor found in mapOrder
        // gets the highest id and the last one gets 1. With sections 9, 7 and 1 present, they get
        // 3, 2 and 1.
        int index = pageMap.getDescriptors().size();
        Iterator orderIterator = this.mapOrder.iterator();
        try
        {
            while (orderIterator.hasNext())
            {
                int sectionId = TypeConverter.cast(orderIterator.next(), int.class).intValue();
                final int section = sectionId;

                final SectionDescriptor sectionDescriptor = (SectionDescriptor) pageMap.getDescriptors().find(
                    new EntityFilter<SectionDescriptor>()
                    {
                        @Override
                        public boolean match(SectionDescriptor entity) { return StringHelper.areEqual(entity.getName(), getSectionName(section)); }
                    }
                );

                // An id with no descriptor is skipped without using up an id.
                if (sectionDescriptor != null)
                {
                    sectionDescriptor.setSectionId(index--);

                    getFileData().getSectionMap().getDescriptors().addItem(sectionDescriptor);
                }
            }
        }
        finally
        {
            if (TypeConverter.isInstance(orderIterator, Disposable.class))
            {
                ((Disposable) orderIterator).dispose();
            }
        }

        /*#region Add header section*/

        final SectionDescriptor headerDescriptor = new SectionDescriptor();
        // Header descriptor with no pages, no data and section id 0, inserted at index 0 so that
        // it comes before the mapOrder descriptors.
        headerDescriptor.setName(getSectionName(0));
        headerDescriptor.setCompressionType(getCompressionType(0));
        headerDescriptor.setMaxPageSize(getMaxPageSize(0));
        headerDescriptor.setPageCount(0);
        headerDescriptor.setSectionId(0);
        headerDescriptor.setDataSize(0L);
        headerDescriptor.setEncryption(0);

        getFileData().getSectionMap().getDescriptors().insertItem(0, headerDescriptor);
        /*#endregion*/
    }

    /**
     * Maps ids 1 to 14 to section names; any other id yields StringHelper.EMPTY. buildSectionMap
     * matches descriptors by these names.
     */
    private String getSectionName(int sectionId)
    {
        String name = StringHelper.EMPTY;

        switch (sectionId)
        {
            case 1: name = "AcDb:Header"; break;
            case 2: name = "AcDb:AuxHeader"; break;
            case 3: name = "AcDb:Classes"; break;
            case 4: name = "AcDb:Handles"; break;
            case 5: name = "AcDb:Template"; break;
            case 6: name = "AcDb:ObjFreeSpace"; break;
            case 7: name = "AcDb:AcDbObjects"; break;
            case 8: name = "AcDb:RevHistory"; break;
            case 9: name = "AcDb:SummaryInfo"; break;
            case 10: name = "AcDb:Preview"; break;
            case 11: name = "AcDb:AppInfo"; break;
            case 12: name = "AcDb:AppInfoHistory"; break;
            case 13: name = "AcDb:FileDepList"; break;
            case 14: name = "AcDb:AcDsPrototype_1b"; break;
        }

        return name;
    }

    // 2: section is stored compressed, 1: section is stored as is
    private int getCompressionType(int sectionId)
    {
        // Id 12, and any id not listed, falls through to 1.
        switch (sectionId)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 14:
                return 2;
            case 9:
            case 10:
            case 11:
            case 13:
                return 1;
        }

        return 1;
    }

    /**
     * Per-section page size limits; unlisted ids, including every compressed section, use
     * PAGE_SIZE.
     */
    private int getMaxPageSize(int sectionId)
    {
        int pageSize = PAGE_SIZE;

        switch (sectionId)
        {
            case 9: pageSize = 128; break;
            case 10: pageSize = 2048; break;
            case 11: pageSize = 768; break;
            case 12: pageSize = 1536; break;
            case 13: pageSize = 256; break;
        }

        return pageSize;
    }

    private List<EncodedObject> createPages(int sectionId, byte[] sectionDesc)
    {
        // Compressed sections are cut into PAGE_SIZE pages; all others go into a single page.
        boolean isOneSection = getCompressionType(sectionId) == 2;

        return isOneSection ? createCompressedPages(sectionDesc) : createUncompressedPages(sectionDesc);
    }

    /**
     * Zero-pads data to a whole number of PAGE_SIZE blocks and compresses each block into its own
     * page. Each page's start offset is the block's position in the uncompressed data. For 40000
     * bytes the gap is 19392, giving 59392 bytes and two pages at offsets 0 and 29696.
     */
    private List<EncodedObject> createCompressedPages(byte[] data)
    {
        int pageCount = 1;
        if ((data.length % PAGE_SIZE) != 0)
        {
            int gap = PAGE_SIZE - (data.length % PAGE_SIZE);
            byte[] temp = new byte[data.length + gap];

            System.arraycopy(data, 0, temp, 0, data.length);

            data = temp;
        }

        if (data.length > PAGE_SIZE)
        {
            // After padding, the division is exact, so the ceiling equals the quotient.
            pageCount = TypeConverter.toInt32(MathUtils.ceiling(data.length / (double) PAGE_SIZE));
        }

        List<EncodedObject> pages = new List<EncodedObject>();

        for (int i = 0; i < pageCount; i++)
        {
            int offset = PAGE_SIZE * i;
            // After padding, every fragment is PAGE_SIZE long. Only empty input reaches the other
            // branch, which yields one page with an empty buffer to compress.
            int fragmentSize = offset + PAGE_SIZE <= data.length ? PAGE_SIZE : (data.length - offset);
            byte[] buffer = new byte[fragmentSize];

            SystemArray.copy(data, offset, buffer, 0, fragmentSize);

            EncodedObject page = createPage(compress(buffer));
            // The start offset refers to the uncompressed data, not the compressed bytes.
            page.getHeader().setStartOffset(offset);

            pages.addItem(page);
        }

        return pages;
    }

    /**
     * Zero-pads to a multiple of 128 and returns a single page. 300 bytes become 128 + 300 - 44 =
     * 384, while empty data stays empty.
     */
    private List<EncodedObject> createUncompressedPages(byte[] data)
    {
        int sectionSize = 128;
        if ((data.length % sectionSize) != 0)
        {
            byte[] temp = new byte[sectionSize + data.length - (data.length % sectionSize)];

            SystemArray.copy(data, 0, temp, 0, data.length);

            data = temp;
        }

        List<EncodedObject> pages = new List<EncodedObject>();
        pages.addItem(createPage(data));

        return pages;
    }

    /**
     * Header data size is the unpadded length; page size is the length rounded up to ALIGNMENT
     * plus one more ALIGNMENT. A 100-byte buffer gets a pad of 28, data size 100 and page size
     * 160.
     */
    private EncodedObject createPage(byte[] buffer)
    {
        int dataSize = buffer.length;
        int padSize = (buffer.length % ALIGNMENT) != 0 ? ALIGNMENT - (buffer.length % ALIGNMENT) : 0;
        int fullSize = buffer.length + padSize + ALIGNMENT;

        if (padSize > 0)
        {
            // Pads with padSize bytes, so the stored buffer length is a multiple of ALIGNMENT.
            buffer = padData(buffer, padSize);
        }

        ObjectHeader pageHeader = new ObjectHeader();
        // data page signature
        pageHeader.setSignature(1097008187);
        pageHeader.setDataSize(dataSize);
        pageHeader.setPageSize(fullSize);

        return new EncodedObject(pageHeader, buffer);
    }

    /**
     * For each page, adds the index of its last non-zero byte, decompressing compressed pages into
     * a PAGE_SIZE buffer first; all-zero pages add nothing. Per-section constants are then added.
     * Section 5's total is replaced by 6, section 7 adds one per page, and section 14 and unlisted
     * ids get no adjustment.
     */
    private int computeDataSize(int sectionId, List<EncodedObject> pages)
    {
        if (pages.size() == 0)
            return 0;

        int size = 0;
        Iterator iterator = pages.iterator();
        try
        {
            while (iterator.hasNext())
            {
                EncodedObject page = (EncodedObject) iterator.next();
                byte[] data = page.getData();
                if (getCompressionType(sectionId) == 2)
                {
                    data = new byte[PAGE_SIZE];
                    decompress(page.getData(), data);
                }

                // position of the last non-zero byte
                for (int i = data.length - 1; i >= 0; i--)
                {
                    if ((data[i] & 255) != 0)
                    {
                        // Adds the index itself, so a last non-zero byte at index 99 adds 99.
                        size += i + 0;
                        break;
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        switch (sectionId)
        {
            case 1: size += 1; break;
            case 2: size += 8 + 8 + 4; break;
            case 3: size += 1 + 8; break;
            case 4: size += 1; break;
            case 5: size = 5 + 0 + 1; break;
            case 6: size += 1 + 8 + 2 + 2; break;
            case 7: size += pages.size(); break;
            case 8: size += 8; break;
            case 9: size += 8 + 4; break;
            case 10: size += 1; break;
            case 11: size += 4; break;
            case 12: size += 4; break;
            case 13: size += 4; break;
        }

        return size;
    }

    /**
     * Copies data and then the first gap bytes of PaddingData.getBytes(). Data that is already
     * aligned comes back unchanged as the same array. The pad array must be at least gap bytes
     * long.
     */
    public static byte[] padData(byte[] data, int gap)
    {
        if ((data.length % ALIGNMENT) == 0)
            return data;

        byte[] buffer = new byte[data.length + gap];
        byte[] pad = PaddingData.getBytes();

        System.arraycopy(data, 0, buffer, 0, data.length);
        SystemArray.copy(pad, 0, buffer, data.length, gap);

        return buffer;
    }

    private byte[] compress(byte[] data)
    {
        return new Compressor(data).compress();
    }

    /**
     * Writes the decompressed bytes into buffer, which the caller sizes.
     */
    private void decompress(byte[] data, byte[] buffer)
    {
        new Decompressor(data, buffer).decompress();
    }

    /**
     * Summary info and the other small sections come first, then ids 8 down to 1.
     */
    private List<Integer> createWriteOrder()
    {
        List<Integer> sections = new List<Integer>();
        sections.addItem(9);
        sections.addItem(10);
        sections.addItem(11);
        sections.addItem(12);
        sections.addItem(13);
        sections.addItem(14);
        sections.addItem(8);
        sections.addItem(7);
        sections.addItem(6);
        sections.addItem(5);
        sections.addItem(4);
        sections.addItem(3);
        sections.addItem(2);
        sections.addItem(1);

        return sections;
    }

    /**
     * Ids 1 to 12 in order, then 14 before 13.
     */
    private List<Integer> createNumberingOrder()
    {
        List<Integer> sections = new List<Integer>();
        sections.addItem(1);
        sections.addItem(2);
        sections.addItem(3);
        sections.addItem(4);
        sections.addItem(5);
        sections.addItem(6);
        sections.addItem(7);
        sections.addItem(8);
        sections.addItem(9);
        sections.addItem(10);
        sections.addItem(11);
        sections.addItem(12);
        sections.addItem(14);
        sections.addItem(13);

        return sections;
    }

    /**
     * Starts with 0, then 13, 14, 12, and continues down to 1.
     */
    private List<Integer> createMapOrder()
    {
        List<Integer> sections = new List<Integer>();
        sections.addItem(0);
        sections.addItem(13);
        sections.addItem(14);
        sections.addItem(12);
        sections.addItem(11);
        sections.addItem(10);
        sections.addItem(9);
        sections.addItem(8);
        sections.addItem(7);
        sections.addItem(6);
        sections.addItem(5);
        sections.addItem(4);
        sections.addItem(3);
        sections.addItem(2);
        sections.addItem(1);

        return sections;
    }
}
