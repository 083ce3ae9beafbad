/*
 * Builds and caches inspection packages per type code for one wrapped document. Codes 1 to 4 each
 * own one section (CommentSection, FieldSection, NameSection, DigitalSignatureCollector), created
 * lazily by ensureSections; code 0 combines all four. getPackage visits the document with the
 * needed sections and copies their results into a package through fillPackage. clearPackage and
 * setComments change section state and then call reset, which drops every cached package and
 * section, so the next getPackage visits the document afresh.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class InspectionPackageCache
{
	private final WordDocumentWrapper document;
	/**
	 * Keyed by type code; an entry exists only for packages built since the last reset.
	 */
	private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, WordProcessingInspectionPackage> packagesByType;
	/**
	 * Null until ensureSections runs, and null again after reset; packages of code 0 and of codes
	 * 1 to 4 share these same section objects.
	 */
	private com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, InspectionSection> sectionsByType;
	
	public InspectionPackageCache(WordDocumentWrapper document)
	{
		this.document = document;
		this.packagesByType = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, WordProcessingInspectionPackage>();
	}
	
	public final WordProcessingInspectionPackage getPackage(byte packageType)
	{
		if (!packagesByType.containsKey(packageType))
		{
			ensureSections();
			// Each newly built package gets its own RevisionManager over the same document.
			WordProcessingInspectionPackage inspectionPackage = new WordProcessingInspectionPackage(this, new RevisionManager(document));
			
			switch (packageType)
			{
				case 1:
				case 2:
				case 3:
				case 4:
				
					InspectionSection section = sectionsByType.get_Item(packageType);
					document.acceptVisitor(section);
					fillPackage(inspectionPackage, section);
					break;
				case 0:
					{
						// Type 0 covers every section
						Iterator iterator = sectionsByType.hEH().hES();
						try
						{
							while (iterator.hasNext())
							{
								InspectionSection s = (InspectionSection)iterator.next();
								boolean visited = false;
								// Example: after getPackage(2), getPackage(0) finds code 2 cached
								// and mapped to the FieldSection, so only the other three sections
								// visit the document, and then all four fill the package.
								for (byte t = 1; t <= 4; t++)
								{
									if (packagesByType.containsKey(t) && sectionsByType.get_Item(t) == s)
									{
										visited = true;
									}
								}
								
								// A section whose own package is cached has already visited the document.
								if (!visited)
								{
									document.acceptVisitor(s);
								}
								fillPackage(inspectionPackage, s);
							}
						}
						finally
						{
							if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
							{
								((com.belvovio.metadata.internal.c.a.ms.e.R)iterator).dispose();
							}
						}
						break;
					}
				// Any code outside 0 to 4 throws here, before anything is cached.
				default:
					throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
			}
			
			packagesByType.addItem(Byte.valueOf(packageType), inspectionPackage);
		}
		
		return packagesByType.get_Item(packageType);
	}
	
	public final void clearPackage(byte packageType)
	{
		// Building the package first makes the targeted sections visit the document before they
		// are cleared; an invalid code already throws inside getPackage.
		getPackage(packageType);
		
		switch (packageType)
		{
			case 1:
			case 2:
			case 3:
			case 4:
				sectionsByType.get_Item(packageType).clear();
				break;
			case 0:
				{
					Iterator iterator = sectionsByType.hEH().hES();
					try
					{
						while (iterator.hasNext())
						{
							((InspectionSection)iterator.next()).clear();
						}
					}
					finally
					{
						if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
						{
							((com.belvovio.metadata.internal.c.a.ms.e.R)iterator).dispose();
						}
					}
					break;
				}
			default:
				throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
		}
		
		// Cached packages hold arrays copied before the clear, so all of them are dropped.
		reset();
	}
	
	public final void setComments(WordProcessingComment[] value)
	{
		if (value != null)
		{
			this.ensureSections();
			CommentSection commentSection = (CommentSection)sectionsByType.get_Item((byte) 1);
			
			// A cached code 0 or code 1 package means the comment section has already visited the
			// document, so the visit runs only when neither is cached.
			if (!this.packagesByType.containsKey((byte) 0) && !this.packagesByType.containsKey((byte) 1))
			{
				document.acceptVisitor(commentSection);
			}
			
			commentSection.load(value);
			reset();
		}
	}
	
	private void ensureSections()
	{
		if (sectionsByType != null)
		return;
		
		this.sectionsByType = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, InspectionSection>();
		this.sectionsByType.addItem(Byte.valueOf((byte) 1), new CommentSection());
		this.sectionsByType.addItem(Byte.valueOf((byte) 2), new FieldSection());
		this.sectionsByType.addItem(Byte.valueOf((byte) 3), new NameSection());
		this.sectionsByType.addItem(Byte.valueOf((byte) 4), new DigitalSignatureCollector());
	}
	
	private void fillPackage(WordProcessingInspectionPackage inspectionPackage, InspectionSection section)
	{
		// Each block copies a list into the package only when c.k returns non-null for that class
		// and the list is non-empty, so empty results leave that package setter uncalled.
		CommentSection commentSection = com.belvovio.metadata.internal.c.a.ms.lang.c.k(section, CommentSection.class);
		
		if (commentSection != null && commentSection.getComments().size() > 0)
		{
			inspectionPackage.setComments(commentSection.getComments().toArray(new WordProcessingComment[0]));
		}
		
		FieldSection fieldSection = com.belvovio.metadata.internal.c.a.ms.lang.c.k(section, FieldSection.class);
		
		if (fieldSection != null && fieldSection.getFields().size() > 0)
		{
			inspectionPackage.setFields(fieldSection.getFields().toArray(new WordProcessingField[0]));
		}
		
		NameSection nameSection = com.belvovio.metadata.internal.c.a.ms.lang.c.k(section, NameSection.class);
		
		if (nameSection != null && nameSection.getNames().size() > 0)
		{
			inspectionPackage.setNames(nameSection.getNames().toArray(new String[0]));
		}
		
		DigitalSignatureCollector signatureSection = com.belvovio.metadata.internal.c.a.ms.lang.c.k(section, DigitalSignatureCollector.class);
		
		if (signatureSection != null && signatureSection.getSignatures().size() > 0)
		{
			inspectionPackage.setDigitalSignatures(signatureSection.getSignatures().toArray(new DigitalSignature[0]));
		}
	}
	
	private void reset()
	{
		packagesByType.clear();
		sectionsByType = null;
	}
}
