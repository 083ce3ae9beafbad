/*
 * Wraps an IptcCollection as a metadata container and builds an IptcDataSetCollection from the
 * same collection when constructed. getProperties turns each IPTC property into a named
 * DocMetadataProperty holding its formatted value. toPropertyArray returns the collection's
 * properties directly.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.au;

@Deprecated
public final class IptcMetadata extends MetadataContainer {
    private final IptcCollection collection;
    private IptcDataSetCollection dataSets;

    public IptcMetadata() {
        this(new IptcCollection());
    }

    IptcMetadata(IptcCollection iptcCollection) {
        super(3);
        collection = iptcCollection;
        setDataSets(new IptcDataSetCollection(iptcCollection));
    }

    @Override
    public String[] getKeys() {
        return jk.a(jZh());
    }

    public final IptcDataSetCollection getDataSets() {
        return dataSets;
    }

    private void setDataSets(IptcDataSetCollection value) {
        dataSets = value;
    }

    @Override
    dU<String, MetadataProperty> getProperties() {
        dU<String, MetadataProperty> result = new eW<String, MetadataProperty>();
        for (IptcProperty property : collection.kaQ()) {
            MetadataProperty newProperty = new DocMetadataProperty();
            // The name joins the data set number and the tag id with a colon, so a property in
            // data set 2 with tag 25 is named "2:25".
            newProperty.setName(au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", property.getDataSetNumber(), property.getTagId()));
            newProperty.setValue(new PropertyValue(property.getFormattedValue()));

            // When two properties produce the same name, the first one stays and later ones are
            // dropped.
            if (!result.containsKey(newProperty.getName())) {
                result.addItem(newProperty.getName(), newProperty);
            }
        }

        return result;
    }

    @Override
    IMetadataProperty[] toPropertyArray() {
        eX<IMetadataProperty> properties = new eX<IMetadataProperty>();
        for (IptcProperty property : collection.kaQ()) {
            properties.add(property);
        }
        return (IMetadataProperty[]) properties.E(new IMetadataProperty[0]);
    }
}
