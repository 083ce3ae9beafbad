/*
 * An operand stack that offers typed pops, bulk pushes and checks by position that leave the stack
 * unchanged. Each popped value goes through convert, which returns a value unchanged when it
 * already has the target type, parses name wrappers as numbers for numeric targets, and otherwise
 * defers to NumberConverter. Checks by position go through tryPeekAt, which counts elements in
 * enumerate() order. Index 0 is the first element enumerated, and an index past the end yields
 * false.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psdict;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.InvalidIndexException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.containers.BooleanBuffer;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.delegates.func.Predicate;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.helpers.Enumerables;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.helpers.NumberConverter;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsArray;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsMark;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsNameWrapper;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsObjectWrapper;
import com.belvovio.metadata.internal.shared.ported.runtime.system.Disposable;

import java.util.Iterator;

public class OperandStack extends BooleanBuffer<Object> {
    /**
     * Relies on popAs, so a name such as "12" pops as 12, and a popped null becomes the default
     * boxed Integer.
     */
    public final int popInt() {
        return popAs(Integer.class).intValue();
    }

    public final byte popByte() {
        return popAs(Byte.class).byteValue();
    }

    public final double popDouble() {
        return popAs(Double.class).doubleValue();
    }

    public final float popFloat() {
        return popAs(Float.class).floatValue();
    }

    /**
     * Any value is accepted, and the result is whatever its toString returns.
     */
    public final String popString() {
        return pop().toString();
    }

    /**
     * Strips one level of wrapping: a name yields its text, an object wrapper yields its wrapped
     * value, and anything else comes back unchanged.
     */
    public final Object popUnwrapped() {
        Object poppedValue = pop();
        if (ObjectConverter.isInstanceOf(poppedValue, PsNameWrapper.class)) {
            return ((PsNameWrapper) poppedValue).getText();
        }
        if (ObjectConverter.isInstanceOf(poppedValue, PsObjectWrapper.class)) {
            return ((PsObjectWrapper) poppedValue).getValue();
        }
        return poppedValue;
    }

    public final <T> T popAs(Class<T> type) {
        return convert(type, pop());
    }

    public final Object[] popArray(int length) {
        return popTypedArray(Object.class, length);
    }

    /**
     * The first pop returns the last item pushed, so the array is filled from its end. After
     * pushing a, b and c, a call with length 3 returns [a, b, c]. Each element goes through
     * convert, so a failed conversion stops the loop with some items already popped.
     */
    public final <T> T[] popTypedArray(Class<T> type, int length) {
        Object[] results = (Object[]) ObjectConverter.createArray(type, new int[]{length});
        for (int i = 0; i < length; i++) {
            results[length - 1 - i] = popAs(type);
        }
        return (T[]) results;
    }

    public final Object[] popUntilMark() {
        BooleanBuffer<Object> elements = new BooleanBuffer<Object>();
        // Stops at the first PsMark, which is consumed and not returned. With no mark, the whole
        // stack is emptied.
        while (size() > 0) {
            Object popped = pop();
            if (ObjectConverter.isInstanceOf(popped, PsMark.class)) {
                break;
            }
            elements.push(popped);
        }
        return elements.toArray(new Object[0]);
    }

    /**
     * Pushes the values in iteration order, and disposes the iterator when it is Disposable, even
     * if a push throws.
     */
    public final <T> void pushAll(Iterable<T> values) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }

        Iterator<T> e计数器 = values.iterator();
        try {
            while (e计数器.hasNext()) {
                T value = e计数器.next();
                push(value);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(e计数器, Disposable.class)) {
                ((Disposable) e计数器).dispose();
            }
        }
    }

    /**
     * Pops count items and pushes that same sequence twice, so a b with count 2 becomes a b a b.
     */
    public final void duplicateTop(int count) {
        PsArray items = new PsArray(popArray(count));
        pushAll(items);
        pushAll(items);
    }

    /**
     * Throws InvalidIndexException through peekAt when index is out of range.
     */
    public final void copyItemAt(int index) {
        push(peekAt(index));
    }

    /**
     * Index 0 is treated as the top here, and an empty stack gives false.
     */
    public final <T> boolean topIsAssignableTo(Class<T> target) {
        Object[] ref = new Object[]{null};
        if (tryPeekAt(0, ref)) {
            if (target.isAssignableFrom(ref[0].getClass())) {
                return true;
            }
        }
        return false;
    }

    public final <T> boolean isInstanceAt(Class<T> type, int index) {
        Object[] ref = new Object[]{null};
        if (tryPeekAt(index, ref)) {
            if (ObjectConverter.isInstanceOf(ref[0], type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the item at index has the descriptor of either of the two classes.
     */
    public final <T1, T2> boolean matchesClassesAt(Class<T1> type1, Class<T2> type2, int index) {
        return hasTypeAt(index, ObjectConverter.getTypeInfo(type1), ObjectConverter.getTypeInfo(type2));
    }

    /**
     * The item's descriptor is compared with == against each given descriptor.
     */
    public final boolean hasTypeAt(int index, final TypeDescriptor... types) {
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        Object item = null;
        boolean p0 = false;
        Object[] p1 = new Object[]{item};
        // A missing index ends the check with false before any descriptor is looked up.
        if (!tryPeekAt(index, p1)) {
            p0 = true;
        }
        item = p1[0];
        if (p0) {
            return false;
        }

        // The one-slot final array lets the anonymous predicate read the item's descriptor.
        final TypeDescriptor[] expected = new TypeDescriptor[]{AnnotationTypeMatcher.typeOf(item)};

        return Enumerables.anyMatch(SystemArray.asList(types), new Predicate<TypeDescriptor, Boolean>() {
            @Override
            public Boolean invoke(TypeDescriptor y) {
                return y == expected[0];
            }
        });
    }

    /**
     * Returns false both when index is out of range and when verify rejects the item.
     */
    public final boolean verifyAt(int index, Predicate<Object, Boolean> verify) {
        if (verify == null) {
            throw new ArgumentNullException("verify");
        }
        Object[] ref = new Object[]{null};
        if (tryPeekAt(index, ref)) {
            if (verify.invoke(ref[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name's text is parsed with Double.parseDouble before NumberConverter converts it to
     * type. Text that is not a number throws NumberFormatException.
     */
    private static <T> T convertNumber(Class<T> type, PsNameWrapper numericString) {
        return NumberConverter.convert(type, Double.parseDouble(numericString.getText()));
    }

    /**
     * The checks run in this order: null, already the target type, a name for a numeric target,
     * and then a general conversion.
     */
    private static <T> T convert(Class<T> type, Object value) {
        // A null operand becomes the default boxed value for type instead of failing.
        if (value == null) {
            return (T) ObjectConverter.defaultBoxedValue(type);
        }
        if (ObjectConverter.isInstanceOf(value, type)) {
            return (T) value;
        }
        if (ObjectConverter.isInstanceOf(value, PsNameWrapper.class) && NumberConverter.isNumericType(type)) {
            return convertNumber(type, (PsNameWrapper) value);
        }
        return NumberConverter.convert(type, value);
    }

    private boolean tryPeekAt(int index, Object[] result) {
        // Slot 0 is cleared first, so a miss leaves null there.
        result[0] = null;
        int i = 0;
        Iterator<Object> elements = enumerate();
        while (elements.hasNext()) {
            Object value = elements.next();
            if (i == index) {
                result[0] = value;
                return true;
            }
            i++;
        }
        return false;
    }

    private Object peekAt(int index) {
        Object[] result = new Object[]{null};
        if (tryPeekAt(index, result)) {
            return result[0];
        }
        // The message includes the requested index so an out-of-range access can be traced.
        throw new InvalidIndexException(StringHelper.format("Index {0} is invalid", new Object[]{index}));
    }
}
