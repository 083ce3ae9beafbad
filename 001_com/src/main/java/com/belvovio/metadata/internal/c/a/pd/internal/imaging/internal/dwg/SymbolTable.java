package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.TypedDictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.DwgSymbolTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.LinetypeTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;

import java.util.Iterator;

/**
 * Represents a symbol table.
 * 
 */
public class SymbolTable extends TypedDictionaryBase implements DeepCloneable {
    /**
     * Name of By Layer linetype
     * 
     */
    public static String BY_LAYER = "BYLAYER";
    /**
     * Name of By Block Linetype
     * 
     */
    public static String BY_BLOCK = "BYBLOCK";
    /**
     * Entries.
     * 
     */
    private final Dictionary2<String, LinetypeTableRecord> entries;

    /**
     * List of symbol names.
     * 
     */
    public ObjectList<String> names;

    private DwgSymbolTable settings;

    /**
     * Gets the table settings.
     * 
     */
    public final DwgSymbolTable getSettings() {
        return this.settings;
    }

    /**
     * Sets the table settings.
     * 
     */
    public final void setSettings(DwgSymbolTable value) {
        this.settings = value;
    }

    /**
     * Initializes a new instance of the {@link SymbolTable} class.
     * 
     */
    public SymbolTable() {
        // The table keeps its records in a separate backing dictionary, which every typed accessor
        // below reads and writes.
        this.entries = new Dictionary2<String, LinetypeTableRecord>();
        // Settings start non-null so deepClone can clone them without a null check.
        this.settings = new DwgSymbolTable();

    }

    /**
     * Retrieves a collection containing the keys in the symbol table.
     * 
     */
    @Override
    public final Enumerable<String> getKeysTyped() {
        return this.entries.getKeys();
    }

    /**
     * Retrieves a collection containing the values in the symbol table.
     * 
     */
    @Override
    public final Enumerable<LinetypeTableRecord> getValuesTyped() {
        return this.entries.getValues();
    }

    /**
     * Indexer.
     * 
     */
    public final LinetypeTableRecord getItem(String tableRecordName) {
        return this.entries.get_Item(tableRecordName);
    }

    /**
     * Indexer.
     * 
     */
    public final void setItem(String tableRecordName, LinetypeTableRecord value) {
        this.entries.set_Item(tableRecordName, value);
    }

    /**
     * Adds a linetype to the table.
     * 
     */
    public final void addItem(String tableRecordName, LinetypeTableRecord tableAsLayers) {
        this.entries.addItem(tableRecordName, tableAsLayers);
    }

    /**
     * Checks to see if a specified entry exists in the symbol table.
     * 
     */
    public final boolean hasEntry(String tableRecordName) {
        return this.entries.containsKey(tableRecordName);
    }

    /**
     * Removes a table record from the table.
     * 
     */
    public final boolean removeItem(String tableRecordName) {
        return this.entries.removeItemByKey(tableRecordName);
    }

    /**
     * Gets the {@link LinetypeTableRecord} associated with the specified key.
     * 
     */
    public final boolean tryGetItem(String key, LinetypeTableRecord[] value) {
        return this.entries.tryGetValue(key, value);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     * 
     */
    @Override
    public final Object deepClone() {
        // Only the key set is copied: each record is added by reference to the new table, while
        // settings are cloned separately below.
        SymbolTable n = new SymbolTable();
        Iterator enumerator = this.entries.getKeys().iterator();
        try
        {
            while (enumerator.hasNext())
            {
                String key = (String) enumerator.next();
                n.addItem(key, this.entries.get_Item(key));
            }
        }
        finally
        {
            // The iterator is released only when it is disposable, and this runs even if adding a
            // key throws partway through the copy.
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)){((Disposable)enumerator).dispose();}
        }

        // Replaces the fresh settings created by the constructor, so the copy never shares its
        // settings object with the source.
        n.settings = (DwgSymbolTable)this.settings.deepClone();
        return n;
    }

    /**
     * Checks to see if a specified entry exists in the symbol table.
     * 
     */
    @Override
    public boolean containsKey(Object tableRecordName) {
        // The untyped overrides cast their arguments, so a non-String key or a value that is not a
        // LinetypeTableRecord throws ClassCastException.
        return this.hasEntry((String)tableRecordName);
    }

    /**
     * Indexer.
     * 
     */
    @Override
    public void set_Item(Object tableRecordName, Object value) {
        this.setItem((String)tableRecordName, (LinetypeTableRecord)value);
    }

    /**
     * Indexer.
     * 
     */
    @Override
    public Object get_Item(Object tableRecordName) {
        return this.getItem((String)tableRecordName);
    }
}
