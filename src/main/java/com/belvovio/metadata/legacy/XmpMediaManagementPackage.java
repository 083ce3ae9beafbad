package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmpMmNames;

import com.belvovio.metadata.internal.c.a.ms.c.StringSwitch;
import com.belvovio.metadata.internal.c.a.ms.e.Guid;
import com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.util.UUID;

/** 
 <para>
 Represents XMP packet that is concerned with the management of resources as they go through a 
 typical production cycle.
 </para> It adds to the other namespaces in identifying a resource and 
 its relationship to its ancestor and descendant resources. This namespace applies to compound 
 document resources as well as to single resources.
*/
@Deprecated
public final class XmpMediaManagementPackage extends XmpPackage
{
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMediaManagementPackage" /> class.</para>
	*/
	public XmpMediaManagementPackage()
	{
		// Registers this package under the prefix "xmpmm" with the XMP media management namespace
		// URI.
		super("xmpmm", "http://ns.adobe.com/xap/1.0/mm/");
	}
	
	/** 
	 <para>Gets or sets a Universally Unique Identifier (UUID) for this XMP packet.</para>
	*/
	public final String getDocumentId()
	{
		return getString(XmpMmNames.DocumentID);
	}
	
	public final void setDocumentId(String value)
	{
		setDocumentIdValue(value);
	}
	
	/** 
	 <para>Gets or sets the sequence of actions made on a resource.</para>
	*/
	public final ResourceEvent[] getHistory()
	{
		return getGenericArray(XmpMmNames.History, new ResourceEvent[0]);
	}

	public final void setHistory( ResourceEvent[] value)
	{
		 // A null history is stored as an empty array, so the null check in setHistoryEvents is
		 // never reached from this setter.
		 ResourceEvent[] val = value == null ? new ResourceEvent[0] : value;
		setHistoryEvents(val);
	}
	
	/** 
	 <para>Gets or sets the ID of this XMP packet instance. This can be used to identify the version of an object.</para>
	*/
	public final String getInstanceId()
	{
		return getString(XmpMmNames.InstanceID);
	}
	public final void setInstanceId(String value)
	{
		// This setter stores the instance id as text, while addValue sends the same key through
		// setInstanceIdValue and setXmpGuid.
		setTextValue(XmpMmNames.InstanceID, value);
	}

	/**
	 * The case numbers in addValue follow the order of these keys. Keys are listed in lower case
	 * because lookups lowercase the incoming key.
	 */
	private static final StringSwitch knownKeys = new StringSwitch("xmpmm:derivedfrom", "xmpmm:documentid", "xmpmm:instanceid", "xmpmm:originaldocumentid");
	
	/** 
	 <para>Adds the value with the specified key to the element container.</para>
	*/
	@Override
	public void addValue(String key, String value)
	{
		// Key matching ignores case, so "xmpMM:DocumentID" reaches case 1. Keys not in the list
		// fall through to the base package.
		switch (XmpMediaManagementPackage.knownKeys.of(StringHelper.toLower(key)))
		{
			case 0: // "xmpmm:derivedfrom"
			{
				// DerivedFrom is structured and is not accepted as a string here. setDerivedFrom
				// takes a ResourceRef instead.
				throw new InvalidOperationException("Use index operator to assign the value.");
			}
			case 1: // "xmpmm:documentid"
			{
				setDocumentIdValue(value);
				break;
			}
			case 2: // "xmpmm:instanceid"
			{
				setInstanceIdValue(value);
				break;
			}
			case 3: // "xmpmm:originaldocumentid"
			{
				setOriginalDocumentId(value);
				break;
			}
			default:
			{
				super.addValue(key, value);
				break;
			}
		}
	}
	
	/** 
	 <para>Sets a reference to the source document from which this document is 
 derived or generated.</para>
	*/
	public final void setDerivedFrom(ResourceRef value)
	{
		setXmpComplexTypeValue(XmpMmNames.DerivedFrom, value);
	}
	
	/** 
	 <para>Sets an identifier for the document to which the current resource belongs.</para>
	*/
	public final void setOriginalDocumentId(UUID value)
	{
		setOriginalDocumentIdGuid(Guid.fromUuid(value));
	}
	
	final void setOriginalDocumentIdGuid(Guid value)
	{
		setXmpTypeValue(XmpMmNames.OriginalDocumentID, new XmpGuid(value.copyGuid()));
	}

	public final void setOriginalDocumentId(String value)
	{
		setXmpGuid(XmpMmNames.OriginalDocumentID, value);
	}
	
	final void setDocumentIdValue(String value)
	{
		setXmpGuid(XmpMmNames.DocumentID, value);
	}
	
	final void setInstanceIdValue(String value)
	{
		setXmpGuid(XmpMmNames.InstanceID, value);
	}
	
	final void setHistoryEvents( ResourceEvent[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("history");
		}
		 XmpArrayBase tmpArray = new  XmpArrayBase<>(1, value);
		setArrayInternal(XmpMmNames.History, tmpArray);
	}
}
