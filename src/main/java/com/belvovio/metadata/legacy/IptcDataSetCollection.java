/*
 * Groups IPTC properties into data sets keyed by data set number, and logs adds, updates, removals
 * and clears through the inherited record calls. Properties enter through addOrUpdate, which
 * creates the owning data set on first use and then hands the property to it. The removal methods
 * drop a data set when it is gone or has become empty. getProperties keeps a cached map of
 * number-string keys in step with the data sets, and startTracking and hasChanges pass on to every
 * contained data set.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.IFormatProvider;
import com.belvovio.metadata.internal.c.a.ms.e.Int32;
import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import java.util.Iterator;

@Deprecated
public final class IptcDataSetCollection extends Metadata {
    /**
     * The same provider formats keys and parses them back in getProperties, so a key such as "2"
     * round-trips to the number 2.
     */
    private final IFormatProvider nameSource = com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture();
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, IptcDataSet> dataSets = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, IptcDataSet>();
    /**
     * This map is kept between getProperties calls and reconciled against dataSets each time, not
     * rebuilt.
     */
    private final DictionaryBase<String, MetadataProperty> properties = new Dictionary<String, MetadataProperty>();

    public IptcDataSetCollection() {
        this(new IptcProperty[0]);
    }

    @Deprecated
    public IptcDataSetCollection(IptcCollection metadataCollection) {
        this(metadataCollection.toArray());
    }

    /**
     * Each property is routed through addOrUpdate, so properties with data set numbers 2, 2 and 1
     * produce two data sets, with recordAdd called once for each.
     */
    public IptcDataSetCollection(IptcProperty[] iptcPropertys) {
        super(3);
        for (IptcProperty iptcProperty : iptcPropertys) {
            addOrUpdate(iptcProperty);
        }
    }

    public final IptcDataSet[] getItems() {
        return BoxedArrays.toArray(dataSets.cFO(), new IptcDataSet[0]);
    }

    public final IptcEnvelopeRecord getEnvelopeRecord() {
        // Returns null when no data set numbered 1 exists; nothing is created on read.
        return getDataSetAt(IptcDataSetType.EnvelopeRecord);
    }

    public final void setEnvelopeRecord(IptcEnvelopeRecord value) {
        setDataSet(IptcDataSetType.EnvelopeRecord, value);
    }

    /**
     * A null value removes the entry, or does nothing if the number is absent. A non-null value
     * replaces any entry under dataSetNumber. Replacement calls recordUpdate, while a first add through
     * addOrUpdate(IptcProperty) calls recordAdd.
     */
    private void setDataSet(int dataSetNumber, IptcDataSet value) {
        if (value != null) {
            dataSets.set_Item(dataSetNumber, value);

            // The same isEnabled() gate runs in addOrUpdate(IptcProperty), so a data set gets startTracking()
            // whichever path adds it.
            if (isEnabled()) {
                value.startTracking();
            }
            recordUpdate(Int32.toStringWithProvider(dataSetNumber, nameSource));
        } else if (dataSets.containsKey(dataSetNumber)) {
            dataSets.removeItemByKey(dataSetNumber);
            recordRemove(Int32.toStringWithProvider(dataSetNumber, nameSource));
        }
    }

    public final IptcApplicationRecord getApplicationRecord() {
        return getDataSetAt(IptcDataSetType.ApplicationRecord);
    }

    public final void setApplicationRecord(IptcApplicationRecord value) {
        setDataSet(IptcDataSetType.ApplicationRecord, value);
    }

    public final void addOrUpdate(IptcProperty property) {
        iK.g(property, "property");

        int dataSetNumber = property.getDataSetNumber();
        if (!dataSets.containsKey(dataSetNumber)) {
            IptcDataSet dataSet;
            // The class is chosen by number: 1 gives IptcEnvelopeRecord, 2 gives
            // IptcApplicationRecord, and any other number, for example 3, gives a plain
            // IptcDataSet(3).
            switch (dataSetNumber) {
                case IptcDataSetType.EnvelopeRecord:
                    dataSet = new IptcEnvelopeRecord();
                    break;
                case IptcDataSetType.ApplicationRecord:
                    dataSet = new IptcApplicationRecord();
                    break;
                default:
                    dataSet = new IptcDataSet(dataSetNumber);
                    break;
            }

            if (isEnabled()) {
                dataSet.startTracking();
            }

            dataSets.addItem(dataSetNumber, dataSet);
            recordAdd(Int32.toStringWithProvider(dataSetNumber, nameSource));
        }

        // Runs for new and existing data sets alike, so a repeated property is passed to the data
        // set's own addOrUpdate.
        dataSets.get_Item(dataSetNumber).addOrUpdate(property);
    }

    public final void addOrUpdate(IptcDataSet dataSet) {
        iK.g(dataSet, "dataSet");
        // The whole data set is stored under its own number, replacing any earlier set with that
        // number, and setDataSet calls recordUpdate.
        setDataSet(dataSet.getDataSetNumber(), dataSet);
    }

    public final void remove(int dataSetNumber, int tagId) {
        if (dataSets.containsKey(dataSetNumber)) {
            IptcDataSet dataSet = dataSets.get_Item(dataSetNumber);
            dataSet.remove(tagId);

            // Removing the last tag also removes the now-empty data set and logs its removal; an
            // absent number is a no-op.
            if (dataSet.getPropertyCollection().size() == 0) {
                dataSets.removeItemByKey(dataSetNumber);
                recordRemove(Int32.toStringWithProvider(dataSetNumber, nameSource));
            }
        }
    }

    public final void remove(int dataSetNumber) {
        if (dataSets.containsKey(dataSetNumber)) {
            dataSets.removeItemByKey(dataSetNumber);
            recordRemove(Int32.toStringWithProvider(dataSetNumber, nameSource));
        }
    }

    public final void clear() {
        // One recordClear is logged instead of a separate removal for each data set.
        dataSets.clear();
        recordClear();
    }

    public final IptcProperty[] toPropertyArray() {
        ItemList<IptcProperty> products = new ItemList<IptcProperty>();

        // Properties come out grouped by data set, in the iteration order of dataSets, and within
        // a set in that set's collection order.
        Iterator iterator = dataSets.cFP();
        try {
            while (iterator.hasNext()) {
                IptcDataSet dataSet = (IptcDataSet) ((KeyValuePair) iterator.next()).getValue();
                Iterator propertyIterator = dataSet.getPropertyCollection().iterator();
                try {
                    while (propertyIterator.hasNext()) {
                        products.add((IptcProperty) propertyIterator.next());
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.ms.c.c.is(propertyIterator, R.class)) {
                        ((R) propertyIterator).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return products.toArrayOf(new IptcProperty[0]);
    }

    @Override
    DictionaryBase<String, MetadataProperty> getProperties() {

        Iterator iterator = dataSets.cFP();
        try {
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();

                String key = Int32.toStringWithProvider(((Integer) item.getKey()).intValue(), nameSource);

                // A cached entry is replaced only when the key is missing or it wraps a different
                // object. After setApplicationRecord replaces set 2, the reference check fails and
                // key "2" gets a new MetadataProperty.
                if (!properties.containsKey(key) ||
                        !ObjectHelper.referenceEquals(item.getValue(), properties.get_Item(key).getValue().getRawValue())) {

                    MetadataProperty property = new MetadataProperty(key, new PropertyValue((Metadata) item.getValue()));
                    properties.set_Item(key, property);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // Iterate over a copy of the keys so that stale entries can be removed
        Iterator keys = new GenericList<String>(properties.cFN()).getEnumerator();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Any cached key whose number is no longer in dataSets is dropped; for example,
                // after remove(2) the "2" entry disappears here.
                int dataSetNumber = Int32.parse(key, nameSource);
                if (!dataSets.containsKey(dataSetNumber)) {
                    properties.removeItemByKey(key);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(keys, R.class)) {
                ((R) keys).dispose();
            }
        }

        return properties;
    }

    public final IptcDataSet readByNumber(int dataSetNumber) {
        if (dataSets.containsKey(dataSetNumber)) {
            return dataSets.get_Item(dataSetNumber);
        } else {
            return null;
        }
    }

    public final IptcProperty readProperty(int dataSetNumber, int tagId) {
        if (dataSets.containsKey(dataSetNumber)) {
            IptcDataSet dataSet = dataSets.get_Item(dataSetNumber);
            // Returns null when either the data set number or the tag is absent.
            if (dataSet.has(tagId)) {
                return dataSet.readByIptcTag(tagId);
            }
        }

        return null;
    }

    @Override
    void startTracking() {
        // The base tracking starts before the tracking of each held data set. Data sets added
        // later are started by the isEnabled checks in addOrUpdate and setDataSet.
        super.startTracking();
        Iterator iterator = dataSets.cFP();
        try {
            while (iterator.hasNext()) {
                ((IptcDataSet) ((KeyValuePair) iterator.next()).getValue()).startTracking();
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    @Override
    boolean hasChanges() {
        Iterator iterator = dataSets.cFP();
        try {
            while (iterator.hasNext()) {
                // Returns true at the first data set that reports changes. Only when none does is
                // the collection's own recorded state checked.
                if (((IptcDataSet) ((KeyValuePair) iterator.next()).getValue()).hasChanges()) {
                    return true;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return super.hasChanges();
    }

    /**
     * The cast is unchecked, so the result takes whatever type the caller's assignment asks for.
     */
    private <T extends IptcDataSet> T getDataSetAt(int dataSetNumber) {
        if (!dataSets.containsKey(dataSetNumber)) {
            return null;
        } else {
            return (T) dataSets.get_Item(dataSetNumber);
        }
    }
}
