/*
 * Base container for a named, layered entity. Its parameters sit in a two-level map: a string key
 * leads to a map keyed by each parameter's own type. The constructor puts the handle and name
 * parameters under the "" key, and getName and setName go through the name parameter. copyFrom
 * first merges another container's parameters into this one, then points the handle, name, block,
 * tables and layer fields at the other container's objects. The entities, DWG objects and index
 * fields are not taken over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.IDxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivemaps.IntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public abstract class EntityContainer implements INamedLayered
{
    /**
     * The outer key groups parameters. The inner key is the value returned by getParameterType, so
     * each group holds one parameter per type.
     */
    public Dictionary<String, IntDictionary<ParameterBase>> parameters;
    public StringParameter handleParameter;
    private StringParameter nameParameter;
    private DxfEmbeddedObjects currentBlock;
    private CadExtensionDictionary tables;
    private AppDataRegistry layer;
    private ObjectList<ComplexEntity> entities;

    public final DxfEmbeddedObjects getCurrentBlock()
    {
        return this.currentBlock;
    }

    public final void setCurrentBlock(DxfEmbeddedObjects value)
    {
        this.currentBlock = value;
    }

    /**
     * The handle and name parameters are also registered in parameters, so getName and setName
     * reach the same object that copyParameters later replaces.
     */
    public EntityContainer()
    {
        this.parameters = new Dictionary<String, IntDictionary<ParameterBase>>();
        this.handleParameter = new StringParameter(0, 0);
        this.nameParameter = new StringParameter(5, 0);
        addParameter("", this.handleParameter);
        addParameter("", this.nameParameter);

        this.tables = new CadExtensionDictionary();
        this.currentBlock = new DxfEmbeddedObjects();
        this.layer = new AppDataRegistry();
        this.entities = new ObjectList<ComplexEntity>();
        // dwgObjects is final, so this is its only assignment. getDwgObjects hands out the list
        // itself for callers to fill.
        this.dwgObjects = new ObjectList<DwgObject>();
    }

    public final ObjectList<ComplexEntity> getEntities()
    {
        return this.entities;
    }

    public final void setEntities(ObjectList<ComplexEntity> value)
    {
        this.entities = value;
    }

    public final CadExtensionDictionary getTables()
    {
        return this.tables;
    }

    public final void setTables(CadExtensionDictionary value)
    {
        this.tables = value;
    }

    private NullableValue<Integer> ownerIndex = new NullableValue<Integer>();

    public final NullableValue<Integer> getOwnerIndex()
    {
        // Callers get the result of copy(), not the stored field. setOwnerIndex likewise stores
        // value.copy().
        return ownerIndex.copy();
    }

    public final void setOwnerIndex(NullableValue<Integer> value)
    {
        ownerIndex = value.copy();
    }

    private final ObjectList<DwgObject> dwgObjects;

    public final ObjectList<DwgObject> getDwgObjects()
    {
        return this.dwgObjects;
    }

    /**
     * This class has no setter for the handle index, so it keeps its initial empty NullableValue
     * here.
     */
    private final NullableValue<Integer> handleIndex = new NullableValue<Integer>();

    public final NullableValue<Integer> getHandleIndex()
    {
        return handleIndex.copy();
    }

    /**
     * First merges the parameters, then the field block makes the handle, name, block, tables and
     * layer fields refer to the same objects as in value. The entries copied under "" already
     * point to value's handle and name parameters, so the fields and the map stay in step.
     * Entities, dwgObjects and both indexes keep this instance's own values.
     */
    public void copyFrom(EntityContainer value)
    {
        copyParameters(value);
        EntityContainer res = ValueConverter.tryCast(value, EntityContainer.class);
        if (res != null)
        {
            // parameters are already copied in main method
            this.handleParameter = res.handleParameter;
            this.nameParameter = res.nameParameter;
            this.currentBlock = res.currentBlock;
            this.tables = res.tables;
            this.layer = res.layer;
        }
    }

    @Override
    public final String getName()
    {
        return this.nameParameter.getValue();
    }

    @Override
    public final void setName(String value)
    {
        this.nameParameter.setValue(value);
    }

    @Override
    public final AppDataRegistry getLayer()
    {
        return this.layer;
    }

    @Override
    public final void setLayer(AppDataRegistry value)
    {
        this.layer = value;
    }

    /**
     * Creates the inner map the first time a key is used. The parameter is then stored under its
     * own parameter type.
     */
    public final void addParameter(String key, ParameterBase parameter)
    {
        if (!this.parameters.containsKey(key))
        {
            this.parameters.addItem(key, new IntDictionary<ParameterBase>());
        }

        this.parameters.get_Item(key).add(parameter.getParameterType(), parameter);
    }

    public final void removeParameter(String key, ParameterBase parameter)
    {
        // An unknown key returns at once instead of creating an empty group.
        if (!this.parameters.containsKey(key))
        {
            return;
        }

        this.parameters.get_Item(key).remove(parameter.getParameterType());
    }

    /**
     * Only calls beginEntity. The matching endEntity comes from acceptEnd.
     */
    public void accept(IDxfEntityVisitor visitor)
    {
        visitor.beginEntity(this);
    }

    public void acceptEnd(IDxfEntityVisitor visitor)
    {
        visitor.endEntity(this);
    }

    /**
     * Merges value's parameters into this one key by key. A type missing here is added and one
     * already present is overwritten with value's object. Groups and types found only in this
     * container are left as they are.
     */
    private void copyParameters(EntityContainer value)
    {
        Iterator iterator = value.parameters.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                // The group is created before the inner loop, so get_Item below always finds it.
                if (!this.parameters.containsKey(key))
                {
                    this.parameters.addItem(key, new IntDictionary<ParameterBase>());
                }
                IntSet.Enumerator enumerator = value.parameters.get_Item(key).getKeys()
                        .getEnumerator();
                try
                {
                    while (enumerator.moveNext())
                    {
                        int index = enumerator.getCurrent();
                        if (!this.parameters.get_Item(key).containsKey(index))
                        {
                            this.parameters.get_Item(key).add(index, value.parameters.get_Item(key).getValue(index));
                        }
                        else
                        {
                            this.parameters.get_Item(key).set(index, value.parameters.get_Item(key).getValue(index));
                        }
                    }
                }
                finally
                {
                    // Both loops release their iterator in finally if it is Disposable, so the
                    // release also runs when a lookup throws.
                    if (ValueConverter.isInstance(enumerator, Disposable.class))
                    {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (ValueConverter.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
