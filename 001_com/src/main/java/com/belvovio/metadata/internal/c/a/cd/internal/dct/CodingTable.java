package com.belvovio.metadata.internal.c.a.cd.internal.dct;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Coding table holding either byte or short values.
 */
public class CodingTable extends CloneableValue {

    //#region Members

    /**
     * Coding table size
     */
    private int size;
    /**
     * Byte coding table
     */
    private byte[] data;
    /**
     * Short coding table
     */
    private short[] values;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public short[] getValues() {
        return values;
    }

    public void setValues(short[] values) {
        this.values = values;
    }
    //#endregion

    //#region Methods

    /**
     * Copies the fields of the current CodingTable to another one
     *
     * @param cloneTo CodingTable object to copy to
     */
    public void copyTo(CodingTable cloneTo) {
        // Arrays are shared, not copied, so a duplicate and its source see each other's changes to
        // table contents.
        cloneTo.size = size;
        cloneTo.data = data;
        cloneTo.values = values;
    }

    /**
     * Create a copy of the current CodingTable
     *
     * @return CodingTable
     */
    public CodingTable duplicate() {
        CodingTable codingTable = new CodingTable();
        copyTo(codingTable);
        return codingTable;
    }

    private boolean contentEquals(CodingTable obj) {
        // Arrays are compared through ObjectEquality rather than element by element.
        return obj.size == size && ObjectEquality.objectEquals(obj.data, data) && ObjectEquality.objectEquals(obj.values,
                values);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CodingTable)) {
            return false;
        }

        return contentEquals((CodingTable) obj);
    }

    @Override
    public int hashCode() {
        // Only the size is hashed, which stays consistent with equals since equal tables have
        // equal sizes.
        return size;
    }

    /**
     * Throws if value1 is null; a null value2 gives false.
     */
    public static boolean areEqual(CodingTable value1, CodingTable value2) {
        return value1.equals(value2);
    }

    /**
     * Returns a clone of this instance.
     *
     * @return CodingTable Object clone of this CodingTable instance.
     */
    @Override
    public Object Clone() {
        return this.duplicate();
    }

    /**
     * Copies internal properties of this object to another instance
     *
     * @param cloneTo Object to clone properties to.
     */
    @Override
    public void CloneTo(Object cloneTo) {
        copyTo((CodingTable) cloneTo);
    }
    //#endregion
}
