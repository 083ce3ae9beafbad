/*
 * Holds a transfer syntax's UID, description and numeric kind, and compares instances on all three
 * fields. There are no setters, so after construction fields change only through copyTo, which
 * copy and the BaseObject clone hooks use.
 */
package com.belvovio.metadata.internal.dicom.transfersyntax;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.runtime.BaseObject;
import java.util.Objects;

public class TransferSyntax extends BaseObject {
    
    /**
     * Defaults let the no-argument constructor build an empty instance for copy to fill.
     */
    private String uid = "";
    private String description = "";
    private int kind = 0;
    
    
    public TransferSyntax() {
    }
    
    
    public TransferSyntax(String uid, String description, int kind) {
        this.uid = uid;
        this.description = description;
        this.kind = kind;
    }
    
    public String getUid() {
        return uid;
    }
    
    public String getDescription() {
        return description;
    }
    
    public int getKind() {
        return kind;
    }
    
    
    public void copyTo(TransferSyntax target) {
        target.uid = uid;
        target.description = description;
        target.kind = kind;
    }
    
    public TransferSyntax copy() {
        TransferSyntax newobj = new TransferSyntax();
        copyTo(newobj);
        return newobj;
    }
    
    private boolean sameAs(TransferSyntax other) {
        return kind == other.kind
                && description.equals(other.description)
                && uid.equals(other.uid);
    }
    
    
    @Override
    public boolean equals(Object obj) {
        // The instanceof test lets subclass instances compare equal when all three fields match;
        // hashCode hashes the same three fields, so equal objects hash alike.
        return this == obj || ((obj instanceof TransferSyntax) && sameAs((TransferSyntax)obj));
    }
    
    
    @Override
    public int hashCode() {
        return Objects.hash(uid, description, kind);
    }
    
    
    @Override
    public Object Clone() {
        return copy();
    }
    
    @Override
    public void CloneTo(Object obj) {
        // The cast throws ClassCastException for any other type.
        copyTo((TransferSyntax)obj);
    }
    
    
}
