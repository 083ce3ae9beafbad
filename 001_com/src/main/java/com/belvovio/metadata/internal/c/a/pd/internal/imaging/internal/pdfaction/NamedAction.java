package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfaction;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.BaseWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * Package-private, so code outside this package obtains named actions only through
 * PdfAction.parse.
 */
class NamedAction extends PdfAction {
	private final String actionName;

	/**
	 * Initializes a new instance of the NamedAction class.
	 * @param actionName Name of the action.
	 */
	public NamedAction(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * Transforms the instance data into the PDF specification string.
	 * @param writer The writer.
	 */
	@Override
	public void writeTo(BaseWriter writer) {
		writer.writeKey("/A");
		writer.beginDictionary();
		writer.writeEntry("/Type", "/Action");
		writer.writeEntry("/S", "/Named");
		// The action name is written as a PDF name by prefixing "/", e.g. "NextPage" becomes
		// "/NextPage"; passing a name that already starts with "/" would double it.
		writer.writeEntry("/N", StringHelper.concat(new String[]{"/", this.actionName}));
		writer.endDictionary();
	}

	/**
	 * Creates an action for a next page.
	 * @return The action.
	 */
	public static NamedAction createNextPage() {
		return new NamedAction("NextPage");
	}

	/**
	 * Creates an action for a previous page.
	 * @return The action.
	 */
	public static NamedAction createPrevPage() {
		return new NamedAction("PrevPage");
	}

	/**
	 * Creates an action for a first page.
	 * @return The action.
	 */
	public static NamedAction createFirstPage() {
		return new NamedAction("FirstPage");
	}

	/**
	 * Creates an action for a last page.
	 * @return The action.
	 */
	public static NamedAction createLastPage() {
		return new NamedAction("LastPage");
	}

	/**
	 * Creates an action for a going back.
	 * @return The action.
	 */
	public static NamedAction createGoBack() {
		return new NamedAction("GoBack");
	}
}
