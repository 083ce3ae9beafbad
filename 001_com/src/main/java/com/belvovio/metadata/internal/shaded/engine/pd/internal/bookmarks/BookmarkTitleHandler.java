/*
 * Collects the text of a bookmark-title element. Character data passed to appendCharacters is
 * appended to the title in arrival order. The node properties are read from the parse context when
 * setContext runs. Child elements in the XSL-FO namespace are reported as invalid, and children
 * from other namespaces are ignored.
 */
package com.belvovio.metadata.internal.shaded.engine.pd.internal.bookmarks;

import com.belvovio.metadata.internal.shaded.engine.pd.internal.fo.FoNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fo.ParseContext;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fo.FormattingObject;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.properties.NodeProperties;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.properties.TitleProvider;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.xml.SourceLocator;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.StringHelper;

public class BookmarkTitleHandler extends FormattingObject implements TitleProvider {
	private NodeProperties titleNode;
	/**
	 * Starts empty, so the first concatenation has a base and a title with no character data reads
	 * as an empty string.
	 */
	private String titleText = "";

	public BookmarkTitleHandler(FoNode ownerElement) {
		super(ownerElement);
	}

	@Override
	public void setContext(ParseContext context) {
		super.setContext(context);
		this.titleNode = NodeProperties.from(context);
	}

	public void appendCharacters(char[] ch, int start, int length, ParseContext context, SourceLocator content) {
		// Takes length characters starting at start; because the parser may deliver text in
		// several chunks, each call appends rather than replaces.
		this.titleText = StringHelper.concat(this.titleText, StringHelper.fromChars(ch, start, length));
	}

	@Override
	public void handleElement(SourceLocator element, String nsUri, String localName) {
		// any XSL-FO child element is rejected
		if (StringHelper.isEqualOrdinal("http://www.w3.org/1999/XSL/Format", nsUri)) {
			invalidChild(element, nsUri, localName);
		}
	}

	/**
	 * Returns null until setContext has been called.
	 */
	public NodeProperties getTitleNode() {
		return this.titleNode;
	}

	public String getTitleText() {
		return this.titleText;
	}

	@Override
	public String getElementName() {
		return "bookmark-title";
	}

	@Override
	public int getNodeType() {
		return 7;
	}
}
