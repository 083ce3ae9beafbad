/*
 * Tracks the stack of open HTML elements while a document is written out, computing layout flags
 * for each element (block or inline, level, visibility, writing kind, minimum size) and sending
 * start and end events to a PageSink. Every pushElement also pushes onto parallel float,
 * block-bounds, list, position and text stacks and may push a counter flag; popElement unwinds the
 * same stacks, so they stay as deep as the element stack. At construction, stylesheet rules are
 * merged by selector name first, and indexed style slots are filled second; the heading slots read
 * that name map. openParagraph, openSpan and closeParagraph insert anonymous p or span wrappers,
 * and closeSpanAt pushes and pops pseudo-element content frames.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BidiClassSequence;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.ConnectorMap;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.BitFlagSet;
import com.belvovio.metadata.internal.styles.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class HtmlWriter {
    private PageSink pageSink;
    /**
     * Stylesheet rules; buildStyleMap and initStyles read them only during construction, and
     * getStyledNodes returns the same list.
     */
    private ArrayList<StyledNode> nodes;
    private ArrayList<PageEntry> pageEntries;
    private String htmlStyle;
    private String bodyStyle;
    private HtmlBuilder builder;
    private LayoutMath context;
    private RevisionTracker layoutEngine;
    private FontResolver2 fontResolver;
    private StyleFactory styleFactory;
    /**
     * Open frames, root first; frameAt(0) is the last entry.
     */
    private ArrayList<StackFrame> elementStack;
    private Stack2<FloatState> floatStack;
    private Stack2<Box2> blockStack;
    private DocVariablesCodec listStack;
    private BitFlagSet flagSet;
    private PositionState positionStack;
    private TextState textState;
    /**
     * Style slots keyed by the index from StyleNames.getStyleIndex; slot 0 and slots 1 to 6 are
     * always filled by initStyles if the stylesheet left them empty.
     */
    private ConnectorMap<ComputedStyle> classStyles = new ConnectorMap<>();
    /**
     * Set while an anonymous p or span from openParagraph or openSpan is open; both open methods
     * return early while it is set, so at most one wrapper is open at a time.
     */
    private boolean spanOpen;
    /**
     * Element that openParagraph ended so the p would not sit inside it; closeParagraph writes it
     * again.
     */
    private HtmlElement pendingNode;
    /**
     * Pseudo-element index that openParagraph closed; closeParagraph reopens it when no element
     * was ended instead.
     */
    private int pendingIndex;
    private boolean compatMode;
    private HashMap<String, ComputedStyle> styleByName = new HashMap<>();
    private boolean inlineMode;
    /**
     * Indices 0 to 2 (left, right, both) are read by getClearMode, and indices 3 to 29 (every tag
     * name) by isInlineTag, so the order of entries matters.
     */
    private static final NameTable KNOWN_TAGS = new NameTable("left", "right", "both", "div", "li", "p", "h1", "h2", "h3", "h4", "h5", "h6", "center", "pre", "blockquote", "a", "b", "big", "em", "i", "s", "small", "strike", "strong", "sub", "sup", "tt", "u", "span", "font");

    HtmlWriter(ArrayList<StyledNode> nodes, ArrayList<PageEntry> pageEntries, String htmlStyle, String bodyStyle, HtmlBuilder builder, LayoutMath context, RevisionTracker layoutEngine, FontResolver2 fontResolver, StyleFactory styleFactory, PageSink pageSink, boolean compatMode, boolean inlineMode) {
        this.nodes = nodes;
        this.pageEntries = pageEntries;
        this.htmlStyle = htmlStyle;
        this.bodyStyle = bodyStyle;
        this.builder = builder;
        this.context = context;
        this.layoutEngine = layoutEngine;
        this.fontResolver = fontResolver;
        this.styleFactory = styleFactory;
        this.pageSink = pageSink;
        this.elementStack = new ArrayList<>();
        this.floatStack = new Stack2<>();
        this.blockStack = new Stack2<>();
        this.listStack = new DocVariablesCodec();
        this.flagSet = new BitFlagSet();
        this.positionStack = new PositionState();
        this.textState = new TextState();
        this.compatMode = compatMode;
        this.inlineMode = inlineMode;
        // buildStyleMap must run first, because initStyles looks up heading rules through
        // findStyle, which reads styleByName.
        this.buildStyleMap();
        this.initStyles();
    }

    /**
     * Returns the merged and normalized style for a selector name, or null when no rule used that
     * name.
     */
    final ComputedStyle findStyle(SelectorName selector) {
        String name = selector.getName();
        if (this.styleByName.containsKey(name)) {
            return this.styleByName.get(name);
        }
        return null;
    }

    /**
     * Groups rule styles by selector name, so a name used by several rules, or twice in one, gets
     * one builder that merges them in document order. Each builder is then built and passed
     * through styleFactory.normalize. For example, rules "p" and "p, div" give "p" the merge of
     * both styles and "div" only the second.
     */
    private void buildStyleMap() {
        HashMap<String, StyleBuilder> builders = new HashMap<>();
        for (StyledNode node : this.nodes) {
            for (SelectorName selector : node.getSelectors()) {
                String name = selector.getName();
                ObjectRef<StyleBuilder> builderRef = new ObjectRef<>(null);
                boolean isNew = !TypeCaster.tryGetValue(builders, name, builderRef);
                StyleBuilder builder = builderRef.get();
                if (isNew) {
                    builder = new StyleBuilder();
                    TypeCaster.setValue(builders, name, builder);
                }
                builder.mergeAll(node.getStyle());
            }
        }

        this.styleByName.clear();
        for (Map.Entry<String, StyleBuilder> entry : builders.entrySet()) {
            String tagName = entry.getKey();
            ComputedStyle style = entry.getValue().build();
            style = this.styleFactory.normalize(style);
            TypeCaster.setValue(this.styleByName, tagName, style);
        }
    }

    /**
     * Returns a style slot filled by initStyles, such as 0 for the body defaults or 1 to 6 for h1
     * to h6.
     */
    final ComputedStyle styleAt(int index) {
        return this.classStyles.get(index);
    }

    /**
     * Pushes the node on the style builder before the frame is created, so the frame gets the
     * computed style and pseudo styles 1 and 2 from the builder. Images may also take position and
     * float from their ancestors. Passing pushStyle applies the element's counter properties to
     * textState.
     */
    final void writeNode(HtmlElement node, boolean pushStyle) {
        node.isSuppressed();
        this.builder.push(node);
        ComputedStyle style = this.builder.getComputedStyle();
        if ("img".equals(node.getTagName())) {
            // Runs before pushElement, so the top of the stack is still the image's parent.
            style = this.applyPosition(node, style);
            style = this.applyFloatStyle(node, style);
        }

        ElementBox box = new ElementBox(node, style, this.builder.getPseudoStyle(1), this.builder.getPseudoStyle(2));
        this.pushElement(box);
        if (pushStyle) {
            this.applyStyle(style);
        }

        this.getPendingCount();
    }

    /**
     * closeSpanAt(0, false) only pops a pseudo-element frame left on top and pushes nothing, so
     * popElement then removes the real element.
     */
    final void endElement() {
        this.getPendingCount();
        this.closeSpanAt(0, false);
        this.popElement();
    }

    /**
     * Fills the frame's flags before it joins the stack, so findInlineParent, currentLevel and
     * getCurrentVisibility still describe the parent. After it is added, every parallel stack gets
     * one push, which popElement mirrors.
     */
    private void pushElement(StackFrame frame) {
        HtmlElement node = frame.element;
        if (this.elementStack.size() > 0 && this.currentNode().isSuppressed()) {
            node.isSuppressed();
        }

        // hasInline is true when the element has a first child or non-empty text.
        frame.hasInline = node.getFirstChild() != null || node.getText().length() > 0;
        frame.block = LayoutMath.isBlock(node, frame.getStyle(0)) || "body".equals(node.getTagName());
        frame.level = LayoutMath.getLevel(frame.getStyle(0));
        // Nearest block frame: the parent if it is a block, otherwise the parent's recorded block
        // ancestor. It is null for the root.
        frame.blockAncestor = this.findInlineParent();
        if (frame.block) {
            frame.outerKind = LengthConverter.getWritingKind(frame.getStyle(0));
        } else if (frame.blockAncestor != null) {
            frame.outerKind = LengthConverter.getWritingKind(frame.blockAncestor.getStyle(0));
        }

        frame.writingKind = LengthConverter.getWritingKind(frame.getStyle(0));
        boolean inlineFamily = this.inlineMode && LengthConverter.isInlineFamily(frame.element.getTagName(), frame.getStyle(0), this.compatMode);
        if (!node.isSuppressed()) {
            // The parent's level is passed along, or 15 when this is the first element.
            int currentLevel = this.isStackEmpty() ? 15 : this.currentLevel();
            this.getOutput().startElement(frame.element, frame.getStyle(0), frame.level, currentLevel, inlineFamily);
        }

        // Visibility starts from the parent's value, or 0 at the root. Value 2 is kept by every
        // descendant, and a frame at level 15 forces it, so a visibility declaration below it is
        // ignored. Otherwise hidden or collapse gives 1 and visible gives 0, and without a
        // declaration the parent's value is kept.
        int currentVisibility = this.elementStack.size() != 0 ? this.getCurrentVisibility() : 0;
        if (currentVisibility != 2 && frame.level == 15) {
            currentVisibility = 2;
        }

        if (currentVisibility != 2) {
            CssDeclaration visibilityValue = frame.getStyle(0).getDeclaration("visibility");
            if (visibilityValue != null) {
                if (visibilityValue.getValue().is(BorderCollapse.HIDDEN) || visibilityValue.getValue().is(BorderCollapse.COLLAPSE)) {
                    currentVisibility = 1;
                } else if (visibilityValue.getValue().is(BorderCollapse.VISIBLE)) {
                    currentVisibility = 0;
                }
            }
        }

        frame.visibility = currentVisibility;
        computeMinSize(frame);
        this.layoutEngine.applyElement(node, frame.getStyle(0));
        CollectionUtil.addAndGetIndex(this.elementStack, frame);
        // currentElement is now the new frame, so the counter flag is based on its own style.
        this.adjustCounters(this.currentElement(), true);
        this.pushFloatState();
        this.pushBlockState(inlineFamily);
        this.listStack.pushStyleContext(this.currentElement());
        this.positionStack.push(frame);
        this.textState.push();
    }

    /**
     * Takes the larger of width and min-width, and of height and min-height; for example, width
     * 100 and min-width 150 give 150. minSize is set only when neither result is near the negative
     * maximum; otherwise it keeps whatever value it had.
     */
    private static void computeMinSize(StackFrame frame) {
        double width = frame.getStyle(0).getNumber("width");
        double minWidth = frame.getStyle(0).getNumber("min-width");
        double height = frame.getStyle(0).getNumber("height");
        double minHeight = frame.getStyle(0).getNumber("min-height");
        double maxWidth = Math.max(minWidth, width);
        double maxHeight = Math.max(minHeight, height);
        if (!MathUtil.isNearNegativeMax(maxWidth) && !MathUtil.isNearNegativeMax(maxHeight)) {
            frame.minSize = new SizeF(maxWidth, maxHeight);
        }
    }

    /**
     * Mirrors pushElement in reverse: ends the output element unless suppressed, undoes the
     * counter flag, then removes the frame and pops every parallel stack once.
     */
    private void popElement() {
        this.elementStack.size();
        if (!this.currentNode().isSuppressed()) {
            this.getOutput().endElement();
        }

        this.adjustCounters(this.currentElement(), false);
        // The builder is popped only when the top frame's pseudo index is 0. Content frames from
        // closeSpanAt are pushed without a builder push, so popping for them would unwind the
        // wrong element.
        if (this.getPendingCount() == 0) {
            this.builder.pop();
        }

        this.elementStack.remove(this.elementStack.size() - 1);
        this.layoutEngine.reset();
        this.floatStack.pop();
        this.blockStack.pop();
        this.listStack.popStyleContext();
        this.positionStack.pop();
        this.textState.pop();
    }

    /**
     * For an image inside an anonymous span with position absolute, copies the span's position,
     * z-index, left, margin-left, margin-right and margin-top onto the image's style. An anonymous
     * a between them is skipped by looking at the grandparent instead.
     */
    private ComputedStyle applyPosition(HtmlElement node, ComputedStyle style) {
        node.getTagName();
        StackFrame parentFrame = this.currentElement();
        if (parentFrame != null && "a".equals(parentFrame.element.getTagName()) && parentFrame.element.isAnonymous()) {
            parentFrame = this.frameAt(1);
        }

        if (parentFrame != null && "span".equals(parentFrame.element.getTagName()) && parentFrame.element.isAnonymous()) {
            CssDeclaration position = parentFrame.getStyle(0).getDeclaration("position");
            if (position != null && position.getValue().is(BorderCollapse.ABSOLUTE)) {
                StyleBuilder builder = new StyleBuilder(style);
                builder.set(position);
                builder.set(parentFrame.getStyle(0).getDeclaration("z-index"));
                builder.set(parentFrame.getStyle(0).getDeclaration("margin-left"));
                builder.set(parentFrame.getStyle(0).getDeclaration("margin-right"));
                builder.set(parentFrame.getStyle(0).getDeclaration("margin-top"));
                builder.set(parentFrame.getStyle(0).getDeclaration("left"));
                return builder.build();
            }
        }

        return style;
    }

    /**
     * Opens an anonymous p, unless the current element is an inline-listed tag that is also a
     * block; that case is left to openSpan. When the current element is an inline-listed tag and
     * not a block, it is closed first so the p is not nested in it. If the top frame is a
     * pseudo-element, only that frame is closed and its index saved. closeParagraph restores
     * either one.
     */
    final void openParagraph() {
        if (this.spanOpen) {
            return;
        }
        StackFrame frame = this.currentElement();
        if (!frame.element.isSuppressed() && !this.shouldWrapInSpan()) {
            this.pendingNode = null;
            this.pendingIndex = 0;
            if (this.shouldWrapInParagraph()) {
                if (this.getPendingCount() == 0) {
                    frame = this.currentElement();
                    this.pendingNode = frame.element;
                    this.endElement();
                } else {
                    this.pendingIndex = this.getPendingCount();
                    this.closeSpanAt(0, false);
                }
            }

            // writeNode is passed false, so the wrapper's style is not applied to textState.
            ElementNode p = new ElementNode("p", true);
            this.writeNode(p, false);
            this.spanOpen = true;
        }
    }

    /**
     * Opens an anonymous span only where openParagraph would not close the current element. It
     * clears any saved element or pseudo index, so closeParagraph restores nothing.
     */
    final void openSpan() {
        if (this.spanOpen) {
            return;
        }
        StackFrame frame = this.currentElement();
        if (!frame.element.isSuppressed() && !this.shouldWrapInParagraph()) {
            ElementNode span = new ElementNode("span", true);
            this.writeNode(span, false);
            this.spanOpen = true;
            this.pendingNode = null;
            this.pendingIndex = 0;
        }
    }

    /**
     * Ends the wrapper, then reopens what openParagraph closed: the saved element through
     * writeNode, or else the saved pseudo index through closeSpanAt. It then resets all wrapper
     * state.
     */
    final void closeParagraph() {
        if (!this.spanOpen) {
            return;
        }
        StackFrame frame = this.currentElement();
        frame.element.isSuppressed();

        this.endElement();
        if (this.pendingNode != null) {
            this.writeNode(this.pendingNode, false);
        } else if (this.pendingIndex != 0) {
            this.closeSpanAt(this.pendingIndex, false);
        }

        this.spanOpen = false;
        this.pendingNode = null;
        this.pendingIndex = 0;
    }

    /**
     * Both checks use the tag list in KNOWN_TAGS; they split on the current frame's block flag, so
     * for a listed tag exactly one is true.
     */
    private boolean shouldWrapInParagraph() {
        return isInlineTag(this.currentNode()) && !this.isBlockLevel();
    }

    private boolean shouldWrapInSpan() {
        return isInlineTag(this.currentNode()) && this.isBlockLevel();
    }

    /**
     * An empty writing-mode returns 0; any other value is parsed by
     * LengthConverter.parseWritingMode.
     */
    final int getWritingMode() {
        String writingModeValue = this.currentStyle().getValue("writing-mode");
        return !StringUtils2.areEqual(writingModeValue, "") ? LengthConverter.parseWritingMode(writingModeValue) : 0;
    }

    final boolean isOuterBlock() {
        StackFrame frame = this.currentElement();
        return frame.outerKind == 2;
    }

    /**
     * Copies the current counter flags, one per open frame with counter mode 1, into a new
     * sequence.
     */
    final BidiClassSequence newCounterSnapshot() {
        return new BidiClassSequence(this.flagSet.toArray());
    }

    final boolean isNoWrap() {
        CssDeclaration whiteSpace = this.currentStyle().getDeclaration("white-space");
        return whiteSpace != null && whiteSpace.getValue().is(BorderCollapse.NOWRAP);
    }

    final boolean isPreserved() {
        CssDeclaration whiteSpace = this.currentStyle().getDeclaration("white-space");
        return whiteSpace != null && whiteSpace.getValue().is(BorderCollapse.PRE);
    }

    final boolean isPreLine() {
        CssDeclaration whiteSpace = this.currentStyle().getDeclaration("white-space");
        return whiteSpace != null && whiteSpace.getValue().is(BorderCollapse.PRE_LINE);
    }

    final boolean isBlockLevel() {
        StackFrame frame = this.currentElement();
        return frame.block;
    }

    /**
     * The parent is frameAt(1); isParentBlock gives false and getParentLevel gives 15 when there
     * is no parent.
     */
    final boolean isParentBlock() {
        StackFrame parentFrame = this.frameAt(1);
        return parentFrame != null && parentFrame.block;
    }

    final int getParentLevel() {
        StackFrame parentFrame = this.frameAt(1);
        return parentFrame != null ? parentFrame.level : 15;
    }

    final ComputedStyle currentStyle() {
        StackFrame frame = this.currentElement();
        return frame.getStyle(0);
    }

    /**
     * Index 1 of the current frame's styles; for an ElementBox that is the first pseudo style from
     * the builder.
     */
    final ComputedStyle parentStyle() {
        StackFrame frame = this.currentElement();
        return frame.getStyle(1);
    }

    /**
     * Only frames with counter mode 1 touch the flag set. On push it records 1 when the frame's
     * writing kind is 2, otherwise 0. On pop it drops the last entry by lowering the count, so
     * pushes and pops must stay paired.
     */
    private void adjustCounters(StackFrame frame, boolean increment) {
        int value = LengthConverter.getCounterMode(frame.getStyle(0), frame.block);
        if (value == 1) {
            if (increment) {
                if (frame.writingKind == 2) {
                    this.flagSet.push(1);
                } else {
                    this.flagSet.push(0);
                }
            } else {
                this.flagSet.getCount();
                this.flagSet.setCount(this.flagSet.getCount() - 1);
            }
        }
    }

    private void applyStyle(ComputedStyle style) {
        CounterProperties props = CounterProperties.fromStyle(style);
        props.applyTo(this.textState);
    }

    /**
     * First pops a pseudo-element frame if one is on top. A non-zero count then selects the
     * current frame's pseudo style at that index. If that style declares content, a span frame
     * carrying it is pushed, and popped at once when its visibility is 2. Returns whether the top
     * frame's pseudo index now equals count; for example, closeSpanAt(0, false) with no pseudo
     * frame open returns true.
     */
    final boolean closeSpanAt(int count, boolean reset) {
        if (this.getPendingCount() != 0) {
            this.popElement();
        }

        StackFrame frame = this.currentElement();
        if (count != 0) {
            ComputedStyle style = this.frameAt(0).getStyle(count);
            CssValue content = null;
            CssDeclaration contentValue = style.getDeclaration("content");
            if (contentValue != null) {
                content = CssValue.fromValue(contentValue.getValue());
            }

            if (content != null) {
                ElementNode node = new ElementNode("span", true);
                ContentElement contentEntry = new ContentElement(node, style, count, content);
                this.pushElement(contentEntry);
                if (this.currentElement().visibility == 2) {
                    this.popElement();
                } else if (reset) {
                    this.applyStyle(style);
                    // the flag goes on the frame that was current before the pseudo-element was pushed
                    frame.hasInline = true;
                }
            }
        }

        return this.getPendingCount() == count;
    }

    /**
     * Returns true for every tag in KNOWN_TAGS from div through font (indices 3 to 29), and false
     * for left, right, both and any unlisted tag.
     */
    private static boolean isInlineTag(HtmlElement node) {
        Object tag;
        switch (KNOWN_TAGS.indexOf(node.getTagName())) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                tag = (Object)Boolean.TRUE;
                break;
            default:
                tag = (Object)Boolean.FALSE;
                break;
        }
        return (boolean)tag;
    }

    /**
     * Runs before the new frame is added, so it looks at the parent frame.
     */
    private StackFrame findInlineParent() {
        StackFrame parent = null;
        if (this.elementStack.size() > 0) {
            StackFrame last = this.elementStack.get(this.elementStack.size() - 1);
            parent = last.block ? last : last.blockAncestor;
        }
        return parent;
    }

    /**
     * Pseudo index of the top frame, or 0 when the stack is empty; a non-zero value means a
     * pseudo-element frame is on top.
     */
    private int getPendingCount() {
        StackFrame frame = this.currentElement();
        return frame != null ? frame.getPseudoIndex() : 0;
    }

    /**
     * Only for a frame with content; the text is laid out against the element that owns the
     * pseudo-element, which is the parent frame. Returns null when the frame has no content.
     */
    final Rect getCellBounds(int leftUnitCount, int topUnitCount) {
        StackFrame frame = this.currentElement();
        CssValue text;
        Rect result;
        if ((text = frame.getContent()) == null) {
            result = null;
        } else {
            HtmlElement node = this.frameAt(1).element;
            result = BoundsCalculator.calculate(text, this.textState, node, leftUnitCount, topUnitCount);
        }

        return result;
    }

    /**
     * Same content and owner lookup as getCellBounds; returns 0 when the frame has no content.
     */
    final int getIndent() {
        int result;
        StackFrame frame = this.currentElement();
        CssValue text;
        if ((text = frame.getContent()) == null) {
            result = 0;
        } else {
            HtmlElement node = this.frameAt(1).element;
            result = IndentMeasurer.measure(text, this.textState, node);
        }

        return result;
    }

    /**
     * Same lookup again; returns an empty string when the frame has no content.
     */
    final String getNodeText() {
        String result;
        StackFrame frame = this.currentElement();
        CssValue text;
        if ((text = frame.getContent()) == null) {
            result = "";
        } else {
            HtmlElement node = this.frameAt(1).element;
            result = TextFormatter.format(text, this.textState, node);
        }

        return result;
    }

    /**
     * Collects the page rules whose selector matches the current element's page value. With no
     * page name and several matches, non-first-page rules are merged first and first-page rules
     * last. Otherwise only the first match is used, even when a named page matches several rules.
     * No match, or an empty stack, gives ComputedStyle.EMPTY.
     */
    final ComputedStyle getPageStyle() {
        if (this.isStackEmpty()) {
            return ComputedStyle.EMPTY;
        }

        String page = this.currentStyle().getValue("page");
        ArrayList<PageEntry> entries = new ArrayList<>();
        for (PageEntry pageEntry : this.pageEntries) {
            if (pageEntry.getSelector().matches(page)) {
                CollectionUtil.addAndGetIndex(entries, pageEntry);
            }
        }

        if (entries.size() == 0) {
            return ComputedStyle.EMPTY;
        }

        if (StringUtils.isNullOrEmpty(page) && entries.size() != 1) {
            StyleBuilder ordinaryStyle = new StyleBuilder();
            StyleBuilder firstPageStyle = new StyleBuilder();
            for (PageEntry entry : entries) {
                if (entry.getSelector().isFirstPage()) {
                    firstPageStyle.merge(entry.getStyle());
                } else {
                    ordinaryStyle.merge(entry.getStyle());
                }
            }

            ordinaryStyle.merge(firstPageStyle.build());
            return this.styleFactory.normalize(ordinaryStyle.build());
        }

        return this.styleFactory.normalize(entries.get(0).getStyle());
    }

    /**
     * Reads text-align from the frame just below the top; returns null with fewer than two frames.
     */
    final CssDeclaration getParentAlign() {
        if (this.elementStack.size() > 1) {
            StackFrame parent = this.elementStack.get(this.elementStack.size() - 2);
            return parent.getStyle(0).getDeclaration("text-align");
        }

        return null;
    }

    final IndexedTextRun getPrimaryFontSet() {
        return this.layoutEngine.takeInsRevision();
    }

    final IndexedTextRun getFallbackFontSet() {
        return this.layoutEngine.takeDelRevision();
    }

    final boolean isStackEmpty() {
        if (this.elementStack.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Starts at the parent and walks toward the root, returning the nearest minimum size set by
     * computeMinSize; the current frame itself is never checked.
     */
    final SizeF findMinimumSize() {
        for (int i = this.elementStack.size() - 2; i >= 0; i--) {
            StackFrame frame = this.elementStack.get(i);
            if (frame.minSize != null) {
                return frame.minSize;
            }
        }

        return null;
    }

    final int getCurrentVisibility() {
        StackFrame frame = this.currentElement();
        return frame.visibility;
    }

    final PageSink getOutput() {
        return this.pageSink;
    }

    final HtmlElement currentNode() {
        StackFrame frame = this.currentElement();
        return frame.element;
    }

    /**
     * Lowercases clear and maps it: left gives 1, right 2, both 3, and anything else, including an
     * empty value, gives 0.
     */
    final int getClearMode() {
        String clear = StringUtils2.toLower(this.currentStyle().getValue("clear"));
        switch (KNOWN_TAGS.indexOf(clear)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    final Iterable<StyledNode> getStyledNodes() {
        return this.nodes;
    }

    final boolean hasInlineContent() {
        StackFrame frame = this.currentElement();
        return frame.hasInline;
    }

    final StackFrame currentElement() {
        return this.frameAt(0);
    }

    final int currentLevel() {
        StackFrame frame = this.currentElement();
        return frame.level;
    }

    final FloatState peekFloat() {
        return this.floatStack.peek();
    }

    final Box2 peekBlock() {
        return this.blockStack.peek();
    }

    final ListCounter getListState() {
        return this.listStack.currentStyleContext();
    }

    final PositionInfo getPositionState() {
        return this.positionStack.current();
    }

    final int getSpacingTop() {
        return this.layoutEngine.getColWidth();
    }

    final int getSpacingBottom() {
        return this.layoutEngine.getRowWidth();
    }

    final int getIndentLeft() {
        return this.layoutEngine.getCellWidth();
    }

    /**
     * Fills style slots from rules carrying -aw-style-name; a later rule for the same index
     * replaces an earlier one, and index 12287 is skipped. Heading slots 1 to 6 still empty get
     * the resolver's default for that heading, overlaid with any stylesheet rule for that heading
     * name. Slot 0, if empty, comes from a temporary html and body pair.
     */
    private void initStyles() {
        for (StyledNode node : this.nodes) {
            CssDeclaration style;
            if ((style = node.getStyle().getDeclaration("-aw-style-name")) == null) {
                continue;
            }

            int styleIndex = StyleNames.getStyleIndex(style.getValue());
            if (styleIndex == 12287) {
                continue;
            }

            this.classStyles.set(styleIndex, this.styleFactory.normalize(node.getStyle()));
        }

        for (int i = 1; i <= 6; i++) {
            if (this.classStyles.contains(i)) {
                continue;
            }

            StyleBuilder builder = new StyleBuilder();
            ComputedStyle defaultStyle = this.createTextStyle(StringUtils2.format("h{0}", i));
            builder.merge(defaultStyle);
            defaultStyle = this.findStyle(SelectorName.parse("h" + StringConverter.fromInt(i)));
            if (defaultStyle != null) {
                builder.merge(defaultStyle);
            }

            this.classStyles.set(i, builder.build());
        }

        if (!this.classStyles.contains(0)) {
            HtmlNode htmlNode = HtmlNode.create("html");
            htmlNode.setAttribute("style", this.htmlStyle);
            // Both nodes are pushed so that body's computed style includes what it inherits from
            // html. They are popped after the read, leaving the builder as it was.
            this.builder.push(htmlNode);
            HtmlNode bodyNode = HtmlNode.createChild("body", htmlNode);
            bodyNode.setAttribute("style", this.bodyStyle);
            this.builder.push(bodyNode);
            ComputedStyle bodyStyleObj = this.builder.getComputedStyle();
            StyleBuilder defaultStyle = new StyleBuilder(bodyStyleObj);
            // Body background is dropped from the default slot; the remaining body properties are
            // kept.
            defaultStyle.remove("background-color");
            this.classStyles.set(0, defaultStyle.build());
            this.builder.pop();
            this.builder.pop();
        }
    }

    private ComputedStyle createTextStyle(String styleText) {
        HtmlNode node = new HtmlNode(styleText);
        ComputedStyle style = this.fontResolver.resolve(node);
        return this.styleFactory.normalize(style);
    }

    final ArrayList<SelectorName> getClassNames() {
        return this.builder.getSelectors();
    }

    /**
     * An image without its own float takes the nearest ancestor float that findFloatAncestor
     * finds.
     */
    private ComputedStyle applyFloatStyle(HtmlElement node, ComputedStyle style) {
        node.getTagName();
        if (style.getDeclaration("float") != null) {
            return style;
        }

        CssDeclaration cssFloat = this.findFloatAncestor();
        if (cssFloat != null) {
            StyleBuilder builder = new StyleBuilder(style);
            builder.append(cssFloat);
            return builder.build();
        }

        return style;
    }

    /**
     * A new FloatState is started for the first frame or for an element declaring float; otherwise
     * the parent's state is derived from with this element's style.
     */
    private void pushFloatState() {
        FloatState smallState;
        if (this.floatStack.size() <= 0 || this.currentElement().getStyle(0).getDeclaration("float") != null) {
            smallState = new FloatState();
        } else {
            smallState = this.floatStack.peek();
        }

        FloatState nextFloat = smallState.derive(this.currentElement().getStyle(0), this.compatMode);
        this.floatStack.push(nextFloat);
    }

    /**
     * Depth 0 is the top frame and 1 its parent. An out-of-range depth gives null; for example,
     * with 3 frames, depth 1 is index 1 and depth 3 gives null.
     */
    private StackFrame frameAt(int depth) {
        int index;
        if ((index = this.elementStack.size() - depth - 1) < 0 || index >= this.elementStack.size()) {
            return null;
        }

        return this.elementStack.get(index);
    }

    /**
     * Walks down from the top frame and stops before index 2, so the two bottom frames are never
     * checked. It returns null as soon as a frame's element has more than one child, so only an
     * unbranched chain of ancestors can pass a float down.
     */
    private CssDeclaration findFloatAncestor() {
        for (int i = this.elementStack.size() - 1; i >= 2; i--) {
            StackFrame frame = this.elementStack.get(i);
            if (frame.element.getChildren().length > 1) {
                return null;
            }

            CssDeclaration floatValue = frame.getStyle(0).getDeclaration("float");
            if (floatValue != null) {
                return floatValue;
            }
        }

        return null;
    }

    /**
     * Blocks and inline-family elements push empty bounds. Other inline elements push bounds from
     * their own style, or the parent's bounds when their own are empty and a parent entry exists.
     */
    private void pushBlockState(boolean inlineFamily) {
        Box2 currentBounds;
        if (this.currentElement().block || inlineFamily) {
            currentBounds = Box2.none();
        } else {
            currentBounds = Box2.fromStyle(this.currentElement().getStyle(0));
            if (currentBounds.isEmpty() && this.blockStack.size() > 0) {
                currentBounds = this.blockStack.peek();
            }
        }

        this.blockStack.push(currentBounds);
    }
}
