/*
 * Writes an EmfDocument back out as EMF records through the Dimensions base, which supplies the
 * writer, the stream, the state and writeRecord. Cached documents are written from their in-memory
 * record list. Otherwise the document stream is re-read with an EmfRecordReader and each decoded
 * record is copied. On either path, a text watermark sequence from buildTextRecords can be
 * inserted before a trailing Resolution record, or before an EMF+ DecodeResult whose last
 * sub-record is a ModuleMapper; that EMF+ record is held back and written after the watermark. The
 * watermark's object indexes are renumbered above the highest selected index already present.
 * Finally writeFileHeader may append an end record and patch the size, the count and the
 * version-plus-objects field in the header.
 */
package com.belvovio.metadata.internal.streams2.internal.metafiles;

import com.belvovio.metadata.internal.streams2.Bytes;
import com.belvovio.metadata.internal.streams2.ChartTypeChecker;
import com.belvovio.metadata.internal.streams2.DoubleIntPair;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.active;
import com.belvovio.metadata.internal.streams2.fileformats.emf.EmfDocument;
import com.belvovio.metadata.internal.streams2.fileformats.emf.EmfRecordList;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.objects.EmfBrushObject;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.objects.EmfObject2;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.objects.EmfObject3;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.objects.EmfPenObject;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.BlobRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.Cell;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.ChildNode;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.DecodeResult;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.EmfHeaderRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.EmfObjectRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.EmfTextRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.EofRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.ObjectRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.Report;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.Resolution;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SaveDcRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SelectObjectRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetBkModeRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetCharacterSpacingRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetTextAlignRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetTextColorRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetViewportExtRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetWindowExtRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.SetWorldTransformRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emf.records.WideTextRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.streams2.fileformats.emf.emfplus.records.ModuleMapper;
import com.belvovio.metadata.internal.streams2.internal.codec.BaseRecordCodec;
import com.belvovio.metadata.internal.streams2.internal.codec.RecordCodecs;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.ColorSubstitutor;
import com.belvovio.metadata.internal.streams2.internal.drawing.Color2;
import com.belvovio.metadata.internal.streams2.internal.drawing.Font2;
import com.belvovio.metadata.internal.streams2.internal.fonts.EmfFontConverter;
import com.belvovio.metadata.internal.streams2.internal.geometry.PointF;
import com.belvovio.metadata.internal.streams2.internal.geometry.PointF2;
import com.belvovio.metadata.internal.streams2.internal.handlers.RecordBodyWriter;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.streams2.internal.util.ObjectConverter;
import com.belvovio.metadata.internal.watermark.TextWatermark;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

public class MetafileRecordWriter extends Dimensions<EmfRecord> {
    // ------------------------------------------------------------------------
    // Constants
    private static final int HEADER_SIZE = 8;

    @Override
    protected int getHeaderSize() {
        // Eight bytes: the two 32-bit ints written by writeRecordHeader.
        return HEADER_SIZE;
    }

    // ------------------------------------------------------------------------
    // Constructors

    public MetafileRecordWriter(Bytes destination) {
        super(destination);
    }

    // ------------------------------------------------------------------------
    // Instance Methods

    public void writeMetafile(EmfDocument metafile) {
        // Chooses between the in-memory record list and a fresh pass over the document stream.
        if (metafile.isCached()) {
            this.writeCached(metafile);
        } else {
            this.writeUncached(metafile);
        }
    }

    @Override
    protected void writeRecordHeader(BinaryWriter writer, EmfRecord header) {
        writer.writeInt(header.getType());
        writer.writeInt(header.getSize());
    }

    @Override
    protected void setRecordSize(EmfRecord record, int recordSize) {
        // The base passes the body length, and the stored size adds the 8-byte header, so a
        // 12-byte body is stored as 20.
        record.setSize(recordSize + 8);
    }

