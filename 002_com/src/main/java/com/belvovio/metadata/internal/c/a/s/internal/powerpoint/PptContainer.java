/*
 * Container record of type 11010, version 15, whose children are returned as ExtensionRecord
 * instances.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

public class PptContainer extends ContainerRecord {
    public PptContainer() {
        getHeader().setRecordType(11010);
        getHeader().setVersion((byte) 15);
    }

    /**
     * Returns null rather than an empty array when there are no children; any child that is not an
     * ExtensionRecord makes the cast throw.
     */
    public ExtensionRecord[] getChildren() {
        if (getChildRecords().size() <= 0) {
            return null;
        }
        ExtensionRecord[] children = new ExtensionRecord[getChildRecords().size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = (ExtensionRecord) getChildRecords().get(i);
        }
        return children;
    }
}
