package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Represents a feature, it is a collection of print options and other features.
 */
public class PrintFeature extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintNode implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionBase, com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeatureItem
{
    /**
     * Maps a child element's local name to its position in this set; the position picks which node
     * type the XML constructor builds.
     */
    private final static com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet ELEMENT_KINDS;
    
    static 
    {
        // The order matters: index 0 is a property, 1 an option and 2 a nested feature, matching
        // the switch cases in the XML constructor.
        ELEMENT_KINDS = new com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet("Property", "Option", "Feature");
    }

    
    /**
     * Create feature with single option.
     * 
     * @param name The feature name - full element name in XML representation.
     * @param option Print option, must not be {@code null}.
     * @param children List of possible suboptions and features.
     */
    public PrintFeature(String name, com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption option, com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionBase... children)
    {
        // The children are added first, so the option inserted at index 0 ends up ahead of all of
        // them.
        this(name, children);
        if (option == null)
            throw new IllegalArgumentException("Option is not specified.");
        
        // The option goes to the front so it precedes any suboptions and features passed in
        // children.
        this.insertChild(0, option);
    }
    
    /**
     * Create nested feature with single option.
     * 
     * @param name The feature name - full element name in XML representation.
     * @param feature Print feature, must not be {@code null}.
     * @param children List of possible suboptions and features.
     */
    public PrintFeature(String name, PrintFeature feature, com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionBase... children)
    {
        this(name, children);
        if (feature == null)
            throw new IllegalArgumentException("Feature is not specified.");
        
        // The nested feature goes to the front, ahead of every child passed in children.
        insertChild(0, feature);
    }
    
    PrintFeature(String name, com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionBase... options)
    {
        super(name, options);
    }
    
    /**
     * Builds the feature from its XML element; the element must carry a "name" attribute, or the
     * attribute lookup has nothing to read the value from.
     */
    PrintFeature(com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement source)
    {
        super(source.getAttributes().getAttribute("name").getValue());
        
        // Every item is cast to an element, so the source is expected to hold only element
        // children.
        for (Object item : source)
        {
            com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement child = (com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement)item;
            // Child elements whose names are not in ELEMENT_KINDS fall through the switch and are
            // dropped without an error.
            switch (ELEMENT_KINDS.indexOf(child.getLocalName()))
            {
                case 0:
                    addChildren(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementNode(child));
                    break;
                case 1:
                    addChildren(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption(child));
                    break;
                case 2:
                    // Nested features are read recursively, so the depth of the tree follows the
                    // depth of the XML.
                    addChildren(new PrintFeature(child));
                    break;
            }
        }
    }
    
    public void addChildren(com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionBase... children)
    {
        super.addChildren(children);
    }
    
    @Override
    com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement writeXml(com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader writer)
    {
        // Written into the print schema framework namespace with the psf prefix, and the name
        // attribute carries the feature name.
        com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement feature = writer.addElement("psf:Feature", "http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework");
        feature.setAttribute("name", getName());
        writeChildren(writer, feature);
        return feature;
    }
    
    @Override
    com.belvovio.metadata.internal.printticket.internal.xps.metadata.XpsElement copy()
    {
        // This feature cannot be copied; any path that copies an element tree holding a
        // PrintFeature will throw here.
        throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2();
    }
}
