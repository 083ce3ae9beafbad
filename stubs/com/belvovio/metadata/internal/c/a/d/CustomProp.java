/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: only the members
 * that legacy VisioFormat calls; Diagram reads and writes the document properties through Apache POI.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Stand-in for the diagram engine's custom property: a name, a type ({@link PropType}) and a value.
 */
public class CustomProp {
    private String name;
    private int propType;
    private CustomPropValue value = new CustomPropValue();

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public int getPropType() {
        return propType;
    }

    public void setPropType(int value) {
        propType = value;
    }

    /** The value. */
    public CustomPropValue getValue() {
        return value;
    }

    /** Sets the value. */
    public void setValue(CustomPropValue value) {
        this.value = value;
    }
}
