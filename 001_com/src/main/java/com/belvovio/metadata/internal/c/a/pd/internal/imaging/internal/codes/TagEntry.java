package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

import java.util.Objects;

/**
 * Represents DicomEntry dataSet tag.
 */
public class TagEntry extends CloneableBase
{

    /// <summary>
    /// Gets or sets the label.
    /// </summary>
    /// <value>The label.</value>
    private String m_stringLabel = "";

    public String getLabel() {
        return m_stringLabel;
    }

    public void setLabel( String label ) {
        m_stringLabel = label;
    }

    /**
     * Gets or sets the description.
     *
     * @return The description.
     */
    private String m_stringDescription = "";

    public String getDescription() {
        return m_stringDescription;
    }

    public void setDescription( String description ) {
        m_stringDescription = description;
    }

    /**
     * Gets or sets the index.
     */
    private int m_intIndex = 0;

    public int getIndex() {
        return m_intIndex;
    }

    public void setIndex( int index ) {
        m_intIndex = index;
    }

    /**
     * Copies to.
     *
     * @param tagEntry The tag entry.
     */
    public void copyTo( TagEntry tagEntry ) {
        tagEntry.m_stringLabel = this.m_stringLabel;
        tagEntry.m_stringDescription = this.m_stringDescription;
        tagEntry.m_intIndex = this.m_intIndex;
    }

    /**
     * Create new DicomEntry based on current.
     *
     * @return Cloned DicomEntry.
     */
    public TagEntry copy() {
        // Creates a field-by-field copy. Strings are immutable, so sharing them is enough.
        TagEntry entry = new TagEntry();
        copyTo( entry );
        return entry;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal entries have equal hashes.
        return Objects.hash( m_intIndex, m_stringDescription, m_stringLabel );
    }

    /**
     * Determines whether the specified other is same.
     *
     * @param other The other.
     * @return <c>true</c> if the specified other is same; otherwise, <c>false</c>.
     */
    private boolean sameAs( TagEntry other ) {
        // Equality compares index, description and label. A null label or description in this
        // instance throws NullPointerException.
        return ( m_intIndex == other.m_intIndex && m_stringDescription.equals( other.m_stringDescription ) ) && m_stringLabel.equals( other.m_stringLabel );
    }

    /**
     * \a true if this instance is equal to other; otherwise, \a false.
     *
     * @param obj Another object to compare to.
     * @return A value that indicates whether this instance is equal to a
     * specified object.
     */
    @Override
    public boolean equals( Object obj ) {
        if ( ObjectUtils.referenceEquals( null, obj ) ) {
            return false;
        }
        if ( ObjectUtils.referenceEquals( this, obj ) ) {
            return true;
        }
        if ( !( obj instanceof TagEntry ) ) {
            return false;
        }
        return sameAs( (TagEntry) obj );
    }

    /**
     * Implements the operator ==.
     *
     * @param left  The left.
     * @param right The right.
     * @return The result of the operator.
     */
    public static boolean areEqual( TagEntry left, TagEntry right ) {
        // Throws NullPointerException when left is null.
        return left.equals( right );
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo( Object yetAnotherTagEntry ) {
        // The argument must be a TagEntry, otherwise a ClassCastException is thrown.
        copyTo( (TagEntry) yetAnotherTagEntry );
    }
}
