package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BidiClassifier;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.FontMatch;
import com.belvovio.metadata.internal.arabic.internal.LineSegments;
import com.belvovio.metadata.internal.arabic.internal.MatchSet;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.Iterator;

// 
// Writes document nodes as plain text, with optional line wrapping,
// list prefixes and directional marks.
// 
final class TextNodeWriter extends NodeVisitor {
	private Stack2<ListScope> contextStack = new Stack2<ListScope>();
	private Stack2<BinaryReader> tagStack;
	private int lineLength;
	// holds word being inserted on the current line for accounting reasons
	private StringBuilder pendingWord = new StringBuilder();
	private static CssPattern wordSplitter = new CssPattern(new StringBuilder("(" + BreakType.SPACE + ")|(" + BreakType.PAGE_BREAK + ")|([^" + StringUtils2.format("{0}{1}", BreakType.SPACE, BreakType.PAGE_BREAK) + "]*)").toString(), 0);
	private static char[] listMarkers = {'*', '>', '+', '-', 'o', '>', '+', '-', 'o'}; 
	private int indentLevel;

	////////////////////////////////////////////////////////////////////
	// Constructor
	
	TextNodeWriter() {
		tagStack = new Stack2<BinaryReader>();
		tagStack.push(null);
	}
	
	////////////////////////////////////////////////////////////////////
	// Event traversal

	@Override
	public final int enterParagraph(Paragraph para) {
		indentLevel = para.getIndentLevel();
		tagStack.push(para.hasListFormat() ? para.getListFormat() : null);

		if (((LayoutOptions)getOptions()).isStructured() && hasOpenScope()) {
			currentScope().addParagraph(para);
		}

		return 0;
	}

	@Override
	public final int visitText(TextRun run) {
		if (!isSuppressed()) {
			BinaryReader listFormat = tagStack.peek();
			String text = textOf(run);

			if (listFormat != null) {
				int index = 0;
				char ch;

				while (index < text.length() && ((ch = text.charAt(index)) == '\f' || ch == '\u000e')) {
					index++;
				}

				if (index > 0) {
					writeText(text.substring(0, index + 0));
				}

				if (index < text.length()) {
					writeText(formatPrefix(listFormat));
					writeText(" ");
					text = text.substring(index);
					tagStack.pop();
					tagStack.push(null);
				}
			}

			if (((LayoutOptions)getOptions()).preserveBidi()) {
				writeTextNode(text, run);
			} else {
				writeText(text);
			}
		}

		return 0;
	}

	@Override
	public final int visitField(FieldStart field) {
		if (field.getKind() == 51) {
			writeText(((FieldResult)field.getResult()).getValue());
		}

		resetField();
		return 0;
	}

	@Override
	public final int visitElement(ElementNode2 element) {
		if (isSuppressed()) {
			writePlaceholder();
		}

		return 0;
	}

	@Override
	public final int visitDisplay(DisplayNode display) {
		if (!display.getDisplayStyle() && isSuppressed()) {
			writePlaceholder();
		}

		return 0;
	}

	@Override
	public final int leaveParagraph(Paragraph para) {
		if (!isSuppressed()) {
			BinaryReader listFormat;

			if ((listFormat = tagStack.peek()) != null) {
				writeText(formatPrefix(listFormat));
			}

			String text;

			if (para.isSectionEnd()) {
				if (!((LayoutOptions)getOptions()).isStructured()) {
					text = BreakType.PARAGRAPH_END;
				} else {
					text = ((LayoutOptions)getOptions()).getNewLine();
				}
			} else {
				text = ((LayoutOptions)getOptions()).getNewLine();
			}

			writeText(text);
		}

		tagStack.pop();
		return 0;
	}

	@Override
	public final int enterList(ElementNode3 listElem) {
		contextStack.push(new ListScope(listElem, currentScope(), (LayoutOptions)getOptions()));
		return 0;
	}

	@Override
	public final int leaveList(ElementNode3 listElem) {
		if (((LayoutOptions)getOptions()).isStructured() && contextStack.size() == 1) {
			for (int i = 0; i < currentScope().getPendingItems().count(); i++) {
				writeRaw(currentScope().getPendingItems().itemAt(i).toString());
				writeRaw(((LayoutOptions)getOptions()).getNewLine());
			}
		}

		contextStack.pop();
		return 0;
	}

	@Override
	public final int enterGroup(ParagraphNode group) {
		if (((LayoutOptions)getOptions()).isStructured()) {
			currentScope().openList();
		}

		return 0;
	}

