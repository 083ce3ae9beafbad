/*
 * Converts a tree of rendering nodes into PDF pages by acting as a visitor. run takes numbered
 * pages from the input pipe and calls accept(this) on each, and the nodes call back into the page,
 * canvas, path, glyph, image, bookmark and form-field methods below. A page start sets up the
 * page, text context, pageSize, content stream and writer, and the matching outermost page end
 * hands the collected stream to the page contents. Canvases and paths share currentContent,
 * matrixStack and the content and page-size stacks, which transparency groups push and pop in
 * pairs. Bookmarks gather in outlineRoot and are submitted when run finishes, and the nested
 * ButtonAppearance builds push-button appearance operators.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.l0j;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.l0v;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lv;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0if;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0k;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0p;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0u;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l1h;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l1k;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l1l;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l1n;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l1v;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l2if;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l2n;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l2u;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l3h;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lk;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l12p;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l13l;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l15l;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l1if;
import com.belvovio.metadata.internal.c.a.pd.internal.l21p.l36v;
import com.belvovio.metadata.internal.c.a.pd.internal.l23j.lu;
import com.belvovio.metadata.internal.c.a.pd.internal.l27t.l1t;
import com.belvovio.metadata.internal.pdf.signature.l0l;
import com.belvovio.metadata.internal.pdf.signature.ld;
import com.belvovio.metadata.internal.c.a.pd.internal.l3f.lt;
import com.belvovio.metadata.internal.c.a.pd.internal.l3f.ly;
import com.belvovio.metadata.internal.c.a.pd.internal.l51u.l2v;
import com.belvovio.metadata.internal.c.a.pd.internal.l51u.l4n;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l13h;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l13j;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.l2t;
import com.belvovio.metadata.internal.c.a.pd.internal.l68l.l2p;
import com.belvovio.metadata.internal.c.a.pd.internal.l7k.lI;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l0h;
import com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1u;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.lh;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lc;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l1y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l2j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6u;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APS to PDF converter implementation.
 */
class ApsToPdfConverter extends l0t implements lu<l1k>, l5f {
    /**
     * Used by getPdfFont to record a font that failed to load, before a fallback font is returned.
     */
    private static final Logger logger = com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lI(ApsToPdfConverter.class.getName());
    /**
     * The current page.
     */
    protected du document;
    /**
     * The output document.
     */
    protected bY pdfDocument;
    /**
     * Writes path figures and segments into the current content.
     */
    private kT pageSize;
    /**
     * The draw context.
     */
    protected eO contentWriter;
    /**
     * The protected copy constructor hands this same instance to every converter built from this
     * one, so nested converters feed one shared object; visitPageEnd and visitGlyphs pass it the
     * page's linked content.
     */
    protected ly contentFinalizer = new ly();
    /**
     * The root of the document's outline.
     */
    private com.belvovio.metadata.internal.c.a.pd.facades.c outlineRoot = null;
    /**
     * Holds one list of canvas matrices per open transparency group: pushTransparencyGroup adds a
     * new empty list with lf and popTransparencyGroup calls lb, while canvases add their matrix to
     * the list given by lt() and call lb on that list at canvas end. getTotalMatrix composes only
     * the list from lt().
     */
    private l2l<l2l<lv>> matrixStack = new l2l<l2l<lv>>();
    /**
     * Page-level stream that visitPageStartInternal builds and gives to the content writer;
     * visitPageEnd passes it to document.getContents().Y.
     */
    private cv contentStream;
    /**
     * When true, applyPosition adds the line height instead of subtracting it and negates the
     * third and fourth text-matrix values, and getYAxisScaleFactor may switch to the matrix's lu()
     * value.
     */
    protected boolean yAxisDown = false;
    /**
     * When true, form fields get adjusted rectangles, a width of 1 on iiY() and explicit ija()
     * colours.
     */
    private boolean formsScaled;
    /**
     * Per-converter font cache keyed by getFontId, used by getPdfFont only when there is no form
     * context; copies made by the protected constructor share the same map.
     */
    private lf<String, l36v> fontCache = new lf<String, l36v>();

    /**
     * Font cache for current thread
     */
    static ThreadLocal<lf<String, bs>> threadFontCache = new ThreadLocal<lf<String, bs>>();

    /**
     * Creates the calling thread's map lazily on first use, so each thread works on its own font
     * map; getPdfFont reads and fills it under fontCacheLock when a form context is set.
     */
    static lf<String, bs> threadFontCache() {
        if (threadFontCache.get() == null)
            threadFontCache.set(new lf<String, bs>());

        return threadFontCache.get();
    }

    /**
     * Removes the calling thread's map entirely; the next threadFontCache call on that thread
     * starts with a new empty map.
     */
    static void clearThreadFontCache() {
        threadFontCache.remove();
    }

    /**
     * Horizontal correction that applyFontStyles grows by the extra width measured around the
     * style change and that applyPosition adds to transformed text origins. visitGlyphs resets it
     * when the glyph origin's lk().lf() value has raw bits 0, which matches +0.0F but not -0.0F.
     */
    private double xOffset = 0.0;
    /**
     * Set at page start from the page, then closed with iEi and set back to null at the outermost
     * page end.
     */
    private com.belvovio.metadata.internal.c.a.pd.text.i textContext;
    /**
     * When set, pages come from formContext rather than from pdfDocument, getPdfFont uses the
     * per-thread cache, and radio groups and options may be placed on formContext.lf().
     */
    private kR formContext;
    /**
     * Set once a page start has set up a page and cleared at the outermost page end; while it is
     * true, visitPageStartInternal returns at once, so nested page nodes reuse the outer page
     * instead of creating their own.
     */
    private boolean clipped;
    /**
     * Counts open page nodes: visitPageStartInternal adds one for the page and one for each page
     * node found beneath it, and visitPageEnd subtracts one per call and finishes the page only on
     * reaching zero. Example: a page holding one nested page starts at 2; the inner end leaves 1
     * and returns early, the outer end reaches 0 and writes the page.
     */
    protected int nestingDepth;
    private boolean hidden;

    /**
     * Backing flag for isBorderless; while it is true, visitFormFieldRadioButton applies the shape
     * and mark attributes of radio nodes.
     */
    boolean hasOutline = false;

    public boolean isBorderless() {
        return hasOutline;
    }

    public void markBorderless(boolean isBorderless) {
        hasOutline = true;
    }

    /**
     * When true, text field values go through unescapeText before being stored.
     */
    boolean stripMarkup = false;

    public void setYAxisDown(boolean yAxisDown) {
        this.yAxisDown = yAxisDown;
    }

    public boolean isFormsScaled() {
        return formsScaled;
    }

    public void setFormsScaled(boolean formsScaled) {
        this.formsScaled = formsScaled;
    }

    /**
     * The colour given to every link annotation that addLinkAnnotation creates.
     */
    public void setAnnotationColor(ae annotationColor) {
        this.annotationColor = annotationColor;
    }

    /**
     * Initializes a new instance with an in-memory output document.
     */
    public ApsToPdfConverter() {
        // The key and the three strings are passed as given to lI.lI; the returned object has
        // lj().lj(1) set before it writes into a new l1j stream, which then backs the output
        // document.
        final int key = 7;
        l0l dict = lI.lI(key, "Examplesoft", "Examplesoft", "Examplesoft");
        dict.lj().lj(1);
        l1j stream = new l1j();
        dict.lI(stream, new dL());
        this.pdfDocument = new aF(stream);
    }

    /**
     * Shares rather than copies the source's mutable state: matrixStack, fontCache and
     * contentFinalizer are the same objects, so changes through either converter are seen by both.
     * Fields it does not assign, such as contentStack, pageSizeStack, radioGroups, formFontCache,
     * annotationColor and both pipes, start from their field initialisers.
     */
    protected ApsToPdfConverter(ApsToPdfConverter copyFrom) {
        this.setClipped(copyFrom.isClipped());
        this.document = copyFrom.document;
        // Takes the content from the source's page instead of copyFrom.currentContent, so
        // copyFrom.document must be set; a null document throws a NullPointerException here.
        this.currentContent = copyFrom.document.iqT().lj();
        this.pdfDocument = copyFrom.pdfDocument;
        this.pageSize = copyFrom.pageSize;
        this.contentWriter = copyFrom.contentWriter;
        this.contentFinalizer = copyFrom.contentFinalizer;
        this.outlineRoot = copyFrom.outlineRoot;
        this.matrixStack = copyFrom.matrixStack;
        this.contentStream = copyFrom.contentStream;
        this.yAxisDown = copyFrom.yAxisDown;
        this.formsScaled = copyFrom.formsScaled;
        this.fontCache = copyFrom.fontCache;
        this.xOffset = copyFrom.xOffset;
        this.textContext = copyFrom.textContext;
        this.formContext = copyFrom.formContext;
        this.clipped = copyFrom.isClipped();
        this.nestingDepth = copyFrom.nestingDepth;
        this.markBorderless(copyFrom.isBorderless());
        this.stripMarkup = copyFrom.stripMarkup;
    }

    private boolean hasFormContext() {
        return formContext != null;
    }

    private boolean isClipped() {
        return clipped;
    }

    private void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    boolean isHidden() {
        return hidden;
    }

    /**
     * Content that canvas, path and image output goes into; pushTransparencyGroup replaces it with
     * a group stream and popTransparencyGroup reassigns the saved one.
     */
    public lt currentContent;
    /**
     * Saved values of currentContent, one per open transparency group.
     */
    private l2l<lt> contentStack = new l2l<>();
    /**
     * Saved values of pageSize, pushed and popped in step with contentStack.
     */
    private l2l<kT> pageSizeStack = new l2l<>();
    private ae annotationColor = ae.ikM();
    /**
     * Created in visitPageStart and logged in visitPageEnd's finally block, so a page end must
     * follow a page start on the same converter or this is still null there.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lI pageTimer;
    /**
     * Form fonts keyed by font.lc(), filled by getFormFont so each key is added to the form
     * resources once per converter.
     */
    private lf<String, bs> formFontCache = new lf<>();
    /**
     * Radio groups keyed first by document.irg() and then by the radio node's l0if() string; a
     * node that matches an existing pair joins that group instead of creating one.
     */
    private final lf<Integer, lf<String, dY>> radioGroups = new lf<>();
    /**
     * The form visitors switch on the position ALIGNMENTS.lI returns: 0 to 5 pick horizontal
     * alignment and 6 to 8 vertical alignment. Example: "center" sits at position 1, so as HAllign
     * it picks centred text, while as VAllign it matches no case and changes nothing.
     */
    private static final lh ALIGNMENTS = new lh("left", "center", "justify", "justifyall", "radix", "right", "top", "bottom",
            "middle");

