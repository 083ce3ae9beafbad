/*
 * Decodes one mesh record from the parser's byte stream. read consumes one-byte opcodes until a
 * zero byte and hands each one to a private reader, which fills one point, face or vertex array
 * kept in this object's fields. Point arrays are sized by colorCount, face arrays by elementCount
 * and vertex tables by vertexTotal. Each family has a parallel long[] of bit masks recording which
 * entries were supplied. Dense opcodes flag every entry, while sparse ones read an index list that
 * sets mask bits and then read values only for flagged entries. Decoded arrays stay in the fields,
 * where subclasses read them through the protected getters.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.shaded.vendor.cad.internal.arrayconversion.ArrayConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.cad.internal.hoops.FloatArrayDecoder;
import com.belvovio.metadata.internal.shaded.vendor.cad.internal.hoops.HeaderReader;
import com.belvovio.metadata.internal.hoops.reader.HoopsParser;
import com.belvovio.metadata.internal.shaded.vendor.cad.internal.hoops.ReaderFactory;
import com.belvovio.metadata.internal.shaded.vendor.cad.internal.hoopsgeometry.MeshState;
import com.belvovio.metadata.internal.shaded.vendor.cad.internal.hoopsrecords.HoopsRecord2;
import com.belvovio.metadata.internal.shaded.vendor.cad.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.cad.internal.runtime.BitConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.vendor.cad.system.collections.Generic.List;

/**
 * Subclasses supply the sizes before read runs. colorCount comes only from readHeaderCounts,
 * setVertexTable or readVertexTable, and elementCount from setElementCount or buildIndexTable.
 * vertexTotal and indexArray must come from an override of loadVertexTotal. Before its loop, read
 * resets only indexArray, vertexTotal, edgeCount, the palette and the record's item list. Point
 * and face masks and decoded arrays from an earlier call therefore stay in place and keep their
 * bits. Most readers catch RuntimeException from the stream and return false. The opcode byte read
 * in read sits outside any try, so a stream exception there reaches the caller.
 */
abstract class HoopsMeshReader extends HoopsRecordReaderBase {
    /**
     * Number of points flagged with bit 1 by the last point table that set it. readFaceTable reads
     * it from the stream and readVertexPositions counts the non-zero points. readNormalTable and
     * readPolygonColors set it to colorCount, readPolygonColors sets it to 0 for unsupported
     * formats, and readHeaderCounts takes it from the header.
     */
    private int selectedCount;
    private int edgeCount;
    /**
     * One byte per point from opcodes 0x17 and 0x18, sized by colorCount. Entries written here
     * carry bit 0x400 in vertexFlagMasks.
     */
    private byte[] vertexFlags;
    /**
     * Per-point byte rows, read when a vertexFlags entry equals 255 in the sparse 0x18 form.
     * initVertexTags creates the outer array lazily, and the rows for all other points stay null.
     */
    private byte[][] vertexTags;
    /**
     * The counters from here on record how many entries a matching opcode supplied. Dense opcodes
     * set them to the full colorCount or elementCount, and sparse opcodes set them to the count
     * read from the stream.
     */
    private int normalCount;
    private int colorCount;
    private int uvCount;
    private int lineCount;
    private int polygonCount;
    private int triangleCount;
    private int stripCount;
    private int fanCount;
    private int vertexCount;
    private int indexCount;
    private int materialCount;
    private int textureCount;
    private int markerCount;
    private int attributeCount;
    private int groupCount;
    /**
     * The vertex-table arrays from here on are sized by vertexTotal and filled by opcodes 0x47 to
     * 0x52. vertexPositions holds three floats per vertex, and its entries are marked with bit 1
     * in vertexMasks.
     */
    private float[] vertexPositions;
    /**
     * One float per vertex from opcodes 0x49 and 0x4a, marked with bit 2 in vertexMasks.
     */
    private float[] vertexNormals;
    /**
     * One float per vertex from opcodes 0x51 and 0x52, marked with bit 0x20 in vertexMasks.
     */
    private float[] vertexColors;
    /**
     * Three floats per vertex from opcodes 0x4b and 0x4c, marked with bit 4. computeNormals builds
     * each vector from a pair of angles.
     */
    private float[] vertexUvs;
    /**
     * One byte per vertex from opcodes 0x4d and 0x4e, marked with bit 8 in vertexMasks.
     */
    private byte[] indexBytes;
    /**
     * One byte per vertex from opcodes 0x4f and 0x50, marked with bit 0x10. In the sparse form, a
     * value of 255 is followed by a length-prefixed entry that goes into tagBytes.
     */
    private byte[] flagBytes;
    private byte[][] tagBytes;
    /**
     * One bit mask per vertex-table entry. readVertexMaskTable rebuilds it empty, and every vertex
     * opcode calls that method while this field is null.
     */
    private long[] vertexMasks;
    /**
     * Set to -1 at the start of read, so the first vertex opcode asks loadVertexTotal for the real
     * count before any table is allocated.
     */
    private int vertexTotal;
    /**
     * Entry counts from the vertex opcodes. normalTotal is set by the position opcodes 0x47 and
     * 0x48, colorTotal by 0x49 and 0x4a, and uvTotal by 0x4b and 0x4c. lineTotal is set by 0x4d
     * and 0x4e, faceTotal by 0x4f and 0x50, and edgeTotal by 0x51 and 0x52.
     */
    private int normalTotal;
    private int colorTotal;
    private int uvTotal;
    private int faceTotal;
    private int edgeTotal;
    private int lineTotal;
    /**
     * Must be non-null before any vertex table can be allocated. read clears it, so it has to be
     * set again through setIndexArray before the first vertex opcode arrives.
     */
    private int[] indexArray;
    /**
     * Three floats per face from opcodes 0x21 and 0x22, marked with face bit 1. After a successful
     * 0x21, readEdgeNormals also hands this array to the record as its normals.
     */
    private float[] faceNormals;
    /**
     * One float per face from opcodes 0x23 and 0x24, marked with face bit 2. On newer streams the
     * decoded values pass through snapToIntegers first.
     */
    private float[] faceColors;
    /**
     * Three floats per point, written by opcodes 0x01, 0x02 and 0x11 to 0x14 and by
     * readVertexPositions. The points that carry values have bit 1 in vertexFlagMasks.
     */
    private float[] faceUvs;
    /**
     * indexFormat floats per point from opcodes 0x03, 0x04, 0x1b and 0x1c. Sparse entries are
     * marked with bit 2.
     */
    private float[] edgeNormals;
    /**
     * edgeColors, edgeUvs and lineNormals each take three floats per point. They come from opcodes
     * 0x05 and 0x06, 0x07 and 0x08, and 0x09 and 0x0a, with mask bits 4, 8 and 16 respectively.
     */
    private float[] edgeColors;
    private float[] edgeUvs;
    private float[] lineNormals;
    /**
     * One float per point from opcodes 0x19 and 0x1a, marked with bit 0x200.
     */
    private float[] lineColors;
    private float[] lineUvs;
    /**
     * polygonNormals, polygonUvs and lineUvs hold one float per point. They come from opcodes 0x0b
     * and 0x0c, 0x0d and 0x0e, and 0x0f and 0x10, with mask bits 32, 64 and 128.
     */
    private float[] polygonNormals;
    /**
     * One byte per point from opcodes 0x15 and 0x16, marked with bit 0x100.
     */
    private byte[] colorIndices;
    /**
     * normalIndices and uvIndices hold one byte per face. They come from opcodes 0x27 and 0x28 and
     * from 0x29 and 0x2a, with face bits 8 and 0x10.
     */
    private byte[] normalIndices;
    private byte[] uvIndices;
    /**
     * Three floats per face from opcodes 0x25 and 0x26, marked with face bit 4. computeNormals
     * builds each vector from two angles.
     */
    private float[] polygonColors;
    private float[] polygonUvs;
    /**
     * Per-point bit masks, colorCount entries long. read creates them when the field is null and
     * does not clear them. Bits 1 through 128 and 0x100 through 0x400 each mark the entries
     * supplied for one point array.
     */
    private long[] vertexFlagMasks;
    /**
     * Per-face bit masks, elementCount entries long, created by read on the first face opcode when
     * the field is missing.
     */
    private long[] faceFlagMasks;
    /**
     * One int per face, decoded by opcode 0x33 from a plain list or from one of its run-length
     * layouts.
     */
    private int[] faceIndices;
    /**
     * Last format byte read by any opcode. On version 650 or later, the 0x05 to 0x10 readers
     * require the value left by the previous opcode to be 1 before they read their own format
     * byte.
     */
    private byte vertexFormat;
    private byte normalFormat;
    /**
     * Current opcode. The paired readers check it to choose between their dense and sparse forms.
     */
    private byte opcode;
    /**
     * Number of components per point in edgeNormals. initEdgeNormals discards the array when a new
     * positive width differs from this value.
     */
    private byte indexFormat;
    private int selectedVertexCount;
    private int selectedFaceCount;
    /**
     * dataLength and dataBuffer are scratch shared by all readers for the encoded payload passed
     * to FloatArrayDecoder. Each reader overwrites them, so no value survives from one opcode to
     * the next.
     */
    private int dataLength;
    private byte[] dataBuffer;
    /**
     * Float table passed to FloatArrayDecoder, getPaletteCapacity() entries long and allocated
     * fresh by read. Several readers overwrite only its first six or 2*indexFormat entries and
     * leave the rest as they were.
     */
    private float[] paletteValues;
    /**
     * Number of faces. Every face array and faceFlagMasks take their length from it when they are
     * allocated.
     */
    private int elementCount;

    protected final int getSelectedCount() {
        return selectedCount;
    }

    private void setSelectedCount(int value) {
        selectedCount = value;
    }

    protected final int getEdgeCount() {
        return edgeCount;
    }

    private void setEdgeCount(int value) {
        edgeCount = value;
    }

    protected final byte[] getVertexFlags() {
        return vertexFlags;
    }

    private void setVertexFlags(byte[] value) {
        vertexFlags = value;
    }

    protected final byte[][] getVertexTags() {
        return vertexTags;
    }

    private void setVertexTags(byte[][] value) {
        vertexTags = value;
    }

    protected final int getNormalCount() {
        return normalCount;
    }

    private void setNormalCount(int value) {
        normalCount = value;
    }

    protected final int getColorCount() {
        return colorCount;
    }

    private void setColorCount(int value) {
        colorCount = value;
    }

    protected final int getUvCount() {
        return uvCount;
    }

    private void setUvCount(int value) {
        uvCount = value;
    }

    protected final int getLineCount() {
        return lineCount;
    }

    private void setLineCount(int value) {
        lineCount = value;
    }

    protected final int getPolygonCount() {
        return polygonCount;
    }

    private void setPolygonCount(int value) {
        polygonCount = value;
    }

    protected final int getTriangleCount() {
        return triangleCount;
    }

    private void setTriangleCount(int value) {
        triangleCount = value;
    }

    protected final int getStripCount() {
        return stripCount;
    }

    private void setStripCount(int value) {
        stripCount = value;
    }

    protected final int getFanCount() {
        return fanCount;
    }

    private void setFanCount(int value) {
        fanCount = value;
    }

    protected final int getVertexCount() {
        return vertexCount;
    }

    private void setVertexCount(int value) {
        vertexCount = value;
    }

    protected final int getIndexCount() {
        return indexCount;
    }

    private void setIndexCount(int value) {
        indexCount = value;
    }

    protected final int getMaterialCount() {
        return materialCount;
    }

    private void setMaterialCount(int value) {
        materialCount = value;
    }

    protected final int getTextureCount() {
        return textureCount;
    }

    private void setTextureCount(int value) {
        textureCount = value;
    }

    protected final int getMarkerCount() {
        return markerCount;
    }

    private void setMarkerCount(int value) {
        markerCount = value;
    }

    protected final int getAttributeCount() {
        return attributeCount;
    }

    private void setAttributeCount(int value) {
        attributeCount = value;
    }

    protected final int getGroupCount() {
        return groupCount;
    }

    private void setGroupCount(int value) {
        groupCount = value;
    }

    protected final float[] getVertexPositions() {
        return vertexPositions;
    }

    private void setVertexPositions(float[] value) {
        vertexPositions = value;
    }

    protected final float[] getVertexNormals() {
        return vertexNormals;
    }

    private void setVertexNormals(float[] value) {
        vertexNormals = value;
    }

    protected final float[] getVertexColors() {
        return vertexColors;
    }

    private void setVertexColors(float[] value) {
        vertexColors = value;
    }

    protected final float[] getVertexUvs() {
        return vertexUvs;
    }

    private void setVertexUvs(float[] value) {
        vertexUvs = value;
    }

    protected final byte[] getIndexBytes() {
        return indexBytes;
    }

    private void setIndexBytes(byte[] value) {
        indexBytes = value;
    }

    protected final byte[] getFlagBytes() {
        return flagBytes;
    }

    private void setFlagBytes(byte[] value) {
        flagBytes = value;
    }

    protected final byte[][] getTagBytes() {
        return tagBytes;
    }

    private void setTagBytes(byte[][] value) {
        tagBytes = value;
    }

    protected final long[] getVertexMasks() {
        return vertexMasks;
    }

    private void setVertexMasks(long[] value) {
        vertexMasks = value;
    }

    protected final int getVertexTotal() {
        return vertexTotal;
    }

    /**
     * Also reachable from subclasses. readVertexMaskTable uses this value to size vertexMasks, and
     * every vertex-table array and vertex index check depends on it.
     */
    protected final void setVertexTotal(int value) {
        vertexTotal = value;
    }

    protected final int getNormalTotal() {
        return normalTotal;
    }

    private void setNormalTotal(int value) {
        normalTotal = value;
    }

    protected final int getColorTotal() {
        return colorTotal;
    }

    private void setColorTotal(int value) {
        colorTotal = value;
    }

    protected final int getUvTotal() {
        return uvTotal;
    }

    private void setUvTotal(int value) {
        uvTotal = value;
    }

    protected final int getFaceTotal() {
        return faceTotal;
    }

    private void setFaceTotal(int value) {
        faceTotal = value;
    }

    protected final int getEdgeTotal() {
        return edgeTotal;
    }

    private void setEdgeTotal(int value) {
        edgeTotal = value;
    }

    protected final int getLineTotal() {
        return lineTotal;
    }

    private void setLineTotal(int value) {
        lineTotal = value;
    }

    protected final int[] getIndexArray() {
        return indexArray;
    }

    /**
     * readVertexMaskTable fails while this field is null, so it must be set before the first
     * vertex opcode of a read.
     */
    protected final void setIndexArray(int[] value) {
        indexArray = value;
    }

    protected final float[] getFaceNormals() {
        return faceNormals;
    }

    private void setFaceNormals(float[] value) {
        faceNormals = value;
    }

    protected final float[] getFaceColors() {
        return faceColors;
    }

    private void setFaceColors(float[] value) {
        faceColors = value;
    }

    protected final float[] getFaceUvs() {
        return faceUvs;
    }

    private void setFaceUvs(float[] value) {
        faceUvs = value;
    }

    protected final float[] getEdgeNormals() {
        return edgeNormals;
    }

    private void setEdgeNormals(float[] value) {
        edgeNormals = value;
    }

    protected final float[] getEdgeColors() {
        return edgeColors;
    }

    private void setEdgeColors(float[] value) {
        edgeColors = value;
    }

    protected final float[] getEdgeUvs() {
        return edgeUvs;
    }

    private void setEdgeUvs(float[] value) {
        edgeUvs = value;
    }

    protected final float[] getLineNormals() {
        return lineNormals;
    }

    private void setLineNormals(float[] value) {
        lineNormals = value;
    }

