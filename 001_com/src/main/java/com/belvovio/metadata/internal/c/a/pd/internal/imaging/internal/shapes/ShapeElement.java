/*
 * Base for shape elements, holding a name, a set of integer attributes and optional operands, with
 * shared text formatting and value equality. Subclasses override initialize to read their own data
 * values after calling the base, and may override formatOperand or appendOperands to change how
 * operands show in the name. initializeWithOperands stores the operands, extends the name with
 * their formatted text, then hands off to initialize, so a subclass sees the finished name.
 * getWrappedLines turns the name into output chunks of at most 255 characters. The static list and
 * attribute comparers support subclass equals methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 Base class for all elements.
 **/
public abstract class ShapeElement {

    /**
     Gets the attributes.
     **/
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet attributes = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet();

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet getAttributes() {
        return this.attributes;
    }

    /**
     * Replaces the set by reference, so later changes to the caller's set show here.
     */
    public final void setAttributes(
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet value) {
        this.attributes = value;
    }

    /**
     Gets or sets the name.
     **/
    protected String name;

    public final String getName() {
        return name;
    }

    /**
     Gets the type name.
     **/
    public abstract String getTypeName();

    public String getDefaultValue() {
        return StringHelper.empty;
    }

    /**
     Initializes the specified name.
     <param name="name">The name.</param>
     **/
    public void initialize(String name,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet attributes,
                           com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList dataValues,
                           ObjectList<String> dataNames) {
        // The base ignores dataValues and dataNames; an override must call this first so the name
        // and attributes are in place before it reads its own values.
        this.name = name;
        this.attributes = attributes;
    }

    /**
     Visits the specified lookup.
     <param name="lookup">The lookup.</param>
     **/
    public void visit(
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement> lookup) {
    }

    /**
     * Operands passed to initializeWithOperands, kept for subclasses; null until that method runs.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<Object> operands;

    public final void initializeWithOperands(String name,
                                             com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<Object> operands,
                                             com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet attributes,
                                             com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList dataValues,
                                             com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<String> dataNames) {
        // Operands are stored before initialize runs, so an overriding initialize can already read
        // them.
        this.operands = operands;
        initialize(appendOperands(name, operands), attributes, dataValues, dataNames);
    }

    protected String appendOperands(String name,
                                    com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<Object> operands) {
        // Drops each operand whose formatted text is null or empty and adds the rest with one
        // leading space; e.g. name arc with operands 3 and 2.5 gives arc $3 2.5.
        final Iterator iterator = operands.iterator();
        try {
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (!StringHelper.isNullOrEmpty(formatOperand(o))) {
                    name = StringHelper.concat2(name, StringHelper.format(" {0}", formatOperand(o)));
                }
            }
        } finally {
            // Disposes the iterator if it supports it, even when formatting throws.
            if (ValueConverter.iteratorIsInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return name;
    }

    protected String formatOperand(Object o) {
        // Enums show their display name, Integer values take a dollar prefix, Double values go
        // through formatDouble, and any other object uses toString.
        if (ValueConverter.isInstanceOf(o, Enum.class)) {
            return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.EnumNames.getDisplayNameOrDefault(
                    ((Enum) o));
        } else if (ValueConverter.isInstanceOf(o, Integer.class)) {
            return formatInt(ValueConverter.requireNotNull(o, int.class));
        } else if (ValueConverter.isInstanceOf(o, Double.class)) {
            return formatDouble(ValueConverter.requireNotNull(o, double.class));
        } else {
            return o.toString();
        }
    }

    public static String formatInt(int value) {
        // Prefixes the value with a dollar sign; e.g. 7 gives $7.
        return StringHelper.format("${0}", value);
    }

    public static String formatDouble(double value) {
        // G17 with the en-US culture gives up to 17 significant digits and a dot as decimal
        // separator, whatever the machine's locale.
        String v = DoubleFormatter.format(value, "G17",
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo.
                        forName("en-US"));
        // Lower-casing turns the exponent marker into e so the search below finds it.
        v = StringHelper.toLowerCurrent(v);
        int i = StringHelper.indexOfChar(v, 'e');
        // Text without an exponent is returned unchanged; with one, i + 2 is the first exponent
        // digit after the sign, e.g. 1e+20 becomes 1e+020.
        if (i == -1) {
            return v;
        }
        // pad the exponent with a leading zero after its sign
        return StringHelper.insertAt(v, i + 2, "0");
    }

    /**
     Transforms the specified transform.
     <param name="transform">The transform.</param>
     **/
    public void transform(
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BlockReference transform) {
    }

