/*
 * Lazily builds one shared dictionary that maps integer codes to strings, each decoded by
 * ByteStringDecoder from a byte array, and returns it. The first call creates and fills the table
 * while holding a static lock. Later calls take the same lock, find the field set, and return the
 * same instance without rebuilding it. The keys are 0 through 62, each added once, but 29 is
 * inserted after 60 rather than in numeric order.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary2;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class TimeUnitNameCache
{
	/**
	 * Null until the first getNameTable call; after that it is never replaced, so every caller
	 * receives the same dictionary object.
	 */
	private static Dictionary2<Integer, String> nameTable;
	/**
	 * Created during static initialization, so it exists before any call. It serializes the null
	 * check and the fill, so two threads cannot both see null and build separate tables.
	 */
	private static Lock tableLock = new ReentrantLock();
	
	public static Dictionary2<Integer, String> getNameTable()
	{
		// The lock is taken on every call, even once the table exists. Because the field is not
		// volatile, entering the lock is what makes the filled table visible to other threads.
		tableLock.lock();
		try
		{
			if (nameTable == null)
			{
				// The field is set before any entries are added. Other callers of this method wait
				// on the lock until filling ends, so they never see a partial table. If a decode
				// throws, however, the field stays set and later calls return the partly filled
				// table.
				nameTable = new Dictionary2<Integer, String>();
				{
					// Local alias for the table being filled; entries go into the same object as
					// the field.
					Dictionary2<Integer, String> aBaseTable = nameTable;
					// Each string is decoded once, while the table is built; lookups afterward
					// reuse the stored result.
					aBaseTable.addItem(Integer.valueOf(0), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(1)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(2)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(3)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(4)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(5)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(6)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(7)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(8)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(9)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(10)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(11)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(12)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(13)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(14)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(15)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(16)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(17)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(18)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(19)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(20)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(21)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(22)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(23)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(24)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(25)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(26)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(27)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(28)), ByteStringDecoder.decode(new byte[] {}));
					// Key 29 is skipped here and added further down, so the run continues directly
					// from 28 to 30.
					aBaseTable.addItem((Integer.valueOf(30)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(31)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(32)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(33)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(34)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(35)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(36)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(37)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(38)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(39)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(40)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(41)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(42)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(43)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(44)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(45)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(46)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(47)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(48)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(49)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(50)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(51)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(52)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(53)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(54)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(55)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(56)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(57)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(58)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(59)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(60)), ByteStringDecoder.decode(new byte[] {}));
					// Adding 29 after 60 changes only insertion order; lookups by key behave the
					// same as if it were added in sequence.
					aBaseTable.addItem((Integer.valueOf(29)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(61)), ByteStringDecoder.decode(new byte[] {}));
					aBaseTable.addItem((Integer.valueOf(62)), ByteStringDecoder.decode(new byte[] {}));
				}
			}
		}
		finally
		{
			// Unlocking in finally releases the lock even when building throws; otherwise every
			// later caller would block forever.
			tableLock.unlock();
		}
		// Read after unlocking; the field was either set by this thread or seen under the lock,
		// and it is never reassigned afterward.
		return nameTable;
	}

}
