/*
 * Copies comments, validity and signing time from an au value into a new DigitalSignature and then
 * calls rOd() on the source; null input gives null.
 */
package com.belvovio.metadata.core;

class DigitalSignatureConverter
{
	public final DigitalSignature convertSignature(com.belvovio.metadata.internal.c.a.w.au value)
	{
		if (value == null)
		{
			return null;
		}
		
		DigitalSignature result = new DigitalSignature();
		result.setComments(value.getComments());
		result.setValid(value.isValid());
		result.setSignTime(value.getSignTime());
		
		value.rOd();
		return result;
	}
}
