/*
 * Maps one LineTo row of a geometry section between a binary chunk and its in-memory cells.
 * Reading takes a flag byte from the chunk and, for each of the X and Y cells, the matching cell
 * of the base shape's geometry if one exists; writing stores each cell's value and then the cell
 * itself at fixed slots, X before Y.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Line export/import shape geometry data from/to Bin
/// </summary>
class LineToMapperBin extends BinShapeMapper {
    private LineTo line;
    private Geom geom;
    private byte[] data;

    public LineToMapperBin(BinContext context, Geom geom, LineTo line, BinChunk chunk) {
        super(context, chunk.getData(), line.getNode(), 20);

        this.geom = geom;
        this.line = line;
        data = chunk.getData();

    }

    ///  <summary>
    ///  Read from Bin format
    ///  </summary>
    @Override
    protected void read() throws Exception {
        // Byte 19 is read unsigned (0..255) and passed to both readValue calls, which receive the
        // masks 1 and 2 respectively.
        int dataFlags = data[19] & 0xff;
        // The base geometry and row are looked up by this geometry's and this row's IX; either is
        // null when there is no base shape or no matching entry, and null is then passed in place
        // of that cell.
        Geom prevGeom = getBaseShape() == null ? null : getBaseShape().getGeometries().getGeomByIX(geom.getIX());
        LineTo prevLine = prevGeom == null ? null : prevGeom.getRows().getLineTos().getLineToByIX(line.getIX());

        readValue(line.getX().getValue(), prevLine == null ? null : prevLine.getX().getValue(), 0, dataFlags, 1);
        readValue(line.getY().getValue(), prevLine == null ? null : prevLine.getY().getValue(), 1, dataFlags, 2);
    }

    ///  <summary>
    ///  Write to Bin format
    ///  </summary>
    @Override
    protected void write() throws Exception {
        mapBeginPoint();
        mapEndPoint();
    }

    private void mapBeginPoint() throws Exception {
        writeValue(line.getX().getValue(), 0);
        writeCell(line.getX(), 1);
    }

    private void mapEndPoint() throws Exception {
        writeValue(line.getY().getValue(), 9);
        writeCell(line.getY(), 10);
    }

}
