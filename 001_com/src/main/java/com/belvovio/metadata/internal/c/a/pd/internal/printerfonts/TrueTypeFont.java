/*
 * Extends FontBase with TrueType-specific values: units per em, preset to 2048, table and glyph
 * counts, and raw byte arrays for named tables such as cmap, glyf, loca and head. Each array is
 * held and returned by reference with no parsing, copying or length check, so the font and whoever
 * filled it share the same bytes. Every table field starts null until its setter is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public class TrueTypeFont extends FontBase 
{
    /**
     * 2048 stays in place unless setUnitsPerEm is called, and it fits easily within the short
     * maximum of 32767.
     */
    private short unitsPerEm = 2048;
    /**
     * numTables and numGlyphs are stored independently of the arrays; neither is checked against
     * the tables actually set.
     */
    private short numTables;
    private short numGlyphs;
    private byte[] cmapTable;
    private byte[] glyfTable;
    private byte[] locaTable;
    private byte[] hmtxTable;
    private byte[] nameTable;
    private byte[] postTable;
    private byte[] os2Table;
    private byte[] cvtTable;
    private byte[] fpgmTable;
    private byte[] prepTable;
    private byte[] headTable;

    /**
     * Passes the format to FontBase as its stream; no table is read here.
     */
    public TrueTypeFont(GlyphFormat format) {
        super(format);
    }

    public short getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(short unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    public short getNumTables() {
        return numTables;
    }

    public void setNumTables(short numTables) {
        this.numTables = numTables;
    }

    public short getNumGlyphs() {
        return numGlyphs;
    }

    public void setNumGlyphs(short numGlyphs) {
    	this.numGlyphs = numGlyphs;
    }

    public byte[] getCmapTable() {
        return cmapTable;
    }

    /**
     * Stores the caller's array itself, so edits made afterwards through either reference are
     * visible to both.
     */
    public void setCmapTable(byte[] cmapTable) {
        this.cmapTable = cmapTable;
    }

    public byte[] getGlyfTable() {
        return glyfTable;
    }

    public void setGlyfTable(byte[] glyfTable) {
        this.glyfTable = glyfTable;
    }

    public byte[] getLocaTable() {
        return locaTable;
    }

    public void setLocaTable(byte[] locaTable) {
        this.locaTable = locaTable;
    }

    public byte[] getHmtxTable() {
        return hmtxTable;
    }

    public void setHmtxTable(byte[] hmtxTable) {
        this.hmtxTable = hmtxTable;
    }

    public byte[] getNameTable() {
        return nameTable;
    }

    public void setNameTable(byte[] nameTable) {
        this.nameTable = nameTable;
    }

    public byte[] getPostTable() {
        return postTable;
    }

    public void setPostTable(byte[] postTable) {
        this.postTable = postTable;
    }

    public byte[] getOs2Table() {
        return os2Table;
    }

    public void setOs2Table(byte[] os2Table) {
        this.os2Table = os2Table;
    }

    public byte[] getCvtTable() {
        return cvtTable;
    }

    public void setCvtTable(byte[] cvtTable) {
        this.cvtTable = cvtTable;
    }

    public byte[] getFpgmTable() {
        return fpgmTable;
    }

    public void setFpgmTable(byte[] fpgmTable) {
        this.fpgmTable = fpgmTable;
    }

    public byte[] getPrepTable() {
        return prepTable;
    }

    public void setPrepTable(byte[] prepTable) {
        this.prepTable = prepTable;
    }

    public byte[] getHeadTable() {
        return headTable;
    }

    public void setHeadTable(byte[] headTable) {
        this.headTable = headTable;
    }
}
