/*
 * Keeps header and footer placeholder fields in step across a presentation's collections. It
 * rewrites slide-number runs with running numbers, fills date-time runs with text built from a
 * per-field pattern, sets or clears the text of a chosen placeholder type, and copies missing
 * placeholders into a master holder. loadFlags reads three visibility flags from the first slide's
 * master, and mergeFields consults them; the flags start false, so without a prior loadFlags a
 * merge skips the date-time, slide-number and footer placeholders. updateFrom and
 * applyDateTimeFields visit each item of getShapes() once directly and once through its content
 * holder's content. Every iterator opened here is disposed in a finally block when it turns out to
 * be Disposable.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.formats.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.formats.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.formats.slides.internal.css.CssUtil;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.globalization4.DateTimeFormatInfo;
import com.belvovio.metadata.internal.core.formats.slides.ms.System.DateTime;
import com.belvovio.metadata.internal.core.formats.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.formats.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.formats.slides.ms.System.StringHelper;

/**
 * Works on the Presentation2 passed at construction and on the collections it exposes; besides the
 * flags below it holds no state, and the static helpers work only on their arguments.
 */
public class DateTimeFieldUpdater extends PresentationComponent implements IPresentationComponent {
    private final Presentation2 presentation;
    /**
     * Set only by loadFlags; when false, mergeFields skips placeholders of type 6.
     */
    private boolean updateDateTime;
    /**
     * Set only by loadFlags; when false, mergeFields skips placeholders of type 5.
     */
    private boolean updateSlideNumber;
    /**
     * Set only by loadFlags; when false, mergeFields skips placeholders of type 4.
     */
    private boolean updateFooter;