    protected final float[] getLineColors() {
        return lineColors;
    }

    private void setLineColors(float[] value) {
        lineColors = value;
    }

    protected final float[] getLineUvs() {
        return lineUvs;
    }

    private void setLineUvs(float[] value) {
        lineUvs = value;
    }

    protected final float[] getPolygonNormals() {
        return polygonNormals;
    }

    private void setPolygonNormals(float[] value) {
        polygonNormals = value;
    }

    protected final byte[] getColorIndices() {
        return colorIndices;
    }

    private void setColorIndices(byte[] value) {
        colorIndices = value;
    }

    protected final byte[] getNormalIndices() {
        return normalIndices;
    }

    private void setNormalIndices(byte[] value) {
        normalIndices = value;
    }

    protected final byte[] getUvIndices() {
        return uvIndices;
    }

    private void setUvIndices(byte[] value) {
        uvIndices = value;
    }

    protected final float[] getPolygonColors() {
        return polygonColors;
    }

    private void setPolygonColors(float[] value) {
        polygonColors = value;
    }

    protected final float[] getPolygonUvs() {
        return polygonUvs;
    }

    private void setPolygonUvs(float[] value) {
        polygonUvs = value;
    }

    protected final long[] getVertexFlagMasks() {
        return vertexFlagMasks;
    }

    private void setVertexFlagMasks(long[] value) {
        vertexFlagMasks = value;
    }

    protected final long[] getFaceFlagMasks() {
        return faceFlagMasks;
    }

    private void setFaceFlagMasks(long[] value) {
        faceFlagMasks = value;
    }

    protected final int[] getFaceIndices() {
        return faceIndices;
    }

    private void setFaceIndices(int[] value) {
        faceIndices = value;
    }

    protected final byte getVertexFormat() {
        return vertexFormat;
    }

    private void setVertexFormat(byte value) {
        vertexFormat = value;
    }

    protected final byte getNormalFormat() {
        return normalFormat;
    }

    private void setNormalFormat(byte value) {
        normalFormat = value;
    }

    protected final byte getOpcode() {
        return opcode;
    }

    private void setOpcode(byte value) {
        opcode = value;
    }

    protected final byte getIndexFormat() {
        return indexFormat;
    }

    private void setIndexFormat(byte value) {
        indexFormat = value;
    }

    protected final int getSelectedVertexCount() {
        return selectedVertexCount;
    }

    private void setSelectedVertexCount(int value) {
        selectedVertexCount = value;
    }

    protected final int getSelectedFaceCount() {
        return selectedFaceCount;
    }

    private void setSelectedFaceCount(int value) {
        selectedFaceCount = value;
    }

    protected final int getDataLength() {
        return dataLength;
    }

    private void setDataLength(int value) {
        dataLength = value;
    }

    protected final byte[] getDataBuffer() {
        return dataBuffer;
    }

    private void setDataBuffer(byte[] value) {
        dataBuffer = value;
    }

    protected final float[] getPaletteValues() {
        return paletteValues;
    }

    private void setPaletteValues(float[] value) {
        paletteValues = value;
    }

    /**
     * Fixed palette size. readPaletteColors rejects larger counts, and readVertexTable copies or
     * reads exactly this many values.
     */
    protected final int getPaletteCapacity() {
        return 256;
    }

    protected final int getElementCount() {
        return elementCount;
    }

    /**
     * Face arrays and faceFlagMasks take their length from this value at the moment they are
     * allocated.
     */
    protected final void setElementCount(int value) {
        elementCount = value;
    }

