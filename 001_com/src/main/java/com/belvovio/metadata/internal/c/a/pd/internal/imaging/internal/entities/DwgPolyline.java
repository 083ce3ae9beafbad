/*
 * Models a polyline entity as a set of parameter objects plus per-vertex lists, and writes them
 * out as DXF group codes. The constructor builds each scalar parameter from the factory and
 * registers it under the "AcDbPolyline" subclass, so writeDxf can read it back from parameterMap.
 * The getters and setters unbox and box values through those parameters. writeDxf writes in a
 * fixed order: entity data, subclass marker, scalars, vertices with their optional width and bulge
 * values, extrusion, then extended data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.IntegerParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.visitors.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

/**
 * A polyline.
 */
public class DwgPolyline extends ExtrudedEntity{


	/**
	 * These scalar parameters are final and are passed to addParameter in the constructor, so
	 * writeDxf finds them in parameterMap by group code and subclass.
	 */
	private final DoubleParameter constantWidth;
	private final DoubleParameter elevation;
	private final DoubleParameter thickness;	
	private final IntegerParameter vertexCount;
	private final ShortParameter flags;
	private final ParameterBase macroCount;
	/**
	 * Color and line type are not passed to addParameter: the factory creates them with this
	 * entity as owner, and writeDxf emits them directly with writeValue. Their setters can replace
	 * them.
	 */
	private ShortParameter color;
	private StringParameter lineType;

	/**
	 * The three lists after vertices run parallel to it by index and may be shorter; a missing
	 * entry just means that vertex gets no such value.
	 */
	private ObjectList<Point2d> vertices;
	private ObjectList<DoubleParameter> startWidths;
	private ObjectList<DoubleParameter> endWidths;
	private ObjectList<ParameterBase> bulges;

	public DwgPolyline()
	{
		initialize(20);
		this.color = (ShortParameter) ParameterFactory.create(62, this, "AcDbPolyline");
		this.lineType = (StringParameter) ParameterFactory.create((int)6, this,"AcDbPolyline");
		getExtrusion().register("AcDbPolyline", this);
		// The stored vertex count is separate from the vertices list, and nothing in this class
		// keeps the two equal.
		this.vertexCount = (IntegerParameter) ParameterFactory.create(90);
		this.flags = (ShortParameter) ParameterFactory.create(70);
		this.constantWidth = (DoubleParameter) ParameterFactory.create(43);
		this.elevation = (DoubleParameter) ParameterFactory.create(38);
		this.thickness = (DoubleParameter) ParameterFactory.create((int)39);
		macroCount = ParameterFactory.create((int)91);
		addParameter("AcDbPolyline", vertexCount);
		addParameter("AcDbPolyline", flags);
		addParameter("AcDbPolyline", constantWidth);
		addParameter("AcDbPolyline", elevation);
		addParameter("AcDbPolyline", thickness);
		addParameter("AcDbPolyline", macroCount);
		// All lists start empty, so a new polyline writes no vertex groups until they are filled.
		this.vertices = new ObjectList<Point2d>();
		this.startWidths = new ObjectList<DoubleParameter>();
		this.endWidths = new ObjectList<DoubleParameter>();
		this.bulges = new ObjectList<ParameterBase>();
	}

	/**
	 * Color.
	 *
	 */
	public final ShortParameter getColor() {
		return color;
	}
	public final void setColor(ShortParameter value) {
		color = value;
	}
	
	/**
	 * Name of the line type.
	 *
	 */
	public final StringParameter getLineType() {
		return lineType;
	}
	public final void setLineType(StringParameter value) {
		lineType = value;
	}

	/**
	 * Gets the vertices.
	 * 
	 */
	public final ObjectList<Point2d> getVertices() {
		// Returns the live list, so adding points through it changes what writeDxf emits but
		// leaves getVertexCount unchanged.
		return vertices;
	}

	/**
	 * Sets the vertices.
	 * 
	 */
	public final void setVertices(ObjectList<Point2d> value) {
		// A null list would make writeDxf throw when it calls size(); the same holds for the other
		// list setters.
		vertices = value;
	}

	/**
	 * Elevation.
	 * 
	 */
	public final double getElevation() {
		return elevation.getValue().doubleValue();
	}

	/**
	 * Elevation.
	 * 
	 */
	public final void setElevation(double value) {
		elevation.setValue(value);
	}

	/**
	 * Constant width.
	 * 
	 */
	public final double getConstantWidth() {
		return constantWidth.getValue().doubleValue();
	}

