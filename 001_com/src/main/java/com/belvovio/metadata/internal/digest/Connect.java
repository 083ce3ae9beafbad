/*
 * Holds one connect record, made of a sheet id, a cell name and a part for each end plus a connect
 * type, and exposes it to a section tree through a ConnectDescriptor wrapper. Each numeric field
 * starts at Integer.MIN_VALUE and each name at an empty string, and isDefault treats those values
 * as unset.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.engine.formats.digest.system.lang.MessageFormatter;

public class Connect {
    private SectionContext wrapper;
    /**
     * The sheet ids use Integer.MIN_VALUE widened to long, not Long.MIN_VALUE, so isDefault must
     * compare against this same value.
     */
    private long fromSheetId = -2147483648L;
    private long toSheetId = -2147483648L;
    private String fromCellName = "";
    private String toCellName = "";
    private int fromPart = -2147483648;
    private int toPart = -2147483648;
    private int connectType = -2147483648;

    public Connect() {
        this((SectionContext)null);
    }

    /**
     * The wrapper is built once here and holds this object, so the two stay paired; the public
     * constructor passes a null parent.
     */
    Connect(SectionContext parent) {
        this.wrapper = new ConnectDescriptor(this, parent);
    }

    SectionContext getWrapper() {
        return this.wrapper;
    }

    String getTypeName() {
        return "Connect";
    }

    boolean isDefault() {
        // Returns true only while both ids, both cell names and both parts still hold their
        // initial values; connectType is not part of the test.
        return this.fromSheetId == -2147483648L && this.toSheetId == -2147483648L && "".equals(this.fromCellName) && "".equals(this.toCellName) && this.fromPart == -2147483648 && this.toPart == -2147483648;
    }

    public long getFromSheetId() {
        return this.fromSheetId;
    }

    public void setFromSheetId(long fromSheetId) {
        this.fromSheetId = fromSheetId;
    }

    public long getToSheetId() {
        return this.toSheetId;
    }

    public void setToSheetId(long toSheetId) {
        this.toSheetId = toSheetId;
    }

    public String getFromCellName() {
        return this.fromCellName;
    }

    public void setFromCellName(String fromCellName) {
        this.fromCellName = fromCellName;
    }

    public String getToCellName() {
        return this.toCellName;
    }

    public void setToCellName(String toCellName) {
        this.toCellName = toCellName;
    }

    public int getFromPart() {
        return this.fromPart;
    }

    public void setFromPart(int fromPart) {
        this.fromPart = fromPart;
    }

    public int getToPart() {
        return this.toPart;
    }

    public void setToPart(int toPart) {
        this.toPart = toPart;
    }

    class ConnectDescriptor extends SectionContext {
        private Connect connect;

        ConnectDescriptor(Connect connect, SectionContext parent) {
            super(connect.getTypeName(), parent);
            this.connect = connect;
        }

        @Override
        boolean isDefault() {
            return this.connect.isDefault();
        }

        @Override
        protected String getTypeName() {
            // Appends both sheet ids in brackets, so ids 5 and 9 add [5-9] to the base name.
            return super.getTypeName() + MessageFormatter.format("[{0}-{1}]", new Object[]{Long.valueOf(this.connect.fromSheetId), Long.valueOf(this.connect.toSheetId)});
        }
    }

}