    /**
     * Lays out the watermark with TextWatermark, which returns its results through one-element
     * arrays. On failure it returns null, and callers then write the document without a watermark.
     * On success it returns a fixed sequence: device state setup, then pen, brush and font
     * creation each followed by its selection, then text colour and alignment, then one wide text
     * record per line, ending with an EofRecord.
     */
    private static EmfRecord[] buildTextRecords(EmfDocument metafile) {
        int[] lineSpaces = new int[]{0};
        int[] paraSpaces = new int[]{0};
        PointF size = new PointF();

        // Requires a header; its bounds give both the layout area and the origin of every text
        // position.
        DoubleIntPair bounds = metafile.getHeader().getObject().getBounds();
        String[][] text = new String[][]{null};
        Font2[] font = new Font2[]{null};
        PointF[] fontSize = new PointF[]{size};
        PointF2[][] fontPositions = new PointF2[][]{null};
        Color2[] brushColor = new Color2[]{null};
        Color2[] penColor = new Color2[]{null};

        boolean ok = TextWatermark.layoutWatermark(
                new PointF(bounds.getWidth(), bounds.getHeight()),
                metafile,
                new Color2(metafile.getBackground().toArgb()),
                text,
                lineSpaces,
                paraSpaces,
                font,
                fontSize,
                fontPositions,
                brushColor,
                penColor);

        String[] txt = text[0];
        Font2 metafileFont = font[0];
        fontSize[0].assignFrom(size);
        PointF2[] txtPos = fontPositions[0];
        Color2 brushCr = brushColor[0];
        Color2 penCr = penColor[0];

        // All out-array values are read before this test, so the arrays must be filled whenever
        // the layout reports success.
        if (ok) {
            ObjectList records = new ObjectList();

            SaveDcRecord sdcRec = new SaveDcRecord();
            records.addItem(sdcRec);

            SetBkModeRecord sbmRec = new SetBkModeRecord();
            sbmRec.setMode(8);
            records.addItem(sbmRec);

            SetWindowExtRecord swerRec = new SetWindowExtRecord();
            swerRec.setExtent(new ChartTypeChecker(1, 1));
            records.addItem(swerRec);

            SetViewportExtRecord svprRec = new SetViewportExtRecord();
            svprRec.setExtent(new ChartTypeChecker(1, 1));
            records.addItem(svprRec);

            SetWorldTransformRecord swerRecord = new SetWorldTransformRecord();
            swerRecord.setTransform(new active());
            records.addItem(swerRecord);

            BlobRecord eRec = new BlobRecord();
            eRec.setData(null);
            eRec.setCount(5);
            records.addItem(eRec);

            SelectObjectRecord soRecPen0 = new SelectObjectRecord();
            soRecPen0.setObjectIndex(-2147483641);
            records.addItem(soRecPen0);

            ChildNode pwiRec = new ChildNode();
            pwiRec.setColor(penCr.getValue());
            records.addItem(pwiRec);

            SetPolyFillModeRecord spfmRec = new SetPolyFillModeRecord();
            spfmRec.setMode(1);
            records.addItem(spfmRec);

            // The pen, brush and font get local indexes 0, 1 and 2, and the matching
            // SelectObjectRecords use the same values, so remapObjectIds keeps each pair linked.
            // The negative index selected earlier is left alone by that remapping.
            Cell edRec = new Cell();
            edRec.setObjectIndex(0);
            edRec.setPen(new EmfPenObject());
            edRec.getPen().setColor(brushCr.getValue());
            edRec.getPen().setStyle(0);
            edRec.getPen().setPosition(new Point2(0, 0));
            records.addItem(edRec);

            SelectObjectRecord soRecPen = new SelectObjectRecord();
            soRecPen.setObjectIndex(0);
            records.addItem(soRecPen);

            Report ceRec = new Report();
            ceRec.setObjectIndex(1);
            ceRec.setBrush(new EmfBrushObject());
            ceRec.getBrush().setColor(penCr.getValue());
            ceRec.getBrush().setHatch(0);
            records.addItem(ceRec);

            SelectObjectRecord soRecBrush = new SelectObjectRecord();
            soRecBrush.setObjectIndex(1);
            records.addItem(soRecBrush);

            EmfObject2 efoRec = new EmfObject2();
            efoRec.setFontHandle(metafileFont.getHandle());
            // Font height is the layout size's height rounded to an int.
            efoRec.setHeight(ObjectConverter.doubleToInt(size.getHeight()));

            ObjectRecord coRec = new ObjectRecord();
            coRec.setObjectIndex(2);
            coRec.setObject(efoRec);
            records.addItem(coRec);

            SelectObjectRecord soRecFont = new SelectObjectRecord();
            soRecFont.setObjectIndex(2);
            records.addItem(soRecFont);

            SetTextColorRecord stcRec = new SetTextColorRecord();
            stcRec.setColor(brushCr.getValue());
            records.addItem(stcRec);

            SetTextAlignRecord staRec = new SetTextAlignRecord();
            staRec.setAlign(13);
            records.add(staRec);

            Font2 font2 = EmfFontConverter.createFont(efoRec);
            EmfTextRecord etRec = new EmfTextRecord();
            // Adding 0.5 and then casting rounds up positive halves: a line space of 10 plus a
            // line spacing of 11.6 gives 22.1, which becomes 22.
            etRec.setBounds(new DoubleIntPair(
                    bounds.getX(),
                    bounds.getY(),
                    (int) (lineSpaces[0] + font2.getLineSpacing() + 0.5f),
                    (int) (paraSpaces[0] + font2.getLineSpacing() + 0.5f)));
            records.add(etRec);

            SetCharacterSpacingRecord scsRec = new SetCharacterSpacingRecord();
            scsRec.setSpacing(24);
            records.add(scsRec);

            // txt and txtPos are parallel, so txtPos needs at least txt.length entries.
            for (int i = 0; i < txt.length; i++) {
                PointF lSize = font2.measure(txt[i]);
                // Each line sits at the bounds origin plus its layout offset, sized by the font's
                // measurement of that line.
                DoubleIntPair lBounds
                        = new DoubleIntPair(
                        ObjectConverter.doubleToInt(bounds.getX() + txtPos[i].getX()),
                        ObjectConverter.doubleToInt(bounds.getY() + txtPos[i].getY()),
                        ObjectConverter.doubleToInt(lSize.getWidth()),
                        ObjectConverter.doubleToInt(lSize.getHeight()));

                WideTextRecord etsRec = new WideTextRecord();
                etsRec.setBounds(lBounds);

                EmfObject3 estRec = new EmfObject3();
                etsRec.setStringObject(estRec);
                estRec.setText(txt[i]);
                estRec.setLength(txt[i].length());
                // The reference point is the top-left corner of the line's rectangle.
                estRec.setReference(new Point2(
                        ObjectConverter.doubleToInt(bounds.getX() + txtPos[i].getX()),
                        ObjectConverter.doubleToInt(bounds.getY() + txtPos[i].getY())));
                etsRec.setGraphicsMode(2);
                etsRec.setScaleX(1f);
                etsRec.setScaleY(1f);

                records.addItem(etsRec);
            }


            // Last record of the sequence; a held-back EMF+ record is written after it by the
            // callers.
            EofRecord wideEofRecord = new EofRecord();
            records.add(wideEofRecord);
            return (EmfRecord[]) records.toArray(new EmfRecord[0]);
        }
        return null;
    }

