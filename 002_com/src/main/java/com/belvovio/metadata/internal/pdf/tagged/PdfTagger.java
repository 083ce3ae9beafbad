/*
 * Converts a PdfDocument into a tagged document and keeps its logical structure in line with the
 * page content. Construction loads or creates the catalog's StructTreeRoot, stamps XMP metadata
 * with the PDF_UA_1 series value, makes sure there is a title, and runs a conversion. Afterwards,
 * assignStructParent records in the parent tree which node owns each marked-content MCID on a
 * page. assignStructureTags scans every page's marked-content operators, binds structure elements
 * to pages and operators, and adds elements for content that continues across a page break. It
 * then renumbers MCIDs from zero per page. The structure tree and the running maxMcid are the
 * state these calls share.
 */
package com.belvovio.metadata.internal.pdf.tagged;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.internal.info.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpMetadata;
import com.belvovio.metadata.internal.pdf.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNullObject;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfValue;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.bls.MarkedContentReference;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureBase;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.StructureTreeRoot;

public class PdfTagger {
    
    private final PdfDocument document;
    private Page firstPage;
    private StructureTreeRoot structureTree;
    /**
     * Starts at -1 so that nextMcid yields 0 before any MCID is recorded; it only ever grows
     * through setMaxMcid.
     */
    private int maxMcid = -1;
    

    /**
     * Does not reserve the value: two calls with no setMaxMcid between them return the same
     * number, e.g. 5 twice after setMaxMcid(4).
     */
    public final int nextMcid() {
        return maxMcid + 1;
    }

    /**
     * Smaller values are ignored, so with a maximum of 7, setMaxMcid(3) leaves it at 7 and
     * nextMcid still returns 8.
     */
    public final void setMaxMcid(int value) {
        if (value > maxMcid)
            maxMcid = value;
    }

    public final DictionaryBase getDocumentCatalog() {
        return CastHelper.as(document.getEngine().getCatalog(), DictionaryBase.class);
    }

    public final PdfDocument getDocument() {
        return document;
    }

    /**
     * Looked up once and cached, so later changes to the page collection do not alter the page
     * returned here.
     */
    public final Page getFirstPage() {
        if (firstPage == null)
            firstPage = document.getPages().first();
        return firstPage;
    }

    public final StructureTreeRoot getStructureTree() {
        return structureTree;
    }

    /**
     * The document is assigned before initialize runs because createStructureTree and the metadata
     * steps read it through this instance.
     */
    PdfTagger(PdfDocument document) {
        this.document = document;
        initialize();
    }

    private void initialize() {
        // The tree is built first so that getStructureTree is non-null for everything that runs
        // after construction.
        structureTree = createStructureTree(document, this);
        XmpMetadata metadata = new XmpMetadata(DateTime.getNow().toUniversalTime(), SeriesCollection2.PDF_UA_1);
        document.getEngine().getContext().getDocument().getMetadata().setXmpMetadata(metadata);
        DictionaryBase catalog = CastHelper.as(document.getEngine().getCatalog(), DictionaryBase.class);
        new PdfDictionary2(catalog);

        DocumentInfo documentInfo = PdfObjectFactory.getDocumentInfo(document.getEngine().getContext().getDocument());
        // An existing non-empty title is kept; only a null or empty title is replaced.
        if (StringUtils.isNullOrEmpty(documentInfo.getTitle())) {
            documentInfo.setTitle("Tagged PDF");
        }

        // The converting flag is raised only for the duration of the single convert call below.
        document.setConverting(true);
        document.convert(new ResourceStream(), SeriesCollection2.PDF_UA_1, 1);
        document.setConverting(false);
    }

