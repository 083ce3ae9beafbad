/*
 * Turns a page's or form XObject's content operators into a list of positioned text fragments,
 * then extracts text from them or searches them. Every constructor sets the source, resources,
 * mode and options and then reaches initialize, which clears and refills the shared fragments list
 * through loadFragments and buildPageFragments and fixes the working area. The text getters first
 * call computeRotation, which may rebuild the fragments with an extra rotation, and then hand the
 * fragments to LineComposer, PlainTextBuilder or TextLayoutEngine. The search methods walk the
 * same fragments and wrap hits in OperatorGroup results; the search helpers are created on first
 * use and kept between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.WrappedContentList;
import com.belvovio.metadata.internal.pdf.Point2;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.TextPosition;
import com.belvovio.metadata.internal.pdf.EffectProvider;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.pdf.WidgetAnnotation;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.ContentOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.BoxRect;
import com.belvovio.metadata.internal.c.a.pd.internal.util.GlobalState;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.PaintLevel;
import com.belvovio.metadata.internal.c.a.pd.internal.scripts.ScriptDetector;
import com.belvovio.metadata.internal.c.a.pd.internal.scripts.ScriptCategory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Extracts text content from page or appearance stream for text search.
 */
public class ContentParser {
    /**
     * Set only by the Page constructors and null for form XObjects, so buildPageFragments then
     * builds no rotation matrices.
     */
    private Page document;
    /**
     * Set only by the FormXObject constructors; its bounding box becomes the frame in initialize.
     */
    private FormXObject page;
    private ResourceDict resources;
    private ContentOperators contents;
    /**
     * Holds a ContentKind value; initialize switches on it to choose the frame source and whether
     * annotation appearances are read.
     */
    private int mode;
    /**
     * Created by the first default-strategy search in findMatches and reused by later calls;
     * collectMatches replaces it with a new instance.
     */
    private LineComposer searchHelper;
    /**
     * Created by the first strategy-2 search and reused afterwards.
     */
    private TextLayoutEngine lookup;
    /**
     * Replaced on every buildPageFragments call, so after annotations are loaded it holds the
     * processor of the last stream parsed; it stays null if no content list was parsed.
     */
    private ContentStreamProcessor pageLayout;
    /**
     * Default options with an empty rectangle; constructors replace them only when a non-null
     * options object is passed.
     */
    private ShapeStyle options = new ShapeStyle(Rectangle2.getEmpty());
    /**
     * Filled by loadFragments; initialize clears it first, so re-running initialize rebuilds the
     * list instead of appending duplicates.
     */
    private GenericList<FontOperator> fragments = new GenericList<FontOperator>();
    /**
     * Set by initialize: either the options rectangle, or in visible mode the page frame clipped
     * to that rectangle.
     */
    private Rectangle2 area;
    private boolean contentsWrapped = false;
    private boolean layoutReady = false;
    /**
     * Filled only when options.isUnderline() is set; otherwise it stays empty.
     */
    private GenericList<TextPosition> textPositions = new GenericList<TextPosition>();

    /**
     * Extra angle in degrees, kept in [0, 360) by computeRotation and added to the page's own
     * rotation in buildPageFragments.
     */
    private int rotation = 0;
    /**
     * Makes computeRotation do its work at most once per instance, so a second text request does
     * not parse again.
     */
    private boolean rotationComputed = false;

    /**
     * Registers the two mode values with EnumBase under the names SinglePage and XForm.
     */
    private static final class ContentKind extends EnumBase
    {
        public static final int singlePage = 0;

        public static final int xForm = 1;
static {
            EnumBase.register(new EnumBase.SimpleEnum(ContentParser.ContentKind.class, Integer.class) {
                {
                    addConstant("SinglePage", 0L);
                    addConstant("XForm", 1L);
                }
            });
        }
    }

    /**
     * Uses options with an empty rectangle, then follows the full options path, which includes
     * heading marking.
     */
    public ContentParser(Page page) {
        this(page, new ShapeStyle(Rectangle2.getEmpty()));
    }

    /**
     * Extracts text content from a page.
     *
     * @param page The page to parse text from.
     * @param options The parsing options to use.
     */
    public ContentParser(Page page, ShapeStyle options) {
        // Besides the chained setup, this path also marks heading fragments, which the
        // operator-list and explicit-contents constructors do not do.
        this(page, options, false);

        markHeadings();
    }

    /**
     * The operator list is converted into a content list, and the wrapped flag is set without a
     * type check; this path neither applies a content filter nor calls GlobalState.
     */
    public ContentParser(Page page, GenericList<ContentOperator> operators) {
        this.document = page;
        this.contents = ObjectBridge.toContents(operators);
        this.resources = page.getResources();
        this.mode = ContentKind.singlePage;
        this.options = new ShapeStyle(Rectangle2.getEmpty());
        this.contentsWrapped = true;

        initialize();
    }

