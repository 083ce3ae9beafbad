/*
 * Exposes a wrapped XMP packet as flat metadata properties. getKeys gathers the keys of every
 * package in the packet in package order. toPropertyArray walks the node views built by
 * XmpProperties and wraps each one. getProperties turns that array into a dictionary of
 * MetadataProperty keyed by property name. All of these read the packet field set by the
 * constructor or setter; with no packet, getProperties returns null and toPropertyArray returns an
 * empty array.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;

import java.util.Iterator;

/** 
 <para>
 Provides access to Extensible Metadata Platform (XMP) in the Acrobat's format information 
 stored in a document.</para>
 <para>
 </para> Usually, implemented as a <code>xpacket</code> that wraps a root <b>xmpmeta</b> element.
*/
@Deprecated
public final class XmpMetadata extends Metadata
{
	/** 
	 <para>Initializes a new instance of the <see cref="T:BelvoVio.Metadata.Formats.Xmp.XmpMetadata" /> class.</para>
	*/
	public XmpMetadata(XmpPacketWrapper xmpWrapper)
	{
		// Chaining to the no-argument constructor runs super(1) before the argument is checked and
		// stored.
		this();
		iK.g(xmpWrapper, "xmpWrapper");
		setXmpPacket(xmpWrapper);
	}
	
	public XmpMetadata()
	{
		super(1);
	}
	
	private XmpPacketWrapper privateXmpPacket;
	
	/** 
	 <para>Gets the XMP semi-structured packet.</para>
	*/
	public final XmpPacketWrapper getXmpPacket()
	{
		return privateXmpPacket;
	}
	
	public final void setXmpPacket(XmpPacketWrapper value)
	{
		privateXmpPacket = value;
	}
	
	@Override
	public String[] getKeys()
	{
		ItemList<String> keys = new ItemList<String>();
		for (XmpPackage xmpPackage : getXmpPacket().getPackages())
		{
			for (String key : xmpPackage.getKeys())
			{
				keys.add(key);
			}
		}
		return keys.toArrayOf(new String[0]);
	}
	
	@Override
	DictionaryBase<String, MetadataProperty> getProperties()
	{
		if (getXmpPacket() == null)
		{
			return null;
		}
		IMetadataProperty[] properties = toPropertyArray();
		DictionaryBase<String, MetadataProperty> result = new Dictionary<String, MetadataProperty>();
		for ( IMetadataProperty property : properties)
		{
			MetadataProperty meta = new MetadataProperty();
				meta.setName( property.getName());
			meta.setValue(new PropertyValue( property.getFormattedValue()));
			result.addItem( property.getName(), meta);
		}
		return result;
	}
	
	@Override
	IMetadataProperty[] toPropertyArray()
	{
		ItemList<IMetadataProperty> list = new ItemList<IMetadataProperty>();
		if (getXmpPacket() != null)
		{
			Iterator iterator = new XmpProperties(getXmpPacket()).getProperties().cFP();
			try
			{
				while (iterator.hasNext())
				{
					KeyValuePair pair = (KeyValuePair) iterator.next();
					// Only the pair's value is used; the property name comes from the node view
					// itself, not from the dictionary key.
					list.add(new XmpMetadataProperty((XmpNodeView) pair.getValue()));
				}
			}
			finally
			{
				// The finally block runs even if a cast in the loop throws; the iterator is
				// disposed only when it is an R instance.
				if (c.is(iterator, R.class))
				{
					((R) iterator).dispose();
				}
			}
		}
		return list.toArrayOf(new IMetadataProperty[0]);
	}
}
