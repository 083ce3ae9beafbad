/*
 * Holds an id, title and description, built either from a CellEvaluator whose property supplies
 * the id or from a TimeZoneRules whose zone id, prefix and suffix fill the three fields. Only the
 * CellEvaluator path keeps a source. getLevel reads a number from that source's headers, trying a
 * primary header name and then a fallback, and gives 0 when there is no source or no level
 * property.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.vendor.library.mime.internal.lang.StringHelper;

class Owner
{
	/**
	 * Shared instance returned by getEmpty, built once when the class loads.
	 */
	private static final Owner empty = new Owner(RuleRegistry.getDefault());
	private String id;
	private String title;
	private String description;
	private CellEvaluator source;
	
	public static Owner getEmpty()
	{
		return empty;
	}
	
	public String getId()
	{
		return id;
	}
	public final String getDescription()
	{
		return description;
	}
	
	public Owner(CellEvaluator verticalJustification)
	{
		MessageChecks.requireNonNull(verticalJustification, Strings2.decode(new byte[] {}));
		this.source = verticalJustification;
		// The id comes from the literal25 property, cast to RelationshipLookup; title and
		// description stay null in this constructor.
		id = ((RelationshipLookup)verticalJustification.getProperty(BaseElement.literal25)).getValue();
	}
	
	Owner(TimeZoneRules partName)
	{
		if (partName != null)
		{
			id = partName.getZoneId();
			title = partName.getPrefix();
			description = partName.getSuffix();
		}
		else
		{
			// With no rules given, the id comes from the current paragraph node and both texts
			// from concatenating an empty array.
			id = ParagraphNode.getCurrent().getID();
			title = StringHelper.concatStrings(new String[] {});
			description = StringHelper.concatStrings(new String[] {});
		}
	}
	
	final int getLevel()
	{
		if (source == null)
		{
			return 0;
		}
		PartHeaders rel = this.source.getHeaders().findHeaders(ZoneEntry.PRIMARY_NAME);
		if (rel == null)
		{
			rel = this.source.getHeaders().findHeaders(ZoneEntry.FALLBACK_NAME);
		}
		OffsetToProperty idNode = (OffsetToProperty)rel.getProperty(BaseElement.literal28);
		if (idNode != null)
		{
			// The stored number is narrowed to int by a cast.
			return (int)idNode.getNumber().getValue();
		}
		return 0;
	}
}