    /**
     * Reuses an existing StructTreeRoot entry from the catalog when there is one. Otherwise it
     * creates a new root and adds its object under StructTreeRoot, so later taggers on the same
     * document find it.
     */
    private static StructureTreeRoot createStructureTree(PdfDocument document, PdfTagger tagger) {
        StructureTreeRoot result;

        PdfDictionary rootDictionary = (document.getEngine().getCatalog().getDictionary().containsKey("StructTreeRoot")) ?
                document.getEngine().getCatalog().getDictionary().get("StructTreeRoot") : null;

        if (rootDictionary == null) {
            result = new StructureTreeRoot(tagger, null);
            document.getEngine().getCatalog().getDictionary().add("StructTreeRoot", result.getTreeNode().getObject());
        } else {
            result = new StructureTreeRoot(tagger, rootDictionary);
        }

        return result;
    }

    /**
     * Finds the page's StructParents key, or creates a parent-tree entry and stores the new key on
     * the page. It looks up that entry's array and makes the slot at the element's MCID point to
     * the element's parent node. Example: an array of 2 items and MCID 4 gets 3 nulls, reaching 5
     * items, then index 4 is set.
     */
    public final void assignStructParent(Page page, StructureElement element) {
        PdfDictionary3 pageDict = CastHelper.as(page.getPageObject(), PdfReference.class).toDictionary();
        PdfValue structParentKey = (pageDict.containsKey("StructParents")) ?
                pageDict.get("StructParents").asValue() : null;

        com.belvovio.metadata.internal.pdf.internal.objects.FilterArray structParent = null;
        if (structParentKey == null) {
            structParentKey = structureTree.createParentEntry();
            structParent = structureTree.findParentContent(structParentKey);
            // Storing the key on the page makes later calls for the same page reuse this array
            // instead of creating a new entry.
            pageDict.add("StructParents", structParentKey);
        } else {
            structParent = structureTree.findParentContent(structParentKey);
        }

        // When the parent tree has no array for the key, nothing is recorded and no error is
        // raised.
        if (structParent == null) {
            return;
        }

        // Pad the parent array with nulls so that the MCID index exists
        while (structParent.getItems().getCount() < element.getMcid() + 1) {
            structParent.add(new PdfNullObject());
        }

        // The slot holds the reference of the element's parent, not of the element itself.
        structParent.set(element.getMcid(), element.getParent().getTreeNode().getReference());
    }

    /**
     * Same lookup, creation and padding as the overload above, but the MCID comes from the
     * marked-content reference. The slot points to the reference's own tree node rather than to a
     * parent.
     */
    public final void assignStructParent(Page page, MarkedContentReference markedContentReference) {
        PdfDictionary3 pageDict = CastHelper.as(page.getPageObject(), PdfReference.class).toDictionary();
        PdfValue structParentKey = (pageDict.containsKey("StructParents")) ?
                pageDict.get("StructParents").asValue() : null;

        com.belvovio.metadata.internal.pdf.internal.objects.FilterArray structParent = null;
        if (structParentKey == null) {
            structParentKey = structureTree.createParentEntry();
            structParent = structureTree.findParentContent(structParentKey);
            pageDict.add("StructParents", structParentKey);
        } else {
            structParent = structureTree.findParentContent(structParentKey);
        }

        if (structParent == null) {
            return;
        }

        // Pad the parent array with nulls so that the MCID index exists
        while (structParent.getItems().getCount() < ObjectBridge.toInt(markedContentReference.getMcidValue()) + 1) {
            structParent.add(new PdfNullObject());
        }

        structParent.set(ObjectBridge.toInt(markedContentReference.getMcidValue()), markedContentReference.getTreeNode().getReference());
    }

