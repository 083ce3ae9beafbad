/*
 * Exception carrying a fixed message about a password-protected document that could not be opened.
 */
package com.belvovio.metadata.legacy;

/**
 * Represents a protected document exception
 */
@Deprecated 
public final class DocumentProtectedException extends BelvoVioMetadataException
{
	public DocumentProtectedException()
	{
		super("Could not open document protected by password");
	}
}
