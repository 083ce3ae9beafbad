/*
 * Turns the items of an fz collection into WordProcessingRevision objects that carry the author,
 * the date and a revision type looked up with getByRawValue.
 */
package com.belvovio.metadata.core;

class RevisionConverter
{
	public final WordProcessingRevision[] convertRevisions(com.belvovio.metadata.internal.c.a.w.fz value)
	{
		// Items are first copied by index through cfB; a null collection throws
		// NullPointerException at getCount.
		com.belvovio.metadata.internal.c.a.w.fy[] revisions = new com.belvovio.metadata.internal.c.a.w.fy[value.getCount()];
		
		for (int i = 0; i < value.getCount(); i++)
		{
			revisions[i] = value.cfB(i);
		}
		
		return convertRevisionArray(revisions);
	}
	
	public final WordProcessingRevision convertRevision(com.belvovio.metadata.internal.c.a.w.fy value)
	{
		WordProcessingRevision revision = new WordProcessingRevision();
		revision.setAuthor(value.getAuthor());
		revision.setDateTime(value.getDateTime());
		revision.setRevisionType(WordProcessingRevisionType.getByRawValue(value.sns()));
		return revision;
	}
	
	private WordProcessingRevision[] convertRevisionArray(com.belvovio.metadata.internal.c.a.w.fy[] revisions)
	{
		WordProcessingRevision[] result = new WordProcessingRevision[revisions.length];
		
		for (int i = 0; i < revisions.length; i++)
		{
			result[i] = convertRevision(revisions[i]);
		}
		
		// An empty collection yields null rather than an empty array, so callers such as
		// RevisionManager.getRevisions must handle null.
		if (result.length == 0)
		{
			result = null;
		}
		
		return result;
	}
}
