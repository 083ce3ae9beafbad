/*
 * Keeps an ordered list of name/value attributes for one owning shape. Every lookup goes through
 * indexOf, a linear scan that compares names with StringFormatter.equalsComparison. put overwrites
 * the value of a matching name instead of appending, so names stay unique under that comparison,
 * and get throws KeyNotFoundException when no name matches.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.convert.StringFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttributeMap implements Iterable<Attribute>
{
    /**
     * Insertion order is kept, and iterator walks the entries in that order.
     */
    private List<Attribute> entries;
    private Shape owner;

    public AttributeMap(Shape owner)
    {
        this.owner = owner;
        entries = new ArrayList<Attribute>();
    }

    public boolean contains(String key)
    {
        return indexOf(key) != -1;
    }

    public void put(String key, String val)
    {
        int index = indexOf(key);
        if (index == -1)
        {
            entries.add(new Attribute(key, val));
        }
        else
        {
            entries.get(index).setValue(val);
        }
    }

    public String get(String key)
    {
        int index = indexOf(key);
        if (index == -1)
        {
            throw new com.aspose.tasks.exceptions.KeyNotFoundException(key);
        }
        else
        {
            return entries.get(index).getValue();
        }
    }

    public int size()
    {
        return entries.size();
    }

    public Iterator<Attribute> iterator()
    {
        return entries.iterator();
    }

    /**
     * Returns the position of the first matching name, or -1 when none matches; each call scans
     * the whole list, so lookups cost O(n).
     */
    private int indexOf(String key)
    {
        int size = size();
        for (int i = 0; i < size; i++)
        {
            if (StringFormatter.equalsComparison(entries.get(i).getName(), key, (short) 5))
            {
                return i;
            }
        }
        return -1;
    }

    public void clear()
    {
        entries.clear();
    }
}