	@Override
	public final int leaveGroup(ParagraphNode group) {
		if (((LayoutOptions)getOptions()).isStructured()) {
			currentScope().closeList();
		}

		return 0;
	}

	@Override
	public final int enterCell(Cell2 cell) {
		if (((LayoutOptions)getOptions()).isStructured()) {
			if (!currentScope().tryEnterCell(cell)) {
				return 1;
			}
		} else {
			if (cell.getRow().isSkipped()) {
				return 1;
			}
		}

		return 0;
	}

	@Override
	public final int leaveCell(Cell2 cell) {
		if (((LayoutOptions)getOptions()).isStructured()) {
			currentScope().leaveCell();
		}

		return 0;
	}

	@Override
	public final int visitEnd(EndMarker marker) {
		if (getBuffer().length() > 0 && getBuffer().charAt(getBuffer().length() - 1) != '\r' && getBuffer().charAt(getBuffer().length() - 1) != '\n') {
			writeText(((LayoutOptions)getOptions()).getNewLine());
		}

		return 0;
	}

	@Override
	protected final void enterNode(DocNode node)
		throws Exception {
		super.enterNode(node);

		if (node.isIgnored()) {
			return;
		}

		if (((LayoutOptions)getOptions()).isStructured() && (node.getNodeType() == 7 
			|| node.getNodeType() == 6)) {

			enterList(node.getNodeType() == 7 ? ((Cell2)node).getContent().getTarget() : ((ParagraphNode)node).getTarget());
		}
	}

	@Override
	protected final void leaveNode(DocNode node) {
		super.leaveNode(node);

		if (node.isIgnored()) {
			return;
		}

		if (((LayoutOptions)getOptions()).isStructured() && (node.getNodeType() == 7 
			|| node.getNodeType() == 6)) {
			leaveList(node.getNodeType() == 7 ? ((Cell2)node).getContent().getTarget() : ((ParagraphNode)node).getTarget());
		}
	}

	////////////////////////////////////////////////////////////////////
	// Helper methods

	// Splits the text into words and break characters and writes each part.
	private void writeText(String text) {
		if (StringUtils2.isNullOrEmpty(text)) {
			return;
		}

		MatchSet matches;
		FontMatch match;
		LineSegments segments;
		int lastBreak;
		int index;
		boolean isLast;
		matches = wordSplitter.matchAll(text);
		for (Iterator iterator = matches.iterator(); iterator.hasNext();) {
			match = (FontMatch)iterator.next();
			segments = match.getStart();
			lastBreak = lastBreakIndex(segments);
			if ((isLast = (index = lastBreak > 0 ? lastBreak : segments.count() - 1) == segments.count()-1)) {
				writeWord(segments.segmentAt(segments.count() - 1).getText());
			} else {
				writeBreak(segments.segmentAt(index).getText());
			}
		}
	}

	private void writeWord(String text) {
		if (!StringUtils.isNotEmpty(text)) {
			return;
		}

		if (((LayoutOptions)getOptions()).isStructured() && hasOpenScope()) {
			currentScope().addWord(text);
		} else {
			writeRaw(text);
		}
	}

	private void writeRaw(String text) {
		if (StringUtils2.equalsOrdinal(text, ((LayoutOptions)getOptions()).getNewLine())) {
			flushPending();
			TypeCaster.appendText(getBuffer(), text);
			lineLength = 0;
			return;
		}

		if (atLineStart() && indentLevel > 0) {
			TypeCaster.appendText(getBuffer(), StringUtils2.format("{0} ", StringUtils2.repeat('>', indentLevel)));
		}

		for (int i = 0; i < text.length(); i++) {
			char ch, c;

			c = TextUtil.normalizeChar(ch = text.charAt(i));

			if (((LayoutOptions)getOptions()).getLineWidth() <= 0) {
				getBuffer().append(c);
				continue;
			}

			if (Character.isLetterOrDigit(c)) {
				pendingWord.append(c);
			} else {
				flushPending();
				if (lineLength == ((LayoutOptions)getOptions()).getLineWidth()) {
					TypeCaster.appendText(getBuffer(), ((LayoutOptions)getOptions()).getNewLine());
					lineLength = 0;
				}

				getBuffer().append(c);
				lineLength++;
			}
		}
	}

