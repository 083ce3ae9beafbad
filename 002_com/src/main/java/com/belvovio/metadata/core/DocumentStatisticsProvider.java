/*
 * Reads page, word and character totals from the wrapped document's rOu() result and exposes them
 * in two ways: reportStatistics writes them as named properties onto a package and a statistics
 * object, and createStatistics builds a fresh DocumentStatistics.
 */
package com.belvovio.metadata.core;

class DocumentStatisticsProvider extends StatisticsProviderBase
{
	private final WordDocumentWrapper document;
	
	DocumentStatisticsProvider(WordDocumentWrapper document)
	{
		this.document = document;
	}
	
	final void reportStatistics(WordProcessingPackage wpp, DocumentStatistics statistics)
	{
		// The document itself has its changes accepted and its metadata cleared before counting,
		// so the totals describe that altered state; createStatistics skips both steps.
		this.document.acceptAllChanges();
		this.document.clearMetadata();
		com.belvovio.metadata.internal.c.a.w.t totals = ((com.belvovio.metadata.internal.c.a.w.az)this.document.getDocument()).rOu();
		// Either target may be null and is then skipped; the same cxs, cxg and cxn values feed
		// both targets under different property names.
		if (wpp != null)
		{
			wpp.setProperty("Words", totals.cxs());
			wpp.setProperty("Characters", totals.cxg());
			wpp.setProperty("CharactersWithSpaces", totals.cxh());
			wpp.setProperty("Paragraphs", totals.cxo());
			wpp.setProperty("Pages", totals.cxn());
			wpp.setProperty("Lines", totals.cxm());
		}
		if (statistics != null)
		{
			statistics.setProperty("PageCount", totals.cxn());
			statistics.setProperty("WordCount", totals.cxs());
			statistics.setProperty("CharacterCount", totals.cxg());
		}
	}
	
	@Override
	protected DocumentStatistics createStatistics()
	{
		try
		{
			com.belvovio.metadata.internal.c.a.w.t totals = ((com.belvovio.metadata.internal.c.a.w.az)this.document.getDocument()).rOu();
			DocumentStatistics ds = new DocumentStatistics();
			ds.setCharacterCount(totals.cxg());
			ds.setPageCount(totals.cxn());
			ds.setWordCount(totals.cxs());
			return ds;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		
	}
}
