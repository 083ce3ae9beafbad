/*
 * Element that carries a flag and an Owner; the flag given at construction picks which of two
 * prefix strings goes to PrefixedElement, and the two-argument constructor takes that flag from
 * ParagraphProperties.hasFlag(owner). Later setFlagged calls change only the field, not the prefix
 * already passed to the superclass.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.vendor.library.mime.system.FormatInfo;

class FlaggedElement extends PrefixedElement
{
	private boolean flagged;
	private Owner owner;
	private static final String plainPrefix = Strings2.decode(new byte[] {});
	private static final String flaggedPrefix = Strings2.decode(new byte[] {});
	
	public boolean getFlagged()
	{
		return flagged;
	}
	
	public void setFlagged(boolean value)
	{
		flagged = value;
	}
	
	public final Owner getOwner()
	{
		return owner;
	}
	
	public final void setOwner(Owner value)
	{
		owner = value;
	}
	
	public FlaggedElement(FormatInfo additionName, Owner owner, boolean flagged)
	{
		super(additionName.copy(), flagged ? flaggedPrefix : plainPrefix);
		this.flagged = flagged;
		this.owner = owner;
	}
	
	public FlaggedElement(FormatInfo additionName, Owner owner)
	{
		this(additionName.copy(), owner, ParagraphProperties.hasFlag(owner));
	}
}
