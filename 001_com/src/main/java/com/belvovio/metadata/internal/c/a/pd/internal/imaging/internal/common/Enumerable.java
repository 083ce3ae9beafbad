/*
 * Static query helpers in the style of LINQ, working over arrays and the project's own Enumerable
 * and ResettableIterator types. Most methods gather their results in an ObjectList and then copy
 * them into a typed array made with Array.newInstance. The array's component type comes from one
 * of three places: a Class argument, the runtime class of the first or matching items, or a sample
 * object. When a helper takes an iterator from an Enumerable source, it disposes it in a finally
 * block if the iterator is Disposable. The class keeps no state apart from two constant parameter
 * names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.EqualityComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

public final class Enumerable 
{
    /**
     * Parameter names passed to ArgumentNullException when the matching argument is null.
     */
    private final static String SOURCE_NAME = "source";
    private final static String SELECTOR_NAME = "selector";

    private Enumerable()
    {
    }

    /**
     * Counts by advancing the iterator to its end, so the caller gets it back exhausted; a null
     * iterator counts as 0.
     */
    public static int count(ResettableIterator source)
    {
    	int count = 0;
    	
        if (source == null)
            return count;
        
        while (source.hasNext()) 
        {
            count ++;
            source.next();
        }
        
        return count;
    }
    
    /**
     * Counts with one full enumeration of the source; a null source gives 0.
     */
    public static int count(com.belvovio.metadata.internal.c.a.pd.internal.generic.Enumerable source)
    {
    	int count = 0;

        if (source == null)
            return count;
        
        for (Object item : source)
        	count++;
        
        return count;
    }

	/**
	 * A null source throws, but an empty source returns null instead of throwing; only one item is
	 * ever read.
	 */
	public static <TSource> TSource first(com.belvovio.metadata.internal.c.a.pd.internal.generic.Enumerable<TSource> source)
    {
        if (source == null)
        {
            throw new ArgumentNullException(SOURCE_NAME);
        }

        // A non-null result means the source is an indexed ElementList, so item 0 is read directly
        // and no iterator is created.
        ElementList<TSource> list =  (ElementList<TSource>) ValueConverter.<ElementList<TSource>>tryCast(source, ElementList.class);
        if (list != null)
        {
            if (list.size() > 0)
            {
                return list.get_Item(0);
            }
        }
        else
        {
            ResettableIterator i = source.iterator();
            try
            {
                if (i.hasNext())
                {
                    return (TSource) i.next();
                }
            }
            finally
            {
                // The iterator is disposed even when hasNext or next throws.
                i.dispose();
            }
        }

        return (TSource) (Object) null;
    }
	
    /**
     * An empty array returns null; a null array throws.
     */
    public static <TSource> TSource first(TSource[] source)
    {
        if (source == null)
        {
            throw new ArgumentNullException(SOURCE_NAME);
        }

        return source.length == 0 ? (TSource)(Object)null : source[0];
    }
    
    /**
     * The result array uses the runtime class of the matching items when they all share one, so it
     * can be narrower than elementType; otherwise it uses elementType.
     */
    public static <T> T[] filter(T[] source, Predicate<T> predicate, Class<?> elementType)
    {
        ObjectList<T> result = new ObjectList<T>();
        Class<?> narrowed = null;
        for (T item : source)
        {
            if (predicate.test(item))
            {
            	// The result's class narrows to the shared runtime class of the matches and falls
            	// back to elementType once two classes differ; for example, matches {"a","b"} with
            	// elementType Object give a String[], while {"a", 1} give an Object[].
            	narrowed = (narrowed == null || narrowed == item.getClass()) ? item.getClass() : elementType;
            	result.addItem(item);
            }
        }
        // With no matches, narrowed stays null and an empty array of elementType is returned.
        return result.toArray((T[])Array.newInstance(narrowed == null ? elementType : narrowed, result.size()));
    }
    
    public static <T> T[] filter(com.belvovio.metadata.internal.c.a.pd.internal.generic.Enumerable<T> source, Predicate<T> predicate, Class<?> elementType)
    {
        ObjectList<T> result = new ObjectList<T>();
        ResettableIterator<T> i = source.iterator();
        
        try
        {
            while (i.hasNext())
            {
                T item = i.next();
                if (predicate.test(item))
                    result.addItem(item);
            }
        }
        finally
        {
            // Only iterators that are Disposable are disposed; others are left as they are.
            if (ValueConverter.isEnumeratorOf(i, Disposable.class))
            {
                ((Disposable)i).dispose();
            }
        }

        // toArray enumerates the collected list twice, once to size the array and once to fill it.
        return toArray(result, elementType);
    }
        
    /**
     * Keeps the items of seq1 that indexOf cannot find among the items of seq2, in their original
     * order and with duplicates kept; a null seq2 keeps every item. Each item costs a linear
     * search of seq2.
     */
    public static <T> T[] except(T[] seq1, T[] seq2)
    {
        ObjectList<T> result = new ObjectList<T>();
        ObjectList<T> list = new ObjectList<T>();
        
        if (seq2 != null)
            for (T item : seq2)
                list.addItem(item);
        
		for (T item : seq1)
			if (list.indexOf(item) == -1)
				result.addItem(item);
		
		// The result's component type is the runtime class of seq1's first element.
		return (T[]) result.toArray((T[]) Array.newInstance((Class<?>) seq1[0].getClass(), 0));
    }
    
    /**
     * Returns at the first match; an empty array gives false.
     */
    public static <T> boolean any(T[] source, Predicate<T> predicate)
    {
	   for(T item : source)
	   {
		   if (predicate.test(item))
		   {
			   return true;
		   }
	   }
  	   return false;
    }      
  
    public static <T> ObjectList<T> toList(T[] array) 
    {  
       ObjectList<T> result = new ObjectList<T>();
       for(T item : array)
        result.addItem(item);

       return result;  
    }
    
    /**
     * The source is enumerated twice, once by count to size the array and once to fill it, so it
     * must give the same items on both passes.
     */
    public static <T> T[] toArray(com.belvovio.metadata.internal.c.a.pd.internal.generic.Enumerable<T> source, Class<?> elementType)
    {
        T[] result = (T[]) Array.newInstance(elementType, count(source));
        int i = 0;
        ResettableIterator<T> t = source.iterator();

        try
        {
            while (t.hasNext())
            	result[i++] = t.next();
        }
        finally
        {
            // The fill iterator is disposed whether or not filling succeeds.
            if (ValueConverter.isEnumeratorOf(t, Disposable.class))
            {
                ((Disposable)t).dispose();
            }
        }

        return result;
    }
    
    /**
     * A null action returns without doing anything; the array itself is not checked.
     */
    public static <T> void forEach(T[] array, Action<T> action)
    {
        if (action == null)
            return;

        for (T arrayItem : array)
        {
            action.accept(arrayItem);
        }
    }

    /**
     * Maps each item in order through operation.execute; elementType sets the result's component
     * type.
     */
    public static <TResult, TInit> TResult[] select(final TInit[] array,  AsyncOperation<TResult,TInit> operation, Class elementType) 
    {  
        ObjectList<TResult> result = new ObjectList<TResult>();
        
		for (TInit e : array)
		{
			result.addItem(operation.execute(e));
		}
		
		return (TResult[]) result.toArray((TResult[]) Array.newInstance(elementType, 0));
    }

	/**
	 * Plain int addition wraps on overflow, so Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
	 */
	public static <T> int sum(T[] source, RewidenFunction<Integer, T> selector)
    {
        if (source == null)
        {
            throw new ArgumentNullException(SOURCE_NAME);
        }
        if (selector == null)
        {
            throw new ArgumentNullException(SELECTOR_NAME);
        }

        int result = 0;
        for (T item : source)
        {
            result = result + selector.apply(item);
        }
        return result;
    }

    /**
     * The long variant, over an Enumerable source.
     */
    public static <T> long sum(com.belvovio.metadata.internal.c.a.pd.internal.generic.Enumerable<T> source, RewidenFunction<Long, T> selector)
    {
        if (source == null)
        {
            throw new ArgumentNullException(SOURCE_NAME);
        }
        if (selector == null)
        {
            throw new ArgumentNullException(SELECTOR_NAME);
        }

        long result = 0L;
        for (T item : source)
        {
            result = result + selector.apply(item);
        }
        return result;
    }

    /**
     * The int variant over an Enumerable source; it wraps on overflow like the array version.
     */
    public static <T> int sum2(com.belvovio.metadata.internal.c.a.pd.internal.generic.Enumerable<T> source, RewidenFunction<Integer, T> selector)
    {
        if (source == null)
        {
            throw new ArgumentNullException(SOURCE_NAME);
        }
        if (selector == null)
        {
            throw new ArgumentNullException(SELECTOR_NAME);
        }

        int result = 0;
        for (T item : source)
        {
            result = result + selector.apply(item);
        }
        return result;
    }

	/**
	 * The double variant, over an array.
	 */
	public static <T> double sum2(T[] source, RewidenFunction<Double, T> selector)
    {
        if (source == null)
        {
            throw new ArgumentNullException(SOURCE_NAME);
        }
        if (selector == null)
        {
            throw new ArgumentNullException(SELECTOR_NAME);
        }

        double result = 0;
        for (T item : source)
        {
            result = result + selector.apply(item);
        }
        return result;
    }

    public static <TResult> TResult[] toArray(final IIterable array)
    {
        if (array == null)
            throw new ArgumentNullException("The source is null");

        ObjectList<TResult> result = new ObjectList<TResult>();
        for (Iterator<TResult> it = array.iterator(); it.hasNext();)
        {
            result.addItem(it.next());
        }

        // The result's component type is the runtime class of the first collected item.
        return result.toArray((TResult[])Array.newInstance(result.get(0) .getClass(), 0));
    }

    /**
     * Flattens the arrays the selector returns into one array of component type c, in source
     * order; for example, source {a, b} with a→{1,2} and b→{3} gives {1,2,3}.
     */
    public static <TSource, TResult> TResult[] selectMany(Class c, final TSource[] source, final Selector<TSource, TResult[]> selector)
    {
        if (source == null)
        {
            throw new ArgumentNullException(SOURCE_NAME);
        }
        if (selector == null)
        {
            throw new ArgumentNullException(SELECTOR_NAME);
        }

        // The first adapter drops the position index that selectManyCore supplies, and the second
        // passes each inner item through unchanged.
        return selectManyCore(c, source, new BinarySelector<TSource, Integer, TResult[]>()
        {
            @Override
            public TResult[] apply(TSource x, Integer i)
            {
                return selector.apply(x);
            }
        }, new BinarySelector<TSource, TResult, TResult>()
        {
            @Override
            public TResult apply(TSource x, TResult y)
            {
                return y;
            }
        });
    }

    /**
     * Keeps the items at positions count and beyond; a count of 0 or less keeps them all. The
     * component type is the runtime class of the first kept item.
     */
    public static <T> T[] skip(T[] source, final int count)
    {
        int i = 0;
        ObjectList<T> result = new ObjectList<T>();
        
        for (T item : source)
        {
            if(i >= count)
            {
                result.addItem(item);
            }
            i++;
        }
        
        return result.toArray((T[])Array.newInstance(result.get(0).getClass(), 0));
    }

    /**
     * Starts collecting at offset and stops once count items are held; for example, {a,b,c,d} with
     * count 2 and offset 1 gives {b,c}.
     */
    public static <T> T[] slice(T[] source, int count, int offset)
    {
        int i = 0;
        ObjectList<T> result = new ObjectList<T>();
        for (T item : source)
        {
            if(i >= offset)
            {
                result.addItem(item);
            }

            // The size check also runs before anything has been added, so a count of 0 breaks on
            // the first item and gives an empty result.
            if (result.size() == count)
            {
                break;
            }           
            i++;
        }
        
        // An empty result takes the source array's component type, because there is no item to
        // read the type from.
        return result.toArray((T[])Array.newInstance(result.size() == 0 ? source.getClass().getComponentType() : result.get(0).getClass(), 0));
    }

	public static <T> T[] take(T[] source, final int count)
    {
        return slice(source, count, 0);
    }

    /**
     * Produces start, start+step, start+2*step and so on; for example, range(2, 3, 5) gives {2, 7,
     * 12}. A count below 1 or a start below 0 throws ArgumentException.
     */
    public static Integer[] range(int start, int count, int step)
    {
        Integer[] result = new Integer[count];

        if (count < 1)
        {
            throw new ArgumentException("Count can not be lover than 1");
        }
        if (start < 0)
        {
            throw new ArgumentException("Start page can not be lover than 0");
        }

        for (int i = 0; i < count; i++)
        {
            result[i] = start + i * step;
        }

        return result;
    }

    public static Integer[] range(int start, int count)
    {
        return range(start, count, 1);
    }

    /**
     * Uses a dictionary keyed by comparer as a set, so items equal under comparer are kept once.
     * The component type comes from sample's runtime class, and sample itself is not added.
     */
    public static <TSource> TSource[] distinct(TSource[] source, EqualityComparer<TSource> comparer, TSource sample)
    {
        Dictionary2<TSource, String> buffer = new Dictionary2<TSource, String> (comparer);
        
        Class<?> retClass = sample.getClass();
        for (TSource sourceItem : source)
        {
			if (!buffer.containsKey(sourceItem))
			{
				// Only the keys matter; every value is the same empty string.
				buffer.addItem(sourceItem, StringHelper.empty);
			}
        }
		
		TSource[] array = (TSource[])Array.newInstance(retClass, buffer.getKeys().size());
		
		buffer.getKeys().copyToTArray(array, 0);
		return array;
    }
    
    /**
     * Sorts the caller's array in place so that duplicates sit next to each other, then keeps each
     * value that differs from the one before it; for example, {3,1,3} gives {1,3}. items must hold
     * at least one element, because items[0] is read first.
     */
    public static int [] distinct(int [] items)
    {
        Arrays.sort(items);
        IntSet intSet =  new IntSet(items.length);
        
        int last = items[0];
        intSet.add(last);
        
        for (int i = 1; i < items.length; ++i)
        	if(last != items[i])
        		intSet.add(last = items[i]);
    	
        	return intSet.toArray();
    }
    
    private static <T> boolean isOfType(T item, TypeDescriptor type)
    {
        // Compares type descriptors by reference.
        return ObjectUtils.typeOf(item) == type;
    }
    
    /**
     * For each source item, gets an inner array from collectionSelector, passing the item's
     * zero-based position, then adds resultSelector(item, inner) for every inner item to one list.
     * That list is copied into an array of component type c.
     */
    private static <TSource, TCollection, TResult> TResult[] selectManyCore(Class c, final TSource[] source, final BinarySelector<TSource, Integer, TCollection[]> collectionSelector, final BinarySelector<TSource, TCollection, TResult> resultSelector)
    {
        int i = 0;
        ObjectList<TResult> result = new ObjectList<TResult>();
        for (final TSource sourceItem : source)
        {
            TCollection[] collection = collectionSelector.apply(sourceItem, i++);
            for (final TCollection collectionItem : collection)
            {
                final TSource x1 = sourceItem;
                final TCollection y1 = collectionItem;
                result.addItem(resultSelector.apply(x1, y1));
            }
        }

        TResult[] resultArray = (TResult[])Array.newInstance(c, result.size());
		result.toArray(resultArray);
		return resultArray;
    }
}
