/*
 * A mutable record of one node's tree links (depth, parent, first child, end index, first
 * attribute and namespace), its type, name parts, value, empty flag and start position. Copying,
 * cloning, equality and hashing all act on the same sixteen fields, so a new field has to be added
 * to copyTo, matches and hashCode together. Otherwise copies would be incomplete and equal records
 * would stop hashing alike.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

class NodeRecord extends ValueType {
    public int depth;
    public int parentIndex;
    public int firstChild;
    public int endIndex;
    public int firstAttribute;
    public int firstNamespace;
    public int nodeType;
    public String name;
    public boolean isEmpty;
    public String localName;
    public String namespaceUri;
    public String prefix;
    public String value;
    public String uriName;
    public int startLine;
    public int startColumn;

    /**
     * Overwrites all sixteen fields of the target; string fields are copied by reference.
     */
    public void copyTo(NodeRecord other) {
        other.depth = this.depth;
        other.parentIndex = this.parentIndex;
        other.firstChild = this.firstChild;
        other.endIndex = this.endIndex;
        other.firstAttribute = this.firstAttribute;
        other.firstNamespace = this.firstNamespace;
        other.nodeType = this.nodeType;
        other.name = this.name;
        other.isEmpty = this.isEmpty;
        other.localName = this.localName;
        other.namespaceUri = this.namespaceUri;
        other.prefix = this.prefix;
        other.value = this.value;
        other.uriName = this.uriName;
        other.startLine = this.startLine;
        other.startColumn = this.startColumn;
    }

    public NodeRecord copy() {
        NodeRecord other = new NodeRecord();
        copyTo(other);
        return other;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Ints and booleans are compared directly and strings through ObjectUtils.isEqual, field for
     * field against hashCode.
     */
    private boolean matches(NodeRecord other) {
        return (other.depth == this.depth && other.parentIndex == this.parentIndex && other.firstChild == this.firstChild && other.endIndex == this.endIndex && other.firstAttribute == this.firstAttribute && other.firstNamespace == this.firstNamespace && other.nodeType == this.nodeType && ObjectUtils.isEqual(other.name, this.name) && other.isEmpty == this.isEmpty && ObjectUtils.isEqual(other.localName, this.localName) && ObjectUtils.isEqual(other.namespaceUri, this.namespaceUri) && ObjectUtils.isEqual(other.prefix, this.prefix) && ObjectUtils.isEqual(other.value, this.value) && ObjectUtils.isEqual(other.uriName, this.uriName) && other.startLine == this.startLine && other.startColumn == this.startColumn);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        // Reference identity short-circuits before the type check, and any object that is not a
        // NodeRecord gives false.
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof NodeRecord))
            return false;
        return matches((NodeRecord) obj);
    }

    /**
     * left must be non-null, since equals is called on it.
     */
    public static boolean areEqual(NodeRecord left, NodeRecord right) {
        return left.equals(right);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; null strings count as 0 and
        // isEmpty as 1 or 0. Int overflow simply wraps around.
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * this.depth + this.parentIndex) + this.firstChild) + this.endIndex) + this.firstAttribute) + this.firstNamespace) + this.nodeType) + ((this.name != null) ? this.name.hashCode() : 0)) + (this.isEmpty ? 1 : 0)) + ((this.localName != null) ? this.localName.hashCode() : 0)) + ((this.namespaceUri != null) ? this.namespaceUri.hashCode() : 0)) + ((this.prefix != null) ? this.prefix.hashCode() : 0)) + ((this.value != null) ? this.value.hashCode() : 0)) + ((this.uriName != null) ? this.uriName.hashCode() : 0)) + this.startLine) + this.startColumn;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The argument must be a NodeRecord, or the cast throws ClassCastException.
        copyTo((NodeRecord) o);
    }
}
