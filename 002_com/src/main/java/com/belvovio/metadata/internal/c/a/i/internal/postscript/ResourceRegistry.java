/*
 * Keeps resources in a two-level map, first by category and then by key, so storing, looking up,
 * removing and wildcard searching all happen within one category. Every public method rejects a
 * null or empty category or key with ArgumentException before it touches the maps. put creates a
 * category's inner map the first time that category is used. Lookups and removals on an unknown
 * category find nothing and do nothing. findMatches turns a wildcard template into an anchored
 * regular expression and returns the entries whose keys match it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.text.Regex;
import com.belvovio.metadata.internal.shared.ported.runtime.system.Disposable;
import com.belvovio.metadata.internal.shared.ported.runtime.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.shared.ported.runtime.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.shared.ported.runtime.system.collections.Generic.Watch;

import java.util.Iterator;

public class ResourceRegistry {
    /**
     * The outer key is the category, and each inner map holds that category's resources by key.
     */
    private final ItemMap<String, ItemMap<String, Object>> resources;
    private final String categoryParamName = "category";
    private final String keyParamName = "key";

    public ResourceRegistry() {
        resources = new ItemMap<>();
    }

    /**
     * Stores or replaces a resource: a second put with the same category and key overwrites the
     * first through set_Item. A null resource is refused, so a stored value is never null.
     */
    public final void put(String category, String key, Object resource) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryParamName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyParamName);
        }
        if (resource == null) {
            throw new ArgumentNullException("resource");
        }
        boolean added = false;
        ItemMap map = null;
        // The single-slot array receives tryGetValue's out value.
        ItemMap[] p0 = new ItemMap[]{map};
        if (!resources.tryGetValue(category, p0)) {
            added = true;
        }
        map = p0[0];
        // For the first resource in a category, the inner map is created and registered before the
        // resource is stored in it.
        if (added) {
            map = new ItemMap();
            resources.addItem(category, map);
        }
        map.set_Item(key, resource);
    }

    /**
     * Delegates to tryGetValue2 and keeps only its boolean result, dropping the found value.
     */
    public final boolean containsKey(String category, String key) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryParamName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyParamName);
        }
        boolean hasKey = false;
        Object value = null;
        Object[] p0 = new Object[]{value};
        if (tryGetValue2(category, key, p0)) {
            hasKey = true;
        }
        value = p0[0];
        return hasKey;
    }

    /**
     * foundResource must have at least one slot. Slot 0 is reset to null first, so a miss on
     * either level leaves null there.
     */
    public final boolean tryGetValue2(String category, String key, Object[] foundResource) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryParamName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyParamName);
        }

        foundResource[0] = null;
        ItemMap map = null;
        ItemMap[] p0 = new ItemMap[]{map};
        boolean nonempty = resources.tryGetValue(category, p0);
        map = p0[0];
        // The && short-circuit keeps map.tryGetValue from running when the category is absent.
        return nonempty && map.tryGetValue(key, foundResource);
    }

    /**
     * Returns a new empty list when the category is unknown, so callers never receive null.
     */
    public final ObjectList<Watch<String, Object>> findMatches(String category, String keyTemplate) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryParamName);
        }
        if (StringHelper.isNullOrEmpty(keyTemplate)) {
            throw new ArgumentException("keyTemplate");
        }

        ItemMap map = null;
        ItemMap[] p0 = new ItemMap[]{map};
        boolean nonempty = resources.tryGetValue(category, p0);
        map = p0[0];
        if (nonempty) {
            return collectMatches(map, keyTemplate);
        }
        return new ObjectList<Watch<String, Object>>();
    }

    /**
     * An unknown category or key is ignored rather than reported.
     */
    public final void remove(String category, String key) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryParamName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyParamName);
        }
        ItemMap map = null;
        ItemMap[] p0 = new ItemMap[]{map};
        boolean nonempty = resources.tryGetValue(category, p0);
        map = p0[0];
        if (nonempty) {
            map.removeItemByKey(key);
        }
    }

    /**
     * Escaping first makes every regex metacharacter literal, and then the escaped "?" and "*" are
     * turned into "." and ".*". For example, "F?nt*" escapes to "F\?nt\*" and ends as "^F.nt.*$",
     * which matches "Font1" but not "MyFont".
     */
    private static String wildcardToRegex(String wildcard) {
        String escapedWildcard = Regex.escape(wildcard);
        escapedWildcard = StringHelper.replaceValue(escapedWildcard, "\\?", ".");
        escapedWildcard = StringHelper.replaceValue(escapedWildcard, "\\*", ".*");

        // The anchors make the whole key match, not just a substring of it.
        return StringHelper.concatAll(new String[]{"^", escapedWildcard, "$"});
    }

    private static ObjectList<Watch<String, Object>> collectMatches(ItemMap<String, Object> resources,
            String keyTemplate) {
        ObjectList<Watch<String, Object>> matches = new ObjectList<Watch<String, Object>>();
        // The template is compiled once per call and tested against every key in the category.
        Regex regex = new Regex(wildcardToRegex(keyTemplate));

        Iterator<Watch<String, Object>> e计数器 = resources.getEntryIterator();
        try {
            while (e计数器.hasNext()) {
                Watch<String, Object> keyValuePair = e计数器.next();
                if (regex.isMatch(keyValuePair.getKey())) {
                    // The list receives copy() results rather than the iterator's own entry
                    // objects.
                    matches.addItem(keyValuePair.copy());
                }
            }
        } finally {
            // The iterator is disposed in the finally block only when it implements Disposable, so
            // it is released even if matching throws.
            if (ObjectConverter.isIteratorOf(e计数器, Disposable.class)) {
                ((Disposable) e计数器).dispose();
            }
        }
        return matches;
    }
}
