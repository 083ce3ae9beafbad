/*
 * Picks the record builder for an image: each type in handlers is instantiated with the image as
 * its only constructor argument. The first instance that casts to ApsImageRecord and reports
 * isSupported is returned. With the single handler listed, callers get an ApsImageBuilder for data
 * passing its signature check, or null otherwise.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwfexport;

import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfexportapi.ApsImageRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfexportapi.ApsImageRecordFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Activator;
import com.belvovio.metadata.internal.arrays.TypeInfo2;

public class DwfImageFactory implements ApsImageRecordFactory {

    // Record types tried in order; the first one that supports the image is returned.
    private TypeInfo2[] handlers = {TypeConverter.getTypeInfo(ApsImageBuilder.class)};

    @Override
    public final ApsImageRecord create(ImageElement apsImage) {
        Object[] params = new Object[]{apsImage};
        for (TypeInfo2 type : handlers) {
            // Each candidate is fully constructed, including the builder's PNG re-encoding, before
            // isSupported is asked.
            ApsImageRecord constructor = TypeConverter.cast(Activator.createInstance(type, params), ApsImageRecord.class);
            if (constructor != null) {
                if (constructor.isSupported()) {
                    return constructor;
                }
            }
        }

        // No accepting handler yields null, not an exception.
        return null;
    }
}
