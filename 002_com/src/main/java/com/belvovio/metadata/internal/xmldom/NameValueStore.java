/*
 * Keeps an ordered, lazily created list of string pairs and answers lookups on it by position, by
 * one string, or by a whole pair. Every search is a linear scan through findIndex, which returns
 * the first match or -1.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.ported.lib.xml.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.lib.xml.ms.System.Predicate;

import static com.belvovio.metadata.internal.ported.lib.xml.ms.System.StringHelper.stringEquals;

public class NameValueStore {
	
     private static class NameValuePair  {

          private String name; 
          private String value; 
         
          public final String getName() { 
              return name; 
          } 
          
          public final String getValue() { 
              return value; 
          } 
      } 
     
     private ItemList<NameValuePair> attributes;
     
     /**
      * Creates the list on first use, so a store that is never queried allocates nothing; every
      * other member reads the list through here, never the field directly.
      */
     private ItemList<NameValuePair> getAttributeList() { 
         if (attributes == null) attributes = new ItemList<NameValuePair>(); 
         return attributes; 
     } 

     /**
      * Both strings must match under stringEquals; the value comparison runs first.
      */
     private int indexOfPair(final String name, final String value) {
    	 return getAttributeList().findIndex(new Predicate<NameValuePair>() { 
    		 @Override
    		 public boolean invoke(NameValuePair item) { 
    			 return stringEquals(item.getValue(), value) && stringEquals(item.getName(), name); 
    		 } 
    	 }); 
    }

    /**
     * Compares only each pair's value field against the argument.
     */
    private int indexOfName(final String value) {
    	return getAttributeList().findIndex(new Predicate<NameValuePair>() { 
    		@Override
    		public boolean invoke(NameValuePair item) { 
    			return stringEquals(item.getValue(), value); 
    		} 
    	}); 
   }

   /**
    * Expects an index from 0 to getCount() minus one.
    */
   public final String getNameAt(int index) { 
       return getAttributeList().get_Item(index).getValue(); 
   }

   public final String getValueAt(int index) { 
       return getAttributeList().get_Item(index).getName(); 
   }

   public final int getCount() { 
       return getAttributeList().size(); 
   }

   public final boolean containsName(String name) { 
       return indexOfName(name) != -1; 
   }

   /**
    * A name match alone is not enough; the first pair equal on both strings gives true.
    */
   public final boolean containsPair(String name, String value) { 
       return indexOfPair(name, value) != -1; 
   }
}
