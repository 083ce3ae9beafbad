/*
 * Holds one node of a parse tree together with its raw token bytes. addChild links both directions
 * and creates the child list on first use. getValueType walks the children in order, following
 * nested reference tokens until one gives a result other than 6. The list stays null until a child
 * is added, so calling getValueType before that throws NullPointerException.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.spreadsheet.shapes.runtime.util.collections.ListUtil;

import java.util.ArrayList;

class ParseNode {
    private String name;
    String label;
    private ParseNode parent;
    private ArrayList children;
    private byte[] rawBytes;
    private int level = 1;
    int position;

    void addChild(ParseNode child) {
        if (children == null) {
            children = new ArrayList();
        }

        // Setting child.parent keeps getParent matched to the list; a child already under another
        // node stays in that node's list as well.
        ListUtil.add(children, child);
        child.parent = this;
    }

    void addChildren(ParseNode[][] childrenToLink) {
        if (children == null) {
            // The list is created even when no children follow, so an empty input still leaves a
            // non-null list; a null group throws NullPointerException.
            children = new ArrayList();
        }

        for (ParseNode[] group : childrenToLink) {
            for (ParseNode child : group) {
                addChild(child);
            }
        }
    }

    String getName() {
        return name;
    }

    void setName(String value) {
        name = value;
    }

    ParseNode getParent() {
        return parent;
    }

    void setParent(ParseNode value) {
        // Only the back link changes; the new parent's child list is not updated.
        parent = value;
    }

    ArrayList getChildren() {
        return children;
    }

    void setChildren(ArrayList value) {
        // The parent links of the existing children are left unchanged.
        children = value;
    }

    byte[] getRawBytes() {
        return rawBytes;
    }

    void setRawBytes(byte[] value) {
        rawBytes = value;
    }

    boolean isReferenceToken() {
        // Only the first byte is tested; an empty array throws ArrayIndexOutOfBoundsException.
        if (rawBytes != null) {
            switch (rawBytes[0]) {
                case 15:
                case 16:
                case 17:
                    return true;
            }
        }
        return false;
    }

    int getValueType() {
        // Derive the value type from the child tokens.
        for (int i = 0; i < children.size(); i++) {
            ParseNode child = (ParseNode) children.get(i);

            // Children without raw bytes are skipped, and the first child with an unlisted token
            // byte ends the scan with 6.
            if (child.rawBytes != null) {
                switch (child.rawBytes[0]) {
                    case 15:
                    case 16:
                    case 17:
                        // Recurses into that child's own children, where 6 means undecided and the
                        // scan moves on. For example, a first child with byte 15 whose children
                        // give 6, followed by a child with byte 33, gives 9.
                        int refType = child.getValueType();

                        if (refType != 6) {
                            return refType;
                        }

                        break;

                    case 28:
                    case 42:
                    case 43:
                    case 60:
                    case 61:
                    case 74:
                    case 75:
                    case 92:
                    case 93:
                    case 106:
                    case 107:
                    case 124:
                    case 125:
                        return 7;
                    case 33:
                    case 34:
                    case 35:
                    case 57:
                    case 58:
                    case 59:
                    case 65:
                    case 66:
                    case 67:
                    case 89:
                    case 90:
                    case 91:
                    case 97:
                    case 98:
                    case 99:
                    case 121:
                    case 122:
                    case 123:
                        return 9;
                    default:
                        return 6;
                }
            }
        }

        // No child decided the result, which includes an empty list.
        return 6;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int value) {
        level = value;
    }
}
