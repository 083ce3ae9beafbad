/*
 * Holds one control record with name, text, index, kind, id and four coordinate pairs, plus two
 * ChartShape values, a Resolution and a TextValue, all starting at sentinel defaults that isEmpty
 * checks. A per-instance inner Node links the object into a ShapeNode2 tree and names it with the
 * id. Copying follows the IDeepCopyable contract: deepClone takes a shallow Object.clone copy and
 * then hands that copy to ObjectCloner.deepCopyFields.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.IDeepCopyable;
import com.belvovio.metadata.internal.lib.formats.visio.system.core.StringHelper;

public class Control implements IDeepCopyable, Cloneable {
    private String name = "";
    private String text = "";
    private int index = Integer.MIN_VALUE;
    private int kind = 0;
    private int id = Integer.MIN_VALUE;
    private ShapeNode2 node;
    private DoubleIntPair coordA = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordB = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordC = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair coordD = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    /**
     * The ChartShape, Resolution and TextValue members are built with sentinel arguments and
     * answer isEmpty for themselves.
     */
    private ChartShape chartX = new ChartShape(Integer.MIN_VALUE);
    private ChartShape chartY = new ChartShape(Integer.MIN_VALUE);
    private Resolution resolution = new Resolution(0, Integer.MIN_VALUE);
    private TextValue textValue = new TextValue("");

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "Control";
    }

    /**
     * Empty only when all scalar fields are at their initial values and each of the eight nested
     * members reports empty; the node is not part of the test.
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
                && chartX.isEmpty()
                && chartY.isEmpty()
                && resolution.isEmpty()
                && textValue.isEmpty();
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

    public ChartShape getChartX() {
        return chartX;
    }

    public ChartShape getChartY() {
        return chartY;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public TextValue getTextValue() {
        return textValue;
    }

    /**
     * The public entry point creates a detached instance whose Node has no parent.
     */
    public Control() {
        this(null);
    }

    /**
     * Runs after the field initialisers, so the Node can call describe and later read the owner's
     * id.
     */
    Control(ShapeNode2 parent) {
        node = new Node(this, parent);
    }

    @Override
    public Object deepClone() throws Exception {
        Object clone = memberwiseClone();
        ObjectCloner.deepCopyFields(clone);
        return clone;
    }

    /**
     * Object.clone copies every field by reference, so the copy starts out sharing the nested
     * members and the node. Because Control implements Cloneable, the checked exception cannot
     * arise for it. It is still wrapped in IllegalStateException so the signature need not declare
     * it.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException cne) {
            throw new IllegalStateException(cne);
        }
    }

    class Node extends ShapeNode2 {
        private Control owner;

        Node(Control owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }

        /**
         * Adds the owner's id, formatted with the "[{0}]" pattern, after the inherited qualified
         * name.
         */
        @Override
        protected String getQualifiedName() {
            return super.getQualifiedName()
                    + StringHelper.format("[{0}]", new Object[] { Integer.valueOf(owner.getId()) });
        }
    }
}
