/*
 * Stores spreadsheet content type properties keyed by name, each given a String descriptor with
 * full access. Both constructors and set funnel through addProperty, which fills the property map
 * and the descriptor map, attaches the descriptor and registers the name. remove, clear and toList
 * work on those same maps, and createProperty rebuilds a property from a stored value, reusing any
 * descriptor already kept for that name.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.at;
/**
 * Represents content type (or also content type information inside the Spreadsheet document)
 */
public class SpreadsheetContentTypePackage extends CustomPackage {
    SpreadsheetContentTypePackage() {
        this(new SpreadsheetContentTypeProperty[]{});
    }

    SpreadsheetContentTypePackage(final SpreadsheetContentTypeProperty[] properties) {
        super(MetadataType.Spreadsheet, at.getDefault());

        for (SpreadsheetContentTypeProperty property : properties) {
            addProperty(property);
        }
    }

    public final void set(String propertyName, String propertyValue) {
        set(propertyName, propertyValue, null);
    }

    public final void set(String propertyName, String propertyValue, String propertyType) {
        // The name and value must be non-empty, but the type may be null, which is what the
        // two-argument overload passes.
        Throw.ifNullOrEmpty(propertyName, "propertyName");
        Throw.ifNullOrEmpty(propertyValue, "propertyValue");
        final SpreadsheetContentTypeProperty property = new SpreadsheetContentTypeProperty(propertyName,
                propertyValue, propertyType);
        addProperty(property);
        
    }

    public final boolean remove(String propertyName) {
        return removePropertyByName(propertyName);
    }

    public final void clear() {
        clearProperties();
    }

    public final IReadOnlyList<SpreadsheetContentTypeProperty> toList() {
        return PropertyDescriptorMerger.toReadOnlyList(this, SpreadsheetContentTypeProperty.class);
    }

    @Override
    MetadataProperty createProperty(String s, PropertyValue value) {
        SpreadsheetContentTypeProperty p = new SpreadsheetContentTypeProperty(s, value.toString());
        // A descriptor is attached only when one is already stored under this name; otherwise the
        // property is returned without one.
        if (getDescriptorMap().containsKey(s)) {
            p.setDescriptor((PropertyDescriptor) getDescriptorMap().get_Item(s));
        }
        return p;
    }

    /**
     * The descriptor is stored in the map before it is read back and attached, and the name is
     * registered last, so the property and its descriptor are in place when the name is
     * registered.
     */
    private void addProperty(SpreadsheetContentTypeProperty property) {
        getPropertyMap().set_Item(property.getName(), property);
        getDescriptorMap().set_Item(property.getName(), new PropertyDescriptor(property.getName(),
                MetadataPropertyType.String, PropertyAccessLevels.Full));
        property.setDescriptor((PropertyDescriptor) getDescriptorMap().get_Item(property.getName()));
        registerPropertyName(property.getName());
    }
}
