package com.belvovio.metadata.internal.formulas.internal.functions;

import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.expressions.Operand;
import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.sheets.Sheet;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.util.NameResolver;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.util.StringUtil;

/// <summary>
/// Named reference
/// </summary>
public class NamedReference extends Operand {
    private String name;

    /// <summary>
    /// Initializes a new instance of the <see cref="NamedReference"/> class. 
    /// </summary>
    /// <param name="name">Named reference name</param>
    public NamedReference(String name) {
        this.name = name;
    }

    /// <summary>
    /// Resolves the reference; returns the empty value if it cannot be resolved.
    /// </summary>
    @Override
    public ArgbColor resolve(Sheet context) {
        // Only AbsFunction is caught, so a name that cannot be resolved yields the empty value
        // instead of failing the formula. Other exceptions still propagate.
        try {
            return NameResolver.resolve(context, this.name);
        } catch (AbsFunction error) {
            return ArgbColor.EMPTY;
        }
    }

    /// <summary>
    /// Gets named reference name.
    /// </summary>
    @Override
    public String getName() {
        return this.name;
    }

    /// <summary>
    /// Gets named reference name
    /// </summary>
    @Override
    public Object getValue() {
        // Value and text are both the raw name as passed to the constructor.
        return name;
    }

    /// <summary>
    /// Gets the reference text.
    /// </summary>
    @Override
    public String getText() {
        return name;
    }

    /// <summary>
    /// Returns a hash code for this instance
    /// </summary>
    /// <returns>An int that represents the hash code for this object</returns>
    @Override
    public int hashCode() {
        // Hash and equality both depend only on the name through StringUtil, so the two must
        // change together to keep hashing consistent.
        return StringUtil.hashOf(name);
    }

    /// <summary>
    /// Determines whether two instances of <see cref="NamedReference" /> are the same
    /// </summary>
    /// <param name="obj">The other object to compare to this instance</param>
    /// <returns>True if <c>obj</c> is an instance of <see cref="NamedReference"/> and the two objects represent the same value; otherwise, false</returns>
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Objects that are not NamedReference instances compare unequal, even if they carry the
        // same name.
        if (!ByteConverter.isInstanceOf(obj, NamedReference.class)) {
            return false;
        }

        NamedReference other = (NamedReference) obj;

        return StringUtil.areEqual(this.name, other.name);
    }
}