    /**
     * Walks the array once, in order. Each pen, brush or object creation record with a
     * non-negative index gets offset[0] as its new index, the old index is stored in the map, and
     * offset[0] is then incremented. Later selections with a non-negative index are rewritten from
     * the map, so a creation must come before its selection. For example, with an offset of 5,
     * indexes 0, 1 and 2 become 5, 6 and 7, and offset[0] ends at 8. Negative indexes are never
     * changed.
     */
    private static void remapObjectIds(EmfRecord[] records, int[] offset) {
        ColorSubstitutor map = new ColorSubstitutor();
        for (EmfRecord holder : records) {
            if (ObjectConverter.isInstanceOf(holder, EmfObjectRecord.class)) {
                switch (holder.getType()) {
                    case 38: {
                        Cell rec = ObjectConverter.castTo(holder, Cell.class);
                        int oldId = rec.getObjectIndex();
                        if (oldId >= 0) {
                            map.put(oldId, offset[0]);
                            rec.setObjectIndex(offset[0]);
                            offset[0] += 1;
                        }
                        break;
                    }

                    case 39: {
                        Report rec = ObjectConverter.castTo(holder, Report.class);
                        int oldId = rec.getObjectIndex();
                        if (oldId >= 0) {
                            map.put(oldId, offset[0]);
                            rec.setObjectIndex(offset[0]);
                            offset[0] += 1;
                        }
                        break;
                    }

                    case 82: {
                        ObjectRecord rec = ObjectConverter.castTo(holder, ObjectRecord.class);
                        int oldId = rec.getObjectIndex();
                        if (oldId >= 0) {
                            map.put(oldId, offset[0]);
                            rec.setObjectIndex(offset[0]);
                            offset[0] += 1;
                        }
                        break;
                    }
                }
            } else if (ObjectConverter.isInstanceOf(holder, SelectObjectRecord.class)) {
                SelectObjectRecord rec = ObjectConverter.castTo(holder, SelectObjectRecord.class);
                int oldId = rec.getObjectIndex();
                if (oldId >= 0) {
                    rec.setObjectIndex(map.get(oldId));
                }
            }
        }
    }

