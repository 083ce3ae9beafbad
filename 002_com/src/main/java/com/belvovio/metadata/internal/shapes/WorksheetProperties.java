/*
 * Holds the page setup of one worksheet: margins, paper size, scaling, print resolution, print
 * titles, header and footer text split into left, center and right sections, and pictures attached
 * to those sections. Values arrive through the public setters, through copyFrom from another
 * instance, or through parseHeaderBytes, which decodes a 34-byte record that toHeaderBytes writes
 * back in the same layout. Two bit sets carry shared state. statusFlags holds scale, paper-size,
 * lock and fit-to-page bits, and many setters clear these as a side effect. flags holds the
 * header/footer layout bits. Section text is stored with its &L/&C/&R codes stripped, and
 * joinSection adds them back when a line is rebuilt.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.sheets.shapes.common.util.MathHelper;
import com.belvovio.metadata.internal.office.sheets.shapes.common.util.text.regex.RegexMatcher;
import com.belvovio.metadata.internal.office.sheets.shapes.common.util.StringHelper;
import com.belvovio.metadata.internal.office.sheets.shapes.common.util.StringBuilderUtil;
import com.belvovio.metadata.internal.office.sheets.shapes.common.util.ByteConverter;

import java.util.ArrayList;

public class WorksheetProperties {
    /**
     * Built once on first use by getAmpersandPattern and shared by every instance.
     */
    private static RegexMatcher ampersandPattern = null;
    private Worksheet3 sheet;
    /**
     * Print-title methods act only when this is a Worksheet3.
     */
    private Object owner;
    private boolean blackAndWhite;
    private boolean printGridlines;
    private boolean printHeadings;
    private boolean draft;
    /**
     * Margins are stored in inches, since the Cm accessors convert with a factor of 2.54; the
     * default 0.5 reads back as 1.27 cm.
     */
    private double leftMargin = 0.5;
    private double rightMargin = 0.5;
    /**
     * Kept exactly as passed to setDevMode; copyFrom makes its own copy.
     */
    private byte[] devMode = null;
    private double topMargin = 0.75;
    private double bottomMargin = 0.75;
    private double headerMargin = 1.0;
    private double footerMargin = 1.0;
    /**
     * Stored at offset 4 of the page setup record; any value other than 1 sets bit 128 of byte 10
     * in toHeaderBytes.
     */
    private int fitWidth = 1;
    /**
     * In the record, horizontal sits at offset 8 and vertical at offset 6, both unsigned 16-bit.
     */
    private int horizontalDpi = 1;
    private int verticalDpi = 1;
    /**
     * Cleared by setHorizontalDpi and setVerticalDpi, and set back to true by setZoom.
     */
    private boolean defaultResolution = true;
    /**
     * Either 0 or 1, mirroring bit 1 of byte 10 in the record.
     */
    private int differentOddEven = 0;
    /**
     * Rounding to two places gives 8.27 and 11.69; getEffectivePaperSize looks up a size from this
     * pair when paperSize is 0.
     */
    double defaultPaperWidth = MathHelper.round(8.267716535433072, 2);
    double defaultPaperHeight = MathHelper.round(11.692913385826772, 2);
    private int orientation = 1;
    private boolean customOrientation = false;
    /**
     * 1 means bit 32 of byte 10 is clear; 0 and 2 are told apart by bit 2 of byte 11.
     */
    private int printComments = 1;
    /**
     * Stored in bits 2-3 of byte 11, where field values 2, 0, 1 and 3 map to bit values 0, 1, 2
     * and 3.
     */
    private int printOrder = 2;
    private boolean centerHorizontally;
    private boolean centerVertically;
    private int zoom = 100;
    /**
     * 0 means no explicit size; getPaperSize and getEffectivePaperSize map other out-of-range
     * values to 9.
     */
    int paperSize = 0;
    /**
     * Signed 16-bit in the record, and parseHeaderBytes replaces them only with positive values.
     */
    private int printDpiX = 300;
    private int printDpiY = 300;
    private int startPageNumber = 1;
    /**
     * Header/footer layout bits: 1 is scale with document, 2 is align with margins, 4 is different
     * first page and 8 is different odd/even pages. The default 4 turns on only the first-page
     * bit.
     */
    private byte flags = 4;
    /**
     * Each section array has three slots (0 left, 1 center, 2 right) holding text with its section
     * codes removed. headers and footers are created in the constructor; the first-page and
     * even-page arrays are created by their first setter, so they may be null.
     */
    java.lang.String[] headers;
    java.lang.String[] footers;
    java.lang.String[] firstPageHeaders;
    java.lang.String[] firstPageFooters;
    java.lang.String[] evenPageHeaders;
    java.lang.String[] evenPageFooters;
    /**
     * Container of header/footer pictures, created lazily by getOrCreateRecords; each picture is
     * found by the name stored in its options.
     */
    ReferenceNode headerFooterRecords;
    /**
     * Bits: 1 using sheet paper size, 2 resolution locked, 4 paper size auto, 8 print settings
     * locked, 32 orientation locked, 64 fit to page. The default 127 sets all seven, so
     * hasCustomScale is false, isFitToPage is true and paper size comes from the workbook
     * defaults.
     */
    private short statusFlags = 127;
    PageSetupExtras extras;

    /**
     * Created on first request, so every later call returns the same object.
     */
    public PageSetupExtras getExtras() {
        if (extras == null) {
            extras = new PageSetupExtras();
        }
        return extras;
    }

    // Matches section codes (&L, &C, &R) that are not escaped by a preceding ampersand
    private static RegexMatcher getAmpersandPattern() {
        // The lookbehind leaves "&&L" unmatched, so an escaped ampersand followed by a section
        // letter survives stripping.
        if (ampersandPattern == null) {
            ampersandPattern = new RegexMatcher("(?<!&)(&[lLcCrR])");
        }
        return ampersandPattern;
    }

    /**
     * Copies the print settings, flags, section text and pictures from source; sheet, owner,
     * extras and the default paper dimensions stay as they are. Section arrays and devMode are
     * replaced only when the source has them, so a null source array leaves this object's own
     * array in place.
     */
    public void copyFrom(WorksheetProperties source, CopyOptions options) throws Exception {
        blackAndWhite = source.blackAndWhite;
        footerMargin = source.footerMargin;
        printGridlines = source.printGridlines;
        printHeadings = source.printHeadings;
        draft = source.draft;
        fitWidth = source.fitWidth;
        horizontalDpi = source.horizontalDpi;
        verticalDpi = source.verticalDpi;
        defaultResolution = source.defaultResolution;
        rightMargin = source.rightMargin;
        leftMargin = source.leftMargin;
        topMargin = source.topMargin;
        differentOddEven = source.differentOddEven;
        orientation = source.orientation;
        customOrientation = source.customOrientation;
        paperSize = source.paperSize;
        // Copied element by element so that later changes to either array do not reach the other;
        // with no source bytes the current devMode is kept.
        if ((source.devMode != null) && (source.devMode.length > 0)) {
            devMode = new byte[source.devMode.length];
            System.arraycopy(source.devMode, 0, devMode, 0, source.devMode.length);
        }
        printComments = source.printComments;
        printOrder = source.printOrder;
        centerVertically = source.centerVertically;
        centerHorizontally = source.centerHorizontally;
        bottomMargin = source.bottomMargin;
        headerMargin = source.headerMargin;
        zoom = source.zoom;
        flags = source.flags;
        int i;
        // The source arrays are read at indexes 0-2, so they must have at least three slots, which
        // the arrays created in this class always have.
        if (source.headers != null) {
            headers = new java.lang.String[3];
            for (i = 0; i < 3; i++) {
                headers[i] = source.headers[i];
            }
        }
        if (source.footers != null) {
            footers = new java.lang.String[3];
            for (i = 0; i < 3; i++) {
                footers[i] = source.footers[i];
            }
        }
        if (source.evenPageHeaders != null) {
            evenPageHeaders = new java.lang.String[3];
            for (i = 0; i < 3; i++) {
                evenPageHeaders[i] = source.evenPageHeaders[i];
            }
        }
        if (source.evenPageFooters != null) {
            evenPageFooters = new java.lang.String[3];
            for (i = 0; i < 3; i++) {
                evenPageFooters[i] = source.evenPageFooters[i];
            }
        }
        if (source.firstPageFooters != null) {
            firstPageFooters = new java.lang.String[3];
            for (i = 0; i < 3; i++) {
                firstPageFooters[i] = source.firstPageFooters[i];
            }
        }
        if (source.firstPageHeaders != null) {
            firstPageHeaders = new java.lang.String[3];
            for (i = 0; i < 3; i++) {
                firstPageHeaders[i] = source.firstPageHeaders[i];
            }
        }
        // Dropped first so the target ends up with only the source's pictures; with no source
        // pictures it stays null.
        headerFooterRecords = null;
        if ((source.headerFooterRecords != null) && (source.headerFooterRecords.getCount() != 0)) {
            ReferenceNode container = getOrCreateRecords();
            // Each element is cast to Picture, and a new Picture built against this container is
            // filled by copyFrom and then attached, so no picture object is shared between the
            // two.
            for (Object obj : source.headerFooterRecords) {
                Picture se = (Picture) obj;
                Picture drawingObject = new Picture(getOrCreateRecords());
                drawingObject.copyFrom(se, options);
                container.attachElement(drawingObject);
            }
        }
        printDpiX = source.printDpiX;
        printDpiY = source.printDpiY;
        startPageNumber = source.startPageNumber;
        statusFlags = source.statusFlags;
    }

    /**
     * When this is false, the print-title getters return null and the setters do nothing.
     */
    private boolean isOwnedBySheet() {
        return owner instanceof Worksheet3;
    }

    /**
     * Only the regular header and footer arrays are allocated here. Paper size and print DPI come
     * from the workbook settings of sheet. In high-resolution mode DPI is 600 and flags is 12
     * (different first page plus different odd/even); otherwise DPI is 300 and flags is 4. A null
     * sheet fails on the first dereference.
     */
    WorksheetProperties(Worksheet3 sheet, Object owner) {
        headers = new java.lang.String[3];
        footers = new java.lang.String[3];
        this.sheet = sheet;
        this.owner = owner;
        paperSize = sheet.workbookSheets.getSettings().getSheetDefaults().getPaperSize();

        if (sheet.workbookSheets.getSettings().isHighResolution()) {
            printDpiX = 600;
            printDpiY = 600;
            flags = 12;
        } else {
            printDpiX = 300;
            printDpiY = 300;
            flags = 4;
        }
    }

    /**
     * Formats each row print-title range with the workbook's row and column limits and joins them
     * with commas. Returns null when no row titles are set or the owner is not a sheet.
     */
    public String getPrintTitlesText() {
        RangeView[] rows = getPrintTitleCells(false);

        if (rows != null) {
            SheetDefaults provider = sheet.workbookSheets.getSettings().getSheetDefaults();
            int maxRows = provider.getMaxRow();
            int maxCols = provider.getMaxColumn();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < rows.length; i++) {
                sb.append(rows[i].format(maxRows, maxCols, false));

                if (i != rows.length - 1) {
                    sb.append(',');
                }
            }
            return StringBuilderUtil.asString(sb);
        }
        return null;
    }

    /**
     * Stored as a workbook name tied to this sheet's index under entry code 6, which
     * getPrintTitleCells(false) reads back.
     */
    public void setPrintRowsText(String value) {
        if (isOwnedBySheet()) {
            sheet.workbookSheets.getNames().setReference(sheet.getIndex(), NamedRangeEntry.fromCode((byte) 6), value, true, false);
        }
    }

    /**
     * Same as setPrintRowsText but under entry code 7, which getPrintTitleCells(true) reads.
     */
    void setPrintColumnsText(String value) {
        if (isOwnedBySheet()) {
            sheet.workbookSheets.getNames().setReference(sheet.getIndex(), NamedRangeEntry.fromCode((byte) 7), value, true, false);
        }
    }

    /**
     * With column false the references come back as stored. With column true they are normalised
     * to two slots: slot 0 for a reference spanning all columns, slot 1 for one spanning all rows.
     */
    RangeView[] getPrintTitleCells(boolean column) {
        if (!isOwnedBySheet()) {
            return null;
        }

        SheetDefaults provider = sheet.workbookSheets.getSettings().getSheetDefaults();
        int maxRows = provider.getMaxRow();
        int maxCols = provider.getMaxColumn();
        RangeView[] ref = sheet.workbookSheets.getNames().getReferences(sheet.getIndex(), column ? NamedRangeEntry.fromCode((byte) 7) : NamedRangeEntry.fromCode((byte) 6));

        if (column && (ref != null)) {
            // A single reference goes to slot 0 if it spans all columns, or else to slot 1 if it
            // spans all rows; one that spans neither gives null. The unused slot stays null.
            if (ref.length == 1) {
                RangeView[] ref2 = new RangeView[2];

                if (ref[0].spansAllColumns(maxCols)) {
                    ref2[0] = ref[0];
                } else if (ref[0].spansAllRows(maxRows)) {
                    ref2[1] = ref[0];
                } else {
                    return null;
                }

                return ref2;
            } else if ((ref.length == 2) && !ref[0].spansAllColumns(maxCols)) {
                RangeView tmp = ref[0];
                ref[0] = ref[1];
                ref[1] = tmp;
            }
        }
        return ref;
    }

    public boolean isBlackAndWhite() {
        return blackAndWhite;
    }

    public void setBlackAndWhite(boolean value) {
        this.blackAndWhite = value;
    }

    public boolean isPrintGridlines() {
        return printGridlines;
    }

    public void setPrintGridlines(boolean value) {
        this.printGridlines = value;
    }

    public boolean isPrintHeadings() {
        return printHeadings;
    }

    public void setPrintHeadings(boolean value) {
        this.printHeadings = value;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean value) {
        this.draft = value;
    }

    public double getLeftMarginCm() {
        return leftMargin * 2.54;
    }

    /**
     * Converts back to inches; for example, 2.54 cm stores 1.0.
     */
    public void setLeftMarginCm(double value) {
        leftMargin = value / 2.54;
    }

    public double getLeftMargin() {

        return leftMargin;

    }

    public void setLeftMargin(double value) {
        leftMargin = value;
    }

    public double getRightMarginCm() {
        return rightMargin * 2.54;
    }

    public void setRightMarginCm(double value) {
        rightMargin = value / 2.54;
    }

    public double getRightMargin() {

        return rightMargin;

    }

    public void setRightMargin(double value) {
        rightMargin = value;
    }

    public byte[] getDevMode() {
        return devMode;
    }

    public void setDevMode(byte[] value) {
        this.devMode = value;
    }

    public double getTopMarginCm() {
        return topMargin * 2.54;
    }

    public void setTopMarginCm(double value) {
        topMargin = value / 2.54;
    }

    public double getTopMargin() {

        return topMargin;

    }

    public void setTopMargin(double value) {
        topMargin = value;
    }

    public double getBottomMarginCm() {
        return bottomMargin * 2.54;
    }

    public void setBottomMarginCm(double value) {
        bottomMargin = value / 2.54;
    }

    public double getBottomMargin() {

        return bottomMargin;

    }

    public void setBottomMargin(double value) {
        bottomMargin = value;
    }

    public double getHeaderMarginCm() {
        return headerMargin * 2.54;
    }

    public void setHeaderMarginCm(double value) {
        headerMargin = value / 2.54;
    }

    public double getHeaderMargin() {

        return headerMargin;

    }

    public void setHeaderMargin(double value) {
        headerMargin = value;
    }

    public double getFooterMarginCm() {
        return footerMargin * 2.54;
    }

    public void setFooterMarginCm(double value) {
        footerMargin = value / 2.54;
    }

    public double getFooterMargin() {

        return footerMargin;

    }

    public void setFooterMargin(double value) {
        footerMargin = value;
    }

    public int getFitWidth() {

        return fitWidth;

    }

    /**
     * Also clears fit to page, so toHeaderBytes sets bit 128 whatever the new width.
     */
    public void setFitWidth(int value) {
        fitWidth = value;
        setFitToPage(false);
    }

    public int getHorizontalDpi() {

        return horizontalDpi;

    }

    /**
     * Values outside 0-65535, which would not fit the unsigned 16-bit record field, are ignored
     * without an error. A valid value clears the resolution-locked bit and marks the resolution as
     * no longer default.
     */
    public void setHorizontalDpi(int value) {
        if ((value >= 0) && (value <= 65535)) {
            setResolutionLocked(false);
            horizontalDpi = value;
            defaultResolution = false;
        }
    }

    /**
     * Package-level setters that skip the range check and the flag updates done by the public
     * setters.
     */
    void assignHorizontalDpi(int dpi) {
        horizontalDpi = dpi;
    }

    void assignVerticalDpi(int dpi) {
        verticalDpi = dpi;
    }

    public int getVerticalDpi() {

        return verticalDpi;

    }

    public void setVerticalDpi(int value) {
        if ((value >= 0) && (value <= 65535)) {
            setResolutionLocked(false);
            verticalDpi = value;
            defaultResolution = false;
        }
    }

    public boolean isDefaultResolution() {

        return defaultResolution;

    }

    public void setDefaultResolution(boolean value) {
        defaultResolution = value;
    }

    public int getDifferentOddEven() {

        return differentOddEven;

    }

    public void setDifferentOddEven(int value) {
        differentOddEven = value;
    }

    /**
     * Resolved in this order: the workbook default when the sheet paper-size bit is set; a size
     * looked up from the default width and height when paperSize is 0; the stored value when it
     * lies in 1-118 or 300-302; otherwise 9.
     */
    int getEffectivePaperSize() {
        if (isUsingSheetPaperSize()) {
            return sheet.workbookSheets.getSettings().getSheetDefaults().getPaperSize();
        }
        if (paperSize == 0) {
            return Color2.findPaperSize(defaultPaperWidth, defaultPaperHeight);
        }
        if (((paperSize > 0) && (paperSize <= 118)) || ((paperSize >= 300) && (paperSize <= 302))) {
            return paperSize;
        }
        return 9;
    }

    /**
     * Unlike getEffectivePaperSize, this returns 0 as is. Because the sheet paper-size bit starts
     * set, this returns the workbook default until setPaperSize clears the bit, or until
     * parseHeaderBytes reads a record whose byte 10 bit 4 is clear.
     */
    public int getPaperSize() {
        if (isUsingSheetPaperSize()) {
            return sheet.workbookSheets.getSettings().getSheetDefaults().getPaperSize();
        }
        if (((paperSize >= 0) && (paperSize <= 118)) || ((paperSize >= 300) && (paperSize <= 302))) {
            return paperSize;
        }
        return 9;
    }

    /**
     * Clears the sheet paper-size bit so that getPaperSize returns this value. There is no range
     * check: out-of-range values are stored and read back as 9.
     */
    public void setPaperSize(int value) {
        setUsingSheetPaperSize(false);
        paperSize = value;
    }

    /**
     * The one-element arrays act as out parameters for Color2.getPaperDimensions; only the width
     * slot is returned.
     */
    public double getPaperWidth() {
        double paperWidth = 0.0;
        double paperHeight = 0.0;
        double[] refPaperWidth = new double[]{paperWidth};
        double[] refPaperHeight = new double[]{paperHeight};
        Color2.getPaperDimensions(this, refPaperWidth, refPaperHeight);

        paperWidth = refPaperWidth[0];
        paperHeight = refPaperHeight[0];

        return paperWidth;
    }

    /**
     * Makes the same call as getPaperWidth and returns the height slot.
     */
    public double getPaperHeight() {
        double paperWidth = 0.0;
        double paperHeight = 0.0;
        double[] ref = new double[]{paperWidth};
        double[] ref2 = new double[]{paperHeight};
        Color2.getPaperDimensions(this, ref, ref2);

        paperWidth = ref[0];
        paperHeight = ref2[0];

        return paperHeight;
    }

    /**
     * Unlike setOrientation, this leaves the orientation-locked bit untouched.
     */
    void resetOrientation() {
        orientation = 0;
        customOrientation = false;
    }

    public int getOrientation() {

        return orientation;

    }

    /**
     * Clears the orientation-locked bit and the custom orientation marker, so toHeaderBytes writes
     * bit 64 of byte 10 as clear.
     */
    public void setOrientation(int value) {
        setOrientationLocked(false);
        orientation = value;
        customOrientation = false;
    }

    public int getPrintComments() {

        return printComments;

    }

    public void setPrintComments(int value) {
        printComments = value;
    }

    public int getPrintOrder() {

        return printOrder;

    }

    public void setPrintOrder(int value) {
        printOrder = value;
    }

    public boolean isCenterHorizontally() {

        return centerHorizontally;

    }

    public void setCenterHorizontally(boolean value) {
        centerHorizontally = value;
    }

    public boolean isCenterVertically() {

        return centerVertically;

    }

    public void setCenterVertically(boolean value) {
        centerVertically = value;
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Values outside 10-400 throw; parseHeaderBytes uses the same range but silently skips bad
     * values. A valid zoom also clears the resolution-locked bit and sets defaultResolution back
     * to true.
     */
    public void setZoom(int value) {
        if ((value >= 10) && (value <= 400)) {
            setResolutionLocked(false);
            zoom = value;
            defaultResolution = true;
        } else {
            throw new IllegalArgumentException("Zoom value should be between 10 and 400.");
        }
    }

    /**
     * Stores the value with no range check and no flag changes.
     */
    void assignZoom(int value) {
        zoom = value;
    }

    int getStoredPaperSize() {
        return paperSize;
    }

    public boolean isFitToPage() {
        return ((statusFlags & 64) != 0);
    }

    /**
     * -65 has every bit set except 64, so only the fit-to-page bit is cleared.
     */
    public void setFitToPage(boolean value) {
        if (value) {
            statusFlags |= 0x40;
        } else {
            statusFlags &= -65;
        }
    }

    // Reads the 34-byte page setup record: sizes and resolutions, option bits at 10-11, print DPI, two margins, start page
    void parseHeaderBytes(byte[] data) {
        // Shorter input is ignored and every field keeps its value.
        if (data.length < 34) {
            return;
        }

        // Offset 2 holds the zoom, which is read further down only when bit 4 of byte 10 is clear.
        paperSize = ByteConverter.readUInt16(data, 0) & 0xffff;
        fitWidth = ByteConverter.readInt16(data, 4);
        verticalDpi = ByteConverter.readUInt16(data, 6) & 0xffff;
        horizontalDpi = ByteConverter.readUInt16(data, 8) & 0xffff;

        if ((data[10] & 0xff & 1) == 0) {
            differentOddEven = 0;
        } else {
            differentOddEven = 1;
        }

        // orientation is set from bit 2 here, but bit 4 or bit 64 may force it to 1 below, so the
        // order of these steps matters.
        if ((data[10] & 0xff & 2) == 0) {
            orientation = 0;
        } else {
            orientation = 1;
        }

        // When bit 4 is set, all six low status bits are set, which makes hasCustomScale false and
        // switches paper size back to the workbook default; orientation becomes 1 unless the sheet
        // type is 2. When bit 4 is clear, the six bits are cleared and the zoom at offset 2 is
        // taken if it lies in 10-400.
        if ((data[10] & 0xff & 4) != 0) {
            setScaleFlags(false);
            if ((sheet != null) && (sheet.getType() != 2)) {
                orientation = 1;
            }
        } else {
            setScaleFlags(true);
            setUsingSheetPaperSize(false);

            int scale = ByteConverter.readUInt16(data, 2);

            if (((scale & 0xffff) >= 10) && ((scale & 0xffff) <= 400)) {
                zoom = scale & 0xffff;
            }
        }

        if ((data[10] & 0xff & 8) == 0) {
            blackAndWhite = false;
        } else {
            blackAndWhite = true;
        }

        if ((data[10] & 0xff & 16) == 0) {
            draft = false;
        } else {
            draft = true;
        }

        // The record bit is the inverse of fit to page: a clear bit 128 means fit to page is on.
        setFitToPage((data[10] & 0xff & 128) == 0);
        customOrientation = (data[10] & 0xff & 64) != 0;

        if (customOrientation) {
            orientation = 1;
        }

        // Example: byte 10 = 0x20 with byte 11 = 0x02 gives printComments 2, while byte 10 without
        // 0x20 gives 1 whatever byte 11 holds.
        int bit6 = data[10] & 0xff & 32;
        int bit2 = data[11] & 0xff & 2;

        if (bit6 == 0) {
            printComments = 1;
        } else {
            if (bit2 == 0) {
                printComments = 0;
            } else {
                printComments = 2;
            }
        }

        // Example: byte 11 = 0x08 gives (8 >> 2) = 2 and so printOrder 1, while zero in these bits
        // gives printOrder 2.
        switch (((data[11] & 0xff & 12) >> 2)) {
            case 0:
                printOrder = 2;
                break;
            case 1:
                printOrder = 0;
                break;
            case 2:
                printOrder = 1;
                break;
            case 3:
                printOrder = 3;
                break;
            default:
                break;
        }

        // Read as signed; zero or negative values keep the current DPI, which the constructor set
        // to 300 or 600.
        short printDpiX1 = ByteConverter.readInt16(data, 12);

        if (printDpiX1 > 0) {
            printDpiX = printDpiX1;
        }

        short printDpiY1 = ByteConverter.readInt16(data, 14);

        if (printDpiY1 > 0) {
            printDpiY = printDpiY1;
        }

        // Only the right and left margins live in this record; the top, bottom, header and footer
        // margins are not touched.
        rightMargin = ByteConverter.readDouble(data, 16);
        leftMargin = ByteConverter.readDouble(data, 24);
        // hasCustomScale can be true here only when bit 4 was clear, because that branch cleared
        // the six low status bits and setFitToPage changes only bit 64. Only in that case is a
        // positive start page at offset 32 taken.
        if (hasCustomScale()) {
            int pageNumber = ByteConverter.readUInt16(data, 32) & 0xffff;
            if (pageNumber > 0) {
                startPageNumber = pageNumber;
            }
        }
    }

    /**
     * Writes the layout that parseHeaderBytes reads. Each 16-bit field takes the first two bytes
     * of ByteConverter.intToBytes, and each margin takes the eight bytes of doubleToBytes. Zoom
     * and start page are always written, even though parsing reads them only conditionally.
     */
    byte[] toHeaderBytes() {
        byte[] data = new byte[34];
        System.arraycopy(ByteConverter.intToBytes(paperSize), 0, data, 0, 2);
        System.arraycopy(ByteConverter.intToBytes(zoom), 0, data, 2, 2);
        System.arraycopy(ByteConverter.intToBytes(fitWidth), 0, data, 4, 2);
        System.arraycopy(ByteConverter.intToBytes(verticalDpi), 0, data, 6, 2);
        System.arraycopy(ByteConverter.intToBytes(horizontalDpi), 0, data, 8, 2);

        if (differentOddEven == 1) {
            data[10] |= 1;
        }
        if (orientation == 1) {
            data[10] |= 2;
        }

        // Bit 4 is written when the six low status bits are all set, matching the parse branch
        // that sets them.
        if (!hasCustomScale()) {
            data[10] |= 4;
        }
        if (blackAndWhite) {
            data[10] |= 8;
        }
        if (draft) {
            data[10] |= 16;
        }
        if (printComments != 1) {
            data[10] |= 32;
        }
        if (customOrientation) {
            data[10] |= 64;
        }
        // Example: fit to page on with fitWidth 1 leaves bit 128 clear; with fitWidth 2 it is set,
        // and parsing then reports fit to page as off.
        if (!isFitToPage() || (fitWidth != 1)) {
            data[10] |= 128;
        }
        if (printComments == 2) {
            data[11] |= 2;
        }

        // printOrder 2, and any value not listed, writes zero in bits 2-3, which parsing maps back
        // to 2.
        switch (printOrder) {
            case 0:
                data[11] |= 4;
                break;

            case 1:
                data[11] |= 8;
                break;

            case 3:
                data[11] |= 12;
                break;
        }
        System.arraycopy(ByteConverter.intToBytes(printDpiX), 0, data, 12, 2);
        System.arraycopy(ByteConverter.intToBytes(printDpiY), 0, data, 14, 2);
        System.arraycopy(ByteConverter.doubleToBytes(rightMargin), 0, data, 16, 8);
        System.arraycopy(ByteConverter.doubleToBytes(leftMargin), 0, data, 24, 8);
        System.arraycopy(ByteConverter.intToBytes(startPageNumber), 0, data, 32, 2);
        return data;
    }

    /**
     * True when any of the six low status bits is clear. Example: 127 gives false; after
     * setScaleFlags(true) those bits are 0, which gives true.
     */
    boolean hasCustomScale() {
        return ((statusFlags & 63) != 63);
    }

    /**
     * true masks with -64, clearing bits 1-32 and keeping bit 64 and above; false sets all six. So
     * true turns custom scale on and also drops the sheet paper-size and lock bits.
     */
    void setScaleFlags(boolean value) {
        if (value) {
            statusFlags = (short) (statusFlags & -64);
        } else {
            statusFlags |= 0x3f;
        }
    }

    int getPrintDpiX() {

        return printDpiX;

    }

    /**
     * The sheet is refreshed only when one is set.
     */
    void setPrintDpiX(int dpi) {
        printDpiX = dpi;
        if (sheet != null) {
            sheet.refresh();
        }
    }

    int getPrintDpiY() {

        return printDpiY;

    }

    void setPrintDpiY(int dpi) {
        printDpiY = dpi;
        if (sheet != null) {
            sheet.refresh();
        }
    }

    /**
     * Returns only the X value; setPrintDpi keeps X and Y equal.
     */
    public int getPrintDpi() {

        return printDpiX;

    }

    /**
     * Zero or negative values are ignored. Otherwise both axes get the value, and the
     * paper-size-auto and print-settings-locked bits are cleared before the sheet refresh.
     */
    public void setPrintDpi(int value) {
        if (value > 0) {
            printDpiX = value;
            printDpiY = value;
            setPaperSizeAuto(false);
            setPrintSettingsLocked(false);

            if (sheet != null) {
                sheet.refresh();
            }
        }
    }

    public int getStartPageNumber() {

        return startPageNumber;

    }

    /**
     * Turns custom scale on, so toHeaderBytes writes the start page with bit 4 of byte 10 clear
     * and parseHeaderBytes reads it back. The record keeps only two bytes of the value.
     */
    public void setStartPageNumber(int value) {
        setScaleFlags(true);
        startPageNumber = value;
    }

    /**
     * The index is checked before the array, so a bad index throws even when no headers are set.
     */
    public java.lang.String getHeader(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (headers == null) {
            return null;
        }
        return headers[index];
    }

    public java.lang.String getFooter(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (footers == null) {
            return null;
        }
        return footers[index];
    }

    public java.lang.String getFirstPageHeader(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (firstPageHeaders == null) {
            return null;
        }
        return firstPageHeaders[index];
    }

    public java.lang.String getFirstPageFooter(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (firstPageFooters == null) {
            return null;
        }
        return firstPageFooters[index];
    }

    /**
     * Maps sections 0, 1 and 2 to the letters used in section codes and picture names.
     */
    static char getSectionLetter(int index) {
        switch (index) {
            case 0:
                return 'L';
            case 1:
                return 'C';
            case 2:
                return 'R';
            default:
                throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    /**
     * Skips the section codes at the start of the text: pos ends just after the last &L/&C/&R met
     * before any other &-code. Returns null for null or empty input, or when nothing follows that
     * code. Example: "&LTotal" parses from index 2.
     */
    public TextRun[] parseRichText(String s) {
        TextRun[] ret;
        if (StringHelper.isNullOrEmpty(s)) {
            return null;
        }

        int pos = 0;
        char[] chArray = s.toCharArray();

        // Only characters up to the second-last are examined, so a trailing '&' is never read as a
        // code and charAt(i) after the increment stays in bounds. Example: "&LA&CB" ends with pos
        // 5.
        int i = 0;
        label:
        while (i < (chArray.length - 1)) {
            if (chArray[i] == '&') {
                i++;
                switch (s.charAt(i)) {
                    case 'C':
                    case 'L':
                    case 'R':
                    case 'c':
                    case 'l':
                    case 'r':
                        pos = i + 1;
                        i++;
                        continue;
                }
                break label;
            }
            i++;
        }

        // Example: "&L" alone gives pos 2, which equals the length, so there is no text left to
        // parse.
        if (pos == chArray.length) {
            return null;
        }

        ArrayList objArray = TextRun.parse(sheet.workbookSheets.getSettings(), chArray, pos);
        ret = new TextRun[objArray.size()];
        // One binding built from the workbook's default style is shared by every run that arrives
        // without its own binding, except runs of type 8.
        Binding uowner = new Binding(sheet.workbookSheets, null, false);
        uowner.apply(sheet.workbookSheets.getDefaultStyle(), null);

        for (int j = 0; j < ret.length; j++) {
            ret[j] = (TextRun) objArray.get(j);
            if ((ret[j].getBinding() == null) && (ret[j].getType() != 8)) {
                ret[j].binding = uowner;
            }
        }
        return ret;
    }

    /**
     * Follows the same bounds and null rules as getHeader, then removes unescaped &L/&C/&R codes.
     * For example, "&CPage" gives "Page", while "&&L" is left as it is.
     */
    java.lang.String getDecodedHeader(int index) {

        java.lang.String cur;
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (headers == null) {
            return null;
        } else {
            cur = headers[index];
            if (cur != null) {
                cur = getAmpersandPattern().replace(cur, "");
            }
            return cur;
        }
    }

    java.lang.String getDecodedFooter(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (footers == null) {
            return null;
        }
        java.lang.String cur = footers[index];
        if (cur != null) {
            cur = getAmpersandPattern().replace(cur, "");
        }
        return cur;
    }

    public void setHeader(int index, java.lang.String value) {
        setSection(headers, index, value);
    }

    public void setFooter(int index, java.lang.String value) {
        setSection(footers, index, value);
    }

    /**
     * A null or empty value clears the slot to null. Otherwise codes are stripped first, so "&L"
     * alone is stored as an empty string, which joinSection treats as absent. The switch writes
     * lines[index], the only slot the range check allows.
     */
    static void setSection(java.lang.String[] lines, int index, java.lang.String value) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if ((value == null) || "".equals(value)) {
            lines[index] = null;
            return;
        }

        value = getAmpersandPattern().replace(value, "");

        switch (index) {
            case 0:
                lines[0] = value;
                break;
            case 1:
                lines[1] = value;
                break;
            case 2:
                lines[2] = value;
                break;
        }
    }

    /**
     * The raw byte of header/footer layout bits that the is/set pairs below read and change.
     */
    byte getFlags() {
        return flags;
    }

    void setFlags(byte value) {
        this.flags = value;
    }

    /**
     * Creates the first-page array on first use, so getFirstPageHeader returns null until some
     * section is set here.
     */
    public void setFirstPageHeader(int index, java.lang.String value) {
        if (firstPageHeaders == null) {
            firstPageHeaders = new java.lang.String[3];
        }
        setSection(firstPageHeaders, index, value);
    }

    java.lang.String getDecodedFirstPageHeader(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (firstPageHeaders == null) {
            return null;
        }
        java.lang.String cur = firstPageHeaders[index];
        if (cur != null) {
            cur = getAmpersandPattern().replace(cur, "");
        }
        return cur;
    }

    java.lang.String getDecodedFirstPageFooter(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (firstPageFooters == null) {
            return null;
        }
        java.lang.String cur = firstPageFooters[index];
        if (cur != null) {
            cur = getAmpersandPattern().replace(cur, "");
        }
        return cur;
    }

    public void setFirstPageFooter(int index, java.lang.String value) {
        if (firstPageFooters == null) {
            firstPageFooters = new java.lang.String[3];
        }
        setSection(firstPageFooters, index, value);
    }

    /**
     * Rebuilds one stored line from its non-empty slots in L, C, R order, prefixing each with its
     * code unless it already starts with that code. Example: {"A", null, "B"} gives "&LA&RB". A
     * null array gives "", and results longer than 255 characters are cut to 255.
     */
    private static java.lang.String joinSection(java.lang.String[] lines) {
        if (lines == null) {
            return "";
        }
        StringBuilder line = new StringBuilder();

        if (!StringHelper.isNullOrEmpty(lines[0])) {
            if (!lines[0].startsWith("&L")) {
                line.append("&L");
            }
            line.append(lines[0]);
        }
        if (!StringHelper.isNullOrEmpty(lines[1])) {
            if (!lines[1].startsWith("&C")) {
                line.append("&C");
            }
            line.append(lines[1]);
        }
        if (!StringHelper.isNullOrEmpty(lines[2])) {
            if (!lines[2].startsWith("&R")) {
                line.append("&R");
            }
            line.append(lines[2]);
        }

        if (line.length() > 255) {
            return line.substring(0, 255);
        }
        return StringBuilderUtil.asString(line);
    }

    /**
     * Index 0 reads the first-page arrays, 1 the regular ones and 2 the even-page ones; any other
     * index yields "".
     */
    java.lang.String getSectionText(boolean isHeader, int index) {
        if (isHeader) {
            switch (index) {
                case 0:
                    return joinSection(firstPageHeaders);
                case 1:
                    return joinSection(headers);
                case 2:
                    return joinSection(evenPageHeaders);
            }
        } else {
            switch (index) {
                case 0:
                    return joinSection(firstPageFooters);
                case 1:
                    return joinSection(footers);
                case 2:
                    return joinSection(evenPageFooters);
            }
        }
        return "";
    }

    public void setEvenPageHeader(int index, java.lang.String value) {
        if (evenPageHeaders == null) {
            evenPageHeaders = new java.lang.String[3];
        }
        setSection(evenPageHeaders, index, value);
    }

    public void setEvenPageFooter(int index, java.lang.String value) {
        if (evenPageFooters == null) {
            evenPageFooters = new java.lang.String[3];
        }
        setSection(evenPageFooters, index, value);
    }

    java.lang.String getDecodedEvenPageFooter(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (evenPageFooters == null) {
            return null;
        }
        java.lang.String cur = evenPageFooters[index];
        if (cur != null) {
            cur = getAmpersandPattern().replace(cur, "");
        }
        return cur;
    }

    java.lang.String getDecodedEvenPageHeader(int index) {
        if ((index < 0) || (index > 2)) {
            throw new IllegalArgumentException("The section number is out of range.");
        }
        if (evenPageHeaders == null) {
            return null;
        }
        java.lang.String cur = evenPageHeaders[index];
        if (cur != null) {
            cur = getAmpersandPattern().replace(cur, "");
        }
        return cur;
    }

    public boolean isScaleWithDocument() {
        return (((flags & 0xff & 1) != 0));
    }

    /**
     * -2 masks away only bit 1; the setters below use -3, -5 and -9 in the same way for bits 2, 4
     * and 8.
     */
    public void setScaleWithDocument(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            flags &= -2;
        }
    }

    public boolean isAlignWithMargins() {
        return (((flags & 0xff & 2) != 0));
    }

    public void setAlignWithMargins(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            flags &= -3;
        }
    }

    public boolean isDifferentFirstPage() {
        return (((flags & 0xff & 4) != 0));
    }

    public void setDifferentFirstPage(boolean value) {
        if (value) {
            flags |= 4;
        } else {
            flags &= -5;
        }
    }

    public boolean isDifferentOddEvenPages() {
        return (((flags & 0xff & 8) != 0));
    }

    public void setDifferentOddEvenPages(boolean value) {
        if (value) {
            flags |= 8;
        } else {
            flags &= -9;
        }
    }

    /**
     * Splits text at each &L/&C/&R in either case and stores every segment through setSection,
     * which strips the code the segment starts with. "&&" skips both characters, and other &-codes
     * stay inside their segment. Text with no section code goes to slot 1.
     */
    static void parseSections(java.lang.String text, java.lang.String[] lines) {
        int section = -1;
        int pos = 0;
        for (int i = 0; i < text.length(); i++) {
            if ((text.charAt(i) == '&') && ((i + 1) < text.length())) {
                int num;
                switch (text.charAt(i + 1)) {
                    case 'L':
                    case 'l':
                        num = 0;
                        break;
                    case 'C':
                    case 'c':
                        num = 1;
                        break;
                    case 'R':
                    case 'r':
                        num = 2;
                        break;
                    case '&':
                        i++;
                        continue;
                    default:
                        continue;
                }
                int len = i - pos;
                if (len > 0) {
                    // Text before the first code goes to the slot before that code's slot, with a
                    // floor of 0. Example: "Title&RX" stores "Title" in slot 1 and "X" in slot 2;
                    // with "Title&LX", "Title" goes to slot 0 and "X" then overwrites it.
                    if ((pos == 0) && (section == -1)) {
                        section = (num - 1) < 0 ? 0 : num - 1;
                    }
                    setSection(lines, section, text.substring(pos, pos + len));
                }
                section = num;
                // pos points at the '&', so the next segment keeps its code and setSection removes
                // it.
                pos = i;
            }
        }

        if (pos < text.length()) {
            setSection(lines, section == -1 ? 1 : section, text.substring(pos));
        }
    }

    /**
     * Created with index -1 against the workbook's drawing context; later calls reuse the same
     * container.
     */
    ReferenceNode getOrCreateRecords() {
        if (headerFooterRecords == null) {
            headerFooterRecords = new ReferenceNode(sheet.workbookSheets, sheet, sheet.workbookSheets.getDrawingContext(), this, -1);
        }
        return headerFooterRecords;
    }

    void setRecords(ReferenceNode value) {
        headerFooterRecords = value;
    }

    ReferenceNode getRecords() {
        return headerFooterRecords;
    }

    /**
     * Any existing picture with the same name, such as "LH" for section 0, is removed first, so
     * each section keeps at most one plain header picture. A bad section number throws before
     * anything changes.
     */
    public Picture addHeaderRecord(int section, byte[] bytes) throws Exception {
        java.lang.String name = getSectionLetter(section) + "H";

        int index = indexOfRecord(name);
        if (index != -1) {
            getOrCreateRecords().removeShapeAt(index);
        }

        return createRecord(name, bytes);
    }

    /**
     * Same as addHeaderRecord but with suffix F, such as "RF" for section 2.
     */
    public Picture addFooterRecord(int section, byte[] bytes) throws Exception {
        java.lang.String name = getSectionLetter(section) + "F";

        int index = indexOfRecord(name);
        if (index != -1) {
            getOrCreateRecords().removeShapeAt(index);
        }

        return createRecord(name, bytes);
    }

    /**
     * Matches plain names only; first-page and even-page pictures need findRecordByType.
     * getOrCreateRecords is reached only after a match, so a lookup never creates the container.
     */
    public Picture findRecord(boolean isHeader, int section) {
        java.lang.String name = getSectionLetter(section) + "";

        if (isHeader) {
            name += "H";
        } else {
            name += "F";
        }

        int index = indexOfRecord(name);
        if (index != -1) {
            return (Picture) getOrCreateRecords().getItem(index);
        }

        return null;
    }

    /**
     * Example: a first-page header in section 2 is looked up as "RHFIRST"; when both isFirst and
     * isEven are true, isFirst wins.
     */
    public Picture findRecordByType(boolean isFirst, boolean isEven, boolean isHeader, int section) {
        int index = indexOfRecord(buildRecordKey(isFirst, isEven, isHeader, section));
        if (index != -1) {
            return (Picture) getOrCreateRecords().getItem(index);
        }
        return null;
    }

    /**
     * Bytes detected as image type 7 are converted first. The name is stored as option 50048,
     * which indexOfRecord checks. Placement uses the image's size, or 0 by 0 when no size is
     * reported.
     */
    Picture createRecord(java.lang.String name, byte[] bytes) throws Exception {
        if (ImageTypeDetector.getImageType(bytes) == 7) {
            bytes = com.belvovio.metadata.internal.office.sheets.shapes.imaging.formats.ImageConverter.convert(bytes);
        }
        Picture drawing = new Picture(getOrCreateRecords());
        drawing.setImageSource(getOrCreateRecords().attach(drawing, bytes));
        drawing.setHyperlink((Hyperlink) null);
        drawing.getProperties().getOptions().setValue(50048, 2, name);
        layoutHelper hlp = drawing.getImageSize();
        int num2 = 0;
        int num3 = 0;
        if (hlp != null) {
            num2 = hlp.width;
            num3 = hlp.height;
        }
        drawing.setPlacement(0, false, 0.0, 0.0, num2, num3);

        return drawing;
    }

    //#region Header footer record helpers
    private java.lang.String buildRecordKey(boolean isFirst, boolean isEvenPage, boolean isHeader, int section) {
        StringBuilder identifier = new StringBuilder();
        identifier.append(getSectionLetter(section));

        if (isHeader) {
            identifier.append("H");
        } else {
            identifier.append("F");
        }

        if (isFirst) {
            identifier.append("FIRST");
        } else if (isEvenPage) {
            identifier.append("EVEN");
        }

        return StringBuilderUtil.asString(identifier);
    }

    /**
     * Returns the position of the first picture whose option 50048, or 33664 when 50048 is empty,
     * equals name. Returns -1 when the container is absent or empty, and never creates it.
     */
    private int indexOfRecord(java.lang.String name) {
        if ((headerFooterRecords == null) || (headerFooterRecords.getCount() == 0)) {
            return -1;
        }
        int i = 0;
        for (Shape drawing : (Iterable<Shape>) headerFooterRecords) {
            java.lang.String nameStr = drawing.getProperties().getOptions().getString(50048);

            if ((nameStr == null) || "".equals(nameStr)) {
                nameStr = drawing.getProperties().getOptions().getString(33664);
            }

            if (StringHelper.areEqual(nameStr, name)) {
                return i;
            }

            i++;
        }
        return -1;
    }

    /**
     * When this bit is set, getPaperSize and getEffectivePaperSize return the workbook default.
     */
    boolean isUsingSheetPaperSize() {
        return ((statusFlags & 1) != 0);
    }

    void setUsingSheetPaperSize(boolean value) {
        if (value) {
            statusFlags |= 1;
        } else {
            statusFlags &= -2;
        }
    }

    /**
     * The DPI and zoom setters clear this bit; setScaleFlags(false) sets it along with the other
     * low bits.
     */
    void setResolutionLocked(boolean value) {
        if (value) {
            statusFlags |= 2;
        } else {
            statusFlags &= -3;
        }
    }

    boolean isPaperSizeAuto() {
        return ((statusFlags & 4) != 0);
    }

    void setPaperSizeAuto(boolean value) {
        if (value) {
            statusFlags |= 4;
        } else {
            statusFlags &= -5;
        }
    }

    boolean isPrintSettingsLocked() {
        return ((statusFlags & 8) != 0);
    }

    void setPrintSettingsLocked(boolean value) {
        if (value) {
            statusFlags |= 8;
        } else {
            statusFlags &= -9;
        }
    }

    boolean isOrientationLocked() {
        return ((statusFlags & 32) != 0);
    }

    void setOrientationLocked(boolean value) {
        if (value) {
            statusFlags |= 0x20;
        } else {
            statusFlags &= -33;
        }
    }
}
