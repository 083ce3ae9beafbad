/*
 * Represents a named header entry that stores no value of its own. getValue and setValue read and
 * write a header collection under the entry's name, so all entries sharing one collection see each
 * other's changes. The name-and-content constructor gives the entry a private one-entry
 * collection. The static helpers serialize a list and find an entry by name; both treat a null or
 * empty list as holding nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.net.headers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.HeaderCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;

import java.util.Iterator;

public class NameValueHeaderValue {
    private HeaderCollection collection;
    private String auto_Name;

    public NameValueHeaderValue(String name, HeaderCollection headers) {
        collection = headers;
        setName(name);
    }

    public NameValueHeaderValue(String name, String content) {
        // The anonymous subclass adds the pair in its instance initializer, so the collection
        // already holds the value when setName runs.
        this(name, new HeaderCollection() {
            {
                add(name, content);
            }
        });
    }

    public static void toString(GenericList<NameValueHeaderValue> values, char separator, boolean leadingSeparator, TextBuilder destination)
    {
        if (values == null || values.size() == 0)
        {
            return;
        }

        Iterator iterator = values.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NameValueHeaderValue value = (NameValueHeaderValue) iterator.next();
                // A separator and space go before an entry when leadingSeparator is set or
                // destination already has text. With leadingSeparator false and an empty
                // destination, the first entry is written bare and each later one gets "; ".
                if (leadingSeparator || destination.getLength() > 0)
                {
                    destination.append(separator);
                    destination.append(' ');
                }
                destination.append(value);
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the first entry whose name matches, so a later duplicate with the same name is never
     * returned. Returns null for no match or a null list.
     */
    public static NameValueHeaderValue find(GenericList<NameValueHeaderValue> values, String name)
    {
        if (values == null || values.size() == 0)
        {
            return null;
        }

        Iterator iterator = values.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NameValueHeaderValue value = (NameValueHeaderValue) iterator.next();
                if (StringHelper.isEqualWithComparison(value.getName(), name, (short) 5))
                {
                    return value;
                }
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        return null;
    }

    public String getName() {
        return auto_Name;
    }

    private void setName(String value) {
        auto_Name = value;
    }

    public String getValue() {
        // The value is looked up afresh on each call, so a change made through another view of the
        // collection shows up here.
        return collection.get(getName());
    }

    public void setValue(String value) {
        collection.set(getName(), value);
    }

    @Override
    public String toString()
    {
        // A null or empty value prints just the name with no "=", as in a bare flag parameter.
        if (!StringHelper.isNullOrEmpty(getValue()))
        {
            return StringHelper.concat(new String[]{getName(), "=", getValue()});
        }
        else
        {
            return getName();
        }
    }

}