    public ContentParser(Page page, ShapeStyle options, boolean contentsWrapped) {
        this.document = page;

        if (this.contentsWrapped) {
            this.contents = new WrappedContentList(page.getContents());
        } else {
            this.contents = page.getContents();
        }

        this.resources = page.getResources();
        this.mode = ContentKind.singlePage;
        // With options, a content filter built from them is applied to the content list before
        // initialize parses it.
        if (options != null) {
            this.options = options;
            ObjectBridge.applyFilter(this.contents, ObjectBridge.getContentFilter(options));
        }

        this.contentsWrapped = contentsWrapped;

        initialize();

        // Global state is ensured only after the fragments have been built.
        GlobalState.ensureInitialized();
    }

    public ContentParser(Page document, ContentOperators contents) {
        this(document, new ShapeStyle(Rectangle2.getEmpty()), document.getResources(), contents);
    }

    public ContentParser(Page document, ResourceDict resources, ContentOperators contents) {
        this(document, new ShapeStyle(Rectangle2.getEmpty()), resources, contents);
    }

    public ContentParser(Page document, ShapeStyle options, ResourceDict resources, ContentOperators contents) {
        this(document, options, resources, contents, false);
    }

    /**
     * The wrapped flag is taken from the actual type of the stored contents rather than from the
     * argument.
     */
    public ContentParser(Page document, ShapeStyle options, ResourceDict resources, ContentOperators contents, boolean contentsWrapped) {
        this.document = document;
        if (this.contentsWrapped && contents instanceof ContentList) {
            this.contents = new WrappedContentList((ContentList) contents);
        } else {
            this.contents = contents;
        }

        this.resources = resources;
        this.mode = ContentKind.singlePage;
        if (options != null) {
            this.options = options;
        }

        this.contentsWrapped = this.contents instanceof WrappedContentList;

        initialize();
    }

    public ContentParser(FormXObject page, ContentOperators contents) {
        this(page, new ShapeStyle(Rectangle2.getEmpty()), contents);
    }

    public ContentParser(FormXObject page, ShapeStyle options, ContentOperators contents) {
        this(page, options, contents, false);
    }

    /**
     * Parses caller-supplied operators with the form's own resources, in form XObject mode.
     */
    public ContentParser(FormXObject page, ShapeStyle options, ContentOperators contents, boolean contentsWrapped) {
        this.page = page;

        if (this.contentsWrapped && contents instanceof ContentList) {
            this.contents = new WrappedContentList((ContentList) contents);
        } else {
            this.contents = contents;
        }

        this.resources = page.getResources();
        this.mode = ContentKind.xForm;

        if (options != null) {
            this.options = options;
        }

        this.contentsWrapped = this.contents instanceof WrappedContentList;

        initialize();
    }

    public ContentParser(FormXObject page) {
        this(page, new ShapeStyle(Rectangle2.getEmpty()));
    }

    public ContentParser(FormXObject page, ShapeStyle options) {
        this(page, options, false);
    }

    /**
     * Reads the form's own content list, then marks headings after initialize has built the
     * fragments.
     */
    public ContentParser(FormXObject page, ShapeStyle options, boolean contentsWrapped) {
        this.page = page;

        if (this.contentsWrapped) {
            this.contents = new WrappedContentList(page.getContents());
        } else {
            this.contents = page.getContents();
        }

        this.resources = page.getResources();
        this.mode = ContentKind.xForm;

        if (options != null) {
            this.options = options;
        }

        this.contentsWrapped = this.contents instanceof WrappedContentList;

        initialize();

        markHeadings();
    }

    public ContentStreamProcessor getPageLayout() {
        return pageLayout;
    }

    /**
     * Get the page being parsed.
     *
     * @return The page of the receiver.
     */
    public Page getDocument() {
        return document;
    }

    /**
     * Get the form XObject from which text is extracted.
     *
     * @return The form XObject of the receiver.
     */
    public FormXObject getPage() {
        return page;
    }

    /**
     * Whether the text positions have been collected.
     *
     * @return true if the text positions were collected; false otherwise.
     */
    public boolean isReady() {
        // True only when the underline option made loadFragments collect positions and that
        // collection reported success.
        return layoutReady;
    }

    /**
     * Text positions of individual characters of the page/appearance stream.
     *
     * @return The list of {@link TextPosition} instances. The list is empty if
     * the positions were not collected.
     */
    public GenericList<TextPosition> getTextPositions() {
        return textPositions;
    }

    /**
     * Searches the text using line-based matching.
     */
    public OperatorGroup[] find(String text, boolean isRegExp) {
        // Uses the line-based strategy with no regex helper.
        return findMatches(text, isRegExp, null, 1);
    }

