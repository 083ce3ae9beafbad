/*
 * Holds the shared state and DXF output for the four polyline variants. The constructor creates
 * each tag with its group code and default value, and the subclass constructors then file the
 * protected tags under their own subclass name. writeEntity emits them in a fixed order: header,
 * subclass marker, vertices-follow flag, the point, the numeric tags, the extrusion normal and
 * then the extended data. Getters unwrap tag values to primitives, and only the two widths and the
 * flags have setters.
 */
package com.belvovio.metadata.internal.cad.polyline;

import com.belvovio.metadata.internal.cad.api.imaging.internal.dxf.DxfWriter;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.api.imaging.internal.format.GroupCodeFormat;
import com.belvovio.metadata.internal.cad.api.imaging.internal.utils.ColorMath;
import com.belvovio.metadata.internal.cad.dxf.objects.ExtrudedEntity;
import com.belvovio.metadata.internal.cad.api.imaging.SeekableStream;

public class PolylineBase extends ExtrudedEntity {
    /**
     * These fields are protected so that subclass constructors can pass them to addField under
     * their subclass name.
     */
    protected DoubleTag elevation;
	protected DoubleTag endWidth;
	protected Int16Tag flags;
    protected Int16Tag smoothType;
    protected Int16Tag smoothSurfaceM;
    protected DoubleTag startWidth;
    protected Int16Tag smoothSurfaceN;
    protected Int16Tag surfaceMDensity;
    protected Int16Tag surfaceNDensity;
    protected DoubleTag thickness;
    /**
     * Private and final, so subclasses never add it with addField. writeEntity writes it as a
     * whole tag right after the subclass marker.
     */
    private final Int16Tag verticesFollowFlag;

	public PolylineBase() {
        // These three tags come from TagFactory.createTag and are cast. The rest are built
        // directly from their group code, 1 and a zero default.
        elevation = (DoubleTag) TagFactory.createTag(30);
        thickness = (DoubleTag) TagFactory.createTag(39);
        flags = (Int16Tag) TagFactory.createTag(70);
		startWidth = new DoubleTag(40, 1, 0.0);
		endWidth = new DoubleTag(41, 1, 0.0);
		smoothType = new Int16Tag(71, 1, (short) 0);
		smoothSurfaceM = new Int16Tag(72, 1, (short) 0);
		smoothSurfaceN = new Int16Tag(73, 1, (short) 0);
		surfaceMDensity = new Int16Tag(74, 1, (short) 0);
		surfaceNDensity = new Int16Tag(75, 1, (short) 0);
        verticesFollowFlag = new Int16Tag(66, 1, (short) 0);
		setEntityType(30);
	}

	public final Int16Tag getVerticesFollowFlag(){
        return verticesFollowFlag;
    }

    /**
     * writeEntity writes this value as the Z of the polyline's point under code 30.
     */
    public final double getElevation(){
        return elevation.getValue().doubleValue();
    }

	public final double getEndWidth() {
		return endWidth.getValue().doubleValue();
	}

	public final void setEndWidth(double width) {
		endWidth.setValue(width);
	}

	public final short getFlags() {
		return flags.getValue().shortValue();
	}

	public final void setFlags(short flags) {
		this.flags.setValue(flags);
	}

    public final short getSmoothType(){
        return smoothType.getValue().shortValue();
    }

    public final short getSmoothSurfaceM(){
        return smoothSurfaceM.getValue().shortValue();
    }

	public final double getStartWidth() {
		return startWidth.getValue().doubleValue();
	}

	public final void setStartWidth(double width) {
		startWidth.setValue(width);
	}

    public final short getSmoothSurfaceN(){
        return smoothSurfaceN.getValue().shortValue();
    }

    public final short getSurfaceMDensity(){
        return surfaceMDensity.getValue().shortValue();
    }

    public final short getSurfaceNDensity(){
        return surfaceNDensity.getValue().shortValue();
    }

    public final double getThickness(){
        return thickness.getValue().doubleValue();
    }

    @Override
    public void writeEntity(DxfWriter writer, SeekableStream stream) {
        // Keeps its initial value if this object is none of the four variants, and that value is
        // then written as the code 100 marker.
        String subclass = "";
        writeHeader(writer, stream);

        // The checks run from Polyline3d to PolygonMesh and the first match wins. For example, a
        // Polyline2d fails the first test, matches the second and gets AcDb2dPolyline.
        if (ColorMath.isAssignable(this, Polyline3d.class)) {
            subclass = "AcDb3dPolyline";
        } else if (ColorMath.isAssignable(this, Polyline2d.class)) {
            subclass = "AcDb2dPolyline";
        }
        else if (ColorMath.isAssignable(this, PolyFaceMesh.class)) {
            subclass = "AcDbPolyFaceMesh";
        }
        else if (ColorMath.isAssignable(this, PolygonMesh.class)) {
            subclass = "AcDbPolygonMesh";
        }

        // Code 100 is the DXF subclass marker, written after the header and before this subclass's
        // own tags.
        writer.writeTag(stream,"100", subclass, 3);

        writer.writeTag(stream, verticesFollowFlag);

        // The polyline's own point is written as zero X/Y with the elevation as Z
        writer.writeTag(stream, GroupCodeFormat.format(10), "0");
        writer.writeTag(stream, GroupCodeFormat.format(20), "0");
        writer.writeTag(stream, GroupCodeFormat.format(30), getElevation());

        // From here on, each value is written with writeContext and the subclass name, rather than
        // as a bare tag like codes 66 and 10/20/30 above.
        writer.writeTag(writeContext, stream, 39, getThickness(), subclass);
        writer.writeTag(writeContext, stream, 70, getFlags(), subclass);

        writer.writeTag(writeContext, stream, 40, getStartWidth(), subclass);
        writer.writeTag(writeContext, stream, 41, getEndWidth(), subclass);
        writer.writeTag(writeContext, stream, 71, getSmoothType(), subclass);
        writer.writeTag(writeContext, stream, 72, getSmoothSurfaceM(), subclass);
        writer.writeTag(writeContext, stream, 73, getSmoothSurfaceN(), subclass);
        writer.writeTag(writeContext, stream, 74, getSurfaceMDensity(), subclass);
        writer.writeTag(writeContext, stream, 75, getSurfaceNDensity(), subclass);


        // Codes 210, 220 and 230 carry the X, Y and Z of the extrusion normal.
        writer.writeTag(writeContext, stream,210, getExtrusion().getNormalX(), subclass);
        writer.writeTag(writeContext, stream,220, getExtrusion().getNormalY(), subclass);
        writer.writeTag(writeContext, stream,230, getExtrusion().getNormalZ(), subclass);

        // getXData() is written last, after every group code of the subclass.
        writer.writeTag(stream,getXData());
    }
}
