/*
 * Carries the outcome of one FaxReader.readBits call: a status that is 0 on success or otherwise
 * the length of the failing block, that block's name as a message, and the bits read. copy, clone
 * and Clone each return a new instance with the same three fields.
 */
package com.belvovio.metadata.internal.c.a.e.internal.fax;

import com.belvovio.metadata.internal.codecs.imaging.engine.internal.helpers.ObjectEquality;
import com.belvovio.metadata.internal.codecs.imaging.engine.system.ObjectBase;

public class ReadResult extends ObjectBase {
    public int status;
    public String message;
    public int value;

    public void copyTo(ReadResult other) {
        other.status = status;
        other.message = message;
        other.value = value;
    }

    public ReadResult copy() {
        ReadResult result = new ReadResult();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(ReadResult other) {
        return other.status == status && ObjectEquality.equal(other.message, message) && other.value == value;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectEquality.sameReference(null, obj)) {
            return false;
        }
        if (ObjectEquality.sameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof ReadResult)) {
            return false;
        }
        return matches((ReadResult) obj);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal results get equal hashes.
        return (31 * (31 * status + (message != null ? message.hashCode() : 0))) + value;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
