/*
 * Builds statistics for a presentation held by a ProtectedDocumentLoader. The character and word
 * counts come from the text gathered from the loader's text document. The page count is the size
 * of the collection that kws() returns on the loaded document.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.tablestyles.iK;
import com.belvovio.metadata.internal.tablestyles.jE;
import com.belvovio.metadata.internal.tablestyles.nr;

class DocumentStatisticsProvider3 extends StatisticsProviderBase
{
	public DocumentStatisticsProvider3(ProtectedDocumentLoader documentHolder)
	{
		this.source = documentHolder;
	}

	@Override
	protected DocumentStatistics getStatistics()
	{
		y text = collectText();
		int wordCount = countWords(text);
		int characterCount = text.getLength();
		int slideCount = ((nr)this.source.getDocument()).kws().size();
		DocumentStatistics statistics = new DocumentStatistics();
		statistics.setCharacterCount(characterCount);
		statistics.setWordCount(wordCount);
		// The page count field receives the size of kws(), so each entry there counts as one page.
		statistics.setPageCount(slideCount);
		return statistics;
	}

	// Returns empty text when the text of the slides cannot be extracted
	private y collectText()
	{
		y text = new y();
		iK textDocument;
		
		try
		{
			textDocument = this.source.loadTextDocument();
		}
		catch (RuntimeException e)
		{
			return text;
		}
		
		// Each entry's text is passed to rw on the same y, in the order kwP() yields them.
		for (jE slideText : textDocument.kwP())
		{
			text.rw(slideText.getText());
		}
		return text;
	}

	private final ProtectedDocumentLoader source;
}
