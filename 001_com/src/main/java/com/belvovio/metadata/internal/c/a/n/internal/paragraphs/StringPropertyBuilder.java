/*
 * Rebuilds a StringProperty from the context's raw properties. The property takes the context's
 * Guid, id 7541 is decoded as UTF-8 with NULs stripped, and every other id goes to applyProperty.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.vendor.engine.core.internal.fileDataStore.RawProperty;

class StringPropertyBuilder extends HintObject
{
    public StringPropertyBuilder(RevisionNode owner, Context context)
    {
        super(owner, context);

    }

    public StringProperty buildStringProperty()
    {
        StringProperty property = new StringProperty(getContext().getGuid());
        for (RawProperty protoproperty : getContext().getProperties().getItems())
        {
            switch (protoproperty.getKey().getId())
            {
                // If several 7541 entries appear, each setValue replaces the previous one, so the
                // last entry in the list wins.
                case 7541:
                    property.setValue(PropertyValues.readUtf8String(protoproperty));
                    break;
                default:
                    applyProperty(property, protoproperty);
                    break;
            }
        }
        return property;
    }

    @Override
    public ParagraphStyle build()
    {
        return buildStringProperty();
    }

}
