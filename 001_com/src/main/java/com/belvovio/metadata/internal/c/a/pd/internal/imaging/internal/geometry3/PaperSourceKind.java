/*
 * Defines the paper-source kinds as int constants numbered 0 to 13 and, when the class is
 * initialized, registers each value with EnumBase under a name. The constants are plain ints, so
 * callers store and compare them directly; the class itself is never instantiated and exists only
 * to hold them and trigger the registration.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class PaperSourceKind extends EnumBase {
    public static final int AUTOMATIC_SHEET_FEED = 0;
    public static final int DEFAULT_BIN = 1;
    public static final int ENVELOPE_FEED = 2;
    public static final int FORM_SOURCE = 3;
    public static final int LARGE_CAPACITY_BIN = 4;
    public static final int LARGE_FORMAT_BIN = 5;
    public static final int LOWER_BIN = 6;
    public static final int MANUAL_ENVELOPE_FEED = 7;
    public static final int MANUAL_FEED = 8;
    public static final int MIDDLE_BIN = 9;
    public static final int PAPER_CASSETTE = 10;
    public static final int SMALL_FORMAT_BIN = 11;
    public static final int TRACTOR_FEED = 12;
    public static final int UPPER_BIN = 13;

    static {
        // Runs once, when the class is initialized, so the names are only registered after some
        // code touches PaperSourceKind.
        EnumBase.register(new PaperSourceKindRegistrar());
    }

    /**
     * Private so the class cannot be instantiated; only its static constants and its registration
     * are used.
     */
    private PaperSourceKind() {
    }

    /**
     * Passes the enum class and Integer as the value type to Registrar, then adds one name per
     * constant; a new constant needs both a field above and an addConstant line here.
     */
    private static final class PaperSourceKindRegistrar extends Registrar {
        PaperSourceKindRegistrar() {
            super(PaperSourceKind.class, Integer.class);

            this.addConstant("AutomaticSheetFeed", PaperSourceKind.AUTOMATIC_SHEET_FEED);
            this.addConstant("DefaultBin", PaperSourceKind.DEFAULT_BIN);
            this.addConstant("EnvelopeFeed", PaperSourceKind.ENVELOPE_FEED);
            this.addConstant("FormSource", PaperSourceKind.FORM_SOURCE);
            this.addConstant("LargeCapacityBin", PaperSourceKind.LARGE_CAPACITY_BIN);
            this.addConstant("LargeFormatBin", PaperSourceKind.LARGE_FORMAT_BIN);
            this.addConstant("LowerBin", PaperSourceKind.LOWER_BIN);
            this.addConstant("ManualEnvelopeFeed", PaperSourceKind.MANUAL_ENVELOPE_FEED);
            this.addConstant("ManualFeed", PaperSourceKind.MANUAL_FEED);
            this.addConstant("MiddleBin", PaperSourceKind.MIDDLE_BIN);
            this.addConstant("PaperCassette", PaperSourceKind.PAPER_CASSETTE);
            this.addConstant("SmallFormatBin", PaperSourceKind.SMALL_FORMAT_BIN);
            this.addConstant("TractorFeed", PaperSourceKind.TRACTOR_FEED);
            this.addConstant("UpperBin", PaperSourceKind.UPPER_BIN);
        }
    }
}
