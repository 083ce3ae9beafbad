/*
 * Base class for converters that check a PDF document against a target format and, when changes
 * are allowed, rewrite it. One of the two lI overloads must run first: it copies the report
 * writer, document, catalog, format and flags into fields and then calls onInitialize, and every
 * later step reads those fields. Checks report through logProblem, which clears the valid flag for
 * errors that will remain in the document. performValidation opens the report with writeLogHeader
 * and closes it again, and the page, font, object-stream and filter steps do their rewriting only
 * when canModify is true. Font work is split over several calls: checkFontUsage raises flags in
 * pdfaFlags and records fonts in colorTracker, and applyFixes later acts on those flags for every
 * entry of fontItems.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.aF;
import com.belvovio.metadata.internal.pdf.bP;
import com.belvovio.metadata.internal.pdf.bY;
import com.belvovio.metadata.internal.pdf.cX;
import com.belvovio.metadata.internal.pdf.cY;
import com.belvovio.metadata.internal.pdf.cg;
import com.belvovio.metadata.internal.pdf.ch;
import com.belvovio.metadata.internal.pdf.cj;
import com.belvovio.metadata.internal.pdf.cn;
import com.belvovio.metadata.internal.pdf.dJ;
import com.belvovio.metadata.internal.pdf.dK;
import com.belvovio.metadata.internal.pdf.du;
import com.belvovio.metadata.internal.pdf.eg;
import com.belvovio.metadata.internal.c.a.pd.exceptions.v;
import com.belvovio.metadata.internal.pdf.fA;
import com.belvovio.metadata.internal.pdf.fB;
import com.belvovio.metadata.internal.pdf.fC;
import com.belvovio.metadata.internal.c.a.pd.facades.e;
import com.belvovio.metadata.internal.pdf.fz;
import com.belvovio.metadata.internal.pdf.g;
import com.belvovio.metadata.internal.c.a.pd.internal.render.l0j;
import com.belvovio.metadata.internal.c.a.pd.internal.render.lc;
import com.belvovio.metadata.internal.c.a.pd.internal.render.lj;
import com.belvovio.metadata.internal.c.a.pd.internal.render.lv;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l15l;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l19v;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l13j;
import com.belvovio.metadata.internal.c.a.pd.internal.l68v.l46v;
import com.belvovio.metadata.internal.fonts.l1h;
import com.belvovio.metadata.internal.fonts.l2t;
import com.belvovio.metadata.internal.fonts.l2v;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1u;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l2if;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l1p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l2j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l3t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l4l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5if;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6h;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6u;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l8t;
import com.belvovio.metadata.internal.c.a.pd.operators.D;
import com.belvovio.metadata.internal.c.a.pd.operators.F;
import com.belvovio.metadata.internal.c.a.pd.operators.H;
import com.belvovio.metadata.internal.c.a.pd.operators.b;
import com.belvovio.metadata.internal.c.a.pd.operators.n;
import com.belvovio.metadata.internal.c.a.pd.operators.s;
import com.belvovio.metadata.internal.c.a.pd.operators.t;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds per-document state in its fields, so each conversion has to go through one of the lI
 * overloads before any check or rewriting method runs.
 */
public abstract class PdfConverterBase implements lc {
    // Logger for the class
    private static final Logger logger = com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lI(PdfConverterBase.class.getName());

    /**
     * Copied from context.isb() only by the dK overload of lI; the five-argument overload leaves
     * it false.
     */
    protected boolean skipped = false;

    /**
     * The flag indicates that no changes should be applied to the document.
     */
    protected boolean validateOnly;

    /**
     * The writer of validation report.
     */
    protected l46v reportWriter;

    /**
     * The strict mode flag taken from the conversion context.
     */
    protected boolean strictMode;

    /**
     * The flag indicates that the document satisfies the target conformance.
     */
    protected boolean valid = true;

    /**
     * Assigned in both lI overloads from document.iik().lI().lf(); getPdfDocument, getObjectStore,
     * hasPdfaOutputIntent, addOutputIntent and the object-creating code all read it, so it must be
     * set before they run.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.l10t.lc catalog;

    /**
     * Set by either lI overload; page walks, security checks and the report header all read it.
     */
    protected bY document;

    /**
     * The expected conformance level.
     */
    protected int conformanceLevel;

    /**
     * The PDF format.
     */
    protected dJ format;

    protected int mode = 1;

    /**
     * Stays -1 unless the dK overload of lI replaces it with context.isa().
     */
    protected int pageLimit = -1;

    /**
     * Either built by the five-argument lI from format and conformance level or handed in by the
     * dK overload; addOutputIntent opens its profile from irZ() when that string is non-empty.
     */
    protected dK context;

    /**
     * When true, convertFilteredStreams collects matching streams during its scan and re-encodes
     * them afterwards, one thread per stream.
     */
    private boolean parallel;

    /**
     * Font entries keyed by the font object number.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l10v.lI> fontItems;

    protected com.belvovio.metadata.internal.c.a.pd.internal.l10v.lf pageItemsPlaceholder;

    protected ConverterContext adapter;

    /**
     * Receives fonts in convertFontAndCache and reuseOrConvertFont and is handed to every font
     * item by applyFixes, so it has to be assigned before any of those methods run.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.l10u.lv fontStore;

    /**
     * Carries three flags that applyFixes tests; checkFontUsage raises the lf flag whenever it
     * schedules work for a font.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.l10p.l0if pdfaFlags;

    /**
     * checkFontUsage passes it three object numbers per font that needs work, and applyFixes calls
     * one of its three methods for each flag raised in pdfaFlags.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.l10p.lh colorTracker;

    /**
     * Only handed out to collaborators through ConverterContext.lv.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.l10p.l0j transparencyState;

    /**
     * Converted fonts keyed by the font name.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String, ObjectKey> colorSpaceIndex;

    /**
     * Switched on in convertImageColorSpace through lI: the cases 0 and 1 set color types 1 and 2,
     * and the default case also sets 1.
     */
    private static final com.belvovio.metadata.internal.c.a.pd.internal.l88p.lh deviceColorSpaces = new com.belvovio.metadata.internal.c.a.pd.internal.l88p.lh("DeviceRGB",
            "DeviceCMYK");

    public final boolean isParallel() {
        return parallel;
    }

    /**
     * Must be set before convertFilteredStreams runs; that method reads the value for each
     * matching stream during the scan and once more after it.
     */
    public final void setParallel(boolean value) {
        parallel = value;
    }

    /**
     * Checks the output intents of the Catalog.
     *
     * @return true if the Catalog has a PDF/A OutputIntent.
     */
    protected boolean hasPdfaOutputIntent() {
        // Only the first element of the OutputIntents array is examined; later intents are never
        // inspected, even if one of them carries the expected S value.
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb outputIntents = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(((com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh) catalog.lI()
                .l3f()).lf("OutputIntents"), com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb.class);

        // If the catalog has at least one OutputIntent whose dictionary satisfy all below requirements
        // the document is recognized as having PDF/A OutputIntent.
        // The requirements for OutputIntent dictionary:
        // 1. the document has OutputIntents entry in the Catalog.
        // 2. the OutputIntents array contains a dictionary.
        // 3. the dictionary has an S entry.
        // 4. value of S entry has value specified with getOutputIntentSubtype function.
        if (outputIntents != null && outputIntents.lv() > 0) {
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh intent;
            // The first element is handled in one of two ways: when it converts to an l0if, its
            // l5j() value is used, and otherwise the element itself is converted to an lh
            // dictionary.
            if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(outputIntents.lI(0),
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if.class) == null) {
                intent = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(outputIntents.lI(0),
                        com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh.class);
            } else {
                intent = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(outputIntents.lI(0),
                        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if.class).l5j();
            }

            // With the base getOutputIntentSubtype, S is compared against the empty string; a
            // subclass override supplies the real value.
            if (intent != null && intent.lt("S")) {
                return l10l.lb(intent.lf("S").toString(), getOutputIntentSubtype());
            }
            return false;
        }