    /**
     * Walks the opcode stream of one mesh and returns true once the zero opcode arrives. It
     * returns false for a null parser, a null cast result, a missing stream, an unknown opcode or
     * any reader that fails. Example: the bytes 0x11, then 3*colorCount floats, then 0x00 fill
     * faceUvs through readNormalTable and return true.
     */
    @Override
    public boolean read(HoopsParser parser, HoopsRecord2 record) {
        if (parser == null) {
            return false;
        }

        MeshState state = TypeConverter.cast(record, MeshState.class);
        if (state == null) {
            return false;
        }

        if (parser.getStream() == null) {
            return false;
        }

        // Per-call reset. The palette becomes a fresh 256-float table, and the record gets an
        // empty item list to which opcode 0x63 appends nested records.
        setIndexArray(null);
        setVertexTotal(0);
        setEdgeCount(0);
        setPaletteValues(new float[getPaletteCapacity()]);
        state.setItems(new List<HoopsRecord2>());

        // The -1 replaces the zero set just above and makes readVertexMaskTable ask
        // loadVertexTotal for the vertex count.
        setVertexTotal(-1);
        // Point masks are created only when missing and are sized by the current colorCount, so
        // colorCount must already be set when read starts.
        if (getVertexFlagMasks() == null && !initVertexMasks(null, state)) {
            return false;
        }

        while (true) {
            // Next primitive opcode; zero ends the mesh
            setOpcode(parser.getStream().readBytes(1)[0]);
            if (getOpcode() == 0) {
                break;
            }

            // The opcode is a signed byte, so a stored value above 0x7F is negative and falls
            // through to default. Paired cases share one reader, which checks the opcode again to
            // choose its dense or sparse form.
            switch (getOpcode()) {
                case 0x01:
                    if (!readPolygonColors(parser)) {
                        return false;
                    }
                    break;
                case 0x02:
                    if (!readColorTable(parser)) {
                        return false;
                    }
                    break;
                case 0x03:
                case 0x1c:
                    if (!readFloatTable(parser, state)) {
                        return false;
                    }
                    break;
                case 0x04:
                case 0x1b:
                    if (!readSparseFloatTable(parser, state)) {
                        return false;
                    }
                    break;
                case 0x05:
                case 0x07:
                case 0x09:
                    if (!readPolygonVerticesBlock(parser, getOpcode())) {
                        return false;
                    }
                    break;
                case 0x06:
                case 0x08:
                case 0x0a:
                    if (!readLineVertices(parser, getOpcode())) {
                        return false;
                    }
                    break;
                case 0x0b:
                case 0x0d:
                case 0x0f:
                    if (!readLineNormals(parser, getOpcode())) {
                        return false;
                    }
                    break;
                case 0x0c:
                case 0x0e:
                case 0x10:
                    if (!readLineColors(parser, getOpcode())) {
                        return false;
                    }
                    break;
                case 0x11:
                case 0x13:
                    if (!readNormalTable(parser, state)) {
                        return false;
                    }
                    break;
                case 0x12:
                case 0x14:
                    if (!readFaceTable(parser, state)) {
                        return false;
                    }
                    break;
                case 0x15:
                case 0x16:
                    if (!readVertexMaskBytes(parser, state)) {
                        return false;
                    }
                    break;
                case 0x17:
                case 0x18:
                    if (!readTagBytes(parser, state)) {
                        return false;
                    }
                    break;
                case 0x19:
                case 0x1a:
                    if (!readTexcoordFloats(parser, state)) {
                        return false;
                    }
                    break;
                // Every face opcode first makes sure faceFlagMasks exists, sized by elementCount,
                // because the face readers index it directly.
                case 0x21:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readEdgeNormals(parser, state)) {
                        return false;
                    }
                    break;
                case 0x22:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readVertexNormalSet(parser)) {
                        return false;
                    }
                    break;
                case 0x23:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readTriangleStrip(parser)) {
                        return false;
                    }
                    break;
                case 0x24:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readFaceFans(parser)) {
                        return false;
                    }
                    break;
                case 0x25:
                case 0x26:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readEdgeFloats(parser)) {
                        return false;
                    }
                    break;
                case 0x27:
                case 0x28:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readEdgeColorIndices(parser, state)) {
                        return false;
                    }
                    break;
                case 0x29:
                case 0x2a:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readIndexedPolygonBytes(parser, state)) {
                        return false;
                    }
                    break;
                case 0x33:
                    if (getFaceFlagMasks() == null) {
                        if (!initFaceMasks(null)) {
                            return false;
                        }
                    }

                    if (!readIndexStrip(parser)) {
                        return false;
                    }
                    break;
                // Vertex-table opcodes need vertexMasks. readVertexMaskTable creates it and fails
                // unless loadVertexTotal succeeds and indexArray is set.
                case 0x47:
                case 0x48:
                    if (getVertexMasks() == null) {
                        if (!readVertexMaskTable(null, state)) {
                            return false;
                        }
                    }

                    if (!readVertexPositionSet(parser, state)) {
                        return false;
                    }
                    break;
                case 0x49:
                case 0x4a:
                    if (getVertexMasks() == null) {
                        if (!readVertexMaskTable(null, state)) {
                            return false;
                        }
                    }

                    if (!readVertexNormalSetBlock(parser, state)) {
                        return false;
                    }
                    break;
                case 0x4b:
                case 0x4c:
                    if (getVertexMasks() == null) {
                        if (!readVertexMaskTable(null, state)) {
                            return false;
                        }
                    }

                    if (!readVertexColorSetBlock(parser, state)) {
                        return false;
                    }
                    break;
                case 0x4d:
                case 0x4e:
                    if (getVertexMasks() == null) {
                        if (!readVertexMaskTable(null, state)) {
                            return false;
                        }
                    }

                    if (!readVertexFormatBlock(parser, state)) {
                        return false;
                    }
                    break;
                case 0x4f:
                case 0x50:
                    if (getVertexMasks() == null) {
                        if (!readVertexMaskTable(null, state)) {
                            return false;
                        }
                    }

                    if (!readFaceFlagBlock(parser, state)) {
                        return false;
                    }
                    break;
                case 0x51:
                case 0x52:
                    if (getVertexMasks() == null) {
                        if (!readVertexMaskTable(null, state)) {
                            return false;
                        }
                    }

                    if (!readTextureBlock(parser, state)) {
                        return false;
                    }
                    break;
                // Opcode 0x63 embeds a complete nested record, read by another reader from the
                // same stream.
                case 0x63:
                    if (!readIndexedValue(parser, state)) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * Called while vertexTotal is -1. This default returns false, which makes every vertex-table
     * opcode fail. For those opcodes to succeed, an override must set vertexTotal through
     * setVertexTotal, set indexArray and return true.
     */
    protected boolean loadVertexTotal(MeshState contents) {
        return false;
    }

    /**
     * readVertexMaskTable returns this value after it allocates vertexMasks. Overriding it to
     * return false makes every vertex opcode fail, even though the table was built.
     */
    protected boolean allowsMissingMasks() {
        return true;
    }

    /**
     * Passes false for half, so a format byte is read whatever the record's flags are.
     */
    protected final boolean readFormatByte(HoopsParser parser, MeshState contents) {
        return readBlock(parser, false, contents);
    }

    /**
     * When half is set and the record's flags have neither bit 0x01 nor bit 0x40, no byte is
     * consumed and vertexFormat becomes 4. Otherwise one byte is read into vertexFormat. A null
     * record is rejected before the parser is checked.
     */
    protected final boolean readBlock(HoopsParser parser, boolean half, MeshState contents) {
        if (contents == null) return false;

        if (half) {
            if ((contents.getFlags() & 0xFF & 0x41) == 0) {
                setVertexFormat((byte) 4);
                return true;
            }
        }

        if (parser == null) return false;
        if (parser.getStream() == null) return false;

        try {
            setVertexFormat(parser.getStream().readBytes(1)[0]);
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    /**
     * Copies one stream byte into the record's mode. writeByte, which follows, sets the same field
     * without reading anything.
     */
    protected final boolean readSingleByte(HoopsParser parser, MeshState contents) {
        if (parser == null) return false;
        if (contents == null) return false;
        if (parser.getStream() == null) return false;

        try {
            contents.setMode(parser.getStream().readBytes(1)[0]);
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    protected final void writeByte(byte val, MeshState contents) {
        if (contents == null) return;
        contents.setMode(val);
    }

    /**
     * Counts elements in a list of runs, where each entry is a count n followed by n values. With
     * record flag bit 4 set, each run adds n-2, so {3,a,b,c,4,a,b,c,d} gives 1+2 = 3. Without it,
     * each run with positive n adds one and a negative n only skips its values, so
     * {3,a,b,c,-2,d,e} gives 1. The total replaces elementCount.
     */
    protected final boolean buildIndexTable(int[] indices, MeshState contents) {
        if (contents == null) return false;

        if ((contents.getFlags() & 0xFF & 4) != 0) {
            setElementCount(0);
            for (int entryIndex = 0; entryIndex < indices.length; ) {
                setElementCount(getElementCount() + (indices[entryIndex] - 2));

                // Step past the count and its values. A negative count is stepped over by its
                // magnitude, and a zero count advances by one.
                if (indices[entryIndex] > 0) {
                    entryIndex += (indices[entryIndex] + 1);
                } else {
                    entryIndex += (-indices[entryIndex] + 1);
                }
            }
        } else {
            setElementCount(0);
            for (int lineIndex = 0; lineIndex < indices.length; ) {
                if (indices[lineIndex] > 0) {
                    setElementCount(getElementCount() + 1);
                    lineIndex += (indices[lineIndex] + 1);
                } else {
                    lineIndex += (-indices[lineIndex] + 1);
                }
            }
        }
        return true;
    }

    /**
     * Stores one stream byte as the record's format.
     */
    protected final boolean writeIndexByte(HoopsParser parser, MeshState contents) {
        if (parser == null) return false;
        if (contents == null) return false;
        if (parser.getStream() == null) return false;

        try {
            contents.setFormat(parser.getStream().readBytes(1)[0]);
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    /**
     * Reads a 32-bit length followed by that many bytes. dataLength becomes the length, and
     * dataBuffer becomes the array the stream returns. Example: a prefix of 12 followed by 12
     * bytes leaves a 12-byte buffer.
     */
    protected final boolean readDataBlock(HoopsParser parser) {
        if (parser == null) return false;
        if (parser.getStream() == null) return false;

        try {
            setDataLength(parser.getStream().readInt32());
            if (getDataBuffer() == null || getDataBuffer().length < getDataLength()) {
                setDataBuffer(new byte[MathUtils.max(getDataLength(), 3 * getColorCount())]);
            }

            setDataBuffer(parser.getStream().readBytes(getDataLength()));
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    /**
     * Asks the parser for the count belonging to the given opcode through a one-element out array.
     * selectedFaceCount is stored only when the parser reports success.
     */
    protected final boolean readCountValue(HoopsParser parser, int opcode) {
        if (parser == null) return false;

        try {
            int[] selectedFaceCount = new int[]{0};
            boolean result = parser.readCount(opcode, selectedFaceCount);
            if (!result) return false;
            setSelectedFaceCount(selectedFaceCount[0]);
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    /**
     * Fills the first entries of the palette with stream floats, one per requested value. A
     * request above the 256-entry capacity is rejected before anything is read, and a request of
     * zero reads nothing.
     */
    protected final boolean readPaletteColors(HoopsParser parser, int colorCount) {
        if (parser == null) return false;
        if (parser.getStream() == null) return false;

        if (colorCount > getPaletteCapacity()) {
            return false;
        }

        try {
            for (int x = 0; x < colorCount; ++x) {
                getPaletteValues()[x] = parser.getStream().readSingle();
            }
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    /**
     * Reads a one-byte key and looks up a reader factory for it in the parser. The created reader
     * consumes its own record from the same stream, and the record is then appended to the mesh's
     * item list. A zero key means no nested record: it returns true and adds nothing. An unknown
     * key, a null reader or a failing nested read returns false.
     */
    protected final boolean readIndexedValue(HoopsParser parser, MeshState contents) {
        if (parser == null) return false;
        if (contents == null) return false;
        if (parser.getStream() == null) return false;

        try {
            byte index = parser.getStream().readBytes(1)[0];
            if ((index & 0xFF) == 0) return true;

            if (!parser.getReaderFactories().containsKey(index)) {
                return false;
            }

            // The key is boxed as a signed Byte, so the factory map is searched by that value.
            HoopsRecordReaderBase reader = ((ReaderFactory) parser.getReaderFactories().get_Item(index)).create();
            if (reader == null) return false;

            HoopsRecord2 record = reader.createRecord();
            if (!reader.read(parser, record)) {
                return false;
            }

            contents.getItems().addItem(record);
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    /**
     * HeaderReader fills the two counts through one-element out arrays, and the index array is
     * passed to it as given. colorCount and selectedCount change only when the header read
     * succeeds.
     */
    protected final boolean readHeaderCounts(byte[] data, int[] index) {
        int[] colors = new int[]{0};
        int[] selected = new int[]{0};

        boolean result = HeaderReader.read(data, colors, selected, index);

        int colorTotalValue = colors[0];
        int selectedValue = selected[0];
        if (!result) return false;

        setColorCount(colorTotalValue);
        setSelectedCount(selectedValue);
        return true;
    }

    /**
     * Sets colorCount to the given count and gives the record a zeroed positions array of three
     * floats per point. The supplied floats are copied only when they cover the whole array. A
     * null or shorter array leaves the zeros but still returns true. Example: a count of 4 needs
     * at least 12 floats to be copied.
     */
    protected final boolean setVertexTable(int denominator, float[] faceVertexIndices, MeshState contents) {
        if (contents == null) return false;
        setColorCount(denominator);

        contents.setPositions(new float[getColorCount() * 3]);
        if (faceVertexIndices == null)
            return true;

        if (faceVertexIndices.length < contents.getPositions().length)
            return true;

        for (int x = 0; x < contents.getPositions().length; ++x)
            contents.getPositions()[x] = faceVertexIndices[x];

        return true;
    }

    /**
     * Reads the point count and the encoded positions of every point. A null parser throws instead
     * of returning false. A count of zero returns true without touching the palette or the
     * positions. On version 650 or later the payload length comes from the stream; before that it
     * is 3*count bytes, so 10 points on an older stream read 30 bytes.
     */
    protected final boolean readVertexTable(HoopsParser parser, MeshState contents) {
        if (parser == null) {
            throw new com.belvovio.metadata.internal.shaded.vendor.cad.internal.Exceptions.Exception("Null hoops parser.");
        }

        if (contents == null) return false;
        if (parser.getStream() == null) return false;

        try {
            setColorCount(parser.getStream().readInt32());
            if (getColorCount() == 0) return true;

            // With record option bit 8, the palette is copied from the parser's shared table,
            // which must exist. Otherwise 256 palette floats are read from the stream.
            if ((contents.getOptions() & 0xFF & (8)) != 0) {
                if (parser.getSharedPalette() == null) return false;
                for (int x = 0; x < getPaletteCapacity(); ++x) {
                    getPaletteValues()[x] = parser.getSharedPalette()[x];
                }
            } else {
                readPaletteColors(parser, getPaletteCapacity());
            }

            setNormalFormat(parser.getStream().readBytes(1)[0]);

            if (parser.getVersion() >= 650) {
                setDataLength(parser.getStream().readInt32());
            } else {
                setDataLength(3 * getColorCount());
            }
            setDataBuffer(parser.getStream().readBytes(getDataLength()));

            float[] nodes = contents.getPositions();
            float[] decoded;
            // Newer streams use the general decoder unless the format is 8; format 8 and all older
            // streams use the legacy decoder. In both cases the decoded array is read back from
            // the one-element holder.
            if (parser.getVersion() >= 650 && (getNormalFormat() & 0xFF) != 8) {
                float[][] tempRef_nodes = new float[][]{nodes};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), 3, getNormalFormat() & 0xFF, getPaletteValues(), getDataBuffer(), tempRef_nodes);
                decoded = tempRef_nodes[0];
                if (result) {
                    return false;
                }
                contents.setPositions(decoded);
            } else {
                float[][] tempRef_nodes2 = new float[][]{nodes};
                boolean result = !FloatArrayDecoder.decodeLegacy(getColorCount(), getDataBuffer(), tempRef_nodes2, getPaletteValues());
                decoded = tempRef_nodes2[0];
                if (result) return false;
            }

            contents.setPositions(decoded);
        } catch (RuntimeException ex) {
            return false;
        }
        return true;
    }

    /**
     * Replaces vertexFlagMasks with colorCount zeroed longs, dropping any bits already set.
     * Supplied values are copied only when their length equals the record's positions array
     * length; otherwise the masks stay zero.
     */
    protected final boolean initVertexMasks(long[] values, MeshState contents) {
        if (contents == null) return false;

        setVertexFlagMasks(new long[getColorCount()]);

        if (values == null)
            return true;

        if (values.length != contents.getPositions().length)
            return true;

        for (int x = 0; x < values.length; ++x) {
            getVertexFlagMasks()[x] = values[x];
        }

        return true;
    }

    /**
     * Gives faceUvs a fresh zeroed array of three floats per point. readFaceTable and
     * readNormalTable call it with null, which only clears faceUvs. With positions, it copies them
     * and sets bit 1 on each point that has a non-zero coordinate, counting those points into
     * selectedCount.
     */
    protected final boolean readVertexPositions(float[] positions, MeshState contents) {
        try {
            setFaceUvs(new float[3 * getColorCount()]);
            if (positions != null) {
                if (getVertexFlagMasks() == null) {
                    initVertexMasks(null, contents);
                }

                for (int x = 0; x < 3 * getColorCount(); ++x) {
                    getFaceUvs()[x] = positions[x];
                }

                // Update point mask for each point
                setSelectedCount(0);
                for (int x = 0; x < getColorCount(); ++x) {
                    // Float.MIN_VALUE is the smallest positive float, so any coordinate larger in
                    // magnitude counts. A point at (0,0,0) stays unflagged, while (0,2,0) gets bit
                    // 1.
                    if (MathUtils.abs(positions[3 * x]) > Float.MIN_VALUE || MathUtils.abs(positions[3 * x + 1]) > Float.MIN_VALUE || MathUtils.abs(positions[3 * x + 2]) > Float.MIN_VALUE) {
                        setSelectedCount(getSelectedCount() + 1);
                        getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 1L) & 0xFFFFFFFFL;
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    // Converts pairs of angles into unit vectors, walking backwards so input and output may share an array
    private boolean computeNormals(long[] mask, int maskFlags, int len, float[] input, float[][] output) {
        try {
            // Both cursors start at the last point and move backwards, input at stride 2 and
            // output at stride 3. Each write therefore lands at or beyond every input slot still
            // to be read, so one array can serve as both input and output if it holds 3*len
            // floats.
            int maskIndex = 0;
            int x0 = 0;
            // len must be at least 1. With zero the starting index is negative, and the call ends
            // in the caught exception and returns false.
            int x1 = 2 * (len - 1);
            int y1 = 3 * (len - 1);

            if (mask != null) {
                maskIndex += len - 1;
            }

            while (true) {
                // When a mask is given, a point lacking all of maskFlags gets a zero vector and
                // its input pair is ignored.
                if (mask != null && (mask[maskIndex] & 0xFFFFFFFFL & maskFlags & 0xFFFFFFFFL) == 0L) {
                    output[0][y1 + 2] = 0.0F;
                    output[0][y1 + 1] = 0.0F;
                    output[0][y1] = 0.0F;
                } else {
                    // With a = input[2i] and b = input[2i+1], the vector is (sin b cos a, cos b,
                    // sin b sin a). For example, a = 0 and b = pi/2 give (1, 0, 0).
                    float cx = input[x1];
                    float cy = input[x1 + 1];
                    float sx = (float) MathUtils.sin(cy);
                    output[0][y1] = sx * (float) MathUtils.cos(cx);
                    output[0][y1 + 1] = (float) MathUtils.cos(cy);
                    output[0][y1 + 2] = sx * (float) MathUtils.sin(cx);
                }
                if (x1 == x0) {
                    return true;
                }

                if (maskIndex != 0) {
                    maskIndex--;
                }
                x1 -= 2;
                y1 -= 3;
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Sparse point table into faceUvs for opcodes 0x12 and 0x14. It reads a count and that many
     * point indices and sets bit 1 on each. It then reads values for every point whose bit 1 is
     * set, including bits left by earlier opcodes. 0x12 reads three floats per point. 0x14 reads
     * two angles per point and converts them in place with computeNormals, which gives unflagged
     * points zero vectors.
     */
    private boolean readFaceTable(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() != 18 && getOpcode() != 20) return false;

            // Counts and indices are one byte below 256 points, an unsigned 16-bit value below
            // 65536, and a 32-bit int otherwise. For example, 300 points use two bytes per index.
            // The same rule recurs in every sparse reader.
            if (getColorCount() < 256) {
                setSelectedCount(parser.getStream().readBytes(1)[0] & 0xFF);
            } else if (getColorCount() < 65536) {
                setSelectedCount(parser.getStream().readInt16() & 0xFFFF);
            } else {
                setSelectedCount(parser.getStream().readInt32());
            }

            if (getSelectedCount() > getColorCount()) {
                return false;
            }

            // Clears faceUvs to zeros, so points not read here hold zero afterwards.
            if (!readVertexPositions(null, contents)) {
                return false;
            }

            for (int x = 0; x < getSelectedCount(); ++x) {
                int index;
                if (getColorCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getColorCount()) {
                    return false;
                }
                // Setting bit 1 is idempotent, so listing a point twice has no further effect.
                getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 1L) & 0xFFFFFFFFL;
            }

            for (int x = 0; x < getColorCount(); ++x) {
                if ((getVertexFlagMasks()[x] & 1L & 0xFFFFFFFFL) != 0L) {
                    if (getOpcode() == 20) {
                        // 0x14 packs the two angles at stride 2, so computeNormals can expand them
                        // to stride 3 inside the same array.
                        for (int y = 0; y < 2; ++y) {
                            getFaceUvs()[2 * x + y] = parser.getStream().readSingle();
                        }
                    } else {
                        for (int y = 0; y < 3; ++y) {
                            getFaceUvs()[3 * x + y] = parser.getStream().readSingle();
                        }
                    }
                }
            }

            if (getOpcode() == 20) {
                float[][] temp = new float[][]{getFaceUvs()};
                boolean result = !computeNormals(getVertexFlagMasks(), 1, getColorCount(), temp[0], temp);
                float[] normals = temp[0];
                if (result) return false;
                setFaceUvs(normals);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Dense point table for opcodes 0x11 and 0x13. Every point gets a value, and selectedCount
     * becomes colorCount. 0x11 reads 3*colorCount floats. 0x13 reads 2*colorCount angles and
     * converts all of them to unit vectors in place.
     */
    private boolean readNormalTable(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() != 0x11 && getOpcode() != 0x13) return false;

            // faceUvs is reset to zeros before the dense fill, so nothing from an earlier table
            // remains.
            readVertexPositions(null, contents);

            if (getOpcode() == 0x13) {
                // Two angles per point, turned into unit vectors
                for (int x = 0; x < getColorCount() * 2; ++x) {
                    getFaceUvs()[x] = parser.getStream().readSingle();
                }

                float[][] temp = new float[][]{getFaceUvs()};
                boolean result = !computeNormals(null, 1, getColorCount(), temp[0], temp);
                float[] normals = temp[0];
                if (result) return false;
                setFaceUvs(normals);
            } else {
                for (int x = 0; x < getColorCount() * 3; ++x) {
                    getFaceUvs()[x] = parser.getStream().readSingle();
                }
            }

            setSelectedCount(getColorCount());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcode 0x02: a sparse point table whose values arrive as an encoded block. Format 1 means
     * three decoded components per flagged point, format 7 means two angles per point that become
     * vectors, and any other format fails. On version 650 or later only the flagged points are
     * decoded and then scattered. Older streams accept only format 1 and pass three bytes per
     * flagged point to the legacy decoder.
     */
    private boolean readColorTable(HoopsParser parser) {
        try {
            float[] vertices = null;
            if ((getOpcode() & 0xFF) != 0x02) return false;

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            if (getVertexFormat() != 1 && getVertexFormat() != 7) return false;

            setNormalFormat(parser.getStream().readBytes(1)[0]);

            if (getColorCount() < 256) {
                setSelectedCount(parser.getStream().readBytes(1)[0] & 0xFF);
            } else if (getColorCount() < 65536) {
                setSelectedCount(parser.getStream().readInt16() & 0xFFFF);
            } else {
                setSelectedCount(parser.getStream().readInt32());
            }

            if (getSelectedCount() > getColorCount()) {
                return false;
            }

            for (int x = 0; x < getSelectedCount(); ++x) {
                int index;
                if (getColorCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getColorCount()) {
                    return false;
                }
                getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 1L) & 0xFFFFFFFFL;
            }

            // Newer streams carry a length-prefixed payload, decoded for selectedCount points.
            if (parser.getVersion() >= 650) {
                if (!readDataBlock(parser)) {
                    return false;
                }

                float[] decoded;
                // The angle array is sized 3*colorCount, so computeNormals can widen the
                // selectedCount pairs in place.
                if (getVertexFormat() == 7) {
                    float[] angles = new float[3 * getColorCount()];
                    float[][] temp = new float[][]{angles};
                    boolean result = !FloatArrayDecoder.decode(getSelectedCount(), 2, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_A, getDataBuffer(), temp);
                    float[] decodedAngles = temp[0];
                    if (result) {
                        return false;
                    }

                    temp[0] = decodedAngles;
                    result = !computeNormals(null, 1, getSelectedCount(), temp[0], temp);
                    decoded = temp[0];
                    if (result) {
                        return false;
                    }
                } else {
                    float[][] temp = new float[][]{vertices};
                    boolean result = !FloatArrayDecoder.decode(getSelectedCount(), 3, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_B, getDataBuffer(), temp);
                    decoded = temp[0];
                    if (result) {
                        return false;
                    }
                }

                // The scatter step: denominator walks the dense decoded list while x walks all
                // points. With 4 points and bit 1 on points 1 and 3, decoded[0..2] lands at
                // faceUvs[3..5] and decoded[3..5] at faceUvs[9..11].
                int x = 0;
                int denominator = 0;
                setFaceUvs(new float[3 * getColorCount()]);
                for (; x < getColorCount(); x++) {
                    if ((getVertexFlagMasks()[x] & 1L & 0xFFFFFFFFL) != 0L) {
                        getFaceUvs()[x * 3 + 0] = decoded[denominator * 3 + 0];
                        getFaceUvs()[x * 3 + 1] = decoded[denominator * 3 + 1];
                        getFaceUvs()[x * 3 + 2] = decoded[denominator * 3 + 2];

                        denominator++;
                    }
                }
                return true;
            }

            if (getVertexFormat() == 7) {
                return false;
            }

            // Older streams carry three raw bytes per flagged point. They are stored at offset 3x,
            // so the legacy decoder finds each point's bytes at its own position.
            int x = 0;
            setDataLength(getColorCount() * 3);
            if (getDataBuffer() == null || getDataLength() > getDataBuffer().length) {
                setDataBuffer(new byte[getDataLength()]);
            }

            while (x < getColorCount()) {
                if ((getVertexFlagMasks()[x] & 1L & 0xFFFFFFFFL) != 0L) {
                    byte[] buffer = parser.getStream().readBytes(3);

                    for (int y = 0; y < 3; ++y) {
                        getDataBuffer()[3 * x + y] = buffer[y];
                    }
                }
                x++;
            }

            float[][] temp = new float[][]{getFaceUvs()};
            boolean result = !FloatArrayDecoder.decodeLegacy(getColorCount(), getDataBuffer(), temp, FloatArrayDecoder.TABLE_B);
            float[] decoded = temp[0];
            if (result) {
                return false;
            }
            setFaceUvs(decoded);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcode 0x01: dense point values in an encoded block. On version 650 or later the payload
     * length is read from the stream. Older streams refuse format 7, take format 1 as 3 bytes per
     * point, and take any other format as packed values of normalFormat bits: 10 points at 4 bits
     * give (40+7)/8 = 5 bytes.
     */
    private boolean readPolygonColors(HoopsParser parser) {
        try {
            if ((getOpcode() & 0xFF) != 1) return false;

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setNormalFormat(parser.getStream().readBytes(1)[0]);

            if (parser.getVersion() >= 650) {
                setDataLength(parser.getStream().readInt32());
            } else {
                if (getVertexFormat() == 7) {
                    return false;
                }

                if (getVertexFormat() == 1) {
                    setDataLength(3 * getColorCount());
                } else {
                    setDataLength((getColorCount() * (getNormalFormat() & 0xFF) + 7) / 8);
                }
            }

            // The payload is read in full before the format is judged. For formats other than 1
            // and 7, the block is consumed, selectedCount becomes 0, and nothing is decoded.
            setDataBuffer(parser.getStream().readBytes(getDataLength()));
            if (getVertexFormat() != 1 && getVertexFormat() != 7) {
                setSelectedCount(0);
                return true;
            }

            // Dense form: every point gets bit 1 and counts as selected.
            long[] masks = getVertexFlagMasks();
            for (int i = 0, end = i + getColorCount(); i < end; ++i) {
                masks[i] = (masks[i] | 1L) & 0xFFFFFFFFL;
            }

            setSelectedCount(getColorCount());

            if (parser.getVersion() >= 650) {
                // Format 7 decodes two angles per point into a separate array and converts them
                // into a fresh faceUvs. Format 1 decodes three components directly.
                if (getVertexFormat() == 7) {
                    float[][] temp = new float[][]{null};
                    boolean result = !FloatArrayDecoder.decode(getColorCount(), 2, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_A, getDataBuffer(), temp);
                    float[] angles = temp[0];
                    if (result) {
                        return false;
                    }

                    setFaceUvs(new float[3 * getColorCount()]);
                    float[][] normals = new float[][]{getFaceUvs()};
                    result = !computeNormals(null, 1, getColorCount(), angles, normals);
                    float[] data = normals[0];
                    if (result) {
                        return false;
                    }
                    setFaceUvs(data);
                    return true;
                }

                float[][] temp = new float[][]{getFaceUvs()};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), 3, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_B, getDataBuffer(), temp);
                float[] data = temp[0];
                if (result) return false;
                setFaceUvs(data);
                return true;
            }

            float[][] temp = new float[][]{getFaceUvs()};
            boolean result = !FloatArrayDecoder.decodeLegacy(getColorCount(), getDataBuffer(), temp, FloatArrayDecoder.TABLE_B);
            float[] data = temp[0];
            if (!result) {
                setFaceUvs(data);
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Prepares edgeNormals with a given number of components per point. A width of zero or less
     * keeps the stored indexFormat. A positive width that differs from the stored one discards the
     * existing array: switching from 3 to 2 components allocates 2*colorCount fresh floats. Every
     * call in this class passes null values, so only the allocation runs.
     */
    private boolean initEdgeNormals(float[] values, int components, MeshState contents) {
        try {
            if (components <= 0) {
                components = getIndexFormat() & 0xFF;
            } else {
                if (getEdgeNormals() != null && (getIndexFormat() & 0xFF) != components) {
                    setEdgeNormals(null);
                }
                setIndexFormat((byte) components);
            }

            if (getEdgeNormals() == null) {
                setEdgeNormals(new float[components * getColorCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getVertexFlagMasks() == null && !initVertexMasks(null, contents)) {
                return false;
            }

            if (getVertexFlagMasks() != null) {
                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 2L) & 0xFFFFFFFFL;
                }
                for (int x = 0; x < components * getColorCount(); ++x) {
                    getEdgeNormals()[x] = values[x];
                }
                setSelectedVertexCount(getColorCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Sparse edgeNormals for opcodes 0x1b and 0x04. 0x1b reads its width, a count and point
     * indices for bit 2, then raw floats for each flagged point at stride width. 0x04 carries an
     * encoded block. On version 650 or later it reads the format, the width, 2*width palette
     * floats, normalFormat, the indices and a length-prefixed payload. Older streams read the
     * format, normalFormat, six palette floats and three bytes per flagged point.
     */
    private boolean readSparseFloatTable(HoopsParser parser, MeshState contents) {
        try {
            float[] values = null;
            if (getOpcode() != 4 && getOpcode() != 27) return false;

            if (getOpcode() == 27) {
                setIndexFormat(parser.getStream().readBytes(1)[0]);
                if (getColorCount() < 256) {
                    setSelectedVertexCount(parser.getStream().readBytes(1)[0] & 0xFF);
                } else if (getColorCount() < 65536) {
                    setSelectedVertexCount(parser.getStream().readInt16() & 0xFFFF);
                } else {
                    setSelectedVertexCount(parser.getStream().readInt32());
                }

                if (getSelectedVertexCount() > getColorCount()) {
                    return false;
                }

                for (int x = 0; x < getSelectedVertexCount(); ++x) {
                    int index;
                    if (getColorCount() < 256) {
                        index = parser.getStream().readBytes(1)[0] & 0xFF;
                    } else if (getColorCount() < 65536) {
                        index = parser.getStream().readInt16() & 0xFFFF;
                    } else {
                        index = parser.getStream().readInt32();
                    }

                    if (index > getColorCount()) {
                        return false;
                    }
                    getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 2L) & 0xFFFFFFFFL;
                }

                // Keeps the current edgeNormals when the width is unchanged, so values for points
                // not listed here survive.
                if (!initEdgeNormals(null, getIndexFormat() & 0xFF, contents)) {
                    return false;
                }

                for (int x = 0; x < getColorCount(); ++x) {
                    if ((getVertexFlagMasks()[x] & 2L & 0xFFFFFFFFL) != 0L) {
                        for (int y = 0; y < (getIndexFormat() & 0xFF); ++y) {
                            getEdgeNormals()[(getIndexFormat() & 0xFF) * x + y] = parser.getStream().readSingle();
                        }
                    }
                }
                return true;
            }

            // Opcode 0x04 on version 650 or later. The format byte must be 1.
            if (parser.getVersion() >= 650) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if ((getVertexFormat() & 0xFF) != 1) return false;

                // Streams before version 1175 have no width byte and use three components.
                if (parser.getVersion() >= 1175) {
                    setIndexFormat(parser.getStream().readBytes(1)[0]);
                } else {
                    setIndexFormat((byte) 3);
                }

                for (int x = 0; x < 2 * (getIndexFormat() & 0xFF); ++x) {
                    getPaletteValues()[x] = parser.getStream().readSingle();
                }

                setNormalFormat(parser.getStream().readBytes(1)[0]);

                if (getColorCount() < 256) {
                    setSelectedVertexCount(parser.getStream().readBytes(1)[0] & 0xFF);
                } else if (getColorCount() < 65536) {
                    setSelectedVertexCount(parser.getStream().readInt16() & 0xFFFF);
                } else {
                    setSelectedVertexCount(parser.getStream().readInt32());
                }

                if (getSelectedVertexCount() > getColorCount()) {
                    return false;
                }

                for (int x = 0; x < getSelectedVertexCount(); ++x) {
                    int index;
                    if (getColorCount() < 256) {
                        index = parser.getStream().readBytes(1)[0] & 0xFF;
                    } else if (getColorCount() < 65536) {
                        index = parser.getStream().readInt16() & 0xFFFF;
                    } else {
                        index = parser.getStream().readInt32();
                    }

                    if (index > getColorCount()) {
                        return false;
                    }
                    getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 2L) & 0xFFFFFFFFL;
                }

                if (!readDataBlock(parser)) {
                    return false;
                }

                float[][] temp = new float[][]{values};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), getIndexFormat() & 0xFF, getNormalFormat() & 0xFF, getPaletteValues(), getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) {
                    return false;
                }

                // Scatters the decoded values into a fresh array. The inner loop skips points
                // without bit 2 but never past the last point. The next decoded group is then
                // copied to the point where it stopped.
                int x = 0;
                int index = 0;
                setEdgeNormals(new float[(getIndexFormat() & 0xFF) * getColorCount()]);
                while (x < getColorCount()) {
                    // skip points without an entry
                    for (; x < getColorCount() - 1 && (getVertexFlagMasks()[x] & 2L & 0xFFFFFFFFL) == 0L; x++) {}
                    for (int y = 0; y < (getIndexFormat() & 0xFF); ++y) {
                        getEdgeNormals()[x * (getIndexFormat() & 0xFF) + y] = decoded[index * (getIndexFormat() & 0xFF) + y];
                    }
                    x++;
                    index++;
                }
                return true;
            }

            // Older streams fix the width at 3 and read normalFormat before the palette, the
            // reverse of the newer order.
            setIndexFormat((byte) 3);
            setVertexFormat(parser.getStream().readBytes(1)[0]);
            if ((getVertexFormat() & 0xFF) != 1) return false;

            setNormalFormat(parser.getStream().readBytes(1)[0]);
            for (int x = 0; x < 2 * (getIndexFormat() & 0xFF); ++x) {
                getPaletteValues()[x] = parser.getStream().readSingle();
            }

            if (getColorCount() < 256) {
                setSelectedVertexCount(parser.getStream().readBytes(1)[0] & 0xFF);
            } else if (getColorCount() < 65536) {
                setSelectedVertexCount(parser.getStream().readInt16() & 0xFFFF);
            } else {
                setSelectedVertexCount(parser.getStream().readInt32());
            }

            if (getSelectedVertexCount() > getColorCount()) {
                return false;
            }

            for (int x = 0; x < getSelectedVertexCount(); ++x) {
                int index;
                if (getColorCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getColorCount()) {
                    return false;
                }
                getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 2L) & 0xFFFFFFFFL;
            }

            int x = 0;
            setDataLength(getColorCount() * (getIndexFormat() & 0xFF));
            if (getDataLength() > getDataBuffer().length) {
                setDataBuffer(new byte[getDataLength()]);
            }

            while (x < getColorCount()) {
                if ((getVertexFlagMasks()[x] & 2L & 0xFFFFFFFFL) != 0L) {
                    for (int y = 0; y < 3; ++y) {
                        getDataBuffer()[(getIndexFormat() & 0xFF) * x + y] = parser.getStream().readBytes(1)[0];
                    }
                }
                x++;
            }

            float[][] temp = new float[][]{getEdgeNormals()};
            boolean result = !FloatArrayDecoder.decodeLegacy(getColorCount(), getDataBuffer(), temp, getPaletteValues());
            float[] decoded = temp[0];
            if (result) {
                return false;
            }
            setEdgeNormals(decoded);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Dense edgeNormals for opcodes 0x1c and 0x03, covering all colorCount points and setting
     * selectedVertexCount to colorCount. 0x1c reads a width and then colorCount*width raw floats.
     * 0x03 decodes a block. On version 650 or later it reads the format (which must be 1), the
     * width, 2*width palette floats, normalFormat and a length-prefixed payload. Older streams use
     * width 3 with the format, normalFormat, six palette floats and 3*colorCount bytes.
     */
    private boolean readFloatTable(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() != 3 && getOpcode() != 28) return false;

            if (getOpcode() == 28) {
                setIndexFormat(parser.getStream().readBytes(1)[0]);
                if (!initEdgeNormals(null, getIndexFormat() & 0xFF, contents)) {
                    return false;
                }
                // Raw floats fill every point at stride width; this path sets no mask bits.
                for (int x = 0; x < getColorCount() * (getIndexFormat() & 0xFF); ++x) {
                    getEdgeNormals()[x] = parser.getStream().readSingle();
                }
                setSelectedVertexCount(getColorCount());
                return true;
            }

            if (parser.getVersion() >= 650) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if ((getVertexFormat() & 0xFF) != 1) return false;

                if (parser.getVersion() >= 1175) {
                    setIndexFormat(parser.getStream().readBytes(1)[0]);
                } else {
                    setIndexFormat((byte) 3);
                }

                for (int x = 0; x < 2 * (getIndexFormat() & 0xFF); ++x) {
                    getPaletteValues()[x] = parser.getStream().readSingle();
                }

                setNormalFormat(parser.getStream().readBytes(1)[0]);
                if (!readDataBlock(parser)) {
                    return false;
                }

                float[][] temp = new float[][]{getEdgeNormals()};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), getIndexFormat() & 0xFF, getNormalFormat() & 0xFF, getPaletteValues(), getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) {
                    return false;
                }
                setEdgeNormals(decoded);
                setSelectedVertexCount(getColorCount());
                return true;
            }

            setIndexFormat((byte) 3);
            setVertexFormat(parser.getStream().readBytes(1)[0]);
            if ((getVertexFormat() & 0xFF) != 1) return false;

            setNormalFormat(parser.getStream().readBytes(1)[0]);
            // Older streams always carry six palette floats, two per component at the fixed width
            // of 3.
            for (int x = 0; x < 6; ++x) {
                getPaletteValues()[x] = parser.getStream().readSingle();
            }

            setDataLength((getIndexFormat() & 0xFF) * getColorCount());
            if (getDataLength() > getDataBuffer().length) {
                setDataBuffer(new byte[getDataLength()]);
            }

            setDataBuffer(parser.getStream().readBytes(getDataLength()));

            float[][] temp = new float[][]{getEdgeNormals()};
            boolean result = !FloatArrayDecoder.decodeLegacy(getColorCount(), getDataBuffer(), temp, getPaletteValues());
            float[] decoded = temp[0];
            if (!result) {
                setEdgeNormals(decoded);
                setSelectedVertexCount(getColorCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Dense three-component point values for opcodes 0x05, 0x07 and 0x09, decoded with
     * FloatArrayDecoder.TABLE_C. The variant picks the target array, the count field and the mask
     * bit. 0x05 goes to edgeColors with stripCount and bit 4, 0x07 to edgeUvs with fanCount and
     * bit 8, and 0x09 to lineNormals with vertexCount and bit 16. Every point receives the bit.
     */
    private boolean readPolygonVerticesBlock(HoopsParser parser, byte variant) {
        try {
            float[] vertices = null;
            long maskChange;
            if (parser.getVersion() >= 650) {
                // On newer streams, the format stored by the previous opcode must be 1 before this
                // block's own format byte is read.
                if ((getVertexFormat() & 0xFF) != 1) return false;

                setVertexFormat(parser.getStream().readBytes(1)[0]);
                setNormalFormat(parser.getStream().readBytes(1)[0]);

                if (!readDataBlock(parser)) {
                    return false;
                }

                float[][] temp = new float[][]{vertices};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), 3, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_C, getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) return false;

                // The decoded array becomes the target as a whole, so any earlier values in that
                // target are replaced.
                switch (variant) {
                    case 0x05:
                        maskChange = 4L;
                        setEdgeColors(decoded);
                        setStripCount(getColorCount());
                        break;
                    case 0x07:
                        maskChange = 8L;
                        setEdgeUvs(decoded);
                        setFanCount(getColorCount());
                        break;
                    case 0x09:
                        maskChange = 16L;
                        setLineNormals(decoded);
                        setVertexCount(getColorCount());
                        break;
                    default:
                        return false;
                }

                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | maskChange) & 0xFFFFFFFFL;
                }

                return true;
            }

            // Older streams carry exactly three bytes per point, with no length prefix and no
            // format bytes.
            setDataLength(3 * getColorCount());
            if (getDataLength() > getDataBuffer().length) {
                setDataBuffer(new byte[getDataLength()]);
            }

            setDataBuffer(parser.getStream().readBytes(getDataLength()));

            float[][] temp = new float[][]{vertices};
            boolean result = !FloatArrayDecoder.decodeLegacy(getColorCount(), getDataBuffer(), temp, FloatArrayDecoder.TABLE_C);
            float[] decoded = temp[0];
            if (result) {
                return false;
            }

            switch (variant) {
                case 0x05:
                    maskChange = 4L;
                    setEdgeColors(decoded);
                    setStripCount(getColorCount());
                    break;
                case 0x07:
                    maskChange = 8L;
                    setEdgeUvs(decoded);
                    setFanCount(getColorCount());
                    break;
                case 0x09:
                    maskChange = 16L;
                    setLineNormals(decoded);
                    setVertexCount(getColorCount());
                    break;
                default:
                    return false;
            }

            for (int x = 0; x < getColorCount(); ++x) {
                getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | maskChange) & 0xFFFFFFFFL;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Sparse counterpart of readPolygonVerticesBlock for opcodes 0x06, 0x08 and 0x0a, with the
     * same targets and mask bits 4, 8 and 16. It reads a count, stores it in stripCount, fanCount
     * or vertexCount, and reads that many point indices. Values for the flagged points follow. On
     * version 650 or later they are a decoded block scattered into a fresh array; on older streams
     * they are three raw bytes per flagged point.
     */
    private boolean readLineVertices(HoopsParser parser, byte mask) {
        try {
            float[] vertices = null;
            float[] vertices2 = null;
            long maskState;

            switch (mask) {
                case 0x06:
                    maskState = 4L;
                    break;
                case 0x08:
                    maskState = 8L;
                    break;
                case 0x0a:
                    maskState = 16L;
                    break;
                default:
                    return false;
            }

            if (parser.getVersion() >= 650) {
                if ((getVertexFormat() & 0xFF) != 1) return false;

                setVertexFormat(parser.getStream().readBytes(1)[0]);
                setNormalFormat(parser.getStream().readBytes(1)[0]);

                int coords;
                if (getColorCount() < 256) {
                    coords = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    coords = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    coords = parser.getStream().readInt32();
                }

                if (coords > getColorCount()) {
                    return false;
                }

                switch (mask) {
                    case 0x06:
                        setStripCount(coords);
                        break;
                    case 0x08:
                        setFanCount(coords);
                        break;
                    case 0x0a:
                        setVertexCount(coords);
                        break;
                    default:
                        return false;
                }

                // The count is read back from the field just set, so the index loop runs over the
                // stored value.
                switch (mask) {
                    case 0x06:
                        coords = getStripCount();
                        break;
                    case 0x08:
                        coords = getFanCount();
                        break;
                    case 0x0a:
                        coords = getVertexCount();
                        break;
                    default:
                        break;
                }

                for (int x = 0; x < coords; ++x) {
                    int index;
                    if (getColorCount() < 256) {
                        index = parser.getStream().readBytes(1)[0] & 0xFF;
                    } else if (getColorCount() < 65536) {
                        index = parser.getStream().readInt16() & 0xFFFF;
                    } else {
                        index = parser.getStream().readInt32();
                    }

                    if (index > getColorCount()) return false;
                    getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | maskState) & 0xFFFFFFFFL;
                }

                if (!readDataBlock(parser)) {
                    return false;
                }

                float[][] temp = new float[][]{vertices2};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), 3, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_C, getDataBuffer(), temp);
                float[] temp_vertices2 = temp[0];
                if (result) return false;

                float[] target;
                switch (mask) {
                    case 0x06:
                        setEdgeColors(new float[3 * getColorCount()]);
                        target = getEdgeColors();
                        break;
                    case 0x08:
                        setEdgeUvs(new float[3 * getColorCount()]);
                        target = getEdgeUvs();
                        break;
                    case 0x0a:
                        setLineNormals(new float[3 * getColorCount()]);
                        target = getLineNormals();
                        break;
                    default:
                        return false;
                }

                int x = 0;
                int index = 0;
                while (x < getColorCount()) {
                    // skip points without an entry
                    for (; x < getColorCount() - 1 && (getVertexFlagMasks()[x] & maskState & 0xFFFFFFFFL) == 0L; x++) {}
                    target[x * 3 + 0] = temp_vertices2[index * 3 + 0];
                    target[x * 3 + 1] = temp_vertices2[index * 3 + 1];
                    target[x * 3 + 2] = temp_vertices2[index * 3 + 2];
                    x++;
                    index++;
                }

                return true;
            }

            // Older streams start directly with the count, with no format bytes.
            int indicesCount;
            if (getColorCount() < 256) {
                indicesCount = parser.getStream().readBytes(1)[0] & 0xFF;
            } else if (getColorCount() < 65536) {
                indicesCount = parser.getStream().readInt16() & 0xFFFF;
            } else {
                indicesCount = parser.getStream().readInt32();
            }

            if (indicesCount > getColorCount()) return false;

            switch (mask) {
                case 0x06:
                    setStripCount(indicesCount);
                    break;
                case 0x08:
                    setFanCount(indicesCount);
                    break;
                case 0x0a:
                    setVertexCount(indicesCount);
                    break;
                default:
                    return false;
            }

            switch (mask) {
                case 0x06:
                    indicesCount = getStripCount();
                    break;
                case 0x08:
                    indicesCount = getFanCount();
                    break;
                case 0x0a:
                    indicesCount = getVertexCount();
                    break;
                default:
                    break;
            }

            for (int x = 0; x < indicesCount; ++x) {
                int idx;
                if (getColorCount() < 256) {
                    idx = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    idx = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    idx = parser.getStream().readInt32();
                }

                if (idx > getColorCount()) {
                    return false;
                }

                getVertexFlagMasks()[idx] = (getVertexFlagMasks()[idx] | maskState) & 0xFFFFFFFFL;
            }

            setDataLength(getColorCount() * 3);
            if (getDataLength() > getDataBuffer().length) {
                setDataBuffer(new byte[getDataLength()]);
            }

            for (int x = 0; x < getColorCount(); ++x) {
                // Comparing with maskState equals testing the bit, because each maskState has
                // exactly one bit set.
                if ((getVertexFlagMasks()[x] & maskState & 0xFFFFFFFFL) == maskState) {
                    byte[] buffer = parser.getStream().readBytes(3);
                    for (int y = 0; y < 3; ++y) {
                        getDataBuffer()[3 * x + y] = buffer[y];
                    }
                }
            }

            float[][] temp = new float[][]{vertices};
            boolean result = !FloatArrayDecoder.decodeLegacy(getColorCount(), getDataBuffer(), temp, FloatArrayDecoder.TABLE_C);
            float[] temp_vertices = temp[0];
            if (result) return false;

            switch (mask) {
                case 0x06:
                    setEdgeColors(temp_vertices);
                    return true;
                case 0x08:
                    setEdgeUvs(temp_vertices);
                    return true;
                case 0x0a:
                    setLineNormals(temp_vertices);
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Dense one-component point values for opcodes 0x0b, 0x0d and 0x0f. 0x0b fills polygonNormals
     * and markerCount with bit 32, 0x0d fills polygonUvs and textureCount with bit 64, and 0x0f
     * fills lineUvs and materialCount with bit 128. Newer streams decode a block after the format,
     * six palette floats and normalFormat; older ones read colorCount raw floats. Every point
     * receives the bit.
     */
    private boolean readLineNormals(HoopsParser parser, byte variant) {
        try {
            float[] vertices = null;
            long maskChange;

            if (parser.getVersion() >= 650) {
                if ((getVertexFormat() & 0xFF) != 1) return false;

                setVertexFormat(parser.getStream().readBytes(1)[0]);
                for (int x = 0; x < 6; ++x) {
                    getPaletteValues()[x] = parser.getStream().readSingle();
                }
                setNormalFormat(parser.getStream().readBytes(1)[0]);

                if (!readDataBlock(parser)) {
                    return false;
                }

                float[][] temp = new float[][]{vertices};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), 1, getNormalFormat() & 0xFF, getPaletteValues(), getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) return false;

                switch (variant) {
                    case 0x0b:
                        maskChange = 32L;
                        setPolygonNormals(decoded);
                        setMarkerCount(getColorCount());
                        break;
                    case 0x0d:
                        maskChange = 64L;
                        setPolygonUvs(decoded);
                        setTextureCount(getColorCount());
                        break;
                    case 0x0f:
                        maskChange = 128L;
                        setLineUvs(decoded);
                        setMaterialCount(getColorCount());
                        break;
                    default:
                        return false;
                }

                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | maskChange) & 0xFFFFFFFFL;
                }
                return true;
            }

            // Older streams allocate the target first and then read one raw float per point into
            // it.
            switch (variant) {
                case 0x0b:
                    setPolygonNormals(new float[getColorCount()]);
                    break;
                case 0x0d:
                    setPolygonUvs(new float[getColorCount()]);
                    break;
                case 0x0f:
                    setLineUvs(new float[getColorCount()]);
                    break;
                default:
                    return false;
            }

            float[] buffer;
            switch (variant) {
                case 0x0b:
                    maskChange = 32L;
                    buffer = getPolygonNormals();
                    setMarkerCount(getColorCount());
                    break;
                case 0x0d:
                    maskChange = 64L;
                    buffer = getPolygonUvs();
                    setTextureCount(getColorCount());
                    break;
                case 0x0f:
                    maskChange = 128L;
                    buffer = getLineUvs();
                    setMaterialCount(getColorCount());
                    break;
                default:
                    return false;
            }

            for (int x = 0; x < getColorCount(); ++x) {
                buffer[x] = parser.getStream().readSingle();
            }

            for (int x = 0; x < getColorCount(); ++x) {
                getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | maskChange) & 0xFFFFFFFFL;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Sparse counterpart of readLineNormals for opcodes 0x0c, 0x0e and 0x10, with the same targets
     * and bits. Newer streams read the format, six palette floats, normalFormat, a count with
     * point indices and a length-prefixed block, then scatter the decoded scalars into a fresh
     * array. Older ones read the count and indices, allocate the target, and then read raw floats
     * for flagged points.
     */
    private boolean readLineColors(HoopsParser parser, byte mask) {
        try {
            float[] vertices = null;
            long maskChange;

            switch (mask) {
                case 0x0c:
                    maskChange = 32L;
                    break;
                case 0x0e:
                    maskChange = 64L;
                    break;
                case 0x10:
                    maskChange = 128L;
                    break;
                default:
                    return false;
            }

            if (parser.getVersion() >= 650) {
                if ((getVertexFormat() & 0xFF) != 1) {
                    return false;
                }

                setVertexFormat(parser.getStream().readBytes(1)[0]);

                for (int x = 0; x < 6; ++x) {
                    getPaletteValues()[x] = parser.getStream().readSingle();
                }

                setNormalFormat(parser.getStream().readBytes(1)[0]);

                int coords;
                if (getColorCount() < 256) {
                    coords = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    coords = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    coords = parser.getStream().readInt32();
                }

                if (coords > getColorCount()) {
                    return false;
                }

                switch (mask) {
                    case 0x0c:
                        setMarkerCount(coords);
                        break;
                    case 0x0e:
                        setTextureCount(coords);
                        break;
                    case 0x10:
                        setMaterialCount(coords);
                        break;
                    default:
                        return false;
                }

                switch (mask) {
                    case 0x0c:
                        coords = getMarkerCount();
                        break;
                    case 0x0e:
                        coords = getTextureCount();
                        break;
                    case 0x10:
                        coords = getMaterialCount();
                        break;
                    default:
                        break;
                }

                for (int x = 0; x < coords; ++x) {
                    int idx;
                    if (getColorCount() < 256) {
                        idx = parser.getStream().readBytes(1)[0] & 0xFF;
                    } else if (getColorCount() < 65536) {
                        idx = parser.getStream().readInt16() & 0xFFFF;
                    } else {
                        idx = parser.getStream().readInt32();
                    }

                    if (idx > getColorCount()) {
                        return false;
                    }

                    getVertexFlagMasks()[idx] = (getVertexFlagMasks()[idx] | maskChange) & 0xFFFFFFFFL;
                }

                // Same layout as readDataBlock, read inline here.
                setDataLength(parser.getStream().readInt32());
                if (getDataLength() > getDataBuffer().length) {
                    setDataBuffer(new byte[getDataLength()]);
                }

                setDataBuffer(parser.getStream().readBytes(getDataLength()));

                float[][] temp = new float[][]{vertices};
                boolean result = !FloatArrayDecoder.decode(getColorCount(), 1, getNormalFormat() & 0xFF, getPaletteValues(), getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) return false;

                float[] buffer;
                switch (mask) {
                    case 0x0c:
                        setPolygonNormals(new float[getColorCount()]);
                        buffer = getPolygonNormals();
                        break;
                    case 0x0e:
                        setPolygonUvs(new float[getColorCount()]);
                        buffer = getPolygonUvs();
                        break;
                    case 0x10:
                        setLineUvs(new float[getColorCount()]);
                        buffer = getLineUvs();
                        break;
                    default:
                        return false;
                }

                int x = 0;
                int index = 0;
                while (x < getColorCount()) {
                    // skip points without an entry
                    for (; x < getColorCount() - 1 && (getVertexFlagMasks()[x] & maskChange & 0xFFFFFFFFL) == 0L; x++) {}
                    buffer[x] = decoded[index];
                    x++;
                    index++;
                }

                return true;
            }

            int indices;
            if (getColorCount() < 256) {
                indices = parser.getStream().readBytes(1)[0] & 0xFF;
            } else if (getColorCount() < 65536) {
                indices = parser.getStream().readInt16() & 0xFFFF;
            } else {
                indices = parser.getStream().readInt32();
            }

            if (indices > getColorCount()) {
                return false;
            }

            switch (mask) {
                case 0x0c:
                    setMarkerCount(indices);
                    setPolygonNormals(new float[getColorCount()]);
                    break;
                case 0x0e:
                    setTextureCount(indices);
                    setPolygonUvs(new float[getColorCount()]);
                    break;
                case 0x10:
                    setMaterialCount(indices);
                    setLineUvs(new float[getColorCount()]);
                    break;
                default:
                    return false;
            }

            switch (mask) {
                case 0x0c:
                    indices = getMarkerCount();
                    break;
                case 0x0e:
                    indices = getTextureCount();
                    break;
                case 0x10:
                    indices = getMaterialCount();
                    break;
                default:
                    break;
            }

            // The loop reads the indices first. After the last one it switches to reading the
            // flagged points' floats into the target chosen by the mask.
            int x = 0;
            while (true) {
                if (x >= indices) {
                    float[] buffer;
                    switch (mask) {
                        case 0x0c:
                            buffer = getPolygonNormals();
                            break;
                        case 0x0e:
                            buffer = getPolygonUvs();
                            break;
                        case 0x10:
                            buffer = getLineUvs();
                            break;
                        default:
                            return false;
                    }

                    for (; x < getColorCount(); x++) {
                        if ((getVertexFlagMasks()[x] & maskChange & 0xFFFFFFFFL) == maskChange) {
                            buffer[x] = parser.getStream().readSingle();
                        }
                    }
                    return true;
                }

                int index;
                if (getColorCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getColorCount()) {
                    return false;
                }

                getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | maskChange) & 0xFFFFFFFFL;
                x++;
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcode 0x21: dense three-component face values into faceNormals, one per element. Newer
     * streams read the format, normalFormat and a length-prefixed block; older ones read
     * 3*elementCount bytes. All faces get face bit 1 and attributeCount becomes elementCount.
     * After a successful decode the array is also set as the record's normals.
     */
    private boolean readEdgeNormals(HoopsParser parser, MeshState contents) {
        try {
            if ((getOpcode() & 0xFF) != 33) return false;

            if (parser.getVersion() >= 650) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                setNormalFormat(parser.getStream().readBytes(1)[0]);
                setDataLength(parser.getStream().readInt32());
                if (getDataLength() > getDataBuffer().length) {
                    setDataBuffer(new byte[getDataLength()]);
                }
                setDataBuffer(parser.getStream().readBytes(getDataLength()));

                float[][] temp = new float[][]{getFaceNormals()};
                boolean result = !FloatArrayDecoder.decode(getElementCount(), 3, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_C, getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) return false;

                setFaceNormals(decoded);
                setAttributeCount(getElementCount());
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 1L) & 0xFFFFFFFFL;
                }
            } else {
                setDataLength(3 * getElementCount());
                if (getDataLength() > getDataBuffer().length) {
                    setDataBuffer(new byte[getDataLength()]);
                }
                setDataBuffer(parser.getStream().readBytes(getDataLength()));

                float[][] temp = new float[][]{getFaceNormals()};
                boolean result = !FloatArrayDecoder.decodeLegacy(getElementCount(), getDataBuffer(), temp, FloatArrayDecoder.TABLE_C);
                float[] decoded = temp[0];
                if (result) return false;

                setFaceNormals(decoded);
                setAttributeCount(getElementCount());
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 1L) & 0xFFFFFFFFL;
                }
            }
        } catch (RuntimeException ex) {
            return false;
        }

        // Reached only when the try block completed without returning, so the record receives the
        // newly decoded normals.
        contents.setNormals(getFaceNormals());
        return true;
    }

    /**
     * Replaces faceFlagMasks with elementCount zeroed longs, copied from values when given. Every
     * caller passes null, and only when no masks exist yet.
     */
    private boolean initFaceMasks(long[] values) {
        try {
            setFaceFlagMasks(new long[getElementCount()]);
            if (values != null) {
                System.arraycopy(values, 0, getFaceFlagMasks(), 0, getFaceFlagMasks().length);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates faceNormals at three floats per face when missing. The value branch would also set
     * face bit 1 everywhere and attributeCount, but this class only calls it with null.
     */
    private boolean initFaceNormals(float[] values) {
        try {
            if (getFaceNormals() == null) {
                setFaceNormals(new float[3 * getElementCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getFaceFlagMasks() != null || initFaceMasks(null)) {
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 1L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getFaceNormals(), 0, 3 * getElementCount());
                setAttributeCount(getElementCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcode 0x22: sparse face normals. It reads a count sized by elementCount, rejects counts
     * above elementCount, and sets face bit 1 on each listed face. Newer streams then decode
     * attributeCount triples from a length-prefixed block and scatter them into a fresh
     * faceNormals. Older ones read three bytes for each flagged face and run the legacy decoder
     * over all elements.
     */
    private boolean readVertexNormalSet(HoopsParser parser) {
        try {
            float[] normals = null;
            if (getOpcode() != 34) return false;

            if (parser.getVersion() >= 650) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                setNormalFormat(parser.getStream().readBytes(1)[0]);

                if (getElementCount() < 256) {
                    setAttributeCount(parser.getStream().readBytes(1)[0] & 0xFF);
                } else if (getElementCount() < 65536) {
                    setAttributeCount(parser.getStream().readInt16() & 0xFFFF);
                } else {
                    setAttributeCount(parser.getStream().readInt32());
                }

                if (getAttributeCount() > getElementCount()) {
                    return false;
                }

                if (getFaceNormals() == null && !initFaceNormals(null)) {
                    return false;
                }

                for (int x = 0; x < getAttributeCount(); ++x) {
                    int index;
                    if (getElementCount() < 256) {
                        index = parser.getStream().readBytes(1)[0] & 0xFF;
                    } else if (getElementCount() < 65536) {
                        index = parser.getStream().readInt16() & 0xFFFF;
                    } else {
                        index = parser.getStream().readInt32();
                    }
                    getFaceFlagMasks()[index] = (getFaceFlagMasks()[index] | 1L) & 0xFFFFFFFFL;
                }

                setDataLength(parser.getStream().readInt32());
                if (getDataLength() > getDataBuffer().length) {
                    setDataBuffer(new byte[getDataLength()]);
                }
                setDataBuffer(parser.getStream().readBytes(getDataLength()));

                float[][] temp = new float[][]{normals};
                // Only attributeCount triples are decoded, one per listed face.
                boolean result = !FloatArrayDecoder.decode(getAttributeCount(), 3, getNormalFormat() & 0xFF, FloatArrayDecoder.TABLE_C, getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) return false;

                int x = 0;
                int index = 0;
                setFaceNormals(new float[getElementCount() * 3]);
                while (x < getElementCount()) {
                    // skip faces without an entry
                    for (; x < getElementCount() - 1 && (getFaceFlagMasks()[x] & 1L & 0xFFFFFFFFL) == 0L; x++) {}
                    getFaceNormals()[x * 3 + 0] = decoded[index * 3 + 0];
                    getFaceNormals()[x * 3 + 1] = decoded[index * 3 + 1];
                    getFaceNormals()[x * 3 + 2] = decoded[index * 3 + 2];
                    x++;
                    index++;
                }
                return true;
            }

            if (getElementCount() < 256) {
                setAttributeCount(parser.getStream().readBytes(1)[0] & 0xFF);
            } else if (getElementCount() < 65536) {
                setAttributeCount(parser.getStream().readInt16() & 0xFFFF);
            } else {
                setAttributeCount(parser.getStream().readInt32());
            }

            if (getAttributeCount() > getElementCount()) {
                return false;
            }

            if (getFaceNormals() == null && !initFaceNormals(null)) {
                return false;
            }

            for (int x = 0; x < getAttributeCount(); ++x) {
                int index;
                if (getElementCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getElementCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }
                getFaceFlagMasks()[index] = (getFaceFlagMasks()[index] | 1L) & 0xFFFFFFFFL;
            }

            // Older streams carry three bytes for each flagged face, placed at the face's own
            // offset 3x.
            setDataLength(getElementCount() * 3);
            if (getDataLength() > getDataBuffer().length) {
                setDataBuffer(new byte[getDataLength()]);
            }

            for (int x = 0; x < getElementCount(); ++x) {
                if ((getFaceFlagMasks()[x] & 1L & 0xFFFFFFFFL) != 0L) {
                    byte[] buffer = parser.getStream().readBytes(3);
                    for (int y = 0; y < 3; ++y) {
                        getDataBuffer()[3 * x + y] = buffer[y];
                    }
                }
            }

            float[][] temp = new float[][]{getFaceNormals()};
            boolean result = !FloatArrayDecoder.decodeLegacy(getElementCount(), getDataBuffer(), temp, FloatArrayDecoder.TABLE_C);
            float[] decoded = temp[0];
            if (!result) {
                setFaceNormals(decoded);
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    // Snaps values lying within a small tolerance of a whole number onto it
    private boolean snapToIntegers(int count, float[][] values) {
        try {
            // Only the first count entries of values[0] are visited, in place. A count of zero
            // changes nothing.
            float tolerance = 1e-05F;
            int x = 0;
            while (count-- != 0) {
                // floor(v + 0.5) gives the nearest whole number. So 2.000004 becomes 2 and
                // -0.999996 becomes -1, while 2.3 stays as it is because its distance of 0.3
                // exceeds 1e-5.
                float rounded = TypeConverter.floor(values[0][x] + 0.5F);
                float diff = values[0][x] - rounded;
                if (-tolerance < diff && diff < tolerance) {
                    values[0][x] = rounded;
                }
                x++;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcode 0x23: one value per face into faceColors. Newer streams read the format, six palette
     * floats, normalFormat and a length-prefixed block, decode elementCount scalars and snap
     * near-integers. Older streams read elementCount raw floats without snapping. All faces get
     * face bit 2 and groupCount becomes elementCount.
     */
    private boolean readTriangleStrip(HoopsParser parser) {
        try {
            if ((getOpcode() & 0xFF) != 35) return false;

            if (parser.getVersion() >= 650) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                for (int x = 0; x < 6; ++x) {
                    getPaletteValues()[x] = parser.getStream().readSingle();
                }
                setNormalFormat(parser.getStream().readBytes(1)[0]);
                setDataLength(parser.getStream().readInt32());
                if (getDataLength() > getDataBuffer().length) {
                    setDataBuffer(new byte[getDataLength()]);
                }
                setDataBuffer(parser.getStream().readBytes(getDataLength()));

                float[][] temp = new float[][]{getFaceColors()};
                boolean result = !FloatArrayDecoder.decode(getElementCount(), 1, getNormalFormat() & 0xFF, getPaletteValues(), getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) return false;

                // Decoded values go through snapToIntegers before they are stored.
                temp[0] = decoded;
                result = !snapToIntegers(getElementCount(), temp);
                float[] snapped = temp[0];
                if (result) return false;

                setFaceColors(snapped);
                setGroupCount(getElementCount());
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 2L) & 0xFFFFFFFFL;
                }
            } else {
                setFaceColors(parser.getStream().readSingles(getElementCount()));
                setGroupCount(getElementCount());
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 2L) & 0xFFFFFFFFL;
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates one float per face when faceColors is missing. This class only calls it with null.
     */
    private boolean initFaceColors(float[] values) {
        try {
            if (getFaceColors() == null) {
                setFaceColors(new float[getElementCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getFaceFlagMasks() == null && !initFaceMasks(null)) {
                return false;
            }

            if (getFaceFlagMasks() != null) {
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 2L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getFaceColors(), 0, getElementCount());
                setGroupCount(getElementCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcode 0x24: sparse face values into faceColors. It reads a count sized by elementCount,
     * rejects counts above elementCount, and sets face bit 2 on the listed faces. Newer streams
     * first read the format, six palette floats and normalFormat, then decode groupCount scalars,
     * snap them and scatter them into a fresh array. Older streams read raw floats for flagged
     * faces.
     */
    private boolean readFaceFans(HoopsParser parser) {
        try {
            float[] colors = null;
            if ((getOpcode() & 0xFF) != 36) return false;

            if (parser.getVersion() >= 650) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                for (int x = 0; x < 6; ++x) {
                    getPaletteValues()[x] = parser.getStream().readSingle();
                }
                setNormalFormat(parser.getStream().readBytes(1)[0]);

                if (getElementCount() < 256) {
                    setGroupCount(parser.getStream().readBytes(1)[0] & 0xFF);
                } else if (getElementCount() < 65536) {
                    setGroupCount(parser.getStream().readInt16() & 0xFFFF);
                } else {
                    setGroupCount(parser.getStream().readInt32());
                }

                if (getGroupCount() > getElementCount()) {
                    return false;
                }

                if (getFaceColors() == null && !initFaceColors(null)) {
                    return false;
                }

                for (int x = 0; x < getGroupCount(); ++x) {
                    int index;
                    if (getElementCount() < 256) {
                        index = parser.getStream().readBytes(1)[0] & 0xFF;
                    } else if (getElementCount() < 65536) {
                        index = parser.getStream().readInt16() & 0xFFFF;
                    } else {
                        index = parser.getStream().readInt32();
                    }
                    getFaceFlagMasks()[index] = (getFaceFlagMasks()[index] | 2L) & 0xFFFFFFFFL;
                }

                setDataLength(parser.getStream().readInt32());
                if (getDataLength() > getDataBuffer().length) {
                    setDataBuffer(new byte[getDataLength()]);
                }
                setDataBuffer(parser.getStream().readBytes(getDataLength()));

                float[][] temp = new float[][]{colors};
                boolean result = !FloatArrayDecoder.decode(getGroupCount(), 1, getNormalFormat() & 0xFF, getPaletteValues(), getDataBuffer(), temp);
                float[] decoded = temp[0];
                if (result) return false;

                temp[0] = decoded;
                snapToIntegers(getGroupCount(), temp);
                float[] snapped = temp[0];

                int x = 0;
                int index = 0;
                // A fresh faceColors replaces any earlier values, so faces not listed here end up
                // zero.
                setFaceColors(new float[getElementCount()]);
                while (x < getElementCount()) {
                    // skip faces without an entry
                    for (; x < getElementCount() - 1 && (getFaceFlagMasks()[x] & 2L & 0xFFFFFFFFL) == 0L; x++) {}
                    getFaceColors()[x] = snapped[index];
                    x++;
                    index++;
                }
                return true;
            }

            if (getElementCount() < 256) {
                setGroupCount(parser.getStream().readBytes(1)[0] & 0xFF);
            } else if (getElementCount() < 65536) {
                setGroupCount(parser.getStream().readInt16() & 0xFFFF);
            } else {
                setGroupCount(parser.getStream().readInt32());
            }

            if (getGroupCount() > getElementCount()) {
                return false;
            }

            if (getFaceColors() != null || initFaceColors(null)) {
                int x;
                for (x = 0; x < getGroupCount(); x++) {
                    int index;
                    if (getElementCount() < 256) {
                        index = parser.getStream().readBytes(1)[0] & 0xFF;
                    } else if (getElementCount() < 65536) {
                        index = parser.getStream().readInt16() & 0xFFFF;
                    } else {
                        index = parser.getStream().readInt32();
                    }
                    getFaceFlagMasks()[index] = (getFaceFlagMasks()[index] | 2L) & 0xFFFFFFFFL;
                }

                for (; x < getElementCount(); x++) {
                    if ((getFaceFlagMasks()[x] & 2L & 0xFFFFFFFFL) != 0L) {
                        getFaceColors()[x] = parser.getStream().readSingle();
                    }
                }
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates one int per face when faceIndices is missing. A later call reuses the array from
     * an earlier one.
     */
    private boolean initFaceIndices(int[] values) {
        try {
            if (getFaceIndices() == null) {
                setFaceIndices(new int[getElementCount()]);
            }
            if (values != null) {
                System.arraycopy(values, 0, getFaceIndices(), 0, getElementCount());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcode 0x33: fills faceIndices, one int per face, from a format byte and a list of stored
     * values. Bits 3 and 4 give each stored value's width: 0 means four bytes, 8 one byte and 16
     * two bytes, and 0x18 is refused where a count is read. Bits 0 and 1 give the layout: 0 is a
     * plain list of elementCount values, 1 is a run length per value, 2 is an offset followed by
     * run lengths, and 3 is (value, run) pairs.
     */
    private boolean readIndexStrip(HoopsParser parser) {
        try {
            setVertexFormat(parser.getStream().readBytes(1)[0]);
            if (!initFaceIndices(null)) {
                return false;
            }

            // Bits 3-4 select the width of each stored value, bits 0-1 the run layout
            if ((getVertexFormat() & 0xFF & 3) != 0) {
                switch (getVertexFormat() & 0xFF & 0x18) {
                    case 0:
                        setDataLength(parser.getStream().readInt32());
                        break;
                    case 8:
                        setDataLength(parser.getStream().readBytes(1)[0] & 0xFF);
                        break;
                    case 16:
                        setDataLength(parser.getStream().readInt16() & 0xFFFF);
                        break;
                    default:
                        return false;
                }
            }

            // Layouts other than 0 read their entry count first, and the layout turns it into the
            // number of stored values. Layout 2 adds one for the offset and layout 3 doubles it
            // for pairs, so layout 3 with count 2 reads four values.
            switch (getVertexFormat() & 0xFF & 3) {
                case 0:
                    setDataLength(getElementCount());
                    break;
                case 1:
                    break;
                case 2:
                    setDataLength(1 + getDataLength());
                    break;
                case 3:
                    setDataLength(2 * getDataLength());
                    break;
                default:
                    return false;
            }

            // dataLength becomes the byte size of the values once each is widened to four bytes.
            setDataLength(getDataLength() * 4);
            if (getDataLength() > getDataBuffer().length) {
                setDataBuffer(new byte[getDataLength()]);
            }

            // count is the number of stored values, and the width switch decides how many stream
            // bytes that takes.
            int count = getDataLength() / 4;
            switch (getVertexFormat() & 0xFF & 0x18) {
                case 0: {
                    byte[] bytes = parser.getStream().readBytes(4 * count);
                    for (int x = 0; x < 4 * count; x++) {
                        getDataBuffer()[x] = bytes[x];
                    }
                    break;
                }
                // One-byte and two-byte values are turned into four-byte form with
                // BitConverter.getBytes and appended, so the new dataBuffer has four bytes per
                // value, like the 32-bit case.
                case 8: {
                    byte[] bytes = parser.getStream().readBytes(count);
                    for (int x = 0; x < count; x++) {
                        getDataBuffer()[x] = bytes[x];
                    }
                    List list = new List<>();
                    for (int x = 0; x < count; x++) {
                        list.addRange(ArrayHelper.asEnumerable(ArrayHelper.wrap(BitConverter.getBytes(getDataBuffer()[x] & 0xFF))));
                    }
                    setDataBuffer(ArrayConverter.toByteArray(list));
                    break;
                }
                case 16: {
                    byte[] bytes = parser.getStream().readBytes(2 * count);
                    for (int x = 0; x < 2 * count; x++) {
                        getDataBuffer()[x] = bytes[x];
                    }
                    List list = new List<>();
                    for (int x = 0; x < count; x++) {
                        list.addRange(ArrayHelper.asEnumerable(ArrayHelper.wrap(BitConverter.getBytes(BitConverter.toUInt16(getDataBuffer(), x * 2) & 0xFFFF))));
                    }
                    setDataBuffer(ArrayConverter.toByteArray(list));
                    break;
                }
                default:
                    break;
            }

            int entryCount = getDataLength() / 4;
            switch (getVertexFormat() & 0xFF & 3) {
                // Layout 0 reads elementCount values directly and replaces faceIndices with a new
                // array.
                case 0: {
                    List list = new List<>();
                    for (int x = 0; x < getElementCount(); x++) {
                        list.addItem(BitConverter.toInt32(getDataBuffer(), x * 4));
                    }
                    setFaceIndices(ArrayConverter.toIntArray(list));
                    break;
                }
                // Layout 1: run i tells how many faces take value i, so runs {2,0,3} produce
                // {0,0,2,2,2}.
                case 1: {
                    int[] indices = getFaceIndices();
                    List list = new List<>();
                    for (int x = 0; x < getDataBuffer().length; x += 4) {
                        list.addItem(BitConverter.toInt32(getDataBuffer(), x));
                    }
                    int[] runs = ArrayConverter.toIntArray(list);
                    int out = 0;
                    int pos = 0;
                    for (int value = 0; value < entryCount; value++) {
                        int run = runs[pos++];
                        while (run-- > 0) {
                            indices[out++] = value;
                        }
                    }
                    break;
                }
                // Layout 2: the first value is an offset added to each run's position, so {10,1,2}
                // produces {10,11,11}.
                case 2: {
                    int[] indices = getFaceIndices();
                    List list = new List<>();
                    for (int x = 0; x < getDataBuffer().length; x += 4) {
                        list.addItem(BitConverter.toInt32(getDataBuffer(), x));
                    }
                    int[] runs = ArrayConverter.toIntArray(list);
                    int out = 0;
                    int pos = 0;
                    int offset = runs[pos++];
                    for (int value = 0; value < entryCount - 1; value++) {
                        int run = runs[pos++];
                        while (run-- > 0) {
                            indices[out++] = value + offset;
                        }
                    }
                    break;
                }
                // Layout 3: each pair is (value, run), so {7,2,4,1} produces {7,7,4}.
                case 3: {
                    int pairs = entryCount / 2;
                    int[] indices = getFaceIndices();
                    List list = new List<>();
                    for (int x = 0; x < getDataBuffer().length; x += 4) {
                        list.addItem(BitConverter.toInt32(getDataBuffer(), x));
                    }
                    int[] runs = ArrayConverter.toIntArray(list);
                    int out = 0;
                    int pos = 0;
                    for (int pair = 0; pair < pairs; pair++) {
                        int value = runs[pos++];
                        int run = runs[pos++];
                        while (run-- > 0) {
                            indices[out++] = value;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates one byte per point for colorIndices when missing. This class only calls it with
     * null.
     */
    private boolean initColorIndices(byte[] values, MeshState contents) {
        try {
            if (getColorIndices() == null) {
                setColorIndices(new byte[getColorCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getVertexFlagMasks() == null && !initVertexMasks(null, contents)) {
                return false;
            }

            if (getVertexFlagMasks() != null) {
                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 0x100L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getColorIndices(), 0, getColorCount());
                setUvCount(getColorCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x15 and 0x16 fill colorIndices with one byte per point and set bit 0x100. 0x15 is
     * dense: after the format byte it reads colorCount bytes into the existing colorIndices array
     * and flags every point. 0x16 reads a 32-bit count and that many point indices sized by
     * colorCount, then one byte for each flagged point.
     */
    private boolean readVertexMaskBytes(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 21) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                setUvCount(getColorCount());
                byte[] bytes = parser.getStream().readBytes(getUvCount());
                for (int x = 0; x < getUvCount(); ++x) {
                    getColorIndices()[x] = bytes[x];
                }
                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 0x100L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setUvCount(parser.getStream().readInt32());
            for (int x = 0; x < getUvCount(); ++x) {
                int index;
                if (getColorCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getColorCount()) {
                    return false;
                }
                getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 0x100L) & 0xFFFFFFFFL;
            }

            if (!initColorIndices(null, contents)) {
                return false;
            }

            // Only points with bit 0x100, whether listed now or by an earlier opcode, read a byte.
            for (int x = 0; x < getColorCount(); ++x) {
                if ((getVertexFlagMasks()[x] & 0x100L & 0xFFFFFFFFL) != 0L) {
                    getColorIndices()[x] = parser.getStream().readBytes(1)[0];
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates vertexFlags, one byte per point, when missing. This class only calls it with null.
     */
    private boolean initVertexFlags(byte[] values, MeshState contents) {
        try {
            if (getVertexFlags() == null) {
                setVertexFlags(new byte[getColorCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getVertexFlagMasks() == null && !initVertexMasks(null, contents)) {
                return false;
            }

            if (getVertexFlagMasks() != null) {
                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 0x400L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getVertexFlags(), 0, getColorCount());
                setNormalCount(getColorCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Creates the outer tag array, with one null row per point, the first time a tagged byte
     * appears.
     */
    private boolean initVertexTags() {
        try {
            if (getVertexTags() == null) {
                setVertexTags(new byte[getColorCount()][]);
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x17 and 0x18 fill vertexFlags with one byte per point and bit 0x400. 0x17 reads
     * colorCount bytes as they are and flags every point, with no tag handling. 0x18 reads a
     * 32-bit count and point indices, then one byte per flagged point. A byte of 255 is followed
     * by a length byte and that many bytes, which are stored in vertexTags for that point.
     */
    private boolean readTagBytes(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 23) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initVertexFlags(null, contents)) {
                    return false;
                }
                setNormalCount(getColorCount());
                byte[] bytes = parser.getStream().readBytes(getNormalCount());
                for (int x = 0; x < getNormalCount(); ++x) {
                    getVertexFlags()[x] = bytes[x];
                }
                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 0x400L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setNormalCount(parser.getStream().readInt32());
            for (int x = 0; x < getNormalCount(); ++x) {
                int index;
                if (getColorCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getColorCount()) {
                    return false;
                }
                getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 0x400L) & 0xFFFFFFFFL;
            }

            if (!initVertexFlags(null, contents)) {
                return false;
            }

            int x = 0;
            while (x < getColorCount()) {
                if ((getVertexFlagMasks()[x] & 0x400L & 0xFFFFFFFFL) != 0L) {
                    getVertexFlags()[x] = parser.getStream().readBytes(1)[0];
                    // 255 announces a length-prefixed tag
                    if ((getVertexFlags()[x] & 0xFF) != 255) {
                        x++;
                        continue;
                    }

                    if (!initVertexTags()) {
                        return false;
                    }

                    // The row is one byte longer than the tag and ends in a zero, so a length of 3
                    // gives a four-byte row.
                    int length = parser.getStream().readBytes(1)[0] & 0xFF;
                    getVertexTags()[x] = new byte[length + 1];
                    getVertexTags()[x][length] = 0;
                    getVertexTags()[x][0] = (byte) length;
                    byte[] bytes = parser.getStream().readBytes(length);
                    for (int y = 0; y < length; ++y) {
                        getVertexTags()[x][y] = bytes[y];
                    }
                }
                x++;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates lineColors, one float per point, when missing. This class only calls it with null.
     */
    private boolean initLineColors(float[] values, MeshState contents) {
        try {
            if (getLineColors() == null) {
                setLineColors(new float[getColorCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getVertexFlagMasks() != null || initVertexMasks(null, contents)) {
                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 0x200L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getLineColors(), 0, getColorCount());
                setIndexCount(getColorCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x19 and 0x1a fill lineColors with one float per point and bit 0x200. 0x19 reads
     * colorCount floats and flags every point. 0x1a reads a 32-bit count and point indices sized
     * by colorCount, then floats for flagged points.
     */
    private boolean readTexcoordFloats(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 25) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initLineColors(null, contents)) {
                    return false;
                }
                setIndexCount(getColorCount());
                for (int x = 0; x < getIndexCount(); ++x) {
                    getLineColors()[x] = parser.getStream().readSingle();
                }
                for (int x = 0; x < getColorCount(); ++x) {
                    getVertexFlagMasks()[x] = (getVertexFlagMasks()[x] | 0x200L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setIndexCount(parser.getStream().readInt32());
            int x;
            for (x = 0; x < getIndexCount(); x++) {
                int index;
                if (getColorCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getColorCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getColorCount()) {
                    return false;
                }
                getVertexFlagMasks()[index] = (getVertexFlagMasks()[index] | 0x200L) & 0xFFFFFFFFL;
            }

            if (!initLineColors(null, contents)) {
                return false;
            }

            for (; x < getColorCount(); x++) {
                if ((getVertexFlagMasks()[x] & 0x200L & 0xFFFFFFFFL) != 0L) {
                    getLineColors()[x] = parser.getStream().readSingle();
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates normalIndices, one byte per face, when missing. This class only calls it with
     * null, so the face-bit branch does not run here.
     */
    private boolean initNormalIndices(byte[] values, MeshState contents) {
        try {
            if (getNormalIndices() == null) {
                setNormalIndices(new byte[getElementCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getVertexFlagMasks() != null || !initVertexMasks(null, contents)) {
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 8L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getNormalIndices(), 0, getElementCount());
                setLineCount(getElementCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x27 and 0x28 fill normalIndices with one byte per face and face bit 8. 0x27 reads
     * elementCount bytes and flags every face. 0x28 reads a 32-bit count and face indices sized by
     * elementCount, then one byte per flagged face.
     */
    private boolean readEdgeColorIndices(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 39) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initNormalIndices(null, contents)) {
                    return false;
                }
                setLineCount(getElementCount());
                byte[] bytes = parser.getStream().readBytes(getLineCount());
                for (int x = 0; x < getLineCount(); ++x) {
                    getNormalIndices()[x] = bytes[x];
                }
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 8L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setLineCount(parser.getStream().readInt32());
            for (int x = 0; x < getLineCount(); ++x) {
                int index;
                if (getElementCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getElementCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getElementCount()) {
                    return false;
                }
                getFaceFlagMasks()[index] = (getFaceFlagMasks()[index] | 8L) & 0xFFFFFFFFL;
            }

            if (!initNormalIndices(null, contents)) {
                return false;
            }

            for (int x = 0; x < getElementCount(); ++x) {
                if ((getFaceFlagMasks()[x] & 8L & 0xFFFFFFFFL) != 0L) {
                    getNormalIndices()[x] = parser.getStream().readBytes(1)[0];
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates uvIndices, one byte per face, when missing. This class only calls it with null.
     */
    private boolean initUvIndices(byte[] values, MeshState contents) {
        try {
            if (getUvIndices() == null) {
                setUvIndices(new byte[getElementCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getVertexFlagMasks() == null && !initVertexMasks(null, contents)) {
                return false;
            }

            if (getVertexFlagMasks() != null) {
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 0x10L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getUvIndices(), 0, getElementCount());
                setPolygonCount(getElementCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x29 and 0x2a fill uvIndices with one byte per face and face bit 0x10. They use the
     * same dense and sparse forms as readEdgeColorIndices, with indices sized by elementCount.
     */
    private boolean readIndexedPolygonBytes(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 41) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initUvIndices(null, contents)) {
                    return false;
                }
                setPolygonCount(getElementCount());
                byte[] bytes = parser.getStream().readBytes(getPolygonCount());
                for (int x = 0; x < getPolygonCount(); ++x) {
                    getUvIndices()[x] = bytes[x];
                }
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 0x10L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setPolygonCount(parser.getStream().readInt32());
            for (int x = 0; x < getPolygonCount(); ++x) {
                int index;
                if (getElementCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getElementCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getElementCount()) {
                    return false;
                }
                getFaceFlagMasks()[index] = (getFaceFlagMasks()[index] | 0x10L) & 0xFFFFFFFFL;
            }

            if (!initUvIndices(null, contents)) {
                return false;
            }

            for (int x = 0; x < getElementCount(); ++x) {
                if ((getFaceFlagMasks()[x] & 0x10L & 0xFFFFFFFFL) != 0L) {
                    getUvIndices()[x] = parser.getStream().readBytes(1)[0];
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Allocates polygonColors at three floats per face when missing. This class only calls it with
     * null.
     */
    private boolean initPolygonColors(float[] values) {
        try {
            if (getPolygonColors() == null) {
                setPolygonColors(new float[3 * getElementCount()]);
            }

            if (values == null) {
                return true;
            }

            if (getFaceFlagMasks() == null && !initFaceMasks(null)) {
                return false;
            }

            if (getFaceFlagMasks() != null) {
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 4L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getPolygonColors(), 0, 3 * getElementCount());
                setTriangleCount(getElementCount());
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x25 and 0x26 fill polygonColors with a vector per face built from two angles. 0x25
     * reads 2*elementCount angles and converts all of them. 0x26 reads face indices with face bit
     * 4 and two angles per flagged face at stride 2. It converts them with the face masks, so
     * unflagged faces become zero vectors.
     */
    private boolean readEdgeFloats(HoopsParser parser) {
        try {
            if (getOpcode() == 37) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initPolygonColors(null)) {
                    return false;
                }
                setTriangleCount(getElementCount());
                for (int x = 0; x < 2 * getTriangleCount(); ++x) {
                    getPolygonColors()[x] = parser.getStream().readSingle();
                }

                // In-place widening from stride 2 to stride 3 works because polygonColors already
                // holds 3*elementCount floats.
                float[][] temp = new float[][]{getPolygonColors()};
                boolean result = !computeNormals(null, 4, getElementCount(), temp[0], temp);
                float[] decoded = temp[0];
                if (result) {
                    return false;
                }
                setPolygonColors(decoded);
                for (int x = 0; x < getElementCount(); ++x) {
                    getFaceFlagMasks()[x] = (getFaceFlagMasks()[x] | 4L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setTriangleCount(parser.getStream().readInt32());
            for (int x = 0; x < getTriangleCount(); ++x) {
                int index;
                if (getElementCount() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getElementCount() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getElementCount()) {
                    return false;
                }
                getFaceFlagMasks()[index] = (getFaceFlagMasks()[index] | 4L) & 0xFFFFFFFFL;
            }

            if (!initPolygonColors(null)) {
                return false;
            }

            for (int x = 0; x < getElementCount(); ++x) {
                if ((getFaceFlagMasks()[x] & 4L & 0xFFFFFFFFL) != 0L) {
                    for (int y = 0; y < 2; ++y) {
                        getPolygonColors()[2 * x + y] = parser.getStream().readSingle();
                    }
                }
            }

            float[][] temp = new float[][]{getPolygonColors()};
            boolean result = !computeNormals(getFaceFlagMasks(), 4, getElementCount(), temp[0], temp);
            float[] decoded = temp[0];
            if (result) {
                return false;
            }
            setPolygonColors(decoded);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Rebuilds vertexMasks for the vertex tables. While vertexTotal is -1 it asks loadVertexTotal
     * for the count, and it needs indexArray to be set. It then allocates vertexTotal zeroed masks
     * and copies values when given. The final answer comes from allowsMissingMasks, so a false
     * there fails the opcode even though the masks were allocated.
     */
    private boolean readVertexMaskTable(long[] values, MeshState contents) {
        try {
            // Cleared first, so a failed rebuild leaves vertexMasks null and the next vertex
            // opcode tries again.
            setVertexMasks(null);
            if (getVertexTotal() == -1 && !loadVertexTotal(contents)) {
                return false;
            }

            if (getIndexArray() == null) {
                return false;
            }

            setVertexMasks(new long[getVertexTotal()]);
            if (values != null) {
                System.arraycopy(values, 0, getVertexMasks(), 0, getVertexTotal());
            }

            if (allowsMissingMasks()) {
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures vertexMasks exists, then allocates three floats per vertex for positions when
     * missing. This class only calls it with null, so no mask bits are set here.
     */
    private boolean initVertexPositions(float[] values, MeshState contents) {
        try {
            if (getVertexMasks() == null && !readVertexMaskTable(null, contents)) {
                return false;
            }
            if (getVertexMasks() == null) {
                return false;
            }
            if (getVertexPositions() == null) {
                setVertexPositions(new float[3 * getVertexTotal()]);
            }
            if (getVertexPositions() == null) {
                return false;
            }
            if (values != null) {
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 1L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getVertexPositions(), 0, 3 * getVertexTotal());
                setNormalTotal(getVertexTotal());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures vertexMasks exists, then allocates one float per vertex for vertexNormals when
     * missing. This class only calls it with null.
     */
    private boolean initVertexNormals(float[] values, MeshState contents) {
        try {
            if (getVertexMasks() == null && !readVertexMaskTable(null, contents)) {
                return false;
            }
            if (getVertexMasks() == null) {
                return false;
            }
            if (getVertexNormals() == null) {
                setVertexNormals(new float[getVertexTotal()]);
            }
            if (getVertexNormals() == null) {
                return false;
            }
            if (values != null) {
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 2L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getVertexNormals(), 0, getVertexTotal());
                setColorTotal(getVertexTotal());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures vertexMasks exists, then allocates three floats per vertex for vertexUvs when
     * missing, leaving room for computeNormals to widen angle pairs in place.
     */
    private boolean initVertexUvs(float[] values, MeshState contents) {
        try {
            if (getVertexMasks() == null && !readVertexMaskTable(null, contents)) {
                return false;
            }
            if (getVertexMasks() == null) {
                return false;
            }
            if (getVertexUvs() == null) {
                setVertexUvs(new float[3 * getVertexTotal()]);
            }
            if (getVertexUvs() == null) {
                return false;
            }
            if (values != null) {
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 4L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getVertexUvs(), 0, 3 * getVertexTotal());
                setUvTotal(getVertexTotal());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures vertexMasks exists, then allocates one byte per vertex for indexBytes when missing.
     * This class only calls it with null.
     */
    private boolean initIndexBytes(byte[] values, MeshState contents) {
        try {
            if (getVertexMasks() == null && !readVertexMaskTable(null, contents)) {
                return false;
            }
            if (getVertexMasks() == null) {
                return false;
            }
            if (getIndexBytes() == null) {
                setIndexBytes(new byte[getVertexTotal()]);
            }
            if (getIndexBytes() == null) {
                return false;
            }
            if (values != null) {
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 8L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getIndexBytes(), 0, getVertexTotal());
                setLineTotal(getVertexTotal());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures vertexMasks exists, then allocates one byte per vertex for flagBytes when missing.
     * This class only calls it with null.
     */
    private boolean initFlagBytes(byte[] values, MeshState contents) {
        try {
            if (getVertexMasks() == null && !readVertexMaskTable(null, contents)) {
                return false;
            }
            if (getVertexMasks() == null) {
                return false;
            }
            if (getFlagBytes() == null) {
                setFlagBytes(new byte[getVertexTotal()]);
            }
            if (getFlagBytes() == null) {
                return false;
            }
            if (values != null) {
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 0x10L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getFlagBytes(), 0, getVertexTotal());
                setFaceTotal(getVertexTotal());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures vertexMasks exists, then creates the outer tagBytes array with one null row per
     * vertex. It runs only when a flag byte of 255 appears.
     */
    private boolean initTagBytes(MeshState contents) {
        try {
            if (getVertexMasks() == null) {
                if (!readVertexMaskTable(null, contents)) {
                    return false;
                }
                if (getVertexMasks() == null) {
                    return false;
                }
            }
            if (getTagBytes() != null) {
                return true;
            }
            setTagBytes(new byte[getVertexTotal()][]);
            if (getTagBytes() != null) {
                return true;
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Ensures vertexMasks exists, then allocates one float per vertex for vertexColors when
     * missing. This class only calls it with null.
     */
    private boolean initVertexColors(float[] values, MeshState contents) {
        try {
            if (getVertexMasks() == null && !readVertexMaskTable(null, contents)) {
                return false;
            }
            if (getVertexMasks() == null) {
                return false;
            }
            if (getVertexColors() == null) {
                setVertexColors(new float[getVertexTotal()]);
            }
            if (getVertexColors() == null) {
                return false;
            }
            if (values != null) {
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 0x20L) & 0xFFFFFFFFL;
                }
                System.arraycopy(values, 0, getVertexColors(), 0, getVertexTotal());
                setEdgeTotal(getVertexTotal());
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x4d and 0x4e fill indexBytes with one byte per vertex and bit 8. 0x4d reads
     * vertexTotal bytes and flags every vertex. 0x4e reads a 32-bit count and vertex indices sized
     * by vertexTotal (one byte below 256, two below 65536, otherwise four), then one byte per
     * flagged vertex.
     */
    private boolean readVertexFormatBlock(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 77) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initIndexBytes(null, contents)) {
                    return false;
                }
                setLineTotal(getVertexTotal());
                // The dense form replaces indexBytes with the array the stream returns.
                setIndexBytes(parser.getStream().readBytes(getLineTotal()));
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 8L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setLineTotal(parser.getStream().readInt32());
            for (int x = 0; x < getLineTotal(); ++x) {
                int index;
                if (getVertexTotal() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getVertexTotal() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getVertexTotal()) {
                    return false;
                }
                getVertexMasks()[index] = (getVertexMasks()[index] | 8L) & 0xFFFFFFFFL;
            }

            if (!initIndexBytes(null, contents)) {
                return false;
            }

            for (int x = 0; x < getVertexTotal(); ++x) {
                if ((getVertexMasks()[x] & 8L & 0xFFFFFFFFL) != 0L) {
                    getIndexBytes()[x] = parser.getStream().readBytes(1)[0];
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x4f and 0x50 fill flagBytes with one byte per vertex and bit 0x10. The dense form
     * reads vertexTotal bytes with no tag handling. The sparse form reads indices and then a byte
     * per flagged vertex. A byte of 255 brings a length byte and that many bytes into tagBytes, in
     * the same row layout as readTagBytes.
     */
    private boolean readFaceFlagBlock(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 79) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initFlagBytes(null, contents)) {
                    return false;
                }
                setFaceTotal(getVertexTotal());
                byte[] bytes = parser.getStream().readBytes(getFaceTotal());
                for (int x = 0; x < getFaceTotal(); ++x) {
                    getFlagBytes()[x] = bytes[x];
                }
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 0x10L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setFaceTotal(parser.getStream().readInt32());
            for (int x = 0; x < getFaceTotal(); ++x) {
                int index;
                if (getVertexTotal() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getVertexTotal() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getVertexTotal()) {
                    return false;
                }
                getVertexMasks()[index] = (getVertexMasks()[index] | 0x10L) & 0xFFFFFFFFL;
            }

            if (!initFlagBytes(null, contents)) {
                return false;
            }

            int x = 0;
            while (x < getVertexTotal()) {
                if ((getVertexMasks()[x] & 0x10L & 0xFFFFFFFFL) != 0L) {
                    getFlagBytes()[x] = parser.getStream().readBytes(1)[0];
                    // 255 announces a length-prefixed tag
                    if ((getFlagBytes()[x] & 0xFF) != 255) {
                        x++;
                        continue;
                    }

                    if (!initTagBytes(contents)) {
                        return false;
                    }

                    int length = parser.getStream().readBytes(1)[0] & 0xFF;
                    getTagBytes()[x] = new byte[length + 1];
                    getTagBytes()[x][length] = 0;
                    getTagBytes()[x][0] = (byte) length;
                    byte[] bytes = parser.getStream().readBytes(length);
                    for (int y = 0; y < length; ++y) {
                        getTagBytes()[x][y] = bytes[y];
                    }
                }
                x++;
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x47 and 0x48 fill vertexPositions with three floats per vertex and bit 1. The dense
     * form reads 3*vertexTotal floats. The sparse form reads a 32-bit count and vertex indices,
     * then three floats for each flagged vertex at stride 3.
     */
    private boolean readVertexPositionSet(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 71) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initVertexPositions(null, contents)) {
                    return false;
                }
                setNormalTotal(getVertexTotal());
                for (int x = 0; x < 3 * getNormalTotal(); ++x) {
                    getVertexPositions()[x] = parser.getStream().readSingle();
                }
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 1L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setNormalTotal(parser.getStream().readInt32());
            for (int x = 0; x < getNormalTotal(); ++x) {
                int index;
                if (getVertexTotal() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getVertexTotal() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getVertexTotal()) {
                    return false;
                }
                getVertexMasks()[index] = (getVertexMasks()[index] | 1L) & 0xFFFFFFFFL;
            }

            if (!initVertexPositions(null, contents)) {
                return false;
            }

            for (int x = 0; x < getVertexTotal(); ++x) {
                if ((getVertexMasks()[x] & 1L & 0xFFFFFFFFL) != 0L) {
                    for (int y = 0; y < 3; ++y) {
                        getVertexPositions()[3 * x + y] = parser.getStream().readSingle();
                    }
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x49 and 0x4a fill vertexNormals with one float per vertex and bit 2. The dense form
     * reads vertexTotal floats; the sparse form reads indices and then one float per flagged
     * vertex.
     */
    private boolean readVertexNormalSetBlock(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 73) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initVertexNormals(null, contents)) {
                    return false;
                }
                setColorTotal(getVertexTotal());
                for (int x = 0; x < getColorTotal(); ++x) {
                    getVertexNormals()[x] = parser.getStream().readSingle();
                }
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 2L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setColorTotal(parser.getStream().readInt32());
            for (int x = 0; x < getColorTotal(); ++x) {
                int index;
                if (getVertexTotal() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getVertexTotal() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getVertexTotal()) {
                    return false;
                }
                getVertexMasks()[index] = (getVertexMasks()[index] | 2L) & 0xFFFFFFFFL;
            }

            if (!initVertexNormals(null, contents)) {
                return false;
            }

            for (int x = 0; x < getVertexTotal(); ++x) {
                if ((getVertexMasks()[x] & 2L & 0xFFFFFFFFL) != 0L) {
                    getVertexNormals()[x] = parser.getStream().readSingle();
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x51 and 0x52 fill vertexColors with one float per vertex and bit 0x20. The dense
     * form reads vertexTotal floats; the sparse form reads indices and then one float per flagged
     * vertex.
     */
    private boolean readTextureBlock(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 81) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initVertexColors(null, contents)) {
                    return false;
                }
                setEdgeTotal(getVertexTotal());
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexColors()[x] = parser.getStream().readSingle();
                }
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 0x20L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setEdgeTotal(parser.getStream().readInt32());
            for (int x = 0; x < getEdgeTotal(); ++x) {
                int index;
                if (getVertexTotal() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getVertexTotal() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getVertexTotal()) {
                    return false;
                }
                getVertexMasks()[index] = (getVertexMasks()[index] | 0x20L) & 0xFFFFFFFFL;
            }

            if (!initVertexColors(null, contents)) {
                return false;
            }

            for (int x = 0; x < getVertexTotal(); ++x) {
                if ((getVertexMasks()[x] & 0x20L & 0xFFFFFFFFL) != 0L) {
                    getVertexColors()[x] = parser.getStream().readSingle();
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Opcodes 0x4b and 0x4c fill vertexUvs with vectors built from angle pairs and bit 4. The
     * dense form reads 2*vertexTotal angles and converts them all in place. The sparse form reads
     * indices and values for flagged vertices, then converts them using vertexMasks, so vertices
     * without bit 4 become zero vectors.
     */
    private boolean readVertexColorSetBlock(HoopsParser parser, MeshState contents) {
        try {
            if (getOpcode() == 75) {
                setVertexFormat(parser.getStream().readBytes(1)[0]);
                if (!initVertexUvs(null, contents)) {
                    return false;
                }
                setUvTotal(getVertexTotal());
                for (int x = 0; x < 2 * getUvTotal(); ++x) {
                    getVertexUvs()[x] = parser.getStream().readSingle();
                }

                float[][] temp = new float[][]{getVertexUvs()};
                boolean result = !computeNormals(null, 4, getVertexTotal(), temp[0], temp);
                float[] decoded = temp[0];
                if (result) {
                    return false;
                }
                setVertexUvs(decoded);
                for (int x = 0; x < getVertexTotal(); ++x) {
                    getVertexMasks()[x] = (getVertexMasks()[x] | 4L) & 0xFFFFFFFFL;
                }
                return true;
            }

            setVertexFormat(parser.getStream().readBytes(1)[0]);
            setUvTotal(parser.getStream().readInt32());
            for (int x = 0; x < getUvTotal(); ++x) {
                int index;
                if (getVertexTotal() < 256) {
                    index = parser.getStream().readBytes(1)[0] & 0xFF;
                } else if (getVertexTotal() < 65536) {
                    index = parser.getStream().readInt16() & 0xFFFF;
                } else {
                    index = parser.getStream().readInt32();
                }

                if (index > getVertexTotal()) {
                    return false;
                }
                getVertexMasks()[index] = (getVertexMasks()[index] | 4L) & 0xFFFFFFFFL;
            }

            if (!initVertexUvs(null, contents)) {
                return false;
            }

            for (int x = 0; x < getVertexTotal(); ++x) {
                if ((getVertexMasks()[x] & 4L & 0xFFFFFFFFL) != 0L) {
                    getVertexUvs()[x] = parser.getStream().readSingle();
                }
            }

            float[][] temp = new float[][]{getVertexUvs()};
            boolean result = !computeNormals(getVertexMasks(), 4, getVertexTotal(), temp[0], temp);
            float[] decoded = temp[0];
            if (result) {
                return false;
            }
            setVertexUvs(decoded);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }
}
