package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/** 
 Represents a view of a XMP node.
*/
@Deprecated
public final class XmpNodeView
{
	/** 
	 The name of the node.
	*/
	private String name;
	public final String getName() {
		return name;
	}
	private void setName(String name) {
		this.name = name;
	}
	
	/** 
	 The type of the node.
	*/
	private int nodeType;
	public final int getNodeType() {
		return nodeType;
	}
	private void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	
	/** 
	 The value of the node.
	*/
	private String value;
	public final String getValue() {
		return value;
	}
	private void setValue(String value) {
		this.value = value;
	}
	
	/** 
	 The namespace URI of the node.
	*/
	private String namespaceUri;
	public final String getNamespaceUri() {
		return namespaceUri;
	}
	private void setNamespaceUri(String namespaceUri) {
		this.namespaceUri = namespaceUri;
	}
	
	/** 
	 Returns a string that represents the current object.
	*/
	@Override
	public String toString()
	{
		// Returns the node value, which may be null.
		return getValue();
	}
	
	/**
	 * The name must be non-empty, while value and namespace URI may be null. All setters are
	 * private, so a view does not change after construction.
	 */
	XmpNodeView(String name, int nodeType, String value, String namespaceUri)
	{
		if (StringHelper.isNullOrEmpty(name))
		{
			throw new ArgumentNullException("name");
		}
		setName(name);
		setNodeType(nodeType);
		setValue(value);
		setNamespaceUri(namespaceUri);
	}
}
