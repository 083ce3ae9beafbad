package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfaction;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.BaseWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DxfBlockTable;

/**
 * Represents an abstract PDF action.
 */
public abstract class PdfAction {
	/**
	 * Transforms the instance data into the PDF specification string.
	 * @param writer The writer.
	 */
	public abstract void writeTo(BaseWriter writer);

	/**
	 * Parses the specified keyword.
	 * @param keyword The keyword.
	 * @return Parsed action, or null for an unknown scope.
	 */
	public static PdfAction parse(DxfBlockTable keyword) {
		// Mode 0 selects by name: a non-default name becomes a URI action, and a default name
		// becomes a named destination.
		if (keyword.getMode() == 0) {
			if (!keyword.isDefaultName()) {
				return new UriAction(keyword.getName());
			}

			return new NamedDestination(keyword.getName());
		}

		switch (keyword.getScope()) {
			case 0:
				return new NamedDestination(keyword.getName());
			case 1:
				return NamedAction.createNextPage();
			case 2:
				return NamedAction.createPrevPage();
			case 3:
				return NamedAction.createFirstPage();
			case 4:
			// Scopes 4 and 6 both map to the last-page action.
			case 6:
				return NamedAction.createLastPage();
			case 5:
				return NamedAction.createGoBack();
			case 7:
				// The rank is shifted up by one before it is used as the page key, so rank 0 looks
				// up page 1 in the resolve map.
				return new PageDestination(keyword.getRank() + 1);
			default:
				// Any other scope yields null, and the caller must handle it.
				return null;
		}
	}

	/**
	 * Creates an URI action.
	 * @param uri The URI.
	 * @return The action.
	 */
	public static PdfAction uriAction(String uri) {
		return new UriAction(uri);
	}
}
