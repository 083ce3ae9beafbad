/*
 * Holds a glow effect's radius and color and reports changes to subscribed handlers. The version
 * sums its own counter and the color's, so either one changing alters it. Changes to the color are
 * forwarded by the listener added in the constructor, and radius changes go through markChanged.
 * The metadata store and the ancestor run properties are looked up on demand and kept.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.LazyValue;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.util.Logger2;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

final public class GlowEffect implements SourceElement, IGlowEffect, IOwnedElement, Cloneable
{
    private long version;
    private double radius;
    private AlphaColor color;
    private LabelOwner owner;
    private MetadataStore store;
    private IParagraphRunProperties parentObject;

    GlowEffect(LabelOwner owner)
    {
        this.owner = owner;
        // The listener only forwards color changes to handlers. The color's own version already
        // enters getVersion, so the local counter is left alone.
        color = new AlphaColor(this, 4, true);
        color.changed.add(new ChangeDelegate()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.Glow.OnEffectChanged()";
            }

            @Override
            public void onChanged()
            {
                notifyChanged();
            }
        });
    }

    @Override
    public final double getRadius()
    {
        return radius;
    }

    @Override
    public final void setRadius(double value)
    {
        radius = value;
        markChanged();
    }

    @Override
    public final ColorValue2 getColor()
    {
        return color;
    }

    public final IMetadataStore getMetadataStore()
    {
        return ensureStore();
    }

    final MetadataStore ensureStore()
    {
        if (store == null)
        {
            store = new MetadataStore(this);
        }

        store.bindType(MetadataStore.class);
        return store;
    }

    @Override
    public final LabelOwner getOwnerPart()
    {
        return owner;
    }

    @Override
    public final long getVersion()
    {
        // Both versions are treated as unsigned 32-bit values and the sum wraps; 0xFFFFFFFF plus 1
        // gives 0.
        return (version & 0xFFFFFFFFL) + (color.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    @Override
    public final IParagraphRunProperties getParentObject()
    {
        // Only a found ancestor is kept. If none is found the field stays null, and the lookup
        // runs again on the next call.
        if (parentObject == null)
        {
            IParagraphRunProperties[] found = new IParagraphRunProperties[] { parentObject };
            AncestorLookup.findAncestor(IParagraphRunProperties.class, this.getOwnerPart(), found);
            parentObject = found[0];
        }

        return parentObject;
    }

    private void markChanged()
    {
        // The counter is bumped before notifying, so handlers already see the new version.
        version++;
        notifyChanged();
    }

    private void notifyChanged()
    {
        ChangeHandler target = changeTarget;
        // Handlers run only when the lazy list has items; an empty list skips the call.
        if (target != null && !lazyTarget.isEmpty())
        {
            target.onChanged();
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        GlowEffect other = TypeConverter.castTo(obj, GlowEffect.class);
        if (other == null)
        {
            return false;
        }
        if (ObjectUtil.refEquals(this, obj))
        {
            return true;
        }

        // Equality compares only color and radius; version, owner and store are ignored.
        return Logger2.equalsObject(color, other.color)
                && Logger2.equalsDouble(radius, other.radius);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public ChangeListener getChangeListener()
    {
        return this.getMetadataStore();
    }

    private ChangeHandler changeTarget;

    /**
     * The instance initializer sets changeTarget while the field initializers run, before the
     * constructor body, so the handler exists before the color listener can fire. It calls every
     * handler in items, in order.
     */
    final LazyValue<ChangeHandler> lazyTarget = new LazyValue<ChangeHandler>()
    {{
        changeTarget = new ChangeHandler()
        {
            @Override
            public void onChanged()
            {
                for (ChangeHandler target : items)
                {
                    target.onChanged();
                }
            }
        };
    }};
}
