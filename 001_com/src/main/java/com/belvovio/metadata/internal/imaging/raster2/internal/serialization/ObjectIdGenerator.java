package com.belvovio.metadata.internal.imaging.raster2.internal.serialization;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.EqualityComparer;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyValueMap;
import com.belvovio.metadata.internal.imaging.raster2.system.DataContract;

import java.util.Comparator;

/**
 * Generates IDs for objects. The IDs are unique within one generator instance.
 */
@DataContract
public class ObjectIdGenerator {
    private KeyValueMap objectIds = new KeyValueMap(ObjectIdGenerator.comparer, ObjectIdGenerator.comparer);
    private long nextId = 1;
    static ReferenceComparer comparer = new ReferenceComparer();

    /**
     * Generates an ID for the specified object, and determines whether the
     * object had already been assigned an id.
     *
     * @param obj
     *            The object for which an ID is needed.
     * @param firstTime
     *            An output parameter indicating whether the ID has been
     *            generated for the first time.
     * @return The ID of the object.
     */
    public long getOrAssignId(Object obj, boolean[] firstTime) {
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }

        // firstTime must have at least one element. A new object takes nextId, so the first ID
        // ever returned is 1.
        Object oid = objectIds.get(obj);
        long result;
        if (oid != null) {
            result = (Long) oid;
            firstTime[0] = false;
        } else {
            result = this.nextId;
            this.objectIds.put(obj, Long.valueOf(this.nextId));
            this.nextId++;
            firstTime[0] = true;
        }
        return result;
    }

    /**
     * Shares the counter with getOrAssignId, so a generated ID never equals an assigned one.
     */
    public long generateId() {
        return this.nextId++;
    }

    /**
     * Matches by reference, except that equal Strings match and so share one ID. compare only
     * signals equal (0) or not (1).
     */
    private static class ReferenceComparer implements EqualityComparer, Comparator {
        @Override
        public int compare(Object x, Object y) {
            if (x instanceof String) {
                return x.equals(y) ? 0 : 1;
            }
            return x == y ? 0 : 1;
        }

        /**
         * hashCode is consistent with compare: identical objects and equal Strings hash alike.
         */
        @Override
        public int getHashCode(Object obj) {
            return obj.hashCode();
        }
    }

}
