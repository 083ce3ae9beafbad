package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerable;

/**
 *  Used for retrieving the query part of a URL as a list of key/value pairs.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "UrlSearchParams")
public interface IUrlSearchParams extends IGenericEnumerable<String[]> {
    
    /**
     *  Appends a given name/value pair as a new search parameter.
     */
    @DOMNameAttribute(name = "append")
    void append(String name, String value);

    /**
     *  Deletes the search parameter that has a given name.
     */
    @DOMNameAttribute(name = "delete")
    void delete(String name);

    /**
     *  Gets the value for a given search parameter.
     */
    @DOMNameAttribute(name = "get")
    String get(String name);

    /**
     *  Gets all values for a given search parameter.
     */
    @DOMNameAttribute(name = "getAll")
    GenericList<String> getAll(String name);

    /**
     *  Checks whether a given name is defined as a search parameter.
     */
    @DOMNameAttribute(name = "has")
    boolean has(String name);

    /**
     *  Sets the value of a given search parameter.
     */
    @DOMNameAttribute(name = "set")
    void set(String name, String value);

    /**
     *  Sorts all search parameters by name.
     */
    @DOMNameAttribute(name = "sort")
    void sort();
}
