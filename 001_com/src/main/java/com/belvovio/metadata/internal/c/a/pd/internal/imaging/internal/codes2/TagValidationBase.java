/*
 * Fetches values by CodeType through two abstract accessors that subclasses supply, and turns them
 * into typed results: enum flags merged from one value or a list, a color, or a parsed length. It
 * also decides whether a CodeType applies to a given ContainerNode, using a table of
 * specifications shared by all instances. The table is built lazily on the first isValid call and
 * kept in a static field afterwards. Each entry is a specification over DisplayType or
 * PhotometricType values, some negated, and codes with no entry count as valid for every node.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PhotometricType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DisplayType;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.DefaultValueMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.specification.Specification2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.specification.AbstractSpecification;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters3.TypeSetSpecification;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters3.ValueSetSpecification;

public abstract class TagValidationBase {
    /**
     * Shared by every instance; null until initValidators runs, then maps each CodeType that has a
     * rule to the specification a node must satisfy. Only initValidators writes it.
     */
    private static DefaultValueMap<CodeType, Specification2<ContainerNode>> validators;

    /**
     * Supplies the stored value for a code; getTypedValue, getSourceObject and getDataType all
     * read through it, and each expects a particular shape of result: a single value, a
     * CssValueList, or a CssTypedValue.
     */
    public abstract CssValue getValue(CodeType type);

    /**
     * Not used by the other methods here; subclasses define how the format string is applied.
     */
    public abstract CssValue getFormattedValue(CodeType type, String format);

    <T extends EnumBase<T>> T getTypedValue(CodeType type, Class<T> classT) {
        // Fetched once and reused by both branches, so getValue runs exactly once per lookup.
        CssValue value = getValue(type);
        // A count of one sends the raw value straight to the converter registered for classT; any
        // other count, zero included, takes the list path.
        if (value.getCount() == 1) {
            //noinspection unchecked
            return (T) HandlerRegistry.<T>findHandler(classT).convert(value.getRawValue());
        } else {
            // This cast throws a ClassCastException if a subclass returns a value whose count is
            // not one but which is not a CssValueList.
            ResettableIterator<CssValue> i = ((CssValueList) value).iterator();

            TypeConverter<T> converter = HandlerRegistry.<T>findHandler(classT);
            // An empty list yields the enum whose integer value is 0 instead of an error, so
            // callers see no flags set.
            if (!i.hasNext()) {
                return EnumBase.of(0, classT);
            }
            // Combine the flags of all listed values
            int result = converter.convert(i.next().getRawValue()).getValue();

            // Each further element is ORed in, so list order does not matter and duplicates change
            // nothing; elements converting to 1, 4 and 4 give 1 | 4 | 4 = 5.
            while (i.hasNext())
            {
                result |= converter.convert(i.next().getRawValue()).getValue();
            }

            // The merged integer is mapped back to an instance of classT, which may be a
            // combination that no single element converted to.
            return EnumBase.of(result, classT);
        }
    }

    /**
     * Requires getValue to return a CssTypedValue; the color comes from its counter value, and any
     * other value type makes the cast throw.
     */
    Color2 getSourceObject(CodeType type) {
        return ((CssTypedValue) getValue(type)).getCounterValue().getColor();
    }

    /**
     * The whole value for the code, list or single, goes to LengthValue.parse, so any parse
     * failure surfaces from there.
     */
    LengthValue getDataType(CodeType type) {
        return LengthValue.parse(getValue(type));
    }

    /**
     * The table is ensured before it is read; without this call validators would still be null on
     * the first check and containsKey would throw a NullPointerException.
     */
    public boolean isValid(CodeType type, ContainerNode n) {
        initValidators();
        // Types without a registered validator are always valid
        return (!validators.containsKey(type)) || validators.getValue(type).isSatisfiedBy(n);
    }

    /**
     * Static and synchronized, so concurrent first callers build the table one at a time, and any
     * caller after the first returns at the null check without rebuilding.
     */
    private static synchronized DefaultValueMap<CodeType, Specification2<ContainerNode>> initValidators() {
        if (validators != null) {
            return validators;
        }

        // Filled in a local so the static field never points at a half-built table while entries
        // are being added.
        DefaultValueMap<CodeType, Specification2<ContainerNode>> val = new DefaultValueMap<CodeType, Specification2<ContainerNode>>();

        // Each rule is a specification built from DisplayType values (TypeSetSpecification) or
        // PhotometricType values (ValueSetSpecification); which node property they test is decided
        // by those classes. Item39 and Item56 get separate objects with the same two types.
        val.setValue(CodeType.Item39, new TypeSetSpecification(DisplayType.Type14, DisplayType.Type16));
        val.setValue(CodeType.Item56, new TypeSetSpecification(DisplayType.Type14, DisplayType.Type16));

        // Negation appears in two forms, the static AbstractSpecification.not wrapper and the
        // instance not() call; both invert the wrapped rule, so Item65 holds for nodes the
        // PhotometricType.Type2 rule rejects.
        val.setValue(CodeType.Item65, AbstractSpecification.<ContainerNode>not(new ValueSetSpecification(PhotometricType.Type2)));
        val.setValue(CodeType.Item69, new TypeSetSpecification(DisplayType.Type32));
        val.setValue(CodeType.Item70, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type6, DisplayType.Type14));
        val.setValue(CodeType.Item71, new ValueSetSpecification(PhotometricType.Type6, PhotometricType.Type8));
        val.setValue(CodeType.Item101, new TypeSetSpecification(DisplayType.Type30));
        val.setValue(CodeType.Item150, new ValueSetSpecification(PhotometricType.Type2).not());

        val.setValue(CodeType.Item159, new TypeSetSpecification(DisplayType.Type6));
        val.setValue(CodeType.Item160, new TypeSetSpecification(DisplayType.Type6));
        val.setValue(CodeType.Item161, new TypeSetSpecification(DisplayType.Type6));
        val.setValue(CodeType.Item158, new TypeSetSpecification(DisplayType.Type6));

        // Items 162 through 166 each receive their own specification over the same nine
        // DisplayType values, so changing the allowed set means editing all five.
        val.setValue(CodeType.Item162, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type2, DisplayType.Type8,
                DisplayType.Type16, DisplayType.Type6, DisplayType.Type44, DisplayType.Type10, DisplayType.Type14,
                DisplayType.Type32));
        val.setValue(CodeType.Item163, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type2, DisplayType.Type8,
                DisplayType.Type16, DisplayType.Type6, DisplayType.Type44, DisplayType.Type10, DisplayType.Type14,
                DisplayType.Type32));
        val.setValue(CodeType.Item164, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type2, DisplayType.Type8,
                DisplayType.Type16, DisplayType.Type6, DisplayType.Type44, DisplayType.Type10, DisplayType.Type14,
                DisplayType.Type32));
        val.setValue(CodeType.Item165, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type2, DisplayType.Type8,
                DisplayType.Type16, DisplayType.Type6, DisplayType.Type44, DisplayType.Type10, DisplayType.Type14,
                DisplayType.Type32));
        val.setValue(CodeType.Item166, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type2, DisplayType.Type8,
                DisplayType.Type16, DisplayType.Type6, DisplayType.Type44, DisplayType.Type10, DisplayType.Type14,
                DisplayType.Type32));

        // Items 173 to 176 hold only where the nine-type set does not match, the inverse of a
        // plain TypeSetSpecification.
        val.setValue(CodeType.Item173, AbstractSpecification.<ContainerNode>not(
                new TypeSetSpecification(DisplayType.Type14, DisplayType.Type32, DisplayType.Type28,
                        DisplayType.Type26, DisplayType.Type22, DisplayType.Type20, DisplayType.Type16,
                        DisplayType.Type24, DisplayType.Type18)));
        val.setValue(CodeType.Item174, AbstractSpecification.<ContainerNode>not(
                new TypeSetSpecification(DisplayType.Type14, DisplayType.Type32, DisplayType.Type28,
                        DisplayType.Type26, DisplayType.Type22, DisplayType.Type20, DisplayType.Type16,
                        DisplayType.Type24, DisplayType.Type18)));
        val.setValue(CodeType.Item175, AbstractSpecification.<ContainerNode>not(
                new TypeSetSpecification(DisplayType.Type14, DisplayType.Type32, DisplayType.Type28,
                        DisplayType.Type26, DisplayType.Type22, DisplayType.Type20, DisplayType.Type16,
                        DisplayType.Type24, DisplayType.Type18)));
        val.setValue(CodeType.Item176, AbstractSpecification.<ContainerNode>not(
                new TypeSetSpecification(DisplayType.Type14, DisplayType.Type32, DisplayType.Type28,
                        DisplayType.Type26, DisplayType.Type22, DisplayType.Type20, DisplayType.Type16,
                        DisplayType.Type24, DisplayType.Type18)));

        val.setValue(CodeType.Item187, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type6,
                DisplayType.Type14));
        val.setValue(CodeType.Item193, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type6,
                DisplayType.Type14));

        // Items 198 to 202 also use the negated form, here through the instance not() call on a
        // set over the listed types.
        val.setValue(CodeType.Item198, new TypeSetSpecification(DisplayType.Type24, DisplayType.Type20,
                DisplayType.Type22, DisplayType.Type24, DisplayType.Type26, DisplayType.Type28).not());
        val.setValue(CodeType.Item199, new TypeSetSpecification(DisplayType.Type24, DisplayType.Type20,
                DisplayType.Type22, DisplayType.Type24, DisplayType.Type26, DisplayType.Type28).not());
        val.setValue(CodeType.Item200, new TypeSetSpecification(DisplayType.Type24, DisplayType.Type20,
                DisplayType.Type22, DisplayType.Type24, DisplayType.Type26, DisplayType.Type28).not());
        val.setValue(CodeType.Item201, new TypeSetSpecification(DisplayType.Type24, DisplayType.Type20,
                DisplayType.Type22, DisplayType.Type24, DisplayType.Type26, DisplayType.Type28).not());
        val.setValue(CodeType.Item202, new TypeSetSpecification(DisplayType.Type24, DisplayType.Type20,
                DisplayType.Type22, DisplayType.Type24, DisplayType.Type26, DisplayType.Type28).not());
        val.setValue(CodeType.Item222, new ValueSetSpecification(PhotometricType.Type2).not());
        val.setValue(CodeType.Item238, new TypeSetSpecification(DisplayType.Type14, DisplayType.Type16));
        val.setValue(CodeType.Item240, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type6,
                DisplayType.Type14, DisplayType.Type30, DisplayType.Type8, DisplayType.Type32));
        val.setValue(CodeType.Item254, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type6,
                DisplayType.Type14));

        val.setValue(CodeType.Item262, new ValueSetSpecification(PhotometricType.Type2).not());
        val.setValue(CodeType.Item272, new TypeSetSpecification(DisplayType.Type2, DisplayType.Type16,
                DisplayType.Type8, DisplayType.Type30));
        // Item254 receives the same rule here as earlier, so its table entry means the same
        // whichever assignment takes effect.
        val.setValue(CodeType.Item254, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type6,
                DisplayType.Type14));
        val.setValue(CodeType.Item284, new TypeSetSpecification(DisplayType.Type4, DisplayType.Type6,
                DisplayType.Type14));
        val.setValue(CodeType.Item289, new ValueSetSpecification(PhotometricType.Type2).not());

        // Assigned only after every entry is in place, so the early-return check above sees either
        // null or the finished table.
        validators = val;
        return val;
    }

}
