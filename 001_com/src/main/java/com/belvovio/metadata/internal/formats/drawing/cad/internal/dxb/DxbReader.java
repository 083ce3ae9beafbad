/*
 * Parses a DXB binary stream into CAD entities, layer tables and an optional block. The
 * constructor fills three byte-keyed dispatch tables over one shared DxbEntityReaders instance:
 * entity readers, context readers that change reading state without producing an entity, and
 * updaters that post-process a freshly read entity. read() takes one type byte at a time, routes
 * it through those tables with a single ReadingContext shared by the field readers and every
 * delegate, and stops at the first byte no table knows. It then turns the context's layer names
 * into layer tables and, if a block base point was recorded, folds all entities into one block
 * reached through an insert. checkSignature rewinds the stream after testing it, and the getters
 * expose what read() gathered.
 */
package com.belvovio.metadata.internal.formats.drawing.cad.internal.dxb;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.formats.drawing.cad.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.formats.drawing.cad.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.formats.drawing.cad.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.formats.drawing.cad.internal.types.TypeUtils;
import com.belvovio.metadata.internal.formats.drawing.cad.system.AsyncCallback;
import com.belvovio.metadata.internal.formats.drawing.cad.system.IAsyncResult;
import com.belvovio.metadata.internal.formats.drawing.cad.system.MulticastDelegate;
import com.belvovio.metadata.internal.formats.drawing.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.formats.drawing.cad.system.collections.Generic.List;

import java.util.Iterator;

/**
 * DXB format reader
 */
