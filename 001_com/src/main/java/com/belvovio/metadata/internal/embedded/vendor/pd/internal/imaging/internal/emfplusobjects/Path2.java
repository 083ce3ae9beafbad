/*
 * Path record with an item array and a separate count.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Path data.
*/
public class Path2 extends RecordBase {
   
	private int count;
	private PathItem[] items;
	    
    public final int getCount() {
        return count;
    }
    
    public final void setCount(int value) {
        count = value;
    }
     
    public final PathItem[] getItems() {
        return items;
    }
    
    public final void setItems(PathItem[] value) {
        items = value;
    }

    /**
     * Starts at 8 and adds each non-null item's size, skipping nulls, so items measuring 12 and 20
     * give 40. The loop walks the whole array rather than count, and a null array throws.
     */
    public int measureSize() {
        int size = 8/* total Length */;
        for (PathItem pathItem : this.items){
            if (pathItem != null) {
                size += pathItem.measureSize();
            }
        }

        return size;
    }    
}
