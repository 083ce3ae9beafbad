/*
 * Holds a drawing's class entries in class-number order, where class number 500 is index 0, and
 * translates between class numbers and object type codes. The forward lookup upper-cases a class
 * description, finds its position in a keyword table and maps that position to a code. The reverse
 * lookup maps a code to one name and searches the list for a class with that description. The
 * table positions are part of the mapping, so inserting or reordering names shifts every later
 * code.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes;

import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class DwgClassList extends List<TableEntry> {
    /**
     * Order matters: mapNameToTypeCode switches on each name's index in this table, positions 0 to
     * 65.
     */
    private static final KeywordTable keywords = new KeywordTable("ACAD_TABLE", "CELLSTYLEMAP", "DBCOLOR",
            "DICTIONARYVAR", "ACDBDICTIONARYWDFLT", "DICTIONARYWDFLT", "FIELD", "FIELDLIST", "GROUP", "HATCH",
            "IDBUFFER", "IMAGE", "IMAGEDEF", "IMAGEDEFREACTOR", "LAYER_INDEX", "LAYOUT", "LIGHT", "LWPLINE",
            "LWPOLYLINE", "MATERIAL", "MESH", "MULTILEADER", "MLEADERSTYLE", "OLE2FRAME", "ACDBPLACEHOLDER",
            "PLACEHOLDER", "RASTERVARIABLES", "SCALE", "SORTENTSTABLE", "SPATIAL_FILTER", "SPATIAL_INDEX", "SUN",
            "TABLEGEOMETRY", "TABLESTYLE", "VBA_PROJECT", "VISUALSTYLE", "WIPEOUTVARIABLE", "WIPEOUTVARIABLES",
            "WIPEOUT", "XRECORD", "DGNUNDERLAY", "DGNDEFINITION", "DWFUNDERLAY", "DWFDEFINITION", "PDFUNDERLAY",
            "PDFDEFINITION", "ACSH_HISTORY_CLASS", "PLANESURFACE", "EXTRUDEDSURFACE", "REVOLVEDSURFACE",
            "LOFTEDSURFACE", "SWEPTSURFACE", "ACDBSECTIONVIEWSTYLE", "ACDBDETAILVIEWSTYLE", "RAPIDRTRENDERSETTINGS",
            "ACDBPERSSUBENTMANAGER", "ACDBASSOCPERSSUBENTMANAGER", "ACAD_EVALUATION_GRAPH", "DIMASSOC",
            "ARC_DIMENSION", "LARGE_RADIAL_DIMENSION", "IMAGEDEF_REACTOR", "ACIDBLOCKREFERENCE", "SOLID_BACKGROUND",
            "GRADIENT_BACKGROUND", "SKYLIGHT_BACKGROUND");

    /**
     * Returns 0 for numbers outside 500 to 499 + size(); for example, 502 reads index 2, while
     * 499, or anything at or past 500 + size(), gives 0.
     */
    public final int getObjectTypeCode(int classNumber) {
        int typeCode = 0;
        classNumber -= 500;
        if (classNumber >= this.size() || classNumber < 0) {
            return typeCode;
        }
        TableEntry cls = this.get_Item(classNumber);
        typeCode = mapNameToTypeCode(cls.getDescription());
        // When the description has no code, the mode is used only if it is 0x1F2 or 0x1F3; any
        // other mode leaves 0.
        if (typeCode == 0) {
            if (cls.getMode() == 0x1F2) {
                typeCode = 0x1F2;
            } else if (cls.getMode() == 0x1F3) {
                typeCode = 0x1F3;
            }
        }

        return typeCode;
    }

    /**
     * Returns the class number of the first class whose description equals the name for code, or
     * code unchanged if there is no name or no such class; for example, 82 maps to "LAYOUT", and a
     * LAYOUT entry at index 2 gives 502.
     */
    public final int resolveClassIndex(int code) {
        String name = getNameForType(code);

        if (StringHelper.isNullOrEmpty(name)) {
            return code;
        }

        int index = this.findIndex(new EntityFilter<TableEntry>() {
            @Override
            public boolean matches(TableEntry entity) {
                // Only the single spelling returned by getNameForType is compared, so a class
                // stored under an alias such as WIPEOUTVARIABLES is not found for 0x80.
                return StringHelper.equals(entity.getDescription(), name);
            }
        });

        if (index == -1) {
            return code;
        }

        return index + 500;
    }

    /**
     * The case labels are the consecutive table positions 0 to 65, written in mixed decimal and
     * hex; for example, "layout" upper-cases to "LAYOUT" at position 15 and gives 0x52. A position
     * with no case leaves 0.
     */
    private int mapNameToTypeCode(final String name) {
        int typeCode = 0;
        switch (keywords.indexOf(StringHelper.toUpperCase(name))) {

            case 0:
                typeCode = 0x53;
                break;

            case 1:
                typeCode = 0x54;
                break;

            case 2:
                typeCode = 0x55;
                break;

            case 3:
                typeCode = 0x56;
                break;
            // Positions 4 and 5 are two spellings that share one code; likewise 24 and 25 give
            // 0x67, 36 and 37 give 128, and 13 and 61 both give 0x5E.
            case 4:
            case 5:
                typeCode = 0x46;
                break;

            case 6:
                typeCode = 0x58;
                break;

            case 7:
                typeCode = 0x7A;
                break;

            case 8:
                typeCode = 0x59;
                break;

            case 9:
                typeCode = 0x4E;
                break;

            case 10:
                typeCode = 0x5B;
                break;

            case 11:
                typeCode = 0x5C;
                break;

            case 12:
                typeCode = 0x5D;
                break;
            case 13:
                typeCode = 0x5E;
                break;
            case 14:
                typeCode = 0x5F;
                break;
            case 15:
                typeCode = 0x52;
                break;
            case 16:
                typeCode = 0x60;
                break;
            case 17:
                typeCode = 0x61;
                break;
            case 18:
                typeCode = 0x4D;
                break;
            // From here the labels switch to hex: 0x13 is position 19, "MATERIAL".
            case 0x13:
                typeCode = 0x62;
                break;
            case 0x14:
                typeCode = 0x65;
                break;
            case 0x15:
                typeCode = 0x63;
                break;
            case 0x16:
                typeCode = 100;
                break;
            case 0x17:
                typeCode = 0x66;
                break;
            case 0x18:
            case 0x19:
                typeCode = 0x67;
                break;
            case 0x1a:
                typeCode = 0x69;
                break;
            case 0x1b:
                typeCode = 0x6a;
                break;
            case 0x1c:
                typeCode = 0x6b;
                break;
            case 0x1d:
                typeCode = 0x6c;
                break;
            case 30:
                typeCode = 0x6d;
                break;
            case 0x1f:
                typeCode = 110;
                break;
            case 0x20:
                typeCode = 0x6f;
                break;
            case 0x21:
                typeCode = 0x70;
                break;
            case 0x22:
                typeCode = 0x7e;
                break;
            case 0x23:
                typeCode = 0x7f;
                break;
            case 0x24:
            case 0x25:
                typeCode = 128;
                break;
            case 0x26:
                typeCode = 0x1fd;
                break;
            case 0x27:
                typeCode = 0x4f;
                break;
            case 40:
                typeCode = 130;
                break;
            case 0x29:
                typeCode = 0x83;
                break;
            case 0x2a:
                typeCode = 0x84;
                break;
            case 0x2b:
                typeCode = 0x85;
                break;
            case 0x2c:
                typeCode = 0x86;
                break;
            case 0x2d:
                typeCode = 0x87;
                break;
            case 0x2e:
                typeCode = 0x206;
                break;
            case 0x2f:
                typeCode = 0x20a;
                break;
            case 0x30:
                typeCode = 0x20f;
                break;
            case 0x31:
                typeCode = 0x216;
                break;
            case 50:
                typeCode = 0x218;
                break;
            case 0x33:
                typeCode = 0x21a;
                break;
            case 0x34:
                typeCode = 0x71;
                break;
            case 0x35:
                typeCode = 0x72;
                break;
            case 0x36:
                typeCode = 0x73;
                break;
            case 0x37:
                typeCode = 0x74;
                break;
            case 0x38:
                typeCode = 0x75;
                break;
            case 0x39:
                typeCode = 0x76;
                break;
            case 0x3a:
                typeCode = 0x77;
                break;
            case 0x3b:
                typeCode = 120;
                break;
            case 60:
                typeCode = 0x79;
                break;
            case 0x3d:
                typeCode = 0x5e;
                break;
            case 0x3e:
                typeCode = 0x88;
                break;
            case 0x3f:
                typeCode = 0x7b;
                break;
            case 0x40:
                typeCode = 0x7c;
                break;
            case 0x41:
                typeCode = 0x7d;
                break;
        }

        return typeCode;
    }

    /**
     * Returns the empty string for any code without a case, which makes resolveClassIndex return
     * the code unchanged. Codes 80 and 103 both give ACDBPLACEHOLDER, and 82 gives "LAYOUT", the
     * name that mapNameToTypeCode turns back into 0x52.
     */
    private String getNameForType(int typeCode) {
        String name = StringHelper.EMPTY;
        switch (typeCode) {
            case 70:
                name = "ACDBDICTIONARYWDFLT";
                break;
            case 80:
            case 103:
                name = "ACDBPLACEHOLDER";
                break;
            case 82:
                name = "LAYOUT";
                break;
            case 85:
                name = "DBCOLOR";
                break;
            case 86:
                name = "DICTIONARYVAR";
                break;
            case 88:
                name = "FIELD";
                break;
            case 92:
                name = "IMAGE";
                break;
            case 98:
                name = "MATERIAL";
                break;
            case 99:
                name = "MULTILEADER";
                break;
            case 100:
                name = "MLEADERSTYLE";
                break;
            case 106:
                name = "SCALE";
                break;
            case 112:
                name = "TABLESTYLE";
                break;
            case 0x71:
                name = "ACDBSECTIONVIEWSTYLE";
                break;
            case 0x72:
                name = "ACDBDETAILVIEWSTYLE";
                break;
            case 0x74:
                name = "ACDBPERSSUBENTMANAGER";
                break;
            case 0x75:
                name = "ACDBASSOCPERSSUBENTMANAGER";
                break;
            case 0x76:
                name = "ACAD_EVALUATION_GRAPH";
                break;
            case 0x77:
                name = "DIMASSOC";
                break;
            case 120:
                name = "ARC_DIMENSION";
                break;
            case 0x79:
                name = "LARGE_RADIAL_DIMENSION";
                break;
            case 0x7a:
                name = "FIELDLIST";
                break;
            case 0x7b:
                name = "SOLID_BACKGROUND";
                break;
            case 0x7c:
                name = "GRADIENT_BACKGROUND";
                break;
            case 0x7d:
                name = "SKYLIGHT_BACKGROUND";
                break;
            case 0x7f:
                name = "VISUALSTYLE";
                break;
            case 0x80:
                name = "WIPEOUTVARIABLE";
                break;
            case 130:
                name = "DGNUNDERLAY";
                break;
            case 0x83:
                name = "DGNDEFINITION";
                break;
            case 0x84:
                name = "DWFUNDERLAY";
                break;
            case 0x85:
                name = "DWFDEFINITION";
                break;
            case 0x86:
                name = "PDFUNDERLAY";
                break;
            case 0x87:
                name = "PDFDEFINITION";
                break;
            case 0x1fd:
                name = "WIPEOUT";
                break;
        }
        return name;
    }
}
