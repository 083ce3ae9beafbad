/*
 * Holds a CalendarItem of options for a field value and turns it into one of four Element2 kinds.
 * The text form goes through the options: setText parses a new CalendarItem from the string, and
 * getText prints the current one. createElement resolves the options' kind to an index from 0 to 3
 * through kindResolver and builds the matching element. It fills the kind-specific fields from the
 * first entries of the options' index, size, count and item lists, then applies the owner
 * identifier, level and color that every kind shares. A kind that resolves outside 0 to 3 raises
 * an UnexpectedValueException.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.runtime.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.UnexpectedValueException;

class FieldValueConverter extends BaseElement {
    /**
     * Replaced as a whole by setText rather than changed in place.
     */
    private CalendarItem options;

    public CalendarItem getOptions() {
        return options;
    }

    // Maps the kind of the options to the index used by the switch in createElement
    private final static KindResolver kindResolver = new KindResolver(
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {})
    );

    public FieldValueConverter() {
        super(baseType);
        // The default options come from CalendarItem.defaultSpec with 1.
        this.options = new CalendarItem(CalendarItem.defaultSpec, 1);
    }

    public FieldValueConverter(ElementType elementType, String value) {
        super(baseType, elementType);
        // The options are built here by parsing value through the setText override.
        setText(value);
    }

    public FieldValueConverter(CalendarItem options) {
        super(baseType);
        this.options = options;
    }

    @Override protected void setText(String value) {
        this.options = new CalendarItem(value);
    }

    @Override protected String getText() {
        return getOptions().toString();
    }

    static Element2 createElement(FieldValueConverter fieldValue) {
        ArgumentGuard.check(fieldValue, StringDecoder.decode(new byte[] {}));
        ArgumentGuard.check(fieldValue, StringDecoder.decode(new byte[] {}));

        // A negative option index is clamped to 0, e.g. -1 gives 0 while 3 stays 3.
        int index = fieldValue.getOptions().getIndex() >= 0 ? fieldValue.getOptions().getIndex() : 0;
        // Joined once and passed to both the FirstElement and the TypedElement branches.
        String valueList = joinValues(fieldValue);

        Element2 element;

        switch (kindResolver.resolve(fieldValue.getOptions().getKind())) {

            case 0:
                element = new PlainElement(index);
                break;

            case 2:
                // Unlike PlainElement and ArrayElement, this element takes its index through a
                // setter after construction.
                element = new FirstElement();
                element.setIndex(index);
                applyFirstFields(fieldValue, (FirstElement)element, valueList);
                break;

            case 3:
                element = new TypedElement();
                element.setIndex(index);
                applyTypedFields(fieldValue, (TypedElement)element, valueList);
                break;

            case 1:
                element = new ArrayElement(index);
                applyArrayFields(fieldValue, (ArrayElement)element);
                break;

            default:
                throw new UnexpectedValueException(StringDecoder.decode(new byte[] {}));
        }

        // Runs for every kind after the kind-specific fields are set.
        applyCommon(fieldValue, element);
        return element;
    }

    private static void applyCommon(FieldValueConverter fieldValue, Element2 element2) {
        // With no owner, the identifier keeps whatever the element class gives it.
        if (fieldValue.getOptions().getOwner() != null) {
            element2.setIdentifier(fieldValue.getOptions().getOwner().getTarget().getIdentifier());
        }

        // A negative level counts as unset; 0 and above are copied.
        if (fieldValue.getOptions().getLevel() >= 0) {
            element2.setLevel(fieldValue.getOptions().getLevel());
        }

        // A null or empty color string is skipped; otherwise it is parsed through Token.
        if (!StringHelper.isNullOrEmpty(fieldValue.getOptions().getColor())) {
            element2.setColor(new Token(fieldValue.getOptions().getColor()).getValue());
        }
    }

    private static void applyTypedFields(FieldValueConverter fieldValue, TypedElement typedElement, String valueList) {
        // Only the first entry is used: the minimum comes from indexes and the maximum from sizes.
        if (fieldValue.getOptions().getIndexes() != null && fieldValue.getOptions().getIndexes().size() > 0) {
            typedElement.setMinIndex(fieldValue.getOptions().getIndexes().get_Item(0));
        }

        if (fieldValue.getOptions().getSizes() != null && fieldValue.getOptions().getSizes().size() > 0) {
            typedElement.setMaxIndex(fieldValue.getOptions().getSizes().get_Item(0));
        }

        // The type name is parsed from the whole comma-joined list at position 0, and an item code
        // of -1 maps to kind 5.
        if (fieldValue.getOptions().getItems() != null && !StringHelper.isNullOrEmpty(valueList)) {
            typedElement.setTypeName(new Token(valueList, 0).getValue());
            int kind = fieldValue.getOptions().getItems().get_Item(0).getCode();
            typedElement.setTypeKind(kind == -1 ? 5 : kind);
        }

        // This runs after the items step, so counts override the kind taken from items: item code
        // 2 with a first count of 7 gives kind 7, and a count of -1 gives 5.
        if (fieldValue.getOptions().getCounts() != null && fieldValue.getOptions().getCounts().size() > 0) {
            typedElement.setTypeKind(fieldValue.getOptions().getCounts().get_Item(0) == -1 ? 5 : fieldValue.getOptions().getCounts().get_Item(0));
        }
    }

    private static void applyFirstFields(FieldValueConverter fieldValue, FirstElement firstElement, String valueList) {
        // Same rules as applyTypedFields, except there is no maximum index; a first count again
        // overrides the kind taken from the items.
        if (fieldValue.getOptions().getIndexes() != null && fieldValue.getOptions().getIndexes().size() > 0) {
            firstElement.setFirstIndex(fieldValue.getOptions().getIndexes().get_Item(0));
        }

        if (fieldValue.getOptions().getItems() != null && !StringHelper.isNullOrEmpty(valueList)) {
            firstElement.setFirstName(new Token(valueList, 0).getValue());
            int kind = fieldValue.getOptions().getItems().get_Item(0).getCode();
            firstElement.setFirstKind(kind == -1 ? 5 : kind);
        }

        if (fieldValue.getOptions().getCounts() != null && fieldValue.getOptions().getCounts().size() > 0) {
            firstElement.setFirstKind(fieldValue.getOptions().getCounts().get_Item(0) == -1 ? 5 : fieldValue.getOptions().getCounts().get_Item(0));
        }
    }

    private static void applyArrayFields(FieldValueConverter fieldValue, ArrayElement arrayElement) {
        // Each token's value is copied in list order; with no items the element's values are left
        // unset.
        if (fieldValue.getOptions().getItems() != null && fieldValue.getOptions().getItems().size() > 0) {
            List2<Integer> values = new List2<Integer>();
            for (Token token : fieldValue.getOptions().getItems()) {
                values.addItem(token.getValue());
            }

            arrayElement.setValues(toIntArray(values));
        }
    }

    /**
     * Unboxes in list order; an empty list yields a zero-length array.
     */
    static int[] toIntArray(List2<Integer> list) {
        int[] sample = new int[list.size()];
        for (int i = 0; i < sample.length; ++i) {
            sample[i] = list.get_Item(i);
        }
        return sample;
    }

    private static String joinValues(FieldValueConverter fieldValue) {
        // Item texts are joined with commas and no trailing separator, e.g. "a", "b", "c" gives
        // "a,b,c" and a single item gives its text alone.
        if (fieldValue.getOptions().getItems() != null && fieldValue.getOptions().getItems().size() > 0) {
            MutableString sb = new MutableString(fieldValue.getOptions().getItems().get_Item(0).getText());

            for (int i = 1; i < fieldValue.getOptions().getItems().size(); ++i) {
                sb.append(",");
                sb.append(fieldValue.getOptions().getItems().get_Item(i).getText());
            }

            return sb.toString();
        }

        // A null or empty item list yields StringHelper.empty, which the callers treat as no value
        // list.
        return StringHelper.empty;
    }
}
