/*
 * Stores key/value pairs in one array of buckets using open addressing, with the probe start and
 * the probe step both taken from the key's 31-bit hash. Inserts, lookups and removals all walk the
 * same probe sequence. Each bucket's top bit records that an insert once stepped past it, which
 * lets searches stop early. A removed key whose slot carries that bit is replaced by a marker, the
 * bucket array itself, so that later chains stay intact. Every writer brackets its change with
 * writeInProgress and a version bump, so get_Item can retry until it reads a stable slot and
 * enumerators can detect changes. The table grows when count reaches threshold, and heavy
 * collisions trigger a same-size rehash.
 */
package com.belvovio.metadata.internal.c.a.ms.System.Collections;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.System.ArrayBase;
import com.belvovio.metadata.internal.c.a.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.c.a.ms.System.IDeepCloneable;
import com.belvovio.metadata.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.IEqualityComparer;
import com.belvovio.metadata.internal.c.a.ms.System.Threading.ThreadContext;
import com.belvovio.metadata.internal.runtime.ms.core.System.Collections.HashPrimes;
import com.belvovio.metadata.internal.support.ms.lang.MemberwiseCloneBase;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Open addressing hash table with double hashing. A slot whose key is the bucket array itself
 * is a deleted slot; the sign bit of a bucket's hashColl marks that a collision passed through it.
 */
public class HashTable implements IDictionary, IDeepCloneable, Map
{
	/**
	 * The length of this array is the modulus of every probe, and the array's own reference serves
	 * as the deleted-key marker, so markers are never carried over when a rehash swaps in a new
	 * array.
	 */
	private Bucket[] buckets;
	/**
	 * Counts live entries only; deleted-marker slots are not included, so count can be well below
	 * the number of non-empty slots.
	 */
	private int count;
	private volatile boolean writeInProgress;
	/**
	 * Counts the collision bits set since the last rehash; insert compares it with threshold to
	 * decide on a same-size rehash once count exceeds 100.
	 */
	private int collisions;
	/**
	 * Holds the caller's factor already multiplied by 0.72, so a requested 1.0 keeps the table at
	 * most about 72% full.
	 */
	private float loadFactor;
	/**
	 * The entry count at which insert grows the table, computed as (int)(loadFactor * bucket
	 * count); the default table gives 0.72 * 11, which truncates to 7.
	 */
	private int threshold;
	/**
	 * Bumped by every write; get_Item compares it before and after each slot read, and enumerators
	 * compare it on each hasNext.
	 */
	private volatile int version;
	/**
	 * When null, hashing and equality fall back to the key's own hashCode and equals.
	 */
	private IEqualityComparer comparer;
	private Object syncRoot = new Object();
	private ICollectionView keysView;
	private ICollectionView valuesView;
	private static final StringIndexMap propertyNames = new StringIndexMap("LoadFactor",
			"HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");

	/**
	 * Capacity 0 gives the minimum of 11 buckets at the 0.72 effective load factor.
	 */
	public HashTable()
	{
		this(0, 1.0F);
	}

	public HashTable(int capacity, IEqualityComparer comparer)
	{
		this(capacity, 1.0F, comparer);
	}

