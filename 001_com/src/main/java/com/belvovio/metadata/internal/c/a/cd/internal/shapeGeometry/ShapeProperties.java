package com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

/// 
/// Contains properties of the shape.
///
public final class ShapeProperties
{
    /// Whether the shape has been invalidated
    public static final String shapeInvalidatedKey = "keyShapeInvalidated";

    /// The index of the shape in the original document
    public static final String originIndexKey = "keyOriginIndex";

    /// The type of shape in the original document
    public static final String originTypeKey = "keyOriginType";

    /// The original image resolution
    public static final String originResolutionKey = "keyOriginResolution";

    /// The bounding box of the original image shape
    public static final String originShapeBBoxKey = "keyOriginShapeBBox";

    /// The four radii of the rounded rectangle corners
    public static final String originRRectRadiiKey = "keyOriginRRectRadii";

    // Corners of original box prior to shape transformation
    public static final String originBoxCornersKey = "keyOriginBoxCorners";

    // Transform between the original shape object space and world space coordinates
    public static final String transformKey = "Trnf";

    /// A list of all keys dealt with by ShapeProperties class
    public static final String[] keyNames = {originIndexKey, shapeInvalidatedKey, originTypeKey, originResolutionKey, originShapeBBoxKey, originRRectRadiiKey, originBoxCornersKey, transformKey};

    /// A collection of key/values present indicating which keys have a defined value
    private final Dictionary<String, Boolean> presenceFlags = new Dictionary<String, Boolean>(keyNames.length);

    /**
     * Registered with the shared ByteBuffer2 in the constructor; the same instance is handed out
     * by getLifetimeToken and is never replaced.
     */
    private final ByteBuffer2 lifetimeToken = new ByteBuffer2();

    private boolean shapeInvalidated;
    private int originIndex;
    private int originType;
    private double originResolution;
    private BoundingBox originShapeBBox;
    private CornerRadii originRRectRadii;
    private double[] originBoxCorners;
    private AffineTransform2 transform;

    /**
     * Only changed through setDirty; no property setter touches it.
     */
    private boolean dirty;
    /**
     * Every property setter sets this to true and nothing in this class resets it to false.
     */
    private boolean suspended;

    /// 
    /// Initializes a new instance of the <see cref="ShapeProperties"/> class.
    ///
    /// <param name="shapeInvalidated">Whether the shape has been invalidated.</param>
    /// <param name="originIndex">Index of the shape in the original document.</param>
    @Deprecated
    public ShapeProperties(boolean shapeInvalidated, int originIndex)
    {
        // Runs the default constructor first so that every key is added with false before these
        // two are marked present.
        this();

        // Set through the presence map, not the setters, so this constructor leaves suspended
        // false.
        presenceFlags.set_Item(shapeInvalidatedKey, true);
        this.shapeInvalidated = shapeInvalidated;

        presenceFlags.set_Item(originIndexKey, true);
        this.originIndex = originIndex;
    }