public class DxbReader
{
	/**
	 * Header bytes compared by checkSignature; its length of 19 matches both the byte count read
	 * there and the offset read() seeks to before the first record.
	 */
	private static final byte [] signature=new byte[] {0x41,0x75,0x74,0x6f,0x43,0x41,0x44,0x20,0x44,0x58,0x42,0x20,0x31,0x2e,0x30,0xd,0xa,0x1a,0x0};
	/**
	 * Shared name that ties the surrogate block in blockDictionary to the single insert object
	 * that replaces the entity list.
	 */
	private static final String surrogateBlockName="DxbSurrogateBlock";
	/**
	 * Entities collected by read() in stream order; after addSurrogateBlock runs, it holds only
	 * the insert object.
	 */
	private List<CadEntityBase> entities=new List<CadEntityBase>();
	/**
	 * Filled once per layer name by addLayerTables after the read loop ends, so it stays empty
	 * until read() completes.
	 */
	private List<CadLayerTable> layerTables=new List<CadLayerTable>();
	/**
	 * Holds at most the one surrogate block that read() can add; stays empty when the stream never
	 * set a block base point.
	 */
	private CadBlockDictionary blockDictionary=new CadBlockDictionary();
	/**
	 * Returns the current entity list as an array; addSurrogateBlock uses this same call to hand
	 * the block its entities.
	 */
	public final CadEntityBase [] getEntities()
	{
		return entities.toArray(new CadEntityBase[] {});
	}
	public final CadBlockDictionary getBlockDictionary()
	{
		return blockDictionary;
	}
	/**
	 * Builds a new CadLayersList on each call from the tables gathered by read(), in the order
	 * their names were found in the context.
	 */
	public final CadLayersList getLayers()
	{
		CadLayersList ret=new CadLayersList();
		Iterator iterator=layerTables.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ret.addItem((CadLayerTable)iterator.next());
			}
		}
		finally
		{
			// The iterator is disposed only when it implements Disposable; other iterators are
			// left alone.
			if (TypeUtils.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return ret;
	}
	///// <summary>
	///// Initialize DxbReader instance
	///// </summary>
	public DxbReader()
	{
		// A single readers instance backs every delegate below, so any state it keeps is shared by
		// all record types during one read.
		DxbEntityReaders readers=new DxbEntityReaders();
		// Maps a record type byte to the method that reads that record's fields and returns a new
		// entity; codes 1, 2, 3, 8, 9, 11, 17, 19, 20, 21 and 22 plus three negative codes are
		// registered.
		Dictionary<Byte,DxbReader.EntityReaderDelegate> tmp1= new Dictionary<Byte,DxbReader.EntityReaderDelegate>();
		tmp1.addItem(Byte.valueOf((byte)1),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				// Each id joins the identity hash of the shared readers instance with fixed text
				// naming the target method, so the id depends on both the instance and the method.
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLine(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readLine(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)2),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadPoint(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readPoint(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)3),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadCircle(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readCircle(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)8),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadArc(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readArc(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)9),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadTrace(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readTrace(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)11),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadSolid(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readSolid(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)17),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadSeqend(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readSeqend(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)19),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadPolyline(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readPolyline(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)20),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadVertex(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readVertex(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)21),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLine3d(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readLine3d(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)22),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadFace(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readFace(rdr);
			}
		});
		// Byte keys are signed, so (byte)-126 stands for the unsigned code 130; a stream byte 0x82
		// reads back as -126 and matches this key.
		tmp1.addItem(Byte.valueOf((byte)-126),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLineExtension(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readLineExtension(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)-125),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadTraceExtension(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readTraceExtension(rdr);
			}
		});
		tmp1.addItem(Byte.valueOf((byte)-119),new DxbReader.EntityReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ReadLine3dExtension(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders)";
			}
			@Override
			public CadEntityBase invoke(DxbFieldReaders rdr)
			{
				return readers.readLine3dExtension(rdr);
			}
		});
		// Entity readers and context readers use disjoint keys, so read() never has to choose
		// between two matches for one type byte.
		entityReaders=tmp1;
		// Updaters run after an entity reader on the same type byte, receiving the new entity and
		// the context and returning the entity to keep; every key here is also an entity-reader
		// key, while codes 2, 3, 8, 11 and 22 have no updater.
		Dictionary<Byte,DxbReader.ContextUpdaterDelegate> tmp2= new Dictionary<Byte,DxbReader.ContextUpdaterDelegate>();
		tmp2.addItem(Byte.valueOf((byte)1),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLine(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateLine(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)9),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateTrace(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateTrace(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)17),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateSeqend(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateSeqend(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)19),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdatePolyline(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdatePolyline(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)20),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateVertex(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateVertex(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)21),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLine3d(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateLine3d(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)-126),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLineExtension(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateLineExtension(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)-125),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateTraceExtension(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateTraceExtension(entity, context);
			}
		});
		tmp2.addItem(Byte.valueOf((byte)-119),new DxbReader.ContextUpdaterDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextUpdateLine3dExtension(Aspose.CAD.FileFormats.Cad.CadObjects.CadEntityBase,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public CadEntityBase invoke(CadEntityBase entity, ReadingContext context)
			{
				return readers.contextUpdateLine3dExtension(entity, context);
			}
		});
		ableAddToEntities=tmp2;
		// Maps codes -128 to -120 (unsigned 128 to 136), leaving out -126, -125 and -119, to
		// methods that only update the ReadingContext, such as scale factor, layer, block, bulge,
		// width, number mode and color; none of them yields an entity.
		Dictionary<Byte,DxbReader.ContextReaderDelegate> tmp3= new Dictionary<Byte,DxbReader.ContextReaderDelegate>();
		tmp3.addItem(Byte.valueOf((byte)-128),new DxbReader.ContextReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadScaleFactor(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public void invoke(DxbFieldReaders rdr, ReadingContext context)
			{
				readers.contextReadScaleFactor(rdr, context);
			}
		});
		tmp3.addItem(Byte.valueOf((byte)-127),new DxbReader.ContextReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadNewLayer(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public void invoke(DxbFieldReaders rdr, ReadingContext context)
			{
				readers.contextReadNewLayer(rdr, context);
			}
		});
		tmp3.addItem(Byte.valueOf((byte)-124),new DxbReader.ContextReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadBlock(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public void invoke(DxbFieldReaders rdr, ReadingContext context)
			{
				readers.contextReadBlock(rdr, context);
			}
		});
		tmp3.addItem(Byte.valueOf((byte)-123),new DxbReader.ContextReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadBulge(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public void invoke(DxbFieldReaders rdr, ReadingContext context)
			{
				readers.contextReadBulge(rdr, context);
			}
		});
		tmp3.addItem(Byte.valueOf((byte)-122),new DxbReader.ContextReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadWidth(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public void invoke(DxbFieldReaders rdr, ReadingContext context)
			{
				readers.contextReadWidth(rdr, context);
			}
		});
		tmp3.addItem(Byte.valueOf((byte)-121),new DxbReader.ContextReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadNumberMode(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public void invoke(DxbFieldReaders rdr, ReadingContext context)
			{
				readers.contextReadNumberMode(rdr, context);
			}
		});
		tmp3.addItem(Byte.valueOf((byte)-120),new DxbReader.ContextReaderDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(readers)+"Aspose.CAD.FileFormats.Dxb.DxbEntityReaders.ContextReadColor(Aspose.CAD.FileFormats.Dxb.DxbFieldReaders,Aspose.CAD.FileFormats.Dxb.ReadingContext)";
			}
			@Override
			public void invoke(DxbFieldReaders rdr, ReadingContext context)
			{
				readers.contextReadColor(rdr, context);
			}
		});
		contextReaders=tmp3;
	}
	///// <summary>
	///// Read all entities to a collection
	///// </summary>
	///// <param name="dataStream">Data stream</param>
	public final void read(StreamContainer dataStream)
	{
		// skip the 19-byte signature
		dataStream.seek(19L,0);
		// A new context is made for each read() call and passed both to the field readers and to
		// every delegate, so layer, color and block settings carry from one record to the next.
		ReadingContext context=new ReadingContext();
		DxbFieldReaders rdr=new DxbFieldReaders(dataStream,context);
		// Cleared only when a type byte matches neither table; the loop has no other exit.
		boolean contiue=true;
		while (contiue)
		{
			// One byte selects the record kind; values above 127 come back negative, which is why
			// the tables use negative keys for the upper codes.
			byte entityType=ByteConverter.readBytes(dataStream.getInnerStream(),1)[0];
			CadEntityBase entity=null;
			DxbReader.EntityReaderDelegate[] tmpEr={null};
			DxbReader.ContextReaderDelegate[] tmpCr={null};
			// Entity readers are checked first; a byte found here never reaches the context-reader
			// table.
			if (entityReaders.tryGetValue(entityType, tmpEr))
			{
				DxbReader.EntityReaderDelegate er=tmpEr[0];
				entity=er.invoke(rdr);
				// Layer and color come from the context as it stands when this record is read, so
				// a layer or color record affects only entities that follow it.
				entity.setLayerName(context.getLayerName());
				entity.setColorId(context.getColorId());
				DxbReader.ContextUpdaterDelegate[] cu={null};
				// Only record types that have an updater are passed through it; the others keep
				// the entity exactly as the reader returned it.
				if (ableAddToEntities.tryGetValue(entityType, cu))
				{
					// The updater's return value replaces the entity, and a null result means
					// nothing is appended for this record.
					entity=cu[0].invoke(entity, context);
				}
			}
			else if (contextReaders.tryGetValue(entityType, tmpCr))
			{
				DxbReader.ContextReaderDelegate cr=tmpCr[0];
				cr.invoke(rdr, context);
			}
			else
			{
				// The unknown byte is consumed but produces nothing; everything read up to this
				// point is kept.
				contiue=false;
			}
			// Context-only records leave entity null, so this check also skips them.
			if (entity!=null)
			{
				entities.addItem(entity);
			}
		}
		// Layer tables come before the surrogate block, and both must follow the loop so they see
		// every layer name and the final block base point.
		addLayerTables(context);
		addSurrogateBlock(context);
	}
	///// <summary>
	///// Check signature
	///// </summary>
	///// <param name="dataStream">Data stream</param>
	///// <returns>True if signature is valid</returns>
	public final boolean checkSignature(StreamContainer dataStream)
	{
		// Reads the 19 header bytes from the current stream position, so the stream must be
		// positioned at its start when this is called.
		byte [] bytes=ByteConverter.readBytes(dataStream.getInnerStream(),19);
		boolean ret=true;
		for (int i= 1;i<19;i++)
		{
			// Both sides are masked to unsigned values before comparing; the first mismatch ends
			// the loop with false.
			if ((bytes[i] & 0xFF)!=(signature[i] & 0xFF))
			{
				ret=false;
				break;
			}
		}
		// Rewinding lets the same stream be passed straight to read(), which seeks to the record
		// data on its own.
		dataStream.seekBegin();
		return ret;
	}
	/**
	 * Creates one CadLayerTable per name the context gathered while reading, each with the fixed
	 * color id 7.
	 */
	private void addLayerTables(ReadingContext context)
	{
		Iterator iterator=context.getLayerNames().iterator();
		try
		{
			while (iterator.hasNext())
			{
				String layer=(String)iterator.next();
				CadLayerTable table=new CadLayerTable();
				table.setName(layer);
				table.setColorId((short)7);
				layerTables.addItem(table);
			}
		}
		finally
		{
			if (TypeUtils.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}
	/**
	 * Runs only when a block record has set a base point in the context; otherwise the entity list
	 * and the block dictionary stay as they are.
	 */
	private void addSurrogateBlock(ReadingContext context)
	{
		if (context.getBlockBasePoint()!=null)
		{
			CadBlockEntity block=new CadBlockEntity();
			// Only X and Y are copied from the context point into the block's base point.
			block.getBasePoint().setX(context.getBlockBasePoint().getX());
			block.getBasePoint().setY(context.getBlockBasePoint().getY());
			block.setName(DxbReader.surrogateBlockName);
			// The entities must be taken before the clear below; reversed, the block would get an
			// empty set.
			block.setEntities(getEntities());
			// The block is keyed by its name, the same name the insert object carries.
			blockDictionary.addItem(block.getName(),block);
			entities.clear();
			// After this step getEntities() returns just this one insert, which refers to the
			// block by name, instead of the individual entities.
			CadInsertObject tmpObject=new CadInsertObject();
			tmpObject.setName(DxbReader.surrogateBlockName);
			entities.addItem(tmpObject);
		}
	}
	/**
	 * Filled by the constructor and only read in read().
	 */
	private Dictionary<Byte,DxbReader.EntityReaderDelegate> entityReaders;
	/**
	 * Consulted only for type bytes that have no entity reader.
	 */
	private Dictionary<Byte,DxbReader.ContextReaderDelegate> contextReaders;
	/**
	 * Holds the updaters; consulted only after an entity reader has produced an entity.
	 */
	private Dictionary<Byte,DxbReader.ContextUpdaterDelegate> ableAddToEntities;
	/**
	 * Typed callback for an updater; read() calls invoke directly, and beginInvoke and endInvoke
	 * offer the same call through AsyncHelper.
	 */
	private static abstract class ContextUpdaterDelegate extends MulticastDelegate
	{
		public abstract CadEntityBase invoke(CadEntityBase entity, ReadingContext context);
		public final IAsyncResult beginInvoke(CadEntityBase entity, ReadingContext context, AsyncCallback callback, Object object)
		{
			// The action's run method calls invoke and stores its return value with pushResult,
			// where endInvoke later finds it.
			return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, object) {@Override public void run(){ContextUpdaterDelegate.this.pushResult(ContextUpdaterDelegate.this.invoke(entity,context));}});
		}
		public final CadEntityBase endInvoke(IAsyncResult result)
		{
			AsyncHelper.endInvoke(this, result);
			// Returns the value that run stored with pushResult, cast back to CadEntityBase.
			return (CadEntityBase)peekResult();
		}
	}
	/**
	 * Typed callback for a context reader; it returns nothing, so endInvoke has no value to fetch.
	 */
	private static abstract class ContextReaderDelegate extends MulticastDelegate
	{
		public abstract void invoke(DxbFieldReaders rdr, ReadingContext context);
		public final IAsyncResult beginInvoke(DxbFieldReaders rdr, ReadingContext context, AsyncCallback callback, Object object)
		{
			return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, object) {@Override public void run(){ContextReaderDelegate.this.invoke(rdr,context);}});
		}
		public final void endInvoke(IAsyncResult result)
		{
			AsyncHelper.endInvoke(this, result);
		}
	}
	/**
	 * Typed callback for an entity reader; beginInvoke stores the read entity with pushResult, and
	 * endInvoke returns it.
	 */
	private static abstract class EntityReaderDelegate extends MulticastDelegate
	{
		public abstract CadEntityBase invoke(DxbFieldReaders rdr);
		public final IAsyncResult beginInvoke(DxbFieldReaders rdr, AsyncCallback callback, Object object)
		{
			return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, object) {@Override public void run(){EntityReaderDelegate.this.pushResult(EntityReaderDelegate.this.invoke(rdr));}});
		}
		public final CadEntityBase endInvoke(IAsyncResult result)
		{
			AsyncHelper.endInvoke(this, result);
			return (CadEntityBase)peekResult();
		}
	}
}
