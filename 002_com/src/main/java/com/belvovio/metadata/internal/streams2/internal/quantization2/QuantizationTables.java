package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.streams2.internal.lang.DeepCloneable;

 /**
  * Per-component quantization indices, values and doubles, kept in three maps indexed by
  * component.
  */
 @com.belvovio.metadata.internal.streams2.system.ApiMarker
public class QuantizationTables implements DeepCloneable
{
	// quantization indices
	private final IndexedNameMap<int[]> indexTables;

	// quantization values
	private final IndexedNameMap<int[]> valueTables;

	// quantization doubles
	// if not null means a quantization without rounding
	private final IndexedNameMap<double[]> doubleTables;

	// <summary>
//     Initializes a new instance of the <see cref="QuantizationTables"/> class.
//     </summary>
	//   
	public  QuantizationTables
            (
            )
	{
		this.indexTables = new IndexedNameMap<>();
		this.valueTables = new IndexedNameMap<>();
		this.doubleTables = new IndexedNameMap<>();
	}

	// <summary>
//     Initializes a new instance of the <see cref="QuantizationTables"/> class.
//     </summary>
	//     <param name="indexTables">quantization indices</param>
	//     <param name="valueTables">quantization values</param>
	//     <param name="doubleTables">quantization doubles</param>
	//   
	private  QuantizationTables
        (
            IndexedNameMap<int[]> indexTables,
            IndexedNameMap<int[]> valueTables,
            IndexedNameMap<double[]> doubleTables
        )
	{
		this.indexTables = indexTables;
		this.valueTables = valueTables;
		this.doubleTables = doubleTables;
	}

	// <summary>
//     Gets the number of set color components
//     </summary>
	//   
	public int size
            (
            )
	{
		return indexTables.size();
	}

	public QuantizationTables copy



	()
	{
		// Every array is cloned, so the copy's tables can be changed without touching this
		// instance.
		IndexedNameMap<int[]> indexKeys = cloneTable(indexTables);
		IndexedNameMap<int[]> valueKeys = cloneTable(valueTables);
		IndexedNameMap<double[]> doubles = cloneTable(doubleTables);
		return new QuantizationTables(indexKeys, valueKeys, doubles);
	}

	// <summary>
//     Gets the quantization indices for the color component
//     </summary>
	//     <param name="numcolor">color component number</param>
	//     <returns>quantization indices array</returns>
	//   
	public byte[] getComponent
            (
            byte numcolor
            )
	{
		// Masking reads numcolor as unsigned, so byte -1 selects component 255.
		int n = 0x000000FF & (numcolor & 0xFF);
		if (n >= indexTables.size())
            throw new ImagingException("Color component number is out of range");

		int[] data = indexTables.get(n);
		byte[] result = new byte[data.length];
		// Each int is narrowed to a byte, which keeps only its low 8 bits, e.g. 300 becomes 44.
		for (int i = 0; i < result.length; i++)
            result[i] = (byte)data[i];

		return result;
	}

	// <summary>
//     Sets the color component quantization tables
//     </summary>
	//     <param name="index">Color component index</param>
	//     <param name="indicesTable">Quantization indices</param>
	//     <param name="valuesTable">Quantization values</param>
	//     <param name="doublesTable">Quantization doubles or null if rounding expected</param>
	//   
	public void setComponent(int index, int[] indicesTable, int[] valuesTable, double[] doublesTable)
	{
		// All three maps are set at the same index so they stay aligned. size() counts only the
		// index map.
		indexTables.set(index, indicesTable);
		valueTables.set(index, valuesTable);
		doubleTables.set(index, doublesTable);
	}

	

	private static <T extends Cloneable> IndexedNameMap<T> cloneTable
        (
	IndexedNameMap<T> table
        )
	{
		IndexedNameMap<T> result = new IndexedNameMap<T>(table.size());
		for (IndexedNameMap.Entry<T> item : table)
		{
			// Null entries are copied as null, which keeps the meaning of a doubles table that was
			// never set.
			T newObj = null;
			T value = item.getValue();
			if (value != null)
            {
            	// Only int[] and double[] values are cloned. Any other value type throws
            	// NotSupportedException2.
            	if (value instanceof int[])
                newObj = (T)((int[])value).clone();
            else
                if (value instanceof double[])
                    newObj = (T)((double[])value).clone();
                else
                    throw new NotSupportedException2("Unsupported type : " + value.getClass().getName());
            }

			// Keys are kept, so component positions match the source map.
			result.set(item.getKey(), newObj);
		}
		
		return result;
	}

	@Override
	public Object deepClone()
	{
		return this.copy();
	}
}
