package com.belvovio.metadata.internal.c.a.psd.internal.layerpaths;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.PathPoint;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/// A class represents PathRecord record.
public class PathRecord {
    /**
     * A short holds the record type; nothing here limits which values are accepted.
     */
    private short type;
    /// Gets the type of the path record.
    public final short getType(){
        return this.type;
    }
    public final void setType(short value){
        this.type = value;
    }

    private String name;
    /// Gets the name of the path record.
    public final String getName(){
        return this.name;
    }
    public final void setName(String value){
        this.name = value;
    }

    /**
     * The list is stored by reference, so changes made through getPoints show up in this record.
     */
    private GenericList<PathPoint> points;
    /// Gets the points of the path record.
    public final GenericList<PathPoint> getPoints(){
        return this.points;
    }
    public final void setPoints(GenericList<PathPoint> value){
        this.points = value;
    }
}
