package com.belvovio.metadata.core;

/**
 * Represents XMP Basic Job Ticket Schema properties.
 */
public final class XmpBasicJobTicketPackage extends XmpPackage
{
    private static final com.belvovio.metadata.internal.c.a.ms.lang.f jobRefKey = new com.belvovio.metadata.internal.c.a.ms.lang.f("xmpBJ:JobRef");

    /**
     * Creates new instance of XMP Basic Job Ticket schema Package.
     */
    public XmpBasicJobTicketPackage()
    {
        // The prefix xmpBJ must match the prefix used in the keys, such as xmpBJ:JobRef.
        super("xmpBJ", "http://ns.adobe.com/xap/1.0/bj/");
    }
    
    /**
     * Identifies a list of jobs with which the resource is associated.
     */
    public final XmpJob[] getJobs()
    {
    	return getComplexTypeArray(XmpBasicJobTicketKeys.JOBS, XmpJob.class);
    }
    
    /**
     * Jobs are always written as an Unordered array.
     */
    public final void setJobs(XmpJob[] value)
    {
    	set(XmpBasicJobTicketKeys.JOBS, XmpArray.from(value, XmpArrayType.Unordered));
    }
    
	@Override
	XmpComplexType createComplexType(String key)
	{
		// The matched key creates XmpJob items; every other key falls back to the base
		// implementation.
		switch (jobRefKey.Wi(key))
		{
			case 0:
				return new XmpJob();
			default:
				return super.createComplexType(key);
		}
	}
}