    /**
     * Runs in four passes: collect MCID operators and ranges per page, attach elements to the
     * first page holding their MCID, add elements for MCIDs that run onto following pages, then
     * renumber MCIDs per page and bind operators.
     */
    final void assignStructureTags() {
        // All maps are keyed by page index, and -1 marks a page on which no MCID has been seen
        // yet.
        FontNameMap<Integer, Integer> pageMcidCounter = new FontNameMap<Integer, Integer>();
        FontNameMap<Integer, FontNameMap<Integer, MarkedContentOperator>> pageMcidOperators = new FontNameMap<Integer, FontNameMap<Integer, MarkedContentOperator>>();
        FontNameMap<Integer, Integer> pageFirstMcid = new FontNameMap<Integer, Integer>();
        FontNameMap<Integer, Integer> pageLastMcid = new FontNameMap<Integer, Integer>();
        FontNameMap<Integer, Integer> pageMinMcid = new FontNameMap<Integer, Integer>();
        FontNameMap<Integer, Integer> pageMaxMcid = new FontNameMap<Integer, Integer>();

        // Collect the marked-content operators and MCID ranges of every page
        for (int i = 1; i <= document.getPages().size(); i++) {
            Page page = document.getPages().getPage(i);
            pageFirstMcid.addItem(page.getPageIndex(), -1);
            pageLastMcid.addItem(page.getPageIndex(), -1);

            pageMinMcid.addItem(page.getPageIndex(), -1);
            pageMaxMcid.addItem(page.getPageIndex(), -1);

            pageMcidCounter.addItem(page.getPageIndex(), 0);
            pageMcidOperators.addItem(page.getPageIndex(), new com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap<Integer, MarkedContentOperator>());

            for (ContentOperator contentOperator :
                    ObjectBridge.asIterable(page.getContents())) {
                if (CastHelper.is(contentOperator, com.belvovio.metadata.internal.pdf.operators.MarkedContentOperator.class)) {
                    com.belvovio.metadata.internal.pdf.operators.MarkedContentOperator mco = CastHelper.as(contentOperator, com.belvovio.metadata.internal.pdf.operators.MarkedContentOperator.class);
                    // An operator with no properties, no MCID entry, or an MCID that fails
                    // conversion keeps -1 and is skipped below.
                    int mcid = -1;
                    if (mco != null && mco.getProperties() != null) {
                        try {
                            if (mco.getProperties().containsKey("MCID"))
                                mcid = mco.getProperties().get("MCID").asValue().toInt();
                        } catch (RuntimeException ex) {
                            mcid = -1;
                        }
                    }

                    if (mcid > -1) {
                        // Only the first operator carrying a given MCID on a page is kept; later
                        // duplicates on the same page are ignored.
                        if (!pageMcidOperators.get_Item(page.getPageIndex()).containsKey(mcid))
                            pageMcidOperators.get_Item(page.getPageIndex()).addItem(mcid, mco);

                        // First and last follow content order, while min and max follow value. For
                        // MCIDs 3, 1, 5 in that order, first is 3, last 5, min 1 and max 5.
                        if (pageFirstMcid.get_Item(page.getPageIndex()) == -1)
                            pageFirstMcid.set_Item(page.getPageIndex(), mcid);

                        pageLastMcid.set_Item(page.getPageIndex(), mcid);

                        if (pageMinMcid.get_Item(page.getPageIndex()) == -1 || pageMinMcid.get_Item(page.getPageIndex()) > mcid) {
                            pageMinMcid.set_Item(page.getPageIndex(), mcid);
                        }

                        if (pageMaxMcid.get_Item(page.getPageIndex()) == -1 || pageMaxMcid.get_Item(page.getPageIndex()) < mcid) {
                            pageMaxMcid.set_Item(page.getPageIndex(), mcid);
                        }
                    }
                }
            }
        }

        // Each element is matched against pages in order and stops at the first page whose range
        // and operator map contain its MCID. The loop ends there even when needsPage is false and
        // no page is set.
        for (StructureBase structureElement : structureTree.getDescendants()) {

            if (CastHelper.is(structureElement, com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement.class)) {
                com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement se = CastHelper.as(structureElement, com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement.class);
                for (int i = 1; i <= document.getPages().size(); i++) {
                    Page page = document.getPages().getPage(i);
                    // Example: MCID 4 on a page with min 2 and max 6 matches only if an operator
                    // with MCID 4 was actually seen there, since the range alone can contain gaps.
                    if (se.getMcid() >= pageMinMcid.get_Item(page.getPageIndex()) &&
                            se.getMcid() <= pageMaxMcid.get_Item(page.getPageIndex()) &&
                            pageMcidOperators.get_Item(page.getPageIndex()).containsKey(se.getMcid())) {
                        if (se.needsPage()) {
                            se.setPage(page);
                        }

                        break;
                    }
                }
            }

        }

        // These three lists are parallel: index i gives one continuation's MCID, its page and the
        // parent the new element is appended to.
        GenericList<Integer> nextPageMcids = new GenericList<Integer>();
        GenericList<Page> nextPageParentsPages = new GenericList<Page>();
        GenericList<StructureBase> nextPageParents = new GenericList<StructureBase>();

        for (StructureBase structureElement : structureTree.getDescendants()) {

            if (CastHelper.is(structureElement, com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement.class)) {
                com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement se = CastHelper.as(structureElement, com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement.class);
                Page page = se.getPage();

                // Elements with no page, because no page matched their MCID, are not considered
                // for continuation.
                if (page != null)
                    propagateToNextPage(se, page, nextPageMcids, nextPageParentsPages, nextPageParents, pageFirstMcid, pageMaxMcid);
            }

        }

        // New elements are created only after the traversal of descendants above has finished.
        for (int i = 0; i < nextPageMcids.size(); i++) {
            int mcid = nextPageMcids.get_Item(i);
            Page page = nextPageParentsPages.get_Item(i);
            StructureBase parent = nextPageParents.get_Item(i);

            com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement se = LogicalStructureFactory.createElement(this, mcid, page);

            // With a null parent, the created element is not appended to any node.
            if (parent != null)
                parent.appendChild(se);
        }

        // Renumber the MCIDs per page and bind each element to its operator
        for (StructureBase structureElement : structureTree.getDescendants()) {

            if (CastHelper.is(structureElement, com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement.class)) {
                com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement se = CastHelper.as(structureElement, com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement.class);
                Page page = se.getPage();

                if (page != null && pageMcidOperators.get_Item(page.getPageIndex()).containsKey(se.getMcid())) {
                    MarkedContentOperator mco = pageMcidOperators.get_Item(page.getPageIndex()).get_Item(se.getMcid());

                    if (mco != null) {
                        // Reads the page's next free number and then advances the counter, so each
                        // bound element on a page gets a distinct value.
                        int mcid = pageMcidCounter.get_Item(page.getPageIndex());
                        pageMcidCounter.set_Item(page.getPageIndex(), pageMcidCounter.get_Item(page.getPageIndex()) + 1);

                        se.setMcid(mcid);
                        se.setOperator(mco);
                        se.setPage(page);
                    }
                }
            }

        }
    }


