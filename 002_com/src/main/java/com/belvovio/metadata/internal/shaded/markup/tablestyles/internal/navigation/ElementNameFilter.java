package com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.navigation;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.NodeFilter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssSibling;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.elements.DomNode;

/**
 * Element filter by element name.
 */
public class ElementNameFilter implements NodeFilter
{
    /**
     * Element name to accept by this filter.
     */
    private String expectedName;

    /**
     * Creates a new instance of {@link ElementNameFilter} class
     * with specified element name.
     *
     * @param expectedName Expected element name
     */
    public ElementNameFilter(String expectedName)
    {
        this.expectedName = expectedName;
    }

    /**
     * Determine whether the tree-walker has filtered an element.
     *
     * @param node Current element to be checked
     * @return 1 when the element name matches, otherwise 2.
     */
    @Override
    public final short acceptNode(CssSibling node)
    {
        // The cast assumes every node handed to this filter is a DomNode, and the comparison mode
        // passed as 5 is kept as it stands.
        if (StringHelper.equals(TypeConverter.castTo(node, DomNode.class).getTagName(), this.expectedName,
            (short) 5))
        {
            return 1;
        }
        // Any name mismatch returns 2, not 3, so a caller that tests only for 1 treats both
        // results alike.
        return 2;
    }
}
