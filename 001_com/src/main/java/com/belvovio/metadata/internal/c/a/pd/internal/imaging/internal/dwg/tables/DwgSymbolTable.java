/*
 * Holds a drawing symbol table record: a short flags value registered under group code 70 for the
 * AcDbSymbolTable subclass, a subclass marker on code 100, a list of member objects and a modified
 * flag. markModified is the only code here that changes the flag, and it only sets it to true.
 * deepClone builds a new table through the constructor and then copies state across. Cached
 * parameter values are copied by value, while the entry list and each reactor entry become new
 * lists that still point at the same DwgObject instances. Iterators opened during the copy are
 * disposed in finally blocks when they implement Disposable, even if copying throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadReactorEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

/// <summary>
/// Symbol table with its flags and entries
/// </summary>
public class DwgSymbolTable extends CadTableRecord implements DeepCloneable
{
    /**
     * Group code 70 value; the constructor passes this object to registerParameter, and setFlags
     * only swaps the field without registering again.
     */
    private ShortParameter flags;
    private boolean modified = false;
    /**
     * Member objects of the table; deepClone gives the clone a new list holding the same object
     * references.
     */
    private ObjectList<DwgObject> entries;
    private StringParameter subclassMarker;

    public DwgSymbolTable()
    {
        // The flags must be set before registerParameter below, which reads them through getFlags.
        setSubclassMarker(new StringParameter(100));
        setFlags(new ShortParameter(70));
        setEntries(new ObjectList<DwgObject>());

        // This constructor registers only the flags; the subclass marker and entries are kept in
        // fields alone.
        registerParameter("AcDbSymbolTable", getFlags());
    }
    /// <summary>
    /// Gets a value indicating whether this instance is modified.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is modified; otherwise, <c>false</c>.
    /// </value>
    public final boolean isModified()
    {
        return modified;
    }
    /// <summary>
    /// Gets or sets the flags.
    /// </summary>
    /// <value>
    /// The flags.
    /// </value>
    public final ShortParameter getFlags()
    {
        return flags;
    }

    public final void setFlags(ShortParameter value)
    {
        flags = value;
    }

    /// <summary>
    /// Gets or sets the entries.
    /// </summary>
    /// <value>
    /// The entries.
    /// </value>
    public final ObjectList<DwgObject> getEntries()
    {
        return entries;
    }

    public final void setEntries(ObjectList<DwgObject> value)
    {
        entries = value;
    }

    public final StringParameter getSubclassMarker()
    {
        return subclassMarker;
    }

    public final void setSubclassMarker(StringParameter value)
    {
        subclassMarker = value;
    }

    /// <summary>
    /// Marks this instance as modified.
    /// </summary>
    public final void markModified()
    {
        modified = true;
    }

    /// <summary>
    /// Creates a copy of this table; the entries and reactors are shared, the lists are new.
    /// </summary>
    @Override
    public final Object deepClone()
    {
        // The constructor already supplies a registered flags parameter, an empty entries list and
        // a subclass marker, so the steps below only fill in values.
        DwgSymbolTable symbolTable = new DwgSymbolTable();
        symbolTable.setSubclassMarker(new StringParameter(100));
        // The owner handle is shared as is, so the clone points at the same owner as this table.
        symbolTable.setOwnerHandle(getOwnerHandle());
        // The clone keeps its own registered flags and receives only the value, so the two tables
        // stay independent.
        if (getFlags().isCached())
        {
            symbolTable.getFlags().setValue(getFlags().getValue());
        }
        if (isModified())
        {
            symbolTable.markModified();
        }
        // The data value and subclass marker follow the same rule as the flags: each is copied
        // only when the source reports a cached value, and otherwise the clone keeps its freshly
        // constructed parameter.
        if (getDataParameter().isCached())
        {
            symbolTable.setDataValue(getDataValue());
        }
        if (getSubclassMarker().isCached())
        {
            symbolTable.getSubclassMarker().setValueObject(getSubclassMarker().getValue());
        }
        // Entries are copied by reference. The clone's list is new, so adding or removing entries
        // there leaves this table's list unchanged, but each DwgObject is the same instance in
        // both.
        Iterator entityIterator = getEntries().iterator();
        try
        {
            while (entityIterator.hasNext())
            {
                DwgObject entity = (DwgObject) entityIterator.next();
                symbolTable.getEntries().addItem(entity);
            }
        }
        finally
        {
            // Disposal runs in finally, so the iterator is released even if a cast or addItem
            // throws partway through the copy.
            if (ValueConverter.is(entityIterator, Disposable.class))
            {
                ((Disposable) entityIterator).dispose();
            }
        }

        Iterator keyIterator = getExtensionDictionary().getEntries().getKeys().iterator();
        try
        {
            while (keyIterator.hasNext())
            {
                String key = (String) keyIterator.next();
                // The clone's dictionary may already hold the key, so the list is created only
                // when absent and the entries are appended to whichever list is there.
                if (symbolTable.getExtensionDictionary().getEntries().containsKey(key) == false)
                {
                    symbolTable.getExtensionDictionary().getEntries().addItem(key, new ObjectList<CadReactorEntry>());
                }
                Iterator reactorEntryIterator = ((ObjectList) getExtensionDictionary().getEntries().get_Item(key)).iterator();
                try
                {
                    while (reactorEntryIterator.hasNext())
                    {
                        CadReactorEntry reactorEntry = (CadReactorEntry) reactorEntryIterator.next();
                        // Each reactor entry is rebuilt with its name and a fresh reactor list,
                        // then filled with the same reactor objects; an entry with three reactors
                        // yields a new entry sharing those three instances.
                        CadReactorEntry entry = new CadReactorEntry(reactorEntry.getName());
                        Iterator reactorIterator = reactorEntry.getReactors().iterator();
                        try
                        {
                            while (reactorIterator.hasNext())
                            {
                                DwgObject reactor = (DwgObject) reactorIterator.next();
                                entry.getReactors().addItem(reactor);
                            }
                        }
                        finally
                        {
                            if (ValueConverter.is(reactorIterator, Disposable.class))
                            {
                                ((Disposable) reactorIterator).dispose();
                            }
                        }
                        ((ObjectList) symbolTable.getExtensionDictionary().getEntries().get_Item(key)).addItem(entry);
                    }
                }
                finally
                {
                    if (ValueConverter.is(reactorEntryIterator, Disposable.class))
                    {
                        ((Disposable) reactorEntryIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (ValueConverter.is(keyIterator, Disposable.class))
            {
                ((Disposable) keyIterator).dispose();
            }
        }

        return symbolTable;
    }
}
