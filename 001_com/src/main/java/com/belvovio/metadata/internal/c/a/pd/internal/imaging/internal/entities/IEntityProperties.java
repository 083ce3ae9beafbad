/*
 * Collects the general entity properties as getter and setter pairs: owner list, color, line
 * weight, handles, linetype scale, several flags, extended data bytes, description and rendering
 * state. By extending IEntityBase and IDxfWritable, an implementer must also supply name, layer,
 * linetype, material, visibility, type code and writeDxf.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public interface IEntityProperties extends IEntityBase, IDxfWritable{
	ObjectList<IEntityProperties> getOwnerRef();
	void setOwnerRef(ObjectList<IEntityProperties> value);

	int getColor();
	void setColor(int value);

	/**
	 * Line weight is wrapped in NullableValue, so it can be absent rather than holding a number.
	 */
	NullableValue<Integer> getLineWeight();
	void setLineWeight(NullableValue<Integer> value);

	String getHandle();
	void setHandle(String value);

	double getLinetypeScale();
	void setLinetypeScale(double value);

	String getLinetypeHandle();
	void setLinetypeHandle(String value);

	short getVisibilityFlag();
	void setVisibilityFlag(short value);

	int getSpaceFlag();
	void setSpaceFlag(int value);

	byte[] getExtendedData();
	void setExtendedData(byte[] value);

	short getAnnotativeFlag();
	void setAnnotativeFlag(short value);

	int getRefCount();
	void setRefCount(int value);

	short getFlags();
	void setFlags(short value);

	String getDescriptionText();
	void setDescriptionText(String value);

	/**
	 * Has no setter, so the data version is read-only through this interface.
	 */
	int getDataVersion();

	byte getKind();
	void setKind(byte value);

	int getLayerCount();
	void setLayerCount(int value);

	boolean isModelSpace();
	void setModelSpace(boolean value);

	boolean isSelected();
	void setSelected(boolean value);

	boolean isLocked();
	void setLocked(boolean value);

	boolean isPlottable();
	void setPlottable(boolean value);

	byte getRenderMode();
	void setRenderMode(byte value);
}