    /// 
    /// Initializes a new instance of the <see cref="ShapeProperties"/> class.
    ///
    public ShapeProperties()
    {
        // Registration happens before any flag exists, so every instance is registered even if key
        // setup later fails.
        ByteBuffer2.getShared().register(lifetimeToken);

        // Each key in keyNames starts out absent; getters then throw until the matching setter
        // runs, even though the fields hold Java defaults (false, 0, 0.0, null).
        for (String key : keyNames)
        {
            presenceFlags.addItem(key, false);
        }
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final boolean getShapeInvalidated()
    {
        // Presence is tracked separately from the value, so a stored false, 0 or null still counts
        // as set once assigned.
        if (presenceFlags.get_Item(shapeInvalidatedKey))
        {
            return shapeInvalidated;
        }
        else
        {
            throw new ArgumentException("The IsShapeInvalidated is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setShapeInvalidated(boolean value)
    {
        // Assigning null still marks the key as present, so the getter will return null rather
        // than throw.
        this.shapeInvalidated = value;
        presenceFlags.set_Item(shapeInvalidatedKey, true);

        // Every setter sets suspended to true, even when the value is unchanged.
        this.setSuspended(true);
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final int getOriginIndex()
    {
        if (presenceFlags.get_Item(originIndexKey))
        {
            return originIndex;
        }
        else
        {
            throw new ArgumentException("The OriginIndex is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setOriginIndex(int value)
    {
        this.originIndex = value;
        presenceFlags.set_Item(originIndexKey, true);

        this.setSuspended(true);
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final int getOriginType()
    {
        if (presenceFlags.get_Item(originTypeKey))
        {
            return originType;
        }
        else
        {
            throw new ArgumentException("The OriginType property is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setOriginType(int value)
    {
        this.originType = value;
        presenceFlags.set_Item(originTypeKey, true);

        this.setSuspended(true);
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final double getOriginResolution()
    {
        if (presenceFlags.get_Item(originResolutionKey))
        {
            return originResolution;
        }
        else
        {
            throw new ArgumentException("The OriginResolution property is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setOriginResolution(double value)
    {
        this.originResolution = value;
        presenceFlags.set_Item(originResolutionKey, true);

        this.setSuspended(true);
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final BoundingBox getOriginShapeBBox()
    {
        if (presenceFlags.get_Item(originShapeBBoxKey))
        {
            return originShapeBBox;
        }
        else
        {
            throw new ArgumentException("The OriginShapeBox property is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setOriginShapeBBox(BoundingBox value)
    {
        this.originShapeBBox = value;
        presenceFlags.set_Item(originShapeBBoxKey, true);

        this.setSuspended(true);
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final CornerRadii getOriginRRectRadii()
    {
        if (presenceFlags.get_Item(originRRectRadiiKey))
        {
            return originRRectRadii;
        }
        else
        {
            throw new ArgumentException("The OriginRRectRadii property is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setOriginRRectRadii(CornerRadii value)
    {
        this.originRRectRadii = value;
        presenceFlags.set_Item(originRRectRadiiKey, true);

        this.setSuspended(true);
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final AffineTransform2 getTransform()
    {
        if (presenceFlags.get_Item(transformKey))
        {
            return transform;
        }
        else
        {
            throw new ArgumentException("The Transform property is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setTransform(AffineTransform2 value)
    {
        this.transform = value;
        presenceFlags.set_Item(transformKey, true);

        this.setSuspended(true);
    }

    /// Returns true if shape invalidated has been set
    public final boolean hasShapeInvalidated()
    {
        return isKeySet(shapeInvalidatedKey);
    }

    /// Returns true if origin index has been set
    public final boolean hasOriginIndex()
    {
        return isKeySet(originIndexKey);
    }

    /// Returns true if origin type has been set
    public final boolean hasOriginType()
    {
        return isKeySet(originTypeKey);
    }

    /// Returns true if origin resolution has been set
    public final boolean hasOriginResolution()
    {
        return isKeySet(originResolutionKey);
    }

    /// Returns true if origin RRect radii has been set
    public final boolean hasOriginRRectRadii()
    {
        return isKeySet(originRRectRadiiKey);
    }

    /// Returns true if origin shape bounding box has been set
    public final boolean hasOriginShapeBBox()
    {
        return isKeySet(originShapeBBoxKey);
    }

    /// Returns true if origin box corners have been set
    public final boolean hasOriginBoxCorners()
    {
        return isKeySet(originBoxCornersKey);
    }

    /// Returns true if transform has been set
    public final boolean hasTransform()
    {
        return isKeySet(transformKey);
    }

    /// 
    /// Get the value if it has been set, otherwise throw ArgumentException.
    ///
    public final double[] getOriginBoxCorners()
    {
        if (presenceFlags.get_Item(originBoxCornersKey))
        {
            return originBoxCorners;
        }
        else
        {
            throw new ArgumentException("The OriginBoxCorners property is not set.");
        }
    }

    /// 
    /// Set the value and keep track of whether something has been set.
    ///
    public final void setOriginBoxCorners(double[] value)
    {
        // The array is stored as given, so later changes by the caller are seen through the
        // getter.
        this.originBoxCorners = value;
        presenceFlags.set_Item(originBoxCornersKey, true);

        this.setSuspended(true);
    }

    /**
     * Only changed through setDirty; no setter in this class changes it.
     */
    public final boolean isDirty()
    {
        return dirty;
    }
    public final void setDirty(boolean value)
    {
        dirty = value;
    }

    /// Obtain the life-time token
    public final ByteBuffer2 getLifetimeToken()
    {
        return lifetimeToken;
    }

    // Set to true whenever a property value is assigned
    public final boolean isSuspended()
    {
        return suspended;
    }
    /**
     * Setters only ever pass true; callers clear it here.
     */
    public final void setSuspended(boolean value)
    {
        suspended = value;
    }

    /// Returns true if a key has been set
    public final boolean isKeySet(String key)
    {
        // The containsKey check lets unknown keys return false, whereas the getters read the map
        // directly for their own fixed keys.
        return presenceFlags.containsKey(key) && presenceFlags.get_Item(key);
    }
}
