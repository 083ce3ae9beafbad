/*
 * Holds a layer's name and text and renders them as two XMP elements, each ended by a newline.
 * Equality and hashing use exactly these two fields. The setters can change those fields, so a
 * Layer used as a hash key must not be modified afterward.
 */
package com.belvovio.metadata.internal.c.a.cd.xmp.schemas.photoshop;

import com.belvovio.metadata.internal.c.a.cd.internal.core.IEquatable;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.PhotoshopNames;
import com.belvovio.metadata.internal.c.a.cd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.XmpTypeBase;

/**
 * The layer class for {@link com.belvovio.metadata.internal.c.a.cd.xmp.schemas.photoshop.PhotoshopPackage} metadata package.
 */
public class Layer extends XmpTypeBase implements IEquatable<Layer> {
    // fields
    private String name;

    private String text;


    /**
     * Initializes a new instance of the {@link Layer} class.
     *
     * @param name the name of the layer.
     * @param text the text layer.
     */
    public Layer(String name, String text) {
        this.name = name;
        this.text = text;
    }

    /**
     * Initializes a new instance of the {@link Layer} class.
     */
    public Layer() {
        // Both fields start as null.
        this(null, null);
    }

    // properties
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    // methods
    @Override
    public String getXmpRepresentation() {
        TextBuilder sb = new TextBuilder();
        // The {0} placeholder appears twice, so the opening and closing tags share one element
        // name.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PhotoshopNames.LAYER_NAME, name, Character.valueOf('\n')});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{PhotoshopNames.LAYER_TEXT, text, Character.valueOf('\n')});
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // All the checks run in isEquals.
        return isEquals(TypeConverter.cast(obj, Layer.class));
    }

    public boolean isEquals(Layer other) {
        // Rejecting null first keeps the field reads below from failing.
        if (ObjectEquality.areEqual(null, other))
            return false;

        // The same instance is equal without comparing any fields.
        if (ObjectEquality.areEqual(this, other))
            return true;

        return StringHelper.equalsOrdinal(name, other.name) && StringHelper.equalsOrdinal(text, other.text);
    }

    @Override
    public int hashCode() {
        int hashCode = name != null ? name.hashCode() : 0;
        // Multiplying by 397 before the XOR makes field order matter. A null field contributes 0,
        // so a Layer with both fields null hashes to 0.
        hashCode = (hashCode * 397) ^ (text != null ? text.hashCode() : 0);
        return hashCode;
    }
}