    /**
     * Arrays of length one act as in/out references for the helpers. Strategy 2 makes a single
     * TextLayoutEngine call. Any other value loops LineComposer until it returns no fragments.
     * When a helper reports ready-made groups, they are returned at once and any results gathered
     * so far are discarded.
     */
    public final OperatorGroup[] findMatches(String text, boolean isRegExp, RegexHelper regex, int strategy) {
        GenericList results = new GenericList<>();
        int fragIndex = 0;
        TextContent textMatch = null;
        OperatorGroup[] groups = null;

        switch (strategy) {
            case 2: {
                if (lookup == null) {
                    lookup = new TextLayoutEngine(fragments, area);
                }

                TextContent[] matchWrapLayout = new TextContent[]{textMatch};
                OperatorGroup[][] matchesLayout = new OperatorGroup[][]{groups};

                FontOperator[] found = lookup.layoutText(text, isRegExp, regex, matchWrapLayout, matchesLayout);

                TextContent layoutMatch = matchWrapLayout[0];
                OperatorGroup[] layoutGroups = matchesLayout[0];
                // Groups built by the engine take precedence over the raw fragment array.
                if (layoutGroups != null && layoutGroups.length != 0) {
                    return layoutGroups;
                }

                // Raw fragments are wrapped in one group with no content or start index set.
                if (found != null && found.length > 0) {
                    OperatorGroup synthetic = new OperatorGroup();
                    synthetic.setFragments(found);
                    results.addItem(synthetic);
                }
                break;
            }
            default: {
                if (searchHelper == null) {
                    searchHelper = new LineComposer(fragments, area, false);
                }

                FontOperator[] gathering;

                // Each call moves the fragment cursor forward through fragPosition; the loop ends
                // on the first call that returns null or an empty array.
                do {
                    int[] fragPosition = new int[]{fragIndex};
                    TextContent[] matchWrap = new TextContent[]{textMatch};
                    int[] matchLengthRef = new int[]{0};
                    OperatorGroup[][] matchesRef = new OperatorGroup[][]{groups};

                    gathering = searchHelper.splitIntoLinesWithCache(fragPosition, text, isRegExp, regex, matchWrap, matchLengthRef, matchesRef);
                    fragIndex = fragPosition[0];
                    textMatch = matchWrap[0];
                    int matchLength1 = matchLengthRef[0];
                    groups = matchesRef[0];

                    if (groups != null && groups.length != 0) {
                        return groups;
                    }

                    if (gathering != null && gathering.length > 0) {
                        // An empty search text with a non-empty area means region extraction: each
                        // gathered fragment becomes its own group, clipped to the characters that
                        // fall inside the area.
                        if (StringUtils.isNullOrEmpty(text) && !area.equals(Rectangle2.getEmpty())) {
                            for (FontOperator item : gathering) {
                                OperatorGroup syntheticResult = new OperatorGroup();
                                syntheticResult.setFragments(new FontOperator[]{item});
                                if (item.getLineState() != null) {
                                    int charsCount = item.getLineState().getText().length();
                                    // A fragment with no characters still yields a group, with
                                    // empty content and start index 0.
                                    if (charsCount == 0) {
                                        syntheticResult.setContent(new TextContent());
                                        syntheticResult.getContent().setValue(StringUtils.EMPTY);
                                        syntheticResult.setStartIndex(0);
                                    } else {
                                        // x4 plus computeExtent(0, i, false) serves as the x
                                        // position of character i, and the edges are tested
                                        // against midpoints between neighbouring positions.
                                        double x4 = item.getX4(0);
                                        // fragments starting beyond the right edge of the area are skipped
                                        if (!(x4 + item.computeExtent(0, 0, false) / 2.0 > area.getRight())) {
                                            // A fragment that starts at or left of the area's left
                                            // edge is scanned forward for its first character
                                            // inside the area. Example with left 115 and positions
                                            // 110, 120, 130: at i 0 the midpoint is 110, at i 1 it
                                            // is 115, neither passes 115, and at i 2 it is 125, so
                                            // the start index is 2. If no midpoint passes, the
                                            // start index ends at the last character.
                                            if (!(x4 > area.getLeft())) {
                                                double last = x4 + item.computeExtent(0, 0, false);
                                                for (int i = 0; i < charsCount; i++) {
                                                    syntheticResult.setStartIndex(i);

                                                    double current = x4 + item.computeExtent(0, i, false);
                                                    if ((last + current) / 2.0 > area.getLeft()) {
                                                        break;
                                                    }

                                                    last = current;
                                                }
                                            } else {
                                                syntheticResult.setStartIndex(0);
                                            }

                                            // The end index is scanned backwards from the last
                                            // character. Example with right 122 and positions 110,
                                            // 120, 130: at i 2 the midpoint of 120 and 130 is 125,
                                            // not below 122, and at i 1 the midpoint of 110 and
                                            // 120 is 115, so endIndex is 1. The loop stops at i 1,
                                            // so endIndex only reaches 0 for one-character
                                            // fragments.
                                            int endIndex = charsCount - 1;
                                            double last = x4 + item.computeExtent(0, endIndex, false);
                                            for (int i = charsCount - 1; i > 0; i--) {
                                                endIndex = i;
                                                double last1 = x4 + item.computeExtent(0, i - 1, false);
                                                if ((last1 + last) / 2.0 < area.getRight()) {
                                                    break;
                                                }

                                                last = last1;
                                            }

                                            // A fully kept fragment reuses its own line state;
                                            // otherwise the content is a substring whose third
                                            // argument is the count endIndex - start + 1.
                                            if (syntheticResult.getStartIndex() == 0 && endIndex == charsCount - 1) {
                                                syntheticResult.setContent(item.getLineState());
                                            } else {
                                                syntheticResult.setContent(new TextContent());
                                                String matchText = StringUtils.substring(item.getLineState().getText(), syntheticResult.getStartIndex(), endIndex - syntheticResult.getStartIndex() + 1);
                                                syntheticResult.getContent().setText(matchText);
                                            }

                                            results.addItem(syntheticResult);
                                        }
                                    }
                                }
                            }
                        } else {
                            // For a real search hit, all gathered fragments go into one group
                            // carrying the match content, and the start index comes from the
                            // length reference.
                            OperatorGroup singleResult = new OperatorGroup();
                            singleResult.setFragments(gathering);
                            singleResult.setContent(textMatch);
                            singleResult.setStartIndex(matchLength1);
                            results.addItem(singleResult);
                        }
                    }
                } while (gathering != null && gathering.length > 0);
                break;
            }
        }

        return (OperatorGroup[]) results.toArray(new OperatorGroup[0]);
    }

