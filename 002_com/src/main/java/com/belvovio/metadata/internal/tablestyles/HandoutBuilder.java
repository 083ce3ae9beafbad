/*
 * Turns a presentation into handout or notes pages and writes them out as a document, as images,
 * or through the presentation saver. Each static exportHandouts overload builds an instance, calls
 * renderHandouts, then renders the pages. When handout or notes mode is on, the constructor
 * reloads the presentation into a working copy. renderHandouts then rewrites that copy: notes
 * placeholder text is spread over inserted copies of each slide, and comments are laid out as
 * table pages or in a side panel. The fields contentTop, contentBottom, notesShape, slideNumbers
 * and continuedSlides hold state between those steps, so renderHandouts must run before any
 * rendering.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.thirdparty.office.slides.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.thirdparty.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.thirdparty.office.slides.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.cache.FontCache;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.export.IccDocumentWriter;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.fonts.FontKey;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.imaging.PresentationWriter;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.lang.Operators;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.metadata.DocumentProperties;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.metadata.InterruptionToken;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.runtime.CssContext;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.runtime.CssDefaults;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.runtime.CssFlags;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.runtime.CssKeys;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.runtime.CssLogger;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.runtime.CssRuntime;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.svg.SvgDocument;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.thirdparty.office.slides.internal.units.UnitConverter;
import com.belvovio.metadata.internal.thirdparty.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.thirdparty.office.slides.ms.System.FloatChecks;
import com.belvovio.metadata.internal.thirdparty.office.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.thirdparty.office.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.thirdparty.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.thirdparty.office.slides.ms.System.SystemArray;
import com.belvovio.metadata.internal.thirdparty.office.slides.ms.System.ValueFormatter;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Both constructors are private, so instances come only from the static exportHandouts methods,
 * and each call builds a new instance.
 */
class HandoutBuilder {
    /**
     * This is the working presentation. It is a reloaded copy when handout or notes mode is on,
     * and the caller's own instance otherwise. Every slide insertion and removal below happens on
     * this object.
     */
    private final Presentation2 presentation;

    public final Presentation2 getPresentation() {
        return this.presentation;
    }

