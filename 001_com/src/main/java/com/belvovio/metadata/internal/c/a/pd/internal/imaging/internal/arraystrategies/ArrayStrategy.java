/*
 * Builds and grows typed arrays for array-reuse strategies. The static create method maps an
 * ArrayStrategyType constant to ExactSizeStrategy or ExactOrGreaterSizeStrategy. Subclasses
 * implement getArray and clear on top of the shared resize helper, which enlarges an array and
 * fills the new slots from the optional value factory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func0Result;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

import java.lang.reflect.Array;

public abstract class ArrayStrategy<T> implements ValueProvider<T> {
    /**
     * Optional producer of element values; when null, new slots keep whatever TypeCast.createArray
     * put in them.
     */
    protected final Func0Result<T> valueFactory;
    protected Class<?> componentType;

    protected ArrayStrategy(Class<T> componentType, Func0Result<T> valueFactory) {
        // The stored component type is the mapped one, so arrays created through componentType use
        // ElementTypeMapper's result rather than the class passed in.
        this.componentType = ElementTypeMapper.map(componentType);
        this.valueFactory = valueFactory;
    }

    public static <T> ValueProvider<T> create(Class<T> componentType, int type) {
        return create(componentType, type, null);
    }

    public static <T> ValueProvider create(Class<T> componentType, int type, Func0Result<T> valueFactory) {
        switch (type) {
            case ArrayStrategyType.EXACT_SIZE:
                return new ExactSizeStrategy<T>(componentType, valueFactory);
            case ArrayStrategyType.EXACT_OR_GREATER_SIZE:
                return new ExactOrGreaterSizeStrategy<T>(componentType, valueFactory);
        }

        // Any type other than the two constants ends here, and the message names the value through
        // EnumHelper.
        throw new NotSupportedException(StringHelper.concatAll(new String[]{
                "The specified strategy type is not supported: ",
                EnumHelper.getName(ArrayStrategyType.class, type)}));
    }

    @Override
    public abstract <RetT> RetT getArray(int length);

    @Override
    public abstract void clear();

    /**
     * Never shrinks: an array that already has at least length elements is returned as is, so
     * callers must not rely on its length. Otherwise a new array is allocated and the old contents
     * are copied. For example, 3 elements grown to 5 keeps indices 0 to 2 and lets the factory
     * fill 3 and 4. A null array counts as length 0, so the factory fills every slot.
     */
    protected Object resize(Object array, int length) {
        if (length < 0) {
            throw new OutOfMemoryError();
        }

        int originalLength = 0;
        if (array == null) {
            array = TypeCast.createArray(componentType, new int[]{length});
        } else {
            originalLength = Array.getLength(array);
            if (originalLength < length) {
                Object newBuff = TypeCast.createArray(componentType, new int[]{length});
                System.arraycopy(array, 0, newBuff, 0, Math.min(originalLength, length));
                array = newBuff;
            }
        }

        if (valueFactory != null && originalLength < length) {
            for (int i = originalLength; i < length; i++) {
                Array.set(array, i, valueFactory.get());
            }
        }

        return array;
    }
}
