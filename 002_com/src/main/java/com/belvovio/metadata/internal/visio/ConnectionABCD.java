/*
 * Holds one connection record: name, text, index, kind and id plus six coordinate pairs, each
 * field starting at a sentinel default that isEmpty tests for. Every instance creates an inner
 * Node at construction. That Node links the record into a ShapeNode2 tree under the given parent,
 * or under no parent for the public constructor. It reports emptiness by asking the owner and
 * extends its qualified name with the owner's id. deepClone builds a separate instance through the
 * public constructor and copies the coordinate pairs, kind and id into it.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.StringHelper;

public class ConnectionABCD {
    private String name = "";
    private String text = "";
    /**
     * Integer.MIN_VALUE marks an unset index, and isEmpty treats it, like the id sentinel below,
     * as no value.
     */
    private int index = Integer.MIN_VALUE;
    private int kind = 0;
    private int id = Integer.MIN_VALUE;
    private ShapeNode2 node;
    /**
     * Each pair starts at (-Double.MAX_VALUE, Integer.MIN_VALUE), and isEmpty asks each pair's own
     * isEmpty rather than comparing these numbers here.
     */
    private DoubleIntPair coordA = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordB = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordC = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordD = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordE = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordF = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "ConnectionABCD";
    }

    /**
     * True only while every scalar still holds its initial value and every pair reports empty; the
     * node is not consulted. Setting a field back to its sentinel, e.g. setKind(0), counts as
     * empty again. A null name or text makes the "".equals test false rather than throwing.
     */
    boolean isEmpty() {
        return "".equals(name)
                && "".equals(text)
                && index == Integer.MIN_VALUE
                && kind == 0
                && id == Integer.MIN_VALUE
                && coordA.isEmpty()
                && coordB.isEmpty()
                && coordC.isEmpty()
                && coordD.isEmpty()
                && coordE.isEmpty()
                && coordF.isEmpty();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public DoubleIntPair getCoordA() {
        return coordA;
    }

    public DoubleIntPair getCoordB() {
        return coordB;
    }

    public DoubleIntPair getCoordC() {
        return coordC;
    }

    public DoubleIntPair getCoordD() {
        return coordD;
    }

    public DoubleIntPair getCoordE() {
        return coordE;
    }

    public DoubleIntPair getCoordF() {
        return coordF;
    }

    /**
     * Builds a root-level instance whose Node gets a null parent.
     */
    public ConnectionABCD() {
        this(null);
    }

    /**
     * The field initialisers have run before this body, so describe and the owner's state are
     * ready when Node's constructor calls them.
     */
    ConnectionABCD(ShapeNode2 parent) {
        node = new Node(this, parent);
    }

    /**
     * The clone comes from the public constructor, so it has its own Node with no parent. Each
     * coordinate pair is replaced by that pair's deepClone result, and kind and id are copied as
     * plain values.
     */
    public Object deepClone() throws Exception {
        ConnectionABCD clone = new ConnectionABCD();
        clone.coordA = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.coordA = (DoubleIntPair)coordA.deepClone();
        clone.coordB = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.coordB = (DoubleIntPair)coordB.deepClone();
        clone.coordC = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.coordC = (DoubleIntPair)coordC.deepClone();
        clone.coordD = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.coordD = (DoubleIntPair)coordD.deepClone();
        clone.coordE = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.coordE = (DoubleIntPair)coordE.deepClone();
        clone.coordF = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
        clone.coordF = (DoubleIntPair)coordF.deepClone();
        clone.kind = kind;
        clone.id = id;

        return clone;
    }

    /**
     * Non-static inner node that ties the tree entry to its owner; it keeps no data of its own
     * besides the owner reference.
     */
    class Node extends ShapeNode2 {
        private ConnectionABCD owner;

        Node(ConnectionABCD owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }

        /**
         * Appends the owner's id, formatted through the "[{0}]" pattern, to the inherited
         * qualified name; an unset id contributes its Integer.MIN_VALUE sentinel.
         */
        @Override
        protected String getQualifiedName() {
            return super.getQualifiedName()
                    + StringHelper.format("[{0}]", new Object[] { Integer.valueOf(owner.getId()) });
        }
    }
}
