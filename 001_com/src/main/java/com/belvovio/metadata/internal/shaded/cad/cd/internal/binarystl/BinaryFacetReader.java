/*
 * Reads triangles from a binary STL layout: an 80-byte header, a 4-byte facet count, then 50-byte
 * records, each holding a normal, three vertices and a 2-byte attribute. init places the read
 * offset just past the header and count. Each readFacet call checks the file length against the
 * stored count and reads the next record. It splits the record into 12 normal bytes, 36 vertex
 * bytes and 2 attribute bytes, converts the floats and unpacks colour from the attribute. The read
 * offset, the count and the file length persist between calls, and any failure returns false with
 * a null facet.
 */
package com.belvovio.metadata.internal.shaded.cad.cd.internal.binarystl;

import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.ColorDataUnit;
import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.NormalDataUnit;
import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.TriangularFacet;
import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.VertexDataUnit;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.stl.FacetReader;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.source.ByteSource;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.source.TextDecoder;

class BinaryFacetReader implements FacetReader {
    /**
     * Zero until checkFacetBounds reads the 4-byte value at offset 80 into it; a stored zero makes
     * that read repeat on each call.
     */
    private int facetIndex;
    /**
     * Cached stream length; zero means not yet fetched, and checkFacetBounds or readNextChunk then
     * fetches it.
     */
    private long fileLength;
    /**
     * Start of the next record; set to 84 by init and advanced by 50 after each full read.
     */
    private int readOffset;
    private ByteSource stream;

    @Override
    public final int getFormatVersion() {
        return 1;
    }

    private int getHeaderSize() {
        return 80;
    }

    /**
     * 50 = 12 normal bytes + 36 vertex bytes + 2 attribute bytes.
     */
    private int getFacetRecordSize() {
        return 50;
    }

    /**
     * The attribute is read as a 16-bit value: bits 0-4 red, 5-9 green, 10-14 blue and bit 15 the
     * flag. 31 is 0x1F, 992 is 0x1F << 5 and 31744 is 0x1F << 10.
     */
    private int getFlagShift() {
        return 15;
    }

    private int getBlueShift() {
        return 10;
    }

    private int getBlueMask() {
        return 31744;
    }

    private int getGreenShift() {
        return 5;
    }

    private int getGreenMask() {
        return 992;
    }

    private int getRedShift() {
        return 0;
    }

    private int getRedMask() {
        return 31;
    }

    private int getUInt32Size() {
        return 4;
    }

    private int getFloatSize() {
        return 4;
    }

    private int getNormalCount() {
        return 3;
    }

    private int getCoordinateSize() {
        return 4;
    }

    private int getAttributeSize() {
        return 2;
    }

    /**
     * 4 bytes times 3 coordinates gives 12 bytes per vertex, so the three vertices take 36 bytes
     * of each record.
     */
    private int getVertexSize() {
        return getCoordinateSize() * getCoordinateCount();
    }

    private int getVertexCount() {
        return 3;
    }

    private int getCoordinateCount() {
        return 3;
    }

    private int getFacetIndex() {
        return facetIndex;
    }

    private void setFacetIndex(int value) {
        facetIndex = value;
    }

    private long getFileLength() {
        return fileLength;
    }

    private void setFileLength(long value) {
        fileLength = value;
    }

    private int getReadOffset() {
        return readOffset;
    }

    private void setReadOffset(int value) {
        readOffset = value;
    }


    private ByteSource getStream() {
        return stream;
    }

    private void setStream(ByteSource value) {
        stream = value;
    }


    /**
     * Scores 1 only when the line is exactly 80 characters, otherwise 0.
     */
    @Override
    public final int countHeaderMatches(String line) {
        int count = 0;

        if (isHeaderLength(line)) {
            //binary files can have arbitrary string of a correct length
            //as a header, so we can consider a match if line length is right
            ++count;
        }

        return count;
    }

    @Override
    public final void init(ByteSource byteStream, TextDecoder textDecoder) {

        // 84 = 80-byte header + 4-byte count, the offset of the first record.
        setReadOffset(getHeaderSize() + getUInt32Size());

        setStream(byteStream);
    }