        return false;
    }

    /**
     * Checks whether modifications are allowed.
     *
     * @return true if the modifications are allowed.
     */
    boolean canModify() {
        // Differs from isRewritable, which in addition requires conformanceLevel to be 0.
        return !validateOnly;
    }

    protected com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0u getPdfDocument() {
        // The cast assumes the catalog object is of the l0u kind; any other catalog object makes
        // it throw ClassCastException.
        return (com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0u) catalog;
    }

    /**
     * Gets the map of indirect objects.
     *
     * @return the indirect objects map.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.l2h.lt getObjectStore() {
        return catalog.l6v();
    }

    /**
     * Checks whether document may be changed.
     *
     * @return true if changes are allowed.
     */
    protected boolean isRewritable() {
        // With validateOnly false and conformanceLevel 1 this returns false, while canModify
        // returns true for the same state.
        return !validateOnly && conformanceLevel == 0;
    }

    /**
     * Gets the suffix assigned with specific conformance.
     *
     * @param format the PDF format.
     * @return the suffix.
     */
    public static String getConformanceSuffix(dJ format) {
        // Both PDF/X-1a formats return a lower-case a, unlike the upper-case A of the A-level
        // PDF/A formats, and PDF_X_3 returns an empty suffix; PDF_UA_1 and any other value fall to
        // the default and throw l5if.
        switch (format) {
            case PDF_A_1A:
            case PDF_A_2A:
            case PDF_A_3A:
                return "A";
            case PDF_A_1B:
            case PDF_A_2B:
            case PDF_A_3B:
            case ZUGFeRD:
                return "B";
            case PDF_A_2U:
            case PDF_A_3U:
                return "U";
            case PDF_X_1A:
            case PDF_X_1A_2001:
                return "a";
            case PDF_X_3:
                return "";
            default:
                throw new l5if(l10l.lI("Unknown pdf format {0}", new Object[]{format}));
        }
    }

    /**
     * Gets the pdfx format version .
     *
     * @param format the PDF format.
     * @return format version.
     */
    static String getXVersion(dJ format) {
        // Unlike the other format switches, this one never throws: every PDF/A format and every
        // unlisted value gets the empty string.
        switch (format) {
            case PDF_X_1A:
            case PDF_X_3:
                return "2003";
            case PDF_X_1A_2001:
                return "2001";
            default:
                return "";
        }
    }

    /**
     * Returns 0 for the PDF/A formats including ZUGFeRD, 1 for PDF_UA_1 and 2 for the PDF/X
     * formats; unknown values throw v, not the l5if thrown by the sibling switches.
     */
    public static int getFamilyIndex(dJ format) {
        switch (format) {
            case PDF_A_1A:
            case PDF_A_2A:
            case PDF_A_3A:
            case PDF_A_1B:
            case PDF_A_2B:
            case PDF_A_3B:
            case ZUGFeRD:
            case PDF_A_2U:
            case PDF_A_3U:
                return 0;

            case PDF_X_1A:
            case PDF_X_1A_2001:
            case PDF_X_3:
                return 2;

            case PDF_UA_1:
                return 1;
            default:
                // Any format not listed above throws.
                throw new v(l10l.lI("Unknown pdf format {0}",
                        new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(format)}));
        }
    }

    /**
     * Gets the part number of a specific format.
     *
     * @param format the PDF format.
     * @return the part number.
     */
    public static String getPartNumber(dJ format) {
        // PDF_X_1A and PDF_X_1A_2001 share part 1 with PDF_A_1A and PDF_A_1B, so the part number
        // alone cannot tell the families apart, and getFamilyIndex is needed for that.
        switch (format) {
            case PDF_A_1A:
            case PDF_A_1B:
                return "1";
            case PDF_A_2A:
            case PDF_A_2B:
            case PDF_A_2U:
                return "2";
            case PDF_A_3A:
            case PDF_A_3B:
            case ZUGFeRD:
            case PDF_A_3U:
                return "3";
            case PDF_X_1A:
            case PDF_X_1A_2001:
                return "1";
            case PDF_X_3:
                return "3";
            default:
                throw new l5if(l10l.lI("Unknown pdf format {0}", new Object[]{format}));
        }
    }

    /**
     * Counts the leading entries of the collection whose number is below the given value.
     *
     * @param page   the value to compare with.
     * @param sorted the collection used for searching.
     * @return the index of the first entry that is not below the value.
     */
    protected int findIndexBelow(int page, com.belvovio.metadata.internal.c.a.pd.internal.l2f.l0v sorted) {
        // With entry numbers 3, 7 and 12 and page 8, the loop passes 3 and 7 and stops at 12, so
        // it returns 2; a page of 7 returns 1, a page at or below 3 returns 0, and a page above 12
        // returns the entry count.
        int index = 0;
        // The parameter is cast to l0t, so a collection of any other type makes the method throw
        // ClassCastException.
        com.belvovio.metadata.internal.c.a.pd.internal.l2f.l0t entries = (com.belvovio.metadata.internal.c.a.pd.internal.l2f.l0t) sorted;

        // The length test comes first in the && so that the array is never indexed past its end.
        while (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI((Object) entries.le()).ld() > index
                && page > entries.le()[index].l3n()) {
            index++;
        }

        return index;
    }

    /**
     * Records a problem when scanning a document.
     *
     * @param severity    the severity of the problem.
     * @param clause      the specification reference.
     * @param objectId    the object ID.
     * @param page        the page.
     * @param message     the message.
     * @param convertible whether the problem can be fixed
     */
    public void logProblem(String severity, String clause, String objectId, String page, String message, boolean convertible) {
        // Delegates with a null problem code, so no Code attribute is written.
        logProblem(severity, clause, objectId, page, message, convertible, null);
    }

    /**
     * Records a problem when scanning a document.
     *
     * @param severity    the severity of the problem.
     * @param clause      the specification reference.
     * @param objectId    the object ID.
     * @param page        the page.
     * @param message     the message.
     * @param convertible whether the problem can be fixed
     * @param problemCode internal identifier to distinguish problem types
     */
    void logProblem(String severity, String clause, String objectId, String page,
                    String message, boolean convertible, String problemCode) {
        // Only errors affect validity: an error clears valid when it is not convertible or when
        // the run is validate-only, since no change will then remove it. Warnings, and convertible
        // errors when changes are allowed, leave the flag as it is, and nothing here sets it back
        // to true.
        if ("Error".equals(severity) && (!convertible || validateOnly))
            valid = false;

        // Log the problem
        reportWriter.l0t("Problem");
        reportWriter.lj("Severity", severity);
        if (clause != null)
            reportWriter.lj("Clause", clause);
        if (objectId != null)
            reportWriter.lj("ObjectID", objectId);
        if (page != null)
            reportWriter.lj("Page", page);
        reportWriter.lj("Convertable", l1p.lf(convertible));
        if (problemCode != null) {
            reportWriter.lj("Code", problemCode);
        }
        reportWriter.ld(message);
        reportWriter.lk();
    }

    /**
     * Gets the subtype value for an output intent of specific format.
     *
     * @return the output intent subtype.
     */
    protected String getOutputIntentSubtype() {
        // hasPdfaOutputIntent compares the S entry of the first output intent with this value.
        return "";
    }

    protected void addOutputIntent(String subtype, String iccProfile) {
        // The new array is stored under OutputIntents before the profile is loaded, and the intent
        // built below is added to it only at the end.
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n outputIntents = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n(getPdfDocument()
                .l0l());
        ((com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh) catalog.lI().l3f()).lf("OutputIntents", outputIntents);

        // Create the icc profile
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.le profileStream = new l2if(catalog.lI());
        // The profile stream declares N as 3 colour components.
        profileStream.lf("N", new l1u(3.0));
        // The options and the compressor are created from the same argument, and the bytes from
        // the compressor are stored below together with these options.
        com.belvovio.metadata.internal.c.a.pd.internal.l7f.lf compressionOptions = new com.belvovio.metadata.internal.c.a.pd.internal.l7f.lf(2);
        com.belvovio.metadata.internal.c.a.pd.internal.l7f.lh compressor = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lb.lI(2);

        Stream fs = null;

        try {
            // A non-empty irZ() string from the context takes priority; with no context, or an
            // empty string, the bundled resource named iccProfile plus .icc is opened instead.
            if (context != null && !l10l.lf(context.irZ())) {
                fs = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1t(context.irZ(), 3);
            } else {
                // Load the profile from embedded resources.
                fs = com.belvovio.metadata.internal.c.a.pd.internal.l2j.ld.lf("/com/belvovio/metadata/internal/c/a/pd/internal/engine/io/convertstrategies/",
                        iccProfile + ".icc");
            }

            // The whole profile is read in one call into a buffer sized from the stream length,
            // and the int cast of that length limits it to Integer.MAX_VALUE bytes.
            byte[] fsData = new byte[(int) fs.getLength()];
            fs.read(fsData, 0, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(fsData).ld());

            byte[] buffer = compressor.lI(fsData);
            profileStream.l1p().lI(compressionOptions, profileStream.l1p().lj(), new l1j(buffer));

            // The intent dictionary gets DestOutputProfile, Type, S set to the subtype argument,
            // and an OutputConditionIdentifier text value.
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh outputIntent = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l(catalog.lI());
            outputIntent.lf("DestOutputProfile", profileStream);
            outputIntent.lf("Type", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("OutputIntent"));
            outputIntent.lf("S", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v(subtype));
            outputIntent.lf("OutputConditionIdentifier", new l2l(outputIntent, "CGATS TR001"));
            // The intent is wrapped in a new indirect object numbered with catalog.l6v().lb() at
            // generation 0, and the array holds that wrapper.
            outputIntents.lI((com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t) new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j(catalog.lI(),
                    catalog.l6v().lb(), 0, outputIntent));
        } finally {
            // Disposes the profile stream whether opening, reading or compressing failed; fs is
            // still null if opening threw, and then nothing is disposed.
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     * Removes transparency from the document.
     */
    protected void removeTransparency() {
        // One visited set is shared by every page's l0j renderer, so an object reached from
        // several pages is recorded once; the recorded numbers are processed only after all pages
        // are done.
        HashSet visitedObjects = new HashSet<>();

        // For each page, matching annotations are flattened, the page is rendered, problems are
        // logged, and PDF_X_1A gets one extra step.
        for (du page : document.iil()) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t annotations = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<>();

            // Collect the annotations of the bP kind and flatten them.
            Iterator iterator = page.ira().iterator();
            while (iterator.hasNext()) {
                g annotation = (g) iterator.next();
                if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(annotation, bP.class)) {
                    annotations.addItem(annotation);
                }
            }

            // Flattening runs over a separate list, so the page's own annotation collection is not
            // changed while it is being iterated.
            Iterator annotationIterator = annotations.iterator();
            while (annotationIterator.hasNext()) {
                ((g) annotationIterator.next()).flatten();
            }

            // The renderer's l2j.le argument gets the inverse of canModify, so it is true in
            // validate-only runs.
            l0j renderer = new l0j(page, new com.belvovio.metadata.internal.c.a.pd.internal.l2j.le(!canModify()));
            renderer.lI(visitedObjects);
            renderer.lt();
            page.iiA();

            // The problem uses clause 6.4, the page object's number and the page's irg() value; it
            // is convertible, so when changes are allowed it does not clear valid.
            if (renderer.lf()) {
                logProblem("Error", "6.4",
                        l6u.lf(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(page.iqT(),
                                com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if.class).l3n()), l6u.lf(page.irg()),
                        l10l.lI("The transparency is prohibited ('{0}' key)", new Object[]{"Group"}), true);
            }

            // Only PDF_X_1A gets this extra per-page call; PDF_X_1A_2001 and PDF_X_3 do not.
            if (format == dJ.PDF_X_1A) {
                cn.c(page);
            }
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h documentObjects = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(document.iik()
                .lf(), com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h.class);
        Iterator iterator = visitedObjects.iterator();
        while (iterator.hasNext()) {
            // Each recorded object number receives a new l1j entry of generation 0 holding a new
            // l1p value in the document's object table.
            int objNumber = (Integer) iterator.next();
            new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j(documentObjects, objNumber, 0,
                    new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1p());
        }
    }

    /**
     * Checks the document security.
     *
     * @return true if the document security is valid.
     */
    protected boolean checkSecurity() {
        // Opens a Security element that is closed on the single return path; the local flag
        // decides only the return value, while logProblem, called with convertible false, clears
        // the valid field as well.
        reportWriter.l0t("Security");
        boolean valid = true;

        // Encryption alone is not reported: an error is logged only when the permissions fail the
        // izu check and changes are allowed, so validate-only runs on encrypted files pass this
        // step.
        if (document.isEncrypted() && !new e(document.getPermissions()).izu() && canModify()) {
            logProblem("Error", "6.7.3", document.iiy().ioA(),
                    null, l10l.lI("{0} is not allowed by permission restrictions", new Object[]{"Conversion"}), false);
            valid = false;
        }

        reportWriter.lk();
        return valid;
    }

    protected String getTargetName(dJ format) {
        // Returns the l10l.lI constant for every format; writeLogHeader writes this value as the
        // Target attribute.
        return l10l.lI;
    }

    /**
     * performValidation runs beforeChecks and afterChecks only when this returns true.
     */
    protected boolean hasExtraChecks() {
        return false;
    }

    /**
     * Empty hook; performValidation calls it, followed by afterChecks, once finishReport has
     * already run.
     */
    protected void beforeChecks() {
    }

    protected void afterChecks() {
    }

    protected void writeLogHeader() {
        // Leaves two elements open, Compliance and then File, and finishReport closes both with
        // its two lk calls, so every element opened between them has to be closed before it runs.
        reportWriter.l0t("Compliance");
        reportWriter.lj("Name", "Log");
        reportWriter.lj("Operation", "Validation");
        reportWriter.lj("Target", getTargetName(format));
        reportWriter.lt("Version", "1.0");
        reportWriter.lt("Copyright", "Copyright (c) 2001-2024 Northwind Labs Inc. All Rights Reserved.");
        reportWriter.lt("Date", l3t.l0l().toString());
        reportWriter.l0t("File");
        reportWriter.lj("Version", l4l.ld(catalog.le().lf()));
        reportWriter.lj("Name", getFileBaseName());
        reportWriter.lj("Pages", catalog.ld().lk().toString());
    }

    /**
     * @return base name of PDF document. Or Empty if it's unknown.
     */
    protected String getFileBaseName() {
        // Stays empty when l10l.lf accepts the document's file name; otherwise l1y.lI reduces that
        // name to its base form.
        String baseName = "";
        if (!l10l.lf(document.getFileName())) {
            baseName = l1y.lI(document.getFileName());
        }
        return baseName;
    }

    protected void finishReport() {
        // Finish the report
        reportWriter.lk();
        reportWriter.lk();
        closeReportSection();
    }

    private void closeReportSection() {
        // When the writer's l0l() target is the l1t kind, ld is called after lu; for every other
        // target only lu is called.
        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(reportWriter.l0l(),
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1t.class)) {
            reportWriter.lu();
            reportWriter.ld();
        } else {
            reportWriter.lu();
        }
    }

    /**
     * Validates the PDF document.
     *
     * @return true if the PDF document is valid.
     */
    protected boolean performValidation() {
        // A failed security check decides the outcome alone: the two elements are closed inline,
        // and neither cn.i nor the extra hooks run.
        writeLogHeader();

        if (!checkSecurity()) {
            reportWriter.lk();
            reportWriter.lk();
            closeReportSection();
            return valid;
        }

        // When changes are allowed, cn.i(document).lI(true) runs before the report is finished;
        // validate-only runs skip it.
        if (!validateOnly)
            cn.i(document).lI(true);

        // Both paths call finishReport; the extra hooks run only when hasExtraChecks is true, and
        // they run after finishReport.
        if (!hasExtraChecks()) {
            finishReport();
            return valid;
        }

        finishReport();
        beforeChecks();
        afterChecks();
        return valid;
    }

    /**
     * checkAllPages calls this once for each distinct form and once for each page, passing the
     * operators and the resources to resolve them against; returning true makes it call ijJ on
     * that content.
     */
    protected abstract boolean checkContent(cY ops, eg resources);

    /**
     * Walks through the document to scan the contents of all pages and their forms.
     */
    protected void checkAllPages() {
        // Nothing is scanned in validate-only mode, so checkContent is never called for a document
        // that must not be changed.
        if (!canModify())
            return;

        // Form object numbers are kept across all pages, so a form shared by several pages is
        // checked once, and a form without its own Resources entry is resolved against the first
        // page that reaches it.
        HashSet formIds = new HashSet<>();
        try {
            // aF.ihX and aF.ihY bracket the whole scan, and the finally block calls ihY even when
            // checkContent throws.
            aF.ihX();

            int numP = document.iil().size();
            // Pages are addressed 1-based through aPV, from 1 up to the page count.
            for (int pn = 1; pn <= numP; pn++) {
                du page = document.iil().aPV(pn);
                for (fz form : page.getResources().isW()) {
                    if (formIds.contains(form.iiL().l3n()))
                        continue;
                    else
                        formIds.add(form.iiL().l3n());

                    // ijH and ijI wrap checkContent, with ijI in a finally so the pair completes
                    // even if checkContent throws; ijJ follows only for modified content.
                    form.getContents().ijH();
                    boolean modified;
                    try {
                        // If the form refers to its own resources ignore the page' ones.
                        modified = checkContent(form.getContents(),
                                form.iiL().l5j().lt("Resources")
                                        ? form.getResources()
                                        : page.getResources());
                    } finally {
                        form.getContents().ijI();
                    }
                    if (modified) {
                        form.getContents().ijJ();
                    }
                    form.iiA();
                }

                // The page content goes through the same ijH, checkContent, ijI sequence, but ijJ
                // is skipped whenever cn.f returns true for the page contents, even if
                // checkContent reported a change.
                page.getContents().ijH();
                boolean modified = checkContent(page.getContents(), page.getResources());
                page.getContents().ijI();
                if (modified) {
                    if (!cn.f(page.getContents()))
                        page.getContents().ijJ();
                }
                page.iiA();
            }
        } finally {
            aF.ihY();
        }
    }

    /**
     * Checks the appearance streams of the page annotations.
     *
     * @param page       the page to scan.
     * @param pageNumber the page number.
     * @param problemLog the problem log.
     */
    protected final void checkAnnotations(du page, int pageNumber, lj problemLog) {
        // A page without an annotation array, or with an empty one, returns at once.
        if (page.iqT().lf().l0t() == null || page.iqT().lf().l0t().lv() == 0)
            return;

        for (com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t annotationRef : page.iqT().lf().l0t()) {
            // A runtime exception for one annotation is swallowed and the loop moves on, which
            // also hides exceptions thrown from checkPageContent.
            try {
                com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh annot = annotationRef.l5j();
                if (!annot.lt("AP"))
                    continue;

                com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if ap = com.belvovio.metadata.internal.c.a.pd.internal.l4p.lu.lI(annot);
                if (ap == null)
                    continue;

                // && binds tighter than ||, so the stream is checked when ap.l4u() holds, or when
                // ap.l4f() holds and the object reached through l5k().l3j() satisfies l4u().
                if (ap.l4u() || ap.l4f() && ap.l5k().l3j().l4u()) {
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.le cs = ap.l5v();

                    // An appearance stream without a Resources entry, or with one that does not
                    // resolve through l7k.lf.lI, is skipped rather than checked against the page
                    // resources.
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t resources = cs.lj("Resources");
                    com.belvovio.metadata.internal.c.a.pd.internal.l3f.lk res = null;
                    if (resources != null)
                        res = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(resources.l5j());

                    if (res == null)
                        continue;

                    // The operators of the appearance stream are passed on with resources built by
                    // cn.a from page.iqU() and the stream's own resources; the base
                    // checkPageContent does nothing with them.
                    checkPageContent(page, new cY(cs), cn.a(page.iqU(), res), pageNumber, problemLog);
                }
            } catch (RuntimeException ignored) {
                // Ignore errors.
            }
        }
    }

    /**
     * Empty hook, so checkAnnotations has no visible effect unless a subclass overrides this.
     */
    protected void checkPageContent(du page, cY contentList,
                                    eg resources, int pageNumber, lj problemLog) {
    }

    /**
     * Embeds a CMap into a font.
     *
     * @param font       the font to add the CMap.
     * @param pageNumber the page number.
     * @param objNumber  the object number.
     * @param problemLog the problem log.
     * @param checkType  the check name.
     */
    protected final void embedCMap(l1h font, int pageNumber, int objNumber, lj problemLog, String checkType) {
        // Returns before logging anything for a null font, for a font whose Encoding entry is
        // missing or fails l4j(), and for the two predefined Identity encodings.
        if (font == null)
            return;

        if (!(font.l2u().lt("Encoding") && font.l2u().lj("Encoding").l4j()))
            return;

        // Skip Predefined Encoding
        if ("Identity-H".equals(font.l2u().lj("Encoding").toString()) ||
                "Identity-V".equals(font.l2u().lj("Encoding").toString()))
            return;

        // The text of the Encoding value is the CMap name that the l6if.lh lookup receives.
        String cmapName = font.l2u().lj("Encoding").toString();
        Stream cmapStream = com.belvovio.metadata.internal.c.a.pd.internal.l6if.lh.lI().lf(cmapName);
        // The problem is logged before any change, and it counts as convertible only when a CMap
        // stream was found, so an unknown CMap is logged as non-convertible and clears valid.
        try {
            // Record a problem.
            problemLog.lI("Error", checkType, pageNumber, objNumber,
                    l10l.lI("CMap is not embedded for font '{0}'",
                            new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l6k.lc.lj().lI(font)}),
                    cmapStream != null);

            // Fix the problem.
            if (!canModify())
                return;
            // When no stream was found, the font is left unchanged even if changes are allowed;
            // the finally block still runs.
            if (cmapStream == null)
                return;

            // The whole CMap is read in one call, with the buffer sized from the stream length.
            byte[] data = new byte[(int) cmapStream.getLength()];
            cmapStream.read(data, 0, (int) cmapStream.getLength());

            com.belvovio.metadata.internal.c.a.pd.internal.l7u.le profileStream = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(font,
                    0, data);
            // An l2t font supplies the program through lh(); for any other font the font itself is
            // converted to the l6h.lj kind.
            l2t compositeFont = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(font, l2t.class);
            com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0p fontProgram = compositeFont != null ? compositeFont.lh()
                    : com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(font,
                    com.belvovio.metadata.internal.c.a.pd.internal.l6h.lj.class);

            profileStream.l1p().lj().lf("Type", com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lj("CMap"));
            profileStream.l1p().lj().lf("CMapName", com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lj(cmapName));
            profileStream.l1p().lj().lf("CIDSystemInfo", fontProgram.lb());

            // The CMap stream becomes a new indirect object numbered from the font's own object
            // table at generation 0, and the Encoding entry is switched from the name to that
            // reference.
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if cmapObj = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(font,
                    font.l6v().lb(), 0, profileStream);
            font.l2u().lI("Encoding", cmapObj);
        } finally {
            // The CMap stream is disposed on every path, including the early returns above.
            if (cmapStream != null) {
                cmapStream.dispose();
            }
        }
    }

    /**
     * Schedules the subsetting of a composite font if its subset does not cover the used glyphs.
     *
     * @param fontInfo   the font usage info.
     * @param pageNumber the page number.
     * @param problemLog the problem log.
     * @param clause     the specification reference.
     */
    protected final void checkFontUsage(com.belvovio.metadata.internal.c.a.pd.internal.l10v.lI fontInfo, int pageNumber, lj problemLog, String clause) {
        com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y baseFont = fontInfo.lI();

        // A font that is not of the l2t kind but is of the l6h.lj kind is unwrapped through lf()
        // to reach its l2t font.
        l2t font = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(baseFont, l2t.class);
        if (font == null && com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(baseFont,
                com.belvovio.metadata.internal.c.a.pd.internal.l6h.lj.class))
            font = (l2t) ((com.belvovio.metadata.internal.c.a.pd.internal.l6h.lj) baseFont).lf();

        // When l0h().l1t() is present and its lI accepts fontInfo.lu(), the method returns without
        // changes.
        if ((font.l0h().l1t() != null) && font.l0h().l1t().lI(fontInfo.lu()))
            return;

        // Fix the missed subset.
        if (canModify()) {
            // When changes are allowed, three object numbers go to colorTracker: those of l0h(),
            // lh() and the font itself. pdfaFlags.lf and the item's l0y() flag are then raised, so
            // applyFixes acts on this font later.
            colorTracker.lI(
                    font.l0h().l3n(),
                    font.lh().l3n(),
                    font.l3n());

            pdfaFlags.lf(true);
            fontInfo.l0y().lf(true);
        }
    }

    /**
     * Rewrites the pages that use fonts with a composite font entry.
     */
    protected final void checkFontsOfAllPages(lj problemLog) {
        // Validate-only runs return before fontItems is read.
        if (!canModify())
            return;

        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Integer> fontNumbers = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<>();
        Iterator iterator = fontItems.getKeys().iterator();
        while (iterator.hasNext()) {
            int fontNumber = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(iterator.next(), int.class)
                    .intValue();
            // Only entries whose le() font is non-null are collected, and when none are found no
            // page is visited.
            if (fontItems.get_Item(fontNumber).le() != null) {
                fontNumbers.addItem(fontNumber);
            }
        }

        if (fontNumbers.size() == 0)
            return;

        checkPages(fontNumbers, problemLog);
    }

    protected final void checkPages(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Integer> fontNumbers,
                                    lj problemLog) {
        // Merges the page lists of all the given fonts without duplicates and sorts them, so each
        // page is rewritten once and in ascending order; fonts used on pages {3, 1} and {1, 5}
        // lead to visits of pages 1, 3 and 5.
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Integer> usedPages = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<>();
        Iterator iterator = fontNumbers.iterator();
        while (iterator.hasNext()) {
            int fontNumber = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(iterator.next(), int.class)
                    .intValue();
            Integer[] pages = fontItems.get_Item(fontNumber).lt();
            for (Integer pageValue : pages) {
                int pageNumber = pageValue;
                if (!usedPages.containsItem(pageNumber)) {
                    usedPages.addItem(pageNumber);
                }
            }
        }
        usedPages.sort();

        Iterator pageIterator = usedPages.iterator();
        while (pageIterator.hasNext()) {
            int pageNumber = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(pageIterator.next(), int.class)
                    .intValue();
            du page = document.iil().aPT(pageNumber);
            // After a page's text has been rewritten, iiA is called on the page and, when it is
            // present, on its iqU() object.
            checkContentStream(page, fontNumbers, problemLog);
            page.iiA();
            if (page.iqU() != null)
                page.iqU().iiA();
        }
    }

    /**
     * Rewrites the text operators of a page that use the given fonts.
     *
     * @param page        the page to parse
     * @param fontNumbers the object numbers of the fonts to rewrite
     * @param problemLog  the problem log
     */
    protected void checkContentStream(du page,
                                      com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Integer> fontNumbers, lj problemLog) {
        // Pages with no contents, or with an empty content list, are skipped.
        if (page.getContents() == null || page.getContents().size() == 0)
            return;

        com.belvovio.metadata.internal.c.a.pd.internal.l6f.l0t parser = new com.belvovio.metadata.internal.c.a.pd.internal.l6f.l0t(page,
                page.getResources(), page.getContents());
        com.belvovio.metadata.internal.c.a.pd.internal.l6f.l0v[] groups = parser.lI(l10l.lI, false);
        com.belvovio.metadata.internal.c.a.pd.internal.l6f.ly state = parser.lI();

        // lc and ly are paired: the current state gets lc when it becomes current and ly when it
        // is left, and the finally gives ly to whichever state is current when the loop ends or
        // throws.
        state.lc();
        try {
            for (com.belvovio.metadata.internal.c.a.pd.internal.l6f.l0v group : groups) {
                for (int i = 0; i < group.lI().length; i++) {
                    com.belvovio.metadata.internal.c.a.pd.internal.l6f.lb textOp = group.lI()[i];
                    // An operator whose font object number is not in fontNumbers is left
                    // untouched; indexOf receives a boxed Integer, so the match is by value.
                    int number = fontNumbers.indexOf(Integer.valueOf(textOp.l0j().ld().l3n()));
                    if (number == -1)
                        continue;

                    // The replacement font is the item's le() font, and the glyph text is taken
                    // from the operator through lv().lI(fnt).lf() before lj rewrites the operator
                    // with both.
                    l2t fnt = fontItems.get_Item(fontNumbers.get_Item(number)).le();
                    String glyphs = textOp.lv().lI(fnt).lf();

                    // When l8t.lf finds that the operator's own state differs from the current
                    // one, the current state is closed and the operator's state is opened in its
                    // place.
                    if (!l8t.lf(textOp.lk(), state)) {
                        state.ly();
                        state = textOp.lk();
                        state.lc();
                    }
                    textOp.lj(fnt, glyphs);
                    textOp.le();
                }
            }
        } finally {
            state.ly();
        }
    }

    /**
     * Applies the fix for all fonts of the document scanned.
     */
    protected final void applyFixes() {
        // Nothing happens unless at least one of the three flags is set. Each set flag triggers
        // its own colorTracker call: pdfaFlags.lI leads to colorTracker.lj, pdfaFlags.lf to
        // colorTracker.lf, and pdfaFlags.lj to colorTracker.lI.
        if (pdfaFlags.lI() || pdfaFlags.lf() || pdfaFlags.lj()) {
            if (pdfaFlags.lI())
                colorTracker.lj();
            if (pdfaFlags.lf())
                colorTracker.lf();
            if (pdfaFlags.lj())
                colorTracker.lI();

            // After those calls every font item is processed, not only those whose fonts were
            // flagged: each receives fontStore and then runs l1if and l1l.
            Iterator iterator = fontItems.getKeys().iterator();
            while (iterator.hasNext()) {
                int fontNumber = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lt(iterator.next(), int.class)
                        .intValue();
                com.belvovio.metadata.internal.c.a.pd.internal.l10v.lI item = fontItems.get_Item(fontNumber);
                item.lI(fontStore);
                item.l1if();
                item.l1l();
            }
        }
    }

    /**
     * Both overloads obtain an object from l10p.lj.lI for the font and return its lI() result.
     */
    protected final boolean isFontSupported(com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y fontBase) {
        return com.belvovio.metadata.internal.c.a.pd.internal.l10p.lj.lI(fontBase).lI();
    }

    protected final boolean isFontSupported(l19v fontBase) {
        return com.belvovio.metadata.internal.c.a.pd.internal.l10p.lj.lI(fontBase).lI();
    }

    /**
     * Converts font to one up-to the standard.
     *
     * @param font       the font to fix.
     * @param items      the font item collection.
     * @param resourceId receives the resource ID of the resulting font.
     * @return the resulting font.
     */
    protected final com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y convertFont(com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y font,
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l10v.lI> items,
            int[] resourceId) {
        // Only an embedded font of the l2v kind whose l2t().iEb().lb() is TTF or OTF is rebuilt;
        // every other font simply has its resource ID read.
        l1h fontEntry = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(font, l1h.class);
        // Embedded TTF and OTF fonts of the l2v kind are rebuilt as TrueType fonts.
        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(fontEntry, l2v.class) && fontEntry.l1l()
                && (fontEntry.l2t().iEb().lb() == l15l.TTF || fontEntry.l2t().iEb().lb() == l15l.OTF)) {
            // The rebuilt font starts from fontEntry, runs l3t, is given Subtype TrueType, runs
            // l0y, and also runs l2n when l1t() is false.
            com.belvovio.metadata.internal.c.a.pd.internal.l6h.l2if ft = new com.belvovio.metadata.internal.c.a.pd.internal.l6h.l2if(fontEntry);
            ft.l3t();
            ft.l2u().lI("Subtype", com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lj("TrueType"));
            ft.l0y();
            if (!ft.l1t())
                ft.l2n();
            com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y[] cached = {font};
            // The old font is removed from the cache under the key l3k() + l3n() * 10000, so l3k()
            // of 2 with object 15 gives key 150002; the lookup reports whether an entry existed
            // and places the cached font in the one-element array.
            Integer key = font.l3k() + font.l3n() * 10000;
            boolean unregister = font.l6h().lj().l0v().lI(key, cached);
            com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y cachedFont = cached[0];
            // The removal is made only when the lookup found an entry, and it goes through the
            // cached font's own l6h().lj().l0v() chain.
            if (unregister)
                cachedFont.l6h().lj().l0v().lI(key);

            // registerFont only updates an item that already has the rebuilt font's object number;
            // a number missing from items is not added.
            registerFont(items, ft);
            font = ft;
        }

        // With or without a rebuild, resourceId[0] receives l2j() of the returned font, which has
        // to be of the l1h kind or the cast throws.
        resourceId[0] = ((l1h) font).l2j();
        return font;
    }

    /**
     * Gets the resource ID of a font.
     *
     * @param fontBase the font.
     * @return the resource ID.
     */
    protected final int getFontId(com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y fontBase) {
        // The same cast and l2j() read as at the end of convertFont, with no conversion.
        return ((l1h) fontBase).l2j();
    }

    /**
     * Reuses an already converted font of the same name or converts the font.
     *
     * @param font  the font to fix.
     * @param items the font item collection.
     * @return the resulting font.
     */
    protected final com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y reuseOrConvertFont(com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y font,
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l10v.lI> items) {
        // Fonts are shared by the text of their l0j() name: the first font with a given name is
        // converted and remembered in colorSpaceIndex, and later fonts with that name are bound to
        // the remembered resource instead of being converted again.
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.lv fontNameObj = font.l0j();

        // A font without a name is converted on its own, and nothing is recorded for it in
        // colorSpaceIndex.
        if (fontNameObj == null) {
            int[] param = {0};
            font = convertFontAndCache(font, items, param);
            int resourceId = param[0];
            return font;
        }

        String fontName = fontNameObj.lf();

        if (!colorSpaceIndex.containsKey(fontName)) {
            int[] param = {0};
            font = convertFontAndCache(font, items, param);
            int resourceId = param[0];
            // The stored key pairs the resource ID from convertFontAndCache with the converted
            // font's object number, which later lookups use to find its item in items.
            colorSpaceIndex.addItem(fontName, new ObjectKey(resourceId, font.l3n()));
        } else {
            ObjectKey rko = colorSpaceIndex.get_Item(fontName);

            // Avoid sharing a font program between incompatible font kinds.
            if (!canShareFont(items.get_Item(Integer.valueOf(rko.objectId)).lI(), font)) {
                int[] param = {0};
                font = convertFontAndCache(font, items, param);
                int resourceId = param[0];
                return font;
            }

            // Otherwise the unconverted font is bound in fontStore to the remembered resource,
            // looked up at generation 0, and gets l2n when l1t() is false; that unconverted font
            // is what the method returns.
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if resourceRef = getObjectStore().lI(rko.resourceId, 0);
            fontStore.lI((l1h) font, resourceRef);

            if (!font.l1t())
                ((l1h) font).l2n();
        }
        return font;
    }

    /**
     * Converts font to one up-to the standard and registers it within the font store.
     *
     * @param fontBase the font to fix.
     * @param items    the font item collection.
     * @param params   receives the resource ID of the resulting font.
     * @return the resulting font.
     */
    protected final com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y convertFontAndCache(com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y fontBase,
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l10v.lI> items,
            int[] params) {
        // The font is added to fontStore only when convertFont left 0 or -1 as its resource ID; it
        // then runs l2n, and fontStore.lI() becomes the new ID. A font whose ID was any other
        // value keeps it.
        com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y converted = convertFont(fontBase, items, params);
        if (params[0] == 0 || params[0] == -1) {
            fontStore.lI((l1h) converted);
            ((l1h) converted).l2n();
            params[0] = fontStore.lI();
        }
        return converted;
    }

    /**
     * Checks whether a font program can be shared between two fonts.
     *
     * @param sca          the first font.
     * @param glyphElement the second font.
     * @return true if the fonts are of compatible kinds.
     */
    protected final boolean canShareFont(com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y sca,
                                         com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y glyphElement) {
        // Two l2t fonts can share when their l0u() names are equal. An l2t font and an l2if font
        // can share only when the l2t side's l0u() name is CIDFontType2, on either side. Two l2if
        // fonts, or two l2v fonts, always can; an l2t side with a null l0u(), or any other
        // pairing, gives false. For example, an l2t named CIDFontType0 against an l2if font gives
        // false.
        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(sca, l2t.class)) {
            if (sca.l0u() == null)
                return false;

            if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(glyphElement, l2t.class)) {
                if (glyphElement.l0u() == null)
                    return false;

                return l10l.lb(sca.l0u().lf(), glyphElement.l0u().lf());
            }
            if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(glyphElement,
                    com.belvovio.metadata.internal.c.a.pd.internal.l6h.l2if.class))
                return l10l.lb(sca.l0u().lf(), "CIDFontType2");
            return false;
        }

        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(glyphElement, l2t.class)) {
            if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(sca,
                    com.belvovio.metadata.internal.c.a.pd.internal.l6h.l2if.class))
                return glyphElement.l0u() != null && l10l.lb(glyphElement.l0u().lf(), "CIDFontType2");
            return false;
        }

        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(sca,
                com.belvovio.metadata.internal.c.a.pd.internal.l6h.l2if.class)
                && com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(glyphElement,
                com.belvovio.metadata.internal.c.a.pd.internal.l6h.l2if.class)) {
            return true;
        }

        if (com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(sca, l2v.class)
                && com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(glyphElement, l2v.class)) {
            return true;
        }

        return false;
    }

    /**
     * Registers a converted font in the collection.
     *
     * @param list     the font collection.
     * @param scaFont3 the font to register.
     */
    protected final void registerFont(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.metadata.internal.c.a.pd.internal.l10v.lI> list,
                                      com.belvovio.metadata.internal.c.a.pd.internal.l6h.l0y scaFont3) {
        // A font whose object number is not a key of list is ignored; otherwise the existing item
        // receives the font through lf.
        if (!list.containsKey(scaFont3.l3n()))
            return;
        list.get_Item(scaFont3.l3n()).lf(scaFont3);
    }

    private boolean hasFilter(com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n filters, String name) {
        // Compares the text of each array element with the name through l10l.lb and stops at the
        // first match; an empty array gives false.
        for (int i = 0; i < filters.lv(); i++) {
            if (l10l.lb(filters.lI(i).toString(), name))
                return true;
        }
        return false;
    }

    private void decodeStreamFilter(com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t entry) {
        // Runs on the worker threads of convertFilteredStreams: it resolves the entry's reference
        // and re-encodes the l2if stream it points to, using the referenced dictionary.
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if reference = entry.l5k();
        reencodeJpeg(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(reference.l3f(), l2if.class).l1p(), reference.l5j());
    }

    protected void reencodeJpeg(com.belvovio.metadata.internal.c.a.pd.internal.l7j.lj streamSource,
                                com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh dictionary) {
        // The original bytes are read before any conversion, so the Flate fallback has them if the
        // image save fails.
        byte[] buf = new byte[(int) streamSource.lI().getLength()];
        boolean fallBackToFlateFilter = false;
        // DecodeParms is removed first, so the entry is gone whichever encoding is finally stored.
        dictionary.lb("DecodeParms");
        streamSource.lI().read(buf, 0, l2j.lh(Long.valueOf(streamSource.lI().getLength())));
        try {
            // The converter is created from streamSource.lb(), and its save writes the re-encoded
            // image into ms.
            com.belvovio.metadata.internal.c.a.pd.internal.l11n.l0v converter = new com.belvovio.metadata.internal.c.a.pd.internal.l11n.l0v(streamSource.lb(),
                    0);
            try {
                l1j ms = new l1j();
                com.belvovio.metadata.internal.c.a.pd.internal.l8p.lI enc = new com.belvovio.metadata.internal.c.a.pd.internal.l8p.lI();

                converter.lj().save(ms.toOutputStream(), new com.belvovio.metadata.internal.c.a.pd.internal.l57h.l0t());

                // These dictionary changes happen only after a successful save; if save throws,
                // the dictionary has lost only DecodeParms when the fallback stores the data.
                dictionary.lf("BitsPerComponent", new l1u(8.0));
                dictionary.lI("Filter", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("DCTDecode"));

                if (dictionary.lt("Mask")) {
                    // Masked images get a CalRGB color space.
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb colorSpaceArray = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n(catalog.lI());
                    colorSpaceArray.lI(new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("CalRGB"));
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh paramDict = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l(catalog.lI());
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb blackPt = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n(catalog.lI());
                    blackPt.lI(new l1u(0.0));
                    blackPt.lI(new l1u(0.0));
                    blackPt.lI(new l1u(0.0));
                    // BlackPoint holds three zeros and Gamma holds 2.2 for each of the three
                    // components; the nine Matrix values and the three WhitePoint values are
                    // stored in the order listed.
                    paramDict.lf("BlackPoint", blackPt);

                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb gamma = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n(catalog.lI());
                    gamma.lI(new l1u(2.2));
                    gamma.lI(new l1u(2.2));
                    gamma.lI(new l1u(2.2));
                    paramDict.lf("Gamma", gamma);

                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb matrix = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n(catalog.lI());
                    matrix.lI(new l1u(0.4361));
                    matrix.lI(new l1u(0.2225));
                    matrix.lI(new l1u(0.0139));
                    matrix.lI(new l1u(0.3851));
                    matrix.lI(new l1u(0.7169));
                    matrix.lI(new l1u(0.0971));
                    matrix.lI(new l1u(0.1431));
                    matrix.lI(new l1u(0.0606));
                    matrix.lI(new l1u(0.7141));
                    paramDict.lf("Matrix", matrix);

                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb whitePt = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n(catalog.lI());
                    whitePt.lI(new l1u(0.9505));
                    whitePt.lI(new l1u(1.0));
                    whitePt.lI(new l1u(1.0891));
                    paramDict.lf("WhitePoint", whitePt);
                    colorSpaceArray.lI(paramDict);
                    dictionary.lf("ColorSpace", colorSpaceArray);
                } else {
                    dictionary.lf("ColorSpace", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("DeviceRGB"));
                }
                // The new bytes, the encoder and the updated dictionary are handed to streamSource
                // together at the end of the successful path.
                streamSource.lI(enc, dictionary, ms);
            } finally {
                if (converter != null) {
                    converter.dispose();
                }
            }
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.l51n.lu | com.belvovio.metadata.internal.c.a.pd.internal.l51n.ld ignored) {
            fallBackToFlateFilter = true;
        }

        // The fallback stores the original bytes, compressed by the l8j.lI filter, together with
        // the dictionary as it stands at that point.
        if (fallBackToFlateFilter) {
            com.belvovio.metadata.internal.c.a.pd.internal.l8j.lI defaultFilter = new com.belvovio.metadata.internal.c.a.pd.internal.l8j.lI();
            streamSource.lI(defaultFilter, dictionary, new l1j(defaultFilter.lI(buf, null)));
        }
    }

    /**
     * Checks compressed objects and cross-reference streams.
     */
    protected final void checkObjectStreams() {
        // Every store entry except null and kind-1 entries is reported as compressed, and when
        // changes are allowed lj is applied to the entry first.
        Iterator iterator = getObjectStore().ly().iterator();
        while (iterator.hasNext()) {
            com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI entry = (com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI) iterator.next();
            // Null entries and entries whose kind is 1 are skipped; the remaining entries are
            // still examined.
            if (entry == null || entry.lu() == 1)
                continue;

            if (canModify())
                getObjectStore().lj(entry);

            // Logged as convertible, so these errors clear valid only in validate-only runs.
            logProblem("Error", "Annex", l6u.lf(entry.lf()), null, "Object is compressed", true);
        }

        // When the l0l() dictionary has Type XRef, the problem is reported, and if changes are
        // allowed Type is removed and catalog.lI(false) is called.
        if (getPdfDocument().l0l().lt("Type") && "XRef".equals(getPdfDocument().l0l().lf("Type").toString())) {
            if (canModify()) {
                getPdfDocument().l0l().lb("Type");
                catalog.lI(false);
            }

            logProblem("Error", "Annex", null, null, "The xref stream is prohibited", true);
        }

        // An XRefStm key is reported with the same message, so a document that matches both checks
        // logs it twice.
        if (getPdfDocument().l0l().lt("XRefStm")) {
            if (canModify()) {
                getPdfDocument().l0l().lb("XRefStm");
            }

            logProblem("Error", "Annex", null, null, "The xref stream is prohibited", true);
        }
    }

    /**
     * Converts encoded streams.
     */
    protected void convertFilteredStreams(com.belvovio.metadata.internal.c.a.pd.internal.l2h.lt objectStore, String filterName) {
        // The store's lj mode is on for the whole scan and the worker threads, and the finally
        // block turns it off even when a lookup or conversion throws.
        objectStore.lj(true);
        try {
            // The list sits in a one-element array, and only its first slot is ever used.
            List[] toConvert = {new ArrayList<>()};
            Iterator iterator = objectStore.lf().iterator();
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI pair = (com.belvovio.metadata.internal.c.a.pd.internal.l2h.lI) iterator.next();
                com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if o;
                try {
                    // An entry whose lookup throws is logged at INFO level and skipped.
                    o = objectStore.lI(pair.lf(), pair.lj());
                } catch (RuntimeException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    continue;
                }
                if (o == null)
                    continue;

                com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh dictionary = o.l5j();
                // An object is kept only when it has a dictionary, its Filter equals filterName or
                // is an array containing it, and its l3f() value passes l4u(). A Filter of
                // [FlateDecode DCTDecode] with filterName DCTDecode matches through hasFilter.
                if (dictionary == null || (dictionary.lf("Filter") == null || !l10l.lb(dictionary.lf("Filter").toString(), filterName)
                        && (!com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(dictionary.lf("Filter"),
                        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n.class)
                        || !hasFilter(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(dictionary.lf("Filter"),
                        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n.class), filterName)))
                        || !com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(o.l3f(),
                        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t.class).l4u())
                    continue;

                // Each match is logged as convertible with the l10l.lI page value, including in
                // validate-only runs; conversion follows only when changes are allowed.
                logProblem("Error", null, l6u.lf(o.l3n()),
                        l10l.lI, l10l.lI("Filter {0} converted to FlateDecode", new Object[]{filterName}), true);
                if (!canModify())
                    continue;

                // In parallel mode, matching entries are only collected during the scan and
                // re-encoded afterwards, each on its own thread. The threads are joined before the
                // finally block resets the store mode.
                if (isParallel()) {
                    // The entry's l6l() value is collected here; decodeStreamFilter resolves it
                    // again on its worker thread.
                    toConvert[0].add(o.l6l());
                    continue;
                }
                // In sequential mode each stream is re-encoded during the scan itself.
                reencodeJpeg(com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(o.l3f(), l2if.class).l1p(), dictionary);
            }

            if (isParallel()) {
                // One thread is started per collected entry, all of them before any join; an
                // interrupt during a join is remembered and the join retried, and the interrupt
                // status is restored once every thread has finished.
                List<Thread> threads = new ArrayList<>();
                for (Iterator entryIterator = toConvert[0].iterator(); entryIterator.hasNext();) {
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t entry = (com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0t) entryIterator.next();
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PdfConverterBase.this.decodeStreamFilter(entry);
                        }
                    });

                    threads.add(thread);
                    thread.start();
                }
                boolean interrupted = false;
                for (Thread thread : threads) {
                    while (true) {
                        try {
                            thread.join();
                            break;
                        } catch (InterruptedException ex) {
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        } finally {
            objectStore.lj(false);
        }
    }

    @Override
    public boolean lI(l46v reportWriter, dJ format, bY document,
                      boolean validateOnly, int conformanceLevel) {
        // Builds its own dK context from format and conformance level and registers the writer,
        // document and validateOnly with it through cn.a; strictMode, skipped and pageLimit keep
        // their defaults.
        this.reportWriter = reportWriter;
        this.document = document;
        catalog = document.iik().lI().lf();
        this.conformanceLevel = conformanceLevel;
        this.format = format;
        this.validateOnly = validateOnly;

        context = new dK(format, conformanceLevel);
        cn.a(context, reportWriter, document, validateOnly);

        // onInitialize runs last, after every field has been set, and the method then returns
        // true.
        onInitialize(context);
        return true;
    }

    @Override
    public boolean lI(dK context) {
        // Every setting is read from the context, including strictMode, skipped and pageLimit,
        // which the other overload leaves at their defaults; the context is kept so that later
        // steps read it.
        reportWriter = cn.b(context);
        document = cn.c(context);
        catalog = document.iik().lI().lf();
        conformanceLevel = context.irP();
        format = context.irO();
        strictMode = context.irN();
        validateOnly = cn.d(context);
        this.context = context;
        skipped = context.isb();
        pageLimit = context.isa();

        onInitialize(context);
        return true;
    }

    /**
     * Initializes the converter.
     *
     * @param state the converter context.
     */
    protected void onInitialize(dK state) {
    }

    /**
     * Creates an instance of the ICC based color space.
     *
     * @param alternateName the name of the device-dependent color space to alternate.
     * @param catalog       the owner of the created objects.
     * @param ms            the color profile data
     * @return an instance of the ICC based color space.
     */
    protected static com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb createIccBasedColorSpace(String alternateName,
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h catalog, Stream ms) {
        // The stream is rewound first, so a caller may pass one it has just written, and the whole
        // content is then read in one call.
        ms.seek(0L, 0);
        // N is written as 4 whatever alternateName is given.
        l1u componentNumber = new l1u(4.0);
        byte[] buf = new byte[(int) ms.getLength()];
        ms.read(buf, 0, buf.length);

        // Creating the ICC profile stream
        com.belvovio.metadata.internal.c.a.pd.internal.l7f.le compression = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lj.lI(2);
        com.belvovio.metadata.internal.c.a.pd.internal.l7f.lh compressor = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lb.lI(2);

        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l streamDict = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l(catalog);
        // The profile bytes are compressed once and stored with matching compression settings in a
        // new l2if stream.
        com.belvovio.metadata.internal.c.a.pd.internal.l7j.lt props = new com.belvovio.metadata.internal.c.a.pd.internal.l7j.lt(compression,
                streamDict, new l1j(compressor.lI(buf)));
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.le iccStream = new l2if(catalog, props);

        iccStream.lf("N", componentNumber);
        iccStream.lf("Alternate", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v(alternateName));
        // The profile stream becomes an indirect object numbered with catalog.l6v().lb() at
        // generation 0.
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j io = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1j(catalog,
                catalog.l6v().lb(), 0, iccStream);

        // The result is a two-element array: the name from l10t.l0t.ld(128), followed by the
        // reference to the profile stream.
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.lb resultArr = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0n(catalog);
        resultArr.lI(new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v(com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.ld(128)));
        resultArr.lI(io);

        return resultArr;
    }

    /**
     * Limits val to the range from min to max; 1.2 with the range 0 to 1 gives 1, and -0.1 gives
     * 0.
     */
    private double clamp(double val, double min, double max) {
        if (val < min) {
            val = min;
        }
        if (val > max) {
            val = max;
        }
        return val;
    }

    /**
     * Smallest of three values, found through two nested l13p.lj calls.
     */
    private double min3(double x, double y, double z) {
        return l13p.lj(x, l13p.lj(y, z));
    }

    /**
     * Largest of three values, found through two nested l13p.lt calls.
     */
    private double max3(double x, double y, double z) {
        return l13p.lt(x, l13p.lt(y, z));
    }

    private Stream convertToCmyk(Stream colorProfile) {
        // The stream is loaded as an l65v.lf image, and the result holds four bytes per pixel with
        // no row padding, so a 3 by 2 image yields 24 bytes.
        com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf bmp = new com.belvovio.metadata.internal.c.a.pd.internal.l65v.lf(com.belvovio.metadata.internal.c.a.pd.internal.l65v.l1v.lI(colorProfile));
        byte[] result = new byte[bmp.l0u() * bmp.lh() * 4];
        com.belvovio.metadata.internal.c.a.pd.internal.l65j.lI bmpd = bmp.lI(new l13j(0, 0, bmp.l0u(), bmp.lh()), 1,
                bmp.ly());

        l6h scan0 = bmpd.lb();
        // Copy the RGB values into the array.
        byte[] rgbValues = new byte[l13p.lI(bmpd.ld()) * bmp.lh()];
        com.belvovio.metadata.internal.c.a.pd.internal.l66k.lu.lI(scan0, rgbValues, 0, rgbValues.length);
        int rgbIndex = 0;
        int cmykIndex = 0;

        for (int y = 0; y < bmp.lh(); y++) {
            for (int x = 0; x < bmp.l0u(); x++) {
                rgbIndex = y * bmpd.ld() + x * 4;
                cmykIndex = (y * bmp.l0u() + x) * 4;
                // Channels are read as red at +2, green at +1 and blue at +0, each masked with
                // 0xff so that bytes above 127 are not read as negative.
                double red = (rgbValues[rgbIndex + 2] & 0xff) / 255.0;
                double green = (rgbValues[rgbIndex + 1] & 0xff) / 255.0;
                double blue = (rgbValues[rgbIndex + 0] & 0xff) / 255.0;

                double c = clamp(1.0 - red, 0.0, 1.0);
                double m = clamp(1.0 - green, 0.0, 1.0);
                double y1 = clamp(1.0 - blue, 0.0, 1.0);
                // K is taken as the smallest of the three inverted channels, and the other inks are
                // then reduced by it. For RGB (51, 102, 204), c=0.8, m=0.6 and y=0.2, so k=0.2 and
                // the result is c=0.6, m=0.4, y=0, k=0.2.
                double k = min3(c, m, y1);
                // Near-black pixels become pure black.
                if (k >= 0.9999) {
                    // k reaches 0.9999 only when every RGB byte is 0: the RGB value (0, 0, 1)
                    // already gives k of about 0.996.
                    c = 0.0;
                    m = 0.0;
                    y1 = 0.0;
                    k = 1.0;
                } else {
                    c = clamp(c - k, 0.0, 1.0);
                    m = clamp(m - k, 0.0, 1.0);
                    y1 = clamp(y1 - k, 0.0, 1.0);
                }

                // Each ink value is scaled to the 0 to 255 range and turned into a byte through
                // lb.lf with the argument 14.
                result[cmykIndex] = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(Double.valueOf(255.0 * c), 14);
                result[cmykIndex + 1] = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(Double.valueOf(255.0 * m), 14);
                result[cmykIndex + 2] = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(Double.valueOf(255.0 * y1), 14);
                result[cmykIndex + 3] = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lf(Double.valueOf(255.0 * k), 14);
            }
        }
        // Return the bytes in CMYK format
        bmp.lI(bmpd);
        return new l1j(result);
    }

    private void addCmykImage(du page, fB picture, Stream cmykStream) {
        // Overwrites the picture's existing PDF stream in place with the new data, FlateDecode,
        // width, height, DeviceCMYK, 8 bits per component, Type XObject and Subtype Image.
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.le pdfStream = picture.iyk();
        com.belvovio.metadata.internal.c.a.pd.internal.l7f.le compression = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lj.lI(2);
        com.belvovio.metadata.internal.c.a.pd.internal.l7f.lh compressor = com.belvovio.metadata.internal.c.a.pd.internal.l7f.lb.lI(2);

        com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l dict = new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1l((com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h) com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(pdfStream,
                com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h.class));

        int width = picture.getWidth();
        int height = picture.getHeight();

        // The cast requires an l1j stream, and convertToCmyk always returns one.
        byte[] bytes = ((l1j) cmykStream).lt();

        // dict is passed to the compressor and then stored alongside the compressed bytes.
        byte[] buffer = compressor.lI(bytes, dict);
        pdfStream.l1p().lI(compression, dict, new l1j(buffer));

        pdfStream.lf("Filter", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("FlateDecode"));
        pdfStream.lf("Width", new l1u(width));
        pdfStream.lf("Height", new l1u(height));
        pdfStream.lf("ColorSpace", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("DeviceCMYK"));
        pdfStream.lf("BitsPerComponent", new l1u(8.0));
        pdfStream.lf("Type", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("XObject"));
        pdfStream.lf("Subtype", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("Image"));
    }

    /**
     * Pages are visited 1-based; for each page cn.a applies strictMode to the contents before the
     * absorber runs, and every operation it collects goes to checkOperation.
     */
    protected void checkColorUsage(String resourceType, String targetColorSpace) {
        // Walk through all pages in the document
        for (int pageNumber = 1; pageNumber <= document.iil().size(); pageNumber++) {
            du page = document.iil().aPV(pageNumber);

            ch absorber = new ch();

            cn.a(page.getContents(), strictMode);

            try {
                // An lh exception during absorption or checking ends only the current page; the
                // finally still calls iiA and the loop moves on to the next page.
                page.a(absorber);
                Iterator iterator = absorber.ioP().iterator();
                while (iterator.hasNext()) {
                    checkOperation(resourceType, targetColorSpace, (cg) iterator.next(), page);
                }
            } catch (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh ee) {
                // Stop a current page processing.
                absorber.ioP().clear();
            } finally {
                page.iiA();
            }
        }
    }

    protected final void checkOperation(String resourceType, String targetColorSpace,
                                        cg op, du page) {
        // Operations for which cn.a yields null are ignored.
        if (cn.a(op.ijx()) == null) {
            return;
        }

        // The operation is handled only when resourceType is among the names cn.e reports for its
        // picture, and the first match ends the search.
        String[] names = cn.e(op.ijx());
        boolean found = false;

        for (String name : names) {
            if (l10l.lb(name, resourceType)) {
                found = true;
                break;
            }
        }

        if (!found) {
            return;
        }

        // Operations that pass cn.b are replaced at operator level in the page resources; the
        // others have their image converted, to packed CMYK bytes for a DeviceCMYK target and
        // through the image converter for any other target.
        if (cn.b(op)) {
            replaceColorOperator(op, page.getResources());
        } else {
            // Check if the target color space is DeviceCMYK.
            if ("DeviceCMYK".equals(targetColorSpace)) {
                convertImage(page, op.ijx());
            } else {
                convertImageColorSpace(targetColorSpace, op.ijx(), page);
            }
        }
    }

    private static void convertImageColorSpace(String targetColorSpace, fB picture, du page) {
        // Save stream of the picture to a memory stream for working
        l1j inStream = new l1j();
        try {
            picture.save(inStream.toOutputStream());
            inStream.setPosition(0L);

            // Perform color space conversion using a converter.
            com.belvovio.metadata.internal.c.a.pd.internal.l11n.l0v converter = new com.belvovio.metadata.internal.c.a.pd.internal.l11n.l0v(inStream,
                    1);
            try {
                // The second name, DeviceCMYK, leads to color type 2, while DeviceRGB and any name
                // not in the table lead to 1.
                switch (deviceColorSpaces.lI(targetColorSpace)) {
                    case 0:
                        converter.lf().lI().setColorType(1);
                        break;
                    case 1:
                        converter.lf().lI().setColorType(2);
                        break;
                    default:
                        converter.lf().lI().setColorType(1);
                        break;
                }

                // Create an output stream and save the resulting image to it.
                l1j outStream = new l1j();
                try {
                    converter.lI(outStream);

                    // Replace an image on a page with the converted one.
                    outStream.setPosition(0L);

                    // The output is rewound before replaceImage reads it, and it is passed with
                    // scope 1 and isSet false.
                    replaceImage(page, picture, outStream, (byte) 1, false);
                } finally {
                    if (outStream != null) {
                        outStream.dispose();
                    }
                }
            } finally {
                if (converter != null) {
                    converter.dispose();
                }
            }
        } finally {
            if (inStream != null) {
                inStream.dispose();
            }
        }
    }

    private void convertImage(du page, fB picture) {
        l1j imgStream = new l1j();
        try {
            // The picture is written into imgStream using cj.ioS(), converted pixel by pixel by
            // convertToCmyk, and then written back into the same picture's PDF stream.
            picture.a(imgStream, cj.ioS());
            Stream cmykStream = convertToCmyk(imgStream);
            try {
                // Add the image to the PDF document.
                addCmykImage(page, picture, cmykStream);
            } finally {
                if (cmykStream != null) {
                    cmykStream.dispose();
                }
            }
        } finally {
            if (imgStream != null) {
                imgStream.dispose();
            }
        }
    }

    protected static void replaceImage(du page, fB picture, l1j outStream, byte scope, boolean isSet) {
        // Tracks whether the image was replaced; if not, the forms are searched as well.
        boolean isReplace = false;
        // If Pattern exist, try to find the parent Form first.
        if (cn.f(page.getResources()).lt("Pattern")) {
            // All the searches here match the picture by object number through cn.a(...).l3n(),
            // not by resource name.
            isReplace = findAndReplaceXObject(page, outStream, cn.a(picture).l3n(), scope, isSet);
        }
        if (!isReplace) {
            // The page's images are scanned 1-based, and the first one with the same object number
            // is replaced at its position through cn.a with the fixed arguments 100, false and 1.
            for (int i = 1; i <= page.getResources().isX().size(); i++) {
                fB pPicture = page.getResources().isX().aQU(i);
                if (cn.a(picture).l3n() == cn.a(pPicture).l3n()) {
                    isReplace = true;
                    cn.a(page.getResources().isX(), i, outStream, 100, false, 1, scope, isSet);
                    break;
                }
            }
        }
        // Search the image in all of the XObject type Forms.
        if (!isReplace && page.getResources().isW().size() > 0) {
            // Forms are searched last, starting with an empty map of visited form numbers.
            findAndReplaceImageInForms(outStream, cn.a(picture).l3n(), page.getResources().isW(), scope, isSet,
                    new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, Integer>());
        }
    }

    private static void replaceColorOperator(cg op, eg parentResources) {
        // Converts the operation's picture with color type 1, registers the result as a new image,
        // and replaces the three operators around op.ioM() with four new ones: F, n with op.ioL(),
        // s with the image name, and D.
        fB fixture = op.ijx();

        cY ops = cn.d(op.ioM());

        // Nothing changes unless ops.f accepts op.ioM().
        if (!ops.f(op.ioM())) {
            return;
        }
        com.belvovio.metadata.internal.c.a.pd.internal.l2j.l0if subData = cn.e(ops);

        // Save stream of the picture to a memory stream for working
        l1j outStream = new l1j();
        try {
            fixture.save(outStream.toOutputStream());
            outStream.setPosition(0L);

            com.belvovio.metadata.internal.c.a.pd.internal.l11n.l0v converter = new com.belvovio.metadata.internal.c.a.pd.internal.l11n.l0v(outStream,
                    1);
            try {
                converter.lf().lI().setColorType(1);

                // Create an output stream and save the resulting image to it.
                l1j inStream = new l1j();
                try {
                    converter.lI(inStream);

                    // Use the container's resources if present, else the parent ones.
                    eg resources = subData.getResources() != null ? subData.getResources() : parentResources;

                    // Register the image in the resources and get its name.
                    inStream.setPosition(0L);
                    // isX().J adds the converted image to the chosen resources and returns the
                    // name that the new s operator refers to.
                    String imageName = resources.isX().J(inStream.toInputStream());

                    // ijH and ijI wrap the additions and the removal, with ijI in a finally.
                    ops.ijH();
                    try {
                        // Draw the registered image in place of the old operators.
                        ops.a(new F());
                        ops.a(new n(op.ioL()));
                        ops.a(new s(imageName));
                        ops.a(new D());

                        H currOp = (H) op.ioM();
                        // The operators at the positions just before and just after the H operator
                        // are cast to b and t and removed together with it; a neighbour of another
                        // kind makes the cast throw before the removal call.
                        b beforeNode = (b) ops.aPi(currOp.getIndex() - 1);
                        t afterNode = (t) ops.aPi(currOp.getIndex() + 1);
                        // Remove old operators.
                        ops.c(new cX[]{beforeNode, currOp, afterNode});
                    } finally {
                        ops.ijI();
                    }
                } finally {
                    if (inStream != null) {
                        inStream.dispose();
                    }
                }
            } finally {
                if (converter != null) {
                    converter.dispose();
                }
            }
        } finally {
            if (outStream != null) {
                outStream.dispose();
            }
        }
    }

    /**
     * Searches the forms for the image to replace, descending into sub forms first.
     *
     * @param outStream     The new image stream that will replace the original one.
     * @param imageObjectID The object ID of the image to replace.
     * @param forms         The forms to search.
     * @param scope         The replace image strategy.
     * @param isSet         The flag passed on to the replacement.
     * @param processedForm The object IDs of processed forms, to avoid infinite recursion.
     */
    private static boolean findAndReplaceImageInForms(l1j outStream, int imageObjectID, fA forms, byte scope, boolean isSet,
                                                      com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<Integer, Integer> processedForm) {
        // Depth-first search: a form's sub forms are searched before its own images, and the
        // form's number is stored in processedForm before recursing, so a form reached again
        // through a cycle is not descended into twice.
        for (fz form : forms) {
            // Find the sub Xobject type forms in current Form first.
            if (form.getResources().isW().size() > 0 && !processedForm.containsKey(form.iiL().l3n())) {
                processedForm.set_Item(form.iiL().l3n(), 1);
                if (findAndReplaceImageInForms(outStream, imageObjectID, form.getResources().isW(), scope, isSet, processedForm)) {
                    return true;
                }
            }

            // Find if the Image will replace in current form.
            int i = 1;
            // i counts 1-based positions in getNames order, and that position is the index handed
            // to cn.a for the replacement.
            for (String name : form.getResources().isX().getNames()) {
                if (cn.a(form.getResources().isX().XK(name)).l3n() == imageObjectID) {
                    cn.a(form.getResources().isX(), i, outStream, 100, false, 1, scope, isSet);
                    // Replace the image successfully.
                    return true;
                }
                i++;
            }
        }
        // Haven't find the image want to replace.
        return false;
    }

    /**
     * Searches the XObjects of the page resources that have own resources for the image to replace (sub forms are not searched).
     *
     * @param page          The current page used for get the XObjects for search.
     * @param outStream     The new image stream that will replace the original one.
     * @param imageObjectID The object ID of the image to replace.
     * @param scope         The replace image strategy.
     * @param isSet         Not used by this search.
     */
    private static boolean findAndReplaceXObject(du page, l1j outStream, int imageObjectID, byte scope, boolean isSet) {
        // Walks the names of the dictionary reached through cn.g(page.getResources()).lt(); each
        // value that is a reference to a dictionary with Resources and XObject entries is turned
        // by cn.a into an image collection and searched by object number.
        Iterator iterator = cn.g(page.getResources()).lt().l1y().iterator();
        while (iterator.hasNext()) {
            String dictName = (String) iterator.next();
            com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if dictonaryRef = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(cn.g(page.getResources())
                    .lt().lj(dictName), com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0if.class);

            if (dictonaryRef != null) {
                com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh dict = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(dictonaryRef.l3f(),
                        com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh.class);
                if (dict != null && dict.lt("Resources")) {
                    com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh existingResList = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(dict.lj("Resources"),
                            com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh.class);
                    if (existingResList != null && existingResList.lt("XObject")) {
                        com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh xobjectList = com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb.lI(existingResList.lj("XObject"),
                                com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh.class);
                        if (xobjectList != null) {
                            // Check whether the image to replace is among these XObjects.
                            fC xObjectImages = cn.a(page.getResources(), xobjectList);
                            int i = 1;
                            for (fB picture : xObjectImages) {
                                if (cn.a(picture).l3n() == imageObjectID) {
                                    // This replacement passes true for the isSet argument,
                                    // whatever value the caller gave.
                                    cn.a(xObjectImages, i, outStream, 100, false, 1, scope, true);
                                    return true;
                                }
                                i++;
                            }
                        }
                    }
                }
            }
        }
        // Haven't find the image want to replace.
        return false;
    }

    /**
     * Cleans up the image and page resources of the document.
     */
    final void cleanupResources() {
        // For every page, each image goes through l14f.lt.lf, and then isV is called on the page
        // resources.
        for (du page : document.iil()) {
            for (fB image : page.getResources().isX()) {
                com.belvovio.metadata.internal.c.a.pd.internal.l14f.lt.lf(image);
            }

            page.getResources().isV();
        }
    }

    /**
     * Exposes the converter's fields through lv by reading them on each call, so every value
     * reflects the converter's current state, for example after another lI call.
     */
    static class ConverterContext implements lv {

        private PdfConverterBase converter;

        public ConverterContext(PdfConverterBase converter) {
            this.converter = converter;
        }

        @Override
        public dJ lI() {
            return converter.format;
        }

        @Override
        public bY lf() {
            return converter.document;
        }

        @Override
        public boolean lj() {
            // lj returns canModify() while lt returns validateOnly, so the two always give
            // opposite values.
            return converter.canModify();
        }

        @Override
        public boolean lt() {
            return converter.validateOnly;
        }

        @Override
        public com.belvovio.metadata.internal.c.a.pd.internal.l2h.lt lb() {
            return converter.getObjectStore();
        }

        @Override
        public dK ld() {
            return converter.context;
        }

        @Override
        public PdfConverterBase lu() {
            return converter;
        }

        @Override
        public com.belvovio.metadata.internal.c.a.pd.internal.l10u.lv le() {
            return converter.fontStore;
        }

        @Override
        public final com.belvovio.metadata.internal.c.a.pd.internal.l10p.l0if lh() {
            return converter.pdfaFlags;
        }

        @Override
        public final com.belvovio.metadata.internal.c.a.pd.internal.l10p.lh lk() {
            return converter.colorTracker;
        }

        @Override
        public final com.belvovio.metadata.internal.c.a.pd.internal.l10p.l0j lv() {
            return converter.transparencyState;
        }
    }

    /**
     * Value kept in colorSpaceIndex: resourceId is the ID obtained from convertFontAndCache and
     * objectId the converted font's object number, which is used to find the font's item in items.
     */
    protected static class ObjectKey {
        int resourceId;
        int objectId;

        public ObjectKey(int resourceId, int objectId) {
            this.resourceId = resourceId;
            this.objectId = objectId;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality requires the same runtime class and both fields equal, and hashCode
            // combines the same two fields, so equal keys always hash alike.
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            ObjectKey index = (ObjectKey) obj;
            return (resourceId == index.resourceId &&
                    objectId == index.objectId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resourceId, objectId);
        }
    }
}
