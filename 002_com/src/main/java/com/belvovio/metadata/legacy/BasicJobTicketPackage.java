package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g_2;

/** 
 Represents XMPBJ (XMP Basic Job Ticket Schema) package of XMP metadata.
*/
@Deprecated
public final class BasicJobTicketPackage extends XmpPackage
{
	/**
	 Initializes a new instance of the <see cref="BasicJobTicketPackage"/> class.
	*/
	public BasicJobTicketPackage()
	{
		// Registers the prefix and namespace URI that the package's properties are written under.
		super("xmpbj", "http://ns.adobe.com/xap/1.0/bj/");
	}
	
	/** 
	 Gets or sets job references.
	*/
	public final Job[] getJobs()
	{
		return getGenericArray(aJ.aKJ, new Job[0]);
	}
	
	public final void setJobs(Job[] value)
	{
		// Null is rejected, but an empty array is accepted and stored.
		if (value == null)
		{
			throw new g_2("jobs");
		}
		// The first argument selects the XMP array kind used for the list of jobs.
		XmpArrayBase jobArray = new XmpArrayBase<Job>(0, value);
		a(aJ.aKJ, jobArray);
	}
}