    private void prepareHeader(EmfHeaderRecord header) {
        // The base state offset is cleared before any record is written.
        this.state.offset = 0;
        // A zero version becomes 1; writeFileHeader later adds the watermark's object count to
        // this value.
        if (header.getObject().getVersion() == 0) {
            header.getObject().setVersion((short) 1);
        }
    }

    /**
     * When hasFooter is false, appends a 20-byte Resolution record (8-byte header plus body) at
     * the current end and counts it. It then overwrites three 32-bit fields from offset 48 of the
     * output and restores the position.
     */
    private void writeFileHeader(EmfDocument metafile, boolean hasFooter, int recordCount, int extraRecords) {
        if (!hasFooter) {
            Resolution eofRecord = new Resolution();
            eofRecord.setSize(20);
            this.writeRecordHeader(this.writer, eofRecord);
            new RecordBodyWriter().writeBody(eofRecord, this.writer, null);
            recordCount++;
        }

        // The position at this point is taken as the file's total size.
        long position = this.stream.getPosition();
        this.stream.seek(48, 0);
        // Masking keeps the low 32 bits for the unsigned write.
        this.writer.writeUInt32(position & 0xFFFFFFFFL);                      // 48: total size
        this.writer.writeUInt32(recordCount & 0xFFFFFFFFL);                    // 52: record count
        // Version 1 with three remapped watermark objects writes 4.
        this.writer.writeInt(metafile.getHeader().getObject().getVersion() + extraRecords);
        this.stream.setPosition(position);
    }

    private void writeCached(EmfDocument metafile) {
        int recordCount = 0;
        this.prepareHeader(metafile.getHeader());

        EmfRecord[] text = buildTextRecords(metafile);
        EmfRecordList metafileRecords = metafile.getRecords();
        // startIdx is the number of document records to copy. With a watermark, it shrinks to hold
        // back a trailing Resolution and a trailing EMF+ end record.
        int startIdx = metafileRecords.size();
        // Assumes the list holds at least the header record.
        boolean hasEofRecord = ObjectConverter.isInstanceOf(metafileRecords.get(startIdx - 1), Resolution.class);
        // A held-back Resolution is never written; writeFileHeader appends a new one after the
        // watermark instead.
        if (text != null && hasEofRecord) {
            startIdx--;

        }
        DecodeResult eofRecord = null;
        // Checks the record that is last after the possible decrement, so an EMF+ end record just
        // before the Resolution is caught too.
        Object lastRecord = metafileRecords.get(startIdx - 1);
        if (text != null && ObjectConverter.isInstanceOf(lastRecord, DecodeResult.class)) {
            DecodeResult eofr = (DecodeResult) lastRecord;
            EmfPlusRecord[] eofRecords = eofr.getRecords();
            if (eofRecords.length > 0 && eofRecords[eofRecords.length - 1] instanceof ModuleMapper) {
                startIdx--;
                eofRecord = eofr;
            }
        }

        // The header is written here as part of the list; recordCount counts only the records
        // writeRecord accepts.
        for (int i = 0; i < startIdx; i++) {
            EmfRecord record = (EmfRecord) metafileRecords.get(i);
            BaseRecordCodec codec = RecordCodecs.forType(record.getType());
            if (this.writeRecord(codec, record)) {
                recordCount++;
            }
        }

        int extraRecords = 0;
        if (text != null) {
            // Preparing in advance to avoid ID conflicts
            int maxObjectId = -1;
            // Scans every record, held-back ones included, for the highest positive selected
            // index. A highest index of 4 makes the watermark indexes start at 5.
            for (Object record : metafileRecords) {
                if (ObjectConverter.isInstanceOf(record, SelectObjectRecord.class)) {
                    int objectId = ObjectConverter.castTo(record, SelectObjectRecord.class).getObjectIndex();
                    if (objectId > 0) // Stock object indexes are negative
                    {
                        maxObjectId = Math.max(maxObjectId, objectId);
                    }
                }
            }
            int[] newLastObjectIdRef = new int[]{maxObjectId + 1};
            remapObjectIds(text, newLastObjectIdRef);
            int newLastObjectId = newLastObjectIdRef[0];
            // The number of indexes remapObjectIds assigned: an offset that goes from 5 to 8 gives
            // 3.
            extraRecords = newLastObjectId - maxObjectId - 1;

            for (EmfRecord item : text) {
                BaseRecordCodec codec = RecordCodecs.forType(item.getType());
                if (this.writeRecord(codec, item)) {
                    recordCount++;
                }
            }

            // Here startIdx only feeds the footer decision, and adding the watermark length keeps
            // it above 0.
            startIdx += text.length;
            // Cleared so that a fresh end record follows the watermark.
            hasEofRecord = false;
        }
        if (eofRecord != null) {
            BaseRecordCodec codec = RecordCodecs.forType(eofRecord.getType());
            if (this.writeRecord(codec, eofRecord)) {
                recordCount++;
            }
        }
        // The end record is skipped when nothing was copied, when nothing was written, or when the
        // original end record was already written.
        this.writeFileHeader(metafile, startIdx == 0 || recordCount == 0 || hasEofRecord, recordCount, extraRecords);
    }

