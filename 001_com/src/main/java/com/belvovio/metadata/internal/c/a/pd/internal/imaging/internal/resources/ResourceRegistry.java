/*
 * Stores resources in a two-level map: a category name points to a per-category map from key to
 * resource. set creates a category's inner map on first use. Every other method looks up the
 * category first and treats a missing category as empty. findMatching turns a key template with ?
 * and * wildcards into an anchored regex and collects the values of matching entries. Every public
 * method rejects a null or empty category or key, and set also rejects a null resource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ResourceRegistry {
    /**
     * Inner maps are created only by set and are never removed, even when remove empties one.
     */
    private final Dictionary2<String, Dictionary2<String, Object>> resources = new Dictionary2<String, Dictionary2<String, Object>>();

    public final void set(String category, String key, Object resource) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException("key");
        }

        if (resource == null)
            throw new ArgumentNullException("resource");

        // This one-element array serves as the output parameter for tryGetValue.
        Dictionary2<String, Object>[] categoryDictOut = new Dictionary2[]{null};
        boolean exists = resources.tryGetValue(category, categoryDictOut);
        Dictionary2<String, Object> categoryDict = categoryDictOut[0];
        // The first resource stored in a category creates and registers its inner map, so later
        // calls reuse it.
        if (!exists) {
            categoryDict = new Dictionary2<String, Object>();
            resources.addItem(category, categoryDict);
        }
        categoryDict.set_Item(key, resource);
    }

    public final boolean contains(String category, String key) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException("key");
        }

        // The fetched value is thrown away; only whether the key is present matters.
        return tryGet(category, key, new Object[]{null});
    }

    public final boolean tryGet(String category, String key, Object[] resource) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException("key");
        }

        // The output slot is cleared first, so a missing category leaves it null rather than
        // holding a stale value.
        resource[0] = null;
        Dictionary2<String, Object>[] categoryDictOut = new Dictionary2[]{null};
        boolean exists = resources.tryGetValue(category, categoryDictOut);
        // The && skips the inner lookup when the category is absent, because categoryDictOut[0]
        // would then hold no map.
        return exists && categoryDictOut[0].tryGetValue(key, resource);
    }

    public final ObjectList<DictionaryEntry2<String, Object>> findMatching(String category, String keyTemplate) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        if (StringHelper.isNullOrEmpty(keyTemplate)) {
            throw new ArgumentException("keyTemplate");
        }

        Dictionary2<String, Object>[] categoryDictOut = new Dictionary2[]{null};
        boolean exists = resources.tryGetValue(category, categoryDictOut);
        Dictionary2<String, Object> categoryDict = categoryDictOut[0];
        // A missing category yields a new empty list, never null.
        return exists ? filterByPattern(categoryDict, keyTemplate) : new ObjectList<DictionaryEntry2<String, Object>>();
    }

    public final void remove(String category, String key) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException("category");
        }

        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException("key");
        }

        Dictionary2<String, Object>[] categoryDictOut = new Dictionary2[]{null};
        boolean exists = resources.tryGetValue(category, categoryDictOut);
        Dictionary2<String, Object> categoryDict = categoryDictOut[0];
        // Removing from a missing category does nothing, and the inner map stays even if it
        // becomes empty.
        if (exists) {
            categoryDict.removeItemByKey(key);
        }
    }

    // Turns a '?'/'*' wildcard template into an anchored regular expression.
    private static String wildcardToRegex(String value) {
        // The template is escaped first so its other characters match literally. The replacements
        // target the escaped forms of ? and *, turning them into . (any one character) and .* (any
        // run). The ^ and $ anchors force the whole key to match, not just part of it.
        return StringHelper.concatAll(new String[]{
                "^",
                StringHelper.replaceText(StringHelper.replaceText(RegexPattern.escape(value), "\\?", "."), "\\*", ".*"),
                "$"});
    }

    private static ObjectList<DictionaryEntry2<String, Object>> filterByPattern(Dictionary2<String, Object> source, String keyTemplate) {
        // Only each match's value is added, in the order the inner map's iterator yields entries.
        ObjectList filtered = new ObjectList<DictionaryEntry2<String, Object>>();

        RegexPattern pattern = new RegexPattern(wildcardToRegex(keyTemplate));

        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> kvp = (DictionaryEntry2<String, Object>) iterator.next();
                if (pattern.matches(kvp.getKey())) {
                    filtered.addItem(kvp.getValue());
                }
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even if matching throws; it
            // applies only to iterators that implement Disposable.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return filtered;
    }
}
