/*
 * Reads vCard records stored as metadata arrays under property keys, and returns them filtered by
 * type, chosen by preference, or as a single value. forEachRecord walks every property and hands
 * each non-null record to an action, and filterRecords builds on it with a type check and a
 * predicate. getRecords and getRecord look up one key through VCardRecords.getKey, while
 * getRecordArrayInternal returns that key's array without per-record type checks. filterRecords
 * and getRecords return null, not an empty array, when nothing matches.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.Predicate;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.Action;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * WARNING! THIS CLASS IS PART OF LEGACY API AND IS DEPRECATED!
 * Base class to represent VCard custom and specialized property metadata sections
 */
@Deprecated
public class VCardRecordsetMetadata extends VCardBaseMetadata {

    VCardRecordsetMetadata() {
        super();
    }

    final void forEachRecord(Action<VCardRecordMetadata> action) {
        // With no properties the action is never invoked and the method returns quietly.
        if (getProperties() == null)
            return;

        Iterator iterator = getProperties().cFO().cFY();
        try {
            while (iterator.hasNext()) {
                MetadataProperty property = (MetadataProperty) iterator.next();
                // c.as gives null when the value is not a record array, so such properties are
                // skipped instead of failing the walk.
                VCardRecordMetadata[] records =
                        c.as(property.getValue().toMetadataArray(), VCardRecordMetadata[].class);
                if (records == null)
                    continue;

                for (VCardRecordMetadata record : records) {
                    if (record != null)
                        action.invoke(record);
                }
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when the action throws.
            if (c.is(iterator, R.class))
                ((R) iterator).dispose();
        }
    }

    final <T extends VCardRecordMetadata> T[] filterRecords(final Predicate<T> filter, final Class<T> targetType) {
        final GenericList<T> result = new GenericList<T>();
        forEachRecord(new Action<VCardRecordMetadata>() {
            @Override
            public void invoke(VCardRecordMetadata item) {
                // Records of another type are dropped before the filter runs, so the predicate
                // only ever sees T instances.
                T result_item = c.as(item, targetType);
                if (result_item != null && filter.invoke(result_item))
                    result.addItem(result_item);
            }
        });

        if (result.size() > 0)
            return result.toArray((T[]) Array.newInstance(targetType, 0));

        return null;
    }

    final <TRecord extends VCardRecordMetadata> TRecord[] getRecords(String name, Class<TRecord> type) {
        VCardRecordMetadata[] subRecords = c.cast(getPropertyValue(VCardRecords.getKey(name)).toMetadataArray(), VCardRecordMetadata[].class);
        if (subRecords == null)
            return null;

        GenericList<TRecord> validRecords = new GenericList<TRecord>();
        for (VCardRecordMetadata boundRecord : subRecords) {
            // Only records of the requested type are kept. For example, if KEY holds one binary
            // and one text record, asking for VCardTextRecordMetadata yields a one-element array.
            TRecord record = c.<TRecord>as(boundRecord, type);
            if (record != null)
                validRecords.addItem(record);
        }

        if (validRecords.size() > 0)
            return validRecords.toArray((TRecord[]) Array.newInstance(type, 0));

        return null;
    }

    final VCardRecordMetadata[] getRecordArray(String name) {
        return this.<VCardRecordMetadata>getRecordArrayInternal(name);
    }

    final VCardTextRecordMetadata[] getTextRecordArray(String name) {
        return this.<VCardTextRecordMetadata>getRecordArrayInternal(name);
    }

    final <TRecord extends VCardRecordMetadata> TRecord getRecord(String name, Class<TRecord> type) {
        TRecord[] recordsSet = this.<TRecord>getRecords(name, type);
        if (recordsSet == null || recordsSet.length == 0)
            return null;

        if (recordsSet.length == 1)
            return recordsSet[0];

        // getPreference gives the PREF value, or 1 when PREF appears among the type or anonymous
        // parameters, or 100 otherwise. With preferences 100, 2 and 1 the third record is
        // returned. If none equals 1, the first is returned, even when another has 2.
        for (TRecord record : recordsSet) {
            if (record.getPreference() == 1)
                return record;
        }

        return recordsSet[0];
    }

    final VCardRecordMetadata getSingleRecord(String name) {
        return getSingleRecordInternal(name);
    }

    final VCardTextRecordMetadata getSingleTextRecord(String name) {
        return getSingleRecordInternal(name);
    }

    final String getTextValue(String name) {
        // The value comes from the preferred text record, so for several records only one is read.
        return VCardRecords.getValue(getRecord(name, VCardTextRecordMetadata.class));
    }

    final String[] getTextValues(String name) {
        VCardTextRecordMetadata[] textRecords = getRecords(name, VCardTextRecordMetadata.class);
        return VCardRecords.getValues(textRecords, String.class);
    }

    private <T extends VCardRecordMetadata> T[] getRecordArrayInternal(String name) {
        // Unlike getRecords, this applies no per-record type filtering to the array from
        // toMetadataArray.
        return (T[]) (VCardRecordMetadata[]) getPropertyValue(VCardRecords.getKey(name)).toMetadataArray();
    }

    /**
     * Zero records give null. More than one throws BelvoVioMetadataException naming the property.
     */
    private <T extends VCardRecordMetadata> T getSingleRecordInternal(String name) {
        T[] records = getRecordArrayInternal(name);
        if (records != null && records.length > 1)
            throw new BelvoVioMetadataException(StringHelper.concat(new String[]{"Invalid request: ", name}));

        // A one-element array gives its only record, and a null or empty one falls through to
        // null.
        if (records != null && records.length > 0)
            return records[0];

        return null;
    }

}