    private void writeUncached(EmfDocument metafile) {
        // The reader created below shares the document stream, so the whole pass runs under its
        // sync root.
        synchronized (metafile.getStream().getSyncRoot()) {
            this.prepareHeader(metafile.getHeader());

            // Positions the document stream just past its header record, so the reader starts at
            // the first body record. The header itself is written from the in-memory object.
            metafile.getStream().seek(metafile.getHeader().getSize(), 0);
            this.writeRecord(RecordCodecs.forType(metafile.getHeader().getType()), metafile.getHeader());

            EmfRecord[] text = buildTextRecords(metafile);
            boolean hasEofRecord = false;
            int recordCount = 1;          // header already saved
            int maxObjectId = -1;
            DecodeResult eofRecord = null;

            // beginParse makes the reader deliver the header's record count minus one.
            EmfRecordReader processor = new EmfRecordReader(metafile.getStream());
            processor.beginParse(metafile.getHeader());

            while (!processor.isEndOfRecords()) {
                EmfRecord record;
                // Null results, meaning dropped or failed records, still count toward the reader's
                // end.
                if ((record = processor.readNextRecord()) != null) {
                    // With a watermark, reading stops at the first Resolution without writing it,
                    // and any records after it are not copied. Without one, the Resolution is
                    // copied and marks the footer as present.
                    if (record instanceof Resolution) {
                        if (text != null) {
                            break;
                        }
                        hasEofRecord = true;
                    }

                    // The EMF+ end record is held back for after the watermark, and reading stops
                    // there.
                    if (text != null && record instanceof DecodeResult) {
                        DecodeResult decodeResultRecord = (DecodeResult) record;
                        EmfPlusRecord[] decodeResults = decodeResultRecord.getRecords();
                        if (decodeResults.length > 0 && decodeResults[decodeResults.length - 1] instanceof ModuleMapper) {
                            eofRecord = decodeResultRecord;
                            break;
                        }
                    }

                    BaseRecordCodec codec = RecordCodecs.forType(record.getType());
                    if (this.writeRecord(codec, record)) {
                        recordCount++;
                        // Unlike the cached path, only selections that were actually written count
                        // toward the highest index.
                        if (record instanceof SelectObjectRecord) {
                            int objectId = ((SelectObjectRecord) record).getObjectIndex();
                            if (objectId > 0) // Stock object indexes are negative
                            {
                                maxObjectId = Math.max(maxObjectId, objectId);
                            }
                        }
                    }
                }
            }
            processor.reset();
            // Read after reset, which leaves the skipped flag intact.
            metafile.setSkippedRecords(processor.hasSkippedRecords());

            // Plays the role of startIdx in writeCached: the count copied so far, raised by the
            // watermark length.
            int recordCountWatermark = recordCount;
            int extraRecords = 0;
            if (text != null) {
                int[] newLastObjectIdRef = new int[]{maxObjectId + 1};
                remapObjectIds(text, newLastObjectIdRef);
                int newLastObjectId = newLastObjectIdRef[0];
                // Same count as in writeCached: the number of watermark objects given new indexes.
                extraRecords = newLastObjectId - (maxObjectId + 1);

                for (EmfRecord item : text) {
                    BaseRecordCodec codec = RecordCodecs.forType(item.getType());
                    if (this.writeRecord(codec, item)) {
                        recordCount++;
                    }
                }

                recordCountWatermark += text.length;
                hasEofRecord = false;
            }

            if (eofRecord != null) {
                BaseRecordCodec codec = RecordCodecs.forType(eofRecord.getType());
                if (this.writeRecord(codec, eofRecord)) {
                    recordCount++;
                }
            }

            // Same footer decision as in writeCached.
            this.writeFileHeader(metafile, recordCountWatermark == 0 || recordCount == 0 || hasEofRecord, recordCount, extraRecords);
        }
    }
}
