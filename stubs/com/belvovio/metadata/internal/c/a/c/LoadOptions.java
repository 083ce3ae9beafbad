package com.belvovio.metadata.internal.c.a.c;

/**
 * Stand-in for the spreadsheet engine's load options, which stand nowhere in
 * the tree: the password that {@link CellsWorkbook} opens an encrypted workbook with.
 */
public class LoadOptions {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }
}
