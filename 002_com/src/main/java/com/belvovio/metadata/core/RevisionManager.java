/*
 * Reads, accepts or rejects revisions of the wrapped document. Each method casts getDocument() to
 * az and works on its rPC() result, and checked failures are rethrown as RuntimeException.
 */
package com.belvovio.metadata.core;

final class RevisionManager
{
	private final WordDocumentWrapper document;
	private final RevisionConverter revisionConverter;
	
	public RevisionManager(WordDocumentWrapper document)
	{
		this.document = document;
		revisionConverter = new RevisionConverter();
	}
	
	public final WordProcessingRevision[] getRevisions()
	{
		// Returns null when the collection is empty.
		return revisionConverter.convertRevisions(((com.belvovio.metadata.internal.c.a.w.az)document.getDocument()).rPC());
	}
	
	public final void acceptRevisions()
	{
		try
		{
			((com.belvovio.metadata.internal.c.a.w.az)document.getDocument()).rPC().bvB();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public final void rejectRevisions()
	{
		try
		{
			((com.belvovio.metadata.internal.c.a.w.az)document.getDocument()).rPC().bvC();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
