/*
 * Holds one flag per cell of its owner row, sized from getCellCount() at construction, so cells
 * added to the row later have no flag. Flags start false; setFlag raises one, isFlagged reads it,
 * and nothing lowers a flag.
 */
package com.aspose.tasks.private_.layout;

public class VisitedFlags {
    private int count;
    private boolean[] flags;
    private ElementRow owner;

    public VisitedFlags(ElementRow owner) {
        this.owner = owner;
        count = owner.getCellCount();
        flags = new boolean[count];
        for (int i = 0; i < count; i++) {
            flags[i] = false;
        }
    }

    public ElementRow getOwner() {
        return owner;
    }

    public boolean isFlagged(int index) {
        checkIndex(index);
        return flags[index];
    }

    public void setFlag(int index) {
        checkIndex(index);
        flags[index] = true;
    }

    private void checkIndex(int index) {
    }
}
