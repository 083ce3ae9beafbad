/*
 * Rewrites the content streams of pages and their nested form XObjects so that text drawn with
 * selected fonts is switched to replacement fonts, or strips the set-font operators and font
 * resource entries for those fonts. The shared state is pageInfos, keyed by font object number,
 * whose codes are used as page numbers; collectResourcePages inverts it into page → font ids and
 * visits each page once with its contents locked. processPages drives the rewrite path through
 * collectFontNames, replaceFontOperands and replaceTextOperator; applyChanges drives the removal
 * path through buildPageSet, removeFontReferences and removeFontOperators, then registers fonts.
 * Both paths use buildObjectNameMap to match object numbers to resource names and processXObjects
 * to repeat the work inside forms.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.ExecutionScope;
import com.belvovio.metadata.internal.pdf.FontResources;
import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncWork;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprograms.EmbeddedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprograms.FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.render.ConversionSink;
import com.belvovio.metadata.internal.c.a.pd.internal.render.GlyphCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.lookup.FontLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TaskScheduler;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.ArrayOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.l5v.FontOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.SpacedTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.TextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfArrayObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.textstate.SetFontOperand;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveState;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreState;
import com.belvovio.metadata.internal.c.a.pd.operators.TextRun;
import com.belvovio.metadata.internal.c.a.pd.operators.CellAddressFormatter;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.TextOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.TextSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.TileGrid;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowTextSpaced;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowText;

public class UnusedResourceRemover {
    private final PdfDocument document;
    /**
     * Keys are compared with the font object numbers from buildObjectNameMap, so each key
     * identifies a font dictionary; its collector's codes are treated as the page numbers where
     * that font occurs.
     */
    private final FontNameMap<Integer, GlyphCollector> pageInfos;

    public UnusedResourceRemover(PdfDocument document, FontNameMap<Integer, GlyphCollector> pageInfos, ConversionSink sinkCopy) {
        this.document = document;
        this.pageInfos = pageInfos;
        ConversionSink sinkCopy1 = sinkCopy;
    }

    /**
     * Despite the parameter name, the ids are pageInfos keys (font object numbers); every page
     * listed by their collectors is visited once with the subset of these ids that occur on it.
     */
    public void processPages(GenericList<Integer> pageIds) {
        collectResourcePages(pageIds, new PageVisitor() {
            @Override
            public void visitPage(Page page, GenericList<Integer> locallocalpageIds) {
                processPage(page, locallocalpageIds);
            }
        });
    }

    /**
     * Strips the selected fonts from pages and forms first, then registers the font of every
     * pageInfos entry chosen by the same test buildPageSet uses: a non-null getFontDict2 or
     * presence in fontMap.
     */
    public void applyChanges(FontNameMap<Integer, BaseFont> fontMap) {
        buildPageSet(fontMap);
        for (int fontIdNew : pageInfos.getKeys()) {
            if (pageInfos.get_Item(fontIdNew).getFontDict2() != null || fontMap.containsKey(fontIdNew)) {
                BaseFont fontDict = pageInfos.get_Item(fontIdNew).getFontDict();
                fontDict.getRegistry().register(fontDict);
            }
        }
    }

    /**
     * Inverts id → codes into code → ids and treats each code as a page number; e.g. ids [7, 9]
     * with codes 7:[1, 2] and 9:[2] give {1:[7], 2:[7, 9]}, so page 1 is visited with [7] and page
     * 2 with [7, 9]. The map is returned for callers that need the page set.
     */
    private FontNameMap<Integer, GenericList<Integer>> collectResourcePages(GenericList<Integer> pageIds, PageVisitor visitor) {
        FontNameMap<Integer, GenericList<Integer>> pages = new FontNameMap<Integer, GenericList<Integer>>();
        for (Integer pageNumber : pageIds) {
            for (int key : pageInfos.get_Item(pageNumber).getCodes()) {
                if (!pages.containsKey(key)) {
                    pages.addItem(key, new GenericList<Integer>());
                }
                pages.get_Item(key).addItem(pageNumber);
            }
        }
        for (int pageNumber : pages.getKeys()) {
            Page page = document.getPages().getPage(pageNumber);
            // The contents are locked before the execution scope is entered, and the finally block
            // releases both even when the visitor throws.
            page.getContents().lock();
            ExecutionScope.enter();
            try {
                visitor.visitPage(page, pages.get_Item(pageNumber));
            } finally {
                page.getContents().unlock();
                ExecutionScope.exit();
            }
            page.release();
            if (page.getParent() != null) {
                page.getParent().release();
            }
        }

        return pages;
    }

    /**
     * Rewrites text shown with the given fonts on the page itself, then does the same inside every
     * form reachable from the page's XObject resources.
     */
    private void processPage(Page page, GenericList<Integer> pageIds) {
        FontNameMap<Integer, String> namePages = buildObjectNameMap(page.getResources().getFontResources());
        // A page whose font resources reference no indirect objects has nothing to match, so its
        // own stream is skipped, but its forms are still walked.
        if (namePages.size() != 0) {
            collectFontNames(page.getContents(), ObjectBridge.getResourceRef(page.getResources()), namePages, pageIds);
        }
        // One list is shared by the whole recursive walk so that a form reached by several names
        // or paths is handled only once per page.
        GenericList<Integer> visitedForms = new GenericList<Integer>();
        processXObjects(page.getResources(), pageIds, visitedForms, new ContentScanner() {
            @Override
            public GenericList<String> scanContent(ContentList contents, ResourceCache cache, FontNameMap<Integer, String> namePages, GenericList<Integer> pages) {
                return collectFontNames(contents, cache, namePages, pages);
            }
        });
    }

    /**
     * Walks the XObject dictionary depth first; for each form that has referenced fonts it runs
     * the scanner on the form's own stream and resources, then drops every resource name the
     * scanner returns from that form's font resources.
     */
    private void processXObjects(ResourceDict res, GenericList<Integer> pageIds, GenericList<Integer> visitedForms, ContentScanner scanner) {
        if (!ObjectBridge.getDictionary(res).hasKey("XObject")) {
            return;
        }

        PdfDictionary entity = ObjectBridge.getDictionary(res).getItem("XObject");
        if (entity == null || !entity.isDictionary()) {
            return;
        }

        PdfDictionary3 dict = entity.toDictionary();
        if (dict == null) {
            return;
        }

        for (Object key : dict.getKeys()) {
            String name = (String) key;
            FormXObject form = res.getXObjects().getXObject(name);
            if (form == null) {
                continue;
            }

            int objectNumber = form.getReference().getObjectNumber();
            // A form already handled on this page is skipped, which also stops recursion on forms
            // that refer back to themselves.
            if (visitedForms.containsItem(objectNumber)) {
                continue;
            }

            FontNameMap<Integer, String> objNames = buildObjectNameMap(form.getResources().getFontResources());
            if (objNames.size() != 0) {
                GenericList<String> fontNames = scanner.scanContent(form.getContents(), ObjectBridge.getResourceRef(form.getResources()), objNames, pageIds);
                // collectFontNames always returns null, so nothing is removed in the rewrite pass;
                // removeFontOperators returns the matched names, so the removal pass deletes them
                // here.
                if (fontNames != null && fontNames.size() != 0) {
                    for (String fontName : fontNames) {
                        ObjectBridge.removeFontResource(form.getResources().getFontResources(), fontName);
                    }
                }
            }

            // Recording the form before recursing is what keeps a cycle from looping.
            visitedForms.addItem(objectNumber);
            processXObjects(form.getResources(), pageIds, visitedForms, scanner);
        }
    }

    /**
     * Lets a page-specific scan be passed into processXObjects; beginScan and awaitScan offer an
     * asynchronous form whose result travels through the task's result slot.
     */
    private abstract static class ContentScanner extends AsyncTask {
        public abstract GenericList<String> scanContent(ContentList contents, ResourceCache cache, FontNameMap<Integer, String> namePages, GenericList<Integer> pageIds);

        /**
         * Runs scanContent on the given scheduler and stores its list with pushResult so awaitScan
         * can read it back.
         */
        public final AsyncHandle beginScan(final ContentList contents, final ResourceCache cache, final FontNameMap<Integer, String> namePages, final GenericList<Integer> pageIds, final TaskScheduler scheduler, final Object state) {
            return AsyncRunner.start(new AsyncWork(this, scheduler, state) {
                @Override
                public void execute() {
                    ContentScanner.this.pushResult(ContentScanner.this.scanContent(contents, cache, namePages, pageIds));
                }
            });
        }

        /**
         * Blocks until the work started by beginScan finishes, then returns the list that work
         * stored.
         */
        public final GenericList<String> awaitScan(AsyncHandle handle) {
            AsyncRunner.await(this, handle);
            return (GenericList<String>) peekResult();
        }
    }

    /**
     * For each id that the stream's resources reference by name, the new resource name comes from
     * the cache entry of that id's getFontDict2 font, and the same font maps the text; the stream
     * is edited in place.
     */
    private GenericList<String> collectFontNames(ContentList contents, ResourceCache cache, FontNameMap<Integer, String> namePages, GenericList<Integer> pageIds) {
        for (int pageId : pageIds) {
            if (!namePages.containsKey(pageId)) {
                continue;
            }

            String fontName = namePages.get_Item(pageId);
            String baseRef = cache.get(pageInfos.get_Item(pageId).getFontDict2()).getSourceRef();
            BaseFont fd = pageInfos.get_Item(pageId).getFontDict2();
            replaceFontOperands(contents, fontName, baseRef, fd);
        }

        return null;
    }

    /**
     * Tracks whether the current font is oldFontName across q/Q nesting. E.g. with oldFontName F1:
     * Tf F1 sets needMap; q saves Tf F1; Tf F2 clears needMap, so the next Tj is left alone; Q
     * restores Tf F1 and sets needMap again, so the following Tj is rewritten.
     */
    private void replaceFontOperands(ContentList contents, String oldFontName, String newFontRef, BaseFont font) {
        boolean needMap = false;
        // the stack remembers the active set-font operator across save/restore state pairs
        GenericStack<ContentOperator> stack = new GenericStack<ContentOperator>();
        // The bottom null matches state saved before any font was set; popping it leaves needMap
        // unchanged, and the size check ignores any further unmatched restores.
        stack.push(null);
        ContentOperator prevSetFont = null;
        // Positions in the content list are 1-based, so the loop runs from 1 to size inclusive.
        for (int i = 1; i <= contents.size(); i++) {
            ContentOperator op = contents.getAt(i);
            if (op == null) {
                continue;
            }

            if (!(op instanceof SetFontOperator) && !(op instanceof TextOperator) && !(op instanceof SaveState) && !(op instanceof RestoreState)) {
                continue;
            }

            if (op instanceof SetFontOperator) {
                // The original operator is remembered, not its replacement, so after a restore its
                // name still equals oldFontName and needMap is turned back on.
                prevSetFont = op;
                SetFontOperator setFontOperator = (SetFontOperator)op;
                if (StringUtils.compareOrdinal(setFontOperator.getName(), oldFontName) != 0) {
                    needMap = false;
                } else {
                    // The replacement keeps the original font size and only swaps the resource
                    // name.
                    ContentOperator newSetFont = ObjectBridge.createOperator(new SetFontOperand(newFontRef, setFontOperator.getFontSize()));
                    contents.removeAt(i);
                    contents.setAt(i, newSetFont);
                    needMap = true;
                }

                continue;
            }

            if (op instanceof SaveState) {
                stack.push(prevSetFont);
                continue;
            }

            if (op instanceof RestoreState) {
                if (stack.size() > 0) {
                    prevSetFont = stack.pop();
                    SetFontOperator prev = Operators.as(prevSetFont, SetFontOperator.class);
                    if (prev != null) {
                        // Only a restored set-font operator changes needMap; restoring a state
                        // saved before any font was set keeps the current value.
                        needMap = StringUtils.compareOrdinal(prev.getName(), oldFontName) == 0;
                    }
                }

                continue;
            }

            // Only text operators reach this point, since every other kind was filtered out or
            // handled above.
            if (needMap) {
                replaceTextOperator(contents, (TextOperator)op, i, font);
            }
        }
    }

    /**
     * Each supported text operator is rebuilt with its text passed through font.mapName and placed
     * back at the same position.
     */
    private void replaceTextOperator(ContentList contents, TextOperator op, int position, BaseFont font) {
        ContentOperator newOp = null;
        FontNameInfo textName = null;
        if (op instanceof ShowText) {
            // mapName hands its result back through this one-element array, which is read back
            // into textName.
            FontNameInfo[] textNameRef = new FontNameInfo[] { textName };
            font.mapName(((ShowText)op).getText(), textNameRef);
            textName = textNameRef[0];
            newOp = ObjectBridge.createTextOperator(position, new FontOperand(textName));
        } else if (op instanceof TileGrid) {
            GenericList<Object> operand = new GenericList<Object>();
            // Builds the array operand in order: each run's mapped text, followed by its offset as
            // a number only when the run has one.
            for (TextRun run : ((TileGrid)op).getRuns()) {
                FontNameInfo[] textNameRef = new FontNameInfo[] { textName };
                font.mapName(run.getText(), textNameRef);
                textName = textNameRef[0];
                operand.addItem(textName);
                if (TextSpacing.hasOffset(run)) {
                    PdfNumber pdfNumber = new PdfNumber(run.getOffset());
                    operand.addItem(pdfNumber);
                }
            }

            // The mapped names and offsets collected above are appended to the new array, keeping
            // their order.
            PdfArray array = new PdfArrayObject(ObjectBridge.toPdfArray(contents));
            for (Object item : operand) {
                array.add((PdfDictionary) item);
            }
            newOp = ObjectBridge.createTextOperator(position, new ArrayOperand(array));
        } else if (op instanceof CellAddressFormatter) {
            FontNameInfo[] textNameRef = new FontNameInfo[] { textName };
            font.mapName(((CellAddressFormatter)op).getText(), textNameRef);
            textName = textNameRef[0];
            newOp = ObjectBridge.createTextOperator(position, new TextOperand(textName));
        } else if (op instanceof ShowTextSpaced) {
            ShowTextSpaced sop = (ShowTextSpaced)op;
            FontNameInfo[] textNameRef = new FontNameInfo[] { textName };
            font.mapName(sop.getText(), textNameRef);
            textName = textNameRef[0];
            // The word and character spacing are carried over unchanged into the new operand.
            newOp = ObjectBridge.createTextOperator(position, new SpacedTextOperand(new PdfNumber(sop.getWordSpacing()), new PdfNumber(sop.getCharSpacing()), textName));
        }

        contents.removeAt(position);
        contents.setAt(position, newOp);
    }

    /**
     * Selects the fonts to strip: fontMap keys that pageInfos also knows, plus any pageInfos entry
     * with a non-null getFontDict2, each listed once. E.g. fontMap {3, 8}, pageInfos {3, 5} with
     * getFontDict2 set on 5 gives [3, 5].
     */
    private FontNameMap<Integer, GenericList<Integer>> buildPageSet(FontNameMap<Integer, BaseFont> fontMap) {
        GenericList<Integer> fontIds = new GenericList<Integer>();
        for (int fontId : fontMap.getKeys()) {
            if (pageInfos.containsKey(fontId)) {
                fontIds.addItem(fontId);
            }
        }
        for (int fontId : pageInfos.getKeys()) {
            if (pageInfos.get_Item(fontId).getFontDict2() != null && !fontIds.containsItem(fontId)) {
                fontIds.addItem(fontId);
            }
        }
        return collectResourcePages(fontIds, new PageVisitor() {
            @Override
            public void visitPage(Page page, GenericList<Integer> pageIds) {
                removeFontReferences(page, pageIds);
            }
        });
    }

    /**
     * Public entry for one page: removes set-font operators for the page's selected fonts and
     * their resource names, then does the same for every reachable form.
     */
    public void removeFontReferences(Page page, GenericList<Integer> pageIds) {
        FontNameMap<Integer, String> namePages = buildObjectNameMap(page.getResources().getFontResources());
        if (namePages.size() != 0) {
            GenericList<String> fontNames = removeFontOperators(page.getContents(), ObjectBridge.getResourceRef(page.getResources()), namePages, pageIds);
            // Every selected name present in the resources is dropped from the page, whether or
            // not an operator for it was found.
            if (fontNames != null && fontNames.size() != 0) {
                for (String fontName : fontNames) {
                    ObjectBridge.removeFontResource(page.getResources().getFontResources(), fontName);
                }
            }
        }
        GenericList<Integer> visitedForms = new GenericList<Integer>();
        processXObjects(page.getResources(), pageIds, visitedForms, new ContentScanner() {
            @Override
            public GenericList<String> scanContent(ContentList contents, ResourceCache cache, FontNameMap<Integer, String> namePages, GenericList<Integer> pages) {
                return removeFontOperators(contents, cache, namePages, pages);
            }
        });
    }

    /**
     * Only set-font operators naming a selected font are removed; text operators that followed
     * them stay in the stream.
     */
    private GenericList<String> removeFontOperators(ContentList contents, ResourceCache cache, FontNameMap<Integer, String> namePages, GenericList<Integer> pageIds) {
        GenericList<String> fontNames = new GenericList<String>();
        for (int pageId : pageIds) {
            if (namePages.containsKey(pageId)) {
                fontNames.addItem(namePages.get_Item(pageId));
            }
        }
        for (int i = 1; i <= contents.size(); i++) {
            ContentOperator op = contents.getAt(i);
            if (op != null && op instanceof SetFontOperator && fontNames.containsItem(((SetFontOperator) op).getName())) {
                contents.removeAt(i);
                // Stepping back makes the loop look again at the position just emptied, so
                // consecutive matching operators are all removed.
                i--;
            }
        }
        // Returns the selected names, which callers delete from the font resources.
        return fontNames;
    }

    /**
     * Maps each font's object number to its resource name; entries without an indirect reference
     * are skipped, and when two names point to one object the first name seen is kept. A null
     * resource gives an empty map.
     */
    private FontNameMap<Integer, String> buildObjectNameMap(FontResources res) {
        FontNameMap<Integer, String> namePages = new FontNameMap<Integer, String>();
        if (res == null) {
            return namePages;
        }

        KeyedMap map = ObjectBridge.getFontMap(res);
        for (Object key : map.getKeys()) {
            String name = (String) key;
            AcroForm dict = (AcroForm) map.getValue(name);
            if (dict.getReference() != null && !namePages.containsKey(dict.getReference().getObjectNumber())) {
                namePages.addItem(dict.getReference().getObjectNumber(), name);
            }
        }

        return namePages;
    }

    /**
     * Carries the per-page action for collectResourcePages, with beginVisit and awaitVisit running
     * the same action on a scheduler and waiting for it.
     */
    public abstract static class PageVisitor extends AsyncTask {
        public abstract void visitPage(Page page, GenericList<Integer> pageIds);

        public final AsyncHandle beginVisit(final Page page, final GenericList<Integer> pageIds, final TaskScheduler scheduler, final Object state) {
            return AsyncRunner.start(new AsyncWork(this, scheduler, state) {
                @Override
                public void execute() {
                    PageVisitor.this.visitPage(page, pageIds);
                }
            });
        }

        public final void awaitVisit(AsyncHandle handle) {
            AsyncRunner.await(this, handle);
        }
    }

    /**
     * Prefers the page's own font resources and falls back to fonts gathered from its XObjects
     * only when the page has none.
     */
    private FontResources getResourceFontDict(Page page) {
        FontResources fontDict = page.getResources().getFontResources();
        if (fontDict == null) {
            fontDict = this.getXObjectFontDict(page.getResources());
        }

        return fontDict;
    }

    /**
     * Gathers, into a fresh font resource object, the fields of every embedded font program found
     * through the XObject entries; returns null only when no XObject dictionary is present.
     */
    private FontResources getXObjectFontDict(ResourceDict res) {
        if (!ObjectBridge.getDictionary(res).hasKey("XObject")) {
            return null;
        }

        PdfDictionary entity = ObjectBridge.getDictionary(res).getItem("XObject");
        if (entity == null || !entity.isDictionary()) {
            return null;
        }

        PdfDictionary3 dict = entity.toDictionary();
        if (dict == null) {
            return null;
        }

        FontResources fontDict = ObjectBridge.createCursorFor(this.document);
        for (Object key : dict.getKeys()) {
            PdfDictionary objDict = dict.get((String) key);
            if (objDict == null) {
                continue;
            }

            FontSubsetInfo subsetInfo = objDict.getFontSubset();
            if (subsetInfo == null) {
                continue;
            }

            try {
                FontProgram font = null;
                FontLookup lookup = ObjectBridge.getDictionary(res).getResourceContext().getLookup();
                FontProgram[] fontRef = new FontProgram[] { font };
                // tryGet fills fontRef on a hit; the flag is true when the cache has no entry, so
                // the program is built and stored for later lookups.
                boolean isCachedFonts = !lookup.getCache().tryGet(subsetInfo, fontRef);
                font = fontRef[0];
                // load the font program and cache it when the lookup has no entry yet
                if (isCachedFonts) {
                    font = PdfObjectFactory.createFontProgram(subsetInfo, ObjectBridge.getResourceRef(res));
                    lookup.getCache().put(subsetInfo, font);
                }

                // Only embedded fonts with a non-null field collection add entries; other programs
                // leave the result unchanged.
                if (!(font instanceof EmbeddedFont)) {
                    continue;
                }

                EmbeddedFont embeddedFont = (EmbeddedFont) font;
                if (embeddedFont.getFields() == null) {
                    continue;
                }

                for (Object item : ObjectBridge.toIterable(embeddedFont.getFields())) {
                    fontDict.add((AcroForm) item);
                }
            } catch (RuntimeException ex) {
                // fonts that cannot be loaded are skipped
            }
        }

        return fontDict;
    }

    /**
     * For every page, removes each Font resource key whose reference has no descriptor or whose
     * descriptor type is 1, then releases the page and writes its page object back to the
     * document.
     */
    private void removeUnusedFonts() {
        for (Page page : this.document.getPages()) {
            GenericList<String> unused = new GenericList<String>();
            PdfDictionary3 fontDict = Operators.as(page.getPageObject(), PdfDictionary.class).toDictionary();
            PdfDictionary3 resDict = fontDict.getEntry("Resources").toDictionary();
            for (Object entryKey : resDict.getEntry("Font").toDictionary().getKeys()) {
                String key = (String) entryKey;
                PdfReference typeValue = resDict.getEntry("Font").toDictionary().getEntry(key).getReferenceValue();
                // Keys whose descriptor exists and has a type other than 1 are kept.
                if (typeValue.getDescriptor() != null && typeValue.getDescriptor().getType() != 1) {
                    continue;
                }
                unused.addItem(key);
            }
            // Keys are gathered first and removed afterwards, so the Font dictionary is not
            // changed while its keys are being iterated.
            for (String key : unused) {
                resDict.getEntry("Font").toDictionary().remove(key);
            }
            // The page state is released before the page object is written back through
            // updateDocument.
            ObjectBridge.releaseState(page);
            ObjectBridge.updateDocument(this.document, Operators.as(page.getPageObject(), PdfDictionary.class).getReferenceValue());
        }
    }

    /**
     * Same removal as removeUnusedFonts, limited to the page numbers that are keys of the given
     * map, such as the map returned by collectResourcePages.
     */
    private void removeUnusedFontsOf(FontNameMap<Integer, GenericList<Integer>> usedFonts) {
        for (int pageNumber : usedFonts.getKeys()) {
            Page page = this.document.getPages().findPage(pageNumber);
            GenericList<String> unused = new GenericList<String>();
            PdfDictionary3 fontDict = Operators.as(page.getPageObject(), PdfDictionary.class).toDictionary();
            PdfDictionary3 resDict = fontDict.getEntry("Resources").toDictionary();
            for (Object entryKey : resDict.getEntry("Font").toDictionary().getKeys()) {
                String key = (String) entryKey;
                PdfReference typeValue = resDict.getEntry("Font").toDictionary().getEntry(key).getReferenceValue();
                if (typeValue.getDescriptor() != null && typeValue.getDescriptor().getType() != 1) {
                    continue;
                }
                unused.addItem(key);
            }
            for (String key : unused) {
                resDict.getEntry("Font").toDictionary().remove(key);
            }
            ObjectBridge.releaseState(page);
            ObjectBridge.updateDocument(this.document, Operators.as(page.getPageObject(), PdfDictionary.class).getReferenceValue());
        }
    }
}
