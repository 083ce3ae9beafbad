/*
 * Holds print options: a copy count, an orientation code, duplex and collate flags, and a
 * PrintTicket created with the object. Defaults are 0 copies, orientation 0, duplex off and
 * collate on, and the setters accept any value without range checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

public class PrintSettings
{
    private int copies;
    private int orientation;
    private boolean duplex;
    private boolean collate = true;
    
    /**
     * Created once per object with no setter, so every getPrintTicket call returns this same
     * instance.
     */
    private PrintTicket printTicket = new PrintTicket();

    public int getCopies()
    {
        return copies;
    }
    
    public void setCopies(int value)
    {
		copies = value;
    }
    
    public int getOrientation()
    {
        return orientation;
    }
    
    public void setOrientation(int value)
    {
		orientation = value;
    }
    
    public boolean isDuplex()
    {
        return duplex;
    }
    
    public void setDuplex(boolean value)
    {
		duplex = value;
    }
    
    public boolean isCollate()
    {
        return collate;
    }
    
    public void setCollate(boolean value)
    {
		collate = value;
    }

    public PrintTicket getPrintTicket()
    {
        return printTicket;
    }
}
