/*
 * Checks, for selected PDF formats, whether a font's tables may be embedded, and reports at most
 * one error, for the first offending tag. getValidationErrors dispatches on the font's type,
 * validateFontSource on the format code, and checkTables tests each trimmed tag against the
 * allowed and ignored lists. isFreelyEmbeddable reads the OS/2 fsType field to set a flag on that
 * error, while isFontValid is a separate fsType test.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pdfexport;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.bits.BitOps;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontBase;
import com.belvovio.metadata.internal.font.truetype.Os2Table;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class PdfFontValidator {
    public static void log(String errorMessage) {
    }

    private static final String[] allowedTables = {"cmap", "head", "hhea", "hmtx", "maxp", "name", "OS/2", "post", "cvt", "fpgm", "glyf", "loca", "prep", "CFF", "VORG", "EBDT", "EBLC", "EBSC", "BASE", "GDEF", "GPOS", "GSUB", "JSTF", "DSIG", "gasp", "hdmx", "kern", "LTSH", "PCLT", "VDMX", "vhea", "vmtx", "acnt", "ankr", "avar", "bdat", "bhed", "bloc", "bsln", "cvar", "fdsc", "feat", "fmtx", "fond", "fvar", "gvar", "just", "kerx", "lcar", "ltag", "meta", "mort", "morx", "opbd", "sbix", "trak", "xref", "Zapf"};
    private static final String[] requiredTables = {"cmap", "head", "hhea", "hmtx", "maxp", "name", "OS/2", "post"};
    // Tables that are tolerated although they are not in the allowed list
    private static final List<String> ignoredTables = new List<>();

    static {
        ignoredTables.addItem("MTfn");
        ignoredTables.addItem("edt0");
    }

    public static PdfValidationError[] getValidationErrors(FontBase fontBase, int pdfFormat) {
        // Only FontSource fonts are inspected; any other FontBase yields an empty array.
        if (TypeConverter.isInstanceOf(fontBase, FontSource.class)) {
            return validateFontSource((FontSource) fontBase, pdfFormat);
        }
        return noErrors(pdfFormat);
    }

    /**
     * Ignores its argument and returns a new empty array, which callers treat as no errors.
     */
    private static PdfValidationError[] noErrors(int i) {
        return new PdfValidationError[0];
    }

    private static PdfValidationError[] validateFontSource(FontSource font, int i) {
        switch (i) {
            // Codes 1 and 3 are the values PdfFormat names PDF_A_1B and PDF_A_2B; every other code
            // gets no table check.
            case 1:
            case 3:
                return checkTables(font);
            default:
                return noErrors(i);
        }
    }

    private static PdfValidationError[] checkTables(FontSource font) {
        PdfValidationError[] validationErrors;
        List<String> tagList = font.getTableTags();
        for (int i = 0; i < tagList.size(); i++) {
            // Tags are trimmed and written back into the list from getTableTags before matching,
            // so a padded tag such as "cvt " can equal the listed "cvt".
            tagList.set_Item(i, StringHelper.trim(tagList.get_Item(i)));
        }
        Iterator<String> it = tagList.iterator();
        try {
            while (true) {
                if (!it.hasNext()) {
                    validationErrors = noErrors(1);
                    break;
                }
                String next = it.next();
                // The loop stops at the first tag that is neither allowed nor ignored, so the
                // result holds one error at most and is empty when every tag passes.
                if (!isAllowedTable(next) && !ignoredTables.containsItem(next)) {
                    // The message takes the font name and the offending tag; the third argument is
                    // true when fsType restricts embedding.
                    validationErrors = new PdfValidationError[]{new PdfValidationError(StringHelper.format(StringHelper.concat(new String[]{"Font \"{0}\" contains table \"{1}\"", " which can't be used in this PDF format"}), new Object[]{font.getFontName(), next}), "6.3", !isFreelyEmbeddable(font))};
                    break;
                }
            }
            return validationErrors;
        } finally {
            // The iterator is disposed on both the return path and the exception path when it
            // implements Disposable.
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    private static boolean isAllowedTable(String str) {
        String[] strArr = allowedTables;
        for (String str2 : strArr) {
            if (StringHelper.compare(str2, str, true) == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFreelyEmbeddable(FontSource font) {
        Os2Table os2Table = font.getFontData().getOs2Table();
        if (os2Table == null) {
            return true;
        }
        // Masking with 0xFFFF reads fsType as an unsigned 16-bit value; a missing OS/2 table or a
        // zero value counts as freely embeddable.
        int fsType = os2Table.getFsType() & '\uffff';
        if (((long) fsType) == 0) {
            return true;
        }
        // Bits 1, 2, 8 and 9 of fsType restrict how the font may be embedded
        return !(BitOps.isBitSet((long) fsType, 1) | BitOps.isBitSet(fsType, 2) | BitOps.isBitSet(fsType, 8) | BitOps.isBitSet(fsType, 9));
    }

    public static boolean isFontValid(FontSource fontSource) {
        Os2Table os2Table = fontSource.getFontData().getOs2Table();
        if (os2Table == null) {
            return true;
        }
        int fsType = os2Table.getFsType() & '\uffff';
        // Only a missing OS/2 table or an fsType of exactly 0 or 8 passes; a value with any
        // further bit, such as 12, fails.
        return ((long) fsType) == 0 || ((long) fsType) == 8;
    }
}
