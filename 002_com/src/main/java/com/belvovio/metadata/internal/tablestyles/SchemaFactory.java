/*
 * Builds one fixed FormatTableData from literal tables: no attributes, seven named records, four
 * ranges, a null slot, one run and two pairs. Each call constructs a new FormatTableData and new
 * arrays.
 */
package com.belvovio.metadata.internal.tablestyles;

class SchemaFactory
{
  /**
   * Several records share the same long value and differ only in name, the two counts and the
   * flag. Records 2, 3 and 4 all carry -27273042329601L. Only records 0 and 1 have the flag false.
   */
  public static FormatTableData createSchema()
  {
    return new FormatTableData(
      new FormatAttribute[0]
    , new FormatRecord[] {
    	/* 0 */  new FormatRecord("ir", (byte) 0, -27273042329602L, 3L, 4L, false)
    	/* 1 */, new FormatRecord("ib", (byte) 0, -27273042329603L, 3L, 4L, false)
    	/* 2 */, new FormatRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
    	/* 3 */, new FormatRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
    	/* 4 */, new FormatRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
    	/* 5 */, new FormatRecord("wd4", (byte) 0, -27273042329602L, 1L, 4L, true)
    	/* 6 */, new FormatRecord("hd4", (byte) 0, -27273042329603L, 1L, 4L, true)
    }
    , new FormatRange[] {
    	new FormatRange(-27273042329606L, -27273042329609L, -27273042329614L)
    	, new FormatRange(-27273042329608L, -27273042329607L, -27273042329615L)
    	, new FormatRange(-27273042329606L, -27273042329611L, -27273042329616L)
    	, new FormatRange(-27273042329610L, -27273042329607L, 0L)
    }
    , null
    , new FormatRun[] {
    	new FormatRun(new byte[] {
    			 (byte) 1, (byte) 2, (byte) 2, (byte) 2, (byte) 0
    	}, new long[] {
    			   0L, 1L, 1L, 0L, 2L, 1L, 1L, 2L
    	}, 2L, 2L, (byte) 1, true, true)
    }
    , new FormatPair(-27273042329617L, -27273042329618L)
    , new FormatPair(-27273042329612L, -27273042329613L)
    );
  }
}
