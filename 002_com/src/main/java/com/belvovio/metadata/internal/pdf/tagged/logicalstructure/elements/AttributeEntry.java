/*
 * Holds the value of one structure attribute in one of five forms: an enumerated object value, a
 * text name, a single number, an array of enumerated values, or a number matrix. The constructor
 * sets flags for the forms the attribute accepts from a fixed table. If it is given a stored
 * primitive, it then reads the value in the first accepted form the primitive converts to. Each
 * setter checks the flag for its form and clears every slot before storing, so after a setter call
 * only one form holds a value. Getters and hasValue report a form only when its flag is set and
 * its slot is non-null.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements;

import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.exceptions.ErrorMessages;
import com.belvovio.metadata.internal.pdf.exceptions.TaggedPdfException;
import com.belvovio.metadata.internal.pdf.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfConverter;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Convert;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NotImplementedException;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.StructureAttribute;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.StructureAttributeValue;
import lombok.Getter;

public class AttributeEntry {
    @Getter
    private final StructureAttribute attribute;

    /**
     * Flags for the accepted forms, set once by the constructor and read by every setter, getter
     * and hasValue; several may be true together, e.g. width accepts either an object value or a
     * number.
     */
    private boolean hasObjectValue;
    private boolean hasNameValue;
    private boolean hasNumberValue;
    private boolean hasObjectArray;
    private boolean hasNumberMatrix;
    /**
     * Row count that setNumberMatrix requires; any value of zero or less skips the check. Colors
     * use 3, boxes and four-sided values use 4.
     */
    private int expectedLength = -1;
    private StructureAttributeValue objectValue;

    private String nameValue;

    /**
     * One-slot array whose slot is null when no number is stored; every assignment in this class
     * gives it length one, so getters can index [0] without a null check on the array.
     */
    private Double[] numberValue = new Double[1];
    private StructureAttributeValue[] objectArray;
    /**
     * Each row is a one-element array holding one number, or null when the source item was not a
     * number.
     */
    private Double[][] numberMatrix;

    public final StructureAttributeValue getObjectValue() {
        if (hasObjectValue && objectValue != null) {
            return objectValue;
        }
        return null;
    }

    public final String getNameValue() {
        if (hasNameValue && nameValue != null) {
            return nameValue;
        }
        return null;
    }

    /**
     * Returns a new one-element array holding the stored number; when no number is stored it
     * returns a one-element array with a null slot, never null itself.
     */
    public final Double[] getNumberValue() {
        if (hasNumberValue && numberValue[0] != null) {
            return new Double[]{numberValue[0].doubleValue()};
        }
        return new Double[1];
    }

    public final StructureAttributeValue[] getObjectArray() {
        if (hasObjectArray && objectArray != null) {
            return objectArray;
        }
        return null;
    }

    /**
     * Returns null when the attribute takes no matrix or none is stored.
     */
    public final Double[][] getNumberMatrix() {
        if (hasNumberMatrix && numberMatrix != null) {
            return numberMatrix;
        }
        return (Double[][]) null;
    }

    /**
     * Throws unless the attribute accepts an object value and the value's own attribute has the
     * same label as this entry's attribute; both errors report the value's text.
     */
    public final void setObjectValue(StructureAttributeValue value) {
        if (!hasObjectValue)
            throw new TaggedPdfException(ErrorMessages.invalidAttributeValue, attribute.getLabel(), value.getValue());

        if (!StringUtils.equals(value.getAttribute().getLabel(), attribute.getLabel()))
            throw new TaggedPdfException(ErrorMessages.invalidAttributeValue, attribute.getLabel(), value.getValue());

        clearValues();
        objectValue = value;
    }

    /**
     * Throws unless the attribute accepts a single number; the number is boxed into a fresh
     * one-slot array.
     */
    public final void setNumberValue(double value) {
        if (!hasNumberValue)
            throw new TaggedPdfException(ErrorMessages.invalidAttributeValue, attribute.getLabel(), "Number");

        clearValues();
        numberValue = new Double[]{value, };
    }

    /**
     * When expectedLength is positive the row count must match it; e.g. a color entry needs three
     * rows, so a four-row value throws invalidArrayLength. The passed array is stored as it is,
     * without being copied.
     */
    public final void setNumberMatrix(Double[][] value) {
        if (!hasNumberMatrix)
            throw new TaggedPdfException(ErrorMessages.invalidAttributeValue, attribute.getLabel(), "Array");

        if (expectedLength > 0 && expectedLength != value.length)
            throw new TaggedPdfException(ErrorMessages.invalidArrayLength, Convert.toString(expectedLength));

        clearValues();
        numberMatrix = value;
    }

    /**
     * Builds four one-element rows in left, bottom, right, top order and goes through
     * setNumberMatrix. It therefore throws for attributes without a matrix form, and for colors,
     * whose expected length is 3.
     */
    public final void setRect(Rectangle2 value) {
        setNumberMatrix(new Double[][]{new Double[]{value.getLeft(), },
                new Double[]{value.getBottom(), },
                new Double[]{value.getRight(), },
                new Double[]{value.getTop(), },});
    }

    /**
     * Checks the forms in the same order as the getters; true as soon as any accepted form has a
     * non-null slot.
     */
    public final boolean hasValue() {
        if (hasObjectValue && objectValue != null) {
            return true;
        }
        if (hasNameValue && nameValue != null) {
            return true;
        }
        if (hasNumberValue && numberValue[0] != null) {
            return true;
        }
        if (hasObjectArray && objectArray != null) {
            return true;
        }
        if (hasNumberMatrix && numberMatrix != null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the accepted forms only; no value is stored.
     */
    public AttributeEntry(StructureAttribute attribute) {
        this(attribute, null);
    }

    /**
     * Throws NotImplementedException for any attribute missing from the table below, before any
     * value is read.
     */
    public AttributeEntry(StructureAttribute attribute, PdfDictionary dictionary) {
        this.attribute = attribute;
        // Starts with every slot empty, including the one-slot null number array.
        clearValues();

        // Which kinds of value each attribute accepts
        if (attribute == StructureAttribute.placement) {
            // Placement takes only an enumerated name value.
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.writingMode) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.backgroundColor || attribute == StructureAttribute.borderColor
                || attribute == StructureAttribute.color || attribute == StructureAttribute.textDecorationColor) {
            // Color attributes take only a matrix, and it must have exactly three rows.
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = true;
            expectedLength = 3;
        } else if (attribute == StructureAttribute.borderStyle || attribute == StructureAttribute.tBorderStyle) {
            // Border style accepts one enumerated value or an array of them.
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = true;
            hasNumberMatrix = false;
            expectedLength = 4;
        } else if (attribute == StructureAttribute.borderThickness) {
            // Accepts one number, or a four-row matrix for per-side values.
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = true;
            expectedLength = 4;
        } else if (attribute == StructureAttribute.padding || attribute == StructureAttribute.tPadding) {
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = true;
            expectedLength = 4;
        } else if (attribute == StructureAttribute.spaceBefore || attribute == StructureAttribute.spaceAfter
                || attribute == StructureAttribute.startIndent || attribute == StructureAttribute.endIndent
                || attribute == StructureAttribute.textIndent) {
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.textAlign) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.bBox) {
            // bBox takes only a four-row matrix, the form setRect fills.
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = true;
            expectedLength = 4;
        } else if (attribute == StructureAttribute.width) {
            // Width accepts an enumerated value or a number.
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.height) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.blockAlign) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.inlineAlign) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.baselineShift) {
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.lineHeight) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.textDecorationThickness) {
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.textDecorationType) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.rubyAlign) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.rubyPosition) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.glyphOrientationVertical) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.columnCount) {
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.columnGap || attribute == StructureAttribute.columnWidths) {
            // expectedLength -1 lets the matrix have any number of rows.
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = true;
            expectedLength = -1;
        } else if (attribute == StructureAttribute.listNumbering) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.role) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.checked) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.desc) {
            // Desc holds free text only.
            hasObjectValue = false;
            hasNameValue = true;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.rowSpan || attribute == StructureAttribute.colSpan) {
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.headers) {
            // Headers accept a number or a matrix of any length.
            hasObjectValue = false;
            hasNameValue = false;
            hasNumberValue = true;
            hasObjectArray = false;
            hasNumberMatrix = true;
            expectedLength = -1;
        } else if (attribute == StructureAttribute.scope) {
            hasObjectValue = true;
            hasNameValue = false;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else if (attribute == StructureAttribute.summary) {
            hasObjectValue = false;
            hasNameValue = true;
            hasNumberValue = false;
            hasObjectArray = false;
            hasNumberMatrix = false;
        } else {
            throw new NotImplementedException(StringUtils.format(
                    "{0} attribute not implemented", new Object[]{attribute.getLabel()}));
        }

        // Read the first matching kind of value from the stored primitive
        if (dictionary != null) {
            PdfName2 name;
            // The forms are tried in a fixed order: object, name, number, object array, matrix.
            // The first form that is both accepted and convertible wins. For width, the number
            // branch is reached only when toName yields null.
            if (hasObjectValue && (name = dictionary.toName()) != null) {
                objectValue = StructureAttributeValue.find(PdfConverter.toText(name), attribute);
            } else {
                FontNameInfo fontName;
                if (hasNameValue && (fontName = dictionary.toPdfString()) != null) {
                    nameValue = PdfConverter.toText(fontName);
                } else {
                    PdfNumber number;
                    if (hasNumberValue && (number = dictionary.toNumber()) != null) {
                        numberValue = new Double[]{(number.toDouble()), };
                    } else {
                        FilterArray array;
                        if (hasObjectArray && (array = dictionary.toArray()) != null) {
                            // Each array item is turned into text and matched against this
                            // attribute's values, keeping the source order and length.
                            objectArray = new StructureAttributeValue[array.getCount()];
                            for (int i = 0; i < array.getCount(); i++) {
                                StructureAttributeValue item = StructureAttributeValue.find(
                                        PdfConverter.toText(array.get(i)), attribute);
                                objectArray[i] = item;
                            }
                        } else {
                            FilterArray array2;
                            if (hasNumberMatrix && (array2 = dictionary.toArray()) != null) {
                                // One row is made per array item. An item that is not a number
                                // gets a row with a null slot, so the row count always equals the
                                // source count.
                                numberMatrix = (Double[][]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(
                                        CastHelper.typeOf(Double[].class), array2.getCount()));
                                for (int i = 0; i < array2.getCount(); i++) {
                                    PdfNumber number2 = array2.get(i).toNumber();
                                    numberMatrix[i] = number2 != null
                                            ? new Double[]{Double.valueOf(number2.toDouble()), } : new Double[1];
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets every slot. numberValue becomes a one-slot null array rather than null, which the
     * getters and hasValue rely on when they index [0].
     */
    private void clearValues() {
        objectValue = null;
        nameValue = null;
        numberValue = new Double[1];
        objectArray = null;
        numberMatrix = (Double[][]) null;
    }
}
