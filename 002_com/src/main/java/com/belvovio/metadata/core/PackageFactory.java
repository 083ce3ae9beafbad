/*
 * Copies a document's built-in properties (rOu) and custom properties (rOw) into a
 * WordProcessingPackage, and writes a package back onto those two sets. toPackage reads built-in
 * properties first, then custom ones. updateFrom rebuilds the custom set from scratch and adjusts
 * the built-in set in place. source supplies both the document and its format code, and unlimited
 * decides whether toPackage caps the entry count.
 */
package com.belvovio.metadata.core;

import java.util.Calendar;
import java.util.Date;

class PackageFactory {
    private final WordDocumentWrapper source;
    private final boolean unlimited;

    public PackageFactory(WordDocumentWrapper source, boolean unlimited) {
        this.source = source;
        this.unlimited = unlimited;
    }

    /**
     * With unlimited false, the cap of 5 covers both loops together and is checked before each
     * add. For example, 4 built-in and 3 custom properties give 4 plus 1, for 5 entries.
     */
    public final WordProcessingPackage toPackage() {
        Iterable props = ((com.belvovio.metadata.internal.c.a.w.az) source.getDocument()).rOu();
        Iterable custProps = ((com.belvovio.metadata.internal.c.a.w.az) source.getDocument()).rOw();

        WordProcessingPackage processingPackage = new WordProcessingPackage();
        for (com.belvovio.metadata.internal.c.a.w.aE a : (Iterable<com.belvovio.metadata.internal.c.a.w.aE>) props) {
            if (!unlimited) {
                if (processingPackage.getCount() >= 5) {
                    break;
                }
            }

            processingPackage.addProperty(a.getName(), normalizeValue(a.getValue(), source.getInfo().getFormatCode()));
        }

        for (com.belvovio.metadata.internal.c.a.w.aE a : (Iterable<com.belvovio.metadata.internal.c.a.w.aE>) custProps) {
            // A custom property whose name a built-in one already added is skipped, and this skip
            // does not count toward the cap.
            if (processingPackage.contains(a.getName())) {
                continue;
            }

            if (!unlimited) {
                if (processingPackage.getCount() >= 5) {
                    break;
                }
            }

            processingPackage.addProperty(a.getName(), normalizeValue(a.getValue(), source.getInfo().getFormatCode()));
        }

        return processingPackage;
    }

