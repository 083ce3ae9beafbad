/*
 * Loads a line format from a VSDX line element. Width, cap and compound style come from
 * attributes, while the solidFill and prstDash child elements are dispatched through the key
 * bindings to their handlers. One shared name table serves all three enumerated values; each
 * parser reacts only to its own slice of table indices and falls back to a fixed default for any
 * other name.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.formats.documents.diagram.system.text.matching.NameIndex;

/// <summary>
/// Line format export/import shape geometry data from/to Vsdx
/// </summary>
class LnMapperVsdx extends AbstractVsdxMapper {
    private LineFormat lineFormat;
    /**
     * Indices 0–9 are dash names, 10–13 compound names and 14–15 cap names; the three parsers
     * depend on this order, so inserting a name shifts every later case.
     */
    private static final NameIndex dashNames = new NameIndex("Dot", "Dash", "LgDash", "DashDot", "LgDashDot", "LgDashDotDot",
            "SysDash", "SysDot", "SysDashDot", "SysDashDotDot", "ddbl", "thickThin", "thinThick", "tri", "flat", "sq");

    public LnMapperVsdx(LineFormat lineFormat, VsdxMapperContext context) throws Exception {
        super(lineFormat.getNode(), context);
        this.lineFormat = lineFormat;

        configureBindings();
    }

    ///  <summary>
    ///  Map attributes
    ///  </summary>
    @Override
    protected void loadAttributes() {
        // Width is always overwritten, with 0 when the w attribute is absent.
        lineFormat.setWidth(getXmlHelperR().readInt("w", 0));

        String capStr = getXmlHelperR().readString("cap", "");
        // Cap and compound are set only when their attribute is present and non-empty; otherwise
        // the line format keeps its existing values.
        if (capStr.length() > 0) lineFormat.setCap(parseCapType(capStr));

        String cmpStr = getXmlHelperR().readString("cmpd", "");

        if (cmpStr.length() > 0) lineFormat.setCompound(parseCompoundType(cmpStr));
    }

    ///  <summary>
    ///  Configure linking between elements and object properties
    ///  </summary>
    @Override
    protected void configureBindings() throws Exception {
        getKeyFunc().put("solidFill", new MethodBinding[]{new MethodBinding(this, "LoadSolidFill")});

        getKeyFunc().put("prstDash", new MethodBinding[]{new MethodBinding(this, "LoadPrstDash")});
    }

    ///  <summary>
    ///  Map solidFill element
    ///  </summary>
    public void loadSolidFill() throws Exception {
        // Fill parsing is handed to a nested mapper that shares this mapper's reader.
        new SolidFillMapperVsdx(lineFormat.getFill(), getXmlHelperR()).load();
    }

    ///  <summary>
    ///  Map prstDash element
    ///  </summary>
    public void loadPrstDash() {
        String valStr = getXmlHelperR().readString("val", "");

        lineFormat.setDash(parseDashType(valStr));
    }

    private int parseDashType(String value) {
        // A table index n in 0..9 yields n + 1, e.g. LgDash at index 2 gives 3; any other result,
        // including compound or cap names, leaves 0.
        int intValue = 0;

        switch (dashNames.indexOf(value)) {
            case 0:
                intValue = 1;
                break;
            case 1:
                intValue = 2;
                break;
            case 2:
                intValue = 3;
                break;
            case 3:
                intValue = 4;
                break;
            case 4:
                intValue = 5;
                break;
            case 5:
                intValue = 6;
                break;
            case 6:
                intValue = 7;
                break;
            case 7:
                intValue = 8;
                break;
            case 8:
                intValue = 9;
                break;
            case 9:
                intValue = 10;
                break;
        }

        return intValue;
    }

    private int parseCompoundType(String value) {
        // Default is 1; ddbl (index 10) gives 0, thickThin gives 2, thinThick gives 3 and tri
        // gives 4.
        int intValue = 1;

        switch (dashNames.indexOf(value)) {
            case 10:
                intValue = 0;
                break;
            case 11:
                intValue = 2;
                break;
            case 12:
                intValue = 3;
                break;
            case 13:
                intValue = 4;
                break;
        }

        return intValue;
    }

    private int parseCapType(String value) {
        // Default is 2; flat (index 14) gives 0 and sq (index 15) gives 1.
        int intValue = 2;

        switch (dashNames.indexOf(value)) {
            case 14:
                intValue = 0;
                break;
            case 15:
                intValue = 1;
                break;
        }

        return intValue;
    }

}
