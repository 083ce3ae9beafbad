/*
 * Gathers upper-case DXF section, table and marker names as string constants, behind a private
 * constructor that blocks instantiation. Several of them hold the same text as fields in
 * DxfConstants, such as END_SECTION, END_TABLE, END_BLOCK, HEADER and TABLES.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

public final class DxfSectionNames
{
    public static final String APPID = "APPID";
    public static final String BLOCK = "BLOCK";
    public static final String CLASS = "CLASS";
    public static final String SECTION = "SECTION";
    /**
     * Keeps its underscore and equals the name that SymbolTableKind registers for
     * BLOCK_RECORD_TABLE.
     */
    public static final String BLOCK_RECORD = "BLOCK_RECORD";
    public static final String BLOCKS = "BLOCKS";
    public static final String CLASSES = "CLASSES";
    public static final String DICTIONARY = "DICTIONARY";
    public static final String DIMSTYLE = "DIMSTYLE";
    /**
     * END_BLOCK, END_SECTION and END_TABLE hold the abbreviated strings ENDBLK, ENDSEC and ENDTAB,
     * not their field names.
     */
    public static final String END_BLOCK = "ENDBLK";
    public static final String EOF = "EOF";
    public static final String END_SECTION = "ENDSEC";
    public static final String SEQEND = "SEQEND";
    public static final String END_TABLE = "ENDTAB";
    public static final String ENTITIES = "ENTITIES";
    public static final String HEADER = "HEADER";
    public static final String LAYER = "LAYER";
    public static final String LTYPE = "LTYPE";
    public static final String OBJECTS = "OBJECTS";
    public static final String TABLE = "TABLE";
    public static final String TABLES = "TABLES";
    public static final String STYLE = "STYLE";
    public static final String UCS = "UCS";
    public static final String EMPTY = "";
    public static final String VPORT = "VPORT";
    public static final String VIEW = "VIEW";

    private DxfSectionNames()
    {
    }
}
