package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.ByteReader;
import com.belvovio.metadata.internal.mime.internal.helpers.ObjectEquality;

class ObjectHandle extends ByteReader
{
    RecordPool table;
    int index;

   /**
    * Creates an empty handle.
    */
    public ObjectHandle()
    {}

   /**
    * Package-internal constructor allowing creating from an index.
    */
    ObjectHandle(RecordPool table, int index)
    {
        this.table = table;
        this.index = index;
    }

    final Position newNode()
    {
        return new Position((byte) 4, index);
    }

    final int getIndex()
    {
        return index;
    }

    final int getChildCount()
    {
        return this.table.groupPool[index].children.length;
    }

    final Position getChild(int childIndex)
    {
        return this.table.groupPool[index].children[childIndex];
    }

    final HeaderValue getChildItem(int childIndex)
    {
        return this.table.nameOf(this.table.groupPool[index].children[childIndex].getKey());
    }

   /**
    * Adds a reference to the group, unless its count is pinned at the maximum.
    */
    final void addRef()
    {
        if (this.table.groupPool[index].refCount != Integer.MAX_VALUE)
        {
            this.table.groupPool[index].refCount++;
        }
    }

   /**
    * Clears the object handle and space occupied by the node tree, if there
    * are no more references to the group.
    */
    final void release()
    {
        if (this.table.groupPool[index].refCount != Integer.MAX_VALUE)
        {
            if (--this.table.groupPool[index].refCount == 0)
            {
                this.table.releaseGroup(this.copy());
            }
        }
        index = -1;
    }


    public void copyTo(ObjectHandle target)
    {
        target.table = this.table;
        target.index = this.index;
    }


    /** Creates and returns a semantic copy of this object. */
    public ObjectHandle copy()
    {
        ObjectHandle temp = new ObjectHandle();
        this.copyTo(temp);
        return temp;
    }


    /** Returns {@code true} if the values of two object hold the same value. */
    private boolean sameAs(ObjectHandle other)
    {
        return ObjectEquality.areEqual(other.table, this.table)
                && other.index == this.index;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.index;
        result = prime * result + (( this.table == null ) ? 0 : this.table.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;

        if (ObjectEquality.referenceEquals(null, obj)) return false;
        if (ObjectEquality.referenceEquals(this, obj)) return true;
        if (!(obj instanceof ObjectHandle)) return false;
        return this.sameAs((ObjectHandle) obj);
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

}
