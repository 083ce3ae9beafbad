/*
 * Holds one intermediate formula result as a value plus a result-type code and converts it to a
 * boolean, number, text or operand on demand. The constructors fix the codes: 0 for a boolean, 1
 * for a number, 2 for text and 3 for a cell reference. A reference stays unresolved until a
 * conversion or dereference looks the cell up in the workbook of the current cell. A null value
 * converts to false, 0 or an empty string whatever its type, while unusable values raise
 * FormulaErrorException with an error text such as #VALUE!. Equality, hashing and cloning all work
 * on the same two fields.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.core.office.slides.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.core.office.slides.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.core.office.slides.internal.hashing.HashCodes;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.CellValueType;

class FormulaValue extends ChartRendererBase
{
	/**
	 * Holds a boxed Boolean or Double, a String, a CellReference, a cell's raw value, or null;
	 * resultType says how to read it.
	 */
	private Object value;
	private int resultType;

	public FormulaValue()
	{
		value = null;
		resultType = 0;
	}

	public final Object getValue()
	{
		return this.value;
	}

	public final int getResultType()
	{
		return this.resultType;
	}

	private FormulaValue(Object value, int resultType)
	{
		this.value = value;
		this.resultType = resultType;
	}

	public static FormulaValue emptyNumber()
	{
		return new FormulaValue(null, 1);
	}

	public FormulaValue(double number)
	{
		this.value = number;
		this.resultType = 1;
	}

	public FormulaValue(boolean flag)
	{
		this.value = flag;
		this.resultType = 0;
	}

	public FormulaValue(String text)
	{
		this.value = text;
		this.resultType = 2;
	}

	public FormulaValue(CellReference reference)
	{
		this.value = reference;
		this.resultType = 3;
	}

	/**
	 * The cell's type goes through toResultType, so an error cell throws #VALUE! here.
	 */
	public static FormulaValue fromCell(Cell cell)
	{
		return new FormulaValue(cell.getValue(), FormulaValue.toResultType(cell.getType()));
	}

	public final boolean toBoolean(NamedItemWriter worksheet)
	{
		if (this.getValue() == null)
		{
			return false;
		}

		switch (this.getResultType())
		{
			case 0:
				return TypeConverter.checkNotNull(this.getValue(), boolean.class).booleanValue();
			case 1:
				return TypeConverter.checkNotNull(this.getValue(), double.class).doubleValue() != 0;
			// Text converts only when it reads TRUE or FALSE in any letter case; anything else,
			// numeric text included, is #VALUE!.
			case 2:
				String text = StringHelper.toUpper((String)this.getValue());

				if ("FALSE".equals(text))
				{
					return false;
				}

				if ("TRUE".equals(text))
				{
					return true;
				}

				throw new FormulaErrorException("#VALUE!");
			case 3:
			{
				// The reference is resolved against the current cell's address; an unresolvable
				// reference or a cell with no boolean value gives #VALUE!, and an error cell (type
				// 2) throws its own value as the message.
				Cell cell = this.resolveCellValue(worksheet.getCurrentCell(), (CellReference)this.getValue());
				if (cell == null)
				{
					throw new FormulaErrorException("#VALUE!");
				}

				if (cell.getType() == 2)
				{
					throw new FormulaErrorException(cell.getValue().toString());
				}

				if (cell.getBooleanValue() == null)
				{
					throw new FormulaErrorException("#VALUE!");
				}

				return cell.getBooleanValue();
			}
			default:
			{
				String message = "Unknown result type '{0}' is encountered in calculation.";
				throw new CalculationException(StringHelper.format(message, EnumHelper2.getName(FormulaResultType.class, this.getResultType())));
			}
		}
	}

	public final int toInt(NamedItemWriter worksheet)
	{
		if (this.getValue() == null)
		{
			return 0;
		}

		return TypeConverter.toInt32(this.toDouble(worksheet), 14);
	}

	public final double toDouble(NamedItemWriter worksheet)
	{
		if (this.getValue() == null)
		{
			return 0.0;
		}

		switch (this.getResultType())
		{
			case 0:
				return TypeConverter.checkNotNull(this.getValue(), boolean.class).booleanValue() ? 1.0 : 0.0;
			case 1:
				return TypeConverter.checkNotNull(this.getValue(), double.class).doubleValue();
			case 2:
			{
				// Text is parsed with the workbook's settings; unparsable text is #VALUE!, not 0.
				Double value = NumberParser.tryParse((String)this.getValue(),
					worksheet.getCurrentCell().getWorksheet().getWorkbook());
				if (value == null)
				{
					throw new FormulaErrorException("#VALUE!");
				}
				return value.doubleValue();
			}
			case 3:
			{
				Cell cell = this.resolveCellValue(worksheet.getCurrentCell(), (CellReference)this.getValue());
				if (cell == null)
				{
					throw new FormulaErrorException("#VALUE!");
				}

				if (cell.getType() == 2)
				{
					throw new FormulaErrorException(cell.getValue().toString());
				}

				if (cell.getDoubleValue() == null)
				{
					throw new FormulaErrorException("#VALUE!");
				}

				return cell.getDoubleValue();
			}
			default:
			{
				String messagex = "Unknown result type '{0}' is encountered in calculation.";
				throw new CalculationException(StringHelper.format(messagex, EnumHelper2.getName(FormulaResultType.class, this.getResultType())));
			}
		}
	}

	public final String toText(NamedItemWriter worksheet)
	{
		if (this.getValue() == null)
		{
			return StringHelper.EMPTY;
		}

		switch (this.getResultType())
		{
			case 0:
				// Booleans come out upper-cased, e.g. true becomes TRUE, which toBoolean accepts
				// back.
				return StringHelper.toUpper(this.getValue().toString());
			case 1:
				// Numbers are formatted with the invariant culture rather than the workbook's.
				return DoubleChecks.format(TypeConverter.checkNotNull(this.getValue(), double.class).doubleValue(), CultureProvider.getInvariantCulture());
			case 2:
				return (String)this.getValue();
			case 3:
			{
				Cell cell = this.resolveCellValue(worksheet.getCurrentCell(), (CellReference)this.getValue());
				if (cell == null)
				{
					throw new FormulaErrorException("#VALUE!");
				}

				if (cell.getType() == 2)
				{
					throw new FormulaErrorException(cell.getValue().toString());
				}

				return cell.getStringValue();
			}
			default:
			{
				String messagex = "Unknown result type '{0}' is encountered in calculation.";
				throw new CalculationException(StringHelper.format(messagex, EnumHelper2.getName(FormulaResultType.class, this.getResultType())));
			}
		}
	}

	/**
	 * Non-reference values return this same instance; a reference is replaced by a new value built
	 * from the target cell's value and type.
	 */
	public final FormulaValue dereference(Cell currentCell)
	{
		if (this.getResultType() != 3)
		{
			return this;
		}

		Cell cell = this.resolveCellValue(currentCell, (CellReference)this.getValue());
		if (cell == null)
		{
			throw new FormulaErrorException("#VALUE!");
		}

		// An empty numeric cell becomes 0.0 instead of null.
		Object value = (cell.getValue() == null && cell.getType() == 1) ? 0.0 : cell.getValue();
		return new FormulaValue(value, FormulaValue.toResultType(cell.getType()));
	}

	/**
	 * A reference becomes a RangeOperand on the current worksheet; other values are wrapped as a
	 * copy, so the operand holds a separate FormulaValue instance.
	 */
	public final Operand toOperand(NamedItemWriter worksheet)
	{
		if (this.getResultType() != 3)
		{
			return new ValueOperand(this.<FormulaValue>copyValue(), worksheet);
		}

		RangeBuilder builder = new RangeBuilder(worksheet.getCurrentCell().getWorksheet());
		Range range = ((CellReference)this.getValue()).toRange(builder);
		return new RangeOperand(range, worksheet);
	}

	/**
	 * Maps cell value types: 0 and 1 keep their codes, 3, 4 and 5 all become text (2), type 2
	 * raises #VALUE!, and any other value raises CalculationException.
	 */
	public static int toResultType(byte cellType)
	{
		switch (cellType)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				throw new FormulaErrorException("#VALUE!");
			case 3:
			case 4:
			case 5:
				return 2;
			default:
			{
				String message = "Unknown cell type '{0}' is encountered in calculation.";
				throw new CalculationException(StringHelper.format(message, EnumHelper2.getName(CellValueType.class, cellType)));
			}
		}
	}

	/**
	 * Returns null only when the reference cannot be resolved relative to the current cell; the
	 * sheet named in the resolved address is looked up in the current cell's workbook.
	 */
	private Cell resolveCellValue(Cell currentCell, CellReference cellReference)
	{
		CellAddress address = cellReference.resolve(currentCell.getAddress());
		if (address == null)
		{
			return null;
		}

		return currentCell.getWorksheet().getWorkbook().getWorksheetByName(address.getSheetName()).getCell(address.getRow().getRowIndex(), address.getColumn().getColumnIndex());
	}

	/**
	 * Assigns the value reference itself, so a mutable value such as a CellReference ends up
	 * shared by both instances.
	 */
	public void copyTo(FormulaValue target)
	{
		target.value = this.value;
		target.resultType = this.resultType;
	}

	public FormulaValue copyValue()
	{
		FormulaValue target = (FormulaValue)(new FormulaValue());
		this.copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return this.copyValue();
	}

	/**
	 * Equal when both the value, compared with ObjectUtil.areEqual, and the result-type code
	 * match; hashCode combines the same two fields.
	 */
	private boolean isSameValue(FormulaValue target)
	{
		return (ObjectUtil.areEqual((Object)target.value, this.value) && (int)target.resultType == this.resultType);
	}

	@Override
	public int hashCode()
	{
		return HashCodes.combine(this.value, this.resultType);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Null gives false and the same reference gives true, before the type check and the field
		// comparison.
		if (ObjectUtil.referenceEquals((Object)(FormulaValue)null, obj))
		{
			return false;
		}

		if (ObjectUtil.referenceEquals((FormulaValue)this, obj))
		{
			return true;
		}

		if (!(obj instanceof FormulaValue))
		{
			return false;
		}

		return this.isSameValue((FormulaValue)obj);
	}

	/**
	 * Both clone and Clone return a new instance built by copyValue.
	 */
	@Override
	public Object Clone()
	{
		return this.copyValue();
	}
}
