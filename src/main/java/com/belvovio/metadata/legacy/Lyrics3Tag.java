package com.belvovio.metadata.legacy;

import java.util.Iterator;

/**
 * Contains fields of Lyrics3 tag.
 */
@Deprecated
public final class Lyrics3Tag extends MetadataContainer {
    /**
     * Fields are grouped by their three-character ID. One ID may hold several fields, kept in the
     * order they were added.
     */
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<Lyrics3Field>> fieldsByKey =
            new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<Lyrics3Field>>();

    /**
     * Initializes a new instance of the {@link Lyrics3Tag} class.
     */
    public Lyrics3Tag() {
        this(new Lyrics3Field[0]);
    }

    Lyrics3Tag(Lyrics3Field[] fields) {
        super(19);

        iK.g(fields, "fields");

        // Fields are stored before the final call, so it sees the full set.
        setFields(fields);

        startTracking();
    }

    /**
     * Gets the lyrics.
     */
    @SuppressWarnings("unused")
    public final String getLyrics() {
        return getString("LYR");
    }

    /**
     * Sets the lyrics.
     *
     * @param value
     */
    public final void setLyrics(String value) {
        setString("LYR", value);
    }

    /**
     * Frame Additional information. Example ‘Text1Text2Text3’
     */
    @SuppressWarnings("unused")
    public final String getAdditionalInfo() {
        return getString("INF");
    }

    /**
     * Frame Additional information. Example ‘Text1Text2Text3’
     *
     * @param value
     */
    @SuppressWarnings("unused")
    public final void setAdditionalInfo(String value) {
        setString("INF", value);
    }

    /**
     * Frame Lyrics Author
     */
    public final String getAuthor() {
        return getString("AUT");
    }

    /**
     * Frame Lyrics Author
     *
     * @param value
     */
    @SuppressWarnings("unused")
    public final void setAuthor(String value) {
        setString("AUT", value);
    }

    /**
     * Frame Extended Album title: In the Studio album tag: ‘EAL’. In a song or movie tag it is presented as following: ‘Album or Movie / Show Title’
     */
    @SuppressWarnings("unused")
    public final String getAlbum() {
        return getString("EAL");
    }

    /**
     * Frame Extended Album title: In the Studio album tag: ‘EAL’. In a song or movie tag it is presented as following: ‘Album or Movie / Show Title’
     *
     * @param value
     */
    @SuppressWarnings("unused")
    public final void setAlbum(String value) {
        setString("EAL", value);
    }

    /**
     * Frame Extended Artist name: In the Studio album tag: ‘EAR’. In a song or movie tag it is presented as following: ‘Artist / Person / Group’
     */
    @SuppressWarnings("unused")
    public final String getArtist() {
        return getString("EAR");
    }

    /**
     * Frame Extended Artist name: In the Studio album tag: ‘EAR’. In a song or movie tag it is presented as following: ‘Artist / Person / Group’
     *
     * @param value
     */
    @SuppressWarnings("unused")
    public final void setArtist(String value) {
        setString("EAR", value);
    }

    /**
     * Frame Extended Track title: In the Studio Album tag: ‘ETT’. In a song or movie tag it is presented as following: ‘Song Name’
     */
    @SuppressWarnings("unused")
    public final String getTrack() {
        return getString("ETT");
    }

    /**
     * Frame Extended Track title: In the Studio Album tag: ‘ETT’. In a song or movie tag it is presented as following: ‘Song Name’
     *
     * @param value
     */
    @SuppressWarnings("unused")
    public final void setTrack(String value) {
        setString("ETT", value);
    }

    /**
     * Gets the collection of {@link Lyrics3Field} instances.
     *
     * @return The collection of {@link Lyrics3Field} instances.
     */
    public final Lyrics3Field[] getFields() {
        ItemList<Lyrics3Field> fields = new ItemList<Lyrics3Field>();

        // Each per-ID list is appended whole, so the result is grouped by ID rather than in the
        // original field order.
        Iterator tempVar = fieldsByKey.cFO().cFY();
        try {
            while (tempVar.hasNext()) {
                com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList kvp = (com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList) tempVar.next();
                fields.appendAll(kvp);
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(tempVar,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) tempVar).dispose();
            }
        }

