/*
 * Reads one application extension entry from XML: its child elements become a mixed list of raw
 * texts and ExtensionProperty objects, and its attributes fill name, company, version, date and
 * reference id. Date and RefId are parsed with tryParse helpers and are set only when parsing
 * succeeds, so a bad value leaves the field at its default. Iterators are disposed in finally
 * blocks when they implement Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds the data of one Extension element; values are filled by read, and getters return the
 * stored values.
 */
class AppInfo {
    /**
     * Holds Strings from ExtendData children and ExtensionProperty objects from Property children,
     * in document order.
     */
    private Object[] items;
    private String appName;
    private String company;
    private String appVersion;
    /**
     * One-slot holder created once; setDate copies element 0 of the argument into it, so getDate
     * returns the same array object each time and callers see later updates through it.
     */
    private DateTime[] date = new DateTime[1];
    private long refId;

    final Object[] getItems() {
        return this.items;
    }

    final void setItems(Object[] value) {
        this.items = value;
    }

    final String getAppName() {
        return this.appName;
    }

    final void setAppName(String value) {
        this.appName = value;
    }

    final String getCompany() {
        return this.company;
    }

    final void setCompany(String value) {
        this.company = value;
    }

    final String getAppVersion() {
        return this.appVersion;
    }

    final void setAppVersion(String value) {
        this.appVersion = value;
    }

    final DateTime[] getDate() {
        return this.date;
    }

    /**
     * Reads only element 0 of the given array, so the argument must have at least one element.
     */
    final void setDate(DateTime[] value) {
        this.date[0] = value[0];
    }

    final long getRefId() {
        return this.refId;
    }

    final void setRefId(long value) {
        this.refId = value;
    }

    /**
     * Reads child elements before attributes.
     */
    static AppInfo read(XmlElement xElement) {
        AppInfo appInfo = new AppInfo();
        readItems(xElement, appInfo);
        readAttributes(xElement, appInfo);
        return appInfo;
    }

    /**
     * Children with other names are skipped; a document with none of the two names gives a
     * zero-length array.
     */
    private static void readItems(XmlElement xElement, AppInfo appInfo) {
        GenericList genericList = new GenericList();
        Iterator xi = xElement.getChildNodes().iterator();
        try {
            while (true) {
                if (!xi.hasNext())
                    break;
                XmlElement xChilds = (XmlElement) xi.next();
                if (StringHelper.isEqualWithComparison(xChilds.getLocalName(), "ExtendData", (short) 5)) {
                    genericList.addItem(xChilds.getInnerText());
                }
                // Uses a separate if, not else, but one name cannot match both, so each child adds
                // at most one item.
                if (StringHelper.isEqualWithComparison(xChilds.getLocalName(), "Property", (short) 5)) {
                    genericList.addItem(ExtensionProperty.read(xChilds));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(xi, Disposable.class))
                ((Disposable) xi).dispose();
        }
        appInfo.setItems(genericList.toArray(new Object[0]));
    }

    private static void readAttributes(XmlElement xElement, AppInfo appInfo) {
        Iterator xi = xElement.getAttributes().iterator();
        try {
            while (true) {
                if (!xi.hasNext())
                    break;
                XmlAttributeNode xA = (XmlAttributeNode) xi.next();
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "AppName", (short) 5)) {
                    appInfo.setAppName(xA.getTextContent());
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Company", (short) 5)) {
                    appInfo.setCompany(xA.getTextContent());
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "AppVersion", (short) 5)) {
                    appInfo.setAppVersion(xA.getTextContent());
                    continue;
                }
                // DateTime.tryParse writes into slot 0, and cloneTo copies that into value; the
                // copy is wrapped again and handed to setDate only when parsing succeeded.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Date", (short) 5)) {
                    DateTime value = new DateTime();
                    DateTime[] dateArray = new DateTime[]{value};
                    boolean b = DateTime.tryParse(xA.getTextContent(), dateArray);
                    dateArray[0].cloneTo(value);

                    if (b)
                        appInfo.setDate(new DateTime[]{value});
                    continue;
                }
                // RefId keeps 0 when the text does not parse as a long.
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "RefId", (short) 5)) {
                    long tmp = 0L;
                    long[] longArray = new long[]{tmp};
                    boolean b = LongHelper.tryParse(xA.getTextContent(), longArray);
                    tmp = longArray[0];

                    if (b)
                        appInfo.setRefId(tmp);
                    continue;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(xi, Disposable.class))
                ((Disposable) xi).dispose();
        }
    }
}
