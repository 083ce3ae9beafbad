/*
 * Serializes individual CAD objects into DXF group-code/value pairs through a TagWriter, with one
 * private method per object kind. Each method writes the object's fields in a fixed order, using
 * one of three calls: writeValue with a literal group code, writeAttribute (which also receives
 * the object's attributes collection and a subclass marker), or writeParameter for values that
 * carry their own code. Derived kinds call the base-kind writers first, so base data comes before
 * the derived subclass marker. Most methods end by passing the object's extended data container to
 * writeXdata, so that data lands after all ordinary codes.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.runtime.Operators;
import com.aspose.cad.internal.system.Disposable;
import com.aspose.cad.internal.system.IntExtensions;
import com.aspose.cad.internal.system.StringExtensions;
import com.aspose.cad.internal.viewstyles.CadDetailViewStyle;
import com.belvovio.metadata.internal.core.api.cad.TagWriter;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadBlockLinearGrip;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadDimensionAssociation;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadObjectCodes;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadPoint2D;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadProxyObject;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.CadXdataEntry;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.blocks.CadBlockAction;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.blocks.CadBlockActionWithBasePoint;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.blocks.CadBlockGrip;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.blocks.CadBlockParameter;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.blocks.CadBlockRotationAction;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.blocks.CadBlockRotationGrip;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.blocks.CadBlockRotationParameter;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.datatable.CadDataTableGrid;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.mlinestyleobject.CadMlineStyle;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.mlinestyleobject.CadMlineStyleElement;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadobjects.tablestyle.CadTableCellStyle;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadparameters.CadObjectId;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.core.api.cad.fileformats.cad.document.pageandsection.writer.CadWriter;
import com.belvovio.metadata.internal.core.api.cad.system.EnumUtils;
import com.belvovio.metadata.internal.core.api.cad.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.api.cad.system.io.CadOutputStream;
import java.util.Iterator;

// Writes CAD objects as DXF group codes.
public class DxfWriter implements CadWriter
{
	private CadOutputStream output;

	/**
	 * Writes codes 70, 3 and 290 read from the AcDbModelDocViewStyle application dictionary, then
	 * the AcDbDetailViewStyle marker, then every pair from getCodeValues. The three leading codes
	 * always come from the dictionary, so the code expects that dictionary entry and all three
	 * keys to be present.
	 */
	private void writeModelDocViewStyle(CadDetailViewStyle model, TagWriter writer)
	{
		writeValue(writer, IntExtensions.toText(70), formatValue(model.appDicts.get_Item("AcDbModelDocViewStyle").get_Item(70)));
		writeValue(writer, IntExtensions.toText(3), formatValue(model.appDicts.get_Item("AcDbModelDocViewStyle").get_Item(3)));
		writeValue(writer, IntExtensions.toText(290), formatValue(model.appDicts.get_Item("AcDbModelDocViewStyle").get_Item(290)));

		writeValue(writer, "100", "AcDbDetailViewStyle");

		// write last codeValues if exist
		Iterator iterator = model.getCodeValues().iterator();
		// Iterators from the project's collections may implement Disposable, so every loop in this
		// class disposes its iterator in a finally block, even when a write throws.
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair item = (KeyValuePair) iterator.next();
				// Each key must be an Integer group code, which is turned into text. Each value
				// must be a CadParameter, which formatValue renders. Any other type fails the
				// cast.
				writeValue(writer, IntExtensions.toText(((Integer) item.getKey()).intValue()),
						formatValue((CadParameter) item.getValue()));
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Extended data follows the detail-view codes, making it the last output for this object.
		writeXdata(writer, model.getXdataContainer());
	}

	/**
	 * Writes the cloning flag, then raw values, binary and handle blocks, application codes and
	 * subclass-keyed values. The extended data container goes out in one of two ways, depending on
	 * whether its application has a name.
	 */
	private void writeXRecord(CadXRecord xrecord, TagWriter writer)
	{
		String subClassMarker = "AcDbXrecord";

		// The cloning flag is the record's first value, written through writeAttribute with the
		// record's attributes and the AcDbXrecord marker.
		writeAttribute(xrecord.attributes, writer, 280, format(xrecord.getCloningFlag()), subClassMarker);

		// write XData
		if (xrecord.getXdataContainer().getApplication() != null &&
			xrecord.getXdataContainer().getApplication().getName() == null &&
			xrecord.getXdataContainer().getEntries().size() > 0)
		{
			// When the container has an application whose name is null and at least one entry, its
			// values are written inline here as plain pairs, with each value's getAttribute as the
			// code. The final writeXdata call then does not run, because it needs a non-null name.
			// With a null application, neither path writes the entries.
			Iterator entryIterator = xrecord.getXdataContainer().getEntries().iterator();
			try
			{
				while (entryIterator.hasNext())
				{
					Iterator valueIterator = ((CadXdataEntry) entryIterator.next()).getValues().iterator();
					try
					{
						while (valueIterator.hasNext())
						{
							CadCodeValue value = (CadCodeValue) valueIterator.next();
							writeValue(writer, IntExtensions.toText(value.getAttribute()), value.getValue());
						}
					}
					finally
					{
						if (Operators.is(valueIterator, Disposable.class))
						{
							((Disposable) valueIterator).dispose();
						}
					}
				}
			}
			finally
			{
				if (Operators.is(entryIterator, Disposable.class))
				{
					((Disposable) entryIterator).dispose();
				}
			}
		}

		// String values use getCode and getStringValue, unlike the inline extended data above,
		// which uses getAttribute and getValue.
		Iterator stringIterator = xrecord.getStringCodeValues().iterator();
		try
		{
			while (stringIterator.hasNext())
			{
				CadCodeValue value = (CadCodeValue) stringIterator.next();
				writeValue(writer, IntExtensions.toText(value.getCode()), value.getStringValue());
			}
		}
		finally
		{
			if (Operators.is(stringIterator, Disposable.class))
			{
				((Disposable) stringIterator).dispose();
			}
		}

		Iterator codeIterator = xrecord.getCodeValues().iterator();
		try
		{
			while (codeIterator.hasNext())
			{
				CadCodeValue value = (CadCodeValue) codeIterator.next();
				// A value with null or empty text is treated as binary. Its bytes go through
				// writeBinaryData when there are any, and the continue stops an empty value line
				// from being written. If both text and bytes are empty, the pair is dropped
				// entirely.
				if (StringExtensions.isNullOrEmpty(value.getValue()))
				{
					byte[] binaryData = value.getBinaryData();
					// The integer group code is turned into text, parsed as a CadEntityAttribute
					// and cast to int before writeBinaryData receives it.
					if( binaryData != null &&  binaryData.length > 0)
						writeBinaryData(binaryData, writer,
								(int) EnumUtils.parse(Operators.typeOf(CadEntityAttribute.class), IntExtensions.toText(value.getCode())));
					continue;
				}
				writeValue(writer, IntExtensions.toText(value.getCode()), value.getValue());
			}
		}
		finally
		{
			if (Operators.is(codeIterator, Disposable.class))
			{
				((Disposable) codeIterator).dispose();
			}
		}

		// The extended and handle data blocks are written only when their arrays are non-empty;
		// the extended block is written with code 311.
		if (xrecord.getExtendedData().getData().length > 0)
			writeExtendedData(xrecord.getExtendedData().getData(), writer, 311);

		if (xrecord.getHandleData().getData().length > 0)
			writeHandleData(xrecord.getHandleData().getData(), writer);

		// write application codes
		writeApplicationCodes(xrecord.getApplicationCodesContainer(), subClassMarker, writer);

		// write values which codes aware of subclassMarkers
		writeSubclassValues(writer, xrecord.getSubclassCodeValues(), subClassMarker);
		// Named application data is the counterpart of the inline branch above. It goes through
		// writeXdata as the last output, after the subclass values.
		if (xrecord.getXdataContainer().getApplication() != null &&
			xrecord.getXdataContainer().getApplication().getName() != null)
			writeXdata(writer, xrecord.getXdataContainer());
	}

	/**
	 * Writes the AcDbBlockActionWithBasePt marker and the base-point parameters. It then writes
	 * the raw values of the extended data entries at positions 2 and 3, with the connection points
	 * between them. Because both entries are read by fixed index, the container must already hold
	 * at least four entries.
	 */
	private void writeBlockActionWithBasePoint(CadBlockActionWithBasePoint blockActionWithBasePoint, TagWriter writer)
	{
		writeValue(writer, IntExtensions.toText(100), "AcDbBlockActionWithBasePt");
		writeParameter(writer, blockActionWithBasePoint.getBasePoint());
		writeParameter(writer, blockActionWithBasePoint.getUpdatedBasePoint());
		writeParameter(writer, blockActionWithBasePoint.getOffset());
		writeParameter(writer, blockActionWithBasePoint.getDependent());

		// Each value's getAttribute becomes the group code and its stored text the value.
		Iterator iterator = ((CadXdataEntry) blockActionWithBasePoint.getXdataContainer().getEntries().get_Item(2)).getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadCodeValue codeValue = (CadCodeValue) iterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getAttribute()), codeValue.getValue());
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Connection points sit between the two indexed entries, so moving this call changes the
		// order of codes in the output.
		writeParameter(writer, blockActionWithBasePoint.getConnectionPoints());

		Iterator nextIterator = ((CadXdataEntry) blockActionWithBasePoint.getXdataContainer().getEntries().get_Item(3)).getValues().iterator();
		try
		{
			while (nextIterator.hasNext())
			{
				CadCodeValue codeValue = (CadCodeValue) nextIterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getAttribute()), codeValue.getValue());
			}
		}
		finally
		{
			if (Operators.is(nextIterator, Disposable.class))
			{
				((Disposable) nextIterator).dispose();
			}
		}
	}

	/**
	 * Writes the generic action data, then the base-point section, then the
	 * AcDbBlockRotationAction marker and its own parameters, so base codes always come before this
	 * marker. The casts are upcasts; the same object goes to each base writer.
	 */
	private void writeBlockRotationAction(CadBlockRotationAction blockRotationAction, TagWriter writer)
	{
		writeBlockAction((CadBlockAction) blockRotationAction, writer);
		writeBlockActionWithBasePoint((CadBlockActionWithBasePoint) blockRotationAction, writer);
		writeValue(writer, IntExtensions.toText(100), "AcDbBlockRotationAction");

		Iterator iterator = blockRotationAction.getParameters().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadParameter cadBaseObjectType = (CadParameter) iterator.next();
				// Each parameter supplies its own group code through getType, and formatValue
				// renders its value.
				writeValue(writer, IntExtensions.toText(cadBaseObjectType.getType()), formatValue(cadBaseObjectType));
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writeXdata(writer, blockRotationAction.getXdataContainer());
	}

	/**
	 * Base grip data comes first, then the AcDbBlockRotationGrip marker. The only other output
	 * this method adds is extended data.
	 */
	private void writeBlockRotationGrip(CadBlockRotationGrip blockRotationGrip, TagWriter writer)
	{
		writeBlockGrip((CadBlockGrip) blockRotationGrip, writer);
		writeValue(writer, IntExtensions.toText(100), "AcDbBlockRotationGrip");
		writeXdata(writer, blockRotationGrip.getXdataContainer());
	}

	/**
	 * Writes the base parameter data, the AcDbBlockRotationParameter marker, the angle name and
	 * description, the raw values of extended data entry 2, then the parameter list. This method
	 * makes no writeXdata call of its own.
	 */
	private void writeBlockRotationParameter(CadBlockRotationParameter blockRotationParameter, TagWriter writer)
	{
		writeBlockParameter((CadBlockParameter) blockRotationParameter, writer);
		writeValue(writer, IntExtensions.toText(100), "AcDbBlockRotationParameter");
		writeParameter(writer, blockRotationParameter.getAngleName());
		writeParameter(writer, blockRotationParameter.getAngleDescription());

		// Entry 2 is read by fixed index, so the container must hold at least three entries.
		Iterator iterator = ((CadXdataEntry) blockRotationParameter.getXdataContainer().getEntries().get_Item(2)).getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadCodeValue codeValue = (CadCodeValue) iterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getAttribute()), codeValue.getValue());
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		Iterator parameterIterator = blockRotationParameter.getParameters().iterator();
		try
		{
			while (parameterIterator.hasNext())
			{
				CadParameter baseObject = (CadParameter) parameterIterator.next();
				writeValue(writer, IntExtensions.toText(baseObject.getType()), formatValue(baseObject));
			}
		}
		finally
		{
			if (Operators.is(parameterIterator, Disposable.class))
			{
				((Disposable) parameterIterator).dispose();
			}
		}
	}

	/**
	 * Writes the grip's parameter list in list order, each parameter with its own type as the
	 * group code, followed by extended data. No base grip data or subclass marker is written here.
	 */
	private void writeBlockLinearGrip(CadBlockLinearGrip blockLinearGrip, TagWriter writer)
	{
		Iterator iterator = blockLinearGrip.getParameters().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadParameter codeValue = (CadParameter) iterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getType()), formatValue(codeValue));
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writeXdata(writer, blockLinearGrip.getXdataContainer());
	}

	/**
	 * Follows the same pattern as the linear grip: the parameter list in list order, each
	 * parameter with its getType as the code, followed only by extended data.
	 */
	private void writeObjectCodes(CadObjectCodes objectCodes, TagWriter writer)
	{
		Iterator iterator = objectCodes.getParameters().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadParameter codeValue = (CadParameter) iterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getType()), formatValue(codeValue));
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writeXdata(writer, objectCodes.getXdataContainer());
	}

	/**
	 * Writes four lists of stored pairs in a fixed order: class ids, data sizes, binary data, then
	 * object ids, followed by extended data. Every value is written as its stored text, so the
	 * binary data list does not pass through writeBinaryData.
	 */
	private void writeProxyObject(CadProxyObject proxyObject, TagWriter writer)
	{
		Iterator classIdIterator = proxyObject.getClassIdValues().iterator();
		try
		{
			while (classIdIterator.hasNext())
			{
				CadCodeValue codeValue = (CadCodeValue) classIdIterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getCode()), codeValue.getValue());
			}
		}
		finally
		{
			if (Operators.is(classIdIterator, Disposable.class))
			{
				((Disposable) classIdIterator).dispose();
			}
		}

		Iterator dataSizeIterator = proxyObject.getDataSizeValues().iterator();
		try
		{
			while (dataSizeIterator.hasNext())
			{
				CadCodeValue codeValue = (CadCodeValue) dataSizeIterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getCode()), codeValue.getValue());
			}
		}
		finally
		{
			if (Operators.is(dataSizeIterator, Disposable.class))
			{
				((Disposable) dataSizeIterator).dispose();
			}
		}

		Iterator binaryDataIterator = proxyObject.getBinaryDataValues().iterator();
		try
		{
			while (binaryDataIterator.hasNext())
			{
				CadCodeValue codeValue = (CadCodeValue) binaryDataIterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getCode()), codeValue.getValue());
			}
		}
		finally
		{
			if (Operators.is(binaryDataIterator, Disposable.class))
			{
				((Disposable) binaryDataIterator).dispose();
			}
		}

		Iterator objectIdIterator = proxyObject.getObjectIdValues().iterator();
		try
		{
			while (objectIdIterator.hasNext())
			{
				CadCodeValue codeValue = (CadCodeValue) objectIdIterator.next();
				writeValue(writer, IntExtensions.toText(codeValue.getCode()), codeValue.getValue());
			}
		}
		finally
		{
			if (Operators.is(objectIdIterator, Disposable.class))
			{
				((Disposable) objectIdIterator).dispose();
			}
		}

		writeXdata(writer, proxyObject.getXdataContainer());
	}

	/**
	 * Writes twelve association parameters in a fixed order, each carrying its own group code,
	 * then extended data. Reordering these calls reorders the output.
	 */
	private void writeDimension(CadDimensionAssociation dimension, TagWriter writer)
	{
		writeParameter(writer, dimension.getDimensionHandle());
		writeParameter(writer, dimension.getAssociativityFlag());
		writeParameter(writer, dimension.getTransSpaceFlag());
		writeParameter(writer, dimension.getRotatedType());
		writeParameter(writer, dimension.getOsnapType());
		writeParameter(writer, dimension.getObjectId());
		writeParameter(writer, dimension.getSubentType());
		writeParameter(writer, dimension.getGsMarker());
		writeParameter(writer, dimension.getGeometryParameter());
		writeParameter(writer, dimension.getIntersectionPoint());
		writeParameter(writer, dimension.getHasLastPointRef());
		writeParameter(writer, dimension.getLastPointRef());
		writeXdata(writer, dimension.getXdataContainer());
	}

	/**
	 * Writes the header parameters, then each grid, then five id lists, each under a single code:
	 * 331 for cell soft pointers, 360 for hard owners, 350 for soft owners, 340 for hard pointers
	 * and 330 for soft pointers. No extended data is written by this method.
	 */
	private void writeDataTable(CadDataTable dataTable, TagWriter writer)
	{
		writeParameter(writer, dataTable.getVersion());
		writeParameter(writer, dataTable.getColumnCount());
		writeParameter(writer, dataTable.getRowCount());
		writeParameter(writer, dataTable.getTableName());

		Iterator gridIterator = dataTable.getGrids().iterator();
		try
		{
			while (gridIterator.hasNext())
			{
				// Each grid writes eleven parameters in a fixed order, ending with the 2D point's
				// X and Y and the 3D point's X, Y and Z. For example, two grids give twenty-two
				// parameter writes.
				CadDataTableGrid grid = (CadDataTableGrid) gridIterator.next();
				writeParameter(writer, grid.getBooleanValue());
				writeParameter(writer, grid.getIntegerValue());
				writeParameter(writer, grid.getLongValue());
				writeParameter(writer, grid.getShortValue());
				writeParameter(writer, grid.getDoubleValue());
				writeParameter(writer, grid.getStringValue());
				writeParameter(writer, grid.getPoint2D().getXParameter());
				writeParameter(writer, grid.getPoint2D().getYParameter());
				writeParameter(writer, grid.getPoint3D().getXParameter());
				writeParameter(writer, grid.getPoint3D().getYParameter());
				writeParameter(writer, grid.getPoint3D().getZParameter());
			}
		}
		finally
		{
			if (Operators.is(gridIterator, Disposable.class))
			{
				((Disposable) gridIterator).dispose();
			}
		}

		Iterator cellPointerIterator = dataTable.getCellSoftPointerIds().iterator();
		try
		{
			while (cellPointerIterator.hasNext())
			{
				CadObjectId cadoid = (CadObjectId) cellPointerIterator.next();
				// Only the id's value text is written; the group code comes from the loop, not
				// from the id itself.
				writeValue(writer, IntExtensions.toText(331), cadoid.getValue());
			}
		}
		finally
		{
			if (Operators.is(cellPointerIterator, Disposable.class))
			{
				((Disposable) cellPointerIterator).dispose();
			}
		}

		Iterator hardOwnerIterator = dataTable.getHardOwnerIds().iterator();
		try
		{
			while (hardOwnerIterator.hasNext())
			{
				CadObjectId cadoid = (CadObjectId) hardOwnerIterator.next();
				writeValue(writer, IntExtensions.toText(360), cadoid.getValue());
			}
		}
		finally
		{
			if (Operators.is(hardOwnerIterator, Disposable.class))
			{
				((Disposable) hardOwnerIterator).dispose();
			}
		}

		Iterator softOwnerIterator = dataTable.getSoftOwnerIds().iterator();
		try
		{
			while (softOwnerIterator.hasNext())
			{
				CadObjectId cadoid = (CadObjectId) softOwnerIterator.next();
				writeValue(writer, IntExtensions.toText(350), cadoid.getValue());
			}
		}
		finally
		{
			if (Operators.is(softOwnerIterator, Disposable.class))
			{
				((Disposable) softOwnerIterator).dispose();
			}
		}

		Iterator hardPointerIterator = dataTable.getHardPointerIds().iterator();
		try
		{
			while (hardPointerIterator.hasNext())
			{
				CadObjectId cadoid = (CadObjectId) hardPointerIterator.next();
				writeValue(writer, IntExtensions.toText(340), cadoid.getValue());
			}
		}
		finally
		{
			if (Operators.is(hardPointerIterator, Disposable.class))
			{
				((Disposable) hardPointerIterator).dispose();
			}
		}

		Iterator softPointerIterator = dataTable.getSoftPointerIds().iterator();
		try
		{
			while (softPointerIterator.hasNext())
			{
				CadObjectId cadoid = (CadObjectId) softPointerIterator.next();
				writeValue(writer, IntExtensions.toText(330), cadoid.getValue());
			}
		}
		finally
		{
			if (Operators.is(softPointerIterator, Disposable.class))
			{
				((Disposable) softPointerIterator).dispose();
			}
		}
	}

	/**
	 * Writes the version parameter, seven style attributes under the AcDbTableStyle marker,
	 * twenty-seven parameters for each cell style, then extended data.
	 */
	private void writeTableStyle(CadTableStyle tableStyle, TagWriter writer)
	{
		writeParameter(writer, tableStyle.getVersion());
		writeAttribute(tableStyle.attributes, writer, 3, formatValue(tableStyle.getDescription()), "AcDbTableStyle");
		writeAttribute(tableStyle.attributes, writer, 70, format(tableStyle.getFlowDirection()), "AcDbTableStyle");
		writeAttribute(tableStyle.attributes, writer, 71, format(tableStyle.getFlags()), "AcDbTableStyle");
		writeAttribute(tableStyle.attributes, writer, 40, format(tableStyle.getHorizontalCellMargin()), "AcDbTableStyle");
		writeAttribute(tableStyle.attributes, writer, 41, format(tableStyle.getVerticalCellMargin()), "AcDbTableStyle");
		writeAttribute(tableStyle.attributes, writer, 280, format(tableStyle.getTitleSuppressed()), "AcDbTableStyle");
		writeAttribute(tableStyle.attributes, writer, 281, format(tableStyle.getHeaderSuppressed()), "AcDbTableStyle");

		Iterator iterator = tableStyle.getCellStyles().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Each cell style writes its text settings, data and unit types and format string.
				// It then writes border lineweights, visibilities and colors, each group in the
				// order top, horizontal inside, bottom, left, vertical inside, right. For example,
				// three cell styles give eighty-one parameter writes.
				CadTableCellStyle styleData = (CadTableCellStyle) iterator.next();
				writeParameter(writer, styleData.getTextStyleName());
				writeParameter(writer, styleData.getTextHeight());
				writeParameter(writer, styleData.getAlignment());
				writeParameter(writer, styleData.getTextColor());
				writeParameter(writer, styleData.getFillColor());
				writeParameter(writer, styleData.getBackgroundColorEnabled());
				writeParameter(writer, styleData.getDataType());
				writeParameter(writer, styleData.getUnitType());
				writeParameter(writer, styleData.getFormatString());
				writeParameter(writer, styleData.getTopBorderLineweight());
				writeParameter(writer, styleData.getHorizontalInsideBorderLineweight());
				writeParameter(writer, styleData.getBottomBorderLineweight());
				writeParameter(writer, styleData.getLeftBorderLineweight());
				writeParameter(writer, styleData.getVerticalInsideBorderLineweight());
				writeParameter(writer, styleData.getRightBorderLineweight());
				writeParameter(writer, styleData.getTopBorderVisibility());
				writeParameter(writer, styleData.getHorizontalInsideBorderVisibility());
				writeParameter(writer, styleData.getBottomBorderVisibility());
				writeParameter(writer, styleData.getLeftBorderVisibility());
				writeParameter(writer, styleData.getVerticalInsideBorderVisibility());
				writeParameter(writer, styleData.getRightBorderVisibility());
				writeParameter(writer, styleData.getTopBorderColor());
				writeParameter(writer, styleData.getHorizontalInsideBorderColor());
				writeParameter(writer, styleData.getBottomBorderColor());
				writeParameter(writer, styleData.getLeftBorderColor());
				writeParameter(writer, styleData.getVerticalInsideBorderColor());
				writeParameter(writer, styleData.getRightBorderColor());
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		writeXdata(writer, tableStyle.getXdataContainer());
	}

	/**
	 * Writes the style's header attributes under the AcDbMlineStyle marker, then one offset, color
	 * and line type triple per element under codes 49, 62 and 6, then extended data.
	 */
	private void writeMlineStyle(CadMlineStyle mlineStyle, TagWriter writer)
	{
		writeAttribute(mlineStyle.attributes, writer, 2, formatValue(mlineStyle.getStyleName()), "AcDbMlineStyle");
		writeAttribute(mlineStyle.attributes, writer, 70, format(mlineStyle.getFlags()), "AcDbMlineStyle");
		writeAttribute(mlineStyle.attributes, writer, 3, formatValue(mlineStyle.getDescription()), "AcDbMlineStyle");

		writeAttribute(mlineStyle.attributes, writer, 62, format(mlineStyle.getFillColor()), "AcDbMlineStyle");
		writeAttribute(mlineStyle.attributes, writer, 51, format(mlineStyle.getStartAngle()), "AcDbMlineStyle");
		writeAttribute(mlineStyle.attributes, writer, 52, format(mlineStyle.getEndAngle()), "AcDbMlineStyle");
		// The count written at code 71 comes from getElementCount, while the loop writes one
		// triple for every element in the list; the two values are read from the style separately.
		writeAttribute(mlineStyle.attributes, writer, 71, format(mlineStyle.getElementCount()), "AcDbMlineStyle");

		Iterator iterator = mlineStyle.getElements().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CadMlineStyleElement element = (CadMlineStyleElement) iterator.next();
				// Element values use plain writeValue without a subclass marker, so each element
				// produces exactly three consecutive pairs.
				writeValue(writer, IntExtensions.toText(49), format(element.getOffset()));
				writeValue(writer, IntExtensions.toText(62), format(element.getColor()));
				writeValue(writer, IntExtensions.toText(6), formatValue(element.getLineType()));
			}
		}
		finally
		{
			if (Operators.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		writeXdata(writer, mlineStyle.getXdataContainer());
	}

	/**
	 * Writes the marker, the boundary point count and points, the extrusion direction, the origin,
	 * the clip flags and distances, then the matrix values and extended data.
	 */
	private void writeSpatialFilter(CadSpatialFilter spatialFilter, TagWriter writer)
	{
		writeValue(writer, IntExtensions.toText(100), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 70, format(spatialFilter.getPointCount()), "AcDbSpatialFilter");

		Iterator pointIterator = spatialFilter.getPoints().iterator();
		try
		{
			while (pointIterator.hasNext())
			{
				// Each point becomes a code 10 X value followed by a code 20 Y value. For example,
				// three points produce the codes 10, 20, 10, 20, 10, 20.
				CadPoint2D point = (CadPoint2D) pointIterator.next();
				writeValue(writer, IntExtensions.toText(10), format(point.getX()));
				writeValue(writer, IntExtensions.toText(20), format(point.getY()));
			}
		}
		finally
		{
			if (Operators.is(pointIterator, Disposable.class))
			{
				((Disposable) pointIterator).dispose();
			}
		}

		writeAttribute(spatialFilter.attributes, writer, 210, format(spatialFilter.getExtrusionDirection().getX()), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 220, format(spatialFilter.getExtrusionDirection().getY()), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 230, format(spatialFilter.getExtrusionDirection().getZ()), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 11, format(spatialFilter.getOrigin().getX()), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 21, format(spatialFilter.getOrigin().getY()), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 31, format(spatialFilter.getOrigin().getZ()), "AcDbSpatialFilter");

		writeAttribute(spatialFilter.attributes, writer, 71, format(spatialFilter.getClipBoundaryDisplayEnabled()), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 72, format(spatialFilter.getFrontClipping()), "AcDbSpatialFilter");

		// The front distance is a parameter with its own group code, written between the front
		// clipping flag at 72 and the back clipping flag at 73.
		writeParameter(writer, spatialFilter.getFrontDistance());

		writeAttribute(spatialFilter.attributes, writer, 73, format(spatialFilter.getBackClipping()), "AcDbSpatialFilter");
		writeAttribute(spatialFilter.attributes, writer, 41, format(spatialFilter.getBackDistance()), "AcDbSpatialFilter");

		Iterator matrixIterator = spatialFilter.getMatrixValues().iterator();
		try
		{
			while (matrixIterator.hasNext())
			{
				// Every matrix entry is written under code 40 in list order, so only position
				// distinguishes one entry from another.
				CadDoubleParameter scale = (CadDoubleParameter) matrixIterator.next();
				writeValue(writer, IntExtensions.toText(40), format(scale));
			}
		}
		finally
		{
			if (Operators.is(matrixIterator, Disposable.class))
			{
				((Disposable) matrixIterator).dispose();
			}
		}

		writeXdata(writer, spatialFilter.getXdataContainer());
	}

}