        return fields.toArrayOf(new Lyrics3Field[0]);
    }

    /**
     * Sets the fields.
     *
     * @param value
     */
    @SuppressWarnings("unused")
    public final void setFields(Lyrics3Field[] value) {
        iK.g(value, "value");

        // Replaces everything. Fields from earlier calls and setters are discarded first.
        fieldsByKey.clear();

        for (Lyrics3Field fld : value) {
            // Fields with a null name, or with a name that is not exactly three characters, are
            // dropped silently.
            if (fld.getName() != null && fld.getName().length() == 3) {
                // A repeated ID is kept, and its field is appended to the existing list for that
                // ID.
                if (!fieldsByKey.containsKey(fld.getName())) {
                    fieldsByKey.addItem(fld.getName(), new com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<Lyrics3Field>());
                }

                fieldsByKey.get_Item(fld.getName()).addItem(fld);
            }
        }

        recordReplace();
    }

    /**
     * Gets a list of tag keys.
     *
     * @return A list of tag keys.
     */
    @Override
    public String[] getKeys() {
        // One key per ID, however many fields share it.
        return new ItemList<String>(LegacyHelpers.keysOf(fieldsByKey)).toArrayOf(new String[0]);
    }

    @Override
    @SuppressWarnings("unused")
    DictionaryBase<String, MetadataProperty> getProperties() {
        // Several fields with the same key are exposed as one property with an array value.
        DictionaryBase<String, MetadataProperty> dic = new Dictionary<String, MetadataProperty>();

        Iterator tempVar = fieldsByKey.cFP();
        try {
            while (tempVar.hasNext()) {
                com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair kvp = (com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) tempVar.next();
                ItemList<String> lst = new ItemList<String>();

                Iterator tempVar2 = ((com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList) kvp.getValue()).getEnumerator();
                try {
                    while (tempVar2.hasNext()) {
                        Lyrics3Field fld = (Lyrics3Field) tempVar2.next();
                        lst.add(fld.getFormattedValue());
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.ms.c.c.is(tempVar2,
                            com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                        ((com.belvovio.metadata.internal.c.a.ms.e.R) tempVar2).dispose();
                    }
                }

                MetadataProperty property = new MetadataProperty();
                property.setName((String) kvp.getKey());
                // Several fields with one ID become a string array, while a single field becomes a
                // plain string.
                if (lst.getCount() > 1) {
                    property.setValue(new PropertyValue(lst.toArrayOf(new String[0])));
                } else {
                    property.setValue(new PropertyValue(lst.get_Item(0)));
                }

                dic.addItem((String) kvp.getKey(), property);
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(tempVar,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) tempVar).dispose();
            }
        }

        return dic;
    }

    @Override
    IMetadataProperty[] toPropertyArray() {
        ItemList<IMetadataProperty> fields = new ItemList<IMetadataProperty>();

        // Each field is listed separately here, unlike jZh, which merges fields that share an ID.
        for (Lyrics3Field fld : getFields()) {
            fields.add(fld);
        }

        return fields.toArrayOf(new IMetadataProperty[0]);
    }

    /**
     * Returns only the first field's value, so later fields with the same ID are not read. A
     * missing ID or an empty list gives null.
     */
    private String getString(String key) {
        if (key == null) {
            return null;
        }

        if (!fieldsByKey.containsKey(key)) {
            return null;
        }

        com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<Lyrics3Field> fields = fieldsByKey.get_Item(key);
        if (fields.size() == 0) {
            return null;
        }

        return fields.get_Item(0).getValue();
    }

    private void setString(String key, String value) {
        // A null or empty value removes the ID entirely instead of storing an empty field.
        if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(value)) {
            if (fieldsByKey.containsKey(key)) {
                fieldsByKey.removeItemByKey(key);
                recordRemove(key);
            }
        } else {
            // Setting a value replaces every existing field with this ID by a single new field.
            fieldsByKey.set_Item(key, new com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<Lyrics3Field>());

            fieldsByKey.get_Item(key).addItem(new Lyrics3Field(key, value));

            recordAddOrUpdate(key);
        }
    }
}
