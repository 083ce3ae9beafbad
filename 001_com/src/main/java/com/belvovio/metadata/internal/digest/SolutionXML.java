/*
 * Holds one named solution XML string and ties it into a section-context tree through an inner
 * SolutionXMLNode, from which it finds its owning diagram and its position among that diagram's
 * solutions. The node reports valid only while name and XML are both empty, and deepClone makes a
 * shallow copy before CloneHelper processes its members.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.support.lang.MessageFormatter;

/**
 * SolutionXML for representing solution XML 
 */

public class SolutionXML implements com.belvovio.metadata.internal.digest.support.lang.DeepCloneable, Cloneable
{
	private String name = ""; // Solution Name 
	private String xmlValue = ""; // Solution XML
	private SectionContext node; // Solution node
	private String parentName = null; // Parent name of the Solution
	
	/**
	 * This constructor creates no node, so getNode returns null and getIndexInDiagram then yields
	 * 0.
	 */
	public SolutionXML(String name, String xmlValue)
	{
		this.name = name;
		this.xmlValue = xmlValue;
	}
	
	public SolutionXML()
	{
		this.node = new SolutionXMLNode(this, null); // create section context node
	}
	
	SolutionXML(SectionContext parent)
	{
		this.node = new SolutionXMLNode(this, parent); // create section context node
	}
	
	SectionContext getNode()
	{
		return this.node;
	}
	
	String getTypeName()
	{
		return "Solution"; //$NON-NLS-1$
	}
	
	String getParentName()
	{
		return this.parentName;
	}
	
	void setParentName(String parentName)
	{
		this.parentName = parentName;
	}

	/**
	 * Name property
	 */
	public String getName()
	{
	    return name;
	}
	public void setName(String name)
	{
	    this.name = name;
	}
	
	/**
	 * Walks two parents up from the node and treats that grandparent as a diagram node. Returns
	 * null when any link in that chain is missing.
	 */
	private Diagram getOwnerDiagram()
	{
	    if(this.getNode() != null && this.getNode().getParent() != null && this.getNode().getParent().getParent() != null)
	    {
	        return ((Diagram.DiagramNode)this.getNode().getParent().getParent()).getOwner();
	    }
	    return null;
	}
	
	int getIndexInDiagram()
	{
		Diagram diagram = this.getOwnerDiagram();
	    if (diagram == null)
	    {
	    	return 0;
	    }
	    // Matches by identity, so an equal but distinct solution is not found. -1 means a diagram
	    // exists but does not hold this object.
	    for (int i = 0; i < diagram.getSolutions().getCount(); i++)
	    {
	        if (diagram.getSolutions().getSolution(i) == this)
	        {
	            return i;
	        }
	    }
	    return -1;
	}
	
	/**
	 * Solution XML string value
	 */
	public String getXmlValue()
	{
	    return xmlValue;
	}
	public void setXmlValue(String xmlValue)
	{
	    this.xmlValue = xmlValue;
	}
	
	boolean isEmpty()
	{
		// A null name or XML counts as not empty, since "".equals(null) is false.
		return "".equals(this.name) && "".equals(this.xmlValue); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public Object deepClone() throws Exception 
	{
		Object object = this.memberwiseClone();
		CloneHelper.cloneMembers(object);
	    return object;
	}
	/**
	 * Object.clone gives a shallow copy that shares the node and strings.
	 * CloneNotSupportedException is rewrapped as IllegalStateException so callers see no checked
	 * exception.
	 */
	protected Object memberwiseClone()
	{
	    try
	    {
	        return this.clone();
	    }
	    catch (CloneNotSupportedException e) 
	    {
	    	throw new IllegalStateException(e);
	    }
	}

	class SolutionXMLNode extends SectionContext
	{
		private SolutionXML owner;
		SolutionXMLNode(SolutionXML owner, SectionContext parent)
		{
			super(owner.getTypeName(), parent); // calling base constructor
			this.owner = owner;
		}
		@Override
		boolean isValid()
		{
			return this.owner.isEmpty();
		}
		@Override
		protected String getLabel()
		{
			return super.getLabel() + MessageFormatter.format("[{0}]", new Object[]{this.owner.getName()}); //$NON-NLS-1$
		}
	}
}
