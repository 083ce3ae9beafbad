/*
 * Reads and writes values of one type at an index inside a given object, through a handler chosen
 * once from the value type. The constructor picks a handler specialized for byte, short, int,
 * long, float, double, boolean or char types, or an object handler otherwise. Reads of a null
 * object return a fixed fallback without calling the handler, while writes always go to the
 * handler.
 */
package com.belvovio.metadata.internal.shared.css.engine.internal.slots;

public class TypedSlot<T>
{
    /**
     * Set in the constructor and never changed afterwards; the constructor always leaves it
     * non-null, so the two access methods need no check.
     */
    private SlotHandler<T> handler;
    /**
     * Returned by getValue for a null object; fixed at construction and may itself be null.
     */
    private T fallback;

    public TypedSlot(Class<T> type, T fallback)
    {
        this.fallback = fallback;

        // Pick a handler specialized for the value type
        if (type.isPrimitive() || Number.class.isAssignableFrom(type))
        {
            if (type == byte.class || type == Byte.class)
            {
                handler = (SlotHandler<T>) new ByteSlotHandler();
            }
            else if (type == short.class || type == Short.class)
            {
                handler = (SlotHandler<T>) new ShortSlotHandler();
            }
            else if (type == int.class || type == Integer.class)
            {
                handler = (SlotHandler<T>) new IntSlotHandler();
            }
            else if (type == long.class || type == Long.class)
            {
                handler = (SlotHandler<T>) new LongSlotHandler();
            }
            else if (type == float.class || type == Float.class)
            {
                handler = (SlotHandler<T>) new FloatSlotHandler();
            }
            else if (type == double.class || type == Double.class)
            {
                handler = (SlotHandler<T>) new DoubleSlotHandler();
            }
        }
        else if (type == boolean.class || type == Boolean.class)
        {
            handler = (SlotHandler<T>) new BooleanSlotHandler();
        }
        else if (type == char.class || type == Character.class)
        {
            handler = (SlotHandler<T>) new CharSlotHandler();
        }

        // Catches every type that matched no specialized branch, so a handler is always set when
        // the constructor returns.
        if (handler == null)
        {
            handler = new ObjectSlotHandler<T>();
        }
    }

    /**
     * The null test comes first, so the handler is called only with a non-null object; the index
     * is passed through unchecked.
     */
    public T getValue(Object obj, int index)
    {
        return obj == null? fallback : handler.getValue(obj, index);
    }

    /**
     * Has no null test, unlike getValue: obj and index go straight to the handler, and the
     * fallback plays no part in writes.
     */
    public void setValue(Object obj, int index, T value)
    {
        handler.setValue(obj, index, value);
    }
}
