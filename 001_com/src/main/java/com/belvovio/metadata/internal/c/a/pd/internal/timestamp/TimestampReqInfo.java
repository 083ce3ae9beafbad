/*
 * Wraps a request's element node and an optional extras node, and re-encodes them as a SEQUENCE in
 * that order. The object is either parsed from a one- or two-child sequence or built from a single
 * ReqElement. The getters rebuild ReqElement and Extension objects from child nodes on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.timestamp;

import com.belvovio.metadata.internal.crypto.asn1.Asn1Node;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class TimestampReqInfo {


    private Asn1Node elements;

    private Asn1Node extras;

    public TimestampReqInfo(Asn1Node sequence) {
        // For example, an empty sequence throws ArgumentException2 with "Bad sequence size: 0".
        if ((sequence.getChildCount() < 1) || (sequence.getChildCount() > 2)) {
            throw new ArgumentException2(StringHelper.concat5(new String[]{"Bad sequence size: ",
                    Int64Utils.formatLong(sequence.getChildCount())}));
        }

        this.elements = sequence.getChild(0);

        if (sequence.getChildCount() > 1) {
            this.extras = sequence.getChild(1);
        }
    }


    /**
     * extras stays null on this path, so getExtras returns null and toAsn1Object writes only the
     * element node.
     */
    public TimestampReqInfo(ReqElement elements) {
        this.elements = elements.toAsn1Object();
    }

    public ReqElement[] getElements() {
        // Each child of the stored element node, not the node itself, becomes one ReqElement. The
        // long count is cast to int for the array size.
        ReqElement[] elements = new ReqElement[(int) this.elements.getChildCount()];
        for (int i = 0; i != elements.length; i++) {
            elements[i] = new ReqElement(this.elements.getChild(i));
        }

        return elements;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension[] getExtras() {
        // Missing extras yield null rather than an empty array, so callers must check for null.
        if (this.extras == null) {
            return null;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension[] extras =
                new com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension[(int) this.extras.getChildCount()];
        for (int i = 0; i != extras.length; i++) {
            extras[i] = new com.belvovio.metadata.internal.c.a.pd.internal.extension.Extension(this.extras.getChild(i));
        }

        return extras;
    }

    public Asn1Node toAsn1Object() {
        // 48 = constructed SEQUENCE
        Asn1Node v = new Asn1Node(48);
        v.addChild(this.elements);

        if (this.extras != null) {
            v.addChild(this.extras);
        }
        return v;
    }
}