	public HashTable(int capacity, float loadFactor)
	{
		if (capacity < 0)
		{
			throw new ArgumentOutOfRangeException("capacity", "Non-negative number required");
		}
		// NaN fails both range comparisons, so it needs its own test to be rejected.
		if (loadFactor < 0.1F || loadFactor > 1.0F || Float.isNaN(loadFactor))
		{
			throw new ArgumentOutOfRangeException("loadFactor", StringHelper.format("Load factor needs to be between {0} and {1}", 0.1D, 1.0D));
		}
		else
		{
			this.loadFactor = 0.72F * loadFactor;
			// Example: capacity 100 with factor 1.0 gives 100 / 0.72, about 138.9, which is
			// truncated to 138 and passed to HashPrimes.nextPrime.
			double rawSize = capacity / this.loadFactor;
			if (rawSize > 2.147483647E9D)
			{
				throw new ArgumentException("Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
			}
			else
			{
				int hashSize = 11;
				// A table never starts below 11 buckets; that size is kept whenever the raw size
				// is 11 or less.
				if (rawSize > 11.0D)
				{
					hashSize = HashPrimes.nextPrime((int) rawSize);
				}
				this.buckets = this.createBuckets(hashSize);
				this.threshold = (int) (this.loadFactor * hashSize);
				this.writeInProgress = false;
			}
		}
	}

	public HashTable(int capacity, float loadFactor, IEqualityComparer comparer)
	{
		this(capacity, loadFactor);
		this.comparer = comparer;
	}

	/**
	 * Leaves every field at its default, including a null bucket array. Only the synchronized
	 * wrapper uses this constructor, and that wrapper forwards each operation to its inner table.
	 */
	HashTable(boolean unused)
	{
	}

	public void addItem(Object key, Object value)
	{
		this.insert(key, value, true);
	}

	@Override
	public void clear()
	{
		// An empty table is left as it is. Otherwise every slot, deleted markers included, is
		// reset in place rather than reallocated, while the flag makes concurrent get_Item readers
		// retry.
		if (this.count != 0)
		{
			this.writeInProgress = true;

			for (int index = 0; index < this.buckets.length; ++index)
			{
				this.buckets[index].hashColl = 0;
				this.buckets[index].key = null;
				this.buckets[index].value = null;
			}

			this.count = 0;
			this.collisions = 0;
			this.updateVersion();
			this.writeInProgress = false;
		}
	}

	@Override
	public Object deepClone()
	{
		Bucket[] buckets = this.buckets;
		// The clone is sized for the current count and shares the comparer. Entries are then
		// reinserted through set_Item, so the slot layout and collision bits are rebuilt rather
		// than copied, while keys and values stay the same object references.
		HashTable clone = new HashTable(this.count, this.comparer);
		clone.version = this.version;
		// Replaces the constructor's scaled factor with this table's scaled one, which the clone
		// uses from its next rehash; its threshold stays as the constructor computed it.
		clone.loadFactor = this.loadFactor;
		clone.count = 0;
		int index = this.buckets.length;

		while (index > 0)
		{
			--index;
			Object key = buckets[index].key;
			// Skips empty slots and deleted markers, whose key is the source bucket array.
			if (key != null && key != buckets)
			{
				clone.set_Item(key, buckets[index].value);
			}
		}

		return clone;
	}

	public boolean contains(Object key)
	{
		return this.containsKey(key);
	}

	@Override
	public boolean containsKey(Object key)
	{
		long seed = 0L;
		long increment = 0L;
		Bucket bucket = new Bucket();
		if (key == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		Bucket[] buckets = this.buckets;
		long[] seedRef = {0L};
		long[] incrementRef = {0L};
		// The probe starts at hash mod length and advances by the key-specific step, wrapping
		// around the array.
		long hash = this.initHash(key, buckets.length, seedRef, incrementRef);
		seed = seedRef[0];
		increment = incrementRef[0];
		int attempt = 0;
		int index = (int) ((seed & 0xffffffffL) % buckets.length);

		do
		{
			// Works on a copy of the slot so that the checks below see one consistent key, value
			// and hash.
			buckets[index].copyInto(bucket);
			// An empty slot ends the chain, because no entry with this key was ever placed beyond
			// it.
			if (bucket.key == null)
			{
				return false;
			}

			// The stored hash is compared first, masked to its low 31 bits to drop the collision
			// flag, so equals runs only on likely matches; deleted markers never match because
			// keyEquals rejects them.
			if ((bucket.hashColl & 0x7fffffff) == (hash & 0xffffffffL) && this.keyEquals(bucket.key, key))
			{
				return true;
			}

			index = (int) ((index + (increment & 0xffffffffL)) % buckets.length);
			// No insert ever stepped past a slot without the collision bit, so the key cannot lie
			// further along the chain.
			if (bucket.hashColl >= 0)
			{
				return false;
			}

			attempt++;
		}
		while (attempt < buckets.length);

		// After a full cycle of length probes, the key is reported absent.
		return false;
	}

	@Override
	public boolean containsValue(Object value)
	{
		// A null value counts only in live slots, because empty and deleted slots also hold null
		// values.
		if (value == null)
		{
			int index = this.buckets.length;
			while (--index >= 0)
			{
				if (this.buckets[index].key != null && this.buckets[index].key != this.buckets
						&& this.buckets[index].value == null)
				{
					return true;
				}
			}
		}
		else
		{
			// Values are compared with the stored value's equals, never with the comparer; empty
			// and deleted slots hold null and fail the null test.
			int index = this.buckets.length;
			while (--index >= 0)
			{
				Object current = this.buckets[index].value;
				if (current != null && current.equals(value))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Writes one DictionaryEntry per live slot, walking from the last slot down, so entries land
	 * in reverse slot order starting at arrayIndex; the caller checks that there is room.
	 */
	private void copyEntriesTo(ArrayBase array, int arrayIndex)
	{
		Bucket[] buckets = this.buckets;
		int index = this.buckets.length;

		while (--index >= 0)
		{
			Object key = buckets[index].key;
			if (key != null && key != this.buckets)
			{
				array.setValue(new DictionaryEntry(key, buckets[index].value).copy(), arrayIndex++);
			}
		}
	}

	/**
	 * Uses the same downward walk as copyEntriesTo but writes only keys; the views' copyTo does
	 * the argument checks.
	 */
	void copyKeysTo(ArrayBase array, int arrayIndex)
	{
		Bucket[] buckets = this.buckets;
		int index = this.buckets.length;

		while (--index >= 0)
		{
			Object key = buckets[index].key;
			if (key != null && key != this.buckets)
			{
				array.setValue(key, arrayIndex++);
			}
		}
	}

	@Override
	public void copyTo(ArrayBase array, int arrayIndex)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array", "Array cannot be null");
		}
		else if (array.getRank() != 1)
		{
			throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
		}
		else if (arrayIndex < 0)
		{
			throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
		}
		else if (array.getLength() - arrayIndex < this.count)
		{
			throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
		}
		else
		{
			this.copyEntriesTo(array, arrayIndex);
		}
	}

	void copyValuesTo(ArrayBase array, int arrayIndex)
	{
		Bucket[] buckets = this.buckets;
		int index = this.buckets.length;

		while (--index >= 0)
		{
			Object key = buckets[index].key;
			if (key != null && key != this.buckets)
			{
				array.setValue(buckets[index].value, arrayIndex++);
			}
		}
	}

	/**
	 * Grows to HashPrimes.nextPrime of twice the current length, for example nextPrime(22) from 11
	 * slots, and reinserts every live entry.
	 */
	private void expand()
	{
		this.rehash(HashPrimes.nextPrime(this.buckets.length * 2));
	}

	@Override
	public IDictionaryEnumerator getDictionaryEnumerator()
	{
		return new Enumerator(this, 3);
	}

	/**
	 * Probing and rehashing both rely on this returning the same value for keys that keyEquals
	 * treats as equal.
	 */
	protected int getHash(Object key)
	{
		return this.comparer != null ? this.comparer.hashCode(key) : key.hashCode();
	}

	/**
	 * Returns the hash with its sign bit cleared and fills the one-element arrays with the probe
	 * start and step; the step lies between 1 and hashSize - 1, so it is never zero. Example with
	 * hash 100 and 11 slots: 100 >> 5 is 3, (3 + 1) % 10 is 4, so the step is 5 and the probes
	 * visit 1, 6, 0, 5, 10 and onward.
	 */
	private long initHash(Object key, int hashSize, long[] seed, long[] increment)
	{
		long hash = this.getHash(key) & 0x7fffffff;
		seed[0] = hash;
		increment[0] = 1L + (((seed[0] & 0xffffffffL) >> 5) + 1L) % (hashSize - 1);
		return hash;
	}

	private void insert(Object key, Object value, boolean add)
	{
		long seed = 0L;
		long increment = 0L;
		if (key == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		// Growth is checked before probing so that the new entry lands in the final array. A
		// same-size rehash drops stale collision bits and deleted markers once collisions exceed
		// threshold in a table holding more than 100 entries.
		if (this.count >= this.threshold)
		{
			this.expand();
		}
		else if (this.collisions > this.threshold && this.count > 100)
		{
			this.rehash();
		}

		long[] seedRef = {0L};
		long[] incrementRef = {0L};
		long hash = this.initHash(key, this.buckets.length, seedRef, incrementRef);
		seed = seedRef[0];
		increment = incrementRef[0];
		int attempt = 0;
		int freeSlot = -1;
		int index = (int) ((seed & 0xffffffffL) % this.buckets.length);

		do
		{
			// remember the first deleted slot that had collisions, to reuse it
			if (freeSlot == -1 && this.buckets[index].key == this.buckets && this.buckets[index].hashColl < 0)
			{
				freeSlot = index;
			}

			// The search ends at an empty slot or at a deleted marker without the collision bit,
			// because no chain continues past either.
			if (this.buckets[index].key == null
					|| this.buckets[index].key == this.buckets && (this.buckets[index].hashColl & 0x80000000L) == 0L)
			{
				// The earliest reusable deleted slot on the chain is preferred, so later lookups
				// reach the key sooner.
				if (freeSlot != -1)
				{
					index = freeSlot;
				}

				// The flag and the version bump bracket the write so that get_Item readers retry
				// rather than see a half-written slot.
				this.writeInProgress = true;
				this.buckets[index].value = value;
				this.buckets[index].key = key;
				// OR keeps any collision bit already on a reused deleted slot, because other
				// entries' chains still pass through it.
				this.buckets[index].hashColl |= (int) (hash & 0xffffffffL);
				this.count++;
				this.updateVersion();
				this.writeInProgress = false;
				return;
			}

			if ((this.buckets[index].hashColl & 0x7fffffff) == (hash & 0xffffffffL) && this.keyEquals(this.buckets[index].key, key))
			{
				// addItem rejects a duplicate key, while set_Item replaces only the value and
				// leaves the stored key and hash as they are.
				if (add)
				{
					throw new ArgumentException(StringHelper.format("Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
							this.buckets[index].key, key));
				}

				this.writeInProgress = true;
				this.buckets[index].value = value;
				this.updateVersion();
				this.writeInProgress = false;
				return;
			}

			// Each occupied slot stepped past gets the collision bit so that searches know to keep
			// going. Once a free slot has been chosen, the entry will sit before these slots, so
			// they are left unmarked.
			if (freeSlot == -1 && this.buckets[index].hashColl >= 0)
			{
				Bucket bucket = this.buckets[index];
				bucket.hashColl = (int) (bucket.hashColl | 0xffffffff80000000L);
				this.collisions++;
			}

			index = (int) ((index + (increment & 0xffffffffL)) % this.buckets.length);
			attempt++;
		}
		while (attempt < this.buckets.length);

		// A full cycle with no empty slot succeeds only if a reusable deleted slot was seen on the
		// way.
		if (freeSlot == -1)
		{
			throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
		}

		this.writeInProgress = true;
		this.buckets[freeSlot].value = value;
		this.buckets[freeSlot].key = key;
		this.buckets[freeSlot].hashColl |= (int) (hash & 0xffffffffL);
		this.count++;
		this.updateVersion();
		this.writeInProgress = false;
	}

	/**
	 * Deleted markers hold the bucket array as their key and must never equal a real key, even
	 * under a custom comparer.
	 */
	protected boolean keyEquals(Object item, Object key)
	{
		if (ObjectUtils.referenceEquals(this.buckets, item))
		{
			return false;
		}
		else
		{
			return this.comparer != null ? this.comparer.equals(item, key) : item != null && item.equals(key);
		}
	}

	/**
	 * Used only during rehash. It takes the stored 31-bit hash instead of calling getHash again,
	 * uses the same start and step formula as initHash, and probes until it finds an empty slot.
	 * No duplicate check is done, because the target array is fresh.
	 */
	private void putEntry(Bucket[] newBuckets, Object key, Object value, int hashCode)
	{
		long seed = hashCode;
		long increment = 1L + (((seed & 0xffffffffL) >> 5) + 1L) % (newBuckets.length - 1);

		int index;
		for (index = (int) ((seed & 0xffffffffL) % newBuckets.length);
			 newBuckets[index].key != null && newBuckets[index].key != this.buckets;
			 index = (int) ((index + (increment & 0xffffffffL)) % newBuckets.length))
		{
			// Marks the slots passed through and recounts collisions, which rehash has reset to
			// zero.
			if (newBuckets[index].hashColl >= 0)
			{
				Bucket bucket = newBuckets[index];
				bucket.hashColl = (int) (bucket.hashColl | 0xffffffff80000000L);
				++this.collisions;
			}
		}

		newBuckets[index].value = value;
		newBuckets[index].key = key;
		newBuckets[index].hashColl |= hashCode;
	}

	private void rehash()
	{
		this.rehash(this.buckets.length);
	}

	private void rehash(int newSize)
	{
		this.collisions = 0;
		Bucket[] newBuckets = this.createBuckets(newSize);

		for (int index = 0; index < this.buckets.length; ++index)
		{
			// Each old slot is read through a copy. Empty slots and deleted markers are dropped,
			// so even a same-size rehash clears stale collision bits.
			Bucket bucket = this.buckets[index].duplicate();
			if (bucket.key != null && bucket.key != this.buckets)
			{
				this.putEntry(newBuckets, bucket.key, bucket.value, bucket.hashColl & 0x7fffffff);
			}
		}

		// The new array is filled separately and swapped in with one assignment, so a reader still
		// holding the old array sees complete slots.
		this.writeInProgress = true;
		this.buckets = newBuckets;
		this.threshold = (int) (this.loadFactor * newSize);
		this.updateVersion();
		this.writeInProgress = false;
	}

	/**
	 * A key that is not present is ignored without an error.
	 */
	public void removeItem(Object key)
	{
		long seed = 0L;
		long increment = 0L;
		Bucket bucket = new Bucket();
		if (key == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		long[] seedRef = {0L};
		long[] incrementRef = {0L};
		long hash = this.initHash(key, this.buckets.length, seedRef, incrementRef);
		seed = seedRef[0];
		increment = incrementRef[0];
		int attempt = 0;
		int index = (int) ((seed & 0xffffffffL) % this.buckets.length);

		do
		{
			this.buckets[index].copyInto(bucket);
			if ((bucket.hashColl & 0x7fffffff) == (hash & 0xffffffffL) && this.keyEquals(bucket.key, key))
			{
				this.writeInProgress = true;
				Bucket target = this.buckets[index];
				// Clears the stored hash but keeps the collision bit.
				target.hashColl = (int) (target.hashColl & ~0x7fffffffL);
				// keep the slot as deleted while it still carries the collision bit
				if (this.buckets[index].hashColl != 0)
				{
					this.buckets[index].key = this.buckets;
				}
				else
				{
					// Without the bit, no chain passed through this slot, so it becomes truly
					// empty and future probes stop here.
					this.buckets[index].key = null;
				}

				this.buckets[index].value = null;
				// Count drops even when the slot stays a marker; such markers are reused by insert
				// or dropped at the next rehash.
				--this.count;
				this.updateVersion();
				this.writeInProgress = false;
				return;
			}

			index = (int) ((index + (increment & 0xffffffffL)) % this.buckets.length);
			// Uses the same stop rule as the lookups: a slot without the collision bit ends the
			// chain.
			if (bucket.hashColl >= 0)
			{
				return;
			}

			attempt++;
		}
		while (attempt < this.buckets.length);
	}

	/**
	 * Returns a wrapper that shares the given table's data and lock object rather than copying
	 * them.
	 */
	public static HashTable synchronize(HashTable table)
	{
		if (table == null)
		{
			throw new ArgumentNullException("table");
		}
		else
		{
			return new SynchronizedHashtable(table);
		}
	}

	/**
	 * Returns an array sized to count and filled in descending slot order, the same order the
	 * enumerator uses.
	 */
	Entry[] getEntries()
	{
		Entry[] entries = new Entry[this.count];
		int entryIndex = 0;
		Bucket[] buckets = this.buckets;
		int index = this.buckets.length;

		while (--index >= 0)
		{
			Object key = buckets[index].key;
			if (key != null && key != this.buckets)
			{
				entries[entryIndex++] = new Entry(key, buckets[index].value);
			}
		}

		return entries;
	}

	private void updateVersion()
	{
		++this.version;
	}

	private Bucket[] createBuckets(int size)
	{
		Bucket[] result = new Bucket[size];

		for (int index = 0; index < result.length; ++index)
		{
			result[index] = new Bucket();
		}

		return result;
	}

	@Override
	public int size()
	{
		return this.count;
	}

	/**
	 * Returns null both for a missing key and for a key mapped to null.
	 */
	@Override
	public Object get_Item(Object key)
	{
		long seed = 0L;
		long increment = 0L;
		Bucket bucket = new Bucket();
		if (key == null)
		{
			throw new ArgumentNullException("key", "Key cannot be null");
		}

		// The local reference keeps a concurrent rehash from changing the array or its length in
		// the middle of a probe.
		Bucket[] buckets = this.buckets;
		long[] seedRef = {0L};
		long[] incrementRef = {0L};
		long hash = this.initHash(key, buckets.length, seedRef, incrementRef);
		seed = seedRef[0];
		increment = incrementRef[0];
		int attempt = 0;
		int index = (int) ((seed & 0xffffffffL) % buckets.length);

		do
		{
			int spins = 0;
			int currentVersion;
			// read the bucket again until no writer changed the table meanwhile
			do
			{
				currentVersion = this.version;
				buckets[index].copyInto(bucket);
				spins++;
				// Every eighth retry sleeps through ThreadContext.sleep(1) instead of spinning
				// without a pause.
				if (spins % 8 == 0)
				{
					ThreadContext.sleep(1);
				}
			}
			while (this.writeInProgress || currentVersion != this.version);

			if (bucket.key == null)
			{
				return null;
			}

			if ((bucket.hashColl & 0x7fffffff) == (hash & 0xffffffffL) && this.keyEquals(bucket.key, key))
			{
				return bucket.value;
			}

			index = (int) ((index + (increment & 0xffffffffL)) % buckets.length);
			if (bucket.hashColl >= 0)
			{
				return null;
			}

			attempt++;
		}
		while (attempt < buckets.length);

		return null;
	}

	public void set_Item(Object key, Object value)
	{
		this.insert(key, value, false);
	}

	/**
	 * The view is created on first use and cached; it reads the live table rather than a copy.
	 */
	public ICollectionView getKeys()
	{
		if (this.keysView == null)
		{
			this.keysView = new KeysCollection(this);
		}

		return this.keysView;
	}

	@Override
	public Object getSyncRoot()
	{
		return this.syncRoot;
	}

	public ICollectionView getValues()
	{
		if (this.valuesView == null)
		{
			this.valuesView = new ValuesCollection(this);
		}

		return this.valuesView;
	}

	@Override
	public boolean isEmpty()
	{
		return this.size() == 0;
	}

	@Override
	public Object get(Object key)
	{
		return this.get_Item(key);
	}

	@Override
	public Object put(Object key, Object value)
	{
		// Runs two separate probes: the old value is read first, then set_Item overwrites or
		// inserts. A null result cannot tell a missing key from one mapped to null.
		Object previous = this.get_Item(key);
		this.set_Item(key, value);
		return previous;
	}

	@Override
	public Object remove(Object key)
	{
		// Follows the same read-then-act pattern; removeItem ignores a missing key, in which case
		// null is returned.
		Object previous = this.get_Item(key);
		this.removeItem(key);
		return previous;
	}

	@Override
	public void putAll(Map m)
	{
		// Each key goes through put, so a null key in the source map raises ArgumentNullException.
		for (Object key : m.keySet())
		{
			this.put(key, m.get(key));
		}
	}

	@Override
	public Set keySet()
	{
		// Copies the keys into a fresh array sized by count; the returned set is a read-only
		// snapshot that does not follow later changes.
		ArrayBase array = ArrayBase.wrap(new Object[this.size()]);
		this.getKeys().copyTo(array, 0);
		return new ReadOnlyCollection(array);
	}

	@Override
	public Collection values()
	{
		ArrayBase array = ArrayBase.wrap(new Object[this.size()]);
		this.getValues().copyTo(array, 0);
		return new ReadOnlyCollection(array);
	}

	@Override
	public Set entrySet()
	{
		// Each entry becomes an AbstractMap.SimpleEntry copy, so its setValue does not write back
		// into the table.
		Entry[] entries = this.getEntries();
		Map.Entry[] mapEntries = new Map.Entry[entries.length];
		for (int index = 0; index < mapEntries.length; index++)
		{
			mapEntries[index] = new AbstractMap.SimpleEntry<>(entries[index].getKey(), entries[index].getValue());
		}

		return new ReadOnlyCollection(ArrayBase.wrap(mapEntries));
	}

	@Override
	public IEnumerable getEnumerator()
	{
		return this.getDictionaryEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return this.getDictionaryEnumerator();
	}

	/**
	 * One slot. Its key is null when the slot is empty and the table's array when deleted;
	 * hashColl holds the key's 31-bit hash, with bit 31 as the collision flag.
	 */
	private static class Bucket extends MemberwiseCloneBase
	{
		public Object key;
		public Object value;
		public int hashColl;

		public Bucket()
		{
		}

		/**
		 * Copies all three fields into the target; readers use this to take a consistent snapshot
		 * of a slot.
		 */
		public void copyInto(Bucket target)
		{
			target.key = this.key;
			target.value = this.value;
			target.hashColl = this.hashColl;
		}

		public Bucket duplicate()
		{
			Bucket copy = new Bucket();
			this.copyInto(copy);
			return copy;
		}

		@Override
		public Object clone()
		{
			return this.duplicate();
		}

		private boolean sameFields(Bucket other)
		{
			return ObjectUtils.equals(other.key, this.key) && ObjectUtils.equals(other.value, this.value) && other.hashColl == this.hashColl;
		}

		@Override
		public boolean equals(Object obj)
		{
			assert obj != null;

			if (ObjectUtils.referenceEquals(null, obj))
			{
				return false;
			}
			else if (ObjectUtils.referenceEquals(this, obj))
			{
				return true;
			}
			else if (!(obj instanceof Bucket))
			{
				return false;
			}
			else
			{
				return this.sameFields((Bucket) obj);
			}
		}

		@Override
		public int hashCode()
		{
			// Combines the fields as 31 * (31 * keyHash + valueHash) + hashColl; for example, key
			// hash 1, value hash 2 and hashColl 3 give 31 * 33 + 3 = 1026.
			return 31 *
					(31 * (this.key == null ? 0 : this.key.hashCode()) +
							(this.value == null ? 0 : this.value.hashCode())) + this.hashColl;
		}

		@Override
		public Object Clone()
		{
			return this.duplicate();
		}

		@Override
		public void CloneTo(Object target)
		{
			this.copyInto((Bucket) target);
		}
	}

	/**
	 * Live view over the table's values: its size and copy follow the current table, and its
	 * enumerator runs in mode 2.
	 */
	private static class ValuesCollection implements ICollectionView
	{
		private HashTable table;

		ValuesCollection(HashTable table)
		{
			this.table = table;
		}

		@Override
		public void copyTo(ArrayBase array, int arrayIndex)
		{
			if (array == null)
			{
				throw new ArgumentNullException("array", "Array cannot be null");
			}
			else if (array.getRank() != 1)
			{
				throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
			}
			else if (arrayIndex < 0)
			{
				throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
			}
			else if (array.getLength() - arrayIndex < this.table.size())
			{
				throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
			}
			else
			{
				this.table.copyValuesTo(array, arrayIndex);
			}
		}

		@Override
		public IEnumerable getEnumerator()
		{
			return new Enumerator(this.table, 2);
		}

		@Override
		public int size()
		{
			return this.table.size();
		}

		@Override
		public Object getSyncRoot()
		{
			return this.table.getSyncRoot();
		}

		@Override
		public Iterator iterator()
		{
			return this.getEnumerator();
		}
	}

	/**
	 * Live view over the table's keys, with the same checks as the values view; its enumerator
	 * runs in mode 1.
	 */
	private static class KeysCollection implements ICollectionView
	{
		private HashTable table;

		KeysCollection(HashTable table)
		{
			this.table = table;
		}

		@Override
		public void copyTo(ArrayBase array, int arrayIndex)
		{
			if (array == null)
			{
				throw new ArgumentNullException("array", "Array cannot be null");
			}
			else if (array.getRank() != 1)
			{
				throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
			}
			else if (arrayIndex < 0)
			{
				throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
			}
			else if (array.getLength() - arrayIndex < this.table.size())
			{
				throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
			}
			else
			{
				this.table.copyKeysTo(array, arrayIndex);
			}
		}

		@Override
		public IEnumerable getEnumerator()
		{
			return new Enumerator(this.table, 1);
		}

		@Override
		public int size()
		{
			return this.table.size();
		}

		@Override
		public Object getSyncRoot()
		{
			return this.table.getSyncRoot();
		}

		@Override
		public Iterator iterator()
		{
			return this.getEnumerator();
		}
	}

	/**
	 * Every override forwards to the wrapped table. Writes and whole-table reads lock the wrapped
	 * table's sync root, while single-key lookups, size and enumerators are forwarded without the
	 * lock. Inherited put, get, remove, isEmpty and the Map views reach the wrapped table through
	 * these overrides.
	 */
	private static class SynchronizedHashtable extends HashTable
	{
		protected HashTable table;

		SynchronizedHashtable(HashTable table)
		{
			super(false);
			this.table = table;
		}

		@Override
		public void addItem(Object key, Object value)
		{
			synchronized (this.table.getSyncRoot())
			{
				this.table.addItem(key, value);
			}
		}

		@Override
		public void clear()
		{
			synchronized (this.table.getSyncRoot())
			{
				this.table.clear();
			}
		}

		@Override
		public Object deepClone()
		{
			HashTable clone;
			synchronized (this.table.getSyncRoot())
			{
				// The clone of the inner table is wrapped as well, so the copy is synchronized
				// too, under its own new lock object.
				clone = HashTable.synchronize((HashTable) this.table.deepClone());
			}

			return clone;
		}

		@Override
		public boolean contains(Object key)
		{
			return this.table.contains(key);
		}

		@Override
		public boolean containsKey(Object key)
		{
			return this.table.containsKey(key);
		}

		@Override
		public boolean containsValue(Object key)
		{
			boolean result = false;
			synchronized (this.table.getSyncRoot())
			{
				result = this.table.containsValue(key);
			}

			return result;
		}

		@Override
		public void copyTo(ArrayBase array, int arrayIndex)
		{
			synchronized (this.table.getSyncRoot())
			{
				this.table.copyTo(array, arrayIndex);
			}
		}

		@Override
		public IDictionaryEnumerator getDictionaryEnumerator()
		{
			// The enumerator is bound to the inner table, so its version check sees that table's
			// writes.
			return this.table.getDictionaryEnumerator();
		}

		@Override
		public void removeItem(Object key)
		{
			synchronized (this.table.getSyncRoot())
			{
				this.table.removeItem(key);
			}
		}

		@Override
		Entry[] getEntries()
		{
			return this.table.getEntries();
		}

		@Override
		public int size()
		{
			return this.table.size();
		}

		@Override
		public Object get_Item(Object key)
		{
			return this.table.get_Item(key);
		}

		@Override
		public void set_Item(Object key, Object value)
		{
			synchronized (this.table.getSyncRoot())
			{
				this.table.set_Item(key, value);
			}
		}

		@Override
		public ICollectionView getKeys()
		{
			ICollectionView keys;
			synchronized (this.table.getSyncRoot())
			{
				keys = this.table.getKeys();
			}

			return keys;
		}

		@Override
		public Object getSyncRoot()
		{
			return this.table.getSyncRoot();
		}

		@Override
		public ICollectionView getValues()
		{
			ICollectionView values;
			synchronized (this.table.getSyncRoot())
			{
				values = this.table.getValues();
			}

			return values;
		}

		@Override
		public IEnumerable getEnumerator()
		{
			return this.getDictionaryEnumerator();
		}

		@Override
		public Iterator iterator()
		{
			return this.getDictionaryEnumerator();
		}
	}

	/**
	 * Walks the slots from the highest index down. Each hasNext call advances to the next live
	 * slot and caches its key and value, so hasNext must be called exactly once before each read
	 * of the current item.
	 */
	private static class Enumerator implements IDictionaryEnumerator
	{
		private HashTable table;
		private int version;
		private int index;
		private Object currentKey;
		private Object currentValue;
		private boolean positioned;
		// 1 = keys, 2 = values, otherwise entries
		private int mode;

		Enumerator(HashTable table, int mode)
		{
			this.table = table;
			this.index = table.buckets.length;
			this.version = table.version;
			this.positioned = false;
			this.mode = mode;
		}

		@Override
		public boolean hasNext()
		{
			// Any write since creation, including a value replacement, ends the walk with an
			// exception; this check runs only here, not in next.
			if (this.version != this.table.version)
			{
				throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
			}
			else
			{
				--this.index;

				while (this.index >= 0)
				{
					Object key = this.table.buckets[this.index].key;
					if (key != null && key != this.table.buckets)
					{
						this.currentKey = key;
						this.currentValue = this.table.buckets[this.index].value;
						this.positioned = true;
						return true;
					}

					--this.index;
				}

				// Once the walk is done, positioned stays false, so next and the getters throw.
				this.positioned = false;
				return false;
			}
		}

		@Override
		public Object next()
		{
			if (!this.positioned)
			{
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}
			else
			{
				// Mode 1 yields keys, mode 2 yields values, and any other mode yields a new
				// DictionaryEntry on each call.
				return this.mode == 1 ? this.currentKey :
						(this.mode == 2 ? this.currentValue : new DictionaryEntry(this.currentKey, this.currentValue));
			}
		}

		@Override
		public void remove()
		{
			// Removal through the enumerator is not supported and always throws.
			throw new EncodingDataMissingException();
		}

		@Override
		public DictionaryEntry getEntry()
		{
			if (!this.positioned)
			{
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}
			else
			{
				return new DictionaryEntry(this.currentKey, this.currentValue);
			}
		}

		@Override
		public Object getKey()
		{
			if (!this.positioned)
			{
				throw new InvalidOperationException("Enumeration has not started. Call HasNext");
			}
			else
			{
				return this.currentKey;
			}
		}

		@Override
		public Object getValue()
		{
			if (!this.positioned)
			{
				throw new InvalidOperationException("Enumeration has either not started or has already finished");
			}
			else
			{
				return this.currentValue;
			}
		}
	}

	/**
	 * A plain key/value pair that getEntries uses to hand a snapshot to entrySet.
	 */
	private static class Entry
	{
		private Object key;
		private Object value;

		public Entry(Object key, Object value)
		{
			this.value = value;
			this.key = key;
		}

		public Object getKey()
		{
			return this.key;
		}

		public Object getValue()
		{
			return this.value;
		}
	}

	/**
	 * Read-only set over an array snapshot: every mutator throws, and queries are answered by the
	 * wrapped ArrayBase.
	 */
	private class ReadOnlyCollection implements Set
	{
		private ArrayBase array;

		ReadOnlyCollection(ArrayBase array)
		{
			this.array = array;
		}

		@Override
		public int size()
		{
			return this.array.size();
		}

		@Override
		public boolean isEmpty()
		{
			return this.array.size() == 0;
		}

		@Override
		public boolean contains(Object o)
		{
			return this.array.contains(o);
		}

		@Override
		public Iterator iterator()
		{
			return this.array.getEnumerator();
		}

		@Override
		public Object[] toArray()
		{
			Object[] result = new Object[this.size()];
			ArrayBase target = ArrayBase.wrap(result);
			this.array.copyTo(target, 0);
			return result;
		}

		@Override
		public boolean add(Object o)
		{
			throw new EncodingDataMissingException("Collection is read only");
		}

		@Override
		public boolean remove(Object o)
		{
			throw new EncodingDataMissingException("Collection is read only");
		}

		@Override
		public boolean containsAll(Collection c)
		{
			// An empty argument collection yields true.
			Iterator iterator = c.iterator();

			while (iterator.hasNext())
			{
				Object item = iterator.next();
				if (!this.contains(item))
				{
					return false;
				}
			}

			return true;
		}

		@Override
		public boolean addAll(Collection c)
		{
			throw new EncodingDataMissingException("Collection is read only");
		}

		@Override
		public boolean retainAll(Collection c)
		{
			throw new EncodingDataMissingException("Collection is read only");
		}

		@Override
		public boolean removeAll(Collection c)
		{
			throw new EncodingDataMissingException("Collection is read only");
		}

		@Override
		public void clear()
		{
			throw new EncodingDataMissingException("Collection is read only");
		}

		@Override
		public Object[] toArray(Object[] a)
		{
			// The passed array is reused when it can hold size elements. Otherwise a new array of
			// its element type and exactly size elements is returned.
			if (a.length < this.size())
			{
				a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), this.size());
			}

			this.array.copyTo(ArrayBase.wrap(a), 0);
			return a;
		}
	}
}
