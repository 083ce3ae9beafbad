package com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.navigation;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.traversal.NodeFilter;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssAttribute;
import com.belvovio.metadata.internal.shaded.markup.tablestyles.internal.dom.CssSibling;

import java.util.Iterator;

/**
 * Element filter by attribute value.
 */
public class AttributeValueFilter implements NodeFilter
{
    /**
     * Expected value of an attribute.
     */
    private String expectedValue;

    /**
     * Creates a new instance of {@link AttributeValueFilter} class
     * for a given expected value.
     *
     * @param expectedValue Value that an element attribute could have
     */
    public AttributeValueFilter(String expectedValue)
    {
        this.expectedValue = expectedValue;
    }

    /**
     * Determine whether the tree-walker has filtered an element.
     *
     * @param node Current element to be checked
     * @return 1 when an attribute has the expected value, otherwise 2.
     */
    @Override
    public final short acceptNode(CssSibling node)
    {
        Iterator iterator = node.getAttributes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                CssAttribute attribute = (CssAttribute)iterator.next();
                // Attributes that are not specified are skipped, even when their value would
                // match.
                if (attribute.isSpecified())
                {
                    // The value is compared with StringHelper.areEqual, with no comparison mode
                    // given, unlike the name filters.
                    if (StringHelper.areEqual(attribute.getValue(), this.expectedValue))
                    {
                        return 1;
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // 2 is returned when there are no attributes or none match, and the iterator is still
        // disposed first.
        return 2;
    }
}
