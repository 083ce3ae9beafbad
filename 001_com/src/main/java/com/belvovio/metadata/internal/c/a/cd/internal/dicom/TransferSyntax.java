/*
 * Mutable value holding a transfer syntax UID, display name and integer compression code; copy,
 * clone, Clone and CloneTo all route through copyTo, which writes the three fields into a target
 * object.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dicom;

import com.belvovio.metadata.internal.conversion2.CloneableValue;
import java.util.Objects;

public class TransferSyntax extends CloneableValue implements Cloneable {

    public final String getUid() {
        return uid;
    }

    private String uid;

    public final void setUid(String value) {
        uid = value;
    }

    public final String getName() {
        return name;
    }

    private String name;



    public final void setName(String value) {
        name = value;
    }

    public final int getCompression() {
        return compression;
    }

    private int compression;

    public final void setCompression(int value) {
        compression = value;
    }


    /**
     * Overwrites all three fields of target; a null target throws NullPointerException.
     */
    public void copyTo(TransferSyntax target) {
        target.uid = this.uid;
        target.name = this.name;
        target.compression = this.compression;
    }

    public TransferSyntax copy() {
        TransferSyntax clone = new TransferSyntax();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(TransferSyntax other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TransferSyntax)) return false;
        TransferSyntax other = (TransferSyntax) obj;
        return this.matches(other);
    }

    @Override
    public int hashCode() {
        // The hash is built from uid, name and compression, so it changes whenever a setter
        // changes one of them.
        int hashCode = Objects.hash(uid, name, compression);

        return hashCode;
    }

    /**
     * A null first argument throws NullPointerException from the equals call; a null second
     * argument gives false through the instanceof test.
     */
    public static boolean areEqual(TransferSyntax a, TransferSyntax b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
// The cast throws ClassCastException when target is not a TransferSyntax.
copyTo((TransferSyntax) target);    }
}
