/*
 * List control whose entries are held either as a cached string array or as listData parsed into
 * an ItemTable, plus a selected index kept together with a separate has-selection flag. Readers
 * prefer the cached items and fall back to the table; setBytes clears the cache.
 */
package com.belvovio.metadata.internal.colors;

public class ListControl extends ColorSettings {
    private Object owner;
    String[] items;
    private int selectedIndexValue;
    private boolean hasSelection;
    private int columnCount = 8;
    int visibleItems = 15;

    ListControl(Document doc) {
        super(doc, 20, doc);
        this.columnCount = 8;
        this.hasSelection = false;
    }

    ListControl(Document doc, Object ownerObj) {
        super(doc, 20, doc);
        this.owner = ownerObj;
        this.getSettings().getOptions().setEnabled(true);
    }

    Object getOwner() {
        return this.owner;
    }

    @Override
    byte[] getBytes() {
        return this.rawData;
    }

    @Override
    void setBytes(byte[] value) {
        this.rawData = value;
        this.items = null;
    }

    int getItemCount() {
        if (this.items != null) {
            return this.items.length;
        }
        if (this.listData == null) {
            return 0;
        }
        ItemTable table = this.getItemTable();
        return table == null ? 0 : table.getRowCount();
    }

    public int getSelectedIndex() {
        // Returns -1 until setSelectedIndex has been called, whatever value is stored.
        return !this.hasSelection ? -1 : this.selectedIndexValue;
    }

    void setSelectedIndex(int value) {
        this.selectedIndexValue = value;
        this.hasSelection = true;
    }

    public String getSelectedText() {
        // Only the low 16 bits of the stored index count, so a stored 0x10002 selects item 2.
        if (this.items != null && this.hasSelection && (this.selectedIndexValue & 0xFFFF) < this.items.length) {
            return this.items[this.selectedIndexValue & 0xFFFF];
        }
        Rectangle2 tc = this.getSelectedItem();
        // No selection, an index out of range or a missing table all give an empty string, never
        // null.
        return tc == null ? "" : tc.getText();
    }

    public Rectangle2 getSelectedItem() {
        if (this.listData != null && this.hasSelection) {
            ItemTable table = parseItemTable(this.listData);
            if (table == null) {
                return null;
            }
            // After masking, the index lies in 0 to 65535, so the row count is the bound that
            // rejects it; only column 0 of the row is returned.
            if ((this.selectedIndexValue & 0xFFFF) < 0 || (this.selectedIndexValue & 0xFFFF) >= table.getRowCount()) {
                return null;
            }
            return table.getCell(this.selectedIndexValue & 0xFFFF, 0);
        }
        return null;
    }

    public boolean isEditable() {
        return this.getEditableState();
    }

    public void setEditable(boolean value) {
        this.setEditableState(value);
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(int value) {
        this.columnCount = value;
    }

    void copyFrom(ListControl source, CopyContext context) throws Exception {
        super.copyFrom(source, context);
        this.columnCount = source.columnCount;
        // listData is copied through DataCopier with the context, but items is shared with the
        // source's own array, and if the source has no items this control keeps its existing ones.
        this.listData = DataCopier.copy(source.listData, 0, context);
        this.selectedIndexValue = source.selectedIndexValue;
        this.hasSelection = source.hasSelection;
        if (source.items != null) {
            this.items = source.items;
        }
    }
}
