/*
 * Three kinds of table text, with a cloned array of constants and lookup by exact name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table3;

public enum TextKind
{
    Text,
    ListItem,
    Number;

    public static TextKind[] copyValues() {return values().clone();}

    public static TextKind fromName(String name) {return valueOf(TextKind.class, name);}
}