    /**
     * Repeats the default branch of findMatches, but always starts a new LineComposer, takes the
     * cursor, match and groups as arguments, and adds into the caller's list. It returns
     * helper-built groups when there are any and null otherwise.
     */
    private OperatorGroup[] collectMatches(String text, boolean isRegExp, RegexHelper regex, GenericList<OperatorGroup> results, int fragIndex, TextContent textMatch, OperatorGroup[] groups) {
        searchHelper = new LineComposer(fragments, area, false);

        FontOperator[] gathering;

        do {
            int[] matchLengthRef = new int[]{0};
            int[] fragPosition = new int[]{fragIndex};
            TextContent[] matchWrap = new TextContent[]{textMatch};
            OperatorGroup[][] matchesRef = new OperatorGroup[][]{groups};

            gathering = searchHelper.splitIntoLinesWithCache(fragPosition, text, isRegExp, regex, matchWrap, matchLengthRef, matchesRef);
            fragIndex = fragPosition[0];
            textMatch = matchWrap[0];
            int matchLength2 = matchLengthRef[0];
            groups = matchesRef[0];

            if (groups != null && groups.length != 0) {
                return groups;
            }

            if (gathering != null && gathering.length > 0) {
                if (StringUtils.isNullOrEmpty(text) && !area.equals(Rectangle2.getEmpty())) {
                    for (FontOperator item : gathering) {
                        OperatorGroup syntheticResult = new OperatorGroup();
                        syntheticResult.setFragments(new FontOperator[]{item});
                        if (item.getLineState() != null) {
                            int charsCount = item.getLineState().getText().length();
                            if (charsCount == 0) {
                                syntheticResult.setContent(new TextContent());
                                syntheticResult.getContent().setValue(StringUtils.EMPTY);
                                syntheticResult.setStartIndex(0);
                            } else {
                                double x4 = item.getX4(0);
                                if (!(x4 + item.computeExtent(0, 0, false) / 2.0 > area.getRight())) {
                                    if (!(x4 > area.getLeft())) {
                                        double last = x4 + item.computeExtent(0, 0, false);
                                        for (int i = 0; i < charsCount; i++) {
                                            syntheticResult.setStartIndex(i);

                                            double current = x4 + item.computeExtent(0, i, false);
                                            if ((last + current) / 2.0 > area.getLeft()) {
                                                break;
                                            }

                                            last = current;
                                        }
                                    } else {
                                        syntheticResult.setStartIndex(0);
                                    }

                                    int endIndex = charsCount - 1;
                                    double last = x4 + item.computeExtent(0, endIndex, false);
                                    for (int i = charsCount - 1; i > 0; i--) {
                                        endIndex = i;
                                        double last1 = x4 + item.computeExtent(0, i - 1, false);
                                        if ((last1 + last) / 2.0 < area.getRight()) {
                                            break;
                                        }

                                        last = last1;
                                    }

                                    if (syntheticResult.getStartIndex() == 0 && endIndex == charsCount - 1) {
                                        syntheticResult.setContent(item.getLineState());
                                    } else {
                                        syntheticResult.setContent(new TextContent());
                                        String matchText = StringUtils.substring(item.getLineState().getText(), syntheticResult.getStartIndex(), endIndex - syntheticResult.getStartIndex() + 1);
                                        syntheticResult.getContent().setText(matchText);
                                    }

                                    results.addItem(syntheticResult);
                                }
                            }
                        }
                    }
                } else {
                    OperatorGroup singleResult = new OperatorGroup();
                    singleResult.setFragments(gathering);
                    singleResult.setContent(textMatch);
                    singleResult.setStartIndex(matchLength2);
                    results.addItem(singleResult);
                }
            }
        } while (gathering != null && gathering.length > 0);
        return null;
    }

    // extracting text
    /**
     * Extracts the text of the page line by line.
     *
     * @return The text of the page.
     */
    public String getSimpleText() {
        // The rotation check comes first so the fragments reflect the dominant text angle before
        // the lines are composed; the true flag differs from the false used for searching.
        computeRotation();

        return new LineComposer(getFragments(), area, true).getText();
    }

