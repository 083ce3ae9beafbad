package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;

/**
 * Represents the XMPBasicJobTicket metadata package.
 */
public final class BasicJobTicketPackage extends XmpPackage {
	/**
	 * Initializes a new instance of the {@link BasicJobTicketPackage} class.
	 */
	public BasicJobTicketPackage() {
		// The prefix and namespace URI identify this package in XMP and must stay as they are.
		super("xmpbj", "http://ns.adobe.com/xap/1.0/bj/");
	}

	/**
	 * Gets the references to jobs.
	 *
	 * @return The job references.
	 */
	public final Job[] getJobs() {
		return getGenericArray(aJ.gp, new Job[0]);
	}

	/**
	 * Sets the references to jobs.
	 *
	 * @param jobs The job references.
	 */
	public final void setJobs(Job[] jobs) {
		// Null is rejected with the parameter name; an empty array is accepted and stored.
		if (jobs == null) {
			throw new f_2("jobs");
		} else {
			XmpArrayBase array = new XmpArrayBase<>(0, jobs);
			a(aJ.gp, array);
		}
	}
}
