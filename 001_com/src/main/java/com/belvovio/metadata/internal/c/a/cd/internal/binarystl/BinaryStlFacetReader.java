/*
 * Reads triangle facets from a fixed binary layout: an 80-byte header, a 4-byte facet count, then
 * 50-byte records. Each record holds three 4-byte normal components, three 12-byte vertices and a
 * 2-byte attribute word. ensureFacetReady reads the count and stream length into cached fields and
 * checks that the length fits the count. readFacetBytes then copies the next record and advances
 * the position, and the split and read helpers slice that record by fixed offsets into a normal,
 * vertices and a colour. initialize must run first, since it sets the reader and places the
 * position just past the header and count.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.binarystl;

import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.ColorDataUnit;
import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.NormalDataUnit;
import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.VertexDataUnit;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.reader.StlFacetReader;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.source.ByteSource;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.source.TextDecoder;

public class BinaryStlFacetReader implements StlFacetReader {
    @Override
    public final int getFormatVersion() {
        return 1;
    }

    private int getHeaderSize() {
        return 80;
    }

    /**
     * A record is 50 bytes: 12 for the normal, 36 for the three vertices and 2 for the attribute
     * word.
     */
    private int getFacetSize() {
        return 50;
    }

    /**
     * Bit 15 of the attribute word is the valid flag; below it, the red, green and blue channels
     * take 5 bits each (masks 0x7C00, 0x03E0 and 0x001F).
     */
    private int getValidBitShift() {
        return 15;
    }

    private int getRedShift() {
        return 10;
    }

    private int getRedMask() {
        return 31744;
    }

    private int getGreenShift() {
        return 5;
    }

    private int getGreenMask() {
        return 992;
    }

    private int getBlueShift() {
        return 0;
    }

    private int getBlueMask() {
        return 31;
    }

    private int getCountFieldSize() {
        return 4;
    }

    private int getFloatSize() {
        return 4;
    }

    private int getVectorComponentCount() {
        return 3;
    }

    private int getComponentSize() {
        return 4;
    }

    private int getAttributeByteCount() {
        return 2;
    }

    /**
     * 4 bytes times 3 coordinates, which is 12 bytes per vertex.
     */
    private int getVertexByteSize() {
        return getComponentSize() * getCoordinateCount();
    }

    private int getVertexCount() {
        return 3;
    }

    private int getCoordinateCount() {
        return 3;
    }

    /**
     * Holds the facet count read from the count field, not a running index; it is reread while it
     * is zero.
     */
    private int facetIndex;

    private int getFacetIndex() {
        return facetIndex;
    }

    private void setFacetIndex(int value) {
        facetIndex = value;
    }

    /**
     * Cached stream length; it is shared by ensureFacetReady and readFacetBytes and fetched again
     * only while it is zero.
     */
    private long streamLength;

    private long getStreamLength() {
        return streamLength;
    }

    private void setStreamLength(long value) {
        streamLength = value;
    }

    /**
     * Starts at 84, just past the header and count, and grows by 50 with each record read.
     */
    private int readPosition;

    private int getReadPosition() {
        return readPosition;
    }

    private void setReadPosition(int value) {
        readPosition = value;
    }

    private ByteSource reader;

    private ByteSource getReader() {
        return reader;
    }

    private void setReader(ByteSource value) {
        reader = value;
    }

    @Override
    public final int countHeaderHits(String chunk) {
        // Scores 1 only when the chunk is exactly 80 characters long, the header size.
        int hits = 0;
        if (isHeaderLength(chunk)) {
            hits += 1;
        }
        return hits;
    }

    @Override
    public final void initialize(ByteSource reader, TextDecoder decoder) {
        // The decoder is ignored, because this layout is read as raw bytes.
        setReadPosition(getHeaderSize() + getCountFieldSize());
        setReader(reader);
    }

    @Override
    public final boolean readFacet(TriangularFacet[] facet) {
        if (!ensureFacetReady()) {
            facet[0] = null;
            return false;
        }
        byte[] facetBytes = null;
        byte[][] facetBytes_Out = {facetBytes};
        boolean readFacetBytesResult = readFacetBytes(facetBytes_Out);
        facetBytes = facetBytes_Out[0];
        if (!readFacetBytesResult) {
            facet[0] = null;
            return false;
        }

        byte[][] facetPartBytes = null;
        byte[][][] facetPartBytes_Out = {facetPartBytes};
        boolean splitNormalBytesResult = splitNormalBytes(facetBytes, facetPartBytes_Out);
        facetPartBytes = facetPartBytes_Out[0];
        if (!splitNormalBytesResult) {
            facet[0] = null;
            return false;
        }

        NormalDataUnit normalData = null;
        NormalDataUnit[] normalData_Out = {normalData};
        boolean readNormalResult = readNormal(facetPartBytes, normalData_Out);
        normalData = normalData_Out[0];
        if (!readNormalResult) {
            facet[0] = null;
            return false;
        }

        byte[][] vertexPartBytes = null;
        byte[][][] vertexPartBytes_Out = {vertexPartBytes};
        boolean splitVertexBytesResult = splitVertexBytes(facetBytes, vertexPartBytes_Out);
        vertexPartBytes = vertexPartBytes_Out[0];
        if (!splitVertexBytesResult) {
            facet[0] = null;
            return false;
        }

        VertexDataUnit[] vertexData = new VertexDataUnit[getVertexCount()];
        for (int i = 0; i < getVertexCount(); i++) {
            VertexDataUnit vertexData_current;
            VertexDataUnit[] vertexData_current_Out = {vertexData[i]};
            boolean readVertexResult = readVertex(vertexPartBytes[i], vertexData_current_Out);
            vertexData_current = vertexData_current_Out[0];
            vertexData[i] = vertexData_current;
            if (!readVertexResult) {
                facet[0] = null;
                return false;
            }
        }

        facet[0] = new TriangularFacet();
        facet[0].setNormal(normalData);
        facet[0].setVertex1(vertexData[0]);
        facet[0].setVertex2(vertexData[1]);
        facet[0].setVertex3(vertexData[2]);

        byte[] attributeBytes = null;
        byte[][] attributeBytes_Out = {attributeBytes};
        // Despite its name, readNormalBytes returns the 2-byte attribute word at offset 48, which
        // then feeds the colour decoding.
        boolean readNormalBytesResult = readNormalBytes(facetBytes, attributeBytes_Out);
        attributeBytes = attributeBytes_Out[0];
        if (!readNormalBytesResult) {
            facet[0] = null;
            return false;
        }

        ColorDataUnit colorData = null;
        ColorDataUnit[] colorData_Out = {colorData};
        boolean readColorDataResult = readColorData(attributeBytes, colorData_Out);
        colorData = colorData_Out[0];
        if (!readColorDataResult) {
            facet[0] = null;
            return false;
        }

        facet[0].setColorData(colorData);
        return true;
    }

    // Unpacks the 16-bit attribute word into three 5-bit channels and the top flag bit.
    private boolean readColorData(byte[] attrBytes, ColorDataUnit[] data) {
        if (attrBytes.length != getAttributeByteCount()) {
            data[0] = null;
            return false;
        }

        // The two bytes are combined into an unsigned value between 0 and 65535 by ByteConverter.
        int value = ByteConverter.toUInt16(attrBytes, 0);

        // Each channel is masked and then shifted down; for example, 0xFC1F gives blue 31, green
        // 0, red 31 and a set flag bit.
        int num = ((((int) ((short) ((short) (((short) value & 0xFFFF)) & ((short) getBlueMask() & 0xFFFF)) & 0xFFFF) >> getBlueShift()) & 0xFFFF));
        int num2 = ((((int) ((short) ((short) (((short) value & 0xFFFF)) & ((short) getGreenMask() & 0xFFFF)) & 0xFFFF) >> getGreenShift()) & 0xFFFF));
        int num3 = ((((int) ((short) ((short) (value & 0xFFFF)) & ((short) getRedMask() & 0xFFFF)) & 0xFFFF) >> getRedShift()) & 0xFFFF);
        int num4 = ((((int) value & 0xFFFF) >> getValidBitShift()) & 0xFFFF);

        data[0] = new ColorDataUnit();
        // The colour counts as valid only when bit 15 is set, and the channels are stored as given
        // even when it is not.
        data[0].setValid((num4 & 0xFFFF) == 1);
        data[0].setBlue((byte) num);
        data[0].setGreen((byte) num2);
        data[0].setRed((byte) num3);
        return true;
    }

    private boolean readNormalBytes(byte[] data, byte[][] normalBytes) {
        // The data must reach past offset 48 plus 2, that is 50 bytes, one full record.
        if (data.length < getVectorComponentCount() * getFloatSize() + getVertexCount() * getVertexByteSize() + getAttributeByteCount()) {
            normalBytes[0] = null;
            return false;
        }

        normalBytes[0] = new byte[getAttributeByteCount()];
        SystemArray.copy(data, getVectorComponentCount() * getFloatSize() + getVertexCount() * getVertexByteSize(), normalBytes[0], 0, getAttributeByteCount());
        return true;
    }

    private boolean readVertex(byte[] bytes, VertexDataUnit[] data) {
        // Exactly 12 bytes are required; they are cut into three 4-byte slices for x, y and z.
        if (bytes.length != getVertexByteSize()) {
            data[0] = null;
            return false;
        }

        byte[][] componentBytes = new byte[getCoordinateCount()][];
        for (int i = 0; i < getCoordinateCount(); i++) {
            componentBytes[i] = new byte[getComponentSize()];
            SystemArray.copy(bytes, i * getComponentSize(), componentBytes[i], 0, getComponentSize());
        }

        data[0] = new VertexDataUnit();
        data[0].setX(ByteConverter.toSingle(componentBytes[0], 0));
        data[0].setY(ByteConverter.toSingle(componentBytes[1], 0));
        data[0].setZ(ByteConverter.toSingle(componentBytes[2], 0));
        return true;
    }

    private boolean splitVertexBytes(byte[] bytes, byte[][][] vertexBytes) {
        // The first 48 bytes must be present; vertex i is copied from offset 12 + 12*i, that is
        // 12, 24 and 36.
        if (bytes.length < getVectorComponentCount() * getFloatSize() + getVertexCount() * getVertexByteSize()) {
            vertexBytes[0] = null;
            return false;
        }

        vertexBytes[0] = new byte[getVertexCount()][];
        for (int i = 0; i < getVertexCount(); i++) {
            vertexBytes[0][i] = new byte[getVertexByteSize()];
            SystemArray.copy(bytes, getVectorComponentCount() * getFloatSize() + i * getVertexByteSize(), vertexBytes[0][i], 0, getVertexByteSize());
        }
        return true;
    }

    private boolean readNormal(byte[][] vectorBytes, NormalDataUnit[] data) {
        // Exactly three 4-byte slices are required; each is converted to a float by ByteConverter.
        if (vectorBytes.length != getVectorComponentCount()) {
            data[0] = null;
            return false;
        }

        data[0] = new NormalDataUnit();
        data[0].setX(ByteConverter.toSingle(vectorBytes[0], 0));
        data[0].setY(ByteConverter.toSingle(vectorBytes[1], 0));
        data[0].setZ(ByteConverter.toSingle(vectorBytes[2], 0));
        return true;
    }

    private boolean splitNormalBytes(byte[] data, byte[][][] facetParts) {
        // Requires getFloatSize() squared bytes, which is 16, and then copies the bytes at offsets
        // 0, 4 and 8 as the three normal components.
        if (data.length < getFloatSize() * getFloatSize()) {
            facetParts[0] = null;
            return false;
        }

        facetParts[0] = new byte[getVectorComponentCount()][];
        for (int i = 0; i < getVectorComponentCount(); i++) {
            facetParts[0][i] = new byte[getFloatSize()];
            SystemArray.copy(data, i * getFloatSize(), facetParts[0][i], 0, getFloatSize());
        }

        return true;
    }

    // Reads the facet count and stream length once, then checks that the length fits the count.
    private boolean ensureFacetReady() {
        // The count is read from bytes 80 to 83 only while the cached value is zero, so a file
        // that declares zero facets has its count reread on each call.
        if (getFacetIndex() == 0) {
            if (getReader() == null) {
                return false;
            }

            byte[] data = null;
            byte[][] data_Out = {data};
            if (getReader().read(getHeaderSize(), getCountFieldSize(), data_Out) != getCountFieldSize()) {
                data = data_Out[0];
                return false;
            }
            data = data_Out[0];
            setFacetIndex(ByteConverter.toInt32(data, 0));
        }

        if (getStreamLength() == 0) {
            long l = 0;
            if (getReader() == null) {
                return false;
            }
            long[] l_Out = {l};
            if (!getReader().tryGetLength(l_Out)) {
                l = l_Out[0];
                return false;
            }
            l = l_Out[0];
            setStreamLength(l);
        }

        // The length must lie between 84 + count*50 and 84 + (count+1)*50; for a count of 2 that
        // means 184 to 234 bytes, and anything else is rejected.
        if (getStreamLength() < getHeaderSize() + getCountFieldSize() + getFacetIndex() * getFacetSize()) {
            return false;
        }

        if (getStreamLength() > getHeaderSize() + getCountFieldSize() + (getFacetIndex() + 1) * getFacetSize()) {
            return false;
        }
        return true;
    }

    private boolean isHeaderLength(String chunk) {
        // The length is compared in characters, not bytes.
        return chunk.length() == getHeaderSize();
    }

    private boolean readFacetBytes(byte[][] facet) {
        if (getReader() == null) {
            facet[0] = null;
            return false;
        }

        if (getStreamLength() == 0) {
            long l = 0;
            long[] l_Out = {l};
            if (!getReader().tryGetLength(l_Out)) {
                l = l_Out[0];
                facet[0] = null;
                return false;
            }
            l = l_Out[0];
            setStreamLength(l);
        }

        // A read is refused when fewer than 50 bytes remain; for example, with a length of 184,
        // the position moves 84 to 134 to 184, and then 184 + 50 > 184 ends the reading.
        if (getReadPosition() + getFacetSize() > getStreamLength()) {
            facet[0] = null;
            return false;
        }

        byte[] facetBytes = null;
        byte[][] facetBytes_Out = {facetBytes};
        if (getReader().read(getReadPosition(), getFacetSize(), facetBytes_Out) != getFacetSize()) {
            facetBytes = facetBytes_Out[0];
            facet[0] = null;
            return false;
        }

        facetBytes = facetBytes_Out[0];
        facet[0] = facetBytes;
        // The position advances only after a full 50-byte read, so a failed read leaves it
        // unchanged.
        setReadPosition(getReadPosition() + getFacetSize());
        return true;
    }
}
