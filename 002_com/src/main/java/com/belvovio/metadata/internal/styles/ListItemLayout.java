/*
 * Lays out HTML list items as document paragraphs, with one ColumnLayout per open list level on a
 * stack. beginList and endList push and pop levels, addListItemContent writes an item (opening an
 * implicit "ul" level when no list is open), and endItem closes it. writeItem picks or builds a
 * numbering for the item from CSS list properties, a marker text or a bullet image, registers it
 * in the shared list state and stores a pending layout tied to the current paragraph. applyIndent
 * later turns that pending layout into first-line, left indent and tab settings, but only while
 * the same paragraph is still current. Bullet images are loaded once per URL and their image ids
 * cached.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TextMeasurer;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.WidthCounter;
import java.util.HashMap;

final class ListItemLayout
{
	private DocumentBuilder2 context;

	private LayoutContext node;
	private LinkCollector resourceLoader;
	private String baseUri;

	private Stack2<ColumnLayout> itemStack;
	private HashMap<String, Integer> imageIds;
	/**
	 * When set, markers are laid out flattened and their column alignment is reset.
	 */
	private boolean suppressMarker;
	/**
	 * Default left padding of an outermost list; ignored when the element already sets a leading
	 * start or margin.
	 */
	private double listPadding;
	/**
	 * Indent of the outermost open list, set when its level is pushed and reset to zero once all
	 * levels close.
	 */
	private double currentIndent;
	/**
	 * Indent settings produced by the last writeItem, bound to one paragraph; cleared by a new
	 * level or the end of an item.
	 */
	private PendingLayout pendingLayout;

	/**
	 * Count of items written but not yet ended.
	 */
	private int nesting;
	private IntIndex listState;
	/**
	 * Whether the last item came from a known block tag; such lists keep their list state when the
	 * outermost level closes.
	 */
	private boolean lastAligned;

	ListItemLayout(DocumentBuilder2 context, LayoutContext node, LinkCollector loader, String baseUri, double padding, boolean hideMarker)
	{
		this.context = context;
		this.node = node;
		this.resourceLoader = loader;
		this.baseUri = baseUri;

		this.itemStack = new Stack2();
		this.imageIds = new HashMap();
		this.suppressMarker = hideMarker;
		this.listPadding = padding;

		this.nesting = 0;
		this.listState = new IntIndex(context.getDocument());
		this.lastAligned = false;
	}

	final void beginList(String tagName)
	{
		pushLevel(tagName, false);
	}

	final void endList()
	{
		if (itemStack.size() > 0)
			itemStack.pop();

		// Closing the outermost level resets the indent, and the shared list state unless the last
		// item was aligned, so the next list starts afresh.
		if (itemStack.size() == 0)
		{
			currentIndent = 0.0;
			if (!lastAligned)
				listState.reset();
		}
	}

	final void addListItemContent(ElementNode item) throws Exception {
		if (itemStack.size() == 0)
			pushLevel("ul", true);

		writeItem(item);
		nesting++;
	}

	final void endItem()
	{
		pendingLayout = null;

		// When the outermost open item ends, a level that allows overlap is closed with it.
		nesting--;
		if (nesting == 0)
		{
			if (getCurrentItem().isAllowOverlap())
				endList();
		}
	}

	final void applyIndent()
	{
		// Nothing applies once the paragraph has changed, so indents never leak onto a later
		// paragraph.
		if (pendingLayout == null || context.getCurrentParagraph() != pendingLayout.getParagraph())
			return;

		ColumnLayout current = getCurrentItem();
		ColumnSet column = current.getColumns();
		LengthValue indent = getListIndent();
		LengthValue text = node.getStyle().getLength("text-indent");
		LengthValue left = pendingLayout.resolveLeft(indent, text);
		// With a visible marker, a non-auto list indent and left indent, and no outer indent, the
		// paragraph keeps its own settings.
		if (!suppressMarker && !indent.isAuto() && !left.isAuto() && MathUtil.isNearZero(currentIndent))
			return;

		context.getFormat().setFirstLine(pendingLayout.resolveFirst(indent, text).getValue());
		context.getFormat().setLeftIndent(left.getValue());

		// Old tab stops are cleared; one tab is put at the marker position, right-aligned for RTL
		// (alignment 2) and left-aligned otherwise (0).
		LengthValue tabStop = pendingLayout.resolveMarker(indent, text, column);
		context.getFormat().getTabs().clear();
		if (tabStop != null)
		{
			int alignment = node.isRtl() ? 2 : 0;
			context.getFormat().getTabs().addTab(tabStop.getValue(), alignment, 0);
		}
		if (column != null)
			column.getProps().getTabStops().clear();
	}

	final boolean isIndentActive()
	{
		// Like the check in applyIndent, but also requires the context to report suppressed
		// output.
		return pendingLayout != null && context.getCurrentParagraph() == pendingLayout.getParagraph() && context.isSuppressed();
	}

	final boolean isPendingMarker()
	{
		return pendingLayout != null && pendingLayout.hasMarker();
	}

	final int getLevel()
	{
		ColumnLayout current = getCurrentItem();
		// -1 when no list is open, so pushLevel makes the first level 0.
		return current != null ? current.getIndex() : -1;
	}

	final ColumnSet getParagraphFormat()
	{
		ColumnLayout current = getCurrentItem();
		return current != null ? current.getColumns() : null;
	}

	final boolean hasItems()
	{
		return getCurrentItem() != null && getCurrentItem().getLength() > 0;
	}

	private LengthValue getListIndent()
	{
		return node.isRtl() ? node.getIndentSet().getRtlIndent() : node.getIndentSet().getLtrIndent();
	}

	private void pushLevel(String tagName, boolean manual)
	{
		pendingLayout = null;
		// Levels are numbered from the top of the stack: an empty stack gives 0, a stack whose top
		// is at level 1 gives 2.
		int level = getLevel() + 1;
		ColumnLayout item = new ColumnLayout(level, manual);
		item.setOffset(getStyleId(tagName, level));
		item.setBreakInfo(SectionBreak.fromLevel(tagName, level));
		item.setLocked(node.getStyle().hasKeyword("list-style-type", "none"));

		// Only a non-negative start attribute replaces the default of 1: start="3" gives 3, while
		// start="-2" keeps 1.
		int startIndex = 1;
		String index = node.getElement().getAttribute("start");
		if (index != null)
		{
			int explicitIndex = StringConverter.parseIntOrMin(index);
			if (explicitIndex >= 0)
				startIndex = explicitIndex;
		}
		item.setStartIndex(startIndex);

		// Only the outermost level computes the base indent; nested levels reuse it.
		if (itemStack.size() == 0)
			computeIndent();

		itemStack.push(item);
	}

	private void computeIndent()
	{
		boolean rtl = node.isRtl();
		boolean embedded = rtl ? node.getIndentSet().hasRtlStart() : node.getIndentSet().hasLtrStart();
		String leadingIndent = rtl ? "margin-right" : "margin-left";
		boolean hasLeadingMargin = node.getStyle().findValue(leadingIndent) != null;
		// For an LTR list whose element has no leading start and no margin-left, the base indent
		// is listPadding; either one makes it 0.
		currentIndent = embedded || hasLeadingMargin ? 0.0 : listPadding;
	}

	private void writeItem(ElementNode item) throws Exception {
		ColumnLayout current = getCurrentItem();
		SectionBreak style = getListStyle();
		if (style == null)
			style = current.getBreakInfo();

		String image = node.getStyle().getStringValue("list-style-image");
		boolean noBullet = node.getStyle().hasKeyword("list-style-type", "none");

		String valueValue;
		// A missing value attribute reads as "-1"; a value ColumnSet accepts as an index restarts
		// the numbering from it and zeroes the item count.
		valueValue = node.getElement().getAttributeValue("value", "-1");

		int value = StringConverter.parseIntOrMin(valueValue);
		if (ColumnSet.isValidIndex(value))
		{
			current.setStartIndex(value);
			current.setLength(0);
		}

		boolean aligned = StyleUtils.isKnownBlockTag(node.getElement().getName());
		lastAligned = aligned;

		// The marker text is read in mode 1 and mode 0 is restored at once.
		node.setMode(1, false);
		String marker = node.getMarkerText();
		node.setMode(0, false);

		// A marker is built unless list-style-type is none and the item is neither aligned nor has
		// a bullet image or marker text.
		boolean markerOnly = !noBullet || aligned || StringUtils.hasText(image) || StringUtils.hasText(marker);
		boolean explicitNumbering = false;
		ListNumbering include = null;
		if (markerOnly)
		{
			include = createNumbering(current, style, image, marker, noBullet, aligned);
			// The numbering is registered under the level's style id; the returned entry supplies
			// the numbering owner and the paragraph format used for this item.
			VmlAdjustmentSet override = listState.lookup(current.getOffset(), include);
			explicitNumbering = include.isNumbered();
			int id = include.getFormat().getIndex();
			context.getNumbering().setOwner(override.getOwner());
			context.getNumbering().setIndex(id);

			ColumnSet fallback = override.getAdjustment(id).getColumnSet();
			current.setColumns(fallback);

			if (current.isAllowOverlap())
			{
				fallback.setLeftMargin(0.0);
				fallback.setRightMargin(0.0);
			}

			if (aligned)
				flushSpans();
		}

		current.setLength(current.getLength() + 1);
		if (markerOnly && suppressMarker)
			current.getColumns().setAlignment(0);

		double markerWidth = markerOnly ? measureMarkerWidth(include, image) : 0.0;
		// A value near the negative maximum means the property is absent and counts as 0.
		double extraIndent = node.getStyle().getNumber("-aw-list-padding-sml");
		if (MathUtil.isNearNegativeMax(extraIndent))
			extraIndent = 0.0;

		if (!aligned && explicitNumbering)
		{
			String text = findLeadingText(item);
			text = StyleUtils.collapseAllSpace(text, false);
			// Numbered items whose collapsed leading text contains a space, as containsIgnoring
			// judges it, get 5 more units of indent.
			if (StringUtils2.containsIgnoring(text, " ", ProductKind.ORDINAL))
				extraIndent += 5;
		}

		String display = node.getStyle().getKeyword("display");
		boolean inlineBlock = StringUtils2.isEqual(display, "") || StringUtils.equalsIgnoreCase(display, "list-item") ? true : false;
		String indentKeyword = "text-indent";
		LengthValue hanger = node.getStyle().getLength(indentKeyword);
		boolean inline = !explicitNumbering && node.getStyle().hasKeyword("list-style-position", "inside");
		// A numbered item with a non-negative text-indent is flattened, and so is one whose
		// hanging indent is no wider than its marker: text-indent -10 with a 20-wide marker
		// flattens, text-indent -30 does not.
		boolean flattened = aligned || !markerOnly || current.isAllowOverlap() || (current.isLocked() && !explicitNumbering) || !inlineBlock || inline || (explicitNumbering && (hanger.getValue() >= 0 || Math.abs(hanger.getValue()) <= markerWidth));
		if (markerOnly && flattened)
		{
			current.getColumns().setAlignment(0);
			if (!explicitNumbering && !aligned && (current.isLocked() || !inlineBlock))
				current.getColumns().setFlags(2);
		}

		double left = 0.0;
		if (suppressMarker || flattened)
		{
			// Flattened items indent by marker width plus extra padding, plus 5 for unaligned
			// bullets: a 12-wide bullet with no extra padding gives 17.
			left = markerWidth + extraIndent;
			if (!aligned && !explicitNumbering)
				left += 5.0;
		}
		else if (markerOnly)
		{
			// A hanging marker takes the width of the column set between its left and right edges.
			left = current.getColumns().getRightEdge() - current.getColumns().getLeftEdge();
		}

		if (explicitNumbering && !aligned)
		{
			LengthValue tab = node.getTextStyle().getLength("padding-right");
			// A numbered item with no right padding and no extra indent gets column flags 2.
			if (tab.getValue() == 0.0 && extraIndent == 0.0)
				current.getColumns().setFlags(2);

			// Numbered items place their marker with a tab derived from the text style's
			// padding-right.
			pendingLayout = new MarkerLayout(context.getCurrentParagraph(), new LengthValue(currentIndent, true), getListIndent(), tab, new LengthValue(markerWidth + extraIndent, true), flattened, noBullet);
		}
		else
		{
			// Other items take their minimum indent from the padding on the leading side: right
			// for RTL, left otherwise.
			String value2 = node.isRtl() ? "padding-right" : "padding-left";
			LengthValue minimum = node.getStyle().getLength(value2);
			pendingLayout = new IndentLayout(context.getCurrentParagraph(), new LengthValue(currentIndent, true), getListIndent(), minimum, new LengthValue(left, true), flattened, noBullet);
		}
	}

	private ListNumbering createNumbering(ColumnLayout current, SectionBreak style, String image, String marker, boolean noBullet, boolean aligned) throws Exception {
		// An explicit -aw-list-level-number overrides the level; when absent the current level
		// index is used.
		double offset = node.getStyle().getFloatValue("-aw-list-level-number");
		int level = !MathUtil.isNearNegativeMax(offset) ? (int) offset : current.getIndex();
		// A loaded bullet image takes precedence over every other marker source, with its font
		// size taken from the image height plus 2.
		int imageId = loadBulletImage(image);
		if (imageId >= 0)
		{
			ParagraphMark prefix = context.getDocument().getImages().getImage(imageId);
			int fontSize = TypeCaster.toInt(measureFontHeight(prefix));
			return new BulletNumbering(new ListLevel(level), imageId, fontSize);
		}

		if (aligned)
		{
			String format = node.getStyle().getRawValue("-aw-list-number-format");
			String values = node.getStyle().getRawValue("-aw-list-number-values");
			String separators = node.getStyle().getRawValue("-aw-list-number-styles");
			return SequenceNumbering.create(format, values, separators, level);
		}

		ListNumbering generated;

		if (StringUtils.hasText(marker))
		{
			// A marker text that SequenceNumbering can parse is used as is; otherwise the
			// style-based choices below apply.
			generated = SequenceNumbering.fromText(node, marker, level);
			if (generated != null)
				return generated;
		}

		if (style.isCustom())
		{
			String styleText = node.getStyle().getRawValue("-aw-number-format");
			String family = node.getStyle().getRawValue("-aw-font-family");
			// A single-symbol -aw-number-format with a font family gives symbol mode 0; a
			// single-symbol content value in LTR with list-style-type none gives mode 2 at the
			// current level; otherwise the style's own symbol and font give mode 1.
			if (isPlainSymbol(styleText) && StringUtils.hasText(family))
				return new SymbolNumbering(new ListLevel(level), 0, context, node, styleText, style.getFormatCode(), family);

			styleText = node.getTextStyle().getRawValue("content");
			boolean ltr = !node.isRtl();
			if (ltr && noBullet && isPlainSymbol(styleText))
				return new SymbolNumbering(new ListLevel(current.getIndex()), 2, context, node, styleText, style.getFormatCode(), "");

			return new SymbolNumbering(new ListLevel(level), 1, context, node, style.getSymbol(), style.getFormatCode(), style.getFontFamily());
		}

		// Sequence numbering starts one after the level's end index.
		return SequenceNumbering.fromFormat(level, current.getEndIndex() + 1, style.getFormatCode());
	}

	private void flushSpans() throws Exception {
		int opened = 0;
		HtmlNode host = node.getElement();
		// Each directly enclosing span is pushed so its style applies while the paragraph's first
		// run is attached; exactly as many are popped afterwards.
		while (host.getParent() != null && "span".equals(host.getParent().getName()))
		{
			host = host.getParent();
			node.pushElement((HtmlElement) host, false);
			opened++;
		}

		ParagraphNode paragraph = context.getCurrentParagraph();
		node.attachNode(paragraph.getFirstRun(), paragraph.getRun(0));

		for (int i = 0; i < opened; i++)
			node.popElement();

		HtmlElement element = node.getElement();
		node.popElement();
		node.pushElement(element, false);
	}

	private static String findLeadingText(ElementNode item) {
		// Depth-first: returns the first text node with non-whitespace content, searching nested
		// elements in child order, and "" when none is found.
		for (Node2 child : item.getChildren())
		{
			HtmlTextNode text = TypeCaster.cast(child, HtmlTextNode.class);
			if (text != null && StyleUtils.hasNonWhitespace(text.getText(), true))
				return text.getText();

			ElementNode element = TypeCaster.cast(child, ElementNode.class);
			if (element != null)
			{
				String nested = findLeadingText(element);
				if (!StringUtils2.isEqual(nested, ""))
					return nested;
			}
		}

		return "";
	}

	private double measureMarkerWidth(ListNumbering include, String image) throws Exception {
		int imageId = loadBulletImage(image);
		if (imageId >= 0)
		{
			ParagraphMark prefix = context.getDocument().getImages().getImage(imageId);
			double scaledHeight = prefix.getImageData().getSizeInfo().getHeight();
			double naturalHeight = measureFontHeight(prefix);
			// The image width is scaled so its height matches the marker height (image height +
			// 2): a 10×8 image gives 10 × 10 / 8 = 12.5.
			return prefix.getImageData().getSizeInfo().getWidth() * naturalHeight / scaledHeight;
		}

		FontDescriptor style = context.getCurrentParagraph().getRunProps().getFontDescriptor();
		TextMeasurer fontMetrics = context.getDocument().getFonts().getFontMetrics(style.getName(), (float) style.getSize(), style.getStyleFlags());
		// Without an image, the width comes from the current paragraph's font metrics applied to
		// the numbering's getFontSize value.
		return fontMetrics.measureWidth(include.getFontSize());
	}

	private static boolean isPlainSymbol(String text) {
		// True only for text of exactly one non-alphanumeric character: "•" qualifies, "a" and
		// "ab" do not.
		return StringUtils.hasText(text) && text.length() == 1 && !ColumnSet.isAlphanumeric(text.charAt(0));
	}

	private static double measureFontHeight(ParagraphMark prefix) throws Exception {
		double naturalHeight = prefix.getImageData().getSizeInfo().getHeight();
		return naturalHeight + 2.0;
	}

	private int getStyleId(String tagName, int level)
	{
		// Uses the list-style-type code when one is given, else the default for the tag at that
		// level.
		SectionBreak style = getListStyle();
		if (style == null)
			style = SectionBreak.fromLevel(tagName, level);

		return style.getCode();
	}

	private SectionBreak getListStyle()
	{
		String keyword = node.getStyle().getKeyword("list-style-type");
		return SectionBreak.fromCss(keyword);
	}

	private int loadBulletImage(String image) throws Exception {
		if (!StringUtils.hasText(image))
			return -1;

		WidthCounter id = new WidthCounter(0);
		// tryGet reports a cached id; loading happens only on a cache miss.
		boolean loaded = !TypeCaster.tryGet(imageIds, image, id);
		int imageId = id.getCount();

		if (loaded)
		{
			byte[] data = resourceLoader.loadBytes(baseUri, image, false);
			// A failed load returns -1 and caches nothing, so the same URL is tried again for the
			// next item.
			if (data == null)
				return -1;

			ParagraphMark resource = new ParagraphMark(context.getDocument(), 75);
			resource.getImageData().setData(data);
			resource.setMode(0);

			imageId = context.getDocument().getImages().addImage(resource);
			// The id is cached before sizing so later items with the same URL reuse this image.
			TypeCaster.put(imageIds, image, Integer.valueOf(imageId));

			ImageSize imageSize = resource.getImageData().getSizeInfo();
			resource.setSize(imageSize.getWidth(), imageSize.getHeight());
		}

		return imageId;
	}

	private ColumnLayout getCurrentItem()
	{
		return TypeCaster.peekTop(itemStack);
	}
}
