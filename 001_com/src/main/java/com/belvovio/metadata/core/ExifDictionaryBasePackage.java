/*
 * Keeps EXIF tags in the inherited name-keyed property map and gives each stored name a
 * TiffTagProperty descriptor. Typed setters build a tag of the requested TIFF type and pass it to
 * storeTag; a null value removes that tag's value instead. Typed getters look a tag up by its
 * TiffTagID name and cast its raw array to the requested element type. The byte-order settings
 * held here are copied into every descriptor that storeTag creates and are pushed to existing
 * descriptors whenever a different settings instance is set.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

/**
 * Represents base class for EXIF dictionaries (IFD, GPS)
 */
public abstract class ExifDictionaryBasePackage extends CustomPackage {
    /**
     * Starts null until setDescriptorSource is called; storeTag copies the current reference into
     * each descriptor it creates.
     */
    private ExifByteOrderSettings sourceDescriptor;
    
    ExifDictionaryBasePackage()
    {
        this(new TiffTag[0]);
    }
    
    ExifDictionaryBasePackage(TiffTag[] tags)
    {
        super(MetadataType.Exif);
        // A null or empty array adds nothing, so the package starts with no stored tags.
        if (tags != null && tags.length > 0)
        {
            addTags(com.belvovio.metadata.internal.c.a.ms.e.j.s(tags));
        }
    }
    