	/**
	 * Constant width.
	 * 
	 */
	public final void setConstantWidth(double value) {
		constantWidth.setValue(value);
	}

	/**
	 * Gets the end widths.
	 * 
	 */
	public final ObjectList<DoubleParameter> getEndWidths() {
		return endWidths;
	}

	/**
	 * Sets the end widths.
	 * 
	 */
	public final void setEndWidths(ObjectList<DoubleParameter> value) {
		endWidths = value;
	}

	/**
	 * Gets the bulges.
	 * 
	 */
	public final ObjectList<ParameterBase> getBulges() {
		return bulges;
	}

	/**
	 * Sets the bulges.
	 * 
	 */
	public final void setBulges(ObjectList<ParameterBase> value) {
		bulges = value;
	}

	/**
	 * Polyline flags.
	 * 
	 */
	public final short getFlags() {
		return flags.getValue().shortValue();
	}

	/**
	 * Polyline flags.
	 * 
	 */
	public final void setFlags(short value) {
		flags.setValue(value);
	}

	/**
	 * Gets the start widths.
	 * 
	 */
	public final ObjectList<DoubleParameter> getStartWidths() {
		return startWidths;
	}

	/**
	 * Sets the start widths.
	 * 
	 */
	public final void setStartWidths(ObjectList<DoubleParameter> value) {
		startWidths = value;
	}

	/**
	 * Thickness.
	 * 
	 */
	public final double getThickness() {
		return thickness.getValue().doubleValue();
	}

	/**
	 * Thickness.
	 * 
	 */
	public final void setThickness(double value) {
		thickness.setValue(value);
	}

	/**
	 * Number of vertices
	 * 
	 */
	public final int getVertexCount() {
		return vertexCount.getValue().intValue();
	}

	/**
	 * Number of vertices
	 * 
	 */
	public final void setVertexCount(int value) {
		vertexCount.setValue(value);
	}

        @Override
        public int getTypeCode()
        {
            // Fixed type code returned for every instance of this entity.
            return 0x4D;
        }

        @Override
        public void accept(DxfEntityVisitor visitor)
        {
            // Passing this selects the visitor overload for DwgPolyline.
            visitor.visit(this);
        }

        @Override
        public void writeDxf(DwgObjectWriter writer, DataStream w)
        {
            // Base entity groups come first; the 100 marker then opens the subclass, so the groups
            // after it belong to "AcDbPolyline".
            writeEntityData(writer, w);
            writer.writeGroup(w, "100", "AcDbPolyline");

            writer.writeValue(w, color);
            writer.writeValue(w, lineType);
            // Group 90 takes the parameter's value, not vertices.size().
            writer.writeParameter(parameterMap, w, 90, getVertexCount(), "AcDbPolyline");
            writer.writeParameter(parameterMap, w, 70, getFlags(), "AcDbPolyline");
            writer.writeParameter(parameterMap, w, 43, getConstantWidth(), "AcDbPolyline");
            writer.writeParameter(parameterMap, w, 38, getElevation(), "AcDbPolyline");
            writer.writeParameter(parameterMap, w, 39, getThickness(), "AcDbPolyline");

            // The loop runs over vertices.size() only. With three vertices and one start width,
            // vertex 0 gets 10, 20 and a start width, while vertices 1 and 2 get only 10 and 20.
            for (int i = 0; i < vertices.size(); i++)
            {
                // Group codes 10 and 20 are formatted with the invariant culture so the code text
                // does not depend on the locale.
                writer.writeGroup(w, IntFormatter.format(10, CultureInfo.getInvariantCulture()), vertices.get_Item(i).getX());
                writer.writeGroup(w, IntFormatter.format(20, CultureInfo.getInvariantCulture()), vertices.get_Item(i).getY());
                if (i < startWidths.size())
                {
                    writer.writeValue(w, startWidths.get_Item(i));
                }
                if (i < endWidths.size())
                {
                    writer.writeValue(w, endWidths.get_Item(i));
                }
                if (i < bulges.size())
                {
                    writer.writeValue(w, bulges.get_Item(i));
                }
            }

            // extrusion direction
            writer.writeParameter(parameterMap, w, 210, getExtrusion().getX(), "AcDbPolyline");
            // Extrusion components come from the inherited extrusion and are written after all
            // vertex groups.
            writer.writeParameter(parameterMap, w, 220, getExtrusion().getY(), "AcDbPolyline");
            writer.writeParameter(parameterMap, w, 230, getExtrusion().getZ(), "AcDbPolyline");

            // Extended data is written last, after the subclass groups.
            writer.writeExtendedData(w, getExtendedData());
        }
}