    DateTimeFieldUpdater(Presentation2 presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /**
     * Copies the date-time, footer and slide-number visibility from the header-footer settings
     * into the three flags; with no slides, an empty slide collection or no settings, the flags
     * keep whatever values they already had.
     */
    final void loadFlags() {
        SlideCollection slides = this.presentation.getSlides();
        if (slides != null && slides.size() > 0) {
            // Only the master of the slide at index 0 is read, so the other slides' masters have
            // no effect on the flags.
            HeaderFooterSettings headerFooter = ((SlideBase) slides.get_Item(0)).getMaster().getHeaderFooter();
            if (headerFooter != null) {
                this.updateDateTime = headerFooter.isDateTimeVisible();
                this.updateFooter = headerFooter.isFooterVisible();
                this.updateSlideNumber = headerFooter.isSlideNumberVisible();
            }

        }
    }

    final void updateAll() {
        this.updateFrom(0);
    }

    /**
     * Writes slide numbers into the slide-number fields of every item from index num to the end of
     * getShapes(); nothing happens when num is at or past the end.
     */
    final void updateFrom(int num) {
        if (this.presentation == null) {
            return;
        }

        // The value from getZoom() is the number given to index 0: with a value of 1 and num 2,
        // the item at index 2 gets 3 and the item at index 3 gets 4.
        int startSlideNumber = this.presentation.getZoom();

        ShapeCollection shapes = this.presentation.getShapes();
        if (num >= shapes.size()) {
            return;
        }

        // This first pass passes the items themselves to setPageNumbers; the second pass below
        // uses their contents and gives them the same numbers.
        for (int i = num; i < shapes.size(); i++) {
            setPageNumbers(shapes.get_Item(i), i + startSlideNumber);
        }

        // A RuntimeException in this pass, such as a content that is not a TextFrameHolder, is
        // logged and stops the pass at that item; numbers already written stay in place.
        try {
            for (int i = num; i < shapes.size(); i++) {
                TextFrameHolder textFrameHolder = (TextFrameHolder) shapes.get_Item(i).getContentHolder().getContent();
                if (textFrameHolder != null) {
                    setPageNumbers(textFrameHolder, i + startSlideNumber);
                }
            }

        } catch (RuntimeException e) {
            CssUtil.logException(e);
        }

    }

    /**
     * Refreshes the text of every date-time field run in the placeholders of each item of
     * getShapes() and of each item's content, in two passes as in updateFrom.
     */
    final void applyDateTimeFields() {
        if (this.presentation == null) {
            return;
        }

        ShapeCollection shapeCollection = this.presentation.getShapes();
        for (int i = 0; i < shapeCollection.size(); i++) {
            applyDateTimePlaceholders(shapeCollection.get_Item(i));
        }

        try {
            // Unlike the first pass, getShapes() is fetched again on each step; a RuntimeException
            // is logged and ends only this second pass.
            for (int i = 0; i < this.presentation.getShapes().size(); i++) {
                TextFrameHolder textFrameHolder =
                    (TextFrameHolder) this.presentation.getShapes().get_Item(i).getContentHolder().getContent();
                if (textFrameHolder != null) {
                    applyDateTimePlaceholders(textFrameHolder);
                }
            }
        } catch (RuntimeException e) {
            CssUtil.logException(e);
        }

    }

    /**
     * Applies setFieldText with the same arguments to every element of getSlides(), then of
     * getAnnotations(), then of getShapes(), each element cast to TextFrameHolder.
     */
    final void applyToAllSlides(byte placeholderType, String headerText, boolean isHeaderVisible) {
        Iterator iterator = this.presentation.getSlides().iterator();

        try {
            while (iterator.hasNext()) {
                SlideItem slideItem = (SlideItem) iterator.next();
                setFieldText(placeholderType, headerText, (TextFrameHolder) slideItem, isHeaderVisible);
            }
        } finally {
            // The iterator is disposed even when setFieldText throws; the exception still leaves
            // the method, and the later collections are then not processed.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = this.presentation.getAnnotations().iterator();

        try {
            while (iterator.hasNext()) {
                LayoutSlide layoutSlide = (LayoutSlide) iterator.next();
                setFieldText(placeholderType, headerText, (TextFrameHolder) layoutSlide, isHeaderVisible);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        iterator = this.presentation.getShapes().iterator();

        try {
            while (iterator.hasNext()) {
                Slide slide = (Slide) iterator.next();
                setFieldText(placeholderType, headerText, (TextFrameHolder) slide, isHeaderVisible);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Applies setFieldText to the first entry of getFrames() and then to the content of every item
     * of getShapes(), skipping items whose content is null.
     */
    final void applyToMaster(byte placeholderType, String headerText, boolean isHeaderVisible) {
        setFieldText(placeholderType, headerText,
            (TextFrameHolder) this.presentation.getFrames().getFirst(), isHeaderVisible);
        Iterator iterator = this.presentation.getShapes().iterator();

        try {
            while (iterator.hasNext()) {
                Slide slide = (Slide) iterator.next();
                if (slide.getContentHolder().getContent() != null) {
                    setFieldText(placeholderType, headerText, (TextFrameHolder) slide.getContentHolder().getContent(),
                        isHeaderVisible);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Sets the text of the first field run in the placeholder of the given type: non-empty
     * headerText is converted with CssUtil.toText and stored, and empty or null text either
     * removes a visible date-time run or blanks the run. If the holder has no placeholder of that
     * type, nothing changes.
     */
    static void setFieldText(byte placeholderType, String headerText, TextFrameHolder slide, boolean isVisible) {
        PlaceholderShape placeholderShape = TypeConverter.castTo(slide.getShape(placeholderType), PlaceholderShape.class);
        if (placeholderShape != null) {
            // For type 6, when the first run of paragraph 0 already holds the date-time field, the
            // method returns at once and leaves the placeholder untouched; this test reads
            // paragraph 0 whenever a text body exists.
            if (placeholderType == 6 && placeholderShape.getTextBody() != null && placeholderShape.getTextBody().getParagraphs().get_Item(0).getRuns().getCount() > 0 && placeholderShape.getTextBody().getParagraphs().get_Item(0).getRuns().get_Item(0).getField() != null && DateTimeFieldType.isSameField((DateTimeFieldType) placeholderShape.getTextBody().getParagraphs().get_Item(0).getRuns().get_Item(0).getField().getValue(), DateTimeFieldType.getDateTimeType())) {
                return;
            }

            // A missing body is first created from an empty string, so the walk below reads a body
            // on every path.
            if (placeholderShape.getTextBody() == null) {
                placeholderShape.initTextBody("");
            }

            // Both stay null when no paragraph holds a field run, and then no text is changed
            // below.
            CharIndex textRun = null;
            DateTimeFieldType type = null;
            Iterator paragraphIterator = placeholderShape.getTextBody().getParagraphs().iterator();

            try {
                // stops at the first paragraph that contains a run with a field
                paragraphs:
                do {
                    if (!paragraphIterator.hasNext()) {
                        break;
                    }

                    // The outer loop moves through the paragraphs; the inner loop below skips runs
                    // until one carries a field.
                    Paragraph2 paragraph = (Paragraph2) paragraphIterator.next();
                    Iterator runIterator = paragraph.getRuns().iterator();

                    try {
                        TextRun2 run;
                        do {
                            if (!runIterator.hasNext()) {
                                // A continue in a do-while jumps to its condition; textRun is
                                // still null there, so the search goes on with the next paragraph.
                                continue paragraphs;
                            }

                            run = (TextRun2) runIterator.next();
                        } while (run.getField() == null);

                        textRun = (CharIndex) run;
                        // The field value is cast to DateTimeFieldType, so a field run with any
                        // other value type makes this cast throw.
                        type = (DateTimeFieldType) textRun.getField().getValue();
                    } finally {
                        if (TypeConverter.isIterator(runIterator, Disposable.class)) {
                            ((Disposable) runIterator).dispose();
                        }

                    }
                } while (textRun == null);
            } finally {
                if (TypeConverter.isIterator(paragraphIterator, Disposable.class)) {
                    ((Disposable) paragraphIterator).dispose();
                }
            }

            if (textRun != null) {
                if (isVisible) {
                    // Only a visible field is refreshed; a hidden one keeps its current field
                    // state and only gets its text changed below.
                    textRun.refreshField();
                }

                if (StringHelper.isNullOrEmpty(headerText)) {
                    // Example: empty headerText with isVisible true on a date-time field removes
                    // the whole run from its paragraph, while a slide-number field under the same
                    // input keeps its run with empty text.
                    if (isVisible && DateTimeFieldType.isSameType(type, DateTimeFieldType.getDateTimeType()) && textRun.getParagraph() != null) {
                        textRun.getParagraph().getRuns().remove(textRun);
                    } else {
                        textRun.setText(StringHelper.EMPTY);
                    }
                } else {
                    textRun.setText(CssUtil.toText(headerText));
                }
            }

        }
    }

    /**
     * Runs applyToShape on every item of getShapes(): on the item's content when applyToMaster is
     * true (items with no content are skipped), otherwise on the item itself cast to SlideShape.
     */
    final void applyToShapes(byte token, boolean applyToMaster, boolean showOnAllSlides) {
        for (int i = 0; i < this.presentation.getShapes().size(); i++) {
            SlideShape slide = (SlideShape) this.presentation.getShapes().get_Item(i);
            if (applyToMaster) {
                if (slide.getContentHolder().getContent() != null) {
                    applyToShape((TextFrameHolder) slide.getContentHolder().getContent(), token, showOnAllSlides);
                }
            } else {
                applyToShape(slide, token, showOnAllSlides);
            }
        }

    }

    /**
     * Looks for placeholders whose type equals token and, for each match, calls applyToShapeTree
     * when applyToAllSlides is set or applyToShapeItem otherwise.
     */
    final void applyToShape(TextFrameHolder slide, byte token, boolean applyToAllSlides) {
        Iterator iterator;
        // The SlideShape and MasterShape checks are independent, so a holder that passes both is
        // processed twice, once through each collection.
        if (TypeConverter.isInstanceOf(slide, SlideShape.class)) {
            iterator = ((SlideShape) slide).getShapes().getItems().iterator();

            try {
                while (iterator.hasNext()) {
                    ShapeElement element = (ShapeElement) iterator.next();
                    // The call runs once per matching placeholder, so two placeholders with the
                    // same type lead to two calls for the same holder.
                    if (element.getPlaceholderInfo() != null && token == element.getPlaceholderInfo().getType()) {
                        if (applyToAllSlides) {
                            this.applyToShapeTree(slide, ((SlideShape) slide).getShapes(), token);
                        } else {
                            this.applyToShapeItem(slide, token);
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        }

        if (TypeConverter.isInstanceOf(slide, MasterShape.class)) {
            // For a MasterShape, the placeholders come from the first frame of its presentation
            // view instead of its own shapes.
            iterator = ((MasterShape) slide).getPresentationView().getFrames().getFirst().getItems().iterator();

            try {
                while (iterator.hasNext()) {
                    ShapeElement element = (ShapeElement) iterator.next();
                    if (element.getPlaceholderInfo() != null && token == element.getPlaceholderInfo().getType()) {
                        if (applyToAllSlides) {
                            this.applyToShapeTree(slide,
                                (TextFrameHolder) ((MasterShape) slide).getPresentationView().getFrames().getFirst(),
                                token);
                        } else {
                            this.applyToShapeItem(slide, token);
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        }
    }

    /**
     * Brings the placeholders of slide into master: a placeholder already matched by type and
     * index is skipped, one matching by type only adopts the source placeholder info into an
     * unassigned master placeholder, and the rest go through mergeItem before finishMerge closes
     * the merge.
     */
    final void mergeFields(SlideShape master, TextFrameHolder slide) {
        if (master != null && slide != null) {
            // Both ids are masked to their low 32 bits before comparison, so only those bits
            // decide: first slide id 256 against a master id of 256 gives true, unless the event
            // queue is disabled.
            boolean isMaster = (master.getSlideInfo().getSlideId() & 4294967295L) == (this.getFirstSlideId() & 4294967295L) && !this.presentation.getEventQueue().isDisabled();
            ItemList itemsToAdd = new ItemList<>();

            Iterator slideIterator = slide.getItems().iterator();
            try {
                while (slideIterator.hasNext()) {
                    ShapeElement masterItem = (ShapeElement) slideIterator.next();
                    if (masterItem.getPlaceholderInfo() != null) {
                        byte type = masterItem.getPlaceholderInfo().getType();
                        // Types 6, 5 and 4 are skipped when their flag is off or when isMaster is
                        // true; placeholders of any other type always go on to the matching step.
                        if (type != 6) {
                            if (type != 5) {
                                if (type == 4 && (!this.updateFooter || isMaster)) {
                                    continue;
                                }
                            } else if (!this.updateSlideNumber || isMaster) {
                                continue;
                            }
                        } else if (!this.updateDateTime || isMaster) {
                            continue;
                        }

                        boolean isDone = false;
                        // Despite the names, masterItem comes from slide and destItem from master.
                        Iterator itemsIterator = master.getItems().iterator();

                        try {
                            while (itemsIterator.hasNext()) {
                                ShapeElement destItem = (ShapeElement) itemsIterator.next();
                                if (destItem.getPlaceholderInfo() != null) {
                                    // Same type and same index means master already has this
                                    // placeholder, so nothing is queued for it.
                                    if (destItem.getPlaceholderInfo().getType() == type && destItem.getPlaceholderInfo().getIndex() == masterItem.getPlaceholderInfo().getIndex()) {
                                        isDone = true;
                                        break;
                                    }

                                    // a placeholder without an assigned index takes over the source placeholder info
                                    if (destItem.getPlaceholderInfo().getType() == type && destItem.getPlaceholderInfo().getIndex() == 4294967295L) {
                                        master.items.removeItem(destItem);
                                        destItem.setPlaceholderInfo(masterItem.getPlaceholderInfo());
                                        isDone = true;
                                        break;
                                    }
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(itemsIterator, Disposable.class)) {
                                ((Disposable) itemsIterator).dispose();
                            }

                        }

                        // Unmatched placeholders are gathered first and added after the walk over
                        // slide has finished.
                        if (!isDone) {
                            itemsToAdd.addItem(masterItem);
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(slideIterator, Disposable.class)) {
                    ((Disposable) slideIterator).dispose();
                }
            }

            Iterator addIterator = itemsToAdd.getEnumerator();

            try {
                while (addIterator.hasNext()) {
                    ShapeElement itemToAdd = (ShapeElement) addIterator.next();

                    Iterator itemsIterator = master.getItems().iterator();

                    try {
                        while (itemsIterator.hasNext()) {
                            ShapeElement compareWith = (ShapeElement) itemsIterator.next();
                            // The first master placeholder with the unassigned index, of any type,
                            // is removed from master.items and takes over the info of the queued
                            // item.
                            if (compareWith.getPlaceholderInfo() != null && compareWith.getPlaceholderInfo().getIndex() == 4294967295L) {
                                master.items.removeItem(compareWith);
                                compareWith.setPlaceholderInfo(itemToAdd.getPlaceholderInfo());
                                break;
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(itemsIterator, Disposable.class)) {
                            ((Disposable) itemsIterator).dispose();
                        }

                    }

                    // mergeItem runs for every queued item, whether or not an unassigned
                    // placeholder was reused for it just above.
                    this.mergeItem(master, itemToAdd);
                }
            } finally {
                if (TypeConverter.isIterator(addIterator, Disposable.class)) {
                    ((Disposable) addIterator).dispose();
                }
            }

            // Runs once after all queued items, and only when both master and slide are non-null.
            this.finishMerge(master);
        }
    }

    /**
     * Returns the slide id of the first entry of getAnnotations(), or 0 when there is no
     * presentation or that collection is empty.
     */
    final long getFirstSlideId() {
        if (this.presentation != null && this.presentation.getAnnotations().size() > 0) {
            return ((SlideIdHolder) this.presentation.getAnnotations().get_Item(0)).getSlideIdEntry().getValue();
        }

        return 0L;
    }

    /**
     * Builds a date-time pattern for the field key and the culture named by locale, then returns
     * the formatter's output for that pattern and culture.
     */
    static String formatDateTime(String key, String locale) {
        CultureProvider provider;
        // A null locale, or a name that makes forName throw ArgumentException, falls back to
        // "en-us"; other exceptions still leave the method.
        if (locale == null) {
            provider = CultureProvider.forName("en-us");
        } else {
            try {
                provider = CultureProvider.forName(locale);
            } catch (ArgumentException e) {
                provider = CultureProvider.forName("en-us");
            }
        }

        DateTimeFormatInfo dtf = provider.getDateTimeFormat();
        // The short date pattern is the default, so a key matching none of the cases below keeps
        // it.
        String shortDatePattern = dtf.getShortDatePattern();

        // The case number is the key's position in DATE_FORMAT_KEYS: "datetime1" selects case 0
        // and "datetime13" selects case 12.
        switch (DATE_FORMAT_KEYS.indexOf(key)) {
            case 0:
                // Case 0 keeps the short date pattern except for the "ja-jp" culture, which uses a
                // fixed year-month-day pattern.
                if ("ja-jp".equals(StringHelper.toLowerCase(provider.toString()))) {
                    shortDatePattern = "yyyy/M/d";
                }
                break;
            case 1:
                shortDatePattern = dtf.getLongDatePattern();
                break;
            case 2:
                shortDatePattern = "dd MMMM yyyy";
                break;
            case 3:
                boolean hasFormat = false;
                int pattern;
                // A long pattern that opens with a quoted literal is cut just after the closing
                // quote: for "'X' d MMMM" the result is " d MMMM".
                if (dtf.getLongDatePattern().charAt(0) == '\'') {
                    pattern = StringHelper.indexOf(dtf.getLongDatePattern(), '\'', 1);
                    if (pattern > 0) {
                        shortDatePattern = StringHelper.substring(dtf.getLongDatePattern(), pattern + 1);
                        hasFormat = true;
                    }
                }

                if (!hasFormat) {
                    // With no quoted prefix, or no closing quote, the long pattern is used as it
                    // stands if it contains a space; "dddd, MMMM d, yyyy" would be taken
                    // unchanged.
                    for (pattern = 0; pattern < dtf.getLongDatePattern().length(); pattern++) {
                        if (dtf.getLongDatePattern().charAt(pattern) == ' ') {
                            shortDatePattern = dtf.getLongDatePattern();
                            hasFormat = true;
                            break;
                        }
                    }
                }

                // A long pattern with no usable quote and no space falls back to "MMMM dd, yyyy".
                if (!hasFormat) {
                    shortDatePattern = "MMMM dd, yyyy";
                }
                break;
            case 4:
                shortDatePattern = "dd'-'MMM'-'yy";
                break;
            case 5:
                shortDatePattern = "MMMM yy";
                break;
            case 6:
                shortDatePattern = "MMM'-'yy";
                break;
            case 7:
                // Locale ids 2052 and 4100 get a long date followed by a pattern built from the h
                // and m specifiers with literal characters; every other culture joins its short
                // date and short time patterns with a space.
                if (provider.getLcid() != 2052 && provider.getLcid() != 4100) {
                    shortDatePattern = StringHelper.format("{0} {1}", dtf.getShortDatePattern(),
                        dtf.getShortTimePattern());
                } else {
                    shortDatePattern = StringHelper.format("{0}{1}", dtf.getLongDatePattern(),
                        "h\u65f6m\u5206");
                }
                break;
            case 8:
                // As in case 7, but the general form uses the long time pattern, and locale ids
                // 2052 and 4100 insert "dddd" and add a seconds specifier.
                if (provider.getLcid() != 2052 && provider.getLcid() != 4100) {
                    shortDatePattern = StringHelper.format("{0} {1}", dtf.getShortDatePattern(),
                        dtf.getLongTimePattern());
                } else {
                    shortDatePattern = StringHelper.format("{0}{1}{2}", dtf.getLongDatePattern(), "dddd",
                        "h\u65f6m\u5206s\u79d2");
                }
                break;
            case 9:
                // Cases 9 and 10 use fixed 24-hour patterns that do not depend on the culture.
                shortDatePattern = "HH:mm";
                break;
            case 10:
                shortDatePattern = "HH:mm:ss";
                break;
            case 11:
                // Cases 11 and 12 use 12-hour patterns with the "tt" designator, placed at the
                // front for locale ids 2052 and 4100 and at the end for all other cultures.
                if (provider.getLcid() == 2052 || provider.getLcid() == 4100) {
                    shortDatePattern = StringHelper.format("{0}{1}", "tt", "h\u65f6m\u5206");
                    break;
                } else {
                    shortDatePattern = "h:mm tt";
                }
                break;
            case 12:
                if (provider.getLcid() != 2052 && provider.getLcid() != 4100) {
                    shortDatePattern = "h:mm:ss tt";
                } else {
                    shortDatePattern = StringHelper.format("{0}{1}", "tt", "h\u65f6m\u5206s\u79d2");
                }
        }

        // The chosen pattern and the provider are handed to DateTime.getFormatter(), and its
        // output is returned as the field text.
        return DateTime.getFormatter().format(shortDatePattern, provider);
    }

    /**
     * Writes pageNumber, formatted with the current culture, into the slide-number field runs of
     * each type 5 placeholder that has a text body.
     */
    private static void setPageNumbers(Calendar2 shapes, int pageNumber) {
        Iterator shapeIterator = shapes.getItems().iterator();

        try {
            while (shapeIterator.hasNext()) {
                ShapeElement shapeElement = (ShapeElement) shapeIterator.next();
                PlaceholderShape placeholderShape = TypeConverter.castTo(shapeElement, PlaceholderShape.class);
                if (placeholderShape != null && placeholderShape.getPlaceholderInfo() != null && placeholderShape.getPlaceholderInfo().getType() == 5 && placeholderShape.getTextBody() != null) {
                    // Only the runs of the first paragraph are examined; slide-number fields in
                    // later paragraphs keep their old text.
                    Iterator runIterator = placeholderShape.getTextBody().getParagraphs().get_Item(0).getRuns().iterator();

                    try {
                        while (runIterator.hasNext()) {
                            CharIndex run = (CharIndex) runIterator.next();
                            if (run.isField() && DateTimeFieldType.isSameType((DateTimeFieldType) run.getField().getValue(), DateTimeFieldType.getSlideNumberType())) {
                                run.setText(IntegerFormatter.format(pageNumber, CultureProvider.getCurrent()));
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(runIterator, Disposable.class)) {
                            ((Disposable) runIterator).dispose();
                        }

                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(shapeIterator, Disposable.class)) {
                ((Disposable) shapeIterator).dispose();
            }

        }
    }

    /**
     * The order of these keys fixes the case numbers in formatDateTime, so inserting or reordering
     * a key shifts every later pattern.
     */
    private static final AttributeNameTable DATE_FORMAT_KEYS = new AttributeNameTable(
        "datetime1",
        "datetime2",
        "datetime3",
        "datetime4",
        "datetime5",
        "datetime6",
        "datetime7",
        "datetime8",
        "datetime9",
        "datetime10",
        "datetime11",
        "datetime12",
        "datetime13");

    /**
     * Refreshes every field run whose field name starts with "datetime" in every paragraph of
     * every placeholder with a text body, whatever the placeholder type.
     */
    private static void applyDateTimePlaceholders(Calendar2 shapes) {
        Iterator shapeIterator = shapes.getItems().iterator();

        try {
            while (shapeIterator.hasNext()) {
                ShapeElement shapeElement = (ShapeElement) shapeIterator.next();
                PlaceholderShape placeholderShape = TypeConverter.castTo(shapeElement, PlaceholderShape.class);

                if (placeholderShape != null && placeholderShape.getTextBody() != null) {
                    Iterator paragraphIterator = placeholderShape.getTextBody().getParagraphs().iterator();

                    try {
                        while (paragraphIterator.hasNext()) {
                            Paragraph3 paragraph = (Paragraph3) paragraphIterator.next();
                            Iterator runIterator = paragraph.getRuns().iterator();

                            try {
                                while (runIterator.hasNext()) {
                                    CharIndex run = (CharIndex) runIterator.next();
                                    if (run.isField() && StringHelper.startsWith(run.getField().getValue().getName(), "datetime")) {
                                        setDateTimeText(run);
                                    }
                                }
                            } finally {
                                if (TypeConverter.isIterator(runIterator, Disposable.class)) {
                                    ((Disposable) runIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(paragraphIterator, Disposable.class)) {
                            ((Disposable) paragraphIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(shapeIterator, Disposable.class)) {
                ((Disposable) shapeIterator).dispose();
            }
        }
    }

    /**
     * Only field types listed in DateTimeFieldType.getKnownTypes() are rewritten, always formatted
     * with a null locale and so with "en-us"; a known type whose name is not in DATE_FORMAT_KEYS
     * gets the short date pattern.
     */
    private static void setDateTimeText(CharIndex run) {
        if (run != null && run.getField() != null && DateTimeFieldType.getKnownTypes()
            .containsItem((DateTimeFieldType) run.getField().getValue())) {
            run.setText(formatDateTime(run.getField().getValue().getName(), null));
        }

    }
}
