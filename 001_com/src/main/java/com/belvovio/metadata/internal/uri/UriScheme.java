/*
 * Maps scheme names to shared UriScheme instances held in two static dictionaries. One dictionary
 * is filled at class load from Schemes.WellKnown.names, and its instances are marked well known.
 * The other is filled on demand by ofName for any other name. ofName checks the known table with
 * the raw name, then with the trimmed, concatCulture-processed name, and only then falls back to
 * the on-demand table, so repeated requests for one name return one instance.
 */
package com.belvovio.metadata.internal.uri;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.schemes.Schemes;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IEquatable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * A shared instance per URI scheme name; names from the well-known list are flagged as well known.
 */
public class UriScheme implements IEquatable<UriScheme> {
    /**
     * Written only by the static initializer through getOrAddKnown, and it must be declared above
     * the static block so that it already exists when that block runs.
     */
    private static final Dictionary2<String, UriScheme> knownSchemes = new Dictionary2<String, UriScheme>();
    /**
     * Holds the schemes that ofName creates for names missing from the known table; these
     * instances keep wellKnown false.
     */
    private static final Dictionary2<String, UriScheme> dynamicSchemes = new Dictionary2<String, UriScheme>();
    private static final Object syncRoot = new Object();

    static {
        for (String scheme : Schemes.WellKnown.names) {
            getOrAddKnown(scheme).setWellKnown(true);
        }
    }

    /**
     * On a duplicate name it returns the existing entry, so a name listed twice still yields one
     * well-known instance.
     */
    private static UriScheme getOrAddKnown(String scheme) {
        if (knownSchemes.containsKey(scheme)) {
            return knownSchemes.get_Item(scheme);
        }

        final UriScheme result = new UriScheme(scheme);
        knownSchemes.addItem(result.getName(), result);

        return result;
    }

    private UriScheme(String value) {
        setName(value);
    }

    public static UriScheme ofName(String value) {
        ArgumentValidator.requireNonNull((Object) value, "schemeName");

        if (knownSchemes.containsKey(value)) {
            return knownSchemes.get_Item(value);
        }

        final String scheme = StringHelper.concatCulture(StringHelper.trim(value));
        if (knownSchemes.containsKey(scheme))
            return knownSchemes.get_Item(scheme);

        if (!dynamicSchemes.containsKey(scheme)) {
            synchronized (syncRoot) {
                // Checked again under syncRoot, so a caller that waited on the lock finds the
                // entry the first caller added and returns it through the lookup below.
                if (!dynamicSchemes.containsKey(scheme)) {
                    final UriScheme result = new UriScheme(scheme);
                    dynamicSchemes.addItem(scheme, result);
                    return result;
                }
            }
        }

        return dynamicSchemes.get_Item(scheme);
    }

    public static String nameOf(UriScheme scheme) {
        return scheme.getName();
    }

    public static UriScheme parse(String scheme) {
        return ofName(scheme);
    }

    private String name;

    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        this.name = value;
    }

    private boolean wellKnown;

    public boolean isWellKnown() {
        return this.wellKnown;
    }

    private void setWellKnown(boolean value) {
        this.wellKnown = value;
    }

    public boolean equalsScheme(UriScheme other) {
        return ObjectUtils.areEqual(this, other);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsScheme(ValueConverter.castTo(obj, UriScheme.class));
    }

    @Override
    public int hashCode() {
        // Mixes the well-known flag into the name hash; for example, a name hashing to 10 gives
        // 311 when well known and 310 otherwise.
        return 31 * getName().hashCode() + (isWellKnown() ? 1 : 0);
    }

    @Override
    public String toString() {
        return getName();
    }
}
