/*
 * Builds preset slide layouts: createLayout turns a layout type byte into one create method, which
 * opens a named layout on a LayoutBuilder and then adds placeholders in a fixed order. A create
 * method may first load the builder with bounds, a list-style source and a placeholder type, so
 * each setter call has to come before the add call it is meant for. Bounds are written in base
 * units and multiplied by the builder's scaleX and scaleY. Each placeholder helper fills the new
 * shape's text frame with prompt text or empty runs, or copies the master's paragraphs for date
 * and footer, and then calls apply. List-style sources come from one indexed table in
 * createListStyles.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.office.slides.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.slides.ms.System.EnumExtensions;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Guid;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringExtensions;

import java.util.Iterator;

/**
 * Has no fields and only static methods, so all state passed between steps lives in the
 * LayoutBuilder handed along; createLayout makes a new builder on each call, so through that entry
 * point nothing set while building one layout reaches the next.
 */
@SuppressWarnings("all")
class SlideLayoutFactory {
    /**
     * Passes a null node, so for any type that has no create method this overload throws
     * NotSupportedException rather than falling back to a blank layout.
     */
    static SlideIdHolder createLayout(SlideContext context, byte layoutType) {
        return createLayout(context, layoutType, null);
    }

    /**
     * Each value from 0 through 34, and also -1, has a case; any other byte, such as 35 or -2,
     * reaches default and throws ArgumentOutOfRangeException. The twelve supported values map
     * straight to a create method, whose returned holder is handed back unchanged.
     */
    static SlideIdHolder createLayout(SlideContext context, byte layoutType, ShapeHyperlinkNode node) {
        // The builder starts out carrying the requested type, even when that type turns out to be
        // unsupported; only the fallback path below changes it.
        LayoutBuilder layoutBuilder = new LayoutBuilder(context, layoutType);
        switch (layoutType) {
            case 0:
                return createTitleSlide(layoutBuilder);
            case 10:
                return createTitleOnly(layoutBuilder);
            case 11:
                return createBlank(layoutBuilder);
            case 15:
                return createTitleAndContent(layoutBuilder);
            // -1 yields a layout with a name and no placeholders at all.
            case -1:
                return createCustomLayout(layoutBuilder);
            case 24:
                return createTitleAndVerticalText(layoutBuilder);
            case 26:
                return createVerticalTitleAndText(layoutBuilder);
            case 28:
                return createTwoContent(layoutBuilder);
            case 31:
                return createSectionHeader(layoutBuilder);
            case 32:
                return createComparison(layoutBuilder);
            case 33:
                return createContentWithCaption(layoutBuilder);
            case 34:
                return createPictureWithCaption(layoutBuilder);
            // These 24 values have no create method. For example, type 5 with a node gives a Blank
            // layout plus a warning, and type 5 without a node throws.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 27:
            case 29:
            case 30:
                // Unsupported layouts degrade to a blank layout with a warning when a node is given
                if (node != null) {
                    // The message names the type through EnumExtensions.getName and goes, with the
                    // extra argument 2, to the diagnostics reached from the node's context;
                    // nothing is thrown on this path.
                    node.getContext().getDiagnostics().addWarning(StringExtensions.concat("SlideLayoutType ", EnumExtensions.getName(SlideLayoutType.class, layoutType), " PPT deserialization is not implemented yet."), 2);
                    // The type is changed to 11, the value that selects Blank in this same switch,
                    // before createBlank calls beginLayout, so the builder no longer holds the
                    // unsupported type when the layout is opened. Moving this line after the
                    // createBlank call would leave the builder with the old type during the build.
                    layoutBuilder.setLayoutType((byte) 11);
                    return createBlank(layoutBuilder);
                }
                // Reached only when node is null, which is always the case through the
                // two-argument overload.
                throw new NotSupportedException(StringExtensions.concat("Layout type ", EnumExtensions.getName(SlideLayoutType.class, layoutType), " is not supported now"));
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Opens the layout and returns at once: no bounds, styles or placeholders are set, so the
     * holder is for an empty layout.
     */
    static SlideIdHolder createCustomLayout(LayoutBuilder layoutBuilder) {
        return layoutBuilder.beginLayout("Custom Layout");
    }

    /**
     * The title box spans base x 54 to 666 and y 167.75 to 283.5; the subtitle below it spans x
     * 108 to 612 and y 306 to 444. The holder is taken from beginLayout before any placeholder is
     * added and is what the caller receives.
     */
    static SlideIdHolder createTitleSlide(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Title Slide");
        // The x position and width are scaled by scaleX, the y position and height by scaleY. With
        // scaleX 1.5, for instance, the title's left edge 54 becomes 81 and its width 612 becomes
        // 918.
        layoutBuilder.setBounds(54.0 * layoutBuilder.scaleX(), 167.75 * layoutBuilder.scaleY(), 612.0 * layoutBuilder.scaleX(), 115.75 * layoutBuilder.scaleY());
        // true makes addTitlePlaceholder pass 2 as the last placeholder argument instead of 0, the
        // only difference from the other layouts' title.
        addTitlePlaceholder(layoutBuilder, true);
        layoutBuilder.setBounds(108.0 * layoutBuilder.scaleX(), 306.0 * layoutBuilder.scaleY(), 504.0 * layoutBuilder.scaleX(), 138.0 * layoutBuilder.scaleY());
        // The list styles are set between the second setBounds call and the subtitle add, so they
        // go with the subtitle and not with the title added earlier.
        layoutBuilder.setListStyles(createListStyles(0));
        addSubtitlePlaceholder(layoutBuilder);
        // No setBounds call precedes these three footer-row placeholders here; their placement is
        // left to the builder.
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Sets no bounds, list styles or placeholder type, so the title and the size-0 content
     * placeholder are placed and styled by the builder alone.
     */
    static SlideIdHolder createTitleAndContent(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Title and Content");
        addTitlePlaceholder(layoutBuilder, false);
        addContentPlaceholder(layoutBuilder, (byte) 0);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * The text box sits above the title: text spans base y 228.875 to 347 and the title 347 to
     * 454.25, so the two meet exactly at 347. Both start at about x 56.875 and are 612 wide;
     * values like 56.875038146972656 are within float rounding of those round figures.
     */
    static SlideIdHolder createSectionHeader(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Section Header");
        layoutBuilder.setBounds(56.875038146972656 * layoutBuilder.scaleX(), 347.0 * layoutBuilder.scaleY(), 612.0 * layoutBuilder.scaleX(), 107.25 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(1));
        // Placeholder type 0 goes with the title and type 2, set further down, with the text
        // placeholder; each setter call sits directly before the add it serves.
        layoutBuilder.setPlaceholderType((byte) 0);
        addTitlePlaceholder(layoutBuilder, false);
        layoutBuilder.setBounds(56.875038146972656 * layoutBuilder.scaleX(), 228.8750457763672 * layoutBuilder.scaleY(), 612.0 * layoutBuilder.scaleX(), 118.12496185302734 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(2));
        layoutBuilder.setPlaceholderType((byte) 2);
        // Size value 0 for the text placeholder above the section title.
        addTextPlaceholder(layoutBuilder, (byte) 0);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Two equal columns share one row: the left spans base x 36 to 354, the right 366 to 684,
     * leaving a 12-unit gap, and both run from y 126 to 482.375. List styles 3 and 4 hold the same
     * font sizes, one source per column.
     */
    static SlideIdHolder createTwoContent(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Two Content");
        // The title has no bounds set before it in this method, so it takes the builder's
        // placement; the column bounds are set only afterward.
        addTitlePlaceholder(layoutBuilder, false);
        layoutBuilder.setBounds(36.0 * layoutBuilder.scaleX(), 126.0 * layoutBuilder.scaleY(), 318.0 * layoutBuilder.scaleX(), 356.3750305175781 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(3));
        // Size value 1 is passed for both columns here, unlike the single content box of Title and
        // Content, which uses 0.
        addContentPlaceholder(layoutBuilder, (byte) 1);
        layoutBuilder.setBounds(366.0 * layoutBuilder.scaleX(), 126.0 * layoutBuilder.scaleY(), 318.0 * layoutBuilder.scaleX(), 356.3750305175781 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(4));
        addContentPlaceholder(layoutBuilder, (byte) 1);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Forms a two-by-two grid under the title: header bands run from base y 120.875 to 171.25 and
     * content boxes from 171.25 to 482.375; the left column spans x 36 to about 354.125 and the
     * right 365.75 to 684. The title gets list style 5 but no bounds.
     */
    static SlideIdHolder createComparison(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Comparison");
        layoutBuilder.setListStyles(createListStyles(5));
        addTitlePlaceholder(layoutBuilder, false);
        layoutBuilder.setBounds(36.0 * layoutBuilder.scaleX(), 120.87503814697266 * layoutBuilder.scaleY(), 318.1250305175781 * layoutBuilder.scaleX(), 50.374961853027344 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(6));
        // Type 2 is set right before each of the two header text placeholders, here and again
        // before the right-hand one.
        layoutBuilder.setPlaceholderType((byte) 2);
        addTextPlaceholder(layoutBuilder, (byte) 0);
        layoutBuilder.setBounds(36.0 * layoutBuilder.scaleX(), 171.25 * layoutBuilder.scaleY(), 318.1250305175781 * layoutBuilder.scaleX(), 311.1250305175781 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(7));
        // The left content box uses size value 1 and the right one, below, size 2; likewise the
        // left header text uses 0 and the right header 2.
        addContentPlaceholder(layoutBuilder, (byte) 1);
        layoutBuilder.setBounds(365.75 * layoutBuilder.scaleX(), 120.87503814697266 * layoutBuilder.scaleY(), 318.25 * layoutBuilder.scaleX(), 50.374961853027344 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(8));
        layoutBuilder.setPlaceholderType((byte) 2);
        addTextPlaceholder(layoutBuilder, (byte) 2);
        layoutBuilder.setBounds(365.75 * layoutBuilder.scaleX(), 171.25 * layoutBuilder.scaleY(), 318.25 * layoutBuilder.scaleX(), 311.1250305175781 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(9));
        addContentPlaceholder(layoutBuilder, (byte) 2);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Only the title and the footer-row trio are added, with no bounds or styles set, leaving
     * placement to the builder.
     */
    static SlideIdHolder createTitleOnly(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Title Only");
        addTitlePlaceholder(layoutBuilder, false);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Adds only the date, footer and slide number placeholders; createLayout also lands here for
     * unsupported types when a node is given.
     */
    static SlideIdHolder createBlank(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Blank");
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * A narrow left column holds the title on top (base y 21.5 to 113) and the caption text below
     * it (113 to 482.375), both from x 36 to about 272.875; the content box fills the right from x
     * 281.5 to 684 across the full height 21.5 to 482.375.
     */
    static SlideIdHolder createContentWithCaption(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Content with Caption");
        layoutBuilder.setBounds(36.0 * layoutBuilder.scaleX(), 21.5 * layoutBuilder.scaleY(), 236.8750457763672 * layoutBuilder.scaleX(), 91.5 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(10));
        // Placeholder type 2 is set only before the title here; the content and text adds that
        // follow have no type setter before them.
        layoutBuilder.setPlaceholderType((byte) 2);
        addTitlePlaceholder(layoutBuilder, false);
        layoutBuilder.setBounds(281.5 * layoutBuilder.scaleX(), 21.5 * layoutBuilder.scaleY(), 402.5 * layoutBuilder.scaleX(), 460.8750305175781 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(11));
        // Size value 0 for the content box, and size value 1 for the caption text below.
        addContentPlaceholder(layoutBuilder, (byte) 0);
        layoutBuilder.setBounds(36.0 * layoutBuilder.scaleX(), 113.0 * layoutBuilder.scaleY(), 236.8750457763672 * layoutBuilder.scaleX(), 369.3750305175781 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(12));
        addTextPlaceholder(layoutBuilder, (byte) 1);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Stacks three boxes in one column from base x about 141.125 to 573.125: the picture from y
     * 48.25 to 372.25, then after a 5.75 gap the title from 378 to 422.625, then the caption text
     * from 422.625 to 486.
     */
    static SlideIdHolder createPictureWithCaption(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Picture with Caption");
        layoutBuilder.setBounds(141.1250457763672 * layoutBuilder.scaleX(), 378.0 * layoutBuilder.scaleY(), 432.0 * layoutBuilder.scaleX(), 44.625038146972656 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(13));
        layoutBuilder.setPlaceholderType((byte) 2);
        addTitlePlaceholder(layoutBuilder, false);
        layoutBuilder.setBounds(141.1250457763672 * layoutBuilder.scaleX(), 48.25 * layoutBuilder.scaleY(), 432.0 * layoutBuilder.scaleX(), 324.0 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(14));
        // List style 14, with per-level bullets, sizes and margins, is set before the picture
        // placeholder, which itself gets one empty paragraph.
        addPicturePlaceholder(layoutBuilder);
        layoutBuilder.setBounds(141.1250457763672 * layoutBuilder.scaleX(), 422.6250305175781 * layoutBuilder.scaleY(), 432.0 * layoutBuilder.scaleX(), 63.374961853027344 * layoutBuilder.scaleY());
        layoutBuilder.setListStyles(createListStyles(15));
        addTextPlaceholder(layoutBuilder, (byte) 1);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Sets no bounds or styles; the vertical text placeholder gets five prompt levels with the
     * vertical value set on its body.
     */
    static SlideIdHolder createTitleAndVerticalText(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Title and Vertical Text");
        addTitlePlaceholder(layoutBuilder, false);
        addVerticalTextPlaceholder(layoutBuilder);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * Uses the same base rectangles as Picture with Caption: the vertical title at x 141.125, y
     * 378, 432 by 44.625, and the vertical text at x 141.125, y 48.25, 432 by 324. No list styles
     * are set for either.
     */
    static SlideIdHolder createVerticalTitleAndText(LayoutBuilder layoutBuilder) {
        SlideIdHolder layout = layoutBuilder.beginLayout("Vertical Title and Text");
        layoutBuilder.setBounds(141.1250457763672 * layoutBuilder.scaleX(), 378.0 * layoutBuilder.scaleY(), 432.0 * layoutBuilder.scaleX(), 44.625038146972656 * layoutBuilder.scaleY());
        addVerticalTitlePlaceholder(layoutBuilder);
        layoutBuilder.setBounds(141.1250457763672 * layoutBuilder.scaleX(), 48.25 * layoutBuilder.scaleY(), 432.0 * layoutBuilder.scaleX(), 324.0 * layoutBuilder.scaleY());
        addVerticalTextPlaceholder(layoutBuilder);
        addDatePlaceholder(layoutBuilder);
        addFooterPlaceholder(layoutBuilder);
        addSlideNumberPlaceholder(layoutBuilder);
        return layout;
    }

    /**
     * When addPlaceholder returns null this helper adds nothing and skips apply. Otherwise the
     * frame gets one paragraph: a prompt run, passed to registerRun, followed by an empty end run
     * that has only its language set.
     */
    private static void addTitlePlaceholder(LayoutBuilder layoutBuilder, boolean isTitleSlide) {
        // The second and third arguments are 0 here; isTitleSlide only changes the last one, 2 for
        // the Title Slide layout and 0 for every other caller.
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Title", (byte) 0, (byte) 0, isTitleSlide ? (byte) 2 : (byte) 0);
        if (placeholder != null) {
            TextParagraph paragraph = new TextParagraph();
            TextField titleRun = new TextField();
            titleRun.getProperties().setLanguage("en-US");
            // Language and dirty flag are set on the properties before the text; the end run below
            // gets the language but no dirty flag.
            titleRun.getProperties().setDirty(false);
            titleRun.setText("Click to edit Master title style");
            paragraph.getRuns().add(titleRun);
            // Only the prompt run is registered; the trailing end run is not.
            layoutBuilder.registerRun(titleRun);
            TextField endRun = new TextField();
            endRun.getProperties().setLanguage("en-US");
            paragraph.getRuns().add(endRun);
            placeholder.getTextFrame().getParagraphs().add(paragraph);
            // apply runs only after the paragraph is in the text frame, so whatever apply does
            // sees the finished text.
            placeholder.apply();
        }
    }

    /**
     * Differs from the plain title in its first argument, 1 instead of 0, in setting the body's
     * vertical value to 4 before text is added, and in not passing its prompt run to registerRun.
     */
    private static void addVerticalTitlePlaceholder(LayoutBuilder layoutBuilder) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Vertical Title", (byte) 1, (byte) 0, (byte) 0);
        if (placeholder != null) {
            placeholder.getTextFrame().getBodyProperties().setVertical((byte) 4);
            TextParagraph paragraph = new TextParagraph();
            TextField titleRun = new TextField();
            titleRun.getProperties().setLanguage("en-US");
            titleRun.getProperties().setDirty(false);
            titleRun.setText("Click to edit Master title style");
            paragraph.getRuns().add(titleRun);
            TextField endRun = new TextField();
            endRun.getProperties().setLanguage("en-US");
            paragraph.getRuns().add(endRun);
            placeholder.getTextFrame().getParagraphs().add(paragraph);
            placeholder.apply();
        }
    }

    /**
     * Last argument 3 distinguishes it; Title Slide is the only caller. Like the vertical title,
     * its prompt run is not registered.
     */
    private static void addSubtitlePlaceholder(LayoutBuilder layoutBuilder) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Subtitle", (byte) 0, (byte) 0, (byte) 3);
        if (placeholder != null) {
            TextParagraph paragraph = new TextParagraph();
            TextField subtitleRun = new TextField();
            subtitleRun.getProperties().setLanguage("en-US");
            subtitleRun.getProperties().setDirty(false);
            subtitleRun.setText("Click to edit Master subtitle style");
            paragraph.getRuns().add(subtitleRun);
            TextField endRun = new TextField();
            endRun.getProperties().setLanguage("en-US");
            paragraph.getRuns().add(endRun);
            placeholder.getTextFrame().getParagraphs().add(paragraph);
            placeholder.apply();
        }
    }

    /**
     * The caller's size value is passed as the third argument; callers here pass 0, 1 or 2. The
     * frame gets a single level-0 paragraph with one prompt run and no end run, and nothing is
     * registered.
     */
    private static void addTextPlaceholder(LayoutBuilder layoutBuilder, byte size) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Text Placeholder", (byte) 0, size, (byte) 1);
        if (placeholder != null) {
            TextParagraph paragraph = new TextParagraph();
            paragraph.getProperties().setLevel((short) 0);
            TextField textRun = new TextField();
            textRun.getProperties().setLanguage("en-US");
            textRun.getProperties().setDirty(false);
            textRun.setText("Click to edit Master text styles");
            paragraph.getRuns().add(textRun);
            placeholder.getTextFrame().getParagraphs().add(paragraph);
            placeholder.apply();
        }
    }

    /**
     * Fills the frame with five paragraphs at levels 0 to 4, each holding one prompt run, and puts
     * the empty end run only into the fifth. Shared by both vertical layouts; the body's vertical
     * value 4 is set before any paragraph is added.
     */
    private static void addVerticalTextPlaceholder(LayoutBuilder layoutBuilder) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Vertical Text Placeholder", (byte) 1, (byte) 0, (byte) 1);
        if (placeholder != null) {
            placeholder.getTextFrame().getBodyProperties().setVertical((byte) 4);
            // Each paragraph's level is set before its run is added; levels count from 0, so the
            // paragraph showing "Second level" has level 1.
            TextParagraph level1 = new TextParagraph();
            level1.getProperties().setLevel((short) 0);
            TextField level1Run = new TextField();
            level1Run.getProperties().setLanguage("en-US");
            level1Run.getProperties().setDirty(false);
            level1Run.setText("Click to edit Master text styles");
            level1.getRuns().add(level1Run);
            placeholder.getTextFrame().getParagraphs().add(level1);
            TextParagraph level2 = new TextParagraph();
            level2.getProperties().setLevel((short) 1);
            TextField level2Run = new TextField();
            level2Run.getProperties().setLanguage("en-US");
            level2Run.getProperties().setDirty(false);
            level2Run.setText("Second level");
            level2.getRuns().add(level2Run);
            placeholder.getTextFrame().getParagraphs().add(level2);
            TextParagraph level3 = new TextParagraph();
            level3.getProperties().setLevel((short) 2);
            TextField level3Run = new TextField();
            level3Run.getProperties().setLanguage("en-US");
            level3Run.getProperties().setDirty(false);
            level3Run.setText("Third level");
            level3.getRuns().add(level3Run);
            placeholder.getTextFrame().getParagraphs().add(level3);
            TextParagraph level4 = new TextParagraph();
            level4.getProperties().setLevel((short) 3);
            TextField level4Run = new TextField();
            level4Run.getProperties().setLanguage("en-US");
            level4Run.getProperties().setDirty(false);
            level4Run.setText("Fourth level");
            level4.getRuns().add(level4Run);
            placeholder.getTextFrame().getParagraphs().add(level4);
            TextParagraph level5 = new TextParagraph();
            level5.getProperties().setLevel((short) 4);
            TextField level5Run = new TextField();
            level5Run.getProperties().setLanguage("en-US");
            level5Run.getProperties().setDirty(false);
            level5Run.setText("Fifth level");
            level5.getRuns().add(level5Run);
            // The end run goes after the fifth run in the same paragraph, so the frame ends with
            // it.
            TextField endRun = new TextField();
            endRun.getProperties().setLanguage("en-US");
            level5.getRuns().add(endRun);
            placeholder.getTextFrame().getParagraphs().add(level5);
            placeholder.apply();
        }
    }

    /**
     * Same five-level prompt text as the vertical text placeholder, but with first argument 0,
     * last argument 8, the caller's size as third, and no vertical setting. Callers pass size 0
     * for single content boxes and 1 or 2 for paired ones.
     */
    private static void addContentPlaceholder(LayoutBuilder layoutBuilder, byte size) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Content Placeholder", (byte) 0, size, (byte) 8);
        if (placeholder != null) {
            TextParagraph level1 = new TextParagraph();
            level1.getProperties().setLevel((short) 0);
            TextField level1Run = new TextField();
            level1Run.getProperties().setLanguage("en-US");
            level1Run.getProperties().setDirty(false);
            level1Run.setText("Click to edit Master text styles");
            level1.getRuns().add(level1Run);
            placeholder.getTextFrame().getParagraphs().add(level1);
            TextParagraph level2 = new TextParagraph();
            level2.getProperties().setLevel((short) 1);
            TextField level2Run = new TextField();
            level2Run.getProperties().setLanguage("en-US");
            level2Run.getProperties().setDirty(false);
            level2Run.setText("Second level");
            level2.getRuns().add(level2Run);
            placeholder.getTextFrame().getParagraphs().add(level2);
            TextParagraph level3 = new TextParagraph();
            level3.getProperties().setLevel((short) 2);
            TextField level3Run = new TextField();
            level3Run.getProperties().setLanguage("en-US");
            level3Run.getProperties().setDirty(false);
            level3Run.setText("Third level");
            level3.getRuns().add(level3Run);
            placeholder.getTextFrame().getParagraphs().add(level3);
            TextParagraph level4 = new TextParagraph();
            level4.getProperties().setLevel((short) 3);
            TextField level4Run = new TextField();
            level4Run.getProperties().setLanguage("en-US");
            level4Run.getProperties().setDirty(false);
            level4Run.setText("Fourth level");
            level4.getRuns().add(level4Run);
            placeholder.getTextFrame().getParagraphs().add(level4);
            TextParagraph level5 = new TextParagraph();
            level5.getProperties().setLevel((short) 4);
            TextField level5Run = new TextField();
            level5Run.getProperties().setLanguage("en-US");
            level5Run.getProperties().setDirty(false);
            level5Run.setText("Fifth level");
            level5.getRuns().add(level5Run);
            TextField endRun = new TextField();
            endRun.getProperties().setLanguage("en-US");
            level5.getRuns().add(endRun);
            placeholder.getTextFrame().getParagraphs().add(level5);
            // Called once, after all five paragraphs are in place.
            placeholder.apply();
        }
    }

    /**
     * Adds one paragraph holding only an empty end run with its language set, with last argument
     * 15; the picture frame carries no prompt text.
     */
    private static void addPicturePlaceholder(LayoutBuilder layoutBuilder) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Picture Placeholder", (byte) 0, (byte) 0, (byte) 15);
        if (placeholder != null) {
            TextParagraph paragraph = new TextParagraph();
            TextField endRun = new TextField();
            endRun.getProperties().setLanguage("en-US");
            paragraph.getRuns().add(endRun);
            placeholder.getTextFrame().getParagraphs().add(paragraph);
            placeholder.apply();
        }
    }

    /**
     * Third argument 1 and last argument 4. The builder's masterPlaceholder field, read right
     * after the add, decides the text: if it is set, its paragraphs are copied; if not, a date
     * field with default text is built.
     */
    private static void addDatePlaceholder(LayoutBuilder layoutBuilder) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Date Placeholder", (byte) 0, (byte) 1, (byte) 4);
        if (placeholder != null) {
            if (layoutBuilder.masterPlaceholder != null) {
                // Copy the master's paragraphs instead of building default text
                Iterator it = layoutBuilder.masterPlaceholder.getTextFrame().getParagraphs().iterator();
                try {
                    while (it.hasNext()) {
                        TextParagraph sourceParagraph = (TextParagraph) it.next();
                        TextParagraph copy = new TextParagraph();
                        copy.copyFrom(sourceParagraph);
                        placeholder.getTextFrame().getParagraphs().add(copy);
                    }
                } finally {
                    // Runs in finally, so the iterator is disposed even when copyFrom or add
                    // throws partway through the loop; only iterators that
                    // TypeConverter.isIterator reports as Disposable are disposed.
                    if (TypeConverter.isIterator(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } else {
                TextParagraph paragraph = new TextParagraph();
                TextField dateField = new TextField();
                // The run becomes a field of type datetimeFigureOut, with a fixed Guid added to
                // its extension list; its visible text "Date" is set after the language and dirty
                // flag.
                dateField.setFieldType("datetimeFigureOut");
                ((ExtensionList) dateField.getExtensions()).add(new Guid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
                dateField.getProperties().setLanguage("en-US");
                dateField.getProperties().setDirty(false);
                dateField.setText("Date");
                paragraph.getRuns().add(dateField);
                // Registered after being added to the paragraph; the end run after it is not
                // registered.
                layoutBuilder.registerRun(dateField);
                TextField endRun = new TextField();
                endRun.getProperties().setLanguage("en-US");
                paragraph.getRuns().add(endRun);
                placeholder.getTextFrame().getParagraphs().add(paragraph);
            }
            placeholder.apply();
        }
    }

    /**
     * Mirrors the date helper: third argument 2, last 6, the same master-copy branch, and
     * otherwise one paragraph with an empty run that has only its language set. That run is
     * registered after the paragraph is already in the frame.
     */
    private static void addFooterPlaceholder(LayoutBuilder layoutBuilder) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Footer Placeholder", (byte) 0, (byte) 2, (byte) 6);
        if (placeholder != null) {
            if (layoutBuilder.masterPlaceholder != null) {
                // Copy the master's paragraphs instead of building default text
                Iterator it = layoutBuilder.masterPlaceholder.getTextFrame().getParagraphs().iterator();
                try {
                    while (it.hasNext()) {
                        TextParagraph sourceParagraph = (TextParagraph) it.next();
                        TextParagraph copy = new TextParagraph();
                        copy.copyFrom(sourceParagraph);
                        placeholder.getTextFrame().getParagraphs().add(copy);
                    }
                } finally {
                    // Same disposal rule as in the date helper: the finally also covers a copy
                    // that fails partway.
                    if (TypeConverter.isIterator(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } else {
                TextParagraph paragraph = new TextParagraph();
                TextField footerRun = new TextField();
                footerRun.getProperties().setLanguage("en-US");
                paragraph.getRuns().add(footerRun);
                placeholder.getTextFrame().getParagraphs().add(paragraph);
                layoutBuilder.registerRun(footerRun);
            }
            placeholder.apply();
        }
    }

    /**
     * Third argument 2 and last 5. Unlike date and footer, there is no master branch: the slide
     * number text is always built here.
     */
    private static void addSlideNumberPlaceholder(LayoutBuilder layoutBuilder) {
        PlaceholderShape placeholder = layoutBuilder.addPlaceholder("Slide Number Placeholder", (byte) 0, (byte) 2, (byte) 5);
        if (placeholder != null) {
            TextParagraph paragraph = new TextParagraph();
            TextField slideNumberField = new TextField();
            // Field type slidenum plus a fixed Guid in the extension list; the language and dirty
            // flag follow before the text.
            slideNumberField.setFieldType("slidenum");
            ((ExtensionList) slideNumberField.getExtensions()).add(new Guid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
            slideNumberField.getProperties().setLanguage("en-US");
            slideNumberField.getProperties().setDirty(false);
            // The three pieces join into "‹#›", a number sign between single angle quotes.
            slideNumberField.setText(StringExtensions.concat("\u2039", "#", "\u203a"));
            paragraph.getRuns().add(slideNumberField);
            // The field is registered; the end run added after it is not.
            layoutBuilder.registerRun(slideNumberField);
            TextField endRun = new TextField();
            endRun.getProperties().setLanguage("en-US");
            paragraph.getRuns().add(endRun);
            placeholder.getTextFrame().getParagraphs().add(paragraph);
            placeholder.apply();
        }
    }

    // Returns null for an unknown style index
    private static ListSource createListStyles(int index) {
        // A new ListSource is made on each call, and getParagraph(n) hands back the settings for
        // list level n, which are changed in place; cases fill levels 0 to 8 or only level 0.
        // Callers use index 0 for the title-slide subtitle, 1 and 2 for Section Header, 3 and 4
        // for Two Content, 5 to 9 for Comparison, 10 to 12 for Content with Caption and 13 to 15
        // for Picture with Caption.
        ListSource listSource = new ListSource(null);
        switch (index) {
            // Every one of the nine levels gets the same bullet type, font type, fill type, colour
            // value and alignment 1, with zero indent; only the left margin grows by 36 per level,
            // so level 3 gets 3 × 36 = 108 and level 8 gets 288.
            case 0: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getBullet().setBulletType((byte) 0);
                level0.getCharacterProperties().getFont().setFontType((byte) 1);
                level0.getCharacterProperties().getFont().getFill().setFillType(1);
                // setColorValue takes 0 and 0.75f for every level in this case and in case 2.
                level0.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level0.setAlignment(1);
                level0.setLeftMargin(0.0f);
                level0.setIndent(0.0f);
                ParagraphSpacing level1 = listSource.getParagraph(1);
                level1.getBullet().setBulletType((byte) 0);
                level1.getCharacterProperties().getFont().setFontType((byte) 1);
                level1.getCharacterProperties().getFont().getFill().setFillType(1);
                level1.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level1.setAlignment(1);
                level1.setLeftMargin(36.0f);
                level1.setIndent(0.0f);
                ParagraphSpacing level2 = listSource.getParagraph(2);
                level2.getBullet().setBulletType((byte) 0);
                level2.getCharacterProperties().getFont().setFontType((byte) 1);
                level2.getCharacterProperties().getFont().getFill().setFillType(1);
                level2.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level2.setAlignment(1);
                level2.setLeftMargin(72.0f);
                level2.setIndent(0.0f);
                ParagraphSpacing level3 = listSource.getParagraph(3);
                level3.getBullet().setBulletType((byte) 0);
                level3.getCharacterProperties().getFont().setFontType((byte) 1);
                level3.getCharacterProperties().getFont().getFill().setFillType(1);
                level3.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level3.setAlignment(1);
                level3.setLeftMargin(108.0f);
                level3.setIndent(0.0f);
                ParagraphSpacing level4 = listSource.getParagraph(4);
                level4.getBullet().setBulletType((byte) 0);
                level4.getCharacterProperties().getFont().setFontType((byte) 1);
                level4.getCharacterProperties().getFont().getFill().setFillType(1);
                level4.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level4.setAlignment(1);
                level4.setLeftMargin(144.0f);
                level4.setIndent(0.0f);
                ParagraphSpacing level5 = listSource.getParagraph(5);
                level5.getBullet().setBulletType((byte) 0);
                level5.getCharacterProperties().getFont().setFontType((byte) 1);
                level5.getCharacterProperties().getFont().getFill().setFillType(1);
                level5.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level5.setAlignment(1);
                level5.setLeftMargin(180.0f);
                level5.setIndent(0.0f);
                ParagraphSpacing level6 = listSource.getParagraph(6);
                level6.getBullet().setBulletType((byte) 0);
                level6.getCharacterProperties().getFont().setFontType((byte) 1);
                level6.getCharacterProperties().getFont().getFill().setFillType(1);
                level6.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level6.setAlignment(1);
                level6.setLeftMargin(216.0f);
                level6.setIndent(0.0f);
                ParagraphSpacing level7 = listSource.getParagraph(7);
                level7.getBullet().setBulletType((byte) 0);
                level7.getCharacterProperties().getFont().setFontType((byte) 1);
                level7.getCharacterProperties().getFont().getFill().setFillType(1);
                level7.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level7.setAlignment(1);
                level7.setLeftMargin(252.0f);
                level7.setIndent(0.0f);
                ParagraphSpacing level8 = listSource.getParagraph(8);
                level8.getBullet().setBulletType((byte) 0);
                level8.getCharacterProperties().getFont().setFontType((byte) 1);
                level8.getCharacterProperties().getFont().getFill().setFillType(1);
                level8.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level8.setAlignment(1);
                level8.setLeftMargin(288.0f);
                level8.setIndent(0.0f);
                return listSource;
            }
            // Only level 0 is touched: font size 40, capitalization 1, baseline 2 and alignment 0;
            // levels 1 to 8 keep whatever ListSource gives them.
            case 1: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getCharacterProperties().setFontSize(40.0f);
                level0.getCharacterProperties().setCapitalization((byte) 1);
                level0.getCharacterProperties().setBaseline((byte) 2);
                level0.setAlignment(0);
                return listSource;
            }
            // Same bullet, font, fill and colour settings as case 0 and the same 36-per-level
            // margins, but no alignment, and font sizes that shrink from 20 at level 0 through 18
            // and 16 to 14 for levels 3 to 8.
            case 2: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getBullet().setBulletType((byte) 0);
                level0.getCharacterProperties().getFont().setFontType((byte) 1);
                level0.getCharacterProperties().getFont().getFill().setFillType(1);
                level0.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level0.getCharacterProperties().setFontSize(20.0f);
                level0.setLeftMargin(0.0f);
                level0.setIndent(0.0f);
                ParagraphSpacing level1 = listSource.getParagraph(1);
                level1.getBullet().setBulletType((byte) 0);
                level1.getCharacterProperties().getFont().setFontType((byte) 1);
                level1.getCharacterProperties().getFont().getFill().setFillType(1);
                level1.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level1.getCharacterProperties().setFontSize(18.0f);
                level1.setLeftMargin(36.0f);
                level1.setIndent(0.0f);
                ParagraphSpacing level2 = listSource.getParagraph(2);
                level2.getBullet().setBulletType((byte) 0);
                level2.getCharacterProperties().getFont().setFontType((byte) 1);
                level2.getCharacterProperties().getFont().getFill().setFillType(1);
                level2.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level2.getCharacterProperties().setFontSize(16.0f);
                level2.setLeftMargin(72.0f);
                level2.setIndent(0.0f);
                ParagraphSpacing level3 = listSource.getParagraph(3);
                level3.getBullet().setBulletType((byte) 0);
                level3.getCharacterProperties().getFont().setFontType((byte) 1);
                level3.getCharacterProperties().getFont().getFill().setFillType(1);
                level3.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level3.getCharacterProperties().setFontSize(14.0f);
                level3.setLeftMargin(108.0f);
                level3.setIndent(0.0f);
                ParagraphSpacing level4 = listSource.getParagraph(4);
                level4.getBullet().setBulletType((byte) 0);
                level4.getCharacterProperties().getFont().setFontType((byte) 1);
                level4.getCharacterProperties().getFont().getFill().setFillType(1);
                level4.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level4.getCharacterProperties().setFontSize(14.0f);
                level4.setLeftMargin(144.0f);
                level4.setIndent(0.0f);
                ParagraphSpacing level5 = listSource.getParagraph(5);
                level5.getBullet().setBulletType((byte) 0);
                level5.getCharacterProperties().getFont().setFontType((byte) 1);
                level5.getCharacterProperties().getFont().getFill().setFillType(1);
                level5.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level5.getCharacterProperties().setFontSize(14.0f);
                level5.setLeftMargin(180.0f);
                level5.setIndent(0.0f);
                ParagraphSpacing level6 = listSource.getParagraph(6);
                level6.getBullet().setBulletType((byte) 0);
                level6.getCharacterProperties().getFont().setFontType((byte) 1);
                level6.getCharacterProperties().getFont().getFill().setFillType(1);
                level6.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level6.getCharacterProperties().setFontSize(14.0f);
                level6.setLeftMargin(216.0f);
                level6.setIndent(0.0f);
                ParagraphSpacing level7 = listSource.getParagraph(7);
                level7.getBullet().setBulletType((byte) 0);
                level7.getCharacterProperties().getFont().setFontType((byte) 1);
                level7.getCharacterProperties().getFont().getFill().setFillType(1);
                level7.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level7.getCharacterProperties().setFontSize(14.0f);
                level7.setLeftMargin(252.0f);
                level7.setIndent(0.0f);
                ParagraphSpacing level8 = listSource.getParagraph(8);
                level8.getBullet().setBulletType((byte) 0);
                level8.getCharacterProperties().getFont().setFontType((byte) 1);
                level8.getCharacterProperties().getFont().getFill().setFillType(1);
                level8.getCharacterProperties().getFont().getFill().getColor().setColorValue(0, 0.75f);
                level8.getCharacterProperties().setFontSize(14.0f);
                level8.setLeftMargin(288.0f);
                level8.setIndent(0.0f);
                return listSource;
            }
            // Only font sizes are set: 28, 24 and 20 for levels 0 to 2, then 18 for levels 3 to 8.
            // This source serves the left Two Content column.
            case 3:
                listSource.getParagraph(0).getCharacterProperties().setFontSize(28.0f);
                listSource.getParagraph(1).getCharacterProperties().setFontSize(24.0f);
                listSource.getParagraph(2).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(3).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(4).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(5).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(6).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(7).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(8).getCharacterProperties().setFontSize(18.0f);
                return listSource;
            // Same nine sizes as case 3; the right Two Content column uses this one.
            case 4:
                listSource.getParagraph(0).getCharacterProperties().setFontSize(28.0f);
                listSource.getParagraph(1).getCharacterProperties().setFontSize(24.0f);
                listSource.getParagraph(2).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(3).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(4).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(5).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(6).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(7).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(8).getCharacterProperties().setFontSize(18.0f);
                return listSource;
            // Fetches level 0 and sets nothing on it, so the Comparison title gets a list source
            // whose settings are whatever ListSource starts with.
            case 5:
                listSource.getParagraph(0);
                return listSource;
            // For the left Comparison header: bullet type 0, capitalization 1, zero indent and
            // 36-per-level margins at every level, with font sizes 24, 20, 18 and then 16 for
            // levels 3 to 8. Case 8 repeats these values for the right header.
            case 6: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getBullet().setBulletType((byte) 0);
                level0.getCharacterProperties().setFontSize(24.0f);
                level0.getCharacterProperties().setCapitalization((byte) 1);
                level0.setLeftMargin(0.0f);
                level0.setIndent(0.0f);
                ParagraphSpacing level1 = listSource.getParagraph(1);
                level1.getBullet().setBulletType((byte) 0);
                level1.getCharacterProperties().setFontSize(20.0f);
                level1.getCharacterProperties().setCapitalization((byte) 1);
                level1.setLeftMargin(36.0f);
                level1.setIndent(0.0f);
                ParagraphSpacing level2 = listSource.getParagraph(2);
                level2.getBullet().setBulletType((byte) 0);
                level2.getCharacterProperties().setFontSize(18.0f);
                level2.getCharacterProperties().setCapitalization((byte) 1);
                level2.setLeftMargin(72.0f);
                level2.setIndent(0.0f);
                ParagraphSpacing level3 = listSource.getParagraph(3);
                level3.getBullet().setBulletType((byte) 0);
                level3.getCharacterProperties().setFontSize(16.0f);
                level3.getCharacterProperties().setCapitalization((byte) 1);
                level3.setLeftMargin(108.0f);
                level3.setIndent(0.0f);
                ParagraphSpacing level4 = listSource.getParagraph(4);
                level4.getBullet().setBulletType((byte) 0);
                level4.getCharacterProperties().setFontSize(16.0f);
                level4.getCharacterProperties().setCapitalization((byte) 1);
                level4.setLeftMargin(144.0f);
                level4.setIndent(0.0f);
                ParagraphSpacing level5 = listSource.getParagraph(5);
                level5.getBullet().setBulletType((byte) 0);
                level5.getCharacterProperties().setFontSize(16.0f);
                level5.getCharacterProperties().setCapitalization((byte) 1);
                level5.setLeftMargin(180.0f);
                level5.setIndent(0.0f);
                ParagraphSpacing level6 = listSource.getParagraph(6);
                level6.getBullet().setBulletType((byte) 0);
                level6.getCharacterProperties().setFontSize(16.0f);
                level6.getCharacterProperties().setCapitalization((byte) 1);
                level6.setLeftMargin(216.0f);
                level6.setIndent(0.0f);
                ParagraphSpacing level7 = listSource.getParagraph(7);
                level7.getBullet().setBulletType((byte) 0);
                level7.getCharacterProperties().setFontSize(16.0f);
                level7.getCharacterProperties().setCapitalization((byte) 1);
                level7.setLeftMargin(252.0f);
                level7.setIndent(0.0f);
                ParagraphSpacing level8 = listSource.getParagraph(8);
                level8.getBullet().setBulletType((byte) 0);
                level8.getCharacterProperties().setFontSize(16.0f);
                level8.getCharacterProperties().setCapitalization((byte) 1);
                level8.setLeftMargin(288.0f);
                level8.setIndent(0.0f);
                return listSource;
            }
            // Font sizes only, for the left Comparison content box: 24, 20, 18, then 16 from level
            // 3 on. Case 9 holds the same values for the right box.
            case 7:
                listSource.getParagraph(0).getCharacterProperties().setFontSize(24.0f);
                listSource.getParagraph(1).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(2).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(3).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(4).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(5).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(6).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(7).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(8).getCharacterProperties().setFontSize(16.0f);
                return listSource;
            // Same values as case 6, used for the right-hand Comparison header.
            case 8: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getBullet().setBulletType((byte) 0);
                level0.getCharacterProperties().setFontSize(24.0f);
                level0.getCharacterProperties().setCapitalization((byte) 1);
                level0.setLeftMargin(0.0f);
                level0.setIndent(0.0f);
                ParagraphSpacing level1 = listSource.getParagraph(1);
                level1.getBullet().setBulletType((byte) 0);
                level1.getCharacterProperties().setFontSize(20.0f);
                level1.getCharacterProperties().setCapitalization((byte) 1);
                level1.setLeftMargin(36.0f);
                level1.setIndent(0.0f);
                ParagraphSpacing level2 = listSource.getParagraph(2);
                level2.getBullet().setBulletType((byte) 0);
                level2.getCharacterProperties().setFontSize(18.0f);
                level2.getCharacterProperties().setCapitalization((byte) 1);
                level2.setLeftMargin(72.0f);
                level2.setIndent(0.0f);
                ParagraphSpacing level3 = listSource.getParagraph(3);
                level3.getBullet().setBulletType((byte) 0);
                level3.getCharacterProperties().setFontSize(16.0f);
                level3.getCharacterProperties().setCapitalization((byte) 1);
                level3.setLeftMargin(108.0f);
                level3.setIndent(0.0f);
                ParagraphSpacing level4 = listSource.getParagraph(4);
                level4.getBullet().setBulletType((byte) 0);
                level4.getCharacterProperties().setFontSize(16.0f);
                level4.getCharacterProperties().setCapitalization((byte) 1);
                level4.setLeftMargin(144.0f);
                level4.setIndent(0.0f);
                ParagraphSpacing level5 = listSource.getParagraph(5);
                level5.getBullet().setBulletType((byte) 0);
                level5.getCharacterProperties().setFontSize(16.0f);
                level5.getCharacterProperties().setCapitalization((byte) 1);
                level5.setLeftMargin(180.0f);
                level5.setIndent(0.0f);
                ParagraphSpacing level6 = listSource.getParagraph(6);
                level6.getBullet().setBulletType((byte) 0);
                level6.getCharacterProperties().setFontSize(16.0f);
                level6.getCharacterProperties().setCapitalization((byte) 1);
                level6.setLeftMargin(216.0f);
                level6.setIndent(0.0f);
                ParagraphSpacing level7 = listSource.getParagraph(7);
                level7.getBullet().setBulletType((byte) 0);
                level7.getCharacterProperties().setFontSize(16.0f);
                level7.getCharacterProperties().setCapitalization((byte) 1);
                level7.setLeftMargin(252.0f);
                level7.setIndent(0.0f);
                ParagraphSpacing level8 = listSource.getParagraph(8);
                level8.getBullet().setBulletType((byte) 0);
                level8.getCharacterProperties().setFontSize(16.0f);
                level8.getCharacterProperties().setCapitalization((byte) 1);
                level8.setLeftMargin(288.0f);
                level8.setIndent(0.0f);
                return listSource;
            }
            // Same nine font sizes as case 7, used for the right-hand Comparison content box.
            case 9:
                listSource.getParagraph(0).getCharacterProperties().setFontSize(24.0f);
                listSource.getParagraph(1).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(2).getCharacterProperties().setFontSize(18.0f);
                listSource.getParagraph(3).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(4).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(5).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(6).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(7).getCharacterProperties().setFontSize(16.0f);
                listSource.getParagraph(8).getCharacterProperties().setFontSize(16.0f);
                return listSource;
            // Level 0 only, for the Content with Caption title: size 20, capitalization 1,
            // alignment 0. Case 13 sets the same three values for the Picture with Caption title.
            case 10: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getCharacterProperties().setFontSize(20.0f);
                level0.getCharacterProperties().setCapitalization((byte) 1);
                level0.setAlignment(0);
                return listSource;
            }
            // Font sizes only, for the Content with Caption content box: 32, 28 and 24 for levels
            // 0 to 2, then 20 for levels 3 to 8.
            case 11:
                listSource.getParagraph(0).getCharacterProperties().setFontSize(32.0f);
                listSource.getParagraph(1).getCharacterProperties().setFontSize(28.0f);
                listSource.getParagraph(2).getCharacterProperties().setFontSize(24.0f);
                listSource.getParagraph(3).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(4).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(5).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(6).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(7).getCharacterProperties().setFontSize(20.0f);
                listSource.getParagraph(8).getCharacterProperties().setFontSize(20.0f);
                return listSource;
            // Caption text styles: bullet type 0, zero indent and left margin 36 × level, with
            // sizes 14, 12 and 10 for levels 0 to 2 and 9 for levels 3 to 8; level 5, for example,
            // gets margin 180 and size 9. Case 15 is identical and serves the Picture with Caption
            // text.
            case 12: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getBullet().setBulletType((byte) 0);
                level0.getCharacterProperties().setFontSize(14.0f);
                level0.setLeftMargin(0.0f);
                level0.setIndent(0.0f);
                ParagraphSpacing level1 = listSource.getParagraph(1);
                level1.getBullet().setBulletType((byte) 0);
                level1.getCharacterProperties().setFontSize(12.0f);
                level1.setLeftMargin(36.0f);
                level1.setIndent(0.0f);
                ParagraphSpacing level2 = listSource.getParagraph(2);
                level2.getBullet().setBulletType((byte) 0);
                level2.getCharacterProperties().setFontSize(10.0f);
                level2.setLeftMargin(72.0f);
                level2.setIndent(0.0f);
                ParagraphSpacing level3 = listSource.getParagraph(3);
                level3.getBullet().setBulletType((byte) 0);
                level3.getCharacterProperties().setFontSize(9.0f);
                level3.setLeftMargin(108.0f);
                level3.setIndent(0.0f);
                ParagraphSpacing level4 = listSource.getParagraph(4);
                level4.getBullet().setBulletType((byte) 0);
                level4.getCharacterProperties().setFontSize(9.0f);
                level4.setLeftMargin(144.0f);
                level4.setIndent(0.0f);
                ParagraphSpacing level5 = listSource.getParagraph(5);
                level5.getBullet().setBulletType((byte) 0);
                level5.getCharacterProperties().setFontSize(9.0f);
                level5.setLeftMargin(180.0f);
                level5.setIndent(0.0f);
                ParagraphSpacing level6 = listSource.getParagraph(6);
                level6.getBullet().setBulletType((byte) 0);
                level6.getCharacterProperties().setFontSize(9.0f);
                level6.setLeftMargin(216.0f);
                level6.setIndent(0.0f);
                ParagraphSpacing level7 = listSource.getParagraph(7);
                level7.getBullet().setBulletType((byte) 0);
                level7.getCharacterProperties().setFontSize(9.0f);
                level7.setLeftMargin(252.0f);
                level7.setIndent(0.0f);
                ParagraphSpacing level8 = listSource.getParagraph(8);
                level8.getBullet().setBulletType((byte) 0);
                level8.getCharacterProperties().setFontSize(9.0f);
                level8.setLeftMargin(288.0f);
                level8.setIndent(0.0f);
                return listSource;
            }
            // Same three level-0 values as case 10, for the Picture with Caption title.
            case 13: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getCharacterProperties().setFontSize(20.0f);
                level0.getCharacterProperties().setCapitalization((byte) 1);
                level0.setAlignment(0);
                return listSource;
            }
            // For the picture placeholder: bullet type 0, zero indent and 36-per-level margins,
            // with sizes 32, 28, 24 and then 20 for levels 3 to 8; the sizes match case 11, but
            // this case also sets bullets and margins.
            case 14: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getBullet().setBulletType((byte) 0);
                level0.getCharacterProperties().setFontSize(32.0f);
                level0.setLeftMargin(0.0f);
                level0.setIndent(0.0f);
                ParagraphSpacing level1 = listSource.getParagraph(1);
                level1.getBullet().setBulletType((byte) 0);
                level1.getCharacterProperties().setFontSize(28.0f);
                level1.setLeftMargin(36.0f);
                level1.setIndent(0.0f);
                ParagraphSpacing level2 = listSource.getParagraph(2);
                level2.getBullet().setBulletType((byte) 0);
                level2.getCharacterProperties().setFontSize(24.0f);
                level2.setLeftMargin(72.0f);
                level2.setIndent(0.0f);
                ParagraphSpacing level3 = listSource.getParagraph(3);
                level3.getBullet().setBulletType((byte) 0);
                level3.getCharacterProperties().setFontSize(20.0f);
                level3.setLeftMargin(108.0f);
                level3.setIndent(0.0f);
                ParagraphSpacing level4 = listSource.getParagraph(4);
                level4.getBullet().setBulletType((byte) 0);
                level4.getCharacterProperties().setFontSize(20.0f);
                level4.setLeftMargin(144.0f);
                level4.setIndent(0.0f);
                ParagraphSpacing level5 = listSource.getParagraph(5);
                level5.getBullet().setBulletType((byte) 0);
                level5.getCharacterProperties().setFontSize(20.0f);
                level5.setLeftMargin(180.0f);
                level5.setIndent(0.0f);
                ParagraphSpacing level6 = listSource.getParagraph(6);
                level6.getBullet().setBulletType((byte) 0);
                level6.getCharacterProperties().setFontSize(20.0f);
                level6.setLeftMargin(216.0f);
                level6.setIndent(0.0f);
                ParagraphSpacing level7 = listSource.getParagraph(7);
                level7.getBullet().setBulletType((byte) 0);
                level7.getCharacterProperties().setFontSize(20.0f);
                level7.setLeftMargin(252.0f);
                level7.setIndent(0.0f);
                ParagraphSpacing level8 = listSource.getParagraph(8);
                level8.getBullet().setBulletType((byte) 0);
                level8.getCharacterProperties().setFontSize(20.0f);
                level8.setLeftMargin(288.0f);
                level8.setIndent(0.0f);
                return listSource;
            }
            // Same values as case 12, applied to the caption text under the picture.
            case 15: {
                ParagraphSpacing level0 = listSource.getParagraph(0);
                level0.getBullet().setBulletType((byte) 0);
                level0.getCharacterProperties().setFontSize(14.0f);
                level0.setLeftMargin(0.0f);
                level0.setIndent(0.0f);
                ParagraphSpacing level1 = listSource.getParagraph(1);
                level1.getBullet().setBulletType((byte) 0);
                level1.getCharacterProperties().setFontSize(12.0f);
                level1.setLeftMargin(36.0f);
                level1.setIndent(0.0f);
                ParagraphSpacing level2 = listSource.getParagraph(2);
                level2.getBullet().setBulletType((byte) 0);
                level2.getCharacterProperties().setFontSize(10.0f);
                level2.setLeftMargin(72.0f);
                level2.setIndent(0.0f);
                ParagraphSpacing level3 = listSource.getParagraph(3);
                level3.getBullet().setBulletType((byte) 0);
                level3.getCharacterProperties().setFontSize(9.0f);
                level3.setLeftMargin(108.0f);
                level3.setIndent(0.0f);
                ParagraphSpacing level4 = listSource.getParagraph(4);
                level4.getBullet().setBulletType((byte) 0);
                level4.getCharacterProperties().setFontSize(9.0f);
                level4.setLeftMargin(144.0f);
                level4.setIndent(0.0f);
                ParagraphSpacing level5 = listSource.getParagraph(5);
                level5.getBullet().setBulletType((byte) 0);
                level5.getCharacterProperties().setFontSize(9.0f);
                level5.setLeftMargin(180.0f);
                level5.setIndent(0.0f);
                ParagraphSpacing level6 = listSource.getParagraph(6);
                level6.getBullet().setBulletType((byte) 0);
                level6.getCharacterProperties().setFontSize(9.0f);
                level6.setLeftMargin(216.0f);
                level6.setIndent(0.0f);
                ParagraphSpacing level7 = listSource.getParagraph(7);
                level7.getBullet().setBulletType((byte) 0);
                level7.getCharacterProperties().setFontSize(9.0f);
                level7.setLeftMargin(252.0f);
                level7.setIndent(0.0f);
                ParagraphSpacing level8 = listSource.getParagraph(8);
                level8.getBullet().setBulletType((byte) 0);
                level8.getCharacterProperties().setFontSize(9.0f);
                level8.setLeftMargin(288.0f);
                level8.setIndent(0.0f);
                return listSource;
            }
            // Every index passed from this class lies in 0 to 15 and has a case, so this branch is
            // not reached from the create methods above.
            default:
                return null;
        }
    }
}