    @Override
    public final boolean readFacet(TriangularFacet[] facet) {

        // The bounds check runs before each read, so a stream whose length does not match the
        // stored count yields no facet.
        if (!checkFacetBounds()) {
            facet[0] = null;
            return false;
        }

        byte[][] result = new byte[][]{null};

        if (!readNextChunk(result)) {
            facet[0] = null;
            return false;
        }

        final byte[] facetBytes = result[0];

        byte[][][] normalsBytes = {null};

        if (!splitNormals(facetBytes, normalsBytes)) {
            facet[0] = null;
            return false;
        }

        NormalDataUnit[] normal = {null};

        if (!parseNormal(normalsBytes[0], normal)) {
            facet[0] = null;
            return false;
        }

        byte[][][] verticesBytes = {null};

        if (!splitVertices(facetBytes, verticesBytes)) {
            facet[0] = null;
            return false;
        }

        VertexDataUnit[] vertices = new VertexDataUnit[getVertexCount()];

        for (int i = 0; i < getVertexCount(); ++i) {

            VertexDataUnit[] vertex = {vertices[i]};

            if (!parseVertex(verticesBytes[0][i], vertex)) {
                facet[0] = null;
                return false;
            }

            vertices[i] = vertex[0];
        }

        facet[0] = new TriangularFacet();
        facet[0].setNormal(normal[0]);
        facet[0].setVertex1(vertices[0]);
        facet[0].setVertex2(vertices[1]);
        facet[0].setVertex3(vertices[2]);

        // The attribute is read after the facet is built; if it cannot be parsed, the built facet
        // is discarded and facet[0] set to null.
        byte[][] attributeBytes = {null};

        if (!readAttributes(facetBytes, attributeBytes)) {
            facet[0] = null;
            return false;
        }

        ColorDataUnit[] colorData = {null};

        if (!parseColor(attributeBytes[0], colorData)) {
            facet[0] = null;
            return false;
        }

        facet[0].setColorData(colorData[0]);

        return true;
    }

    private boolean parseColor(byte[] attrBytes, ColorDataUnit[] colorData) {

        if (attrBytes.length != getAttributeSize()) {
            colorData[0] = null;
            return false;
        }

        // Worked example: attribute 0x8421 (33825) gives red 1, green 1, blue 1 and flag 1, so the
        // colour is valid.
        int uiColor = ByteConverter.toUInt16(attrBytes, 0);

        // The 0xFFFF masks keep the value within 16 bits. Each channel ends up 0 to 31, which fits
        // the byte setters without turning negative.
        int redUShort = (int) (((int) (0xFFFF & uiColor)) & ((0xFFFF & getRedMask()))) >> getRedShift();
        int greenUShort = (int) (((int) (0xFFFF & uiColor)) & ((0xFFFF & getGreenMask()))) >> getGreenShift();
        int blueUShort = (int) (((int) (0xFFFF & uiColor)) & ((0xFFFF & getBlueMask()))) >> getBlueShift();
        int flagUShort = (int) (((int) (0xFFFF & uiColor)) >> getFlagShift());

        colorData[0] = new ColorDataUnit();
        // Only a set bit 15 marks the colour valid; the channel values are stored either way.
        colorData[0].setValid(((int) (0xFFFF & flagUShort)) == 1);
        colorData[0].setRed((byte) (redUShort));
        colorData[0].setGreen((byte) (greenUShort));
        colorData[0].setBlue((byte) (blueUShort));

        return true;
    }

    private boolean readAttributes(byte[] bytes, byte[][] attributes) {

        // The record must hold at least 50 bytes; the attribute is the two bytes at offset 48 (12
        // + 36).
        if (bytes.length < getNormalCount() * getFloatSize() + getVertexCount() * getVertexSize() + getAttributeSize()) {
            attributes[0] = null;
            return false;
        }

        attributes[0] = new byte[getAttributeSize()];

        SystemArray.copy(bytes, getNormalCount() * getFloatSize() + getVertexCount() * getVertexSize(), attributes[0], 0, getAttributeSize());

        return true;
    }

    private boolean parseVertex(byte[] vertexBytes, VertexDataUnit[] vertex) {

        // Exactly 12 bytes are required. The coordinates come from offsets 0, 4 and 8 and are
        // converted with ByteConverter.toSingle.
        if (vertexBytes.length != getVertexSize()) {
            vertex[0] = null;
            return false;
        }

        byte[][] coordinatesBytes = new byte[getCoordinateCount()][];

        for (int i = 0; i < getCoordinateCount(); ++i) {
            byte[] coordinateBytes = new byte[getCoordinateSize()];
            SystemArray.copy(vertexBytes, i * getCoordinateSize(), coordinateBytes, 0, getCoordinateSize());
            coordinatesBytes[i] = coordinateBytes;
        }

        vertex[0] = new VertexDataUnit();
        vertex[0].setX(ByteConverter.toSingle(coordinatesBytes[0], 0));
        vertex[0].setY(ByteConverter.toSingle(coordinatesBytes[1], 0));
        vertex[0].setZ(ByteConverter.toSingle(coordinatesBytes[2], 0));

        return true;
    }

