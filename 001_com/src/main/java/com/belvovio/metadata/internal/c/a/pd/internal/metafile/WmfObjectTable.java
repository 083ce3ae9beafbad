package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents table of Metafile objects.
 */
public class WmfObjectTable {
    private Map<Integer, MetafileRecord> objects ;
    private boolean highBitHandles;
    private int nextHandle;
    
    private static final int HANDLE_FLAG = 0x80000000;
    
    // Up to this many objects get generated high-bit handles.
    private static final int MAX_FLAGGED_OBJECTS = 19;
    
    /**
     *  Initializes a new instance of the {@link WmfObjectTable} class.
     */
    WmfObjectTable(boolean highBitHandles) {
    	this.objects = new HashMap<Integer, MetafileRecord>();
        this.highBitHandles = highBitHandles;
    }

    MetafileRecord getObject(int handle) {
        return this.objects.get(handle);
    }

    public void addObject(MetafileRecord item) {
        int handle;
        if (this.highBitHandles) {
            // While the table is small, assign the next counter value with the high bit set;
            // afterwards the record's own handle is used.
            if (this.objects.size() <= MAX_FLAGGED_OBJECTS) {
                handle = this.nextHandle++;
                // Setting the top bit gives a negative int handle, which removeObject uses to tell
                // generated handles apart.
                handle |= HANDLE_FLAG;

                item.setHandle(handle);
            } else {
                handle = item.getHandle();
            }
        } else {
            // Empty slots take the next counter value; records fill the first free slot.
            if (null == item) {
                // A null entry takes a new counter slot, so slots stay 0..n-1 when only nulls add
                // slots.
                handle = this.nextHandle++;
            } else {
                handle = findFreeSlot();
            }
        }

        this.objects.put(Integer.valueOf(handle), item);
    }

    public void removeObject(int handle) {
        if (this.highBitHandles) {
            // High-bit handles are never released.
            if ((handle & HANDLE_FLAG) == HANDLE_FLAG) {
                return;
            }

            this.objects.remove(Integer.valueOf(handle));
        } else {
            // The slot is kept with a null value so findFreeSlot can reuse it.
            this.objects.put(handle, null);
        }
    }

    /**
     * Expects keys 0..size-1 with no gaps; a gap throws, and a full table throws.
     */
    private int findFreeSlot() {
        for (int i = 0; i < this.objects.size(); ++i) {
            Integer key = Integer.valueOf(i);
            
            if (!this.objects.containsKey(key)) {
                throw new InvalidOperationException2("WMF Objects find slot error");
            } else if (this.objects.get(key) == null) {
                return i;
            }
        }

        throw new InvalidOperationException2("Object count is out of range.");
    }
}
