/*
 * Base for XMP property containers that ties the generic package machinery to XMP values.
 * createProperty takes one of two routes. A value that is an XmpValueBase registers an
 * XmpPropertyInfo under its name and is built by the base class. Any other value can only be
 * converted through info that is already registered. Change tracking is pushed down to inner
 * packages. Subclasses supply the name-based set*Value hooks and newComplexType.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.at;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/// Represents a container class for XMP metadata.
public abstract class XmpMetadataContainer extends CustomPackage implements IXmpType {
    /**
     * Package-private, so only classes in this package can extend the container.
     */
    XmpMetadataContainer() {
        super(MetadataType.Xmp, at.hKp());

    }

    @Override
    public abstract String getXmpRepresentation();

    /**
     * Returns null when the value is not an XMP value and no usable XmpPropertyInfo is registered
     * for the name, or when toProperty yields nothing.
     */
    @Override
    MetadataProperty createProperty(String name, PropertyValue value) {
        MetadataProperty newProperty = null;
        if (c.n(value, XmpValueBase.class)) {
            // The first XMP value set under a name fixes its registered info, and later values
            // reuse that entry instead of replacing it.
            if (!getPackageMapInternal().containsKey(name))
            {
                getPackageMapInternal().addItem(name, XmpPropertyInfo.create(name, (XmpValueBase) value, SeriesCollection2.getDefault()));
            }

            newProperty = super.createProperty(name, value);
        }
        else if (getPackageMapInternal().containsKey(name))
        {
            XmpPropertyInfo info = c.k(getPackageMapInternal().get_Item(name), XmpPropertyInfo.class);
            // For a non-XMP value, the info registered earlier decides how the value becomes a
            // property.
            if (info != null) {
                newProperty = info.toProperty(value);

                if (newProperty != null) {
                    // Links the converted property to the info it came from.
                    newProperty.setInfo(info);
                }
            }
        }

        return newProperty;
    }

    abstract void setValue(String propertyNamespaceUri, String prefix, String localName, String value);

    abstract void setArrayValue(String propertyNamespaceUri, String prefix, String localName, XmpArray value);

    abstract void setStructValue(String propertyNamespaceUri, String prefix, String localName, XmpComplexType value);

    final String qualifiedName(String prefix, String localName) {
        return au.a(b.cHa(), "{0}:{1}", prefix, localName);
    }

    abstract XmpComplexType newComplexType(String schemaUri, String elementName);

    @Override
    void markChanged() {
        // The container is marked first and then each inner package, so nested packages share the
        // changed state.
        super.markChanged();

        {
            Iterator metadataPackageIterator = getInnerPackages().blU();
            try {
                while (metadataPackageIterator.hasNext()) { MetadataPackage item = (MetadataPackage) metadataPackageIterator.next();
                    item.markChanged();
                }
            } finally {
                if (c.n(metadataPackageIterator, R.class)) {
                    ((R)metadataPackageIterator).dispose();
                }
            }
        }

    }

    @Override
    boolean hasChanges() {
        // The container's own state is checked first. The loop then stops at the first changed
        // inner package, and the finally block still runs on that early return.
        if (super.hasChanges()) {
            return true;
        }

        {
            Iterator metadataPackageIterator = getInnerPackages().blU();
            try {
                while (metadataPackageIterator.hasNext()) { MetadataPackage item = (MetadataPackage) metadataPackageIterator.next();
                    if (item.hasChanges()) {
                        return true;
                    }
                }
            } finally {
                if (c.n(metadataPackageIterator, R.class)) {
                    ((R)metadataPackageIterator).dispose();
                }
            }
        }


        return false;
    }

    /**
     * Acts only when this container is already marked changed. Each non-null package carried by
     * the new value is then marked too, and null entries are skipped.
     */
    final void notifyPackages(PropertyValue value) {
        if (isMarkedChanged()) {
            MetadataPackage[] packages = value.toMetadataPackages();
            for (MetadataPackage item : packages) {
                if (item != null) {
                    item.markChanged();
                }
            }
        }
    }
}