    /**
     * Create converter for aps drawings.
     *
     * @param pdfDocument Current pdf document.
     */
    public ApsToPdfConverter(bY pdfDocument) {
        // Leaves currentContent, pageSize and contentStream unset; visitPageStart fills them
        // before any drawing node is visited.
        this.pdfDocument = pdfDocument;
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.l23j.lf<l1k> inputPipe;

    @Override
    public final com.belvovio.metadata.internal.c.a.pd.internal.l23j.lf<l1k> lf() {
        return inputPipe;
    }

    @Override
    public final void lI(com.belvovio.metadata.internal.c.a.pd.internal.l23j.lf<l1k> value) {
        inputPipe = value;
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.l23j.ly<l1k> outputPipe;

    @Override
    public final com.belvovio.metadata.internal.c.a.pd.internal.l23j.ly<l1k> lj() {
        return outputPipe;
    }

    @Override
    public final void lI(com.belvovio.metadata.internal.c.a.pd.internal.l23j.ly<l1k> value) {
        outputPipe = value;
    }

    /**
     * Number of run calls that got past tryAcquireRun; it is compared with eR_() and incremented
     * under runLock.
     */
    private volatile int activeRuns = 0;
    private Object runLock = new Object();

    /**
     * Creates a converter that writes into the given content.
     *
     * @param value the target content.
     */
    public ApsToPdfConverter(lt value) {
        // For drawing into existing content without a page: document stays null, so visitImage
        // takes its resources from currentContent, while visits that dereference document, such as
        // annotations and form fields, cannot be used.
        this.currentContent = value;
        this.pageSize = new kT(value.lu().lb());
        this.contentStream = new cv();
    }

    @Override
    public final int eR_() {
        // The limit that tryAcquireRun compares activeRuns against.
        return 1;
    }

    @Override
    public final void lI(long value) {
    }

    @Override
    public final void run() {
        // Both pipes must be attached before run; these checks happen before the run counter is
        // touched.
        if (this.inputPipe == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh("Input tray not specified.");
        }
        if (this.outputPipe == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh("Output pipe not specified.");
        }

        // When the limit is reached the method logs termination and returns before the try block,
        // so outlines are not flushed and outputPipe.l0if is not called in this case.
        if (!tryAcquireRun()) {
            com.belvovio.metadata.internal.c.a.pd.internal.l23j.lv.lI("terminated", this);
            return;
        }
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.l23j.lv.lI("started", this);
            // Reads the first entry from inputPipe.lb(); the loop stops at a key of -1 or a null
            // value, and each converted page is followed by another read.
            Map.Entry<Integer, l1k> page = this.inputPipe.lb();
            while (page.getKey().intValue() != -1 && page.getValue() != null) {
                page.getValue().accept(this);
                com.belvovio.metadata.internal.c.a.pd.internal.l23j.lv.lI(l10l.lI("converted page {0}",
                        new Object[]{page.getKey()}), this);
                page = this.inputPipe.lb();
            }
        } catch (RuntimeException tx) {
            // A RuntimeException thrown while converting is handed to outputPipe.lI instead of
            // propagating; the return still runs the finally block, so outlines are flushed and
            // outputPipe.l0if is called after a failure as well.
            this.outputPipe.lI(tx);
            return;
        } finally {
            // Outlines are submitted before outputPipe.l0if, which runs last on every path that
            // entered the try block.
            this.flushOutlines();
            this.outputPipe.l0if();
            com.belvovio.metadata.internal.c.a.pd.internal.l23j.lv.lI("terminated", this);
        }
    }

    /**
     * Checks the volatile counter without a lock to return early, then checks and increments it
     * again inside runLock so two threads that both passed the first check cannot both enter. If
     * l2p is thrown inside the block, acquired stays false and the loop tries again.
     */
    private boolean tryAcquireRun() {
        if (activeRuns >= eR_()) {
            return false;
        }
        boolean acquired = false;
        while (!acquired) {
            try {
                synchronized (runLock) {
                    if (activeRuns >= eR_()) {
                        return false;
                    }
                    activeRuns++;
                }
                acquired = true;
            } catch (l2p ignored) {
            }
        }
        return true;
    }

    /**
     * Visitor implementation.
     *
     * @param node APS node.
     */
    public void visit(ApsNode node) {
        node.accept(this);
    }

    /**
     * Recursively increments the nesting depth for each nested page.
     *
     * @param parent the node whose children are walked.
     */
    private void visitChildren(l0if parent) {
        // Walks every descendant, not only direct children, adding one to nestingDepth for each
        // l1k found at any depth. Children for which lb.lI gives null are skipped together with
        // their subtrees. Example: a page whose nested page holds another page adds 2.
        for (int i = 0; i < parent.ly(); ++i) {
            l0if child = (l0if) lb.lI(parent.lb(i),
                    l0if.class);
            if (child != null) {
                if (lb.lf(child, l1k.class)) {
                    nestingDepth++;
                }
                visitChildren(child);
            }
        }
    }

    /**
     * Specifies what must be done when child nodes traversal begins.
     *
     * @param node Specified node.
     */
    private void visitPageStartInternal(l1k node) {
        // A page start that arrives while clipped is set does nothing, not even the depth
        // increment, because visitChildren has already counted that node.
        if (this.isClipped()) {
            return;
        }
        nestingDepth++;
        visitChildren(node);
        if (hasFormContext()) {
            // In a form context the page comes from formContext.lI() and pdfDocument switches to
            // that page's ukS, so later pdfDocument calls act on it.
            document = formContext.lI();
            pdfDocument = document.ukS;
            if (!formContext.ld()) {
                formContext.lj(false);
            }
        } else {
            // Without a form context a page is obtained from pdfDocument.iil().irq() and given the
            // node's lf() and lj() values.
            document = pdfDocument.iil().irq();
            document.M(node.lf(), node.lj());
        }
        // Built from the new page before pageSize and the writer, and closed again at the
        // outermost page end.
        textContext = com.belvovio.metadata.internal.c.a.pd.text.j.c(document.iqT().l6h());
        textContext.iEh();
        // Built from the page's current content and the height that document.ihU() reports; path
        // figures and segments are forwarded to this object.
        pageSize = new kT(document.iqT().lj().lu().lb(),
                (float) document.ihU().getHeight());
        // In a form context the stream starts empty; otherwise it starts from the page's existing
        // contents.
        contentStream = this.hasFormContext() ? new cv() : new cv(document.getContents());
        contentWriter = new eO(document, contentStream);
        // Called on the fresh writer before any drawing; visitPageEnd calls lI().ly() on the same
        // chain before the stream is handed over.
        this.contentWriter.ivx().lI().lc();
        // Blocks nested page starts until the outermost visitPageEnd clears it.
        this.setClipped(true);
        currentContent = document.iqT().lj();
    }

    public void flushOutlines() {
        // Nothing was bookmarked if the root was never created.
        if (outlineRoot == null) return;

        // Each item is converted against pdfDocument and passed to pdfDocument.iim().b in
        // collection order; outlineRoot is not emptied, so each call submits the whole list again.
        for (int i = 0; i < outlineRoot.size(); i++) {
            pdfDocument.iim().b(outlineRoot.get_Item(i).p(pdfDocument));
        }
    }

    /**
     * Specifies what must be done when desendant nodes traversal begins.
     *
     * @param node Specified node.
     */
    @Override
    public void visitPageStart(l1k node) {
        // The timer starts before page setup, so the logged time covers the whole page.
        pageTimer = new com.belvovio.metadata.internal.c.a.pd.internal.l2j.lu.lI();
        visitPageStartInternal(node);
    }

    /**
     * Specifies what must be done when desendant nodes traversal ends.
     *
     * @param node Specified node.
     */
    @Override
    public void visitPageEnd(l1k node) {
        try {
            // Nested page ends only decrement; the early return still passes through the finally
            // block, so the timer is logged for them too.
            if (--nestingDepth != 0) {
                return;
            }
            if (hasFormContext()) {
                // In a form context nothing in this branch runs when lb.lI gives null for the
                // page's content.
                com.belvovio.metadata.internal.c.a.pd.internal.l3f.lI linked = (com.belvovio.metadata.internal.c.a.pd.internal.l3f.lI) lb.lI(document.iqT()
                        .lj(), com.belvovio.metadata.internal.c.a.pd.internal.l3f.lI.class);
                if (linked != null) {
                    this.contentWriter.ivx().lI().ly();
                    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<cX> pageContents = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<cX>();
                    // Copies the page's operators before contentStream is added, so pageContents
                    // holds only what the page had before this pass.
                    Iterator iterator = document.getContents().ld().iterator();
                    while (iterator.hasNext()) {
                        pageContents.add((cX) iterator.next());
                    }
                    // The new stream goes in first and is finalised; the earlier operators are
                    // then put back through d(1, pageContents) at position 1.
                    document.getContents().Y(contentStream);
                    contentFinalizer.lI(linked);
                    contentFinalizer.lI(document.iqT());
                    contentFinalizer.lI();
                    document.l0j();
                    linked.lb(-1);
                    document.getContents().d(1, pageContents);
                    // When formContext.ld() is false, every operator now on the page is also
                    // passed to formContext.iBk().a, and formContext.lj(true) is set afterwards.
                    if (!formContext.ld()) {
                        for (int i = 0; i < (int) document.getContents().ld().size(); i++) {
                            formContext.iBk().a((cX) document.getContents().ld().get_Item(i));
                        }
                        formContext.lj(true);
                    }
                }
            } else {
                // Without a form context the writer chain is closed with ly(), contentStream is
                // passed to the page contents and the page's linked content is finalised.
                this.contentWriter.ivx().lI().ly();
                document.getContents().Y(contentStream);
                contentFinalizer.lI(lb.lI(
                        document.iqT().lj(),
                        com.belvovio.metadata.internal.c.a.pd.internal.l3f.lI.class));
                contentFinalizer.lI(document.iqT());
                contentFinalizer.lI();
            }
            // Only the end that brings the depth to zero gets here; clearing clipped lets the next
            // top-level page start set up a new page.
            if (textContext != null) {
                textContext.iEi();
                textContext = null;
            }
            this.setClipped(false);
        } finally {
            // Runs for early returns and for exceptions as well.
            pageTimer.lI("ApsToPdfConverter.visitPageStart()->End() ms: ");
        }
    }

    @Override
    public void visitCanvasStart(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lv node) {
        // Set up first; blending may then switch currentContent to a group stream before the
        // canvas matrix is recorded, so the matrix lands in that group's list.
        kN.a(node, currentContent, pageSize, hasFormContext());
        beginCanvasBlending(node);
        // The first canvas outside any group finds matrixStack empty and creates the list later
        // matrices go into.
        if (matrixStack.size() == 0) {
            matrixStack.lf(new l2l<lv>());
        }
        matrixStack.lt().lf(node.ld());
    }

    @Override
    public void visitCanvasEnd(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lv node) {
        if (node.le() != null) {
            // The link is placed before the canvas matrix is removed, so its rectangle is
            // transformed with this canvas's own matrix included.
            addLinkAnnotation(node.le(), node.le().lI().ly());
        }
        // Guarded so an empty list is left untouched.
        if (matrixStack.lt().size() > 0) {
            matrixStack.lt().lb();
        }
        // Blending ends after the matrix is removed, the reverse of the order in visitCanvasStart.
        endCanvasBlending(node);

        // Also applied to every canvas while a form context is set.
        if (l0k.lI(node) || hasFormContext()) {
            currentContent.lu().l1v();
        }
    }

    /**
     * Reports blending when a mix-blend-mode attribute is present, whatever its value, or when
     * isolation equals "isolate"; the mode and flag go out through the one-element arrays.
     * Example: isolation "auto" with no mix-blend-mode returns false, leaving the mode at l10l.lI
     * and isolate false.
     */
    private boolean readBlending(l1h attributes, String[] blendModeRef, boolean[] isolateRef) {
        String blendMode = l10l.lI;
        boolean isolate = false;
        boolean result = false;
        if (attributes.lI("mix-blend-mode")) {
            blendMode = attributes.lf("mix-blend-mode");
            result = true;
        }
        if (attributes.lI("isolation")) {
            if ("isolate".equals(attributes.lf("isolation"))) {
                isolate = true;
                result = true;
            }
        }
        blendModeRef[0] = blendMode;
        isolateRef[0] = isolate;
        return result;
    }

    /**
     * On a canvas any blending opens a transparency group, isolated or not; the mode and flag read
     * here are not used, only endCanvasBlending passes them on.
     */
    private void beginCanvasBlending(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lv node) {
        String blendMode = null;
        String[] blendModeRef = {blendMode};
        boolean[] isolatedRef = {false};
        boolean hasBlending = readBlending(node.getAttributes(), blendModeRef, isolatedRef);
        blendMode = blendModeRef[0];
        boolean isolated = isolatedRef[0];
        if (hasBlending) {
            pushTransparencyGroup();
        }
    }

    /**
     * For a path, isolation opens a group, while a blend mode without isolation goes straight to
     * currentContent through kN.a and no group is opened.
     */
    private void beginPathBlending(l2if node) {
        String blendMode = null;
        String[] blendModeRef = {blendMode};
        boolean[] isolatedRef = {false};
        boolean hasBlending = readBlending(node.getAttributes(), blendModeRef, isolatedRef);
        blendMode = blendModeRef[0];
        boolean isolated = isolatedRef[0];
        if (hasBlending) {
            if (isolated) {
                pushTransparencyGroup();
            } else {
                kN.a(blendMode, currentContent);
            }
        }
    }

    /**
     * Pops only in the isolated case, the only case in which beginPathBlending pushed; both read
     * the same attributes, so they stay paired as long as the node's attributes do not change
     * between start and end.
     */
    private void endPathBlending(l2if node) {
        String blendMode = null;
        String[] blendModeRef = {blendMode};
        boolean[] isolatedRef = {false};
        boolean hasBlending = readBlending(node.getAttributes(), blendModeRef, isolatedRef);
        blendMode = blendModeRef[0];
        boolean isolated = isolatedRef[0];
        if (hasBlending && isolated) {
            // The group bounds come from kN.lI(node).
            popTransparencyGroup(kN.lI(node).ly().ly(), blendMode, isolated);
        }
    }

    private void endCanvasBlending(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lv node) {
        String blendMode = null;
        String[] blendModeRef = {blendMode};
        boolean[] isolatedRef = {false};
        boolean hasBlending = readBlending(node.getAttributes(), blendModeRef, isolatedRef);
        blendMode = blendModeRef[0];
        boolean isolated = isolatedRef[0];
        if (hasBlending) {
            // The canvas group closes with a box built from zeros and the page's width and height
            // from document.ihU(), not from the canvas's own bounds.
            l13h bbox = new l13h();
            bbox.lj(0.0F);
            bbox.lt(0.0F);
            bbox.lf((float) document.ihU().getWidth());
            bbox.lI((float) document.ihU().getHeight());
            popTransparencyGroup(bbox.ly(), blendMode, isolated);
        }
    }

    /**
     * Opens a group with a new stream on currentContent.lf() and no initial bytes, saves
     * currentContent and pageSize, then switches both to the new stream; the new empty matrix list
     * means getTotalMatrix inside the group starts from identity.
     */
    private void pushTransparencyGroup() {
        lt stream = com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(
                com.belvovio.metadata.internal.c.a.pd.internal.l7k.lf.lI(currentContent.lf(), 0, new byte[0], false),
                new com.belvovio.metadata.internal.c.a.pd.internal.l3f.l0l((l0h) lb.lI(
                        currentContent.lf(), l0h.class)));
        kT ps = new kT(lb.lI(stream, com.belvovio.metadata.internal.c.a.pd.internal.l3f.lh.class),
                (float) document.ihU().getHeight());
        contentStack.lf(currentContent);
        pageSizeStack.lf(pageSize);
        currentContent = stream;
        pageSize = ps;
        matrixStack.lf(new l2l<lv>());
    }

    private void popTransparencyGroup(l13h BBox, String blendMode, boolean isolated) {
        com.belvovio.metadata.internal.c.a.pd.internal.l7u.lh resources = document.getResources().imt().lu();
        // kN.a runs before the stacks change, because it reads contentStack.lt(), the content
        // saved when the group opened, alongside the group stream still held in currentContent.
        kN.a(currentContent, contentStack.lt(), BBox.ly(), blendMode, isolated, resources);
        // Reassigns currentContent and pageSize from their stacks and calls lb on matrixStack,
        // reversing the three pushes in pushTransparencyGroup.
        currentContent = contentStack.lb();
        pageSize = pageSizeStack.lb();
        matrixStack.lb();
    }

    private lv getTotalMatrix() {
        // Builds a new matrix on each call from the values 1, 0, 0, 1, 0, 0 and combines every
        // non-null matrix from matrixStack.lt() into it with lI(m, 1), so callers may change the
        // result, as visitPathStart does, without touching the stack. Example: a list [null, M]
        // yields identity combined with M alone.
        lv mTotal = new lv(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        for (lv m : matrixStack.lt()) {
            if (m != null)
                mTotal.lI(m, 1);
        }
        return mTotal;
    }

    /**
     * Builds the cache key by joining two optional strings, each skipped when null or equal to
     * l10l.lI, followed by the string form of font.ld().l1j().lt(), with no separator. Example:
     * "Sans", "Bold" and 7 give "SansBold7".
     */
    private String getFontId(com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lb font) {
        StringBuilder fontId = new StringBuilder();
        if (font.ld().lj() != null && !l10l.lb(font.ld().lj(), l10l.lI)) {
            fontId.append(font.ld().lj());
        }
        if (font.ld().lf() != null && !l10l.lb(font.ld().lf(), l10l.lI)) {
            fontId.append(font.ld().lf());
        }
        fontId.append(font.ld().l1j().lt());
        return fontId.toString();
    }

    /**
     * Checks whether the glyphs can't be written as text and have to be drawn as a path.
     *
     * @param node the glyphs node.
     * @return true if the glyphs need the path fallback.
     */
    private boolean needsPathFallback(l0u node) {
        // The checks run in order and the first one that returns decides. The two brush tests
        // apply to every node; when node.l0n() is false nothing more is checked and the glyphs are
        // written as text.
        if (node.lt() != null && node.lt().lf() != 0) {
            return true;
        }
        if (node.le() != null && node.le().le() != null && node.le().le().lf() != 0) {
            return true;
        }
        if (!node.l0n()) {
            return false;
        }
        if (l10l.lb(node.lc(), l10l.lI)) {
            return true;
        }
        if (node.l0k()) {
            return true;
        }
        if (node.lu() != null) {
            return true;
        }
        if (node.ld() == null) {
            return true;
        }
        if (node.ld() != null && (node.ld().ld() < 0.0F || node.ld().lu() < 0.0F || node.ld().le() < 0.0F
                || node.ld().lh() < 0.0F || node.ld().lk() < 0.0F || node.ld().lv() < 0.0F)) {
            return true;
        }
        // Entered only when neither lk() value is negative; otherwise the method falls through to
        // the final true.
        if (!(node.lk().lf() < 0.0F) && !(node.lk().lj() < 0.0F)) {
            int i = 0;
            // The lookup result is not used; only whether it throws lc for a character matters,
            // and the first such character ends the loop with true.
            while (i < node.lc().length()) {
                try {
                    // a missing glyph throws
                    com.belvovio.metadata.internal.c.a.pd.internal.l27t.l2if glyph = (com.belvovio.metadata.internal.c.a.pd.internal.l27t.l2if) node.lf()
                            .ld().le().lj().get(node.lc().charAt(i));
                    i++;
                } catch (lc missing) {
                    return true;
                }
            }
            // Offsets come from readOffsets; a null array or any negative offset forces the path
            // fallback.
            if (node.l0t() != null) {
                float[][] offsetsBox = {null};
                readOffsets(node, offsetsBox);
                float[] offsets = offsetsBox[0];
                if (offsets == null) {
                    return true;
                }
                for (int j = 0; j < offsets.length; j++) {
                    if (offsets[j] < 0.0F) {
                        return true;
                    }
                }
            }
            // Any ancestor canvas that is not directly under a page and whose matrix has one of
            // its six checked values non-zero forces the fallback; an identity matrix qualifies,
            // since it contains ones.
            for (ApsNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
                com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lv canvas = lb.lI(parent,
                        com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lv.class);
                if (canvas != null && !lb.lf(canvas.getParent(), l1k.class) && canvas.ld() != null && (canvas.ld().ld() != 0.0F
                        || canvas.ld().lu() != 0.0F || canvas.ld().le() != 0.0F || canvas.ld().lh() != 0.0F
                        || canvas.ld().lk() != 0.0F || canvas.ld().lv() != 0.0F)) {
                    return true;
                }
            }
            return false;
        }
        // Reached when either lk() value is negative. Example: lk().lf() of -3 skips the block
        // above and lands here.
        return true;
    }

    /**
     * Draws the glyphs as a path and then writes them again as text with an empty brush.
     *
     * @param node the glyphs node.
     */
    private void drawGlyphsAsPath(l0u node) {
        // The flag given to node.lf(...) is true when bit 2 is set in node.lf().lu() but not in
        // node.lf().ld().lh(), or when the same holds for bit 1.
        l2if path = node.lf((node.lf().lu() & 2) == 2 && (node.lf().ld().lh() & 2) != 2
                || (node.lf().lu() & 1) == 1 && (node.lf().ld().lh() & 1) != 1);
        path.lI(node.lu() == null ? null : node.lu().le());
        // The node's matrix is folded into the path and its brushes only when it is present and
        // its lI() returns false.
        if (node.ld() != null && !node.ld().lI()) {
            path.lj(node.ld());
            if (path.lu() != null) {
                lv matrix = path.lu().ld();
                // Each matrix, created if missing, is attached to its owner before lI(node.ld(),
                // 1) changes it in place, so a newly made matrix also ends up attached.
                if (matrix == null) {
                    matrix = new lv();
                }
                path.lu().lI(matrix);
                matrix.lI(node.ld(), 1);
                // The combined matrix is then moved over with lj(...) and the lI slot is set back
                // to null.
                path.lu().lj(path.lu().ld());
                path.lu().lI((lv) null);
            }
            if (lb.lf(node.lt(), l0j.class)) {
                l0j brush = (l0j) node.lt();
                lv matrix = brush.l0l();
                if (matrix == null) {
                    matrix = new lv();
                }
                brush.lI(matrix);
                matrix.lI(node.ld(), 1);
            }
            if (node.le() != null && lb.lf(node.le().le(), l0j.class)) {
                l0j brush = (l0j) node.le().le();
                lv matrix = brush.l0l();
                if (matrix == null) {
                    matrix = new lv();
                }
                brush.lI(matrix);
                matrix.lI(node.ld(), 1);
            }
        }
        path.lI(node.ly());
        path.setId(node.getId());
        path.accept(this);
        // The second node copies l0l(), lu().le(), ly(), the id and the transform from the
        // original, so it sits where the path was drawn, but its brush is DrColor.EMPTY.
        l0u textGlyphs = new l0u(node.lf(), new l0v(DrColor.EMPTY), null, node.lk().lt(), node.lc(), node.lv().ld(),
                node.l0if());
        textGlyphs.lI(node.l0l());
        textGlyphs.lI(node.lu() == null ? null : node.lu().le());
        textGlyphs.lI(node.ly());
        textGlyphs.setId(node.getId());
        textGlyphs.lI(node.ld() == null ? new lv(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.1F) : node.ld().lb());
        textGlyphs.accept(this);
    }

    /**
     * Specifies what must be done when the current node ends.
     *
     * @param node Specified node.
     */
    @Override
    public void visitGlyphs(l0u node) {
        // Nothing is written when the string equals l10l.lI and node.l0n() is false.
        if (l10l.lb(node.lc(), l10l.lI) && !node.l0n()) {
            return;
        }
        // The method returns after the fallback, so the steps below run only for glyphs written
        // directly as text.
        if (needsPathFallback(node)) {
            drawGlyphsAsPath(node);
            return;
        }


        // Comparing raw bits means only +0.0F resets xOffset; -0.0F and any other value keep the
        // correction from earlier runs.
        if (Float.floatToRawIntBits(node.lk().lf()) == 0) {
            xOffset = 0.0;
        }
        com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lb fd = node.lf();
        int[] adjustments = null;
        // U+FFFF characters are removed from the written text, while the offset and adjustment
        // arrays are still sized from the unstripped string.
        String text = stripSynthetic(node.lc());
        bs pdffont;

        boolean skipAdjustments = true;
        // Adjustments are used only when node.l0t() is set and readAdjustments finds every entry;
        // otherwise null is passed on.
        if (node.l0t() != null) {
            int[][] adjustmentsBox = {adjustments};
            skipAdjustments = !readAdjustments(node, adjustmentsBox);
            adjustments = adjustmentsBox[0];
        }
        if (skipAdjustments) {
            adjustments = null;
        }

        pdffont = getPdfFont(fd);
        float[] offsets;
        if (node.l0t() != null) {
            float[][] offsetsBox = {null};
            readOffsets(node, offsetsBox);
            offsets = offsetsBox[0];

            // Offsets whose count differs from the unstripped string's length are dropped.
            if (node.lc().length() != offsets.length) {
                offsets = null;
            }
        } else {
            offsets = null;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI[] subStrings;
        // A font whose lk() is 1 writes the whole string as one piece; otherwise splitByCase cuts
        // it up, and each piece goes through its own small-caps check in writeTextPart.
        if (fd.lk() == 1) {
            subStrings = new com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI[]{new com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI(
                    text, adjustments, offsets)};
        } else {
            subStrings = splitByCase(text, adjustments, offsets);
        }
        // Each piece starts from startPoint, and the point that writeTextPart returns is applied
        // to startPoint through lI before the next piece.
        l2t startPoint = node.lk().lt();
        for (com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI s : subStrings) {
            writeTextPart(s.lf(), fd, pdffont, node, startPoint.lt()).lI(startPoint);
        }
        // After all pieces, the page's linked content goes to contentFinalizer and
        // currentContent.lI() is passed to the writer chain's lf.
        contentFinalizer.lI(lb.lI(document.iqT().lj(),
                com.belvovio.metadata.internal.c.a.pd.internal.l3f.lI.class));
        this.contentWriter.ivx().lI().lf(
                currentContent.lI());
    }

    /**
     * Splits wherever isLower, seeded from l1y.lh on the first character, stops matching: with
     * isLower false a character accepted by l1y.lh closes the piece, with it true a character
     * accepted by l1y.l0t or rejected by l1y.lu does. A closed piece starts at ci - sb.lj();
     * example: a two-character piece closed at ci = 5 starts at 3.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI[] splitByCase(String text, int[] adjustments,
                                                                  float[] offsets) {
        boolean isLower = l1y.lh(text, 0);
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI> split = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI>();
        com.belvovio.metadata.internal.c.a.pd.internal.l67k.l1j sb = new com.belvovio.metadata.internal.c.a.pd.internal.l67k.l1j();

        for (int ci = 0; ci < text.length(); ++ci) {
            char c = text.charAt(ci);
            if ((!isLower && l1y.lh(c)) ||
                    (isLower && (l1y.l0t(c) || !l1y.lu(c)))) {
                split.addItem(createSubString(sb.toString(), adjustments, offsets, ci - sb.lj()).lf());
                sb = new com.belvovio.metadata.internal.c.a.pd.internal.l67k.l1j();
                isLower = !isLower;
            }

            sb.lI(c);
        }
        if (sb.lj() > 0) {
            // The last piece starts at text.length() - sb.lj(); an empty builder adds nothing.
            split.addItem(createSubString(sb.toString(), adjustments, offsets, text.length() - sb.lj()).lf());
        }
        return (com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI[]) split.toArray(new com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI[0]);
    }

    /**
     * Copies length entries from source, starting at sourceIndex, into target from index 0, and
     * returns the same target array.
     */
    private static int[] copyAdjustments(int[] target, int[] source, int sourceIndex, int length) {
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lf(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(source),
                sourceIndex, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(target), 0, length);
        return target;
    }

    /**
     * Float counterpart of copyAdjustments with the same index rules.
     */
    private static float[] copyOffsets(float[] target, float[] source, int sourceIndex, int length) {
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lf(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(source),
                sourceIndex, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly.lI(target), 0, length);
        return target;
    }

    /**
     * Slices both arrays to the piece: a null array stays null, otherwise it gets text.length()
     * entries from position index. Example: adjustments of length 6 and the piece "cd" at index 2
     * take entries 2 and 3.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI createSubString(String text, int[] adjustments, float[] offsets, int index) {
        int[] justPart = adjustments == null ? null : new int[text.length()];
        if (justPart != null) {
            justPart = copyAdjustments(justPart, adjustments, index, text.length());
        }
        float[] offsPart = offsets == null ? null : new float[text.length()];
        if (offsPart != null) {
            offsPart = copyOffsets(offsPart, offsets, index, text.length());
        }
        return new com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI(text, justPart, offsPart);
    }

    private l2t writeTextPart(com.belvovio.metadata.internal.c.a.pd.internal.l5f.lI s, com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lb font, bs pdffont, l0u node,
                                     l2t startPoint) {
        // Steps run in a fixed order: font and size, offsets, position, small caps, styles and
        // fill colour; the text is written, and only then is a link annotation added, so its
        // bounds are read from mtext.iiG() after writing.
        String sourceString = s.lt();
        eX mtext = new eX(sourceString);

        applyFont(pdffont, mtext, sourceString, font.ly(), s.lj());
        if (s.lI != null) {
            applyOffsets(sourceString, mtext, getYAxisScaleFactor(node.ld()), s.lI);
        }
        applyPosition(startPoint.lt(), mtext, font.l0l(), node.ld());
        applySmallCaps(sourceString, mtext, font.lk(), font.lv());

        applyFontStyles(mtext, font.lu());

        applyFillColor(mtext, node.lj());

        this.contentWriter.d(mtext);
        applyLinkStyle(mtext, node.ly());
        // The next piece starts after this one's width on the same line. Example: a start of 100
        // and a width of 36.5 give 136.5.
        return new l2t((float) (startPoint.lf() + mtext.iiG().getWidth()),
                startPoint.lj());
    }

    private static void applyFont(bs pdffont, eX mtext, String sourceString, float ly, int[] adjustments) {
        // The size is set first; with adjustments the string and adjustments go to mtext.a
        // together with the font, otherwise only the font is set.
        mtext.ivT().setFontSize(ly);
        if (adjustments != null) {
            mtext.a(pdffont, sourceString, adjustments);
        } else {
            mtext.ivT().b(pdffont);
        }
    }

    private double getYAxisScaleFactor(lv ldm) {
        // Without a matrix the factor stays 1.0.
        double yAxisScaleFactor = 1.0;

        if (ldm == null) {
            return yAxisScaleFactor;
        }

        // Otherwise the factor is ldm.ld(); with yAxisDown set and l0t.lI(factor, 0.0, 0.0001)
        // true, ldm.lu() is used instead.
        yAxisScaleFactor *= ldm.ld();

        if (this.yAxisDown && com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(yAxisScaleFactor, 0.0, 0.0001)) {
            yAxisScaleFactor = ldm.lu();
        }

        return yAxisScaleFactor;
    }

    /**
     * Turns per-character offsets into spacing entries keyed by position in the written text; the
     * last offset is never read. Example: "ab" with offsets [10, 0] and a width of 6 for "a"
     * stores (10 - 6) times the scale at position 1.
     */
    private static void applyOffsets(String sourceString, eX mtext, double newYAxisScaleFactor, float[] offsets) {
        lf<Integer, Double> positions = new lf<Integer, Double>();
        int toSymbol = 0;

        for (int i = 0; i < offsets.length - 1; i++) {
            // toSymbol counts only real characters, so it falls behind i once a U+FFFF character
            // has been passed.
            if (sourceString.charAt(i) != '\uffff') {
                double width = mtext.ivT().ili().f(l10l.lf(sourceString, toSymbol, 1),
                        mtext.ivT().getFontSize());
                // A positive offset stores the space beyond the character's own width at the next
                // position; zero or negative offsets store nothing.
                if (offsets[i] > 0.0F)
                    positions.set_Item(toSymbol + 1, (offsets[i] - width) * newYAxisScaleFactor);
                toSymbol++;
            } else {
                if (!positions.containsKey(toSymbol))
                    positions.set_Item(toSymbol, 0.0);
                positions.set_Item(toSymbol, positions.get_Item(toSymbol) + (offsets[i] * newYAxisScaleFactor));
            }
        }
        mtext.ivT().lI(positions);
    }

    /**
     * Calculates the start position of every text.
     *
     * @param lastTextEnd the end of the previous text
     * @param mtext the text being written
     * @param lineHeight the line height
     * @param ldm the glyphs transform
     */
    private void applyPosition(l2t lastTextEnd, eX mtext,
                                            float lineHeight, lv ldm) {
        // The line height is subtracted from the second coordinate unless yAxisDown is set, in
        // which case it is added. Example: an end of (50, 700) with a height of 12 gives (50, 688)
        // when yAxisDown is false.
        float fontHeight = yAxisDown ? lineHeight : -lineHeight;

        l2t localPoint;
        if (ldm != null) {
            localPoint = new l2t(lastTextEnd.lf(), lastTextEnd.lj() + fontHeight);
            // With a matrix the point is transformed and xOffset is added, only on this path; the
            // text matrix takes the six matrix values, with the third and fourth negated under
            // yAxisDown.
            localPoint = ldm.lI(localPoint).lt();
            mtext.a(new dU(localPoint.lf() + xOffset,
                    localPoint.lj()));
            mtext.ivT().lI(yAxisDown
                    ? new cI(ldm.ld(), ldm.lu(), -ldm.le(),
                    -ldm.lh(), ldm.lk(), ldm.lv())
                    : new cI(ldm.ld(), ldm.lu(), ldm.le(),
                    ldm.lh(), ldm.lk(), ldm.lv()));
        } else {
            // Without a matrix no xOffset is applied, and under yAxisDown the text gets the matrix
            // 1, 0, 0, -1, 0, 0.
            localPoint = new l2t(lastTextEnd.lf(), lastTextEnd.lj() + fontHeight);
            mtext.a(new dU(localPoint.lf(), localPoint.lj()));
            if (yAxisDown)
                mtext.ivT().lI(new cI(1.0, 0.0, 0.0, -1.0, 0.0, 0.0));
        }
    }

    /**
     * Applies small caps formatting when the variant asks for it.
     *
     * @param textContent the source text
     * @param mtext the text being written
     * @param variant the font variant
     * @param scaleFactor the small caps scale
     */
    private static void applySmallCaps(String textContent, eX mtext, int variant, float scaleFactor) {
        // Only variant 2 is handled; any other value leaves the text unchanged.
        if (variant != 2) {
            return;
        }

        // Only when l1y.lh accepts the first source character is the text replaced by l10l.l0if of
        // itself and the matrix scaled by scaleFactor on both axes on top of the current one.
        if (l1y.lh(textContent, 0)) {
            mtext.setText(l10l.l0if(mtext.getText()));
            mtext.ivT().lI(cI.L(scaleFactor, scaleFactor).f(mtext.ivT().lf()));
        }
    }

    /**
     * Specifies what fill color is used
     *
     * @param mtext the text being written
     * @param brushColor the brush color
     */
    private static void applyFillColor(eX mtext, DrColor brushColor) {
        // An empty colour or one with zero alpha takes the second branch, so a colour with channel
        // values but alpha 0 is not used as a fill.
        if (DrColor.op_Inequality(brushColor, DrColor.EMPTY) &&
                brushColor.getA() != 0) {
            mtext.ivT().h(ae.lI(brushColor.toNativeColor().l12if()));
        } else {
            mtext.ivT().aQE(3);
        }
    }

    /**
     * Adds a link annotation over the written text.
     *
     * @param mtext the written text
     * @param style the link style
     */
    private void applyLinkStyle(eX mtext, l1l style) {
        // Text without a link style gets no annotation.
        if (style == null) {
            return;
        }
        addLinkAnnotation(style, l13h.lI(mtext.iiG().lI()).ly());
    }

    /**
     * Applies generic formatting to the text.
     *
     * @param mtext the text being written
     * @param fontStyles the font style flags
     */
    private void applyFontStyles(eX mtext, int fontStyles) {
        // Bits 1 and 2 are added to the font style and bits 4 and 8 set vQ and vR. For bit 1 the
        // width is measured before and after, and the growth goes into xOffset; since
        // applyPosition has already run, it shifts later pieces and runs, not this one. Example:
        // 40 before and 41.2 after raise xOffset by 1.2.
        if ((fontStyles & 1) == 1) {
            double widthBeforeBold = mtext.iiG().isr();
            mtext.ivT().setFontStyle(mtext.ivT().getFontStyle() | 1);
            double widthAfterBold = mtext.iiG().isr();
            xOffset += widthAfterBold - widthBeforeBold;
        }
        if ((fontStyles & 2) == 2) {
            mtext.ivT().setFontStyle(mtext.ivT().getFontStyle() | 2);
        }
        if ((fontStyles & 4) == 4) {
            mtext.ivT().vQ(true);
        }
        if ((fontStyles & 8) == 8) {
            mtext.ivT().vR(true);
        }
    }

    private static String stripSynthetic(String synth) {
        com.belvovio.metadata.internal.c.a.pd.internal.l67k.l1j buffer = new com.belvovio.metadata.internal.c.a.pd.internal.l67k.l1j();
        for (int i = 0; i < synth.length(); i++) {
            if (synth.charAt(i) != '\uffff') {
                buffer.lI(synth.charAt(i));
            }
        }
        return buffer.toString();
    }

    /**
     * Sizes the array from the l0h helper built over node.l0t() and the unstripped string length,
     * then copies every value.
     */
    private static void readOffsets(l0u node, float[][] offsetsBox) {
        com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0h offsets = new com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0h(
                node.l0t(), node.lc().length());
        int totalOffset = offsets.lI();

        offsetsBox[0] = new float[totalOffset];
        for (int i = 0; i < totalOffset; i++) {
            offsetsBox[0][i] = offsets.lI(i);
        }
    }

    /**
     * Returns false at the first missing entry, leaving the array partly filled, and visitGlyphs
     * then discards it; a full pass stores one lj() value per entry and returns true.
     */
    private static boolean readAdjustments(l0u node, int[][] justOffsetsBox) {
        com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0h offsets = new com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0h(
                node.l0t(), node.lc().length());
        int totalOffset = offsets.lI();

        justOffsetsBox[0] = new int[totalOffset];
        for (int i = 0; i < totalOffset; i++) {
            com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l0j.lf currentOffset = offsets.lt(i);
            if (currentOffset == null) {
                return false;
            }
            justOffsetsBox[0][i] = currentOffset.lj();
        }

        return true;
    }

    /**
     * Clears only the calling thread's map; other threads keep theirs. Calling threadFontCache()
     * here creates an empty map first if this thread had none.
     */
    static void clearFontCache() {
        if (threadFontCache().size() == 0)
            return;

        if (threadFontCache().size() == 0)
            return;
        threadFontCache().clear();
    }

    /**
     * Gets pdf font for glyphs object.
     *
     * @param font The font applied to the glyphs object.
     * @return pdf font.
     */
    protected bs getPdfFont(com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lb font) {
        try {
            bs result = null;
            // Both caches use the same key from getFontId.
            String fontId = getFontId(font);
            // Without a form context the per-converter cache is used without locking, and every
            // call wraps the cached font in a new bs.
            if (formContext == null) {
                l36v[] pdFontBox = {null};
                boolean shouldCreateFont = !fontCache.tryGetValue(fontId, pdFontBox);
                l36v pdFont = pdFontBox[0];
                if (shouldCreateFont) {
                    pdFont = loadFont(font, fontId);
                    // A font whose id equals l10l.lI is loaded again on every call instead of
                    // being cached.
                    if (!l10l.lb(fontId, l10l.lI)) {
                        fontCache.set_Item(fontId, pdFont);
                    }
                }
                return new bs(pdFont);
            }
            bs f;
            // In a form context the static lock guards the per-thread map, and the cached bs
            // object itself is returned.
            synchronized (fontCacheLock) {
                bs[] cachedBox = {result};
                boolean found = threadFontCache().tryGetValue(fontId, cachedBox);
                if (found) {
                    return cachedBox[0];
                }
                f = new bs(loadFont(font, fontId));
                threadFontCache().set_Item(fontId, f);
            }
            return f;
        } catch (RuntimeException ex) {
            // A RuntimeException from loading is logged, passed to ld.lI, and replaced by a font
            // looked up by name, with a second name tried when the first gives null; if both give
            // null the method returns null.
            logger.log(Level.INFO, "Exception occur", ex);
            ld.lI(ex);
            bs fallback = bw.WO("Times New Roman");
            if (fallback == null) fallback = bw.WO("BPGArial");

            return fallback;
        }
    }

    /**
     * Static, so all converters share one lock for the per-thread maps.
     */
    private static final Object fontCacheLock = new Object();

    /**
     * Font bytes come from one of two source kinds; for any other kind data stays null and is
     * passed on as it is.
     */
    private l36v loadFont(com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lb font, String fontId) {
        byte[] data = null;
        if (lb.lf(font.ld().l1j(), l1t.class)) {
            // The stream is read whole through lt() and disposed even if reading throws.
            l1j stream = lb.lI(font.ld().l1j().lj(), l1j.class);
            try {
                data = stream.lt();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else if (lb.lf(font.ld().l1j(), com.belvovio.metadata.internal.c.a.pd.internal.l27t.lv.class)) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1t stream = lb.lI(font.ld().l1j().lj(),
                    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1t.class);
            try {
                // The array is sized from the stream's length narrowed to int, and reading starts
                // after seeking to position 0; the stream is disposed in the finally block.
                data = new byte[(int) stream.getLength()];
                stream.seek(0L, 0);
                stream.read(data, 0, data.length);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        // The bytes are parsed with the l15l.TTF format whichever source they came from.
        return (l36v) l12p.lI(new l13l(
                l15l.TTF,
                new l1if(data)));
    }

    /**
     * Adds a link annotation for the given bounds.
     *
     * @param style the link style
     * @param bounds the bounds of the link
     */
    private void addLinkAnnotation(l1l style, l13h bounds) {
        // The bounds are transformed by the current total matrix, and the annotation rectangle is
        // then built from lb and lh plus lk and lj. Example: lb 10, lh 20, lk 100, lj 15 give a
        // rectangle from (10, 20) to (110, 35).
        l13j outerRect = toRectangle(getTotalMatrix().lI(bounds.ly()).ly()).lI().ly();

        cz annot = new cz(document,
                new ea(outerRect.lb(), outerRect.lh(),
                        outerRect.lb() + outerRect.lk(),
                        outerRect.lh() + outerRect.lj()));

        C border = new C(annot);
        border.setWidth(0);
        annot.a(border);
        // When style.lf() is true, style.lj() goes through l6u.lI; a successful parse passes the
        // value plus one to bG, so "3" becomes 4, and text that does not parse adds nothing.
        // Otherwise the string goes to bI unchanged.
        if (style.lf()) {
            if (!l10l.lf(style.lj())) {
                int[] bic = new int[]{0};
                boolean res = l6u.lI(style.lj(), bic);
                int lineId = bic[0];
                if (res) {
                    lineId++;
                    annot.d(new bG(lineId));
                }
            }
        } else {
            annot.d(new bI(style.lj()));
        }
        annot.b(ae.k(annotationColor.ikE()));
        // Added through document.ira(), so document must be set.
        document.ira().d(annot);
        return;
    }

    /**
     * Begins the graphics object.
     *
     * @param path the path node
     */
    @Override
    public void visitPathStart(l2if path) {
        // getTotalMatrix returns a new object, so combining it with the path's own matrix leaves
        // the stack unchanged.
        lv transform = getTotalMatrix();
        if (path.ld() != null) {
            transform.lf(path.ld());
        }

        boolean useCompatibilityMode = l0k.lI(path);
        kN.a(path, currentContent, pageSize, useCompatibilityMode);

        // Blending starts after the path is set up and before the fill and stroke calls, so when a
        // group is opened they go to the group stream.
        beginPathBlending(path);
        if (kN.lf(path.lf())) {
            kN.a(path.lf(), false, currentContent, transform, path);
        }
        if (path.lI() != null) {
            kN.a(path.lI(), currentContent, transform, path);
        }
    }

    /**
     * Applies pathfill and strokepath operators.
     *
     * @param path the path node
     */
    @Override
    public void visitPathEnd(l2if path) {
        // This local shadows the contentStream field and writes into currentContent, which may be
        // a group stream. One call is picked: fill only, stroke only, or both, with lj() == 0 and
        // lt() choosing the variant; a path with neither writes nothing here.
        com.belvovio.metadata.internal.c.a.pd.internal.l3f.lh contentStream = currentContent.lu().lb();

        // applying pathfill
        if (path.lf() == null || path.lI() == null) {
            if (path.lf() != null) {
                if (path.lj() == 0) {
                    contentStream.l0j();
                } else {
                    contentStream.l0u();
                }
            } else if (path.lI() != null) {
                if (path.lt()) {
                    contentStream.l0p();
                } else {
                    contentStream.l0v();
                }
            }
        } else {
            if (path.lt()) {
                if (path.lj() == 0) {
                    contentStream.l0k();
                } else {
                    contentStream.l0n();
                }
            } else {
                if (path.lj() == 0) {
                    contentStream.l0y();
                } else {
                    contentStream.l0h();
                }
            }
        }

        if (path.lb() != null)
            addLinkAnnotation(path.lb(), path.lb().lI().ly());

        endPathBlending(path);

        // l1v is called when l0k.lI accepts the path either as itself or as an l3h.
        if (l0k.lI(path) || l0k.lI((l3h) path)) {
            contentStream.lu().l1v();
        }
    }

    /**
     * Begins path figure
     *
     * @param pathFigure the path figure
     */
    @Override
    public void visitPathFigureStart(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l2l pathFigure) {
        // Figures and segments are forwarded to pageSize, which is replaced at each page start and
        // inside transparency groups, so they go to whichever kT is current.
        pageSize.visitPathFigureStart(pathFigure);
    }

    /**
     * Ends path figure.
     *
     * @param pathFigure the path figure
     */
    @Override
    public void visitPathFigureEnd(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l2l pathFigure) {
        pageSize.visitPathFigureEnd(pathFigure);
    }

    /**
     * Apply linear segment
     *
     * @param segment the segment
     */
    @Override
    public void visitPolyLineSegment(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.l2t segment) {
        pageSize.visitPolyLineSegment(segment);
    }

    /**
     * Apply curve segment
     *
     * @param segment the segment
     */
    @Override
    public void visitBezierSegment(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.ld segment) {
        pageSize.visitBezierSegment(segment);
    }

    /**
     * Images whose lu() is not 7 are passed through as raw bytes.
     */
    private l1j prepareImageStream(l1v image) {
        if (image.lu() != 7) {
            return new l1j(image.lt());
        }

        // The bytes are decoded into a bitmap and given to pdfDocument, which must be a
        // com.belvovio.metadata.internal.c.a.pd.a or the cast throws ClassCastException.
        com.belvovio.metadata.internal.c.a.pd.internal.l54f.lt bmp = lb.lI(l4n.load(new l1j(image.lt())
                .toInputStream()), com.belvovio.metadata.internal.c.a.pd.internal.l54f.lt.class);
        try {
            ((com.belvovio.metadata.internal.c.a.pd.a) pdfDocument).lI(bmp);
            com.belvovio.metadata.internal.c.a.pd.internal.l51u.lv tcol = com.belvovio.metadata.internal.c.a.pd.internal.l51u.lv.fromArgb(255, 0, 0, 0);
            // Only a bitmap whose transparent colour equals fromArgb(255, 0, 0, 0) is redrawn: it
            // is drawn unscaled over a white-cleared new bitmap of the same size, which is saved
            // to a new stream.
            if (bmp != null && bmp.hasTransparentColor() && bmp.getTransparentColor().toArgb() == tcol.toArgb()) {
                com.belvovio.metadata.internal.c.a.pd.internal.l57h.l0t rs = null;
                l4n newbmp;
                try {
                    rs = new com.belvovio.metadata.internal.c.a.pd.internal.l57h.l0t();
                    rs.setSource(new com.belvovio.metadata.internal.c.a.pd.internal.l58h.lt(new l1j()
                            .toInputStream(), true));
                    newbmp = l4n.create(rs, bmp.getWidth(), bmp.getHeight());
                } finally {
                    if (rs != null) {
                        rs.close();
                    }
                }
                l1j retStream = null;
                try {
                    ((com.belvovio.metadata.internal.c.a.pd.a) pdfDocument).lI(newbmp);
                    l2v g = new l2v(newbmp);
                    g.clear(com.belvovio.metadata.internal.c.a.pd.internal.l51u.lv.getWhite());
                    g.drawImageUnscaled(bmp, 0, 0);
                    retStream = new l1j();
                    try {
                        newbmp.save(retStream.toOutputStream());
                        // The stream is rewound and retStream is nulled before returning, so the
                        // finally block does not dispose it; the caller owns the returned stream.
                        retStream.seek(0L, 0);
                        l1j result = retStream;
                        retStream = null;
                        return result;
                    } finally {
                        if (retStream != null) {
                            retStream.dispose();
                        }
                    }
                } finally {
                    if (newbmp != null) {
                        newbmp.dispose();
                    }
                }
            }
        } finally {
            // The decoded bitmap is disposed in every case, including after the redraw.
            if (bmp != null) {
                bmp.dispose();
            }
        }
        // Any other bitmap falls back to the raw bytes.
        return new l1j(image.lt());
    }

    /**
     * Specifies what must be done with the image.
     *
     * @param image The image.
     */
    @Override
    public void visitImage(l1v image) {
        // With no page, as after the content-only constructor, resources come from currentContent.
        eg resources = (document != null) ? document.getResources() : eg.a(
                currentContent.lf().l6v().le(), currentContent.lf());

        // The image is added and then fetched by the collection's size right after the add.
        resources.isX().c(prepareImageStream(image));
        fB idm = resources.isX().aQU(
                resources.isX().size());

        double scaleX = image.lf().lf();
        double scaleY = image.lf().lj();

        // Two matrices are applied, one from the image's scale values and position and then the
        // fixed 1, 0, 0, -1, 0, 1, before the image is drawn by name.
        currentContent
                .lu()
                .l1t()
                .lj(scaleX, 0.0, 0.0, scaleY, image.lI().lf(), image.lI().lj())
                .lj(1.0, 0.0, 0.0, -1.0, 0.0, 1.0)
                .le().lI(idm.getName())
                .lu()
                .l1v();
    }

    /**
     * Specifies what must be done with the bookmark.
     *
     * @param v The bookmark.
     */
    @Override
    public void visitBookmark(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lu v) {
        addOutlineItem(v.lf(), v.lI().lt());
    }

    /**
     * Adds bookmark.
     *
     * @param name the title of the bookmark
     * @param bookmarkLocation the target location
     */
    public void addOutlineItem(String name, l2t bookmarkLocation) {
        // The root is created on the first bookmark.
        if (outlineRoot == null) {
            outlineRoot = new com.belvovio.metadata.internal.c.a.pd.facades.c();
        }
        com.belvovio.metadata.internal.c.a.pd.facades.b outlineItem = new com.belvovio.metadata.internal.c.a.pd.facades.b();
        outlineItem.setTitle(name);
        outlineItem.setDestination("XYZ");
        // The coordinates are truncated by the int casts, so 72.9 becomes 72.
        outlineItem.aQV((int) bookmarkLocation.lf());
        outlineItem.aQW((int) bookmarkLocation.lj());
        // Fg gets the size of pdfDocument.iil() at visit time, so the value depends on how many
        // pages exist when the bookmark is reached.
        outlineItem.Fg(pdfDocument.iil().size());
        outlineRoot.addItem(outlineItem);
    }

    /**
     * Specifies what must be done with the outline item.
     *
     * @param v The outline item.
     */
    @Override
    public void visitOutlineItem(l1n v) {
        addOutlineItem(v.lj(), v.lI().lt());
    }

    /**
     * Overridable hook; the node is not used by this implementation.
     */
    protected eN createTextBox(l2n e, ea rect) {
        return new eN(document, rect);
    }

    /**
     * Specifies what must be done with the text field.
     *
     * @param visitee The text field.
     */
    @Override
    public void visitFormFieldText(l2n visitee) {
        // In scaled mode the rectangle first goes through l13h.lI with 0.0F and 0.75f, and it is
        // then transformed by the total matrix.
        l13h Rect = getTotalMatrix().lI(
                isFormsScaled() ? l13h.lI(visitee.lt().ly(), 0.0F, 0.75f)
                        .ly() : visitee.lt().ly()).ly().ly();

        ea rect = toRectangle(Rect);
        eN textBox;
        eN.vg(false);
        textBox = createTextBox(visitee, rect);
        textBox.WE(visitee.lv());
        // A field with imagedata gets its image from the attribute decoded through l2j.l0t, is
        // registered, and returns without value, flags, font or alignment.
        if (visitee.getAttributes().lI("imagedata")) {
            byte[] imgData = l2j.l0t(
                    visitee.getAttributes().lf("imagedata"));
            textBox.lf(com.belvovio.metadata.internal.c.a.pd.internal.l65v.l1v
                    .lI(new l1j(imgData)));
            addField(pdfDocument.iio(), textBox,
                    document.irg(), visitee);

            return;
        }
        // Values go through unescapeText only in stripMarkup mode.
        if (stripMarkup) {
            textBox.setValue(unescapeText(visitee.lb()));
        } else {
            textBox.setValue(visitee.lb());
        }

        isMultiline(visitee);

        // The field is read-only when visitee.lc() is false.
        textBox.setReadOnly(!visitee.lc());

        // Multiline when visitee.l0v() says so or isMultiline finds it from the height or the
        // text.
        textBox.vL(visitee.l0v() || isMultiline(visitee));
        textBox.a(new C(textBox));

        // Scaled forms get width 1 and the l0f colour; otherwise the width is 0.
        textBox.iiY().setWidth(isFormsScaled() ? 1 : 0);
        if (isFormsScaled()) {
            textBox.iiY().Rd(0);
            textBox.ija().j(com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l0f().lI());
        }

        addField(pdfDocument.iio(), textBox,
                document.irg(), visitee);

        // The form font is fetched after registration; it is used below with the value and size
        // and for the default appearance, which receives null if getFormFont returns null.
        bs font = getFormFont(visitee.ld());
        // Unless l10l.lf rejects the value, it is passed with the field's font size to
        // imp().l0if().lI or imo().lI, whichever is present, or to the shared Helv entry when
        // there is no font.
        if (!l10l.lf(textBox.getValue())) {
            if (font != null) {
                if (font.imp() != null) {
                    font.imp().l0if().lI(
                            textBox.getValue(), visitee.ld().ly());
                } else if (font.imo() != null) {
                    font.imo().lI(textBox.getValue(),
                            visitee.ld().ly());
                }
            } else if (pdfDocument.iio().imD().isY().contains("Helv")) {
                // using existing one as hard-coded fallback
                bs hlv = pdfDocument.iio().imD().isY().WN("Helv");
                if (hlv != null && hlv.imo() != null) {
                    hlv.imo().lI(textBox.getValue(), visitee.ld().ly());
                }
            }
        }

        // Alignment text is matched against ALIGNMENTS; text outside the list leaves the alignment
        // unchanged.
        if (visitee.getAttributes().lI("HAllign")) {
            String hAllign = visitee.getAttributes().lf("HAllign");
            switch (ALIGNMENTS.lI(l10l.lu(hAllign))) {
                case 0:
                    textBox.a(bQ.Left);
                    break;
                case 1:
                    textBox.a(bQ.Center);
                    break;
                case 2:
                    textBox.a(bQ.Justify);
                    break;
                case 3:
                    textBox.a(bQ.FullJustify);
                    break;
                case 4:
                    textBox.a(bQ.None);
                    break;
                case 5:
                    textBox.a(bQ.Right);
                    break;
            }
        }
        // Only top, bottom and middle set the vertical alignment.
        if (visitee.getAttributes().lI("VAllign")) {
            String vAllign = visitee.getAttributes().lf("VAllign");
            switch (ALIGNMENTS.lI(l10l.lu(vAllign))) {
                case 6:
                    textBox.b(fr.Top);
                    break;
                case 7:
                    textBox.b(fr.Bottom);
                    break;
                case 8:
                    textBox.b(fr.Center);
                    break;
            }
        }

        // The default appearance is set last, from the form font, the size and the node's colour.
        textBox.a(createDefaultAppearance(font, visitee.ld().ly(),
                        visitee.le().toNativeColor().lI()));
    }

    /**
     * Overridable hook that builds the appearance from font, size and colour.
     */
    protected aw createDefaultAppearance(bs font, float size,
                                                          Color textColor) {
        return new aw(font, size, textColor);
    }

    private String unescapeText(String input) {
        // A null input is returned unchanged.
        if (input == null) {
            return input;
        }
        return l10l.lI(l10l.lI(input, "&amp;", "&"),
                "\t", "");
    }

    private boolean isMultiline(l2n visitee) {
        // A field counts as multiline when lu().lj() is over three times the font's ly(); for
        // example 35 against a font value of 10 gives true.
        if (visitee.lu().lj() > visitee.ld().ly() * 3.0F) {
            return true;
        }
        // Otherwise the result depends on whether lj() holds "\r", tested with l10l.lh.
        if (l10l.lf(visitee.lj())) {
            return false;
        }
        return l10l.lh(visitee.lj(), "\r");
    }

    /**
     * Creates or retrives pdf font for form fields.
     *
     * @param font The font applied to the field.
     * @return pdf font.
     */
    protected bs getFormFont(com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lb font) {
        final String key = "Helv";
        // On a document without form resources the first call creates them through imJ and adds
        // the Helv entry, which later fallbacks look up.
        if (pdfDocument.iio().imD() == null) {
            pdfDocument.iio().imJ();
            pdfDocument.iio().imD().isY().add(key, "Helvetica");
        }
        // Cached per font.lc(); each key's font is added to the form resources once.
        if (formFontCache.containsKey(font.lc())) {
            return formFontCache.get_Item(font.lc());
        }
        bs f = getPdfFont(font);
        pdfDocument.iio().imD().isY().a(f);
        formFontCache.set_Item(font.lc(), f);
        return f;
    }

    /**
     * Overridable hook; the node and font are not used here.
     */
    protected ak createComboBox(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.ly visitee, ea rect,
            com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.lb font) {
        return new ak(document, rect);
    }

    /**
     * Specifies what must be done with the combo box.
     *
     * @param visitee The combo box.
     */
    @Override
    public void visitFormComboBox(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.ly visitee) {
        // The rectangle is adjusted by -0.25 and by 1.0 in scaled mode or -0.25 otherwise, before
        // the total matrix is applied.
        l13h Rect = getTotalMatrix().lI(
                l13h.lI(visitee.lt().ly(), -0.25f,
                                isFormsScaled() ? 1.0f : -0.25f)
                        .ly()).ly().ly();

        ak combo = createComboBox(visitee, toRectangle(Rect),
                visitee.lI());
        // Subclasses see the combo before it gets its name and is registered.
        onFieldCreated(visitee, combo);

        combo.WE(visitee.lv());

        addField(pdfDocument.iio(), combo, document.irg(),
                visitee);
        bs font = getFormFont(visitee.lI());
        // Text colour follows visitee.lc(): l0f when true, l4t when false.
        combo.a(createDefaultAppearance(font, visitee.lI().ly(),
                        (visitee.lc() ? com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l0f()
                                : com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l4t())
                                .l12if().lI()));

        // Options are added in node order.
        for (String option : visitee.lf()) {
            combo.Ws(option);
        }

        // A node value of -1 selects nothing; other values are passed plus one, so 0 becomes 1.
        if (visitee.lj() > -1) {
            combo.aPn(visitee.lj() + 1);
        }
        if (isFormsScaled()) {
            combo.a(new C(combo));
            combo.iiY().setWidth(1);
            combo.ija().j(
                    (visitee.lc() ? com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l0f()
                            : com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l4t()).lI());
        }

        // Combo boxes honour only center and right; other values keep the default.
        if (visitee.getAttributes().lI("HAllign")) {
            String hAllign = visitee.getAttributes().lf("HAllign");
            switch (ALIGNMENTS.lI(l10l.lu(hAllign))) {
                case 1:
                    combo.a(bQ.Center);
                    break;
                case 5:
                    combo.a(bQ.Right);
                    break;
            }
        }
    }


    /**
     * Passes lv, lc, lu and lf to ea in that order.
     */
    private static ea toRectangle(l13h Llx_Lly_Urx_Ury) {
        return new ea(Llx_Lly_Urx_Ury.lv(),
                Llx_Lly_Urx_Ury.lc(), Llx_Lly_Urx_Ury.lu(),
                Llx_Lly_Urx_Ury.lf());
    }

    /**
     * Hook for subclasses; this implementation ignores visitee and passes opentype through.
     */
    protected void addField(bB parent, aW children, int opentype,
                          l0p visitee) {
        parent.a(children, opentype);
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onFieldCreated(l0p visiteeBase, fx field) {
    }

    /**
     * Overridable hook; the node is not used here.
     */
    protected aa createCheckBox(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lc visitee, ea rect) {
        return new aa(document, rect);
    }

    @Override
    public void visitFormFieldCheckbox(com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.lc visitee) {
        // The node rectangle is adjusted by -1.0 on both values before the transform.
        l13h Rect = getTotalMatrix().lI(
                l13h.lI(visitee.lt(), -1.0F, -1.0F));
        aa checkbox = createCheckBox(visitee,
                toRectangle(Rect));
        checkbox.WE(visitee.lv());
        onFieldCreated(visitee, checkbox);
        // The mark goes through parseCheckMark, where an empty value gives 1.
        if (visitee.getAttributes().lI("mark")) {
            checkbox.Rd(parseCheckMark(visitee.getAttributes()
                    .lf("mark")));
        }
        addField(pdfDocument.iio(), checkbox,
                document.irg(), visitee);
        // The checked state is set after the field is registered.
        checkbox.setChecked(visitee.lI());

        return;
    }

    /**
     * Empty hook, called for each radio option before it joins its group.
     */
    protected void onRadioOptionCreated(dZ radio) {
    }

    /**
     * Specifies what must be done with the radio button.
     *
     * @param visitee The radio button.
     */
    @Override
    public void visitFormFieldRadioButton(l2u visitee) {
        ea rect = toRectangle(
                getTotalMatrix().lI(visitee.lt()));
        dY radioGroup;
        // Groups are found by page key and then by node name; the first node of a pair creates and
        // registers the group, later nodes reuse it.
        if (radioGroups.containsKey(this.document.irg())) {
            lf<String, dY> shiftedPageIndicies = radioGroups
                    .get_Item(this.document.irg());

            if (shiftedPageIndicies.containsKey(visitee.l0if())) {
                radioGroup = shiftedPageIndicies.get_Item(visitee.l0if());
            } else {
                radioGroup = createRadioGroup(rect, visitee);
                shiftedPageIndicies.addItem(visitee.l0if(), radioGroup);
            }
            // re-assigning correctly page number
            radioGroup.lI(document);
        } else {
            radioGroup = createRadioGroup(rect, visitee);
            lf<String, dY> shiftedPageIndicies = new lf<String, dY>();

            shiftedPageIndicies.addItem(visitee.l0if(), radioGroup);
            radioGroups.addItem(Integer.valueOf(this.document.irg()), shiftedPageIndicies);
        }
        if (radioGroup != null)
            onFieldCreated(visitee, radioGroup);

        du page = this.document;
        // In a form context whose ld() is false, the option goes on formContext.lf() instead of
        // this.document.
        if (hasFormContext() && !formContext.ld()) {
            page = formContext.lf();
        }
        dZ radio = new dZ(page, rect);
        // The option name joins "Item" with l6u.lf of the group's option count before this option
        // is added.
        radio.Xj(l10l.lI(new String[]{"Item",
                l6u.lf(radioGroup.ikz().size())}));
        onRadioOptionCreated(radio);
        radioGroup.b(radio);

        if (visitee.lI()) {
            if (this.isHidden()) {
                radioGroup.lj(false);
            }
            // A selected node marks its own option, whose index equals the count after adding it.
            // Example: the third option added passes 3.
            radioGroup.aPn(radioGroup.ikz().size());
        }

        // Shape and mark attributes are read only in borderless mode.
        if (this.isBorderless()) {
            if (visitee.getAttributes().lI("shape")) {
                String shape = visitee.getAttributes().lf("shape");
                radioGroup.lf(parseShape(shape));
            }

            if (visitee.getAttributes().lI("mark")) {
                String mark = visitee.getAttributes().lf("mark");
                // The mark is parsed with the group's current l0u() value as the default.
                radioGroup.Rd(parseRadioMark(
                        radioGroup.l0u(), mark));
            }
        }

        return;
    }

    /**
     * With default 0 and inline 1, an empty mark gives 1.
     */
    private int parseCheckMark(String mark) {
        return parseMark(0, mark, 1);
    }

    /**
     * With inline 0, an empty mark gives 2 when dflt is 1 and 0 otherwise.
     */
    private int parseRadioMark(int dflt, String mark) {
        return parseMark(dflt, mark, 0);
    }

    private int parseMark(int dflt, String mark, int inline) {
        // level: mark: default mark
        // 1: empty: inline mark
        // 2: empty: separate mark
        // 1: something: custom mark

        // so, as default styles we need to replace only empty
        if (l10l.lf(mark)) {
            // global default
            if (dflt == 1) {
                // don't have inline, convert to separate
                return 2;
            }
            // default as is
            return inline;
        }

        // A non-empty mark is looked up with J.getValue; if that throws lh the result stays 0.
        int result = 0;
        try {
            result = (int) J.getValue(J.class, mark);
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lh unknownMark) {
            // do nothing
        }
        return result;
    }

    /**
     * Only "square", after l10l.lu, gives 1; empty or any other text gives 2.
     */
    private int parseShape(String shape) {
        if (l10l.lf(shape)) {
            return 2;
        }
        if ("square".equals(l10l.lu(shape))) {
            return 1;
        }
        return 2;
    }

    private dY createRadioGroup(ea rect, l2u visitee) {
        dY radioGroup;
        radioGroup = new dY(document, rect);
        radioGroup
                .ija()
                .gf(
                        com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld
                                .l0v());

        radioGroup.WE("radio");
        // The new group is registered at once; the target is the page's ukS when formContext.ld()
        // is true, formContext.lf() with its irg() when false, and pdfDocument without a form
        // context.
        if (hasFormContext()) {
            if (formContext.ld()) {
                addField(document.ukS.iio(), radioGroup, document.irg(),
                        visitee);
            } else {
                addField(formContext.lf().ukS.iio(), radioGroup,
                        formContext.lf().irg(), visitee);
            }
        } else {
            addField(pdfDocument.iio(), radioGroup, document.irg(),
                    visitee);
        }
        return radioGroup;
    }

    /**
     * Specifies what must be done with the form field.
     *
     * @param visitee The form field.
     */
    @Override
    public void visitFormFieldButton(lk visitee) {
        lv transform = getTotalMatrix();
        l13h rectXChanged = new l13h();
        // A child node is visited with a kS wrapping this converter and the node, only when
        // l10l.lf accepts the node's lf().
        if (visitee.l0l() != null) {
            if (l10l.lf(visitee.lf()))
            {
                visitee.l0l().accept(new kS(this, visitee));
            }
        }
        (isFormsScaled() ? l13h.lI(visitee.lt().ly(), 2f,
                1.5f) : visitee.lt()).lb(rectXChanged);
        // In scaled mode the rectangle goes through l13h.lI with 2 and 1.5; the result is passed
        // to lb with rectXChanged, which is then transformed.
        ea rect = toRectangle(transform.lI(
                rectXChanged.ly()).ly());
        ButtonAppearance button;
        button = new ButtonAppearance(document, rect);
        // xfa_fill_color attaches a new C with width 1; the edge and fill colours are
        // comma-separated text used only when there are exactly three parts, such as "255,0,0".
        if (visitee.getAttributes().lI("xfa_fill_color")) {
            button.a(new C(button));
            button.iiY().setWidth(1);

            if (visitee.getAttributes().lI("xfa_edge_color")) {
                String[] rgba = l10l.lI(visitee.getAttributes()
                        .lf("xfa_edge_color"), ',');
                if (rgba.length == 3) {
                    button.ija().j(
                            com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.lI(
                                    l6u.lI(rgba[0]), l6u.lI(rgba[1]),
                                    l6u.lI(rgba[2])).lI());
                }
            } else {
                // Without an edge colour the l0f colour is used when visitee.lc() is true and l4t
                // otherwise.
                button.ija()
                        .j((visitee.lc() ? com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l0f()
                                : com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l4t()).lI());
            }
            String[] rgba = l10l.lI(visitee.getAttributes()
                    .lf("xfa_fill_color"), ',');
            if (rgba.length == 3) {
                button.ija()
                        .gf(
                                com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.lI(
                                        l6u.lI(rgba[0]),
                                        l6u.lI(rgba[1]),
                                        l6u.lI(rgba[2])).l12if());
            }

            button.setValue(visitee.lf());

            button.iiP();
        }
        // Image buttons take their image from the decoded imagedata, are registered and made
        // read-only, and skip onFieldCreated and the last iiP call.
        if (visitee.getAttributes().lI("imagedata")) {

            byte[] imgData = l2j.l0t(
                    visitee.getAttributes().lf("imagedata"));
            button.lI(com.belvovio.metadata.internal.c.a.pd.internal.l65v.l1v
                    .lI(new l1j(imgData)));

            addField(pdfDocument.iio(), button,
                    document.irg(), visitee);

            button.setReadOnly(true);
        } else {

            onFieldCreated(visitee, button);
            if (isFormsScaled()) {
                button.a(new C(button));
                button.iiY().setWidth(1);
                button.ija()
                        .j((visitee.lc() ? com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l0f()
                                : com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.l4t())
                                .l12if().lI());
            }
            // The value is set only when there is no l0l() child and l10l.lf rejects lf().
            if (visitee.l0l() == null && !l10l.lf(visitee.lf())) {

                button.setValue(visitee.lf());
            }

            addField(pdfDocument.iio(), button,
                    document.irg(), visitee);

            button.iiP();
            return;
        }
    }

    /**
     * Push button form field with its own appearance.
     */
    public final static class ButtonAppearance extends
            M {
        public ButtonAppearance(du page, ea rect) {
            super(page, rect);
        }

        @Override
        public String getValue() {
            return super.getValue();
        }

        @Override
        public void setValue(String value) {
            super.setValue(value);
        }

        /**
         * Always reports that the button has an appearance.
         *
         * @return true.
         */
        @Override
        boolean le() {
            return true;
        }

        @Override
        void b(final g newValue) {
            // aF.ihX and aF.ihY bracket the work, and the finally block makes ihY run even when
            // building the appearance throws.
            aF.ihX();
            try {
                super.b(newValue);
                o appearance = newValue.ijf();
                fz formAppearance = appearance.Wl("D");
                // The "D" appearance is created from iiL() when newValue does not have one yet.
                if (formAppearance == null) {
                    formAppearance = fz.e(iiL());
                    appearance.a("D", formAppearance);
                }
                // The Helv entry is added to these resources, which b searches for Helv when
                // picking a font for the "D" state.
                formAppearance.getResources().isY().add("Helv",
                        "Helvetica");

                // formAppearance.l gets an ea of 0, 0 and the widget's iiV() width and height, for
                // example 0, 0, 120, 24 for a 120 by 24 widget.
                formAppearance.l(new ea(0.0, 0.0, this.iiV()
                        .getWidth(), this.iiV().getHeight()));

                formAppearance.j(new cI());

                // Existing operators are cleared before the new list goes in, so repeated calls do
                // not pile up drawings.
                formAppearance.getContents().clear();
                formAppearance.getContents().Y(
                        this.b(new g.a("D"), newValue));
            } finally {
                aF.ihY();
            }
        }

        @Override
        void lI(l0h attributes) {
            // The four entries are set after super.lI, so they are the last values written for
            // these keys.
            super.lI(attributes);
            /*
             * Type => Ff => Pushbutton H => Push
             */
            this.iiM().lf("FT", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("Btn"));
            this.iiM().lf("Ff", new l1u(65536.0));
            this.iiM().lf("F", new l1u(4.0));
            this.iiM().lf("H", new com.belvovio.metadata.internal.c.a.pd.internal.l7u.l1v("P"));

        }

        private com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld darken(com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld base,
                double darkerFactor) {
            // Keeps the first component and multiplies the other three by darkerFactor with
            // truncation, each masked to its low eight bits first. Example: with 0.5, 200 becomes
            // 100 and 255 becomes 127.
            return com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.lI(base.ly() & 0xFF,
                    (int) ((base.l0if() & 0xFF) * darkerFactor),
                    (int) ((base.l0l() & 0xFF) * darkerFactor),
                    (int) ((base.l0t() & 0xFF) * darkerFactor));
        }

        @Override
        List<cX> b(
                final g.a state,
                final g newValue) {
            List operators = new ArrayList<>();
            // The list opens with an F and ends with a D on both return paths.
            operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.F());

            // The background is painted only when newValue has one and this field's background
            // alpha is not zero.
            if (newValue.ija().getBackground() != null
                    && (this.ija().getBackground().getAlpha() & 0xFF) != 0) {
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.ap(this.ija()
                        .getBackground()));
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.Q(0d, 0d, iiV().getWidth(),
                        this.iiV().getHeight()));

                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.B());
            }
            // The colour starts from ld.lt and is replaced by iks darkened with factor 0.5 when
            // iks has non-zero alpha; the second rectangle is added only when the result's first
            // component is not zero.
            com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld darkColor = com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.lt.l12if();
            if ((this.ija().iks().getAlpha() & 0xFF) != 0) {
                darken(com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld.lI(this.ija().iks()).l12if().l12if(), 0.5)
                        .lI(darkColor);
            }
            if ((darkColor.ly() & 0xFF) != 0) {
                operators
                        .add(new com.belvovio.metadata.internal.c.a.pd.operators.aq(darkColor.l12if().lI()));
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.Q(0d, 0d, iiV().getWidth(),
                        this.iiV().getHeight()));

                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.m());
            }

            // Without a value no text operators are added.
            if (this.getValue() == null) {
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.D());
                return operators;
            }

            bs pdfFont = null;
            float fontSize = 14f;
            // The font is the Helv entry of this state's appearance resources, or, when that
            // appearance has no font map, of the document's form resources; with neither, no text
            // is written.
            if (this.ijb() != null) {
                if (this.ijb().Wl(state.lI())
                        .getResources().isY() != null) {
                    if (this.ijb().Wl(state.lI())
                            .getResources().isY().contains("Helv")) {
                        pdfFont = this.ijb().Wl(state.lI())
                                .getResources().isY().WN("Helv");
                    }
                } else if (ubV.iio().imD()
                        .isY() != null
                        && ubV.iio().imD().isY()
                        .contains("Helv")) {
                    pdfFont = ubV.iio().imD().isY()
                            .WN("Helv");
                }
            }
            // without a suitable font no text is written
            if (pdfFont != null) {
                // The size shrinks by 0.5 from 14 until the text is narrower than the widget.
                // Example: a 60-unit widget and text measuring 5 units per point stop at 11.5,
                // where it measures 57.5. If nothing fits, the loop ends with fontSize 4.5 while
                // stringWidth holds the width measured at 5.
                double stringWidth = this.iiV().getWidth()
                        - this.iiV().getHeight();
                // Trying to fit into area, start from some max size
                while (fontSize >= 5) {
                    if (pdfFont.imo() != null) {
                        stringWidth = pdfFont.imo().lI(
                                this.getValue(), fontSize);
                    } else {
                        stringWidth = pdfFont.imp().l0if()
                                .lI(this.getValue(), fontSize);
                    }
                    if (stringWidth < this.iiV().getWidth()) {
                        break;
                    }
                    fontSize -= 0.5f;
                }
                // Example: a height of 24 and a size of 12 give an offset of 13 and a yOffset of
                // 7.5.
                double offset = 1 + this.iiV().getHeight()
                        - fontSize;
                // Center vertically
                double yOffset = 1 + offset / 2.0d;
                double xOffset = 1;
                double borderWidth = 0;
                if (this.iiY() != null) {
                    borderWidth = this.iiY().getWidth();
                }
                // Centre is the default unless the field has a Q entry.
                bQ justification = bQ.Center;
                if (iiM().lt("Q")) {
                    justification = this.ije();
                }
                switch (justification) {
                    case Left:
                        xOffset = borderWidth * 2.0 + 1.0;
                        break;
                    case Center:
                        // Example: a width of 100 and a text width of 40 give 1 + 58 / 2 = 30.
                        // Left uses twice the border plus 1, Right subtracts border, text width
                        // and 1 from the width, and any other value keeps 1.
                        xOffset = 1.0 + (this.iiV().getWidth() - stringWidth
                                - 2.0) / 2.0d;
                        break;
                    case Right:
                        xOffset = this.iiV().getWidth()
                                - borderWidth - stringWidth - 1;
                        break;
                }
                // The "D" state moves the text 1 up on the first coordinate and 1 down on the
                // second.
                if ("D".equals(state.lI)) {
                    // This is to see the button pressed
                    xOffset += 1;
                    yOffset -= 1;
                }

                // The text is written with the l0f colour, the font by name and size, the computed
                // position and the value, between the d and y operators.
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.d());
                operators
                        .add(new com.belvovio.metadata.internal.c.a.pd.operators.ap(
                                com.belvovio.metadata.internal.c.a.pd.internal.l65v.ld
                                        .l0f().l12if().lI()));
                operators
                        .add(new com.belvovio.metadata.internal.c.a.pd.operators.R(pdfFont
                                .getFontName(),
                                fontSize));
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.K(xOffset, yOffset));
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.ay(this
                        .getValue()));
                operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.y());
            }

            operators.add(new com.belvovio.metadata.internal.c.a.pd.operators.D());
            return operators;
        }
    }
}