    /**
     * Returns true only when all of the following hold: the tag ids are neither TAG_OPEN nor
     * TAG_LEGACY, the CSS state after the optional initialization is not ENABLED, and the check on
     * default tags and the current CssContext does not pass. When it returns true, renderHandouts
     * cuts the notes block down to the first run of its first paragraph.
     */
    final boolean shouldUseNotesText() {
        String[] joinedText = {null};
        String[][] lines = {null};
        byte[][] tagData = {null};
        // resolveSlideIds fills tagData[0] through a one-element array, which is the out-parameter
        // pattern used throughout this class.
        int[] tagIds = Presentation2.resolveSlideIds((PresentationTag) this.presentation.getTag(), tagData);
        byte[] data = tagData[0];
        lines[0] = CssDefaults.getDefaultLines();
        if (Arrays.equals(tagIds, TagConstants.TAG_LEGACY) && data != null && data.length > 0) {
            lines[0] = StringHelper.split(Presentation2.decodeXor(data), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
        }
        int[] cssState = CssFlags.NONE;
        // initialize is attempted only when the runtime already reports ENABLED, and cssState then
        // takes the state reported afterwards. An IllegalStateException is logged and leaves NONE,
        // which does not by itself prevent a true result.
        if (CssRuntime.getState() == CssFlags.ENABLED) {
            try {
                CssRuntime.getInstance().initialize();
                cssState = CssRuntime.getState();
            } catch (IllegalStateException e) {
                cssState = CssFlags.NONE;
                CssLogger.logError(e);
            }
        }
        joinedText[0] = StringHelper.appendWith(" ", lines[0]);
        // The first clause is false only when the default tags equal DEFAULT_KEY and the current
        // context is a CssDefaults. A null context therefore makes that clause true.
        return (!Arrays.equals(CssDefaults.getDefaultTags(), CssKeys.DEFAULT_KEY) || CssContext.getCurrent() == null || !(CssContext.getCurrent() instanceof CssDefaults)) && !Arrays.equals(tagIds, TagConstants.TAG_OPEN) && !Arrays.equals(cssState, CssFlags.ENABLED) && !Arrays.equals(tagIds, TagConstants.TAG_LEGACY);
    }

    /**
     * This is never null after construction, because a null argument is replaced by
     * DefaultHandoutOptions. Every mode check below reads it.
     */
    private HandoutOptions handoutOptions;
    /**
     * These three values feed only createNotesPageSlide and createNotesGrid. slideMarginBottom is
     * subtracted from the page height. framePadding is the first column width and is also
     * subtracted from the panel width. rowSpacing is the divisor in the characters-per-row
     * estimate.
     */
    private float slideMarginBottom = 10.0f;
    private float framePadding = 25.0f;
    private float rowSpacing = 6.0f;
    /**
     * Holds 1-based slide positions. The first constructor fills it with 1..n. The second starts
     * from the caller's indices and renumbers them to 1..indices.length once the unselected slides
     * are gone.
     */
    private ItemList<Integer> selectedIndices;
    /**
     * Snapshot of the slides as they stand after construction. renderHandouts processes only
     * slides in this list, and flowNotesText numbers its pages by position in it. It stays null
     * when both modes are off, which is safe because renderHandouts returns early in that case.
     */
    private ItemList<Slide> slideList;
    /**
     * Records every slide that addContinuationSlides inserts after the first copy. In handout
     * mode, createNotesPageSlide draws comments only on these slides or on slides whose shape tree
     * it had to create.
     */
    private final ItemList<Slide> continuedSlides = new ItemList<>();
    /**
     * Together with contentTop, this marks the vertical band where notes text may flow.
     * computeContentBounds sets both, and there a value of 0 means "not yet found".
     */
    private float contentBottom;
    private float contentTop;
    /**
     * Maps each slide of the working copy to the slide number read during construction. It is
     * filled before any slide is removed or inserted, so continuation copies can show the source
     * slide's number.
     */
    private Dictionary2<Slide, Integer> slideNumbers = new Dictionary2<>();
    /**
     * Holds the notes text block of the slide currently being processed. addContinuationSlides
     * drains its paragraphs into the copies it inserts.
     */
    private BlockContainer notesShape;
    /**
     * Name of the first shape in the frames' shape tree whose placeholder type is 5, found in
     * renderHandouts. It stays empty if no such shape exists. addContinuationSlides matches shapes
     * by this name.
     */
    private String authorName = StringHelper.EMPTY;
    private TextStyle3 notesFont;
    /**
     * The constructors hold this monitor while they save and reload the source presentation.
     */
    private final Object lockObject = new Object();

    /**
     * The mode getters are compared against raw values. Handout mode 0 turns it off and 2 selects
     * the full variant. Notes mode 0 turns it off, while 1 and 2 select the two layouts tested
     * below.
     */
    private boolean isHandoutEnabled() {
        return this.handoutOptions.getHandoutMode() != 0;
    }

    private boolean isNotesEnabled() {
        return this.handoutOptions.getNotesMode() != 0;
    }

    private boolean isNotesPageMode() {
        return this.handoutOptions.getNotesMode() == 2;
    }

    private boolean isNotesFirstMode() {
        return this.handoutOptions.getNotesMode() == 1;
    }

    private boolean isHandoutFullMode() {
        return this.handoutOptions.getHandoutMode() == 2;
    }

    /**
     * Selects every slide. With a mode on, it reloads the presentation through format 3 and
     * records each slide's number. With both modes off, it wraps the caller's presentation and
     * leaves slideList and notesFont null.
     */
    private HandoutBuilder(Presentation2 presentation, HandoutOptions handoutOptions) {

        // The positions are 1-based so that containsItem(i + 1) below matches each slide. An empty
        // deck gives an empty selection.
        int[] shapeOrder = new int[presentation.getShapes().size()];
        for (int i = 0; i < shapeOrder.length; i++) {
            shapeOrder[i] = i + 1;
        }
        this.selectedIndices = new ItemList<>(SystemArray.asFixedList(SystemArray.wrap(shapeOrder)));
        // A null options argument falls back to DefaultHandoutOptions before any mode is read.
        if (handoutOptions == null) {
            handoutOptions = new DefaultHandoutOptions();
        }
        this.handoutOptions = handoutOptions;
        // The mode checks read handoutOptions, so the assignment above must come first.
        if (isHandoutEnabled() || isNotesEnabled()) {
            // Work on a reloaded copy so the source presentation stays untouched
            MemoryStream2 stream = new MemoryStream2();
            try {
                synchronized (lockObject) {
                    // The save writes to the start of the stream, and the seek back to 0 lets the
                    // reload read it from the beginning.
                    presentation.saveToStreamWithFormat(stream, 3);
                    stream.seek(0L, 0);
                    // copyPageSetup receives the source's load options together with its
                    // encryption flag. The flag decides whether the scale is also copied.
                    PageSetup pageSetup = copyPageSetup(presentation.getLoadOptions(), presentation.getSecurity().isEncrypted());
                    this.presentation = new Presentation2(stream, pageSetup);
                    this.presentation.getReader().setState(presentation.getReader().getState());
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            // The snapshot is taken before renderHandouts inserts anything, so later copies are
            // not part of it.
            this.slideList = new ItemList<>(SystemArray.fromArray(this.presentation.getShapes().toArray()));

            this.notesFont = this.presentation.getViewProperties().getSlideView().getFont().getDefaultStyle();
            for (int i = 0; i < this.presentation.getShapes().size(); i++) {
                // In this constructor the check always passes, because selectedIndices holds every
                // position.
                if (this.selectedIndices.containsItem(i + 1)) {
                    this.slideNumbers.addItem(this.presentation.getShapes().get(i), this.presentation.getShapes().get(i).getSlideNumber());
                }
            }
        } else {
            this.presentation = presentation;
        }
    }

    /**
     * Does the same reload as the other constructor, then keeps only the slides whose 1-based
     * position appears in indices. For example, indices {2, 4} on a five-slide deck keeps slides 2
     * and 4, maps each to its own slide number, and resets selectedIndices to {1, 2}. Out-of-range
     * entries match nothing. A duplicate entry keeps its slide once but still adds a position.
     */
    private HandoutBuilder(Presentation2 presentation, int[] indices, HandoutOptions handoutOptions) {

        if (handoutOptions == null) {
            handoutOptions = new DefaultHandoutOptions();
        }
        this.handoutOptions = handoutOptions;
        this.selectedIndices = new ItemList<>(SystemArray.asFixedList(SystemArray.wrap(indices)));
        if (isHandoutEnabled() || isNotesEnabled()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                synchronized (lockObject) {
                    presentation.saveToStreamWithFormat(stream, 3);
                    stream.seek(0L, 0);
                    PageSetup pageSetup = copyPageSetup(presentation.getLoadOptions(), presentation.getSecurity().isEncrypted());
                    this.presentation = new Presentation2(stream, pageSetup);
                    this.presentation.getReader().setState(presentation.getReader().getState());
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            ItemList<Slide> slidesToKeep = new ItemList();
            for (int i = 0; i < this.presentation.getShapes().size(); i++) {
                if (this.selectedIndices.containsItem(i + 1)) {
                    slidesToKeep.addItem(this.presentation.getShapes().get(i));
                    // Slide numbers are recorded here, before the removal pass below changes the
                    // deck.
                    this.slideNumbers.addItem(this.presentation.getShapes().get(i), this.presentation.getShapes().get(i).getSlideNumber());
                }
            }
            for (int i = 0; i < this.presentation.getShapes().size(); i++) {
                if (!slidesToKeep.containsItem(this.presentation.getShapes().get(i))) {
                    // After a removal, i-- steps back so that the slide shifting into position i
                    // is checked on the next pass.
                    this.presentation.getShapes().removeSlide(this.presentation.getShapes().get(i--));
                }
            }
            this.slideList = new ItemList<>(SystemArray.fromArray(this.presentation.getShapes().toArray()));
            // After filtering, the kept slides sit at positions 1..indices.length, so the
            // selection is rebuilt to match.
            this.selectedIndices.clear();
            for (int i = 0; i < indices.length; i++) {
                this.selectedIndices.addItem(i + 1);
            }

            this.notesFont = this.presentation.getViewProperties().getSlideView().getFont().getDefaultStyle();
        } else {
            this.presentation = presentation;
        }
    }

    /**
     * Returns a new PageSetup(3) carrying the source's width, height, orientation, margins, footer
     * and header. The scale is copied only when the flag is true, and both callers pass the
     * encryption state as that flag. The header and footer are copied either way.
     */
    private PageSetup copyPageSetup(PageSetup originalSetup, boolean bWithHeadersAndFooters) {
        PageSetup clonedSetup = new PageSetup(3);
        clonedSetup.setWidth(originalSetup.getWidth());
        clonedSetup.setHeight(originalSetup.getHeight());
        clonedSetup.setOrientation(originalSetup.getOrientation());
        clonedSetup.setMargins(originalSetup.getMargins());
        clonedSetup.setFooter(originalSetup.getFooter());
        clonedSetup.setHeader(originalSetup.getHeader());
        if (bWithHeadersAndFooters) {
            clonedSetup.setScale(originalSetup.getScale());
        }
        return clonedSetup;
    }

    /**
     * Rewrites the working copy in place. For each original slide it adds comment markers, moves
     * the notes placeholder onto inserted copies (handout mode) and adds comment-table pages
     * (notes-first mode). It then removes each slide whose notes were moved, and in notes-page
     * mode adds a side panel to every slide left. The helpers insert pages right after the current
     * slide and report the new index through an idx array.
     */
    private void renderHandouts() {
        if (!(isHandoutEnabled() || isNotesEnabled())) {
            return;
        }
        // The loop below sizes and flows text against contentTop and contentBottom, so the bounds
        // must be computed first.
        computeContentBounds();
        // Example: a section 720 wide with a notes width of 200 becomes 920 wide.
        // createNotesPageSlide then places the panel at x = 920 - 200 = 720, just right of the
        // original content.
        if (isNotesPageMode()) {
            // Widen the page to make room for the comments panel
            if (isHandoutEnabled()) {
                ((SlideSection) this.presentation.getBookmarks()).setSize(new SizeF(((SlideSection) this.presentation.getBookmarks()).getSize().getWidth() + this.handoutOptions.getNotesWidth(), ((SlideSection) this.presentation.getBookmarks()).getSize().getHeight()));
            } else {
                this.presentation.getComments().setSizeAndFlags(((Border) this.presentation.getComments()).getSize().getWidth() + this.handoutOptions.getNotesWidth(), ((Border) this.presentation.getComments()).getSize().getHeight(), 0);
            }
        }
        // Scans the frames' shape tree for the first shape with placeholder type 5. The labeled
        // block lets the do-while exit with break when the iterator runs out, which skips the
        // assignment and leaves authorName empty.
        if (this.presentation.getFrames() != null && this.presentation.getFrames().getShapeTree() != null) {
            Iterator shapeIterator = this.presentation.getFrames().getShapeTree().getShapes().iterator();
            notch:
            {
                try {
                    Rectangle2 shape;
                    do {
                        if (!shapeIterator.hasNext()) {
                            break notch;
                        }
                        shape = (Rectangle2) shapeIterator.next();
                    } while (!hasShapeType(shape, (byte) 5));
                    this.authorName = shape.getName();
                } finally {
                    // The same dispose-in-finally pattern guards every iterator in this class, so
                    // an iterator is released even when the loop throws.
                    if (Operators.isInstanceOf(shapeIterator, Disposable.class)) {
                        ((Disposable) shapeIterator).dispose();
                    }
                }
            }
        }
        // Slides are collected here and removed only after the loop, so the indices the loop and
        // its helpers rely on stay valid while it runs.
        ItemList<Slide> slidesToRemove = new ItemList();

        // size() is re-read on each pass because the helpers insert slides. i is then moved past
        // those inserted slides through the idx arrays, so the copies are not processed again.
        for (int i = 0; i < this.presentation.getShapes().size(); i++) {
            new ByteStringBuilder();
            Slide slide = this.presentation.getShapes().get(i);
            if (isNotesEnabled()) {
                addCommentMarkers(slide);
            }
            // Only slides that existed at construction are handled.
            if (this.slideList.containsItem(slide)) {

                if (isHandoutEnabled()) {
                    // The extension's shape tree is created when missing, so the iteration below
                    // always has a collection to walk.
                    if (slide.getExtension().getShapeTree() == null) {
                        slide.getExtension().createShapeTree();
                    }
                    Iterator shapeIterator = slide.getExtension().getShapeTree().getShapes().iterator();
                    try {
                        while (shapeIterator.hasNext()) {
                            Rectangle2 shape = (Rectangle2) shapeIterator.next();
                            // The first placeholder of type 1 that is a TextShape with a text
                            // block becomes the notes source. The break further down stops the
                            // search there.
                            if (shape.getPlaceholder() != null && shape.getPlaceholder().getType() == 1) {
                                TextShape tb = Operators.safeCast(shape, TextShape.class);
                                if (tb != null) {
                                    // A box with empty bounds is fitted to the content band. Its
                                    // height is contentBottom - contentTop, its width is the
                                    // section width minus 40, and it sits at x = 20. Example: a
                                    // band from 80 to 700 on a section 720 wide gives a box 620
                                    // high and 680 wide at (20, 80).
                                    if (((ShapeFrame) tb.getBounds()).toRectangle().isEmpty()) {
                                        tb.setHeight(this.contentBottom - this.contentTop);
                                        tb.setWidth(((SlideSection) this.presentation.getBookmarks()).getSize().getWidth() - 40.0f);
                                        tb.setY(this.contentTop);
                                        tb.setX(20.0f);
                                    }

                                    this.notesShape = tb.getTextBlock();
                                    if (this.notesShape != null) {
                                        // Runs with an unset (NaN) size get the body default, or
                                        // 12 when that default is also NaN. This must happen
                                        // before heights are measured during the flow.
                                        applyDefaultFontSize(this.notesShape, 12.0f);
                                        // When shouldUseNotesText is true, everything except the
                                        // first run of the first paragraph is deleted, so only
                                        // that run gets flowed.
                                        if (shouldUseNotesText() && this.notesShape.getParagraphs().getCount() > 0) {
                                            while (this.notesShape.getParagraphs().getCount() > 1) {
                                                this.notesShape.getParagraphs().removeAt(this.notesShape.getParagraphs().getCount() - 1);
                                            }
                                            if (this.notesShape.getParagraphs().get(0).getRuns().getCount() > 0) {
                                                while (this.notesShape.getParagraphs().get(0).getRuns().getCount() > 1) {
                                                    this.notesShape.getParagraphs().get(0).getRuns().removeAt(this.notesShape.getParagraphs().get(0).getRuns().getCount() - 1);
                                                }
                                            }
                                        }

                                        // Renumbering runs on the whole block, before
                                        // addContinuationSlides splits it across copies.
                                        renumberListItems(this.notesShape);
                                        // The first copy goes in at i + 1. After the call, i
                                        // points at the last inserted copy, so the loop continues
                                        // with the next original slide.
                                        int[] idx = {i};
                                        addContinuationSlides(slide, idx);
                                        i = idx[0];
                                        // The original is removed later because its notes now live
                                        // on the inserted copies.
                                        slidesToRemove.addItem(slide);
                                        break;
                                    }
                                }
                            }
                        }
                    } finally {
                        if (Operators.isInstanceOf(shapeIterator, Disposable.class)) {
                            ((Disposable) shapeIterator).dispose();
                        }
                    }
                }
                // Comment tables are inserted after the slide, or after its continuation copies
                // when handout mode already advanced i.
                if (isNotesFirstMode()) {
                    int[] idx = {i};
                    flowNotesText(slide, idx, 0, true);
                    i = idx[0];
                }

            }
        }

        Iterator sIterator = slidesToRemove.iterator();

        try {
            while (sIterator.hasNext()) {
                Slide s = (Slide) sIterator.next();
                this.presentation.getShapes().removeSlide(s);
            }
        } finally {
            if (Operators.isInstanceOf(sIterator, Disposable.class)) {
                ((Disposable) sIterator).dispose();
            }
        }

        // By this point the originals are gone, so each slide left, whether a continuation copy or
        // a comment page, receives a side panel.
        if (isNotesPageMode()) {
            sIterator = this.presentation.getShapes().iterator();

            try {
                while (sIterator.hasNext()) {
                    createNotesPageSlide((Slide) sIterator.next());
                }
            } finally {
                if (Operators.isInstanceOf(sIterator, Disposable.class)) {
                    ((Disposable) sIterator).dispose();
                }
            }
        }
    }

    /**
     * Inserts a page after slideIdx[0] holding a table. The header row reads "Slide N", with "
     * (continue)" added on later pages. Each included comment then gets a row with its initials
     * and color in column 0, and its text followed by an 8-pt author and date run in column 1.
     * When the table grows past the page height minus 100, the current comment is cut at a word
     * boundary. The remainder is written back into the comment, and the method recurses from that
     * comment on a new page. Slides without comments get no page.
     */
    private void flowNotesText(Slide slide, int[] slideIdx, int comIdx, boolean first) {
        Comment[] comments = slide.getComments(null);
        if (comments.length != 0) {
            // Comment rows start at 1 because row 0 is the merged header.
            final int CommentsStartPos = 1;
            int com = comIdx;
            int iRow = CommentsStartPos;
            String overFlow = "";
            String overFlow1 = "";
            SizeF size = new SizeF();
            SizeF[] asizeF = {size};
            // createHandoutPage reports the page size through the array, and the value is then
            // copied into size.
            ShapeTree tree = createHandoutPage(slide, asizeF, slideIdx);
            asizeF[0].copyTo(size);
            ShapeGrid pageNote = createHandoutGrid(tree);

            // Example: a page 540 high gives a table limit of 440.
            float max_height = size.getHeight() - 100.0f;
            // N here is the 1-based position in slideList, not the number stored in slideNumbers.
            int slideNumber = this.slideList.indexOf(slide) + 1;
            pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.concat("Slide ", IntegerFormatter.toString(slideNumber), (comIdx == 0 ? "" : " (continue)")));
            while (com < comments.length) {
                // Comments whose author initials are "n/a" are skipped unless includeUnnamed is
                // set. com still advances past them at the bottom of the loop.
                if (this.handoutOptions.isIncludeUnnamed() || !"n/a".equals(comments[com].getAuthor().getInitials())) {
                    overFlow = "";

                    pageNote.getRows().addRow(pageNote.getRows().getRow(iRow), false);

                    // On a continuation page first is false, so the continued comment's initials
                    // cell stays blank.
                    if (first) {
                        pageNote.getCell(0, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.concat(comments[com].getAuthor().getInitials(), ValueFormatter.formatColor(((CommentEx) comments[com]).getColor().getArgb())));
                    }

                    pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(comments[com].getText());

                    CharIndex tr = createNoteTextBox(StringHelper.join("\n", comments[com].getAuthor().getName(), "; ", ((CommentEx) comments[com]).getDateText()));
                    pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().add(tr);


                    // Once the table is too tall, overFlow1 keeps the author text and doubles as
                    // the flag that a new page is needed. If dropping the author run alone makes
                    // the table fit, the next page repeats the row with empty text and only that
                    // run.
                    if (pageNote.getHeight() > max_height) {

                        overFlow1 = tr.getText();
                        pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().remove(tr);

                        first = false;

                        if (pageNote.getHeight() > max_height) {

                            // qh is the height left for the cell below max_height, and ca is how
                            // many times the cell exceeds it. Example: a cell 300 high with qh 200
                            // gives ca 1.5, so a 600-character text is first cut to 400 characters
                            // and then back to its last space.
                            double qh = max_height - ((GraphicFrame) pageNote).getY() - pageNote.getCell(1, iRow).getMarginBottom();

                            double ca = pageNote.getCell(1, iRow).getHeight() / qh;

                            if (ca > 0) {

                                int newLength = Operators.toInt32(comments[com].getText().length() / ca, 14);

                                String part1 = StringHelper.substringTo(comments[com].getText(), newLength);
                                int spapos = StringHelper.lastIndexOf(part1, " ");
                                pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.trim(StringHelper.substringTo(part1, spapos)));
                                overFlow = StringHelper.trim(StringHelper.substringFrom(comments[com].getText(), spapos));


                                // Whole words are pulled back from overFlow while the table still
                                // fits. The loop stops when overFlow has no space left.
                                while (pageNote.getHeight() < max_height) {
                                    int ind = StringHelper.indexOf(overFlow, ' ');
                                    if (ind < 0) {
                                        break;
                                    }
                                    pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.concat(pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).getText(), StringHelper.substring(overFlow, 0, ind + 1)));
                                    overFlow = StringHelper.substringFrom(overFlow, ind + 1);
                                }
                                // Words are pushed back to the front of overFlow until the table
                                // fits again. The loop stops once the text has no space after
                                // position 0.
                                while (pageNote.getHeight() > max_height) {
                                    int lastSpace = StringHelper.lastIndexOf(pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).getText(), " ");
                                    if (lastSpace <= 0) {
                                        break;
                                    }
                                    overFlow = StringHelper.insertAt(overFlow, 0, StringHelper.concat(StringHelper.substringFrom(pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).getText(), lastSpace), " "));
                                    pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.substringTo(pageNote.getCell(1, iRow).getTextBlock().getParagraphs().get(0).getRuns().get(0).getText(), lastSpace));
                                }

                            } else {
                                // A non-positive ratio sends the whole text to the next page. The
                                // row is dropped, and first is set to true so that page shows the
                                // initials.
                                overFlow = comments[com].getText();
                                first = true;
                                pageNote.getRows().removeRow(iRow, false);
                            }
                        }
                    }

                    // The next page starts from the trimmed remainder. The comment text is
                    // overwritten with it, and after the break the recursive call continues from
                    // comment com.
                    overFlow = StringHelper.trim(overFlow);
                    if (!StringHelper.isNullOrEmpty(overFlow1)) {
                        // Continue the remaining comment text on a new page
                        comments[com].setText(overFlow);
                        flowNotesText(slide, slideIdx, com, first);
                        break;
                    }
                    // Rows after a split comment show their own initials again.
                    first = true;
                    iRow++;
                }
                com++;

            }


            // The header cell receives a 1-pt border line with fill type 1 in the default color.
            pageNote.getCell(0, 0).getStyle().getBorderLine().setWidth(1.0);
            pageNote.getCell(0, 0).getStyle().getBorderLine().getFill().setFillType((byte) 1);
            ((AlphaColor) pageNote.getCell(0, 0).getStyle().getBorderLine().getFill().getColor()).setColor(ColorValue.getDefaultColor().toColor());
        }
    }

    /**
     * Spreads notesShape over copies of slide inserted after slideIdx[0]. On each copy, the type-1
     * placeholder becomes origText, and moveOverflowParagraphs fills it with as many notes
     * paragraphs as fit above contentBottom, removing them from notesShape. The loop ends when
     * notesShape runs out of paragraphs, or when its text is empty after the first copy. In full
     * handout mode only one copy is made before the ellipsis branch returns.
     */
    private void addContinuationSlides(Slide slide, int[] slideIdx) {
        TextShape origText = null;
        float widthText = 0;
        Slide destSlide = null;

        // The number recorded at construction is preferred over the slide's current number.
        int slideNumber = slide.getSlideNumber();
        if (this.slideNumbers.containsKey(slide)) {
            slideNumber = this.slideNumbers.get_Item(slide).intValue();
        }
        boolean isFirst = true;

        // Each paragraph with a format reference gets one extra run bound to that reference. This
        // happens before any paragraph is moved.
        Iterator pIterator = this.notesShape.getParagraphs().iterator();
        try {
            while (pIterator.hasNext()) {
                Paragraph3 paragraph = (Paragraph3) pIterator.next();
                if (paragraph.getFormatRef() != null) {
                    ShapeContainer sContainer = (ShapeContainer) paragraph.getFormatRef();
                    CharIndex tr = new CharIndex();
                    tr.container = sContainer;
                    paragraph.getRuns().add(tr);
                }
            }
        } finally {
            if (Operators.isInstanceOf(pIterator, Disposable.class)) {
                ((Disposable) pIterator).dispose();
            }
        }


        while (this.notesShape.getParagraphs().getCount() > 0) {
            // In full mode, trailing words of the last paragraph are replaced with "..." one at a
            // time until the box height changes, and a run without spaces is removed whole. A
            // hidden ellipsis marker is then placed 8 right of the box and 4 below it. Example: "a
            // b c" becomes "a b..." and then "a...".
            if (isHandoutFullMode() && !isFirst) {
                float cuError;

                if (origText.getTextBlock() != null) {
                    cuError = origText.getHeight();

                    // Trim trailing words until the text box height changes
                    while (Operators.toInt32(Float.valueOf(MathHelper.abs(cuError - origText.getHeight())), 13) == 0 && origText.getTextBlock().getParagraphs().get(origText.getTextBlock().getParagraphs().getCount() - 1).getRuns().getCount() > 0) {
                        Paragraph2 tRangeCol = origText.getTextBlock().getParagraphs().get(origText.getTextBlock().getParagraphs().getCount() - 1);
                        TextRun2 tRange = tRangeCol.getRuns().get(tRangeCol.getRuns().getCount() - 1);
                        int posit = StringHelper.lastIndexOf(tRange.getText(), " ");
                        if (posit >= 0) {
                            tRange.setText(StringHelper.concat(StringHelper.trim(StringHelper.substringTo(tRange.getText(), posit)), "..."));
                        } else {
                            tRangeCol.getRuns().remove(tRange);
                            if (tRangeCol.getRuns().getCount() == 0) {
                                origText.getTextBlock().getParagraphs().remove(tRangeCol);
                            }
                        }
                    }
                }

                cuError = origText.getX() + 8.0f;
                float cuError1 = origText.getY() + origText.getHeight() + 4.0f;
                addEllipsisMarker(destSlide.getExtension().getShapeTree(), cuError, cuError1, false);
                return;
            }

            // The first copy is always made. Later copies are made only while notes text remains,
            // and the else path returns.
            if (isFirst || !StringHelper.isNullOrEmpty(this.notesShape.getText())) {
                // The pre-increment places each copy directly after the previous one and leaves
                // slideIdx[0] on the newest copy.
                destSlide = this.presentation.getShapes().insertSlide(++slideIdx[0], slide);

                // Only copies after the first count as continuations for createNotesPageSlide.
                if (!isFirst) {
                    this.continuedSlides.addItem(destSlide);
                }

                origText = null;

                // For each shape on the copy: type 1 becomes origText and is moved to contentTop
                // on the first copy. Type 14 is removed on the first copy and sets the slide
                // number on later ones. The author-named shape, or a type-5 shape on a numbered
                // slide, gets an overlay showing the recorded number.
                for (int i = 0; i < destSlide.getExtension().getShapeTree().getShapes().size(); i++) {
                    Rectangle2 sh = destSlide.getExtension().getShapeTree().getShapes().getAt(i);

                    if (hasShapeType(sh, (byte) 1)) {
                        Rectangle2 shape = destSlide.getExtension().getShapeTree().getShapes().getAt(i);
                        origText = Operators.safeCast(shape, TextShape.class);
                        widthText = origText.getWidth();
                        if (isFirst) {
                            shape.setY(this.contentTop);
                        }
                    } else if (hasShapeType(sh, (byte) 14)) {
                        if (isFirst) {
                            // i-- re-examines the shape that shifts into the removed position.
                            destSlide.getExtension().getShapeTree().getShapes().removeAt(i--);
                        } else if (this.slideNumbers.containsKey(slide)) {
                            ((SlideShape) destSlide).setSlideNumber(this.slideNumbers.get_Item(slide).intValue());
                        }
                    } else if ((StringHelper.equals(sh.getName(), this.authorName) && !StringHelper.isNullOrEmpty(this.authorName)) || (hasShapeType(sh, (byte) 5) && this.slideNumbers.containsKey(slide))) {
                        PlaceholderShape placeShape = (PlaceholderShape) destSlide.getExtension().getShapeTree().getShapes().addShape(5, sh.getX(), sh.getY(), sh.getWidth(), sh.getHeight());
                        placeShape.getFill().setFillType((byte) 0);
                        placeShape.getLine().setWidth(0.0);
                        placeShape.getLine().getFill().setFillType((byte) 0);
                        BlockContainer textBlock = placeShape.addTextBlock(IntegerFormatter.toString(slideNumber));
                        textBlock.getFormat().setAnchor((byte) 2);
                        textBlock.getParagraphs().get(0).getParagraphFormat().setAlignment(2);

                        // An empty run is added when the source paragraph has none, so get(0)
                        // below always finds a run whose format can be copied.
                        if (((PlaceholderShape) sh).getTextBlock().getParagraphs().get(0).getRuns().getCount() == 0) {
                            ((PlaceholderShape) sh).getTextBlock().getParagraphs().get(0).getRuns().add(new CharIndex(""));
                        }

                        // The overlay copies the source run's font size, bold, italic, color and
                        // font, so the number looks like the original text.
                        ShapeInfo info = ((ShapeContainer) ((PlaceholderShape) sh).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat()).getShapeInfo();
                        textBlock.getParagraphs().get(0).getRuns().get(0).getRunFormat().setFontSize(info.getFontSize());
                        textBlock.getParagraphs().get(0).getRuns().get(0).getRunFormat().setBold(info.isBold() ? (byte) 1 : (byte) 0);
                        textBlock.getParagraphs().get(0).getRuns().get(0).getRunFormat().setItalic(info.isItalic() ? (byte) 1 : (byte) 0);
                        textBlock.getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
                        ((AlphaColor) textBlock.getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().getColor()).setColor(((ShapeFormat) info.getShapeFormat()).getColor().toColor());
                        textBlock.getParagraphs().get(0).getRuns().get(0).getRunFormat().setFont(info.getFont());
                        sh.setVisibleFlag(true);
                        textBlock.getParagraphs().get(0).getRuns().get(0).setText(IntegerFormatter.toString(slideNumber));
                    }
                }

                isFirst = false;
                // moveOverflowParagraphs removes paragraphs from notesShape, which is what lets
                // this loop end.
                if (origText != null && origText.getTextBlock() != null) {
                    moveOverflowParagraphs(origText, this.notesShape, this.contentBottom, widthText);
                }
                continue;
            }
            return;
        }
    }

    /**
     * Adds a filled panel, notes-width wide, at the right edge of the page; every slide gets one,
     * including slides without comments. Comments are then listed in a grid inside the panel, each
     * truncated to about avCS characters plus "...". When the grid passes the page height minus
     * slideMarginBottom, the current text is trimmed word by word and an ellipsis marker is added.
     * Any remaining comments are dropped.
     */
    private void createNotesPageSlide(Slide slide) {
        boolean insert = false;
        // In handout mode the extension's shape tree is used; otherwise the slide itself serves as
        // the container.
        ShapeTree pan = isHandoutEnabled() ? slide.getExtension().getShapeTree() : slide;

        // insert marks a tree that had to be created here. That lets comments be drawn on it in
        // handout mode even when the slide is not a continuation.
        if (pan == null) {
            pan = slide.getExtension().createShapeTree();
            insert = true;
        }

        SizeF size1 = (isHandoutEnabled() ? ((SlideSection) this.presentation.getBookmarks()).getSize() : ((Border) this.presentation.getComments()).getSize()).toSizeF();

        PlaceholderShape optPlaceholder1 = (PlaceholderShape) pan.getShapes().addShape(5, size1.getWidth() - this.handoutOptions.getNotesWidth(), 0.0f, this.handoutOptions.getNotesWidth(), size1.getHeight());
        optPlaceholder1.getFill().setFillType((byte) 1);
        ((AlphaColor) optPlaceholder1.getFill().getColor()).setColor(((DefaultHandoutOptions) this.handoutOptions).getFrameColor().toColor());

        Comment[] comments = slide.getComments(null);
        if (comments.length == 0) {
            return;
        }

        // In handout mode, comments go only on continuation copies or on trees created above.
        if (!this.continuedSlides.containsItem(slide) && !insert && isHandoutEnabled()) {
            return;
        }

        ShapeGrid pageNote = createNotesGrid(pan);

        float max_height = size1.getHeight() - this.slideMarginBottom;

        float expH = max_height / comments.length - 10.0f;

        if (expH < 10.0f) {
            expH = 10.0f;
        }

        // Estimated number of characters that fit into one comment row
        int avCS = Operators.toInt32(expH / 10.0f * ((this.handoutOptions.getNotesWidth() - this.framePadding) / this.rowSpacing), 13);

        // There is no header row here, so comment rows start at 0.
        int CommentsStartPos = 0;


        for (int i = 0; i < comments.length; i++) {
            if (this.handoutOptions.isIncludeUnnamed() || !"n/a".equals(comments[i].getAuthor().getInitials())) {
                pageNote.getRows().addRow(pageNote.getRows().getRow(CommentsStartPos), false);
                pageNote.getCell(0, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.concat(comments[i].getAuthor().getInitials(), ValueFormatter.formatColor(((CommentEx) comments[i]).getColor().getArgb())));

                if (comments[i].getText().length() > avCS) {
                    pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.concat(StringHelper.substringTo(comments[i].getText(), avCS), "..."));
                } else {
                    pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(comments[i].getText());
                }

                CharIndex tr = createNoteTextBox(StringHelper.join("\n", comments[i].getAuthor().getName(), "; ", ((CommentEx) comments[i]).getDateText()));
                pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().add(tr);

                if (pageNote.getHeight() <= max_height) {
                    CommentsStartPos++;
                } else {
                    pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().remove(tr);

                    while (pageNote.getHeight() > max_height) {
                        // With no space left to cut at, the text is blanked, the initials cell
                        // shows "...", and the method returns without a marker.
                        int lastSpace = StringHelper.lastIndexOfChar(pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).getText(), ' ');
                        if (lastSpace < 0) {
                            pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText("");

                            pageNote.getCell(0, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText("...");
                            return;
                        }
                        // Each pass cuts at the last space and appends "...", so the next pass
                        // finds a space before the previous cut.
                        pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).setText(StringHelper.concat(StringHelper.trim(StringHelper.substringTo(pageNote.getCell(1, CommentsStartPos).getTextBlock().getParagraphs().get(0).getRuns().get(0).getText(), lastSpace)), "..."));
                    }
                    // The visible marker sits 40 in from the grid's right edge and 10 up from its
                    // bottom. The break then drops the remaining comments.
                    addEllipsisMarker(pan, pageNote.getX() + pageNote.getWidth() - 40.0f, pageNote.getY() + pageNote.getHeight() - 10.0f, true);
                    break;
                }
            }
        }
    }

    /**
     * A shape without a placeholder never matches any type.
     */
    private boolean hasShapeType(Rectangle2 shape, byte type) {
        return (shape.getPlaceholder() != null && shape.getPlaceholder().getType() == type);
    }

    /**
     * Moves whole paragraphs from the front of origNotes into origText's cleared block while the
     * box bottom stays above y. Auto-fit value 2 and a zero height let the box grow as paragraphs
     * are added. If the last paragraph moved crosses y, an empty copy of it is put back in front
     * of origNotes, and moveOverflowLines splits the runs between the two. The caller ensures
     * origNotes has at least one paragraph.
     */
    private void moveOverflowParagraphs(TextShape origText, BlockContainer origNotes, float y, float width) {
        // Empty text still removes one paragraph, so the draining loop in addContinuationSlides
        // keeps making progress.
        if (StringHelper.isNullOrEmpty(origNotes.getText())) {
            origNotes.getParagraphs().remove(origNotes.getParagraphs().get(0));
            return;
        }

        float origHeight = origText.getHeight();
        float origY = origText.getY();

        BlockContainer tb = origText.getTextBlock();
        tb.getParagraphs().clear();
        tb.getFormat().setAutoFit((byte) 2);

        origText.setHeight(0.0f);

        // The test runs before each move, so the paragraph that crosses y has already been moved
        // when the loop stops.
        while (origY + origText.getHeight() < y && origNotes.getParagraphs().getCount() > 0) {
            Paragraph2 p = origNotes.getParagraphs().get(0);
            origNotes.getParagraphs().remove(p);
            tb.getParagraphs().add(p);
            origText.setWidth(width);
        }

        if (origY + origText.getHeight() > y) {
            // A box that starts below y receives nothing, and the remaining notes are discarded so
            // the caller's loop ends.
            if (tb.getParagraphs().getCount() == 0) {
                origNotes.getParagraphs().clear();
                return;
            }

            // The copy keeps the paragraph's formatting but none of its runs. It receives the runs
            // that overflow.
            Paragraph2 p = new Paragraph3((Paragraph3) tb.getParagraphs().get(tb.getParagraphs().getCount() - 1));
            p.getRuns().clear();
            origNotes.getParagraphs().insert(0, p);

            moveOverflowLines(origText, tb.getParagraphs().get(tb.getParagraphs().getCount() - 1), p, y, width);
        } else if (!origText.getLine().isAutoSize() && origY + origHeight < this.contentBottom) {
            tb.getFormat().setAutoFit((byte) -1);
            origText.setHeight(origHeight);
        }
    }

    /**
     * Moves runs from the end of origP to the front of newP until the box fits or origP is empty.
     * If the box then has room left, an empty copy of newP's first run is appended to origP.
     * splitTextAtWord fills that copy with the longest word prefix that fits, and newP keeps the
     * text after it. Example: "one two three" split after "one two" (length 7) leaves "three",
     * taken from index 8.
     */
    private void moveOverflowLines(TextShape origText, Paragraph2 origP, Paragraph2 newP, float y, float width) {
        while (origText.getY() + origText.getHeight() > y && origP.getRuns().getCount() > 0) {
            TextRun2 r = origP.getRuns().get(origP.getRuns().getCount() - 1);
            origP.getRuns().remove(r);
            newP.getRuns().insert(0, r);
        }

        if (origText.getY() + origText.getHeight() < y) {
            TextRun2 r = new CharIndex((CharIndex) newP.getRuns().get(0));
            r.setText("");
            origP.getRuns().add(r);
            splitTextAtWord(origText, r, newP.getRuns().get(0).getText(), 0, newP.getRuns().get(0).getText().length(), y, width);
            int length = r.getText().length();

            // A length of 0 means no prefix fitted, so newP's text is kept whole.
            newP.getRuns().get(0).setText(StringHelper.substringFrom(newP.getRuns().get(0).getText(), length == 0 ? 0 : length + 1));
        }
    }

    // Binary search for the last word boundary that still fits above y
    private void splitTextAtWord(TextShape origText, TextRun2 origR, String text, int start, int end, float y, float width) {
        // Tries the prefix ending at the first space at or after the midpoint of [start, end).
        // Example: for "aa bb cc dd" with start 0 and end 11, the space at 5 gives "aa bb". If
        // that fits, start becomes 5, and the next try, from 8, gives "aa bb cc".
        int midIndex = StringHelper.indexOfFrom(text, " ", start + (end - start) / 2);
        // With no space after the midpoint, the search stops and origR keeps the text it already
        // has.
        if (midIndex < 0) {
            return;
        }

        origR.setText(StringHelper.substring(text, 0, midIndex));

        if (origText.getY() + origText.getHeight() < y) {
            // start == midIndex means the search can no longer advance, so the current fitting
            // prefix stands.
            if (start == midIndex) {
                return;
            }
            start = midIndex;
        } else {
            // When the upper bound cannot shrink further, words are removed from the end one by
            // one until the box fits. If no space remains, the method returns with the current
            // text.
            if (end == midIndex) {
                while (true) {
                    midIndex = StringHelper.lastIndexOf(origR.getText(), " ");
                    if (midIndex < 0) {
                        return;
                    }
                    origR.setText(StringHelper.substring(origR.getText(), 0, midIndex));
                    if (origText.getY() + origText.getHeight() <= y) {
                        break;
                    }
                }
            }
            end = midIndex;
        }

        splitTextAtWord(origText, origR, text, start, end, y, width);
    }

    /**
     * NaN marks an unset size. Runs and paragraph format references without a size get the body
     * default, or defaultSize when the body default is also unset.
     */
    private void applyDefaultFontSize(BlockContainer tb, float defaultSize) {
        float fontSize = tb.getFormat().getTextBody().getDefaults().getRunProperties().getFontSize();
        if (FloatChecks.isNaN(fontSize)) {
            fontSize = defaultSize;
        }

        Iterator pIterator = tb.getParagraphs().iterator();
        try {
            while (pIterator.hasNext()) {
                Paragraph2 paragraph = (Paragraph2) pIterator.next();

                Iterator rIterator = paragraph.getRuns().iterator();
                try {
                    while (rIterator.hasNext()) {
                        TextRun2 run = (TextRun2) rIterator.next();
                        if (FloatChecks.isNaN(run.getRunFormat().getFontSize())) {
                            run.getRunFormat().setFontSize(fontSize);
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(rIterator, Disposable.class)) {
                        ((Disposable) rIterator).dispose();
                    }
                }

                // The cast to Paragraph3 is what exposes the paragraph's format reference.
                Paragraph3 pc = (Paragraph3) paragraph;
                RunFormat pcf = pc.getFormatRef();
                if (pcf != null && FloatChecks.isNaN(pcf.getFontSize())) {
                    pcf.setFontSize(fontSize);
                }
            }
        } finally {
            if (Operators.isInstanceOf(pIterator, Disposable.class)) {
                ((Disposable) pIterator).dispose();
            }
        }
    }

    /**
     * For each level from 0 to the deepest, walks the paragraphs. Deeper paragraphs are skipped
     * without ending a run. A shallower paragraph, or a bullet type other than 2, ends the run.
     * The first numbered bullet of a run keeps its number. Each later bullet whose number equals
     * the run's start is renumbered one past the previous. Example: three level-0 bullets all
     * numbered 1 become 1, 2, 3. A bullet with a different number restarts the count from that
     * number.
     */
    private void renumberListItems(BlockContainer tb) {
        boolean isList = false;

        short currentLevel = 0;
        short maxLevel = 0;
        short maxNumber = 0;

        Iterator pIterator = tb.getParagraphs().iterator();
        try {
            while (pIterator.hasNext()) {
                Paragraph2 paragraph = (Paragraph2) pIterator.next();
                if (paragraph.getParagraphFormat().getLevel() > maxLevel) {
                    maxLevel = paragraph.getParagraphFormat().getLevel();
                }
            }
        } finally {
            if (Operators.isInstanceOf(pIterator, Disposable.class)) {
                ((Disposable) pIterator).dispose();
            }
        }


        for (int level = 0; level <= maxLevel; level++) {
            // Every paragraph, the last one included, is looked at by this loop.
            for (int i = 0; i < tb.getParagraphs().getCount(); i++) {
                if (tb.getParagraphs().get(i).getParagraphFormat().getLevel() > level) {
                    continue;
                }
                if (tb.getParagraphs().get(i).getParagraphFormat().getLevel() < level) {
                    maxNumber = 0;
                    isList = false;
                    continue;
                }
                if (tb.getParagraphs().get(i).getParagraphFormat().getBullet().getType() != 2) {
                    isList = false;
                    maxNumber = 0;
                    continue;
                }
                if (level == tb.getParagraphs().get(i).getParagraphFormat().getLevel()) {
                    if (isList) {
                        if (tb.getParagraphs().get(i).getParagraphFormat().getBullet().getNumber() == currentLevel) {
                            ++maxNumber;
                        } else {
                            maxNumber = tb.getParagraphs().get(i).getParagraphFormat().getBullet().getNumber();
                            currentLevel = maxNumber;
                        }
                        tb.getParagraphs().get(i).getParagraphFormat().getBullet().setNumber(maxNumber);
                    } else {
                        maxNumber = tb.getParagraphs().get(i).getParagraphFormat().getBullet().getNumber();
                        currentLevel = maxNumber;
                        isList = true;
                    }
                }
            }
        }
    }

    /**
     * Every overload follows the same steps: when the frames have no shape tree, resetAt(0) is
     * applied to the handout options; then the builder is created, the working copy is rewritten,
     * and the result is written. This overload writes it through renderHandoutDocument.
     */
    static void exportHandouts(Presentation2 presentation, SeekableStream stream, SlideExportSettings settings, CancelToken cancelToken) {

        if (presentation.getFrames().getShapeTree() == null) {
            settings.getHandoutOptions().resetAt(0);
        }
        HandoutBuilder builder = new HandoutBuilder(presentation, settings.getHandoutOptions());
        builder.renderHandouts();
        builder.renderHandoutDocument(stream, settings, cancelToken);
    }


    static void exportHandouts(Presentation2 presentation, SeekableStream stream, HtmlExportSettings settings, CancelToken cancelToken) {
        if (presentation.getFrames().getShapeTree() == null) {
            settings.getHandoutOptions().resetAt(0);
        }
        HandoutBuilder builder = new HandoutBuilder(presentation, settings.getHandoutOptions());
        builder.renderHandouts();
        // The presentation saver writes the rewritten working copy, not the caller's presentation.
        PresentationSaver.saveSlidesAsHtml(builder.getPresentation(), stream, settings, cancelToken);
    }


    static void exportHandouts(Presentation2 presentation, SeekableStream stream, ImageExportSettings settings, CancelToken cancelToken) {
        if (presentation.getFrames().getShapeTree() == null) {
            settings.getHandoutOptions().resetAt(0);
        }
        HandoutBuilder builder = new HandoutBuilder(presentation, settings.getHandoutOptions());
        builder.renderHandouts();
        // renderNotesDocument writes the pages through the image writer.
        builder.renderNotesDocument(stream, settings, cancelToken);
    }

    static void exportHandouts(Presentation2 presentation, SeekableStream stream, TiffExportSettings settings, CancelToken cancelToken) {
        if (presentation.getFrames().getShapeTree() == null) {
            settings.getHandoutOptions().resetAt(0);
        }
        HandoutBuilder builder = new HandoutBuilder(presentation, settings.getHandoutOptions());
        builder.renderHandouts();
        PresentationSaver.saveSlidesAsTiff(builder.getPresentation(), stream, settings, cancelToken);
    }

    /**
     * Only this overload uses the selecting constructor, so only the listed 1-based slide
     * positions are exported.
     */
    static void exportHandouts(Presentation2 presentation, SeekableStream stream, int[] slideIndexes, TiffExportSettings settings, CancelToken cancelToken) {
        if (presentation.getFrames().getShapeTree() == null) {
            settings.getHandoutOptions().resetAt(0);
        }
        HandoutBuilder builder = new HandoutBuilder(presentation, slideIndexes, settings.getHandoutOptions());
        builder.renderHandouts();
        PresentationSaver.saveSlidesAsTiff(builder.getPresentation(), stream, settings, cancelToken);
    }

    /**
     * Renders each slide of the working copy to an SVG page. In handout mode the renderer of the
     * extension's shape tree is used; otherwise renderSlide. The pages go to IccDocumentWriter,
     * followed by metadata copied from the presentation's properties. Page size is the section or
     * border size scaled through scaleValue with 72.
     */
    private void renderHandoutDocument(SeekableStream stream, SlideExportSettings dlideExportSettings, final CancelToken cancelToken) {
        // A stream that cannot seek is buffered in memory and copied out at the end, after finish.
        SeekableStream outputStream = stream.canSeek() ? stream : new MemoryStream2();
        new SizeF();
        FontCache fontCache = new FontCache<>(FontKey.class, FontEntry.class, 30);
        SizeF documentSize;
        if (isHandoutEnabled()) {
            documentSize = new SizeF((float) UnitConverter.scaleValue(((SlideSection) this.presentation.getBookmarks()).getSize().getWidth(), 72.0), (float) UnitConverter.scaleValue(((SlideSection) this.presentation.getBookmarks()).getSize().getHeight(), 72.0));
        } else {
            documentSize = new SizeF((float) UnitConverter.scaleValue(((Border) this.presentation.getComments()).getSize().getWidth(), 72.0), (float) UnitConverter.scaleValue(((Border) this.presentation.getComments()).getSize().getHeight(), 72.0));
        }
        IccDocumentWriter documentWriter = new IccDocumentWriter(outputStream, dlideExportSettings.getOutputOptions());
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.settings = dlideExportSettings;
        renderOptions.forceSvg = true;
        renderOptions.scale = dlideExportSettings.getScale();
        renderOptions.quality = dlideExportSettings.getQuality();
        renderOptions.dpi = dlideExportSettings.getDpi();
        renderOptions.margins.setLeft(dlideExportSettings.getMargins().getLeft());
        renderOptions.margins.setTop(dlideExportSettings.getMargins().getTop());
        // The writer host stays open for the whole rendering and is disposed last, in the outer
        // finally.
        Disposable host = this.presentation.createWriter();

        try {
            try {
                Iterator slideIterator = this.presentation.getShapes().iterator();
                try {
                    while (slideIterator.hasNext()) {
                        SlideShape s = (SlideShape) slideIterator.next();
                        // Hidden slides are written only when the settings include them.
                        if (s != null && (!s.isHidden() || dlideExportSettings.includesHidden())) {
                            SvgDocument svgDocument = new SvgDocument(documentSize.getWidth(), documentSize.getHeight());
                            if (isHandoutEnabled()) {
                                ShapeGroup root = s.getExtension().getShapeTree();
                                if (root == null) {
                                    root = s.getExtension().createShapeTree();
                                }

                                RenderContext4 context = new RenderContext4(root, fontCache, renderOptions);
                                svgDocument.setContent(((MasterShape) root).getRenderer().render(dlideExportSettings.getSlideFilter(), context, renderOptions));
                            } else {
                                svgDocument.setContent(s.renderSlide(dlideExportSettings.getSlideFilter(), fontCache, renderOptions, cancelToken).getResult());
                            }

                            // The token forwards interruption checks to cancelToken. Its id
                            // combines the token's identity hash with a fixed suffix.
                            documentWriter.addDocument(svgDocument, new InterruptionToken() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(cancelToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                }

                                @Override
                                public void throwIfInterruptionRequested() {
                                    cancelToken.throwIfCancelled();
                                }
                            });
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(slideIterator, Disposable.class)) {
                        ((Disposable) slideIterator).dispose();
                    }
                }

                // The same fixed application string is used for both the application and the
                // company fields.
                String application = StringHelper.concat("Aspose.Slides for Java", " ", "24.6");
                DocumentProperties metadata = documentWriter.getMetadata().getProperties();
                PresentationProperties properties = this.presentation.getProperties();
                metadata.setApplication(application);
                metadata.setAuthor(properties.getAuthor());
                metadata.setCategory(properties.getCategory());
                metadata.setCreatedDate(((PresentationPropertiesEx) properties).getCreatedTime().toDateTime());
                metadata.setComments(properties.getComments());
                metadata.setCompany(application);
                metadata.setKeywords(properties.getKeywords());
                metadata.setLastSavedBy(properties.getLastSavedBy());
                metadata.setModifiedDate(((PresentationPropertiesEx) properties).getModifiedTime().toDateTime());
                metadata.setPrintDate(((PresentationPropertiesEx) properties).getPrintedTime().toDateTime());
                metadata.setRevisionNumber(IntegerFormatter.format(properties.getRevisionNumber(), CultureProvider.getInvariantCulture()));
                metadata.setSubject(properties.getSubject());
                metadata.setTitle(properties.getTitle());
                // finish must complete before the flush and the copy, so the copied buffer holds
                // the whole document.
                documentWriter.finish();
                outputStream.flush();
                if (outputStream != stream) {
                    ((MemoryStream2) outputStream).copyTo(stream);
                }
            } finally {
                // Release fonts that the presentation itself does not keep
                Iterator i1 = fontCache.getEntries().iterator();
                try {
                    while (i1.hasNext()) {
                        KeyValuePair entry = (KeyValuePair) i1.next();
                        // Cached fonts that the presentation's secondary font map also holds are
                        // left open. Every other entry has its stream disposed and is dropped from
                        // the cache.
                        if (!((FontCache) getPresentation().getSecondaryFontMap()).containsKey(entry.getKey())) {
                            ((FontEntry) entry.getValue()).getStream().dispose();
                            fontCache.remove(entry.getKey());
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(i1, Disposable.class)) {
                        ((Disposable) i1).dispose();
                    }
                }
            }
        } finally {
            if (host != null) {
                host.dispose();
            }
        }
    }

    /**
     * Follows the same rendering loop as renderHandoutDocument, with three differences. The
     * metadata is built first and handed to PresentationWriter at construction. The DPI is fixed
     * at 96. The page size is used without scaling. Every render call passes true as its filter
     * argument.
     */
    private void renderNotesDocument(SeekableStream stream, ImageExportSettings imageExportSettings, final CancelToken cancelToken) {
        SeekableStream outputStream = stream.canSeek() ? stream : new MemoryStream2();

        FontCache fontCache = new FontCache<>(FontKey.class, FontEntry.class, 30);

        String application = StringHelper.concat("Aspose.Slides for Java", " ", "24.6");
        DocumentProperties metadata = new DocumentProperties();
        PresentationProperties properties = this.presentation.getProperties();
        metadata.setApplication(application);
        metadata.setAuthor(properties.getAuthor());
        metadata.setCategory(properties.getCategory());
        metadata.setCreatedDate(((PresentationPropertiesEx) properties).getCreatedTime().toDateTime());
        metadata.setComments(properties.getComments());
        metadata.setCompany(application);
        metadata.setKeywords(properties.getKeywords());
        metadata.setLastSavedBy(properties.getLastSavedBy());
        metadata.setModifiedDate(((PresentationPropertiesEx) properties).getModifiedTime().toDateTime());
        metadata.setPrintDate(((PresentationPropertiesEx) properties).getPrintedTime().toDateTime());
        metadata.setRevisionNumber(IntegerFormatter.format(properties.getRevisionNumber(), CultureProvider.getInvariantCulture()));
        metadata.setSubject(properties.getSubject());
        metadata.setTitle(properties.getTitle());
        PresentationWriter imageWriter = new PresentationWriter(outputStream, metadata, imageExportSettings.getOptions());

        RenderOptions renderOptions = new RenderOptions();
        renderOptions.forceSvg = true;
        renderOptions.scale = imageExportSettings.getScale();
        renderOptions.dpi = 96.0F;

        SizeF documentSize = (isHandoutEnabled() ? ((SlideSection) this.presentation.getBookmarks()).getSize() : ((Border) this.presentation.getComments()).getSize()).toSizeF();
        Disposable host = this.presentation.createWriter();

        try {
            try {
                Iterator slideIterator = this.presentation.getShapes().iterator();
                try {
                    while (slideIterator.hasNext()) {
                        SlideShape s = (SlideShape) slideIterator.next();
                        if (s != null && (!s.isHidden() || imageExportSettings.includesHidden())) {
                            SvgDocument svgDocument = new SvgDocument(documentSize.getWidth(), documentSize.getHeight());
                            if (isHandoutEnabled()) {
                                ShapeGroup root = s.getExtension().getShapeTree();
                                if (root == null) {
                                    root = s.getExtension().createShapeTree();
                                }

                                RenderContext4 context = new RenderContext4(root, fontCache, renderOptions);
                                svgDocument.setContent(((MasterShape) root).getRenderer().render(true, context, renderOptions));
                            } else {
                                svgDocument.setContent(s.renderSlide(true, fontCache, renderOptions, cancelToken).getResult());
                            }

                            imageWriter.addSlide(svgDocument, new InterruptionToken() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(cancelToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                }

                                @Override
                                public void throwIfInterruptionRequested() {
                                    cancelToken.throwIfCancelled();
                                }
                            });
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(slideIterator, Disposable.class)) {
                        ((Disposable) slideIterator).dispose();
                    }
                }

                imageWriter.finish();
                outputStream.flush();
                if (outputStream != stream) {
                    ((MemoryStream2) outputStream).copyTo(stream);
                }
            } finally {
                Iterator i1 = fontCache.getEntries().iterator();
                try {
                    while (i1.hasNext()) {
                        KeyValuePair entry = (KeyValuePair) i1.next();
                        if (!((FontCache) getPresentation().getSecondaryFontMap()).containsKey(entry.getKey())) {
                            ((FontEntry) entry.getValue()).getStream().dispose();
                            fontCache.remove(entry.getKey());
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(i1, Disposable.class)) {
                        ((Disposable) i1).dispose();
                    }
                }
            }
        } finally {
            if (host != null) {
                host.dispose();
            }
        }
    }

    /**
     * Sets contentTop and contentBottom from the frames' shape tree. A type-6 placeholder's top
     * becomes the bottom, and a type-7 placeholder's bottom becomes the top. Values still at 0
     * fall back to 20 from the section's edges. Non-placeholder shapes then tighten the band:
     * shapes ending in the lower half pull the bottom up to their top, and the rest push the top
     * down to their bottom.
     */
    private void computeContentBounds() {
        ItemList<Rectangle2> itemList = new ItemList();
        if (this.presentation.getFrames().getShapeTree() != null) {
            Iterator shapeIter = this.presentation.getFrames().getShapeTree().getShapes().iterator();
            try {
                while (shapeIter.hasNext()) {
                    Rectangle2 shape = (Rectangle2) shapeIter.next();
                    if (shape.getPlaceholder() == null) {
                        itemList.addItem(shape);
                        continue;
                    }
                    // With several type-6 placeholders, the last one wins. One at y 0 leaves the
                    // value at 0, which the fallback below then replaces.
                    if (shape.getPlaceholder().getType() == 6) {
                        this.contentBottom = shape.getY();
                        continue;
                    }
                    if (shape.getPlaceholder().getType() == 7) {
                        this.contentTop = shape.getY() + shape.getHeight();
                    }
                }
            } finally {
                if (Operators.isInstanceOf(shapeIter, Disposable.class)) {
                    ((Disposable) shapeIter).dispose();
                }
            }
        }
        if (this.contentBottom == 0.0f) {
            this.contentBottom = ((SlideSection) this.presentation.getBookmarks()).getSize().getHeight() - 20.0f;
        }

        if (this.contentTop == 0.0f) {
            this.contentTop = 20.0f;
        }

        Iterator itemIter = itemList.iterator();
        try {
            while (itemIter.hasNext()) {
                Rectangle2 shape = (Rectangle2) itemIter.next();
                // Example: a section 540 high falls back to a band of 20 to 520. A shape at y 500
                // with height 30 ends at 530, which is past 270, so contentBottom becomes 500. A
                // shape at y 10 with height 40 ends at 50, which is not past 270, so contentTop
                // becomes 50.
                if (shape.getY() + shape.getHeight() > ((SlideSection) this.presentation.getBookmarks()).getSize().getHeight() / 2.0f) {
                    if (shape.getY() > 0.0f && shape.getY() < this.contentBottom) {
                        this.contentBottom = shape.getY();
                    }
                    continue;
                }

                if (shape.getY() + shape.getHeight() > this.contentTop) {
                    this.contentTop = shape.getY() + shape.getHeight();
                }
            }
        } finally {
            if (Operators.isInstanceOf(itemIter, Disposable.class)) {
                ((Disposable) itemIter).dispose();
            }
        }
    }

    /**
     * Builds the 8-pt run in the notes font and default color that carries a comment's author and
     * date below its text.
     */
    private CharIndex createNoteTextBox(String noteText) {
        CharIndex tr = new CharIndex();
        tr.getRunFormat().setFontSize(8.0f);
        tr.getRunFormat().setFont(this.notesFont);
        tr.getRunFormat().getFill().setFillType((byte) 1);
        ((AlphaColor) tr.getRunFormat().getFill().getColor()).setColor(ColorValue.getDefaultColor().toColor());
        tr.setText(noteText);
        return tr;
    }

    /**
     * Adds a table at (75, 50) with column widths 75 and page width minus 225, and two rows. The
     * two header cells are merged, and row 1 is given the initials and text formatting that
     * flowNotesText relies on for comment rows. getCell takes the column first. Example: a page
     * 720 wide gives a second column of 495, so the table ends at 645.
     */
    private ShapeGrid createHandoutGrid(ShapeTree pan) {
        float slideWidth = isHandoutEnabled() ? ((SlideSection) this.presentation.getBookmarks()).getSize().getWidth() : ((Border) this.presentation.getComments()).getSize().getWidth();

        float column2Width = slideWidth - 225.0f;

        ShapeGrid pageNote = pan.getShapes().addTable(75.0f, 50.0f, new double[]{75.0D, column2Width}, new double[]{1.0D, 1.0D});
        pageNote.connect(pageNote.getCell(0, 0), pageNote.getCell(1, 0), false);
        pageNote.setSpacing(3);
        if (this.notesFont != null) {
            pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFont(this.notesFont);
            pageNote.getCell(0, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFont(this.notesFont);
            pageNote.getCell(1, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFont(this.notesFont);
        }
        pageNote.getCell(0, 0).setColumnWidth(0.0D);
        pageNote.getCell(0, 1).setColumnWidth(0.0D);
        pageNote.getCell(1, 1).setColumnWidth(0.0D);
        pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
        ((AlphaColor) pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().getColor()).setColor(ColorValue.getDefaultColor().toColor());
        pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setBold((byte) 1);
        pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFontSize(12.0f);
        pageNote.getCell(0, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
        ((AlphaColor) pageNote.getCell(0, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().getColor()).setColor(ColorValue.getDefaultColor().toColor());
        pageNote.getCell(0, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setBold((byte) 1);
        pageNote.getCell(0, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFontSize(10.0f);
        pageNote.getCell(1, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
        ((AlphaColor) pageNote.getCell(1, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().getColor()).setColor(ColorValue.getAccentColor().toColor());
        pageNote.getCell(1, 1).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFontSize(10.0f);
        return pageNote;
    }

    /**
     * Adds a one-row table in the side panel at x = page width - notes width + 5, y = 5. Its
     * columns are framePadding and notes width - 10 - framePadding. Example: a page 920 wide with
     * a panel of 200 starts at x 725, with columns of 25 and 165, ending 5 short of the edge.
     */
    private ShapeGrid createNotesGrid(ShapeTree pan) {
        float slideWidth = isHandoutEnabled() ? ((SlideSection) this.presentation.getBookmarks()).getSize().getWidth() : ((Border) this.presentation.getComments()).getSize().getWidth();

        ShapeGrid pageNote = pan.getShapes().addTable(slideWidth - this.handoutOptions.getNotesWidth() + 5.0f, 5.0f, new double[]{this.framePadding, (this.handoutOptions.getNotesWidth() - 10) - this.framePadding}, new double[]{1.0D});
        pageNote.setSpacing(3);
        if (this.notesFont != null) {
            pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFont(this.notesFont);
        }
        pageNote.getCell(0, 0).setColumnWidth(0.0D);
        pageNote.getCell(0, 0).setRowHeight(0.0D);

        pageNote.getCell(1, 0).setColumnWidth(0.0D);
        pageNote.getCell(1, 0).setRowHeight(0.0D);


        pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
        ((AlphaColor) pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().getColor()).setColor(ColorValue.getDefaultColor().toColor());
        pageNote.getCell(0, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFontSize(10.0f);
        pageNote.getCell(1, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
        ((AlphaColor) pageNote.getCell(1, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().getColor()).setColor(ColorValue.getAccentColor().toColor());
        pageNote.getCell(1, 0).getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFontSize(10.0f);
        return pageNote;
    }

    /**
     * Places a 50×20 marker at each included comment's location. The marker shows the initials
     * (blanked when they are "n/a") followed by the formatted color. Auto-fit value 2 and wrap 0
     * size the box to its text, and the box fill comes from getAuthorColor.
     */
    private void addCommentMarkers(Slide slide) {
        for (Comment comment : slide.getComments(null)) {
            if (this.handoutOptions.isIncludeUnnamed() || !"n/a".equals(comment.getAuthor().getInitials())) {

                String initials = comment.getAuthor().getInitials();
                if ("n/a".equals(initials)) {
                    initials = "";
                }

                TextShape noteMarkerBox = slide.getShapes().addShape(5, ((CommentEx) comment).getLocation().getX(), ((CommentEx) comment).getLocation().getY(), 50.0f, 20.0f);

                BlockContainer tf = noteMarkerBox.addTextBlock(StringHelper.concat(initials, ValueFormatter.formatColor(((CommentEx) comment).getColor().getArgb())));

                ((ShapeTextProperties) tf.getFormat()).setPadding(Margins.DEFAULT.toInsets());

                tf.getFormat().setAutoFit((byte) 2);
                tf.getFormat().setWrap((byte) 0);

                tf.getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
                ((AlphaColor) tf.getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().getColor()).setColor(ColorValue.getAccentColor().toColor());

                noteMarkerBox.getFill().setFillType((byte) 1);
                ((AlphaColor) noteMarkerBox.getFill().getColor()).setColor(getAuthorColor(comment).toColor());
            }
        }
    }


    /**
     * The color index is read as an unsigned 32-bit value and reduced modulo 9, and remainder 0
     * gives the default palette entry. Example: an index of -1 is read as 4294967295, which leaves
     * remainder 3.
     */
    final ColorValue getAuthorColor(Comment comment) {
        switch ((int) ((((AuthorEx) comment.getAuthor()).getColorIndex() & 0xffffffffL) % 9L & 0xffffffffL)) {
            case 1:
                return ColorValue.getPaletteColor1();
            case 2:
                return ColorValue.getPaletteColor2();
            case 3:
                return ColorValue.getPaletteColor3();
            case 4:
                return ColorValue.getPaletteColor4();
            case 5:
                return ColorValue.getPaletteColor5();
            case 6:
                return ColorValue.getPaletteColor6();
            case 7:
                return ColorValue.getPaletteColor2();
            case 8:
                return ColorValue.getPaletteColor8();
            default:
                return ColorValue.getPaletteDefault();
        }
    }

    /**
     * Increments slideIdx[0] and inserts a page at the new index. In handout mode the page is a
     * copy of slide with its extension tree cleared. Otherwise it is a layout slide built from an
     * evaluation context with value 11. The matching page size is copied into originalSize[0], and
     * the returned container is empty.
     */
    private ShapeTree createHandoutPage(Slide slide, SizeF[] originalSize, int[] slideIdx) {
        Slide s;
        ShapeTree pan;

        if (isHandoutEnabled()) {
            s = this.presentation.getShapes().insertSlide(++slideIdx[0], slide);
            if (s.getExtension().getShapeTree() == null) {
                pan = s.getExtension().createShapeTree();
            } else {
                pan = s.getExtension().getShapeTree();
            }
            ((SlideSection) this.presentation.getBookmarks()).getSize().copyTo(originalSize[0]);
            pan.getShapes().clear();
        } else {
            Worker host = ((PresentationHost) this.presentation.getSlides()).getHost();
            EvalContext2 evalContext = new EvalContext2(host, (byte) 11);
            pan = this.presentation.getShapes().insertLayoutSlide(++slideIdx[0], evalContext);
            ((Border) this.presentation.getComments()).getSize().copyTo(originalSize[0]);
            pan.getShapes().clear();
        }
        return pan;
    }

    /**
     * Adds a 30×15 shape of kind 26 holding "..." in 12-pt default color with an inset of 10. A
     * visible marker is filled with the frame color, and an invisible one is marked hidden.
     */
    private void addEllipsisMarker(ShapeTree pan, float x, float y, boolean visible) {
        final float XOffset = 30.0f;
        final float YOffset = 15.0f;
        final float padding = 10.0f;

        TextShape s = pan.getShapes().addShape(26, x, y, 30.0f, 15.0f);
        s.addTextBlock("...");
        s.getTextBlock().getFormat().setInset(padding);
        if (visible) {
            s.getFill().setFillType((byte) 1);
            ((AlphaColor) s.getFill().getColor()).setColor(((DefaultHandoutOptions) this.handoutOptions).getFrameColor().toColor());
        } else {
            s.setHidden(true);
        }

        s.getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().getFill().setFillType((byte) 1);
        ((AlphaColor) s.getTextStyle().getFillColor()).setColor(ColorValue.getDefaultColor().toColor());
        s.getTextBlock().getParagraphs().get(0).getRuns().get(0).getRunFormat().setFontSize(12.0f);
    }
}