    /**
     * Extracts the plain text of the page.
     *
     * @return The plain text of the page.
     */
    public String getPlainText() {
        // Rotation is settled first for the same reason as in getSimpleText.
        computeRotation();

        return new PlainTextBuilder(getFragments(), area).getText();
    }

    /**
     * Extracts the plain text of the page using the given effects.
     *
     * @param effects The effects to apply.
     * @return The plain text of the page.
     */
    public String getFormattedText(EffectProvider effects) {
        // The effects are passed through to the builder along with the fragments and area.
        computeRotation();

        return new PlainTextBuilder(getFragments(), area, effects).getText();
    }

    /**
     * Builds a new engine on every call rather than reusing the search engine held in lookup.
     */
    public final String getLayoutText() {
        computeRotation();

        return new TextLayoutEngine(fragments, area).getText();
    }

    // searching text
    public final OperatorGroup[] filterMatches(String searchText, OperatorGroup[] coordinates) {
        GenericList results = new GenericList<>();
        GenericList<FontOperator> missingFragments;
        // Blank text or an empty fragment list gives an empty array, as does trimmed text shorter
        // than three characters.
        if (StringUtils.isNullOrEmpty(searchText) || StringUtils.isNullOrEmpty(StringUtils.trim(searchText, new char[]{}))
                || getFragments().size() == 0) {
            return (OperatorGroup[]) results.toArray(new OperatorGroup[0]);
        }

        String text = StringUtils.trim(searchText, new char[]{});
        if (text.length() < 3) {
            return (OperatorGroup[]) results.toArray(new OperatorGroup[0]);
        }

        // Membership uses reference identity (==), so a fragment counts as covered only if that
        // same object sits in one of the groups.
        missingFragments = new GenericList<FontOperator>();
        Iterator fragmentIterator = getFragments().iterator();
        while (fragmentIterator.hasNext()) {
            FontOperator fragment = (FontOperator) fragmentIterator.next();
            boolean missing = true;
            for (OperatorGroup result : coordinates) {
                if (missing) {
                    for (FontOperator partial : result.getFragments()) {
                        if (missing && fragment == partial) {
                            missing = false;
                        }
                    }
                }
            }

            if (missing) {
                missingFragments.addItem(fragment);
            }
        }

        boolean lastFragment = true;
        TextLine currentLine = new TextLine();
        GenericList<FontOperator> involvedfragments = new GenericList<FontOperator>();
        int charIndex = 0;
        int textIndex = 0;
        Point2 lastSpot = null;

        // Walks the missing fragments as a small state machine: a matching character extends the
        // current candidate, and a mismatch resets it. The fragment that caused the mismatch is
        // not tried again as the start of a new candidate.
        Iterator missingIterator = missingFragments.iterator();
        while (missingIterator.hasNext()) {
            FontOperator fragment = (FontOperator) missingIterator.next();

            int[] textIndexRef = new int[]{textIndex};
            boolean fragmentMatch = matchesAt(fragment, charIndex, text, textIndexRef);
            textIndex = textIndexRef[0];
            // The distance check applies only from the second matched character on; the first
            // character of a candidate has no previous spot.
            if (fragmentMatch && !lastFragment) {
                fragmentMatch = isNearby(fragment, charIndex, lastSpot);
            }

            if (fragmentMatch) {
                currentLine.append(fragment.getLineState().getValue().charAt(charIndex));
                involvedfragments.addItem(fragment);

                textIndex++;
                lastFragment = false;
                // The stored point pairs getX4 with measureWidth as its second coordinate, the
                // same pair isNearby builds for the next fragment.
                lastSpot = new Point2(fragment.getX4(charIndex), fragment.measureWidth(charIndex, 0));
            } else {
                currentLine = new TextLine();
                involvedfragments.clear();

                textIndex = 0;
                lastFragment = true;
                lastSpot = null;
            }

            // A complete match becomes a group with content equal to the collected characters; the
            // state then resets, so matches never overlap.
            if (textIndex == text.length()) {
                OperatorGroup result = new OperatorGroup();
                result.setFragments((FontOperator[]) involvedfragments.toArray(new FontOperator[0]));
                result.setContent(new TextContent());
                result.getContent().setValue(currentLine.toString());
                result.setStartIndex(0);

                results.addItem(result);

                currentLine = new TextLine();
                involvedfragments.clear();

                textIndex = 0;
                lastFragment = true;
                lastSpot = null;
            }
        }

        return (OperatorGroup[]) results.toArray(new OperatorGroup[0]);
    }

