/*
 * Collects parts and writes each one as an entry of a PackageWriter, using the part name with
 * leading slashes removed as the entry name. writePart writes at once. addPart queues the part in
 * a list that writeAll later writes in insertion order. Both register the part in a name map,
 * which backs getPart and iteration. After writing, a part's stream is closed and set to null, so
 * a part must not be written twice.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.common.util.CollectionFactory;
import com.belvovio.metadata.internal.vendor.render.core.common.util.PackageWriter;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.TextUtils;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PartCollection implements Iterable
{
    private PackageWriter _writer;
    private ArrayList _partList = new ArrayList();
    /**
     * A later part with the same name replaces the earlier one; iteration order depends on the map
     * CollectionFactory returns.
     */
    private final Map _partMap;
    
    public PartCollection(PackageWriter writer)
    {
        _writer = writer;
        _partMap = CollectionFactory.createMap(); 
    }
    
    public void writePart(Part part) throws Exception
    {
        // Rewinds so the writer reads the stream from its start.
        part.getStream().setPosition(0L);
        _writer.writeEntry(normalizePath(part.getPartName()), part.getStream());
        part.getStream().close();
        part.setStream(null);
    
        // Registered after writing, so getPart still finds the part even though its stream is now
        // null.
        _partMap.put(part.getPartName(), part);
    }
    
    public void addPart(Part part) throws Exception
    {
        // Rewound now and again in writeAll before writing.
        part.getStream().setPosition(0L);
        ListUtils.add(_partList, part);
        _partMap.put(part.getPartName(), part);
    }
    
    public void writeAll() throws Exception
    {
        // Covers only parts added through addPart. A second writeAll call would meet the null
        // streams left by the first.
        for (Part item : (ArrayList<Part>) _partList)
        {
            item.getStream().setPosition(0L);
            _writer.writeEntry(normalizePath(item.getPartName()), item.getStream());
            item.getStream().close();
            item.setStream(null);
        }
    }
    
    public Part getPart(String partName)
    {
        return (Part)_partMap.get(partName);
    }
    
    @Override
    public Iterator iterator()
    {
        // Iterates the map, so it covers both written and queued parts, one per name.
        return _partMap.values().iterator();
    }
    
    private static String normalizePath(String path)
    {
        return TextUtils.trimStart(path, '/');
    }
    
}
