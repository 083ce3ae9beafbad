/*
 * Checks a loaded PDF against PDF/A rules and, where edits are allowed, repairs the offending
 * objects in place. Each check reports through logProblem with a clause number and either an
 * object number or a 1-based page label. The inherited canModify(), isRewritable() and
 * validateOnly flags decide whether a check also changes the document. The document, catalog and
 * reportWriter are shared by all checks, and checkXObjects and checkActions wrap their reports in
 * named reportWriter sections. The fixMode field gates the extra ExtGState checks and the role map
 * check, and checkCatalog may add a StructTreeRoot before checkStructureRoleMap looks for one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.EmbeddedFileCollection;
import com.belvovio.metadata.internal.pdf.FileSpec;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BasicHeaderSet;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FormulaStringBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.PdfEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructElement;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructureTreeReader;

import java.util.HashSet;
import java.util.logging.Logger;

// PDF/A conformance checks for transparency groups, XObjects, graphics state dictionaries,
// actions, embedded files and the catalog and structure tree entries.
public class PdfAConverter extends PdfConverterBase {
    private static final Logger logger5 = LogFactory.getLogger(PdfAConverter.class.getName());

    private String[] externalFileKeys = new String[]{"FFilter", "F", "FDecodeParams"};
    /**
     * Keys that checkXObjects looks for on non-image XObjects; a match is only reported, never
     * removed.
     */
    private String[] forbiddenKeys = new String[]{"OPI", "Subtype2", "PS"};
    /**
     * Keys that checkXObjects reports on image XObjects and removes from them when canModify()
     * holds.
     */
    private String[] ignoredResourceNames = new String[]{"OPI", "Alternates", "Metadata"};
    /**
     * checkStructureRoleMap reports any child of the structure root whose role name appears in
     * this list.
     */
    private GenericList<String> fontNames;
    /**
     * checkXObjects accepts an image Intent only when its name is in this list; any other name is
     * reported.
     */
    private GenericList<String> keysToRemove;
    /**
     * Named actions that checkActions lets through; for example a Named action with N = NextPage
     * is neither reported nor removed.
     */
    private String[] navigationActions = new String[]{"FirstPage", "LastPage", "PrevPage", "NextPage"};
    private String[] forbiddenActions = new String[]{"Named", "JavaScript", "ImportData", "Launch", "Movie", "ResetForm", "SetState", "Sound"};
    /**
     * checkExtGStateEntry runs its alpha, blend mode and soft mask checks, and
     * checkStructureRoleMap runs at all, only when this is 1.
     */
    private int fixMode;
    private FontNameMap<Integer, BaseFont> fontCache;
    private String creator;
    private String catalogLanguage;

    /**
     * Registers the names PDFA1 to PDFA4 with the values 1 to 4, which match PART1 to PART4, so
     * the names and the int constants must be changed together.
     */
    private static final class PdfaVersion extends PdfEnum {
        static {
            PdfEnum.register(new ValueBuilder(PdfaVersion.class, Integer.class) {
                {
                    addValue("PDFA1", 1L);
                    addValue("PDFA2", 2L);
                    addValue("PDFA3", 3L);
                    addValue("PDFA4", 4L);
                }
            });
        }

        public static final int PART1 = 1;
        public static final int PART2 = 2;
        public static final int PART3 = 3;
        public static final int PART4 = 4;
    }

    /**
     * Registers A, B and U with the values 0, 1 and 2, matching LEVEL_A, LEVEL_B and LEVEL_U; the
     * registered values and the constants must stay in step.
     */
    private static final class ConformanceLevel extends PdfEnum {
        static {
            PdfEnum.register(new ValueBuilder(ConformanceLevel.class, Integer.class) {
                {
                    addValue("A", 0L);
                    addValue("B", 1L);
                    addValue("U", 2L);
                }
            });
        }

        public static final int LEVEL_A = 0;
        public static final int LEVEL_B = 1;
        public static final int LEVEL_U = 2;
    }


    private static class ConformanceException extends ResourceException {
    }

    /**
     * Detection of group transparency prohibited.
     */
    private void checkGroupTransparency() {
        // Pages are numbered from 1, so the loop starts at 1 and runs up to and including size().
        int i = 1;
        for (int i1 = document.getPages().size(); i <= i1; i++) {
            Page page = document.getPages().get_Item(i);
            // Only pages whose AcroForm carries XFA data are flagged; null pages and pages without
            // an AcroForm are skipped.
            if ((page != null) && (page.getAcroForm() != null) && page.getAcroForm().hasXfa()) {
                // finishState is called only when both canModify() and isRewritable() hold, but
                // the problem is logged either way, with isRewritable() as the last logProblem
                // argument.
                if ((canModify() && isRewritable())) {
                    ObjectBridge.finishState(page);
                }
                logProblem("Error", "6.4", null, Convert.toStringValue(i), StringUtils.format("The transparency is prohibited ('{0}' key)", new Object[]{"Group"}), isRewritable()
                );
            }
        }
    }

    /**
     * Holds an image, a bitmap and a ColorBuilder; the ColorBuilder passes through copy() both
     * when it is stored and when it is read.
     */
    private static class ValidationContext {
        private PdfImage content;
        private com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap appearance;
        private com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder graphicsState = new com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder();

        public PdfImage getContent() {
            return content;
        }

        public void setContent(PdfImage value) {
            content = value;
        }

        public com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap getAppearance() {
            return appearance;
        }

        public void setAppearance(com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap value) {
            appearance = value;
        }

        public com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder getGraphicsState() {
            return graphicsState.copy();
        }

        public void setGraphicsState(com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder value) {
            graphicsState = value.copy();
        }
    }

    /**
     * Check external elements in XObjects dictionary.
     *
     * @param xObjects List of cursors to xObjects.
     */
    private void checkXObjects(GenericList<PdfReference> xObjects) {
        // The section is closed after the loop, so every report from these XObjects lands inside
        // "xObjects".
        reportWriter.beginSection("xObjects");
        for (PdfReference xObject : xObjects) {
            PdfDictionary3 dict = xObject.getDictionary();
            // Only Image XObjects get the interpolation, key and intent checks, and every other
            // subtype gets only the forbidden key check; the Ref, ExtGState and Group checks below
            // apply to all XObjects.
            if ((dict.get("Subtype") != null) && "Image".equals(dict.get("Subtype").asName().getValue())) {
                // An Interpolate value of true is logged and then set to false on the existing
                // boolean object.
                if ((dict.get("Interpolate") != null) && dict.get("Interpolate").asBoolean().getValue()) {
                    // Image reports use the object number of xObject.getObject(), while the
                    // reports after the image branch use xObject.getObjectNumber().
                    logProblem("Error", "6.2.4", Convert.toStringValue(xObject.getObject().getObjectNumber()), null, "The image interpolation is prohibited", true);
                    dict.get("Interpolate").asBoolean().setValue(false);
                }
                // Example: an image carrying a Metadata entry is reported once for that key and,
                // when canModify() holds, loses the entry.
                for (int i = 0; i < ArrayHelper.asList((Object) ignoredResourceNames).size(); i++) {
                    if (dict.get(ignoredResourceNames[i]) != null) {
                        if (canModify()) {
                            dict.remove(ignoredResourceNames[i]);
                        }
                        logProblem("Error", "6.2.4", Convert.toStringValue(xObject.getObject().getObjectNumber()), null, StringUtils.format("The key '{0}' is prohibited for image", new Object[]{ignoredResourceNames[i]}), true
                        );
                    }
                }
                // Intent check
                PdfName2 intent = dict.hasKey("Intent") ? dict.get("Intent").asName() : null;
                // A missing Intent yields null and passes; a present Intent whose name is not in
                // keysToRemove is reported and, when canModify() holds, replaced by
                // RelativeColorimetric.
                if ((intent != null) && !keysToRemove.containsItem(intent.getName())) {
                    logProblem("Error", "6.2.9", Convert.toStringValue(xObject.getObject().getObjectNumber()), null, StringUtils.format("Rendering intent '{0}' is invalid. Should be one of RelativeColorimetric, AbsoluteColorimetric, Perceptual or Saturation", new Object[]{intent}
                    ), true);
                    if (canModify()) {
                        dict.set("Intent", PdfObjectFactory.createNameValue("RelativeColorimetric"));
                    }
                }
            } else {
                for (int i = 0; i < forbiddenKeys.length; i++) {
                    if (dict.get(forbiddenKeys[i]) != null) {
                        logProblem("Error", "6.2.5", Convert.toStringValue(xObject.getObjectNumber()), null, StringUtils.format("The xObject dictionary contains '{0}' key", new Object[]{forbiddenKeys[i]}), true
                        );
                    }
                }
            }
            // A reference XObject is only reported; the Ref entry stays in the dictionary.
            if (dict.get("Ref") != null) {
                logProblem("Error", "6.2.6", Convert.toStringValue(xObject.getObjectNumber()), null, "The reference xObjects is prohibited", true);
            }
            // TR and TR2 are looked up directly on the Resources ExtGState dictionary itself, not
            // on the named graphics states inside it, and both are only reported here.
            if ((dict.get("Resources") != null) && (dict.get("Resources").getDictionary().get("ExtGState") != null)) {
                PdfDictionary3 groupDict = dict.get("Resources").getDictionary().get("ExtGState").getDictionary();
                if (groupDict.get("TR") != null) {
                    logProblem("Error", "6.2.8", Convert.toStringValue(xObject.getObjectNumber()), null, "The TR attribute is prohibited for ExtGState dictionary", true);
                }
                // TR2 is read as a name, so only a name whose value is Default passes.
                if ((groupDict.get("TR2") != null) && !"Default".equals(groupDict.get("TR2").asName().getValue())) {
                    logProblem("Error", "6.2.8", Convert.toStringValue(xObject.getObjectNumber()), null, "The TR2 attribute have value other than 'Default'", true);
                }
            }
            // Group is reported for every XObject kind and removed unless validateOnly is set;
            // this edit depends on validateOnly rather than canModify().
            if (dict.get("Group") != null) {
                logProblem("Error", "6.4", Convert.toStringValue(xObject.getObjectNumber()), null, StringUtils.format("The transparency is prohibited ('{0}' key)", new Object[]{"Group"}), true
                );
                if (!this.validateOnly) {
                    dict.remove("Group");
                }
            }
        }
        reportWriter.endSection();
    }

    /**
     * Detection of prohibited ExtGState attributes.
     */
    private void checkExtGStateDictionaries() {
        // The bound comes from the catalog's page tree while the pages are fetched from
        // document.getPages(), so both must report the same page count.
        for (int i = 1; i <= catalog.getPageTree().getPages().size(); i++) {
            Page page = document.getPages().get_Item(i);
            // Pages without resources or without an ExtGState entry are skipped.
            if ((page.getResources() != null) && (ObjectBridge.createCursorFor(page.getResources()) != null) && ObjectBridge.createCursorFor(page.getResources()).hasKey("ExtGState")) {
                PdfDictionary3 extGStates =
                        ObjectBridge.createCursorFor(page.getResources()).get("ExtGState").getDictionary();
                for (String name : extGStates.getKeys()) {
                    PdfDictionary3 groupDict = extGStates.get(name).getDictionary();
                    // Named entries that do not resolve to a dictionary are skipped instead of
                    // being checked.
                    if (groupDict == null) {
                        continue;
                    }
                    // The page number i is passed so every problem carries it as a page label; the
                    // object context is null.
                    checkExtGStateEntry(new BasicHeaderSet(groupDict), null, i);
                }
            }
        }
    }

    /**
     * Checks one graphics state through the FormulaStringBuilder view; a null state is ignored.
     */
    protected final void checkExtGStateEntry(FormulaStringBuilder ext, String context, int pageIndex) {
        if (ext == null) {
            return;
        }
        // A pageIndex of 0 means no page, so 0 gives a null label while 3 gives "3".
        String pageLabel = pageIndex == 0 ? null : Convert.toStringValue(pageIndex);

        // Transfer entries are checked in every mode; the alpha, blend mode and soft mask checks
        // below run only when fixMode is 1.
        checkTransferEntries(ext, context, pageLabel);
        if (fixMode != 1) {
            return;
        }

        // alpha and stroke alpha shall be 1
        if (ext.getFillAlpha() != null && ext.getFillAlpha().getValue() != 1) {
            // Example: ca = 0.5 differs from 1 and is reported; a missing ca passes.
            logProblem("Error", "6.4", context, pageLabel, StringUtils.format("ExtGState '{0}' value shall be 1.0", new Object[]{"ca"}), true);
        }
        if (ext.getStrokeAlpha() != null && ext.getStrokeAlpha().getValue() != 1) {
            logProblem("Error", "6.4", context, pageLabel, StringUtils.format("ExtGState '{0}' value shall be 1.0", new Object[]{"CA"}), true);
        }

        // blending mode shall be normal or compatible
        if (ext.getBlendMode() != null &&
                !"Normal".equals(ext.getBlendMode().toString()) &&
                !"Compatible".equals(ext.getBlendMode().toString())) {
            // The blend mode is compared by its text, so only Normal or Compatible pass.
            logProblem("Error", "6.4", context, pageLabel, "ExtGState 'BM' value shall be 'Normal' or 'Compatible'", true);
        }

        // soft mask shall be None
        if (ext.getSoftMask() != null && !"None".equals(ext.getSoftMask().toString())) {
            logProblem("Error", "6.4", context, pageLabel, "ExtGState 'SMask' value shall be 'None'", true);
        }

        // normalizeValues runs after all reports and only when canModify() holds; when fixMode is
        // not 1 the method has already returned, so nothing is normalized.
        if (canModify()) {
            ext.normalizeValues();
        }
    }

    /**
     * Shared check for TR and TR2 on a graphics state; it runs before the fixMode test in
     * checkExtGStateEntry.
     */
    private void checkTransferEntries(FormulaStringBuilder ext, String context, String pageLabel) {
        if (ext.getTransfer() != null) {
            logProblem("Error", "6.2.8", context, pageLabel, "The TR attribute is prohibited for ExtGState dictionary", true);
            // TR is removed only when canModify() holds; otherwise it is just reported.
            if (canModify()) {
                ext.remove("TR");
            }
        }
        // A TR2 that is not a name, or is a name other than Default, is reported; for example TR2
        // = Identity is replaced by Default when canModify() holds.
        if ((ext.getTransfer2() != null && (ext.getTransfer2().asName() == null || !"Default".equals(ext.getTransfer2().asName().getName())))) {
            logProblem("Error", "6.2.8", context, pageLabel, "The TR2 attribute have value other than 'Default'", true);
            if (canModify()) {
                ext.set("TR2", PdfObjectFactory.createNameValue("Default"));
            }
        }
    }

    /**
     * Checks actions.
     *
     * @param actions List of cursors to actions.
     */
    private void checkActions(GenericList<PdfReference> actions) {
        // The section is closed after the loop, so all action reports are grouped under "actions".
        reportWriter.beginSection("actions");
        for (PdfReference action : actions) {
            PdfDictionary3 dict = action.getDictionary();
            String actionType;
            // S is read without a null check, so every action dictionary must have an S entry. For
            // a Named action with N, the N name decides: S = Named with N = NextPage passes, while
            // Named without N is reported as "Named".
            if ("Named".equals(dict.get("S").toString()) && dict.get("N") != null) {
                actionType = dict.get("N").toString();
            } else {
                actionType = dict.get("S").toString();
            }
            for (String navigationAction : navigationActions) {
                if (StringUtils.isEqual(navigationAction, actionType)) {
                    // A null actionType marks an allowed navigation action and skips reporting.
                    actionType = null;
                    break;
                }
            }
            // Example: a URI action is reported, and when isRewritable() holds the action object
            // is removed from the object store.
            if (actionType != null) {
                logProblem("Error", "6.6.1", Convert.toStringValue(action.getObjectNumber()), null, StringUtils.format("The actions '{0}' is prohibited", new Object[]{actionType}
                ), isRewritable());
                if (isRewritable()) {
                    getObjectStore().removeObject(action);
                }
            }
        }
        reportWriter.endSection();
    }

    /**
     * Check embedded files.
     */
    private void checkEmbeddedFiles(EmbeddedFileCollection embeddedFiles) {

        // Only PDF_A_3B and ZUGFeRD output checks embedded files; any other format returns at
        // once.
        if (!((format == SeriesCollection2.PDF_A_3B) ||
                (format == SeriesCollection2.ZUGFeRD))) {
            return;
        }

        // The modification date in the embedded file dictionary parameters is required
        for (FileSpec embeddedFile : embeddedFiles) {
            // Only file specs with an EF entry and a non-null parameters object are examined.
            if (embeddedFile.getEmbeddedFiles().hasKey("EF") && (embeddedFile.getParameters() != null)) {
                if (!ObjectBridge.getRootOf(embeddedFile.getParameters()).hasKey("ModDate")) {
                    // When canModify() holds, the missing ModDate is set to the current time in
                    // PDF date form and nothing is logged; otherwise the problem is logged under
                    // the literal clause "Clause".
                    if (canModify()) {
                        embeddedFile.getParameters().setModificationDate(DateTime.toPdfDate(DateTime
                                .now()));
                    } else {
                        logProblem("Error", "Clause", null, null, "Embedded file has ParameterDictionary without modification date entry", true
                        );
                    }
                }
            }
        }
    }

    /**
     * Recursive walk that records each indirect object by object number with value 1, so an object
     * reached twice or through a cycle is descended into only once; direct objects have no
     * reference and are walked every time they are reached.
     */
    private void checkObjectRefs(PdfDictionary pdfObject, FontNameMap<Integer, Integer> refs) {
        if (pdfObject.getReference() != null) {
            if (refs.containsKey(pdfObject.getReference().getObjectNumber())) {
                return;
            }
            refs.set_Item(pdfObject.getReference().getObjectNumber(), 1);
        }
        // Both the dictionary and the array view are followed when present, so nested containers
        // of either kind are reached.
        if (pdfObject.getDictionary() != null) {
            collectDictionaryRefs(pdfObject.getDictionary(), refs);
        }
        if (pdfObject.getArray() != null) {
            collectArrayRefs(pdfObject.getArray(), refs);
        }
    }

    private void collectDictionaryRefs(PdfDictionary3 dict, FontNameMap<Integer, Integer> refs) {
        // The keys are copied into a list before recursing, so the walk iterates over a snapshot
        // rather than over the live key set.
        GenericList<String> keys = new GenericList<String>();
        for (String key : dict.getKeys()) {
            keys.addItem(key);
        }
        for (String name : keys) {
            checkObjectRefs(dict.get(name), refs);
        }
        // After this block Lang is a string, a name or absent. A string or name value is kept,
        // and any other type is removed.
        if (dict.hasKey("Lang") && (dict.get("Lang").asString() == null)) {
            String lang = null;
            if (dict.get("Lang").asName() != null) {
                lang = dict.get("Lang").asName().toString();
            }
            if (lang != null) {
                dict.set("Lang", new PdfName(lang));
            } else {
                dict.remove("Lang");
            }
        }
    }

    private void collectArrayRefs(FilterArray array, FontNameMap<Integer, Integer> refs) {
        // Each array element is walked through checkObjectRefs, sharing the same visited map.
        for (PdfDictionary item : array) {
            checkObjectRefs(item, refs);
        }
    }

    /**
     * Walks the structure tree once, normalizing its Lang entries.
     */
    private void checkStructTreeRoot() {
        // Returns when the catalog has no StructTreeRoot or when that entry is not a dictionary.
        if (!catalog.getRootReference().getDictionary().hasKey("StructTreeRoot") || (catalog.getRootReference()
                .getDictionary().get("StructTreeRoot").getDictionary() == null)) {
            return;
        }

        // Check references
        FontNameMap refs = new FontNameMap<Integer, Integer>();
        // A fresh map is made for every call, so visited objects do not carry over between runs.
        collectDictionaryRefs(catalog.getRootReference().getDictionary().get("StructTreeRoot").getDictionary(),
                refs
        );
    }

    /**
     * Checks the document catalog for the StructTreeRoot and MarkInfo entries.
     */
    private void checkCatalog() {

        // When StructTreeRoot is missing it is reported, and when canModify() holds a new
        // dictionary of type StructTreeRoot is made an indirect object with the next free xref
        // number and generation 0 and linked from the catalog.
        if (!catalog.getRootReference().getCatalogDictionary().hasKey("StructTreeRoot")) {
            logProblem("Error", "6.8.3.3", null, null, "Catalog shall have struct tree root entry", true
            );
            if (canModify()) {
                PdfDictionary3 dict = new PdfDictionary2(catalog.getRootReference());
                dict.put("Type", new PdfName("StructTreeRoot"));
                PdfReference reference =
                        PdfObjectFactory.createIndirectObject(catalog.getRootReference(), catalog.getRootReference()
                                .getXref()
                                .getNextNumber(), 0, dict
                        );
                catalog.getRootReference().getCatalogDictionary().put("StructTreeRoot", reference);
            }
        }

        PdfDictionary markInfo = catalog.getRootReference().getCatalogDictionary().getDirect("MarkInfo");
        // Three cases follow: a MarkInfo dictionary without Marked, a dictionary whose Marked text
        // is not "true" (compared in lower case, so "True" passes), and a MarkInfo that is absent
        // or not a dictionary.
        if ((markInfo != null) && (markInfo.getDictionary() != null)) {
            if (markInfo.getDictionary().getDirect("Marked") == null) {
                logProblem("Error", "6.8.2.2", null, null, "Catalog MarkInfo shall have Marked entry", true
                );
                if (canModify()) {
                    markInfo.getDictionary().set("Marked", new PdfBoolean(true));
                }
            } else if (!"true".equals(StringUtils.toLowerCase(markInfo.getDictionary().getDirect("Marked").toString()))) {
                logProblem("Error", "6.8.2.2", null, null, "Catalog MarkInfo entry shall have Marked = true", true
                );
                if (canModify()) {
                    markInfo.getDictionary().set("Marked", new PdfBoolean(true));
                }
            }
        } else {
            // A non-dictionary MarkInfo whose text is "true" returns here, which also skips
            // checkStructureRoleMap; anything else is reported and replaced by a direct dictionary
            // with Marked = true when canModify() holds.
            if ((markInfo != null) && "true".equals(StringUtils.toLowerCase(markInfo.toString()))) {
                return;
            }
            logProblem("Error", "6.8.2.2", null, null, "Catalog shall have MarkInfo entry", true
            );

            if (canModify()) {
                PdfDictionary3 dict = new PdfDictionary2(catalog.getRootReference());
                dict.put("Marked", new PdfBoolean(true));
                catalog.getRootReference().getCatalogDictionary().put("MarkInfo", dict);
            }
        }

        // Runs after a StructTreeRoot may have been added above, so a newly created root is seen
        // by the role map check.
        checkStructureRoleMap();
    }

    private void checkStructureRoleMap() {
        if (!catalog.getRootReference().getCatalogDictionary().hasKey("StructTreeRoot")) {
            return;
        }

        // The role map check runs only when fixMode is 1.
        if (fixMode != 1) {
            return;
        }

        StructureTreeReader reader = new StructureTreeReader(document);

        if (reader.getRoot() == null) {
            return;
        }

        // Holds the names already reported in this call so each name is reported and mapped once.
        HashSet<String> reportedStructures = new HashSet<String>();

        // Only the direct children of the structure root are examined, not deeper elements.
        for (StructElement structureStandard : reader.getRoot().getChildren()) {
            String roleName = structureStandard.getRoleName();

            // An empty role name reports the element's type name, while a role name found in
            // fontNames reports the role name itself.
            if (StringUtils.isNullOrEmpty(roleName)) {
                reportNonStandardStructure(structureStandard.getTypeName(), reportedStructures);
            } else if (fontNames.containsItem(roleName)) {
                reportNonStandardStructure(roleName, reportedStructures);
            }
        }
    }

    /**
     * Example: two root children with role Foo give one report and one RoleMap entry mapping Foo
     * to NonStruct.
     */
    private void reportNonStandardStructure(String roleName, HashSet<String> reportedStructures) {
        if (reportedStructures.contains(roleName)) {
            return;
        }
        // canModify() is passed as the last argument, so the report reflects whether the mapping
        // below will be written.
        logProblem("Error", "6.8.3.4", null, null, StringUtils.format("Non-standard structure type '{0}' not mapped to functionally equivalent standard type", new Object[]{roleName}), canModify()
        );
        reportedStructures.add(roleName);

        if (!canModify()) {
            return;
        }

        // The RoleMap is created as a new indirect object with the next free xref number when the
        // structure tree dictionary has none.
        PdfDictionary3 dict = document.getCatalog().getRootObject().getStructTree().getDictionary();
        if (!dict.hasKey("RoleMap")) {
            dict.put("RoleMap", PdfObjectFactory.createIndirectObject(dict, dict.getXref().getNextNumber(), 0, new PdfDictionary2(catalog.getRootReference())));
        }

        // The role name is mapped to NonStruct, replacing any existing mapping for that name.
        dict.get("RoleMap").getDictionary().put(roleName, PdfObjectFactory.createNameValue("NonStruct"));
    }

    /**
     * Do the general OCProperties checks.
     */
    private void checkOcProperties() {
        // OCProperties is reported whenever the catalog has it, and removed only when canModify()
        // holds.
        PdfDictionary3 dict = catalog.getRootReference().getDictionary();

        if (dict.hasKey("OCProperties")) {
            logProblem("Error", "6.1.13", null, null, "The catalog entry OCProperties is prohibited", true
            );
            if (canModify()) {
                dict.remove("OCProperties");
            }
        }
    }
}
