/*
 * Converts a visited document tree into Markdown-style text, keeping three stacks of writers that
 * the visit callbacks push and pop in document order: paragraph writers, table writers and field
 * builders. Text runs go to the innermost open field if there is one, else to the current
 * paragraph writer. At paragraph end the writer is handed to the enclosing table, to the shared
 * numbering state while it is active, or flushed to the output followed by a newline. Bookmarks
 * are collected and emitted as HTML anchors just before the next visible text run. listDepth
 * counts open tables and paragraphs that report open content or formatted runs, and isInList
 * exposes whether it is positive.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.FileSource;
import com.belvovio.metadata.internal.styles.internal.Stack2;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import java.util.ArrayList;

final class ListAwareConverter extends NodeVisitor
{
	/**
	 * Raised by table and paragraph starts when their writer reports open or formatted content,
	 * and lowered at the matching end.
	 */
	private int listDepth = 0;
	private Stack2<RtfTableWriter> spanStack = new Stack2();
	private Stack2<FieldTextBuilder> tagStack = new Stack2();
	private Stack2<MarkdownWriter> blockStack = new Stack2();

	/**
	 * Last paragraph writer that was on top of the stack when another was pushed or popped;
	 * findBlock falls back to it once the stack is empty.
	 */
	private MarkdownWriter rootBlock;
	private TagRouter tagRouter;
	/**
	 * Safe bookmark names waiting to be written as anchors in front of the next visible text run.
	 */
	private ArrayList<String> bookmarkNames = new ArrayList();
	private NumberingState numberingState;
	private HandlerAdapter handlerAdapter;
	private boolean initialized;

	@Override
	public final int visitProperty(Property info)
	{
		// setRootBlock ignores null, so this is the only place rootBlock is cleared.
		rootBlock = null;
		return 0;
	}

	@Override
	public final int visitTableStart(TextRun3 node) throws Exception {
		if (hasSpans())
		{
			// A table opened inside another table gets its writer from the outer writer's
			// startNextRow rather than a fresh one.
			pushSpan(peekSpan().startNextRow(node));
		}
		else
		{
			pushSpan(new RtfTableWriter(node, this));
			if (peekSpan().hasOpenContent())
				listDepth++;
			peekSpan().beginTable();
		}

		return 0;
	}

	@Override
	public final int visitTableEnd(TextRun3 node) throws Exception {
		peekSpan().endTable();
		if (peekSpan().hasOpenContent())
			listDepth--;

		// After the inner table is popped, the outer table (if any) needs a row separator before
		// its content continues.
		spanStack.pop();
		if (hasSpans())
			peekSpan().writeRowSeparator();

		return 0;
	}

	@Override
	public final int visitRowStart(BinaryWriter row)
	{
		peekSpan().beginRow();
		return 0;
	}

	@Override
	public final int visitCellStart(AxisElement column)
	{
		peekSpan().beginCell(column);
		return 0;
	}

	@Override
	public final int visitRowEnd(BinaryWriter row)
	{
		peekSpan().endRow(row);
		return 0;
	}

	@Override
	public final int visitCellEnd(AxisElement column) throws Exception {
		peekSpan().endCell(column);
		return 0;
	}

	@Override
	public final int visitParagraphStart(ParagraphNode node) throws Exception {
		pushBlock(new MarkdownWriter(node, this));
		if (peekBlock().hasFormattedRuns())
			listDepth++;

		if (((ConverterContext) getContext()).getVersion() == 1)
		{
			// Version 1 prepends the paragraph's prefix text as an extra run so it is rendered
			// with the paragraph.
			TextRun prefix = createPrefixRun(node);
			if (prefix != null)
				node.appendRun(prefix);
		}

		return 0;
	}

	@Override
	public final int visitParagraphEnd(ParagraphNode node) throws Exception {
		// Fields still open at the paragraph end give up their collected text to the paragraph, so
		// nothing they gathered is lost.
		for (FieldTextBuilder item : tagStack)
			peekBlock().appendText(item.takeText(), false);

		peekBlock().appendNode(null);
		if (((ConverterContext) getContext()).getVersion() == 1)
		{
			if (hasNoText(node))
				node.replaceRun(node.getLastRun());
		}

		// Inside a table the writer is kept for the table to lay out; in an active numbered
		// sequence the numbering state collects it; only otherwise is it written directly.
		if (hasSpans())
		{
			peekSpan().addParagraph(peekBlock());
		}
		else if (getNumberingState().isActive())
		{
			getNumberingState().addBlock(peekBlock());
		}
		else
		{
			peekBlock().flush();
			TypeCaster.appendLine(getBuilder(), ((ConverterContext) getContext()).getNewLine());
		}

		if (peekBlock().hasFormattedRuns())
			listDepth--;

		// Pushing null pops the finished writer, and pushBlock records it as rootBlock first.
		pushBlock(null);
		return 0;
	}

	@Override
	public final int visitText(TextRun node) {
		if (PropertyHelper.checkVisibility(node, 130, 0) == PropertyCheckResult.HIDDEN)
			return 0;

		if (isBreakRun(node))
			return 0;

		// Pending anchors are written before the text so they point at the start of it.
		flushBookmarks();
		if (hasTags())
			peekTag().appendNode(node);
		else
			peekBlock().appendNode(node);

		return 0;
	}

	@Override
	public final int visitBookmark(RowGrid node)
	{
		// The bookmark named "_GoBack" is never turned into an anchor.
		if (!"_GoBack".equals(node.getName()))
		{
			String name = StringUtils2.toSafeName(node.getName());
			CollectionUtil.addAndGetIndex(bookmarkNames, name);
		}

		return 0;
	}

	@Override
	public final int visitFieldStart(FieldStart node)
	{
		FieldTextBuilder builder = FieldTextBuilder.create(node, getHandlerAdapter(), this);
		pushTag(builder);
		return 0;
	}

	@Override
	public final int visitFieldSeparator(ElementNode2 info)
	{
		peekTag().build(info);
		return 0;
	}

	@Override
	public final int visitFieldEnd(DisplayNode info)
	{
		// The builder is read before it is popped; a nested field receives the value as its own
		// text, an outermost one writes it into the paragraph.
		String value = peekTag().extractText(info);
		tagStack.pop();
		if (hasTags())
			peekTag().setText(value);
		else
			writeText(value, false);

		return 0;
	}

	@Override
	public final int visitParagraphMark(ParagraphMark para) throws Exception {
		if (para.getRenderingState().getRule() != null && para.getRenderingState().getRule().isHorizontalRule())
		{
			// Horizontal rules become a Markdown "-----" line and skip the tag router.
			writeText("-----", true);
			return 0;
		}

		if (getTagRouter().matchesMark(para))
			writeText(getTagRouter().takeOutput(), false);

		return 0;
	}

	@Override
	public final int visitImage(ImageElement shape) throws Exception {
		if (getTagRouter().matchesImage(shape))
		{
			String output = getTagRouter().takeOutput();
			writeText(output, true);
		}

		return 0;
	}

	@Override
	public final int visitFormFieldStart(FormField node)
	{
		getNumberingState().enterFormField(node);
		peekBlock().appendField(node);
		peekBlock().appendText(getNumberingState().getFormFieldText(), false);
		return 0;
	}

	@Override
	public final int visitFormFieldEnd(FormField node)
	{
		getNumberingState().exitFormField();
		return 0;
	}

	@Override
	public final int visitDocumentEnd(DocumentContext node) throws Exception {
		// Numbering state and handler adapter are bound only after the whole document has been
		// visited.
		getNumberingState().attach(this);
		getHandlerAdapter().bind(this);
		return 0;
	}

	/**
	 * Fills prefixes on the target once; later calls return at once, so getBlockText can call it
	 * per paragraph.
	 */
	final void ensureInitialized() throws Exception {
		if (initialized)
			return;

		((DocumentContext) getTarget()).fillPrefixes();
		initialized = true;
	}

	/**
	 * Searches from the innermost open paragraph writer, then from the last finished one; null
	 * when neither exists.
	 */
	final MarkdownWriter findBlock(ParagraphNode node)
	{
		if (blockStack.size() > 0)
			return blockStack.peek().findOwner(node);

		if (rootBlock != null)
			return rootBlock.findOwner(node);

		return null;
	}

	@Override
	protected final void visitCell(CellNode node) throws Exception {
		// The newline goes in before the default cell handling so a row-ending cell starts on a
		// new line.
		if (node.endsRow())
			TypeCaster.appendLine(getBuffer(), ((ConverterContext) getContext()).getNewLine());

		super.visitCell(node);
	}

	private void flushBookmarks()
	{
		for (String name : bookmarkNames)
			writeText(StringUtils2.format("<a name=\"{0}\"></a>", name), false);

		bookmarkNames.clear();
	}

	/**
	 * forceInline is passed straight to the paragraph writer's appendText.
	 */
	private void writeText(String text, boolean forceInline)
	{
		peekBlock();
		peekBlock().appendText(text, forceInline);
	}

	private TextRun createPrefixRun(ParagraphNode node) throws Exception {
		String text = getBlockText(node);
		if (StringUtils2.isBlank(text))
			return null;

		// A trailing space is appended when missing, e.g. "1." becomes "1. ", so the prefix is
		// separated from the text that follows it.
		if (!StringUtils.isSpaceChar(text.charAt(text.length() - 1)))
			text = StringUtils2.format("{0} ", text);

		AttributeSink style = node.getRunProps().getSink(true, 1);
		return new TextRun(getTarget(), text, style);
	}

	/**
	 * Returns null for paragraphs without text; otherwise makes sure prefixes are filled before
	 * reading the run text.
	 */
	private String getBlockText(ParagraphNode node) throws Exception {
		if (!node.hasText())
			return null;

		ensureInitialized();
		return node.getRunProps().getText();
	}

	private boolean hasNoText(ParagraphNode node) throws Exception {
		return !StringUtils2.isBlank(getBlockText(node));
	}

	private static boolean isBreakRun(InlineNode node)
	{
		ParagraphMark mark = TypeCaster.cast(node.getChildNode(18), ParagraphMark.class);
		return mark != null && mark.getKind() == 202;
	}

	final ConverterContext getDocumentRoot()
	{
		return (ConverterContext) getContext();
	}

	final MarkdownWriter getRootBlock()
	{
		return rootBlock;
	}

	/**
	 * Null is ignored so that popping back to an empty stack does not lose the last finished
	 * writer.
	 */
	private void setRootBlock(MarkdownWriter value)
	{
		if (value != null)
			rootBlock = value;
	}

	final NumberingState getNumberingState()
	{
		// Created lazily; the same instance collects blocks and is attached at document end.
		if (numberingState == null)
			numberingState = new NumberingState();

		return numberingState;
	}

	final boolean isInList()
	{
		return listDepth > 0;
	}

	private boolean hasSpans()
	{
		return spanStack.size() > 0;
	}

	private boolean hasTags()
	{
		return tagStack.size() > 0;
	}

	private RtfTableWriter peekSpan()
	{
		return hasSpans() ? spanStack.peek() : null;
	}

	private void pushSpan(RtfTableWriter value)
	{
		spanStack.push(value);
	}

	private FieldTextBuilder peekTag()
	{
		return hasTags() ? tagStack.peek() : null;
	}

	private void pushTag(FieldTextBuilder value)
	{
		tagStack.push(value);
	}

	private MarkdownWriter peekBlock()
	{
		return TypeCaster.peekTop(blockStack);
	}

	private TagRouter getTagRouter()
	{
		// The source path falls back to a FileSource's path when the document reports none; the
		// router is built once and reused.
		if (tagRouter == null)
		{
			String path = getDocument().getSourcePath();
			if (path == null && getDocument().source instanceof FileSource)
				path = ((FileSource) getDocument().source).getPath();

			tagRouter = new TagRouter(path, (ConverterContext) getContext(), getHandlerAdapter());
		}

		return tagRouter;
	}

	private HandlerAdapter getHandlerAdapter()
	{
		if (handlerAdapter == null)
			handlerAdapter = new HandlerAdapter(this);

		return handlerAdapter;
	}

	private void pushBlock(MarkdownWriter value)
	{
		// The current top is remembered as rootBlock before the stack changes; popping an empty
		// stack does nothing.
		setRootBlock(peekBlock());
		if (value == null)
		{
			if (blockStack.size() > 0)
				blockStack.pop();
		}
		else
		{
			blockStack.push(value);
		}
	}
}
