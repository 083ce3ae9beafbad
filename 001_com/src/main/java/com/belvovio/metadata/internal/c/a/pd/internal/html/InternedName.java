/*
 * Maps element local names to shared InternedName instances so that names can be compared by an
 * int hash instead of by string. A static table of predefined names is filled once from
 * ElementNameTable when the class loads. Any other name is created on first request and cached in
 * a second table, with additions made under a lock. equals, hashCode, equalNames and
 * matchesElement all compare the hash built from the name and its two flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.support.MimeTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.support.names.ElementNameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator;

/**
 * Represents an interned String
 */
public class InternedName implements Equatable<InternedName> {
    /**
     * Filled only in the static block and read without locking afterwards.
     */
    private final static Dictionary<String, InternedName> standardNames;
    /**
     * Holds names first seen at runtime; entries are added only inside synchronized(lock), but
     * lookups also happen outside it.
     */
    private final static Dictionary<String, InternedName> customNames;
    private final static Object lock;

    static {
        standardNames = new Dictionary<String, InternedName>();
        customNames = new Dictionary<String, InternedName>();
        lock = new Object();
        {
            // specialNames are registered first and are the only entries flagged special. Because
            // registerStandardName skips keys that already exist, a name repeated in a later list
            // keeps its special flag.
            for (String name : ElementNameTable.specialNames) {
                registerStandardName(name, true);
            }

            for (String name : ElementNameTable.commonNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.headingNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.tableNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.formNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.listNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.mediaNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.embedNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.scriptNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.inlineNames) {
                registerNonStandardName(name);
            }

            for (String name : ElementNameTable.otherNames) {
                registerNonStandardName(name);

            }
        }
    }

    private final String localName;
    private final boolean special;
    private final boolean predefined;
    private int hash;

    private InternedName(String localName) {
        this(localName, false, false);
    }

    private InternedName(String localName, boolean isSpecial, boolean isPredefined) {
        this.localName = localName;
        this.special = isSpecial;
        this.predefined = isPredefined;
        // With h = localName.hashCode(), a special predefined name gets (31h+1)*31+1 = 961h+32, a
        // plain predefined one 961h+1, and a custom one 961h. Any two instances whose ints match
        // compare equal.
        this.hash = localName.hashCode();
        this.hash = 31 * this.hash + (isSpecial ? 1 : 0);
        this.hash = 31 * this.hash + (isPredefined ? 1 : 0);
    }

    public static String nameOf(InternedName name) {
        return name.getName();
    }

    public static InternedName of(String name) {
        return intern(name);
    }

    /**
     * Names from documents whose MIME type is neither HTML nor XHTML are interned
     * case-sensitively; HTML and XHTML names go through the trimmed, lower-cased fallback.
     */
    public static InternedName forElement(Element element) {
        MimeType mime = element.nodeDocument.getMimeType();
        return internName(element.getLocalName(),
                !(MimeType.op_Equality(mime, MimeTypes.HTML) || MimeType.op_Equality(mime, MimeTypes.XHTML)));
    }

    /**
     * Identical references return true before the null checks; non-null pairs are compared by hash
     * alone.
     */
    public static boolean equalNames(InternedName name1, InternedName name2) {
        if (ObjectExtensions.referenceEquals(name1, name2)) {
            return true;
        }
        if (ObjectExtensions.referenceEquals(null, name1) || ObjectExtensions.referenceEquals(null, name2)) {
            return false;
        }
        return name1.hashEquals(name2);
    }

    public static boolean notEqualNames(InternedName name1, InternedName name2) {
        return !equalNames(name1, name2);
    }

    public static InternedName intern(String name) {
        return internName(name, false);
    }

    /**
     * Lookup order is an exact key in the standard table, then an exact key in the custom table,
     * then (unless caseSensitive) the trimmed lower-case form in the standard table only, and
     * finally get-or-create in the custom table. For example, " DIV " with caseSensitive false
     * misses both exact lookups, becomes "div", and returns the predefined instance if "div" is
     * registered.
     */
    public static InternedName internName(String name, boolean caseSensitive) {
        ArgumentValidator.requireNonNull((Object) name, "name");

        if (standardNames.containsKey(name)) {
            return standardNames.get_Item(name);
        }

        if (customNames.containsKey(name)) {
            return customNames.get_Item(name);
        }

        if (!caseSensitive) {
            // The normalized string is also the key under which a new custom entry is stored, so "
            // Foo " and "foo" resolve to one instance.
            name = StringExtensions.toLowerInvariant(StringExtensions.trim(name));
            ArgumentValidator.requireNonNull(name, "name");

            if (standardNames.containsKey(name)) {
                return standardNames.get_Item(name);
            }
        }

        // The key is checked again inside the lock, so two threads creating the same name add only
        // one entry.
        if (!customNames.containsKey(name)) {
            synchronized (lock) {
                if (customNames.containsKey(name)) {
                    return customNames.get_Item(name);
                } else {
                    InternedName newCustomName = new InternedName(name);
                    customNames.addItem(name, newCustomName);
                    return newCustomName;
                }
            }
        }

        return customNames.get_Item(name);
    }

    private static void registerNonStandardName(String name) {
        registerStandardName(name, false);
    }

    private static void registerStandardName(String name, boolean isSpecial) {
        if (!standardNames.containsKey(name)) {
            // Every name registered here is marked predefined; the special flag comes from the
            // caller.
            standardNames.addItem(name, new InternedName(name, isSpecial, true));
        }
    }

    public boolean isSpecial() {
        return special;
    }

    public String getName() {
        return localName;
    }

    public boolean isPredefined() {
        return predefined;
    }

    /**
     * Compares by hash with the element's _Tag, consistent with equals.
     */
    public boolean matchesElement(Element element) {
        return hashEquals(element._Tag);
    }

    public boolean hashEquals(InternedName other) {
        return hash == other.hash;
    }

    @Override
    public boolean equals(Object obj) {
        // A null from castTo gives false; otherwise only the precomputed hashes are compared,
        // never the strings.
        InternedName other = (InternedName) ValueConverter.castTo(obj, InternedName.class);
        return other != null && hashEquals(other);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return localName;
    }
}
