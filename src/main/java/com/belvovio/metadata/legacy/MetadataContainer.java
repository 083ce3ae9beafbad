package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.IEqualityComparer;
import com.belvovio.metadata.internal.c.a.ms.e.StringComparer;
import com.belvovio.metadata.internal.c.a.ms.e.TimeSpan;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

/**
* Base container for metadata properties.
*/
@Deprecated
public abstract class MetadataContainer extends Metadata
{
    private final DictionaryBase<String, MetadataProperty> properties;

    @Override
    DictionaryBase<String, MetadataProperty> getProperties()
    {
        return this.properties;
    }

    /**
     * The comparer decides how keys match for has, get, set and remove. The protected constructor
     * supplies StringComparer.getOrdinalIgnoreCase().
     */
    MetadataContainer(int metadataType, IEqualityComparer<String> comparer)
    {
        super(metadataType);
        this.properties = new Dictionary<String, MetadataProperty>(comparer);
    }

    protected MetadataContainer(int metadataType)
    {
        this(metadataType, StringComparer.getOrdinalIgnoreCase());
    }

    /**-----------------------------
     * Sets the value of a property, adding the property if it is missing.
     * @param propertyName The name of property to set
     * @param value The value to set
     */
    final void setProperty(String propertyName, PropertyValue value)
    {
        // A null name or value is rejected before anything changes.
        iK.g(propertyName, "propertyName");
        iK.g(value, "value");

        // An existing property keeps its object; only its value is replaced, so references held
        // elsewhere see the new value.
        if (this.has(propertyName))
        {
            this.getProperties().get_Item(propertyName).setValue(value);
        }
        else
        {
            this.getProperties().addItem(propertyName, new MetadataProperty(propertyName, value));
        }

        // Recorded as AddOrUpdate in both branches, so the tracker cannot tell an add from an
        // update here.
        this.recordAddOrUpdate(propertyName);
    }

    final void putProperty(MetadataProperty value)
    {
        // A null argument is ignored. An existing entry with the same name is overwritten, and
        // unlike setProperty no change is recorded.
        if(value != null)
        {
            properties.set_Item(value.getName(), value);
        }
    }

    /**-----------------------------
     * Set a property of different data types.

     * @param propertyName The name of property to set
     * @param value The value to set
     */
    final void set(String propertyName, String value)
    {
        this.setProperty(propertyName, new PropertyValue(value));
    }

    final void set(String propertyName, int value)
    {
        this.setProperty(propertyName, new PropertyValue(value));
    }

    final void set(String propertyName, long value)
    {
        this.setProperty(propertyName, new PropertyValue(value));
    }

    final void set(String propertyName, boolean value)
    {
        this.setProperty(propertyName, new PropertyValue(value));
    }

    /**
     * Stores the value produced by copy() rather than the TimeSpan object itself.
     */
    final void setProperty(String propertyName, TimeSpan value)
    {
        this.setProperty(propertyName, new PropertyValue(value.copy()));
    }

    final void setProperty(String propertyName, DateTime value)
    {
        this.setProperty(propertyName, new PropertyValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(value.copy())));
    }

    final void set(String propertyName, Date value)
    {
        // A null date removes the property instead of storing a null value, and that removal is
        // not recorded as a change.
        if (value != null)
        {
            this.setProperty(propertyName, new PropertyValue(value));
        }
        else
        {
            this.remove(propertyName);
        }
    }

    final void setStringArray(String propertyName, String[] value)
    {
        // A null array is stored as an empty one, so the property stays present and its value is
        // never null.
        if(value == null){ value = new String[0]; }
        this.setProperty(propertyName, new PropertyValue(value));
    }

    final void setBytes(String propertyName, byte[] value)
    {
        if(value == null){ value = new byte[0]; }
        this.setProperty(propertyName, new PropertyValue(value));
    }

    /**
     * No null substitution here, unlike the string and byte array setters.
     */
    final void setMetadataArray(String propertyName, Metadata[] value)
    {
        this.setProperty(propertyName, new PropertyValue(value));
    }

    final void setMetadata(String propertyName, Metadata value)
    {
        this.setProperty(propertyName, new PropertyValue(value));
    }

    /**-----------------------------
     * Gets the property.
     * @param propertyName The name of the property
     * @return  PropertyValue
     */
    final PropertyValue getPropertyValue(String propertyName)
    {
        // A missing name, or a name mapped to null, yields a fresh PropertyValue holding a null
        // string rather than null, so callers need no null check.
        if(!this.has(propertyName))
        {
            return new PropertyValue((String)null);
        }

        MetadataProperty property = this.getProperties().get_Item(propertyName);
        if (property == null){ return new PropertyValue((String)null); }

        return property.getValue();
    }

    // Tells if specified key is present in dictionary
    final boolean has(String propertyName)
    {
        return this.getProperties().containsKey(propertyName);
    }

    /**-----------------------------
     * Remove a property from the dictionary
     * @param propertyName The name of the property
     */
    final void remove(String propertyName)
    {
        // Removing a name that is absent does nothing, and removal is never recorded with the
        // tracker.
        if (this.has(propertyName))
        {
            this.getProperties().removeItemByKey(propertyName);
        }
    }

    /**-----------------------------
     * Clears all the properties.
     */
    final void clear()
    {
        // Clear is recorded once as a single action on "All", after the properties are emptied.
        this.getProperties().clear();
        this.recordClear();
    }
}
