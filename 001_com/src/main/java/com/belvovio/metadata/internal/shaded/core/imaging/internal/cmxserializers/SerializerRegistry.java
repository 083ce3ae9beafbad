/*
 * Binds each CMX object-model type to the serializer that SerializerProvider should use for it, in
 * one static call guarded by a flag. Several types share a single serializer instance: one
 * MetafileRecord covers records, their headers and bodies, and fill specs, and one SpecSerializer
 * covers the seven spec types. Each style type gets its own instance. StyleSerializer relies on
 * entries made here, such as the CmxFillSpec one, when it looks serializers up by type.
 */
package com.belvovio.metadata.internal.shaded.core.imaging.internal.cmxserializers;

import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.CmxCategory;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.CmxFillSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.CmxLayout;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.CmxRecord;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.CmxRecordBody;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.CmxRecordHeader;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxBaseSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxColorSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxLineSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxOutlineSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxPenSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxPointSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxShapeSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.styles.CmxStyle;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.styles.CmxStyleDefinition;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.styles.CmxStyleEntry;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.styles.CmxStyleReference;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.styles.CmxStyleSet;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.styles.CmxStyleTable;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.serialization.SerializerProvider;

public final class SerializerRegistry {
    /**
     * Read and written only inside the static synchronized register, so the class lock guards it;
     * it starts false and turns true once every binding has been added.
     */
    private static boolean registered;

    // Registers the CMX serializers once; later calls return immediately.
    public static synchronized void register() {
        // The check runs under the lock, so two threads calling at once cannot both run the
        // additions.
        if (registered) {
            return;
        }

        SerializerProvider.addSerializer(CmxLayout.class, new LayoutOptions());

        SerializerProvider.addSerializer(CmxCategory.class, new CategoryFunction());
        // One instance is registered under four types, so all four map to the same object.
        MetafileRecord metafileRecord = new MetafileRecord();
        SerializerProvider.addSerializer(CmxRecord.class, metafileRecord);
        SerializerProvider.addSerializer(CmxRecordHeader.class, metafileRecord);
        SerializerProvider.addSerializer(CmxRecordBody.class, metafileRecord);
        SerializerProvider.addSerializer(CmxFillSpec.class, metafileRecord);
        // The same instance serves the base spec type and six specific spec types.
        SpecSerializer valueObject = new SpecSerializer();
        SerializerProvider.addSerializer(CmxBaseSpec.class, valueObject);
        SerializerProvider.addSerializer(CmxLineSpec.class, valueObject);
        SerializerProvider.addSerializer(CmxColorSpec.class, valueObject);
        SerializerProvider.addSerializer(CmxPenSpec.class, valueObject);
        SerializerProvider.addSerializer(CmxShapeSpec.class, valueObject);
        SerializerProvider.addSerializer(CmxPointSpec.class, valueObject);
        SerializerProvider.addSerializer(CmxOutlineSpec.class, valueObject);
        // From here on, each style type gets its own fresh instance rather than a shared one.
        SerializerProvider.addSerializer(CmxStyleEntry.class, new StyleEntrySerializer());
        SerializerProvider.addSerializer(CmxStyleDefinition.class, new LayoutBase());
        SerializerProvider.addSerializer(CmxStyleReference.class, new StyleReferenceSerializer());
        // StyleSerializer, bound here, asks SerializerProvider for a CmxFillSpec serializer each
        // time it runs, so it depends on the binding made above.
        SerializerProvider.addSerializer(CmxStyle.class, new StyleSerializer());
        SerializerProvider.addSerializer(CmxStyleTable.class, new StyleTableSerializer());
        SerializerProvider.addSerializer(CmxStyleSet.class, new StyleSetSerializer());

        // Set only after all additions; if any addSerializer call throws, the flag stays false and
        // the next call starts over from the first binding.
        registered = true;
    }
}
