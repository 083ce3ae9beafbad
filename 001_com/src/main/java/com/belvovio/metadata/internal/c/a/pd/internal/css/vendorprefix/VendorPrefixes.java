package com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.vendors.VendorKind;

import java.util.Iterator;

/**
 Represents the known vendor prefixes.
 */
public class VendorPrefixes {
    /**
     The prefix parsing model.
     */
    public static class VendorPrefix {
        /**
         The kind of vendor prefix.
         */
        private VendorKind prefix = new VendorKind();

        /**
         * The value can change on later tryStrip calls, because a name without a leading '-'
         * resets it to NONE.
         */
        public VendorKind getPrefix() {
            return prefix;
        }

        /**
         The used strings.
         */
        private String[] names;

        /**
         @param prefix The kind of prefix.
         @param names The used strings.
         */
        public VendorPrefix(VendorKind prefix, String... names) {
            this.prefix = prefix;
            this.names = names;
        }

        /**
         Removes the first matching prefix.
         @param name The complete name.
         @param remainder The remaining property name.
         @return True if the prefix has been removed; otherwise false.
         */
        public boolean tryStrip(String name, String[] remainder) {
            // A name without a leading '-' is returned unchanged, and it also overwrites this
            // entry's shared kind with NONE.
            if (name.charAt(0) != '-') {
                remainder[0] = name;
                this.prefix = VendorKind.NONE;

                return false;
            }

            // The first listed code that the name starts with wins. The remainder is the text
            // after that code, so "-ms-foo" yields "foo".
            for (String code : this.names) {
                if (StringHelper.startsWith(name, code)) {
                    remainder[0] = StringHelper.substring(name, code.length());

                    return true;
                }
            }

            // A '-' name that matches none of the codes gives a null remainder.
            remainder[0] = null;

            return false;
        }
    }

    /**
     Gets the whole prefix table.
     */
    private static volatile IGenericList<VendorPrefix> prefixTable;
    /**
     * Guards the one-time build of the shared table.
     */
    private static Object lock = new Object();

    public static IGenericList<VendorPrefix> getPrefixTable() {
        // Double-checked lazy creation. The table is filled before it is stored in the volatile
        // field, so other threads only see a complete table.
        if (prefixTable == null) {
            synchronized (lock) {
                if (prefixTable == null) {
                    IGenericList<VendorPrefix> prefixTable = new GenericList<VendorPrefix>();

                    // Codes without a leading '-', such as "mso-" and "prince-", can never match
                    // here, because names that do not start with '-' return before the table is
                    // consulted.
                    prefixTable.addItem(new VendorPrefix(VendorKind.MS, "-ms-", "mso-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.MOZ, "-moz-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.OPERA, "-o-", "-xv-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.ATSC, "-atsc-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.WAP, "-wap-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.KHTML, "-khtml-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.WEBKIT, "-webkit-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.PRINCE, "prince-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.AH, "-ah-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.HP, "-hp-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.RO, "-ro-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.RIM, "-rim-"));
                    prefixTable.addItem(new VendorPrefix(VendorKind.TC, "-tc-"));
                    VendorPrefixes.prefixTable = prefixTable;
                }
            }
        }

        return prefixTable;
    }

    /**
     Tries to parse a prefix from the name.
     @param name The complete name.
     @param prefix The prefix.
     @param property The remaining property name.
     @return True if a prefix has been removed; otherwise false.
     */
    public static boolean tryParsePrefix(String name, VendorKind[] prefix, String[] property) {
        if (name.charAt(0) != '-') {
            property[0] = name;
            prefix[0] = VendorKind.NONE;
            return false;
        }

        // The entries are scanned in table order, and the first entry whose tryStrip succeeds
        // decides the kind.
        Iterator<VendorPrefix> iterator = getPrefixTable().iterator();
        try {
            while (iterator.hasNext()) {
                VendorPrefix codeRange = iterator.next();
                if (codeRange.tryStrip(name, property)) {
                    prefix[0] = codeRange.getPrefix();
                    return true;
                }
            }
        } finally {
            // Iterators from the list may hold resources, so they are disposed even when the loop
            // returns early.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A failed strip may leave property null, so it is reset to the full name here.
        property[0] = name;
        prefix[0] = VendorKind.NONE;
        return false;
    }
}