    // Records the element for each following page whose content continues with the same MCID
    private void propagateToNextPage(StructureElement se, Page page, GenericList<Integer> nextPageMcids, GenericList<Page> nextPageParentsPages, GenericList<StructureBase> nextPageParents, FontNameMap<Integer, Integer> pageFirstMcid, FontNameMap<Integer, Integer> pageMaxMcid) {
        // Continuation applies only when the element holds its page's highest MCID and the next
        // page's first MCID equals it. Recursion follows a run over several pages: page 1 max 12
        // and page 2 first 12 record page 2, and page 3 is recorded too if page 2's max and page
        // 3's first are also 12.
        if (se.getMcid() == pageMaxMcid.get_Item(page.getPageIndex())) {
            // Page indexes here are 1-based like the page loop, so a size larger than the index
            // means a following page exists.
            Page nextPage = document.getPages().size() > page.getPageIndex() ? document.getPages().getPage(page.getPageIndex() + 1) : null;

            if (nextPage != null && pageFirstMcid.get_Item(nextPage.getPageIndex()) == se.getMcid()) {
                nextPageMcids.addItem(se.getMcid());
                nextPageParentsPages.addItem(nextPage);
                nextPageParents.addItem(se.getParent());
                propagateToNextPage(se, nextPage, nextPageMcids, nextPageParentsPages, nextPageParents, pageFirstMcid, pageMaxMcid);
            }
        }
    }

}
