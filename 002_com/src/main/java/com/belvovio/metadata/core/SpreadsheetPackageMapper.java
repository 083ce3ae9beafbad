/*
 * Copies workbook document properties into a SpreadsheetPackage and writes a package back into the
 * workbook. createPackage first reads the built-in entries from dba(), then the entries from
 * dbb(), and adds content types only in fillAll mode. saveProperties empties all three workbook
 * collections and then rewrites them from the package. A name that resolves to an item through vW
 * is written there with a type check. Other names go to the dictionary, and content types are
 * written last.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.shapes.aA;
import com.belvovio.metadata.internal.shapes.aC;
import com.belvovio.metadata.internal.shapes.aW;
import com.belvovio.metadata.internal.shapes.az;
import com.belvovio.metadata.internal.shapes.bg;
import com.belvovio.metadata.internal.shapes.hl;
import com.belvovio.metadata.internal.shapes.x;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import org.apache.commons.lang3.ArrayUtils;
import java.util.Date;
import java.util.Iterator;

class SpreadsheetPackageMapper {
    private final SpreadsheetWorkbookContext source;
    /**
     * When false, createPackage stops once the package holds 5 properties and skips content types.
     * saveProperties does not read this flag.
     */
    private final boolean fillAll;

    public SpreadsheetPackageMapper(SpreadsheetWorkbookContext source, boolean fillAll) {
        this.source = source;
        this.fillAll = fillAll;
    }

    public final SpreadsheetPackage createPackage() {
        x columns = ((hl) source.getWorkbook()).dba();
        aC dictionary = ((hl) source.getWorkbook()).dbb();
        aA schemas = source.getContentTypes();

        SpreadsheetPackage sp = new SpreadsheetPackage();

        // without fillAll only the first 5 properties are read
        for (int i = 0; i < columns.getCount() && (fillAll || sp.getCount() < 5); ++i) {
            bg item = columns.SN(i);
            // Items where cEa() is true are skipped, and a name already in the package keeps its
            // first value. Skipped items are not counted, so with two skipped items the loop keeps
            // reading until 5 are stored.
            if (!item.cEa() && !sp.contains(item.getName())) {
                Object value = item.getValue();

                // Values of type aW are replaced by their cDs() result before storage; all other
                // values are stored unchanged.
                if (value instanceof aW) {
                    value = ((aW) item.getValue()).cDs();
                }

                sp.setProperty(item.getName(), value);
            }
        }

        // This loop shares the limit of 5 with the first one, so if the first loop already stored
        // 5 the loop breaks on its first entry. Unlike the first loop, it has no contains check
        // before setProperty.
        for (final bg item : (Iterable<bg>) dictionary) {
            if (fillAll || sp.getCount() < 5) {
                Object value = item.getValue();
                if (value instanceof aW)
                    value = ((aW) item.getValue()).cDs();
                sp.setProperty(item.getName(), value);
            } else {
                break;
            }
        }

        // Without fillAll this list stays empty, so the converter gets a zero-length array and the
        // package gets a content type package built from it.
        l<az> schemaItems = new l<az>();
        if (fillAll) {
            for (final az element : (Iterable<az>) schemas) {
                schemaItems.addItem(element);
            }
        }
        SpreadsheetContentTypeProperty[] propertys = new SpreadsheetContentTypeConverter().convert((az[]) schemaItems.toArray(new az[0]));
        sp.setContentTypePackage(new SpreadsheetContentTypePackage(propertys));
        return sp;
    }

    public final boolean saveProperties(SpreadsheetPackage sp) {

        // A null package throws before anything is cleared, so the workbook is left unchanged.
        if (sp == null) {
            throw new g_2("metadata");
        }

        x columns = ((hl) source.getWorkbook()).dba();
        aC dictionary = ((hl) source.getWorkbook()).dbb();
        aA schemas = source.getContentTypes();

        // All three collections are emptied first, so any property missing from sp is removed from
        // the workbook: the save replaces rather than merges.
        columns.clear();
        dictionary.clear();
        schemas.clear();

        // Only for file format codes 22 and 5 is a Category entry added with au.sFH, and only when
        // the package has no Category of its own.
        if (((hl) source.getWorkbook()).getFileFormat() == 22 || ((hl) source.getWorkbook()).getFileFormat() == 5) {
            if (!sp.contains("Category")) {
                columns.vW("Category").setValue(au.sFH);
            }
        }

        for (final MetadataProperty property : sp) {
            PropertyValue value = property.getValue();
            // Null values and values holding a content type package are skipped here; content
            // types are written separately after this loop.
            if (value == null || c.n(value.getRawValue(), SpreadsheetContentTypePackage.class)) {
                continue;
            }

            // When vW returns an item, the value is stored only if its MetadataPropertyType
            // matches the item's type code, with 0 to 5 meaning Boolean, DateTime, Double,
            // Integer, String and ByteArray. For example, a String value whose item has type 2 is
            // dropped, and the continue keeps it out of the dictionary as well.
            bg item = columns.vW(property.getName());
            if (item != null) {
                switch (item.getType()) {
                    case 0: {
                        if (value.getType() == MetadataPropertyType.Boolean) {
                            Boolean b = value.castRawValue(Boolean.class);
                            if (b != null) {
                                item.setValue(b);
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (value.getType() == MetadataPropertyType.DateTime) {
                            Date date = value.castRawValue(Date.class);
                            if (date != null) {
                                // Dates for these items pass through addOneUnit before wrapping,
                                // while dictionary dates further down are wrapped without it.
                                item.setValue(new aW(v.z(addOneUnit(v.v(date)))));
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (value.getType() == MetadataPropertyType.Double) {
                            Double d = value.castRawValue(Double.class);
                            if (d != null) {
                                item.setValue(d);
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (value.getType() == MetadataPropertyType.Integer) {
                            Integer integer = value.castRawValue(Integer.class);
                            if (integer != null) {
                                item.setValue(integer);
                            }
                        }
                        break;
                    }
                    case 4: {
                        if (value.getType() == MetadataPropertyType.String) {
                            item.setValue(value.toClass(String.class));
                        }
                        break;
                    }
                    case 5: {
                        if (value.getType() == MetadataPropertyType.ByteArray) {
                            // ArrayUtils.toPrimitive returns null for a null array, so the null
                            // check covers toArray returning null.
                            byte[] bs = ArrayUtils.toPrimitive(value.toArray(Byte.class));
                            if (bs != null) {
                                item.setValue(bs);
                            }
                        }
                        break;
                    }
                }
                continue;
            }

            // Names with no item go to the dictionary by value type; any type without its own case
            // is stored as its toString() text.
            switch (value.getType()) {
                case Boolean: {
                    Boolean b = value.castRawValue(Boolean.class);
                    if (b != null) {
                        dictionary.B(property.getName(), b);
                    }
                    break;
                }
                case DateTime: {
                    Date date = value.castRawValue(Date.class);
                    if (date != null) {
                        v dateTime = v.v(date);
                        dictionary.a(property.getName(), new aW(v.z(dateTime)));
                    }
                    break;
                }
                case Double: {
                    Double d = value.castRawValue(Double.class);
                    if (d != null) {
                        dictionary.f(property.getName(), d);
                    }
                    break;
                }
                case Integer: {
                    Integer integer = value.castRawValue(Integer.class);
                    if (integer != null) {
                        dictionary.ao(property.getName(), integer);
                    }
                    break;
                }
                case String: {
                    dictionary.bJ(property.getName(), value.toClass(String.class));
                    break;
                }
                default: {
                    dictionary.bJ(property.getName(), value.toString());
                    break;
                }
            }
        }

        // Each content type property is written with its name, its value converted to String and
        // its spreadsheet property type. The iterator is disposed in finally if it is an R.
        Iterator<SpreadsheetContentTypeProperty> iterator = sp.getContentTypeProperties().toList().iterator();
        try {
            while (iterator.hasNext()) {
                SpreadsheetContentTypeProperty property = iterator.next();
                schemas.x(
                        property.getName(),
                        property.getValue().toClass(String.class),
                        property.getSpreadsheetPropertyType()
                );
            }
        }finally {
            if (c.n(iterator, R.class)) {
                ((R)iterator).dispose();
            }
        }

        // Always returns true; failures show up only as exceptions.
        return true;
    }

    /**
     * Passes dateTime.hFM() and 1L to v.a. It is used only on the built-in item path for DateTime
     * values.
     */
    private v addOneUnit(v dateTime) {
        return v.a(dateTime.hFM(), 1L);
    }
}
