package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Checks a TrueType font's table tags for standards 1 and 4; any other standard goes straight to
 * the font's own validator.
 */
class FontTableValidator implements ComplianceValidator {

    private final TrueTypeFontProgram font;
    /**
     * Tags are matched ignoring case; short tags such as cvt and CFF are matched after trimming,
     * so padded directory tags still match.
     */
    private static final String[] knownTableTags = { "cmap", "head", "hhea", "hmtx", "maxp", "name", "OS/2", "post",
            "cvt", "fpgm", "glyf", "loca", "prep", "CFF", "VORG", "EBDT", "EBLC", "EBSC", "BASE", "GDEF", "GPOS",
            "GSUB", "JSTF", "DSIG", "gasp", "hdmx", "kern", "LTSH", "PCLT", "VDMX", "vhea", "vmtx", "acnt", "ankr",
            "avar", "bdat", "bhed", "bloc", "bsln", "cvar", "fdsc", "feat", "fmtx", "fond", "fvar", "gvar", "just",
            "kerx", "lcar", "ltag", "meta", "mort", "morx", "opbd", "sbix", "trak", "xref", "Zapf" };
    private static final String[] baseTableTags = { "cmap", "head", "hhea", "hmtx", "maxp", "name", "OS/2", "post" };
    /**
     * Extra tags that pass even though they are not in the known list; these are matched with
     * case.
     */
    private static final GenericList<String> allowedTableNames = new GenericList<>();

    static {
        allowedTableNames.add("MTfn");
        allowedTableNames.add("edt0");
        allowedTableNames.add("FFTM");
        allowedTableNames.add("TSIV");
        allowedTableNames.add("MERG");
    }

    public FontTableValidator(TrueTypeFontProgram font) {
        this.font = font;
    }

    @Override
    public ValidationError[] getTables(int standard) {
        switch (standard) {
            case 1:
            case 4:
                return checkTables(standard);
            default:
                return FontReader.getValidator(font).getTables(standard);
        }
    }

    private ValidationError[] checkTables(int standard) {
        GenericList<String> tables = new GenericList<>();

        // Tags come from both the directory keys and the table entries, so duplicates can appear;
        // they are checked twice, which does not change the result.
        Iterator iterator = font.getFontTables().directory.getKeys().iterator();
        while (iterator.hasNext()) {
            tables.add((String) iterator.next());
        }

        FontTableEntry[] t = font.getFontTables().getTableEntries();
        for (FontTableEntry tt : t) {
            tables.add(tt.getTag());
        }

        for (int index = 0; index < tables.size(); index++) {
            tables.set(index, tables.get(index).trim());
        }

        // Only the first unrecognised tag is reported; the deeper validator runs only when every
        // tag passes.
        for (String tableName : tables) {
            if (!isKnownTable(tableName) && !allowedTableNames.containsItem(tableName)) {
                return new ValidationError[] { new ValidationError(
                        StringHelper.format(StringHelper.concat(new String[] { "Font \"{0}\" contains table \"{1}\"",
                                " which can't be used in this PDF format" }), new Object[] { font.getFontName(), tableName }),
                        "6.3", !hasAllowedFlags(font)) };
            }
        }

        return FontReader.getValidator(font).getTables(standard);
    }

    private static boolean isKnownTable(String tagName) {
        for (String knownTag : knownTableTags) {
            if (StringHelper.compare(knownTag, tagName, true) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A font with no flags, or a zero value, counts as allowed. Otherwise any of bits 1, 2, 8 or 9
     * set makes it not allowed, which flips the error's last argument.
     */
    private static boolean hasAllowedFlags(TrueTypeFontProgram font) {
        final FontFlags flags = font.getFontTables().getFontFlags();
        if (flags == null) {
            return true;
        }
        final long value = ValueConverter.toUnsignedLong(flags.getValue(), 8);
        if (ValueConverter.toUnsignedLong(Long.valueOf(value), 10) == 0L) {
            return true;
        }
        return !(BitFlags.isSet(value, 1)
                | BitFlags.isSet(value, 2) |
                BitFlags.isSet(value, 8) |
                BitFlags.isSet(value, 9));
    }
}
