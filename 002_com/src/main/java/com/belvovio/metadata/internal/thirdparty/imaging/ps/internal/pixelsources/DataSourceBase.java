/*
 * Shared base for pixel sources. It holds the decoder every source writes into, a flag passed on
 * to subclasses, and the source objects converted once into a typed array.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.lang.Converter;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.lang.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsBase;

public abstract class DataSourceBase<T extends PsBase> implements PixelSource {

    private final PixelDecoder decoder;
    private final boolean flag;


    private final T[] items;

    public DataSourceBase(Class<T> itemType, boolean flag, Object[] sources, PixelDecoder decoder) {
        this.flag = flag;
        // Every source object is cast to the item type through ObjectConverter.castTo at
        // construction, so the array is fixed for the life of the source.
        this.items = (T[]) SystemArray.convertAll(itemType, sources,
                new Converter<Object, T>() {
                    public T convertItem(Object item) {
                        return ObjectConverter.castTo(item, itemType);
                    }

                    @Override
                    public Object convert(Object item) {
                        return convertItem(item);
                    }
                });
        this.decoder = decoder;
    }

    @Override
    public final PixelDecoder getDecoder() {
        return decoder;
    }

    /**
     * ContextDataSource hands this flag to the executor, and the factory sets it from the header's
     * raw setting.
     */
    protected final boolean getFlag() {
        return flag;
    }

    protected final T[] getItems() {
        return items;
    }
}