    /**
     * Compares one fragment character with the text at textIndex[0], which it may move forward.
     * Example, text "a b" against fragments 'a' and 'b': 'a' matches at index 0 and the caller
     * moves to 1; for 'b' the text holds a space, so the index skips to 2, 'b' matches, and the
     * caller reaches 3, the full length.
     */
    private boolean matchesAt(FontOperator fragment, int i, String text, int[] textIndex) {
        if (fragment.getLineState() != null) {
            if (!StringUtils.isNullOrEmpty(fragment.getLineState().getValue())) {
                char charInFragment = fragment.getLineState().getValue().charAt(i);
                char charInText = text.charAt(textIndex[0]);

                // Whitespace in the fragment matches only a literal space in the search text.
                if (CharUtils.isWhiteSpace(charInFragment)) {
                    if (charInText != ' ') {
                        return false;
                    }
                } else {
                    if (charInText == ' ') {
                        if (textIndex[0] < text.length() - 1) {
                            textIndex[0]++; // stripping extraneous spaces
                            charInText = text.charAt(textIndex[0]);
                        }
                    }

                    if (charInFragment != charInText) {
                        return false;
                    }
                }

                return true;
            }
        }

        // A fragment with no line state or an empty value never matches.
        return false;
    }

    /**
     * Accepts the fragment when its point lies within three scaled font sizes of the last matched
     * point. Example: font size 12 and a text matrix with b 0 and d 1 give a limit of 36; without
     * a text state the limit is 30.
     */
    private boolean isNearby(FontOperator fragment, int i, Point2 lastSpot) {
        if (lastSpot == null) {
            return false;
        }

        double dx = fragment.getX4(i) - lastSpot.getX();
        double dy = fragment.measureWidth(i, 0) - lastSpot.getY();
        double distance = MathUtils.sqrt(dx * dx + dy * dy);

        double fontSize = fragment.getTextState() != null
                ? MathUtils.abs(fragment.getTextState().getFontSize())
                : 10.0; // defaulting to a common font size
        if (distance > 3.0 * (fragment.getTextState() != null
                ? MathUtils.sqrt(fragment.getTextState().getTextMatrix().getB() * fragment.getTextState().getTextMatrix().getB()
                + fragment.getTextState().getTextMatrix().getD() * fragment.getTextState().getTextMatrix().getD()) * fontSize
                : fontSize)) {
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the fragments from scratch and fixes the area. It runs from every constructor and
     * again from computeRotation, so it must stay repeatable.
     */
    private void initialize() {
        getFragments().clear();
        Rectangle2 frame = Rectangle2.getEmpty();

        switch (mode) {
            case ContentKind.singlePage:
                loadFragments(contents, resources, Rectangle2.getEmpty());

                // The trimmed option also parses each widget annotation's normal appearance, with
                // the annotation box as the fragment box; annotations that are not widgets or have
                // no normal appearance are skipped.
                if (options.isTrimmed()) {
                    Iterator annotDictionary = document.getAnnotationList().iterator();
                    try {
                        while (annotDictionary.hasNext()) {
                            WidgetAnnotation annot = CastHelper.tryCast((PageContext) annotDictionary.next(), WidgetAnnotation.class);
                            if (annot == null) {
                                continue;
                            }
                            if (annot.getNormalAppearance() == null) {
                                continue;
                            }

                            loadFragments(annot.getNormalAppearance().getContents(), annot.getNormalAppearance().getResources(), annot.getBox());
                        }
                    } finally {
                        // The annotation iterator is disposed in the finally block when it
                        // implements Disposable, even if parsing throws.
                        if (CastHelper.isInstance(annotDictionary, Disposable.class)) {
                            ((Disposable) annotDictionary).dispose();
                        }
                    }
                }

                // The box is cloned because intersectInPlace below changes the frame in place.
                frame = (Rectangle2) document.getMediaBox().clone();
                break;
            case ContentKind.xForm:
                loadFragments(contents, resources, Rectangle2.getEmpty());

                frame = (Rectangle2) page.getBoundingBox().clone();
                break;
            default:
                break;
        }

        // Outside visible mode the area is the options rectangle as given.
        area = options.getRectangle();

        if (options.isVisible()) {
            // computing the whole area of the page in case of visual scope
            if (!area.isEmpty()) {
                frame.intersectInPlace(area);
            }

            area = frame;
        }
    }

    /**
     * Null contents add nothing. The italic option runs the new fragments through removeOverlaps
     * before appending them.
     */
    private void loadFragments(ContentOperators contents, ResourceDict resources, Rectangle2 box) {
        if (contents != null) {
            getFragments().addRange(!options.isItalic()
                    ? buildPageFragments(contents, resources, document, box)
                    : removeOverlaps(buildPageFragments(contents, resources, document, box)));
        }

        // acquiring text positions
        if (options.isUnderline()) {
            // Positions are collected over every fragment gathered so far, so with annotations
            // they are recomputed after each appearance stream.
            GenericList[] refpositions = new GenericList[]{textPositions};
            layoutReady = ObjectBridge.collectTextPositions(getDocument(), getFragments(), refpositions);
            textPositions = (GenericList<TextPosition>) refpositions[0];
        }
    }

    /**
     * Builds the display and page matrices from the page's rotation entry plus the computed
     * rotation, runs a ContentStreamProcessor over the operators, and returns its text runs.
     */
    private GenericList<FontOperator> buildPageFragments(ContentOperators contents, ResourceDict resources, Page page, Rectangle2 box) {
        TransformMatrix displayMatrix = null, pageMatrix = null;

        // acquiring page transformation matrix
        if (page != null) {
            PdfDictionary pg = page.getPageObject().getPageInfo().getRotation();
            BoxRect mb = page.getPageObject().getPageInfo().getBounds();

            // Width and height take the larger corner coordinate, so boxes whose corners are
            // stored in either order still give a positive size.
            float width = (float) Math.max(mb.getUpperRightX(), mb.getLowerLeftX());
            float height = (float) Math.max(mb.getUpperRightY(), mb.getLowerLeftY());

            // The rotation entry is normalised into [0, 360): -90 becomes 270 and 450 becomes 90.
            // The computed rotation is added after this step.
            int angle = 0;
            if (pg != null) {
                if (!pg.isNull() && pg.isNumber()) {
                    angle += pg.toNumber().intValue();
                    while (angle < 0) {
                        angle += 360;
                    }
                    while (angle >= 360) {
                        angle -= 360;
                    }
                }
            }

            if (rotation != 0) {
                angle += rotation;
            }

            // With zero total angle both matrices stay null. Otherwise the box corners are rotated
            // to find the rotated extent, and the page matrix rotates back by -angle using that
            // extent.
            if (angle != 0) {
                double[] displayMatrixCtor = RenderContext.createRotation(angle, width, height);
                displayMatrix = new TransformMatrix(displayMatrixCtor);

                double x = 0;
                double y = 0;
                double rx0 = 0;
                double ry0 = 0;

                double[] refx = new double[]{0};
                double[] refy = new double[]{0};
                displayMatrix.transformPoint(mb.getLowerLeftX(), mb.getLowerLeftY(), refx, refy);
                x = refx[0];
                y = refy[0];
                double[] rrefx = new double[]{0};
                double[] rrefy = new double[]{0};
                displayMatrix.transformPoint(mb.getUpperRightX(), mb.getUpperRightY(), rrefx, rrefy);
                rx0 = rrefx[0];
                ry0 = rrefy[0];

                double[] pageMatrixCtor = RenderContext.createRotation(-angle, (float) Math.max(rx0, x), (float) Math.max(ry0, y));
                pageMatrix = new TransformMatrix(pageMatrixCtor);
            }
        }

        // Copies the options into parser settings; locked is also set whenever the options carry a
        // text filter.
        ParserSettings localOptions = new ParserSettings();
        localOptions.setBold(options.isBold());
        localOptions.setLocked(options.isLocked() || ObjectBridge.hasTextFilter(options));
        localOptions.setMode(ObjectBridge.getOptionsMode(options));
        localOptions.setLineLength(options.getLineLength());
        localOptions.setEnabled(options.isEnabled());

        ElementStyle pageState = new ElementStyle();
        pageState.setPage(page);
        pageState.setBox(box);

        // The processor is kept in pageLayout so getPageLayout can expose the last run.
        pageLayout = new ContentStreamProcessor(contents, resources, displayMatrix, pageMatrix, pageState, localOptions);
        pageLayout.processContent(page);

        return pageLayout.getTextRuns();
    }

    /**
     * Drops a fragment that duplicates an adjacent neighbour, meaning the same text with start x
     * and first width within a tenth of the font size, when its paint level is higher than the
     * neighbour's. Example: font height 12 gives a tolerance of 1.2. Lists of zero or one item are
     * returned unchanged.
     */
    private GenericList<FontOperator> removeOverlaps(GenericList<FontOperator> fragments) {
        if (fragments.size() <= 1) {
            return fragments;
        }

        GenericList result = new GenericList<>();
        for (int i = 0; i < fragments.size(); i++) {
            FontOperator target = fragments.get_Item(i);

            boolean add = true;

            if (i + 1 < fragments.size()) {
                FontOperator nextItem = fragments.get_Item(i + 1);
                if (StringUtils.areEqual(target.getLineState().getText(), nextItem.getLineState().getText())) {
                    if (MathUtils.abs(target.getX4(0) - nextItem.getX4(0)) < target.getFontHeight() / 10.0) {
                        if (MathUtils.abs(target.getWidthAt(0) - nextItem.getWidthAt(0)) < target.getFontHeight() / 10.0) {
                            if (CastHelper.isInstance(target.getTextState().getPaint(), PaintLevel.class)) {
                                if (CastHelper.isInstance(nextItem.getTextState().getPaint(), PaintLevel.class)) {
                                    if (((PaintLevel) target.getTextState().getPaint()).getLevel() > ((PaintLevel) nextItem.getTextState().getPaint()).getLevel()) {
                                        add = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The check against the previous fragment runs only if the next-fragment check kept
            // the target, and it measures tolerance with the text-state font size instead of the
            // font height.
            if (add && i - 1 >= 0) {
                FontOperator prevItem = fragments.get_Item(i - 1);
                if (StringUtils.areEqual(target.getLineState().getText(), prevItem.getLineState().getText())) {
                    if (MathUtils.abs(target.getX4(0) - prevItem.getX4(0)) < target.getTextState().getFontSize() / 10.0F) {
                        if (MathUtils.abs(target.getWidthAt(0) - prevItem.getWidthAt(0)) < target.getTextState().getFontSize() / 10.0F) {
                            if (CastHelper.isInstance(target.getTextState().getPaint(), PaintLevel.class)) {
                                if (CastHelper.isInstance(prevItem.getTextState().getPaint(), PaintLevel.class)) {
                                    if (((PaintLevel) target.getTextState().getPaint()).getLevel() > ((PaintLevel) prevItem.getTextState().getPaint()).getLevel()) {
                                        add = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (add) {
                result.addItem(target);
            }
        }

        return result;
    }

    /**
     * Counts TextFragment instances and collects those with at least two characters that accept a
     * width limit of 1000, or 200 when the detected script is a ScriptCategory.
     */
    private void markHeadings() {
        GenericList headings = new GenericList<>();
        int textFragmentCounter = 0;
        Iterator fragmentIterator = getFragments().iterator();
        while (fragmentIterator.hasNext()) {
            FontOperator fragment = (FontOperator) fragmentIterator.next();
            if (!CastHelper.isInstance(fragment, TextFragment.class)) {
                continue;
            }

            textFragmentCounter++;

            String text = fragment.getLineState().getText();

            if (text.length() < 2) {
                continue;
            }

            double maxWidth = 1000.0;
            if (CastHelper.isInstance(ScriptDetector.detect(text), ScriptCategory.class)) {
                maxWidth = 200.0;
            }

            if (fragment.acceptsWidth(maxWidth)) {
                headings.addItem(fragment);
            }
        }

        // If more than half qualify, every fragment in the list is used instead, including those
        // that are not TextFragment. Marking needs more than max(10% of text fragments, 1).
        // Example with 20 text fragments: 12 accepted marks all fragments, 3 marks those 3, and 2
        // marks none.
        if (headings.size() > textFragmentCounter * 0.5) {
            headings = getFragments();
        }

        if (headings.size() > MathUtils.max(textFragmentCounter * 0.1, (short) 1)) {
            Iterator headingIterator = headings.iterator();
            while (headingIterator.hasNext()) {
                ((FontOperator) headingIterator.next()).markHeading();
            }
        }
    }

    /**
     * Picks the angle with the highest count in the rotation histogram; a tie keeps the angle met
     * first. A nonzero winner is normalised into [0, 360) and the fragments are rebuilt. Example:
     * counts 90 to 5 and 0 to 3 give rotation 90 and a second parse.
     */
    private void computeRotation() {
        {
            if (!rotationComputed) {
                int angle = 0;
                int top = 0;

                Iterator histogramIterator = getRotationHistogram(getFragments()).iterator();
                while (histogramIterator.hasNext()) {
                    KeyValuePair x = (KeyValuePair) histogramIterator.next();
                    if (((Integer) x.getValue()).intValue() > top) {
                        angle = Convert.toInt32((Double) x.getKey());
                        top = (Integer) x.getValue();
                    }
                }

                if (angle != 0) {
                    rotation = angle;
                    while (rotation < 0) {
                        rotation += 360;
                    }
                    while (rotation >= 360) {
                        rotation -= 360;
                    }

                    initialize();
                }

                rotationComputed = true;
            }
        }
    }

    public GenericList<FontOperator> getFragments() {
        return fragments;
    }

    /**
     * Replaces the list that every getter and search uses; a later initialize clears whatever list
     * is current.
     */
    public void setFragments(GenericList<FontOperator> value) {
        fragments = value;
    }

    /**
     * Counts fragments by text angle in whole degrees. Fragments without a text state or text
     * matrix are skipped.
     */
    public final FontNameMap<Double, Integer> getRotationHistogram(GenericList<FontOperator> fragments) {
        FontNameMap<Double, Integer> histogram = new FontNameMap<>();

        Iterator fragmentIterator = fragments.iterator();
        while (fragmentIterator.hasNext()) {
            FontOperator fragment = (FontOperator) fragmentIterator.next();
            if (fragment.getTextState() == null || fragment.getTextState().getTextMatrix() == null) {
                continue;
            }

            // The text matrix is multiplied by the state's transform when one is set, so the angle
            // includes both.
            TransformMatrix composition = fragment.getTextState().getTransform() != null ? fragment.getTextState().getTextMatrix().multiply(fragment.getTextState().getTransform()) : fragment.getTextState().getTextMatrix();
            Matrix angleMatrix = new Matrix(composition.getA(), composition.getB(), composition.getC(), composition.getD(), composition.getE(), composition.getF());

            // The angle comes back in radians and is converted to degrees and rounded; for example
            // 1.5708 radians gives key 90.
            double angle = MathUtils.round(ObjectBridge.getRotationAngle(angleMatrix) * 180.0 / Math.PI);

            if (!histogram.containsKey(angle)) {
                histogram.addItem(Double.valueOf(angle), Integer.valueOf(1));
            } else {
                histogram.set_Item(angle, ((Integer) histogram.get_Item(angle)).intValue() + 1);
            }
        }

        return histogram;
    }
}