    /**
     Returns a {@link java.lang.String}  that represents this instance.
     <returns>
     A {@link java.lang.String}  that represents this instance.
     </returns>
     **/
    @Override
    public String toString() {
        // Returns the name with any appended operand text; null until the name has been set.
        return this.name;
    }

    /**
     Gets the wrapped content lines.
     **/
    public ObjectList<String> getWrappedLines() {
        // The closing marker is added before splitting, so it lands in the last chunk; e.g. a
        // 300-character name gives chunks of 255 and 47 characters.
        return splitLines(StringHelper.concatAll(new String[]{this.name, " #"}), 255);
    }

    @Override
    public boolean equals(Object otherObject) {
        // Equality needs the same type name and equal attributes; the name and operands are not
        // compared.
        final ShapeElement otherShapeElement = ValueConverter.tryCast(otherObject, ShapeElement.class);
        if (otherShapeElement == null) {
            return false;
        }
        if (!StringHelper.equalsNullSafe(getTypeName(), otherShapeElement.getTypeName())) {
            return false;
        }
        if (!attributesEqual(this.attributes, otherShapeElement.attributes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Keeps Object's identity hash.
        return super.hashCode();
    }

    /**
     Splits the lines.
     <param name="data">The data.</param>
     <param name="maxLineLength">Maximum length of the line.</param>
     <returns></returns>
     **/
    public static ObjectList<String> splitLines(String data, int maxLineLength) {
        // Empty data yields an empty list; maxLineLength must be positive, since zero would never
        // advance i.
        final ObjectList<String> payloadLines = new ObjectList<String>();

        for (int i = 0; i < data.length(); i += maxLineLength) {
            // The last chunk takes only the remaining characters; e.g. 10 characters with a
            // maximum of 4 give lengths 4, 4 and 2.
            payloadLines.addItem(StringHelper.substring(data, i, MathUtils.min(maxLineLength, data.length() - i)));
        }
        return payloadLines;
    }

    /**
     Compares elements by value, not by instance.
     <param name="lhs">The LHS.</param>
     <param name="lhs2">The LHS2.</param>
     <returns></returns>
     **/
    protected static <T> boolean listsEqual(
            com.belvovio.metadata.internal.c.a.pd.internal.collections.DxfHeaderKey<T> lhs,
            com.belvovio.metadata.internal.c.a.pd.internal.collections.DxfHeaderKey<T> lhs2) {
        // The same reference, both null included, counts as equal; exactly one null does not.
        if (ObjectUtils.referenceEquals(lhs, lhs2)) {
            return true;
        }
        if (lhs == null || lhs2 == null) {
            return false;
        }
        if (lhs.size() != lhs2.size()) {
            return false;
        }

        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator<T> enumerator = lhs.iterator();
        final com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator<T> enumerator2 = lhs2.iterator();
        // Compares item by item in iteration order, so the same items in another order count as
        // different.
        while (enumerator.hasNext()) {
            if (!enumerator2.hasNext()) {
                return false;
            }
            if (!ObjectUtils.valuesEqual(enumerator.next(), enumerator2.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     Compares elements by value, not by instance.
     <param name="lhs">The LHS.</param>
     <param name="lhs2">The LHS2.</param>
     <returns></returns>
     **/
    protected static boolean attributesEqual(
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet lhs,
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet lhs2) {
        if (ObjectUtils.referenceEquals(lhs, lhs2)) {
            return true;
        }
        if (lhs == null || lhs2 == null) {
            return false;
        }
        if (lhs.size() != lhs2.size()) {
            return false;
        }

        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet.SegmentIterator enumerator = lhs.iterator();
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet.SegmentIterator enumerator2 = lhs2.iterator();
        while (enumerator.moveNext()) {
            // Sizes already match, so the second iterator advances in step and needs no end check
            // of its own.
            enumerator2.moveNext();
            if (enumerator.current() != enumerator2.current()) {
                return false;
            }
        }
        return true;
    }
}
