/*
 * Describes a raster image definition with type code 0x34 (52), all of its tags under the group
 * name "AcDbRasterImageDef". The version, file name and contrast come from TagFactory, while the
 * origin, u-vector and clipping tags are built directly and handed to addTag. The getters unwrap
 * each tag's value for reading.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.TagFactory;

public class RasterImageDef extends TypedObject {
	private final StringTag fileName;
	private final DoubleTag originX;
	private final DoubleTag originY;
	private final DoubleTag uVectorX;
	private final DoubleTag uVectorY;
	private final Int16Tag clippingEnabled;
	private final Int16Tag imageContrast;
	private final Int32Tag version;

	public RasterImageDef() {
		this.setTypeCode(0x34);

		this.version = (Int32Tag) TagFactory.create(90, this, "AcDbRasterImageDef");

		this.fileName = (StringTag) TagFactory.create(1, this, "AcDbRasterImageDef");

		// Built directly, not through TagFactory; each pair uses codes n and n+10, so the origin
		// is 10/20 and the u-vector 11/21.
		this.originX = new DoubleTag(10);
		this.addTag("AcDbRasterImageDef", this.originX);
		this.originY = new DoubleTag(20);
		this.addTag("AcDbRasterImageDef", this.originY);

		this.uVectorX = new DoubleTag(11);
		this.addTag("AcDbRasterImageDef", this.uVectorX);
		this.uVectorY = new DoubleTag(21);
		this.addTag("AcDbRasterImageDef", this.uVectorY);

		// The only tag given the extra arguments 0 and (short) 1, and added through addTag like
		// the four coordinate tags.
		this.clippingEnabled = new Int16Tag(280, 0, (short) 1);
		this.addTag("AcDbRasterImageDef", this.clippingEnabled);

		this.imageContrast = (Int16Tag) TagFactory.create(281, this, "AcDbRasterImageDef");
	}

	/**
	 * Numeric getters unwrap the boxed value; a tag holding null makes them throw
	 * NullPointerException.
	 */
	public final short getClippingEnabled() {
		return this.clippingEnabled.getValue().shortValue();
	}

	public final String getFileName() {
		return this.fileName.getValue();
	}

	public final int getVersion() {
		return this.version.getValue().intValue();
	}

	public final short getImageContrast() {
		return this.imageContrast.getValue().shortValue();
	}

	public final double getOriginX() {
		return this.originX.getValue().doubleValue();
	}

	public final double getOriginY() {
		return this.originY.getValue().doubleValue();
	}

	public final double getUVectorX() {
		return this.uVectorX.getValue().doubleValue();
	}

	public final double getUVectorY() {
		return this.uVectorY.getValue().doubleValue();
	}
}
