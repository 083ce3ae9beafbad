package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BitFlagSet;

/// <summary>
/// Table column widths.
/// </summary>
class ColumnWidths implements StyleInterpretation {

    /// The column widths.
    BitFlagSet columnWidths;

    /// <summary>
    /// Initializes a new instance of the <see cref="ColumnWidths"/> class.
    /// </summary>
    /// <param name="columnWidths">The column widths.</param>
    ColumnWidths(BitFlagSet columnWidths) {
        if (columnWidths == null) {
            // Rejecting null here lets equals, hashCode and copy use the set without further
            // checks.
            throw new NullPointerException("Value cannot be null.\r\nParameter name: columnWidths");
        }

        this.columnWidths = columnWidths;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is empty, that is contains no values.
    /// </summary>
    /// <value>
    ///   <see langword="true"/> if this instance is empty; otherwise, <see langword="false"/>.
    /// </value>
    @Override
    public boolean isEmpty() {
        // This always reports non-empty, even when the set holds no values.
        return false;
    }

    /// <summary>
    /// Creates a copy of this style interpretation for applying to an another element.
    /// </summary>
    /// <returns>A copy of this style interpretation.</returns>
    @Override
    public StyleInterpretation copy() {
        // The new set is sized like the original and then filled, so the copy shares no set with
        // this instance.
        BitFlagSet columnWidthsCopy = new BitFlagSet(this.columnWidths.size());
        columnWidthsCopy.addAll(this.columnWidths);
        return new ColumnWidths(columnWidthsCopy);
    }

    /// <summary>
    /// Determines whether the specified <see cref="Object"/> is equal to this instance.
    /// </summary>
    /// <param name="obj">The object to compare with this instance.</param>
    /// <returns>
    ///   <see langword="true"/> if the specified <see cref="Object"/> is equal to this instance; otherwise, <see langword="false"/>.
    /// </returns>
    @Override
    public boolean equals(Object obj) {
        if (com.belvovio.metadata.internal.styles.internal.CommonHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (com.belvovio.metadata.internal.styles.internal.CommonHelper.referenceEquals(this, obj)) {
            return true;
        }

        // The exact class is compared, so a subclass instance never equals a ColumnWidths even
        // when its widths match.
        if (obj.getClass() != ColumnWidths.class) {
            return false;
        }

        return this.columnWidths.equals(((ColumnWidths) obj).columnWidths);
    }

    /// <summary>
    /// Gets the hash code for this instance.
    /// </summary>
    /// <returns>The hash code.</returns>
    @Override
    public int hashCode() {
        // The hash is derived from the same set that equals compares, which keeps the two
        // consistent.
        return this.columnWidths.hashCode();
    }

}