	private void flushPending() {
		if (pendingWord.length() == 0) {
			return;
		}

		if (((LayoutOptions)getOptions()).getLineWidth() <= 0) {
			TypeCaster.append(getBuffer(), pendingWord);
			return;
		}

		if (lineLength + pendingWord.length() <= ((LayoutOptions)getOptions()).getLineWidth()) {
			TypeCaster.append(getBuffer(), pendingWord);
			lineLength += pendingWord.length();
		} else if (pendingWord.length() <= ((LayoutOptions)getOptions()).getLineWidth()) {
			TypeCaster.appendText(getBuffer(), ((LayoutOptions)getOptions()).getNewLine());
			TypeCaster.append(getBuffer(), pendingWord);
			lineLength = pendingWord.length();
		} else {
			for (int i = 0; i < pendingWord.length(); i++) {
				if (lineLength == ((LayoutOptions)getOptions()).getLineWidth()) {
					TypeCaster.appendText(getBuffer(), ((LayoutOptions)getOptions()).getNewLine());
					lineLength = 0;
				}

				getBuffer().append(pendingWord.charAt(i));
				lineLength++;
			}
		}

		pendingWord.setLength(0);
	}

	private void writeTextNode(String text, TextRun run) {
		if (!StringUtils.isNotEmpty(text)) {
			return;
		}

		// right-to-left or left-to-right mark, depending on the run's direction
		int mark = NodeUtils.hasSprm(run, 265) ? 8207 : 8206;

		if (needsBidiMark(text, run, true)) {
			getBuffer().append((char)mark);
		}

		writeText(text);

		if (needsBidiMark(text, run, false)) {
			getBuffer().append((char)mark);
		}
	}

	private static boolean needsBidiMark(String text, TextRun run, boolean atStart) {
		StringUtils.isNotEmpty(run.getText());

		char c = atStart ? text.charAt(0) : text.charAt(text.length() - 1);

		if (BidiClassifier.isRtl(c)) {
			return false;
		}

		TextRun neighbor = atStart ? (TextRun)run.findPrevious(21) : (TextRun)run.findNext(21);

		if (neighbor == null) {
			return true;
		}

		if (NodeUtils.hasSprm(run, 265) != NodeUtils.hasSprm(neighbor, 265)) {
			return true;
		}

		return false;
	}

	private void writeBreak(String text) {
		if (!StringUtils.isNotEmpty(text)) {
			return;
		}

		flushPending();

		switch (text.charAt(0)) {
			case '\u000b':
				writeWord(BreakType.LINE_BREAK);
				break;
			case '\f':
				if (((LayoutOptions)getOptions()).isPageBreakEnabled()) {
					writeWord(BreakType.PAGE_BREAK);
				}
				break;
			default:
				NodeUtils.report(getContext().getReporter(), 0x0B, "Unexpected break, ignored.", new Object[0]);
				break;
		}

		lineLength = 0;
	}

	private static int lastBreakIndex(LineSegments segments) {
		if (segments != null) {
			segments.count();
		}

		int index = 0;

		for (int i = 1; i < segments.count(); i++) {
			index = segments.segmentAt(i).isBreakable() ? i : index;
		}

		return index;
	}

	private String formatPrefix(BinaryReader listFormat) {
		String marker = ((LayoutOptions)getOptions()).getListMarkers().getMarker(listFormat.getItemRef().getLevel());
		String indent = ((LayoutOptions)getOptions()).useNumbering() ? buildIndent(listFormat.getNumbering()) : listFormat.getSuffix();
		return StringUtils2.format("{0}{1}", marker, indent);
	}

	private static String buildIndent(ListNumbering numbering) {
		StringBuilder builder = new StringBuilder();
		ListItemRef itemRef;
		itemRef = numbering.getItemRef();

		if (itemRef.getKind() == 23) {
			for (int i = 0; i < itemRef.getLevel(); i++) {
				TypeCaster.appendText(builder, "  ");
			}

			builder.append(listMarkers[itemRef.getLevel()]);
		} else {
			for (int i = 0; i <= itemRef.getLevel(); i++) {
				builder.append(numbering.getNumber(i));
				builder.append('.');
			}
		}

		return builder.toString();
	}

	private boolean atLineStart() {
		if (getBuffer().length() == 0) {
			return true;
		}

		char last;

		if ((last = getBuffer().charAt(getBuffer().length() - 1)) == '\n' 
			|| last == '\u000b' 
			|| last == '\f') {
			return true;
		}

		return false;
	}

	private boolean hasOpenScope() {
		Stack2<ListScope> scopes;

		if ((scopes = contextStack).size() > 0) {
			return true;
		}

		return false;
	}

	private ListScope currentScope() {
		return TypeCaster.peek(contextStack);
	}
}
