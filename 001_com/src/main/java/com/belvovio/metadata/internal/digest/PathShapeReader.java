/*
 * Reads a binary path record into a shape's geometry. One new geometry section is first created
 * from the whole payload. If a MoveTo opcode sits at offset 8, the 20-byte and 56-byte blocks
 * after it become MoveTo, LineTo and EllipticalArcTo rows of that section. Every row reader is run
 * at once and also stored in the shared reader collection.
 */
package com.belvovio.metadata.internal.digest;

class PathShapeReader extends ShapeRecordReader {
    private Shape shape;
    private BlockData blockData;
    private RecordStream context;
    private ReaderCollection sink;

    public PathShapeReader(RecordStream documentContext, Shape shape, BlockData recordData, ReaderCollection sink) throws Exception {
        super(shape.getDocument());

        this.shape = shape;
        this.blockData = recordData;
        this.context = documentContext;
        this.sink = sink;
    }

    @Override
    protected void readPathData() throws Exception {
        byte[] payload = blockData.getData();

        int Index = 4;
        // The geometry section must be added before any rows, because each add method appends to
        // the last section of the shape.
        readFirstSection(payload, Index);
        Index += 4;

        // A MoveTo opcode (0x40) starts the path, the other sections follow it
        if (payload[Index] == 0x40) {
            byte[] bezierThreePoint = new byte[20];
            System.arraycopy(payload, Index, bezierThreePoint, 0, 20);
            addMoveTo(bezierThreePoint);
            Index += 20;

            // Read all the other sections
            readSections(payload, Index);
            return;
        }
    }

    public void readFirstSection(byte[] data, int Index) throws Exception {
        Geom section = new Geom(this.shape.getDocument());
        // The new section's index equals the number of sections already present, so indices start
        // at 0.
        section.setIndex(shape.getGeoms().getCount());
        GeomSectionReader sectionReader = new GeomSectionReader(context, section, data);
        sectionReader.read(0);
        shape.getGeoms().addGeom(section);
        sink.add(sectionReader);
    }

    public void readSections(byte[] data, int Index) throws Exception {
        // Each pass starts on a 0x40 byte. If the block 20 bytes later also starts with 0x40, the
        // current block is a LineTo. For example, blocks at 28 and 48 make the block at 28 a
        // LineTo, and the loop resumes at 48.
        while (Index < data.length && data[Index] == 0x40) {

            Index += 20; // step over a 20-byte opcode

            if (Index < data.length && data[Index] == 0x40) {
                byte[] lineToPoints = new byte[20];
                System.arraycopy(data, Index - 20, lineToPoints, 0, 20);
                addLineTo(lineToPoints);
            }
            else {
                // Back at the block start, the 0x40 bit in the bytes at +9, +18 and +27 marks a
                // 56-byte arc. Bytes 1 and 0 at +18 and +19 mark a 20-byte line. Anything else, or
                // an arc that would run past the end, ends the scan.
                Index -= 20;
                if ((data[Index + 9] & 0xFF & 0x40) == 0x40 &&
                        (data[Index + 18] & 0xFF & 0x40) == 0x40 &&
                        (data[Index + 27] & 0xFF & 0x40) == 0x40) {

                    // If a whole 56-byte block remains, treat it as an ArcTo
                    if (Index + 56 <= data.length) {
                        byte[] ArcToPoints = new byte[56];
                        System.arraycopy(data, Index, ArcToPoints, 0, 56);
                        addArcTo(ArcToPoints);
                        Index += 56;
                    }
                    else {
                        break;
                    }
                }
                else if (data[Index + 18] == 0x1 &&
                        data[Index + 19] == 0x0) {
                    byte[] LineToPoints = new byte[20];
                    System.arraycopy(data, Index, LineToPoints, 0, 20);
                    addLineTo(LineToPoints);
                    Index += 20;
                }
                else {
                    // No further known sections
                    break;
                }
            }
        }
    }

    // Adds a MoveTo row to the last geometry section
    public void addMoveTo(byte[] data) throws Exception {
        // Rows are read as soon as they are created and are numbered from 1, after the section's
        // existing rows.
        Geom section = shape.getGeoms().getGeom(shape.getGeoms().getCount() - 1);
        MoveTo move = new MoveTo(section.getDocument());
        move.setIndex(section.getRows().getCount() + 1);
        BinaryRecordWriter mover = new MoveToReader(context, section, move, data);
        mover.read(0);
        section.getRows().addMoveTo(move);
        sink.add(mover);
    }

    // Adds a LineTo row to the last geometry section
    public void addLineTo(byte[] data) throws Exception {
        Geom section = shape.getGeoms().getGeom(shape.getGeoms().getCount() - 1);
        LineTo line = new LineTo(section.getDocument());
        line.setIndex(section.getRows().getCount() + 1);
        BinaryRecordWriter liner = new LineToReader(context, section, line, data);
        liner.read(0);
        section.getRows().addLineTo(line);
        sink.add(liner);
    }

    // Adds an EllipticalArcTo row to the last geometry section
    public void addArcTo(byte[] data) throws Exception {
        Geom section = shape.getGeoms().getGeom(shape.getGeoms().getCount() - 1);
        EllipticalArcTo arc = new EllipticalArcTo(section.getDocument());
        arc.setIndex(section.getRows().getCount() + 1);
        BinaryRecordWriter arcWriter = new EllipticalArcToReader(context, section, arc, data);
        arcWriter.read(0);
        section.getRows().addEllipticalArcTo(arc);
        sink.add(arcWriter);
    }
}
