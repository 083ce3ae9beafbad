/*
 * Splits PostScript text into a DscDocument by walking a single DscScanner from start to end. Each
 * private reader consumes one section and picks a begin/end marker pair, a single end marker or an
 * empty result, depending on which markers hasComment reports.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dsc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comments.DscKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comments.DscScanner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringHelper;

public final class DscParser {
    private DscParser() {
    }

    public static DscDocument parse(String pstrPostScript) {
        if (StringHelper.isNullOrEmpty(pstrPostScript)) {
            throw new ArgumentException("postScript");
        }
        DscScanner scanner = new DscScanner(pstrPostScript);
        // The first line is discarded before the header comments are read.
        scanner.skip();
        // Java evaluates constructor arguments left to right, so the readers run in document order
        // against the shared cursor; reordering them would give each section the wrong text.
        return new DscDocument(readComments(scanner), readDefaults(scanner), readProlog(scanner), readSetup(scanner), readPage(scanner), readTrailer(scanner), readEof(scanner));
    }

    private static String readComments(DscScanner scanner) {
        return scanner.readUntil(DscKeywords.END_COMMENTS);
    }

    private static String readDefaults(DscScanner scanner) {
        return scanner.hasComment(DscKeywords.BEGIN_DEFAULTS)
                ? scanner.readSection(DscKeywords.BEGIN_DEFAULTS, DscKeywords.END_DEFAULTS)
                : StringHelper.empty;
    }

    private static String readProlog(DscScanner scanner) {
        // With BeginProlog, the text before it is dropped. Without it but with EndProlog,
        // everything up to EndProlog becomes the prolog.
        return scanner.hasComment(DscKeywords.BEGIN_PROLOG)
                ? scanner.readSection(DscKeywords.BEGIN_PROLOG, DscKeywords.END_PROLOG)
                : scanner.hasComment(DscKeywords.END_PROLOG)
                ? scanner.readUntil(DscKeywords.END_PROLOG)
                : StringHelper.empty;
    }

    private static String readSetup(DscScanner scanner) {
        // Without BeginSetup, the setup is the text up to the Page marker, and that marker line is
        // consumed.
        return scanner.hasComment(DscKeywords.BEGIN_SETUP)
                ? scanner.readSection(DscKeywords.BEGIN_SETUP, DscKeywords.END_SETUP)
                : scanner.hasComment(DscKeywords.PAGE)
                ? scanner.readUntil(DscKeywords.PAGE)
                : StringHelper.empty;
    }

    private static String readPage(DscScanner scanner) {
        // Without PageTrailer the page runs to Trailer, and an empty page makes the DscDocument
        // constructor throw.
        return scanner.hasComment(DscKeywords.PAGE_TRAILER)
                ? scanner.readUntil(DscKeywords.PAGE_TRAILER)
                : scanner.readUntil(DscKeywords.TRAILER);
    }

    private static String readTrailer(DscScanner scanner) {
        // Asks after the page was read, so it finds Trailer only if the page stopped at
        // PageTrailer.
        return scanner.hasComment(DscKeywords.TRAILER)
                ? scanner.readUntil(DscKeywords.TRAILER)
                : StringHelper.empty;
    }

    private static String readEof(DscScanner scanner) {
        return scanner.readUntil(DscKeywords.EOF);
    }
}
