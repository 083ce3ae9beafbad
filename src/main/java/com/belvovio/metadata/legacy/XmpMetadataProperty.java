/*
 * Read-only snapshot of one XMP node view: the name is copied but can be changed later, while the
 * formatted value is fixed at construction.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class XmpMetadataProperty implements IMetadataProperty
{
	private String name;
	private final String formattedValue;
	
	XmpMetadataProperty(XmpNodeView node)
	{
		iK.g(node, "node");
		setName(node.getName());
		formattedValue = node.getValue();
	}
	
	@Override
	public final String getName()
	{
		return name;
	}
	
	@Override
	public final void setName(String value)
	{
		name = value;
	}
	
	@Override
	public final String getFormattedValue()
	{
		return formattedValue;
	}
}
