/*
 * Numbers the nine symbol tables from 0 to 8 and registers them with EnumBase under names without
 * the _TABLE suffix, for example "LAYER" for LAYER_TABLE, with Integer as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Cad symbol table kind
 */
public final class SymbolTableKind extends EnumBase
{
    public static final int APPID_TABLE = 0;
    public static final int DIMSTYLE_TABLE = 1;
    public static final int LAYER_TABLE = 2;
    public static final int LTYPE_TABLE = 3;
    public static final int STYLE_TABLE = 4;
    public static final int UCS_TABLE = 5;
    public static final int VIEW_TABLE = 6;
    public static final int VPORT_TABLE = 7;
    public static final int BLOCK_RECORD_TABLE = 8;

    /**
     * Prevents a default instance of the <see cref="SymbolTableKind"/> class from being created.
     */
    private SymbolTableKind()
    {
    }

    static
    {
        register(new SymbolTableKindRegistry());
    }

    private static final class SymbolTableKindRegistry
        extends EnumTypeBuilder
    {
        public SymbolTableKindRegistry()
        {
            super(SymbolTableKind.class, Integer.class);
            // Each registered name equals a string constant in DxfSectionNames (APPID, DIMSTYLE,
            // LAYER, LTYPE, STYLE, UCS, VIEW, VPORT, BLOCK_RECORD), so a table name in that form
            // can be looked up as a kind by name.
            addConstant("APPID", 0L);
            addConstant("DIMSTYLE", 1L);
            addConstant("LAYER", 2L);
            addConstant("LTYPE", 3L);
            addConstant("STYLE", 4L);
            addConstant("UCS", 5L);
            addConstant("VIEW", 6L);
            addConstant("VPORT", 7L);
            addConstant("BLOCK_RECORD", 8L);
        }
    }
}
