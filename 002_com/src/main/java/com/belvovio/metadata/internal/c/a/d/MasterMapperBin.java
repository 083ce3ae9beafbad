/*
 * Loads a master from its binary record tree into the master model. Reading runs header, page
 * sheet, shapes, icon and then finishes the connects, which are passed to every shape mapper along
 * the way. Before shapes are mapped, each geometry child record gets flattened chunks appended
 * from its sub-records, and shape records have their first-chunk index rewritten from the page
 * sheet's id list, since the shape index resolves shapes by that index. The shape index, binary
 * writer and context are shared with the page sheet and shape mappers.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.formats.documents.diagram.system.core.BinCellData;
import com.belvovio.metadata.internal.formats.documents.diagram.system.core.collections.ListUtil;

import java.util.ArrayList;
import java.util.Collections;

/// <summary>
/// Master export/import document structure data from/to BIN
/// </summary>
class MasterMapperBin extends BinMasterMapper {
    private Diagram diagram;
    private Master master;
    /**
     * Built from the whole diagram before any record is read; shapes are resolved through it by
     * the first-chunk index of their record.
     */
    private ShapeIndex shapeLookup;
    /**
     * Writes to the context's storage; shared with the page sheet and every shape mapper, and also
     * fed selected chunks from the shapes block.
     */
    private BinWriter binWriter;
    private BinContext context;

    public MasterMapperBin(Diagram diagram, Master master, BinRecord masterRcd, BinContext context) throws Exception {
        super(master.getNode(), masterRcd);
        this.diagram = diagram;
        shapeLookup = new ShapeIndex(diagram);

        this.master = master;
        this.context = context;

        binWriter = new BinWriter(context.getStorage());
    }

    ///  <summary>
    ///  Read from Bin format
    ///  </summary>
    @Override
    protected void read() throws Exception {
        loadHeader();

        loadPageSheet();

        loadShapes();

        loadIcon();

        // Runs last, after every shape mapper has received the master's connects.
        finishConnects();

    }

    private void loadHeader() throws Exception {
        // Missing data or fewer than 60 bytes leaves every header field and the prompt untouched;
        // the farthest read is the 4-byte integer at offset 56, which ends at byte 59.
        if (getRecord().getData() == null) return;

        byte[] data = getRecord().getData().getBytes();

        if (data.length < 60) return;

        int number = data[12] & 0xff;
        master.setAlignName(number);

        BinCellData formatElement = parseFormat(data);
        master.setUniqueIDData(formatElement);

        master.setIconSize(data[42] & 0xff);

        // Bytes 40 and 46 are mapped to 1 when zero and 2 otherwise rather than copied raw.
        master.setIconUpdate(data[40] == 0 ? 1 : 2);

        master.setMatchByName(data[46] == 0 ? 1 : 2);

        number = BinUtil.toInt32(data, 48);
        master.setPatternFlags(number);

        BinCellData structsData = parseGeometryRefs(data);
        master.setBaseIDData(structsData);

        // Child type 10 holds the prompt string; version 6 files use a different string reader.
        BinRecord pmrPrcRcd = getRecord().getChild(10);

        if (pmrPrcRcd != null) {
            if (context.getVersion() == 6) {
                master.setPrompt(BinUtil.readStringV6(pmrPrcRcd.getData().getBytes(), 0));
            } else {
                master.setPrompt(BinUtil.readString(pmrPrcRcd.getData().getBytes(), 0));
            }
        }
    }

    private BinCellData parseFormat(byte[] data) throws Exception {
        // Only the integer at offset 18 and the short at 22 come from the record; angle is zero
        // and the eight remaining bytes are fixed constants, identical for every master.
        int formatW = BinUtil.toInt32(data, 18);

        short formatH = BinUtil.toInt16(data, 22);
        short angle = 0;
        byte formatFlags = (byte) 0x8e;
        byte fillId = (byte) 0x40;
        byte lineId = (byte) 0x00;
        byte txtId = (byte) 0x60;
        byte shdwId = (byte) 0x8c;
        byte rowType = (byte) 0xf3;
        byte color = (byte) 0x05;
        byte supSym = (byte) 0xb2;

        return new BinCellData(formatW, formatH, angle, formatFlags, fillId, lineId, txtId, shdwId, rowType, color, supSym);
    }

    private BinCellData parseGeometryRefs(byte[] data) throws Exception {
        // Packs the values at offsets 52 to 59 and the eight single bytes 32 to 39 unchanged into
        // the cell data stored as the master's base ID data.
        int wid = BinUtil.toInt32(data, 56);

        short geomCount = BinUtil.toInt16(data, 52);
        short dispMode = BinUtil.toInt16(data, 54);
        byte geomFlags = data[32];
        byte trans = data[33];
        byte def = data[34];
        byte align = data[35];
        byte owner = data[36];
        byte defTemplate = data[37];
        byte infoFlags = data[38];
        byte noProofFlags = data[39];

        return new BinCellData(wid, geomCount, dispMode, geomFlags, trans, def, align, owner, defTemplate, infoFlags,
                noProofFlags);
    }

    private void loadPageSheet() throws Exception {
        // Child type 70; when it is absent no page sheet mapping happens.
        BinRecord pageSheetRcd = getRecord().getChild(70);

        if (pageSheetRcd != null) {
            new PageSheetMapperBin(diagram, master.getPageSheet(), pageSheetRcd.getChunks(), context, shapeLookup, binWriter).load();
        }
    }

    private void loadShapes() throws Exception {
        // Both steps must run before shapes are mapped: the first appends chunks to geometry
        // records and the second rewrites the first-chunk index that the shape lookup below relies
        // on.
        expandChildRecords();

        renumberIds();

        BinShapeContext binShapeContext = new BinShapeContext();

        // In the type 71 block, a type 201 chunk is forwarded to the writer only when the chunk
        // directly before it is type 131 or 40; the first chunk is skipped because it has no
        // predecessor.
        BinRecord shapesBlkRcd = getRecord().getChild(71);

        if (shapesBlkRcd != null) {
            for (int i = 0; i < shapesBlkRcd.getChunks().getCount(); i++) {
                BinChunk chunk = shapesBlkRcd.getChunks().get(i);

                if (chunk.getType() != 201 || i == 0) {
                    continue;
                }

                int prevType = shapesBlkRcd.getChunks().get(i - 1).getType();

                if (prevType == 131 || prevType == 40) {
                    binWriter.addChunk(chunk);
                }
            }
        }

        // Only records of types 72, 71, 78 and 77 become shapes; every other child is ignored. All
        // shapes share one shape context, completed once after the loop.
        for (BinRecord shapeRcd : (Iterable<BinRecord>) getRecord().getChildren()) {
            if (shapeRcd.getType() != 72 && shapeRcd.getType() != 71 && shapeRcd.getType() != 78 && shapeRcd.getType() != 77) {
                continue;
            }

            Shape shape = shapeLookup.getShape(shapeRcd.getChunks().get(0).getKey().getIndex());

            new ShapeMapperBin(diagram, shape, master.getConnects(), shapeRcd.getChunks(), context, shapeLookup, binWriter, binShapeContext).load();
        }

        binShapeContext.complete();
    }

    private void finishConnects() {
        master.getConnects().finishLoading();
    }

    private void loadIcon() throws Exception {
        BinRecord iconRcd = getRecord().getChild(35);

        if (iconRcd != null) {
            master.setIcon(BinIconReader.read(iconRcd));
        }
    }

    private void expandChildRecords() {
        // Appends chunks built from the sub-records of each type 78 child in this fixed order, so
        // chunk order in the record's list follows the order of the calls below.
        for (BinRecord geoRecord : (Iterable<BinRecord>) getRecord().getChildrenOfType(78)) {
            writeGeometryRecord(geoRecord);

            writeChildSections(geoRecord);

            writeSection103(geoRecord);

            writeSection108(geoRecord);

            writeSection13(geoRecord);

            writeSection12(geoRecord);

            writeSection14(geoRecord);

            writeSection114(geoRecord);
        }
    }

    private void writeGeometryRecord(BinRecord rcd) {
        byte[] source = rcd.getData().getBytes();
        // Byte 64, read unsigned, sets the entry count, 0 when the source has 64 bytes or fewer.
        // The new buffer holds the first 76 source bytes (zero padded if shorter, anything past 76
        // dropped) followed by count 4-byte integers 0..count-1; for count 3 it is 88 bytes with
        // 0, 1 and 2 at offsets 76, 80 and 84.
        int count = source.length > 64 ? source[64] & 0xff : 0;
        byte[] data = new byte[76 + count * 4];

        System.arraycopy(source, 0, data, 0, Math.min(source.length, 76));

        for (int i = 0; i < count; i++) {
            BinUtil.writeInt32(i, data, 76 + i * 4);
        }

        BinChunkKey key = new BinChunkHeader(78, data.length);
        BinChunk chunk = new BinChunk(key, data, 0);

        rcd.getChunks().add(chunk);
    }

    private void writeChildSections(BinRecord rcd) {
        BinRecord sections = rcd.getChild(104);

        if (sections != null) {
            for (BinRecord sectionRcd : (Iterable<BinRecord>) sections.getChildren()) {
                // Section records without data are skipped rather than producing an empty chunk;
                // each chunk takes the section record's own header type.
                if (sectionRcd.getData() == null) {
                    continue;
                }

                byte[] data = sectionRcd.getData().getBytes();

                BinChunkKey key = new BinChunkHeader(sectionRcd.getHeader().getType(), data.length);
                BinChunk chunk = new BinChunk(key, data, 0);

                rcd.getChunks().add(chunk);
            }
        }
    }

    private void writeSection114(BinRecord rcd) {
        BinRecord sections = rcd.getChild(114);

        if (sections != null) {
            for (BinRecord sectionRcd : (Iterable<BinRecord>) sections.getChildren()) {
                byte[] data = sectionRcd.getData().getBytes();

                BinChunkKey key = new BinChunkHeader(sectionRcd.getHeader().getType(), data.length);
                BinChunk chunk = new BinChunk(key, data, 0);

                rcd.getChunks().add(chunk);
            }
        }
    }

    private void writeSection103(BinRecord rcd) {
        BinRecord sections = rcd.getChild(103);

        if (sections != null) {
            // Only type 180 entries get an index, from a running 1-based counter, so three 180
            // entries get 1, 2 and 3 even with other types between them; other entries keep the
            // key's default index.
            int index = 1;

            for (BinRecord sectionRcd : (Iterable<BinRecord>) sections.getChildren()) {
                int type = sectionRcd.getHeader().getType();

                byte[] data = sectionRcd.getData().getBytes();

                BinChunkKey key = new BinChunkHeader(type, data.length);

                if (type == 180) {
                    key.setIndex(index);
                    index++;
                }

                BinChunk chunk = new BinChunk(key, data, 0);

                rcd.getChunks().add(chunk);
            }
        }
    }

    private void writeSection108(BinRecord rcd) {
        BinRecordList sections108 = rcd.getChildrenOfType(108);

        // Each type 108 record i becomes a chunk with index i whose data is the first 32 bytes of
        // the record followed by one 4-byte integer per child, holding 0..n-1; with two children
        // the chunk is 40 bytes with 0 at offset 32 and 1 at 36.
        for (int i = 0; i < sections108.getCount(); i++) {
            BinRecord section = sections108.get(i);

            byte[] data = new byte[32 + section.getChildren().getCount() * 4];
            byte[] source = section.getData().getBytes();
            System.arraycopy(source, 0, data, 0, Math.min(source.length, 32));

            BinChunkKey key = new BinChunkHeader(108, data.length);
            key.setIndex(i);
            BinChunk chunk = new BinChunk(key, data, 0);

            rcd.getChunks().add(chunk);

            for (int j = 0; j < section.getChildren().getCount(); j++) {
                // The integers are written into the chunk's data after the chunk is already in the
                // list; each child then follows as its own chunk, indexed by its position j.
                BinUtil.writeInt32(j, chunk.getData(), 32 + j * 4);

                BinRecord refRcd = section.getChildren().get(j);

                int type = refRcd.getHeader().getType();

                byte[] refData = refRcd.getData().getBytes();

                BinChunkKey key2 = new BinChunkHeader(type, refData.length);
                key2.setIndex(j);
                BinChunk chunk2 = new BinChunk(key2, refData, 0);

                rcd.getChunks().add(chunk2);
            }
        }
    }

    private void writeSection13(BinRecord rcd) {
        BinRecord section13 = rcd.getChild(13);

        if (section13 != null) {
            byte[] data = section13.getData().getBytes();

            BinChunkKey key = new BinChunkHeader(13, data.length);
            BinChunk chunk = new BinChunk(key, data, 0);

            rcd.getChunks().add(chunk);

            // The header chunk is followed by one chunk per child, in child order, with no index
            // set on any of them.
            for (BinRecord refRcd : (Iterable<BinRecord>) section13.getChildren()) {
                byte[] refData = refRcd.getData().getBytes();

                BinChunkKey key2 = new BinChunkHeader(refRcd.getHeader().getType(), refData.length);
                BinChunk chunk2 = new BinChunk(key2, refData, 0);

                rcd.getChunks().add(chunk2);
            }
        }
    }

    private void writeSection14(BinRecord rcd) {
        BinRecord section14 = rcd.getChild(14);

        if (section14 != null) {
            byte[] data = section14.getData().getBytes();

            BinChunkKey key = new BinChunkHeader(14, data.length);
            BinChunk chunk = new BinChunk(key, data, 0);

            rcd.getChunks().add(chunk);

            // Same layout as section 13: header chunk first, then one unindexed chunk per child.
            for (BinRecord refRcd : (Iterable<BinRecord>) section14.getChildren()) {
                byte[] refData = refRcd.getData().getBytes();

                BinChunkKey key2 = new BinChunkHeader(refRcd.getHeader().getType(), refData.length);
                BinChunk chunk2 = new BinChunk(key2, refData, 0);

                rcd.getChunks().add(chunk2);
            }
        }
    }

    private void writeSection12(BinRecord rcd) {
        // Only the section's own data is appended; children of the type 12 record produce no
        // chunks.
        BinRecord section12 = rcd.getChild(12);

        if (section12 != null) {
            byte[] data = section12.getData().getBytes();

            BinChunkKey key = new BinChunkHeader(12, data.length);
            BinChunk chunk = new BinChunk(key, data, 0);

            rcd.getChunks().add(chunk);
        }
    }

    private void renumberIds() {
        BinRecord pageSheetRcd = getRecord().getChild(70);

        if (pageSheetRcd != null) {
            // Numbering starts at the page sheet record with parent number 0, so top-level shapes
            // are those whose integer at offset 10 is 0.
            renumberRecords(pageSheetRcd, getRecord(), 0);
        }
    }

    private void renumberRecords(BinRecord rcd, BinRecord mstRcd, int prevNumber) {
        // The sorted ids found in this record are handed to matching children in the master
        // record's order: ids 5 and 2 with children A then B give A 2 and B 5. Children beyond the
        // number of ids keep their index, and type 71 children recurse with their new id as the
        // parent number.
        int[] numbers = collectIds(rcd);

        if (numbers.length == 0) {
            return;
        }

        BinRecordList childRcds = findChildRecords(prevNumber, mstRcd);

        for (int i = 0; i < childRcds.getCount(); i++) {
            BinRecord childRcd =
                    childRcds.get(i);

            if (i < numbers.length) {
                int prevKey = numbers[i];

                childRcd.getChunks().get(0).getKey().setIndex(prevKey);

                if (childRcd.getType() == 71) {
                    renumberRecords(childRcd, mstRcd, prevKey);
                }
            }
        }
    }

    private int[] collectIds(BinRecord rcd) {
        ArrayList<Integer> result = new ArrayList<Integer>();

        // Each type 131 chunk contributes the 4-byte integer at its start; duplicates are kept and
        // the list is sorted ascending.
        for (BinChunk chunk : (Iterable<BinChunk>) rcd.getChunks()) {
            if (chunk.getType() != 131) {
                continue;
            }

            ListUtil.add(result, Integer.valueOf(BinUtil.toInt32(chunk.getData(), 0)));
        }

        Collections.sort(result);

        int[] resultArray = new int[result.size()];
        ListUtil.copyTo(result, resultArray);

        return resultArray;
    }

    private BinRecordList findChildRecords(int number, BinRecord mstRcd) {
        BinRecordList children = new BinRecordList();

        for (BinRecord child : (Iterable<BinRecord>) mstRcd.getChildren()) {
            // Candidates are the same four types as in loadShapes, and their first chunk must hold
            // at least 14 bytes so the integer at offsets 10..13 can be read.
            if (child.getType() != 72 && child.getType() != 71 && child.getType() != 78 && child.getType() != 77) {
                continue;
            }

            byte[] childData = child.getChunks().get(0).getData();

            if (childData == null || childData.length < 14) {
                continue;
            }

            int parentId = BinUtil.toInt32(childData, 10);

            if (parentId == number) {
                children.add(child);
            }
        }

        return children;
    }

}
