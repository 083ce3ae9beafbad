/*
 * Builds the action for a hyperlink from its link info; each subclass later writes its own entries
 * into the PDF link dictionary through the writer.
 */
package com.belvovio.metadata.internal.pdf.action;

import com.belvovio.metadata.internal.core.api.engine.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.api.engine.internal.links.HyperlinkInfo;

abstract public class Action {

	abstract public void write(PdfWriter writer);

	public static Action read(HyperlinkInfo lexer) {
		// For link kind 0 only locality matters: external targets become a URI action and local
		// ones a named destination.
		if (lexer.getLinkKind() == 0) {
			if (!lexer.isLocal())
				return new UriAction(lexer.getTarget());
			else
				return new NamedDestination(lexer.getTarget());
		} else {
			switch (lexer.getActionType()) {
				case 0:
					return new NamedDestination(lexer.getTarget());
				case 1:
					return NamedAction.nextPage();
				case 2:
					return NamedAction.prevPage();
				case 3:
					return NamedAction.firstPage();
				case 4:
				// Action types 4 and 6 both map to LastPage.
				case 6:
					return NamedAction.lastPage();
				case 5:
					return NamedAction.goBack();
				case 7:
					// page index is zero-based, destination keys are one-based
					return new PageIndexDestination(lexer.getPageIndex() + 1);
			}
		}
		// Any other action type on a non-zero link kind returns null, so callers must handle null.
		return null;
	}
}
