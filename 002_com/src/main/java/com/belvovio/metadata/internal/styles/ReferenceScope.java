/*
 * Holds an optional workbook name and sheet name and prefixes names with them. A name gets no
 * prefix when the given sheet equals this scope's sheet. Otherwise it gets "*|" for a null sheet,
 * "|" for an empty sheet, or the workbook name followed by "|".
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

/// Scope of a reference, used to qualify names with a "|" separated prefix.
final class ReferenceScope {
    private String workbookName;
    private String sheetName;
    static ReferenceScope EMPTY = new ReferenceScope(null, null);
    static ReferenceScope EMPTY_SHEET = new ReferenceScope(null, "");

    ReferenceScope(final String workbookName, final String sheetName) {
        this.workbookName = workbookName;
        this.sheetName = sheetName;
    }

    final boolean matchesSheet(final String s) {
        return this.sheetName == null || StringUtils2.areEqual(this.sheetName, s);
    }

    final String qualify(final String s, final String s2) {
        // Example: the scope ("Book", "Data") qualifies ("x", "Other") as "Book|x" and leaves
        // ("x", "Data") as "x". A sheet name of "" gives "|x" for any other sheet.
        if (StringUtils2.areEqual(this.sheetName, s2)) {
            return s;
        }
        if (this.sheetName == null) {
            return "*|" + s;
        }
        if (this.sheetName.length() == 0) {
            return "|" + s;
        }
        return this.workbookName + "|" + s;
    }

    final String getWorkbookName() {
        return this.workbookName;
    }

    final String getSheetName() {
        return this.sheetName;
    }

    final boolean hasSheetName() {
        return this.sheetName != null;
    }

    final boolean isEmptySheetName() {
        return "".equals(this.sheetName);
    }
}
