/*
 * Base for EXIF-typed packages that keep raw TIFF tags as named properties. Every added tag is
 * stored under its name and linked to a full-access descriptor, which is created the first time
 * that name appears and reused after that. Each addition raises a property-changed notification.
 * Lookup and removal by numeric id, as well as clearing, go through the inherited property
 * methods.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

/**
 * Base class for classes which represent packages with raw TIFF tags.
 */
public abstract class RawDictionaryBasePackage extends CustomPackage {
    /**
     * Byte-order settings passed to every descriptor that addTag creates.
     */
    private ExifByteOrderSettings descriptorGroup;

    RawDictionaryBasePackage() {
        this(new RawTag[0]);
    }

    RawDictionaryBasePackage(RawTag[] tags) {
        super(MetadataType.Exif);

        // A null or empty array leaves the package with no tags.
        if (tags != null && tags.length > 0) {
            addTags(com.belvovio.metadata.internal.c.a.ms.e.j.s(tags));
        }
    }

    /**
     * Adds the given tags to the ones already held. A tag whose name is already present replaces
     * the earlier tag under that name.
     */
    final void setTags(RawTag[] value) {
        addTags(com.belvovio.metadata.internal.c.a.ms.e.j.s(value));
    }

    public final IReadOnlyList<RawTag> toList() {
        return PropertyDescriptorMerger.toReadOnlyList(this, RawTag.class);
    }

    public final RawTag get_Item(long tagId) {
        return (RawTag) get_Item(com.belvovio.metadata.internal.c.a.ms.e.aB.jk(tagId));
    }

    /**
     * Removes a tag with the specified Id.
     *
     * @param tagId The tag identifier.
     * @return true if successfully removed. false if failed.
     */
    public final boolean remove(long tagId) {
        return removeProperty(com.belvovio.metadata.internal.c.a.ms.e.aB.jk(tagId));
    }

    /**
     * Sets the specified tag.
     *
     * @param tag The tag.
     */
    public final void set(RawTag tag) {
        Throw.ifNull(tag, "tag");
        addTag(tag);
    }

    /**
     * Clears the tags collection.
     */
    public final void clear() {
        clearProperties();
    }

    final void addTags(Iterable<RawTag> tags) {
        Iterator tagEnumerator = tags.iterator();
        try {
            while (tagEnumerator.hasNext()) {
                RawTag rawTag = (RawTag) tagEnumerator.next();
                addTag(rawTag);
            }
        } finally {
            // After the loop, whether it finished or threw, the iterator is disposed if it
            // supports disposal.
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(tagEnumerator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) tagEnumerator).dispose();
            }
        }
    }

    private void addTag(RawTag rawTag) {
        getPropertyDictionary().set_Item(rawTag.getName(), rawTag);
        // The descriptor is created only the first time a name appears. A later tag with the same
        // name keeps the earlier descriptor, including the tag type recorded in it.
        if (!getDescriptorDictionary().containsKey(rawTag.getName())) {
            RawTagPropertyDescriptor desctiptor = new RawTagPropertyDescriptor(rawTag.getTagID(), rawTag.getTagType(), PropertyAccessLevels.Full);
            desctiptor.setByteOrderSettings(descriptorGroup);
            getDescriptorDictionary().addItem(rawTag.getName(), desctiptor);
        }
        // The tag is linked to the stored descriptor, which for a repeated name is the older one.
        rawTag.setDescriptor((PropertyDescriptor) getDescriptorDictionary().get_Item(rawTag.getName()));
        onPropertyChanged(rawTag.getName());
    }
}
