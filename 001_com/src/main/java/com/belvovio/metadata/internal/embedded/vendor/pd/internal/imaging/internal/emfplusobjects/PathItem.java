/*
 * Path entry wrapping an Element2 payload with an integer kind.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Path item.
*/
public class PathItem extends Element2 {
	private Element2 payload;
	private int kind;
    public final Element2 getPayload() {
        return payload;
    }
    
    public final void setPayload(Element2 value) {
        payload = value;
    }
     
    public final int getKind() {
        return kind;
    }
    
    public final void setKind(int value) {
        kind = value;
    }
    
    /**
     * Counts 4 for the item itself. It then adds the payload's measured size when the payload is
     * an ObjectRef or BinaryOperation, or a flat 16 for any other non-null payload. For example, a
     * BinaryOperation whose two children are items with other payloads gives 4 + 20 + 20 = 44.
     */
    public int measureSize() {
        int size = 4;
        if (payload != null) {
            if (payload instanceof ObjectRef) {
                ObjectRef instance = (ObjectRef) payload;
                size += instance.measureSize();
            } else if (payload instanceof BinaryOperation) {
                BinaryOperation instance = (BinaryOperation) payload;
                size += instance.measureSize();
            } else {
                size += 16;
            }
        }

        return size;
    }    
}
