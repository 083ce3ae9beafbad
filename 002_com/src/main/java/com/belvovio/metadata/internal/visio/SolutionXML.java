package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.DeepCopyable;
import com.belvovio.metadata.internal.visio.net.system.StringHelper;

/**
 * A solution XML part.
 */
public class SolutionXML implements DeepCopyable, Cloneable
{
    /**
     * Node wrapper whose unset test means an empty part. Its label is the part name in brackets.
     */
    class SolutionXMLNode extends ShapeNode2
    {
        private SolutionXML solutionXML;

        /**
         * Initializes a new instance.
         * 
         * @param solutionXML The solution XML part.
         * @param parentNode The parent node.
         */
        SolutionXMLNode(SolutionXML solutionXML, ShapeNode2 parentNode)
        {
            super(solutionXML.getTypeName(), parentNode);
            this.solutionXML = solutionXML;
        }

        /**
         * Determines whether the solution XML part is empty.
         * 
         * @return true if the name and the XML value are empty strings; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return solutionXML.isEmpty();
        }

        /**
         * Gets a string representation of this instance.
         * 
         * @return A string representation of this instance.
         */
        @Override
        protected String getTypeName()
        {
            // A part named "main" gives "[main]".
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[] { solutionXML.getName() });
        }
    }

    ///#region Content props

    private String name = "";
    /**
     * Gets or sets the identifier of the Solution XML part. 
     */
    public String getName()
    {
        return name;
    }
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Returns 0 when no owning diagram is found, and -1 when the diagram's list does not hold this
     * exact object. Matching is by reference, so a copy with equal content is not found.
     */
    int getIndexInDiagram()
    {
        Diagram diagram = getOwnerDiagram();
        if (diagram == null)
        	return 0;
        for (int iXML = 0; iXML < diagram.getSolutionXMLs().getCount(); iXML++)
            if (diagram.getSolutionXMLs().getSolutionXMLAt(iXML) == this)
                return iXML;
        return -1;
    }

    private Diagram getOwnerDiagram()
    {
        // The owning diagram is looked up two node levels up; any missing link yields null.
        if (getNode() == null || getNode().getParent() == null || getNode().getParent().getParent() == null)
        	return null;
        // Throws ClassCastException if the grandparent node is not a diagram node.
        return ((Diagram.DiagramNode)getNode().getParent().getParent()).getOwner();
    }

    private String xmlValue = "";
    /**
     * Gets or sets custom XML data.
     */
    public String getXmlValue()
    {
        return xmlValue;
    }
    public void setXmlValue(String value)
    {
        this.xmlValue = value;
    }

    /**
     * Kept apart from xmlValue; null means no pending value. isEmpty ignores it.
     */
    private String pendingValue = null;

    ///#endregion

    ///#region Internals

    private ShapeNode2 node;

    /**
     * Gets the shape sheet node.
     */
    ShapeNode2 getNode()
    {
        return node;
    }

    /**
     * Gets name of the node type.
     */
    String getTypeName()
    {
        return "Solution";
    }

    /**
     * Gets solution pending value.
     */
    String getPendingValue()
    {
        return pendingValue;
    }

    /**
     * Sets solution pending value.
     */
    void setPendingValue(String value)
    {
        this.pendingValue = value;
    }

    /**
     * Determines whether the solution XML part is empty.
     * 
     * @return true if the name and the XML value are empty strings; otherwise, false.
     */
    boolean isEmpty()
    {
        // A null name or XML value makes this false, because "".equals(null) is false.
        return "".equals(name) && "".equals(xmlValue);
    }

    /**
     * Initializes a new instance.
     * 
     * @param name The Solution XML part identifier.
     * @param value The XML data.
     */
    public SolutionXML(String name, String value )
    {
        this.name = name;
        this.xmlValue = value;
    }

    public SolutionXML()
    {
        // The node has no parent, so getIndexInDiagram returns 0 for such a part.
        this.node = new SolutionXMLNode(this, null);
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    SolutionXML(ShapeNode2 parentNode)
    {
        this.node = new SolutionXMLNode(this, parentNode);
    }

    ///#endregion
    /**
     * Creates a new object that is a deep copy of the current instance.
     * 
     * @return A new object that is a deep copy of this instance.
     */
    @Override
    public Object deepClone() throws Exception
    {
        // super.clone copies field references only, so until deepCopyFields runs, the clone shares
        // its node with this instance.
        Object clone = this.memberwiseClone();

        ObjectCloner.deepCopyFields(clone);

        return clone;
    }
    
	/**
	 * Creates a new object that is a copy of the current instance.
	 * 
	 * @return A new object that is a copy of this instance.
	 */
	protected Object memberwiseClone()
	{
		// CloneNotSupportedException cannot occur for a Cloneable class. It is rethrown unchecked
		// so callers need no handler.
		try { return super.clone();  }
		catch (CloneNotSupportedException ex) { throw new IllegalStateException(ex); }
	}
}