    public final boolean updateFrom(WordProcessingPackage wpp) {
        com.belvovio.metadata.internal.c.a.w.t props = ((com.belvovio.metadata.internal.c.a.w.az) source.getDocument()).rOu();
        com.belvovio.metadata.internal.c.a.w.al custProps = ((com.belvovio.metadata.internal.c.a.w.az) source.getDocument()).rOw();

        // The custom set is emptied first, so after the update it holds only package properties
        // that have no built-in counterpart.
        custProps.clear();

        //removing properties not found in package
        for (int i = props.getCount() - 1; i >= 0; i--) {
            com.belvovio.metadata.internal.c.a.w.aE a = props.cbK(i);
            String name = a.getName();
            if (wpp.contains(name)) {
                continue;
            }

            // A name for which au.dk matches "HeadingPairs" is kept even when the package lacks
            // it.
            if (com.belvovio.metadata.internal.c.a.ms.e.au.dk(name, "HeadingPairs")) {
                continue;
            }

            props.removeAt(i);
        }

        for (MetadataProperty p : wpp) {
            String name = p.getName();
            PropertyValue value = p.getValue();

            com.belvovio.metadata.internal.c.a.w.aE a = props.aXn(name);
            if (a != null) {
                // Built-in properties keep their own type: the package value is used only when its
                // type matches, otherwise the type's default is written. A null package value
                // therefore also resets the property, and unlisted type codes leave it untouched.
                switch (a.getType()) {
                    case 0: { // boolean
                        boolean b = false;
                        if (value != null && value.getType() == MetadataPropertyType.Boolean) {
                            b = value.toClassOrDefault(b);
                        }

                        a.setValue(b);
                    }
                    break;
                    case 3: { // integer
                        int i = 0;
                        if (value != null && value.getType() == MetadataPropertyType.Integer) {
                            i = value.toClassOrDefault(i);
                        }

                        a.setValue(i);
                    }
                    break;
                    case 2: { // double
                        double d = 0.0;
                        if (value != null && value.getType() == MetadataPropertyType.Double) {
                            d = value.toClassOrDefault(d);
                        }

                        a.setValue(d);
                    }
                    break;
                    case 4: { // string
                        String s = com.belvovio.metadata.internal.c.a.ms.e.au.sFH;
                        if (value != null && value.getType() == MetadataPropertyType.String) {
                            s = value.toClass(String.class);
                            if (s == null) {
                                s = com.belvovio.metadata.internal.c.a.ms.e.au.sFH;
                            }
                        }

                        a.setValue(s);
                    }
                    break;
                    case 1: { // date
                        // The fallback date comes from v.stN and is used when the package value is
                        // missing or not a DateTime.
                        Date dt = com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.stN);
                        if (value != null && value.getType() == MetadataPropertyType.DateTime) {
                            dt = value.toClassOrDefault(dt);
                        }

                        a.setValue(dt);

                        // The stored value is read back through rRv() into a Calendar in the
                        // default time zone. A year of 1 or less removes the property from the
                        // built-in set.
                        Calendar zeroDate = Calendar.getInstance();
                        zeroDate.setTime(a.rRv());
                        if (zeroDate.get(Calendar.YEAR) <= 1) {
                            props.remove(a.getName());
                        }
                    }
                    break;
                    default: {
                    }
                    break;
                }
            } else if (value != null) {
                switch (value.getType()) {
                    // Boolean, Integer, Double and DateTime values are added only when
                    // castRawValue returns non-null; String and other types are added through hJ
                    // with whatever toClass returns.
                    case Boolean: {
                        Boolean b = value.castRawValue(Boolean.class);
                        boolean isBool = b != null;

                        if (value.getType() == MetadataPropertyType.Boolean && isBool) {
                            custProps.by(p.getName(), b);
                        }
                    }
                    break;
                    case Integer: {
                        Integer i = value.castRawValue(Integer.class);
                        boolean isInt = i != null;

                        if (value.getType() == MetadataPropertyType.Integer && isInt) {
                            custProps.du(p.getName(), i);
                        }
                    }
                    break;
                    case Double: {
                        Double d = value.castRawValue(Double.class);
                        boolean isDbl = d != null;

                        if (value.getType() == MetadataPropertyType.Double && isDbl) {
                            custProps.s(p.getName(), d);
                        }
                    }
                    break;
                    case String: {
                        if (value.getType() == MetadataPropertyType.String) {
                            String s = value.toClass(String.class);
                            custProps.hJ(p.getName(), s);
                        }
                    }
                    break;
                    case DateTime: {
                        Date dt = value.castRawValue(Date.class);
                        boolean isDt = dt != null;

                        if (value.getType() == MetadataPropertyType.DateTime && isDt) {
                            custProps.d(p.getName(), dt);
                        }
                    }
                    break;
                    default: {
                        String s = value.toClass(String.class);
                        custProps.hJ(p.getName(), s);
                    }
                    break;
                }
            }
        }

        // Every call that finishes returns true; errors can only surface as exceptions.
        return true;
    }

    /**
     * Values other than Date, and every value when formatCode is 60, are returned unchanged. A
     * Date with code 20 goes through v.v, hFL and v.z.
     */
    private Object normalizeValue(Object value, int formatCode) {
        // dates are converted for every format except ODT (format code 60)
        if (value instanceof Date && formatCode != 60) {
            Date dt = (Date) value;

            value = com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.v(dt).hFL());
        }

        return value;
    }
}
