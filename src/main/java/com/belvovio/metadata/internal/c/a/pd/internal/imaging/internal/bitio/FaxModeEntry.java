/*
 * Holds a mode, a length and a count. Entries are built directly by the two named factories or
 * read from a table of three-int entries. fromOffset maps an offset onto the seven entries of the
 * built-in table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio;

public class FaxModeEntry
{
    private static final int[] table;
    private int mode;
    private int modeLength;
    private int modeCount;
    
    public static FaxModeEntry forPassMode() {
        final FaxModeEntry faxModeEntry = new FaxModeEntry();
        faxModeEntry.setMode(3);
        faxModeEntry.setModeLength(1);
        faxModeEntry.setModeCount(0);
        return faxModeEntry;
    }
    
    public static FaxModeEntry forHorizontalMode() {
        final FaxModeEntry faxModeEntry = new FaxModeEntry();
        faxModeEntry.setMode(4);
        faxModeEntry.setModeLength(1);
        faxModeEntry.setModeCount(0);
        return faxModeEntry;
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    public int getModeLength() {
        return this.modeLength;
    }
    
    public void setModeLength(final int modeLength) {
        this.modeLength = modeLength;
    }
    
    public int getModeCount() {
        return this.modeCount;
    }
    
    public void setModeCount(final int modeCount) {
        this.modeCount = modeCount;
    }
    
    public static FaxModeEntry fromOffset(final int offset) {
        // Adds 3, so offsets -3 to 3 reach entries 0 to 6. Offset 0 reads entry 3, which is {1, 1,
        // 0}, and offset -3 reads {7, 3, 0}. Any other offset runs past the array and throws.
        return fromTable(FaxModeEntry.table, offset + 3);
    }
    
    // Each table entry occupies three ints: mode, length and count.
    public static FaxModeEntry fromTable(final int[] entries, final int index) {
        final int start = index * 3;
        final FaxModeEntry faxModeEntry = new FaxModeEntry();
        faxModeEntry.setMode(entries[start]);
        faxModeEntry.setModeLength(entries[start + 1]);
        faxModeEntry.setModeCount(entries[start + 2]);
        return faxModeEntry;
    }
    
    static {
        table = new int[] { 7, 3, 0, 6, 3, 0, 3, 3, 0, 1, 1, 0, 3, 2, 0, 6, 2, 0, 7, 2, 0 };
    }
}
