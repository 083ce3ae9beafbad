package com.belvovio.metadata.legacy;

import java.util.Iterator;

/**
 * Represents one of IPTC property records, such as Application record.
 */
@Deprecated
public class IptcDataSet extends Metadata {

    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, IptcProperty> tagMap;
    private DictionaryBase<String, MetadataProperty> cachedProperties;
    private int dataSetNumber;

    /**
     * Properties whose data set number differs from this record's are skipped. The number must
     * therefore be set before the loop runs.
     */
    IptcDataSet(int dataSetNumber, IptcProperty[] properties) {
        super(3);

        iK.g(properties, "properties");

        this.setDataSetNumber(dataSetNumber);
        this.tagMap = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
        for (IptcProperty property : properties) {
            // Properties are keyed by tag id narrowed to int. A second property with the same tag
            // goes through addItem again.
            if (property.getDataSetNumber() == this.getDataSetNumber())
                this.tagMap.addItem(property.getTagId(), property);
        }
    }

    /**
     * Initializes a new instance of the IptcDataSet class.
     *
     * @param dataSetNumber The number of the IPTC record to be created.
     */
    public IptcDataSet(int dataSetNumber) {
        this(dataSetNumber, new IptcProperty[0]);
    }

    /**
     * Gets the number of IPTC property record.
     */
    public final int getDataSetNumber() {
        return this.dataSetNumber;
    }

    private void setDataSetNumber(int value) {
        this.dataSetNumber = value;
    }

    /**
     * Gets all IPTC properties in current record.
     */
    public final IptcProperty[] toPropertyArray() {
        // The array length is taken from the collection size, so it matches the number of stored
        // tags.
        IptcProperty[] propertys = new IptcProperty[this.getPropertyCollection().size()];
        this.getPropertyCollection().copyToTArray(propertys, 0);
        return propertys;
    }

    @Override
    DictionaryBase<String, MetadataProperty> getProperties() {
        if (this.cachedProperties == null) {
            this.cachedProperties = new Dictionary<>();
            Iterator iterator = this.tagMap.cFP();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair entry = (com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) iterator.next();
                    ((DictionaryBase) this.cachedProperties).addItem(((IptcProperty) entry.getValue()).getName(), entry.getValue());
                }
            } finally {
                // The iterator is disposed only if it implements R. This runs even when building
                // the cache throws.
                if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
                    ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        return this.cachedProperties;
    }

    final com.belvovio.metadata.internal.c.a.ms.e.a.a.ICollection<IptcProperty> getPropertyCollection() {
        return this.tagMap.cFO();
    }

    /**
     * Reads property value by its IPTC tag number.
     *
     * @return The IptcProperty or null if the property is not found.
     */
    public final IptcProperty readByIptcTag(int iptcTagId) {
        if (!this.tagMap.containsKey(iptcTagId))
            return null;
        return this.tagMap.get_Item(iptcTagId);
    }

    /**
     * Determines whether the property with the specified tag is set.
     */
    final boolean has(int tagId) {
        return this.tagMap.containsKey(tagId);
    }

    /**
     * Removes the specified IPTC property from current record.
     */
    final void remove(int tagId) {
        if (this.tagMap.containsKey(tagId)) {
            this.recordRemove(this.tagMap.get_Item(tagId).getName());
            this.tagMap.removeItemByKey(tagId);
        }
    }

    /**
     * Adds or updates IPTC property in all internal structures.
     */
    final void addOrUpdate(IptcProperty property) {
        iK.g(property, "property");

        this.tagMap.set_Item(property.getTagId(), property);
        this.recordAddOrUpdate(property.getName());
    }

    /**
     * Tries to reads an IPTC property or return an empty one.
     */
    final IptcProperty getPropertyOrEmpty(int tagId) {
        IptcProperty property = null;
        if (this.tagMap.containsKey(tagId))
            property = this.tagMap.get_Item(tagId);
        if (property == null) {
            return new IptcProperty(this.getDataSetNumber(), tagId, com.belvovio.metadata.internal.c.a.ms.e.StringHelper.Empty);
        }
        return property;
    }

    /**
     * Removing first means an existing tag is replaced, not duplicated. A null value leaves the
     * tag removed.
     */
    final void set(int tagId, Object value) {
        this.remove(tagId);
        if (value != null) {
            IptcProperty property = new IptcProperty(this.getDataSetNumber(), tagId, PropertyValue.fromObject(value));
            this.tagMap.addItem(tagId, property);
            this.recordAdd(property.getName());
        }
    }

    /**
     * Both overrides drop the cache after the base update, so the next jZh call rebuilds it from
     * tagMap.
     */
    @Override
    void startTracking() {
        super.startTracking();
        this.cachedProperties = null;
    }

    @Override
    void record(String oldName, String newName) {
        super.record(oldName, newName);
        this.cachedProperties = null;
    }
}