    private boolean splitVertices(byte[] facetBytes, byte[][][] vertices) {

        // At least 48 bytes are needed so that the last vertex slice, bytes 36 to 47, is in range;
        // vertex i starts at 12 + 12 * i.
        if (facetBytes.length < getNormalCount() * getFloatSize() + getVertexCount() * getVertexSize()) {
            vertices[0] = null;
            return false;
        }

        vertices[0] = new byte[getVertexCount()][];

        for (int i = 0; i < getVertexCount(); ++i) {
            byte[] vertexBytes = new byte[getVertexSize()];
            SystemArray.copy(facetBytes, getNormalCount() * getFloatSize() + i * getVertexSize(), vertexBytes, 0, getVertexSize());
            vertices[0][i] = vertexBytes;
        }

        return true;
    }

    private boolean parseNormal(byte[][] normalBytes, NormalDataUnit[] normal) {

        if (normalBytes.length != getNormalCount()) {
            normal[0] = null;
            return false;
        }

        // Each 4-byte slice becomes one normal component, in x, y, z order.
        normal[0] = new NormalDataUnit();
        normal[0].setX(ByteConverter.toSingle(normalBytes[0], 0));
        normal[0].setY(ByteConverter.toSingle(normalBytes[1], 0));
        normal[0].setZ(ByteConverter.toSingle(normalBytes[2], 0));

        return true;
    }

    private boolean splitNormals(byte[] bytes, byte[][][] normals) {

        // The 50-byte record from readNextChunk always meets this minimum; the three slices come
        // from offsets 0, 4 and 8.
        if (bytes.length < getFloatSize() * getFloatSize()) {
            normals[0] = null;
            return false;
        }

        normals[0] = new byte[getNormalCount()][];

        for (int i = 0; i < getNormalCount(); ++i) {
            byte[] normalBytes = new byte[getFloatSize()];
            SystemArray.copy(bytes, i * getFloatSize(), normalBytes, 0, getFloatSize());

            normals[0][i] = normalBytes;
        }
        return true;
    }

    private boolean checkFacetBounds() {

        // Reads the count from offset 80 on first use and keeps it in facetIndex.
        if (getFacetIndex() == 0) {
            if (getStream() == (ByteSource) null) {
                return false;
            }

            byte[][] uint32Bytes = {null};

            if (getStream().read(getHeaderSize(), getUInt32Size(), uint32Bytes) != getUInt32Size()) {
                return false;
            }

            setFacetIndex(ByteConverter.toInt32(uint32Bytes[0], 0));
        }

        if (getFileLength() == 0) {
            if (getStream() == (ByteSource) null) {
                return false;
            }

            long[] tempLong = {0};

            if (!getStream().tryGetLength(tempLong)) {
                return false;
            }

            setFileLength(tempLong[0]);
        }

        // The length must lie between 84 + n*50 and 84 + (n+1)*50 inclusive, where n is the stored
        // value. For example, n = 2 accepts lengths 184 to 234 and rejects a 100-byte file.
        if (getFileLength() < getHeaderSize() + getUInt32Size() + (getFacetIndex()) * getFacetRecordSize()) {
            return false;
        }

        if (getFileLength() > getHeaderSize() + getUInt32Size() + (getFacetIndex() + 1) * getFacetRecordSize()) {
            return false;
        }

        return true;
    }

    private boolean isHeaderLength(String line) {
        // Compares the character count with the 80-byte header size.
        return line.length() == getHeaderSize();
    }

    private boolean readNextChunk(byte[][] result) {

        if (getStream() == (ByteSource) null) {
            result[0] = null;
            return false;
        }

        if (getFileLength() == 0) {
            long[] tempLong = {0};

            if (!getStream().tryGetLength(tempLong)) {
                result[0] = null;
                return false;
            }

            setFileLength(tempLong[0]);
        }

        // Fails once a full record no longer fits. With length 184, offset 84 reads bytes 84-133
        // and offset 134 reads 134-183; offset 184 fails because 234 exceeds 184.
        if (getReadOffset() + getFacetRecordSize() > getFileLength()) {
            result[0] = null;
            return false;
        }
        byte[][] facetBytes = {null};

        // A short read also fails. The offset advances only after a full record, so a failed call
        // leaves it at the same record.
        if (getStream().read(getReadOffset(), getFacetRecordSize(), facetBytes) != getFacetRecordSize()) {
            result[0] = null;
            return false;
        }

        result[0] = facetBytes[0];

        setReadOffset(getReadOffset() + getFacetRecordSize());

        return true;
    }
}