    // Passes the new settings on to every registered tag descriptor.
    void setDescriptorSource(ExifByteOrderSettings sourceDescriptor)
    {
        // This is an identity test: passing the same instance again does nothing, while a new
        // instance walks every descriptor even if its contents are equal.
        if (sourceDescriptor != this.sourceDescriptor)
        {
            this.sourceDescriptor = sourceDescriptor;
            Iterator iterator = getDescriptorsByName().boq().blT();
            try {
                while (iterator.hasNext()) {
                    TiffTagProperty tagProp = com.belvovio.metadata.internal.c.a.ms.lang.c.k((PropertyDescriptor) iterator.next(), TiffTagProperty.class);
                    // Descriptors that yield no TiffTagProperty are skipped, so only tag
                    // descriptors receive the settings.
                    if (tagProp != null)
                    {
                        tagProp.setByteOrderSettings(sourceDescriptor);
                    }
                }
            } finally {
                // Cleanup sits in finally so it still runs if a descriptor throws partway through
                // the loop.
                if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                    ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
                }
            }
        }
    }
    
    /**
     * Returns all tags as a list.
     * 
     * @return A list of all tags.
     */
    public final IReadOnlyList<TiffTag> toList()
    {
        return PropertyDescriptorMerger.toTypedList(this, TiffTag.class);
    }
    
    /**
     * Gets the tag with the specified identifier. Returns null if there is no such tag.
     * 
     * @param tagID Tag identifier.
     * @return Instance of TiffTag class or null.
     */
    public final TiffTag getByTiffTagID(TiffTagID tagID)
    {
        // The key is the enum constant's name, the same key removeTagValue uses; a null tagID
        // throws NullPointerException when name() is called.
        return (TiffTag)get_Item(tagID.name());
    }
    
    /**
     * Removes the tag by its identifier.
     * 
     * @param tagID Tag identifier.
     * @return  True if tag was successfully removed from the collection; otherwise, false.
     */
    public final boolean remove(TiffTagID tagID)
    {
        return removeProperty(tagID.name());
    }
    
    /**
     * Sets meta-property
     * 
     * @param tag Meta-property TiffTag descendant instance.
     */
    public final void set(TiffTag tag)
    {
        // A null tag is rejected before either map is touched.
        Throw.ifNull(tag, "tag");
        storeTag(tag);
    }
    
    /**
     * Removes all meta-properties from collection
     */
    public final void clear()
    {
        removeAllProperties();
    }
    
    final void addTags(Iterable<TiffTag> tags)
    {
        // Each tag goes through storeTag in iteration order, so each one gets a descriptor and a
        // property-set notification.
        Iterator enumerator = tags.iterator();
        try {
            while (enumerator.hasNext()) {
                TiffTag v = (TiffTag)enumerator.next();
                storeTag(v);
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(enumerator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) enumerator).dispose();
            }
        }
    }
    
    @Override
    MetadataProperty createMetadataProperty(String name, PropertyValue value)
    {
        // A tag is built only when a TiffTagProperty is registered under this name and its
        // createTag returns non-null; every other case returns null.
        if (getDescriptorsByName().containsKey(name))
        {
            TiffTagProperty tagProp = com.belvovio.metadata.internal.c.a.ms.lang.c.k(getDescriptorsByName().get_Item(name), TiffTagProperty.class);
            if (tagProp != null)
            {
                TiffTag tag = tagProp.createTag(value);
                if (tag != null)
                {
                    // The new tag is linked to its descriptor before it is returned, matching what
                    // storeTag does for tags that are set directly.
                    tag.setDescriptor(tagProp);
                    return tag;
                }
            }
        }
    
        return null;
    }
    
    final String getAsciiValue(TiffTagID tagID)
    {
        TiffAsciiTag tag = com.belvovio.metadata.internal.c.a.ms.lang.c.k(getByTiffTagID(tagID), TiffAsciiTag.class);
        // The value is read only when the lookup produced an ASCII tag; otherwise the result is
        // null.
        return tag != null ? tag.getTagValue() : null;
    }
    
    final <T> T[] getArrayValue(Class<T> type, TiffTagID tagId)
    {
        TiffTag tag = getByTiffTagID(tagId);
        if (tag != null)
        {
            Object value = tag.getRawTagValue();
            Class t = value.getClass();
            // The raw value must be an array whose component type is the requested type or a
            // subtype; for example, a Rational tag holding TiffRational[] matches
            // TiffRational.class. Any other value gives null.
            if (t.isArray() && type.isAssignableFrom(t.getComponentType()))
            {
                return (T[])value;
            }
        }
    
        return null;
    }
    
    final <T> T getFirstValue(Class<T> type, TiffTagID tagId)
    {
        T[] arr = getArrayValue(type, tagId);
        // An absent tag, a type mismatch and an empty array all give null rather than throwing.
        if (arr != null && arr.length > 0) {
            return arr[0];
        }
        return null;
    }
    
    final <T> T getFirstItem(Class<T> type, TiffTagID tagID)
    {
        T[] arr = getArrayValue(type, tagID);
        // Same result rules as getFirstValue: the first element, or null when there is nothing to
        // return.
        if (arr != null && arr.length > 0) {
            return arr[0];
        }
        return null;
    }
    
    final void setNumericTag(TiffTagID tagID, TiffTagType tagType, Long value)
    {
        // Null clears the tag rather than storing an empty one.
        if (value == null)
        {
            removeTagValue(tagID);
            return;
        }
    
        TiffArrayTag tag;
        // The single value is narrowed to the element type of the chosen tag. For example, 300
        // stored as Byte becomes 44 (300 − 256), and 4294967296 stored as SLong becomes 0 through
        // intValue.
        switch (tagType)
        {
            case Byte:
            {
                tag = new TiffByteTag(tagID, new byte[] { value.byteValue() });
                break;
            }
            
            case Short:
            {
                tag = new TiffShortTag(tagID, new int[] { value.intValue() });
                break;
            }
            
            case Long:
            {
                tag = new TiffLongTag(tagID, new long[] { value });
                break;
            }
            
            case SByte:
            {
                tag = new TiffSByteTag(tagID, new byte[] { value.byteValue() });
                break;
            }
            
            case Undefined:
            {
                tag = new TiffUndefinedTag(tagID, new byte[] { value.byteValue() });
                break;
            }
            
            case SShort:
            {
                tag = new TiffSShortTag(tagID, new short[] { value.shortValue() });
                break;
            }
            
            case SLong:
            {
                tag = new TiffSLongTag(tagID, new int[] { value.intValue() });
                break;
            }
            
            default:
            {
                // Types with no case here, such as Rational or Float, reach this branch and throw.
                throw new com.belvovio.metadata.internal.c.a.ms.e.h("type", tagType, null);
            }
        }
        
        storeTag(tag);
    }
    
    final void setRationalArray(TiffTagID tagId, TiffRational[] value)
    {
        setArrayTag(tagId, TiffTagType.Rational, value);
    }
    
    final <T> void setArrayTag(TiffTagID tagID, TiffTagType tagType, T[] value)
    {
        // Null removes the tag's value, as in setNumericTag.
        if (value == null)
        {
            removeTagValue(tagID);
            return;
        }
    
        TiffArrayTag tag;
        // The array's runtime type must match the case: Short and SLong expect Integer[], SShort
        // expects Short[], and Byte, SByte and Undefined expect Byte[]. A mismatch throws
        // ClassCastException, and toPrimitive throws NullPointerException on a null element.
        switch (tagType)
        {
            case Byte:
            {
                tag = new TiffByteTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Byte[])value));
                break;
            }
            
            case Short:
            {
                tag = new TiffShortTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Integer[])value));
                break;
            }
            
            case Long:
            {
                tag = new TiffLongTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Long[])value));
                break;
            }
            
            case SByte:
            {
                tag = new TiffSByteTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Byte[])value));
                break;
            }
            
            case Undefined:
            {
                tag = new TiffUndefinedTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Byte[])value));
                break;
            }
            
            case SShort:
            {
                tag = new TiffSShortTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Short[])value));
                break;
            }
            
            case SLong:
            {
                tag = new TiffSLongTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Integer[])value));
                break;
            }
            
            case Rational:
            {
                // Rational and SRational arrays are passed on as object arrays without unboxing.
                tag = new TiffRationalTag(tagID, com.belvovio.metadata.internal.c.a.ms.lang.c.k(value, TiffRational[].class));
                break;
            }
            
            case SRational:
            {
                tag = new TiffSRationalTag(tagID, com.belvovio.metadata.internal.c.a.ms.lang.c.k(value, TiffSRational[].class));
                break;
            }
            
            case Float:
            {
                tag = new TiffFloatTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Float[])value));
                break;
            }
            
            case Double:
            {
                tag = new TiffDoubleTag(tagID, org.apache.commons.lang3.ArrayUtils.toPrimitive((Double[])value));
                break;
            }
            
            default:
            {
                // Any other type, for example Ascii, throws here.
                throw new com.belvovio.metadata.internal.c.a.ms.e.h("type", tagType, null);
            }
        }
        
        storeTag(tag);
    }
    
    final void setRationalTag(TiffTagID tagId, TiffRational value)
    {
        if (value == null)
        {
            removeTagValue(tagId);
            return;
        }
    
        // The value is wrapped as a one-element rational array, so getFirstItem reads it back as
        // element 0.
        storeTag((TiffTag)new TiffRationalTag(tagId, new TiffRational[] { value }));
    }
    
    final void setAsciiTag(TiffTagID tagID, String value)
    {
        if (value == null)
        {
            removeTagValue(tagID);
            return;
        }
    
        // The string is stored as given; conversion to bytes, if any, happens inside TiffAsciiTag.
        storeTag((TiffTag)new TiffAsciiTag(tagID, value));
    }
    
    final boolean removeTagValue(TiffTagID tagID)
    {
        // Removal is keyed by the enum constant's name, the same key the getters use.
        return removePropertyValue(tagID.name());
    }
    
    // Stores the tag and registers a descriptor for its name if none exists yet.
    private void storeTag(TiffTag tag)
    {
        // The tag is stored under its own name, replacing whatever was at that key.
        getPropertiesByName().set_Item(tag.getName(), (MetadataProperty)tag);
        // A descriptor is created only the first time a name is seen; an already registered
        // descriptor is kept and reused.
        if (!getDescriptorsByName().containsKey(tag.getName()))
        {
            // New descriptors get full access and the current byte-order settings, so tags added
            // after setDescriptorSource still receive those settings.
            TiffTagProperty tagProperty = new TiffTagProperty(tag.getTagID(), tag.getTagType(), PropertyAccessLevels.Full);
            tagProperty.setByteOrderSettings(sourceDescriptor);
            getDescriptorsByName().addItem(tag.getName(), (PropertyDescriptor)tagProperty);
        }
    
        // The lookup happens after registration, so the tag is always linked to whichever
        // descriptor is in the map.
        tag.setDescriptor((PropertyDescriptor)getDescriptorsByName().get_Item(tag.getName()));
        // The notification comes last, after both the tag and its descriptor are in place.
        onPropertySet(tag.getName());
    }
}
