/*
 * Matches a sequence of characters from an EntityReader.CharSource against a fixed set of names by
 * walking a hard-coded tree of nested switch statements. Each level calls nextChar exactly once.
 * The number of characters consumed is therefore the depth reached: the whole name on a match, or
 * everything up to and including the first character that fits no case. A completed path, normally
 * ending in ';', stores a new char array of one or two chars in result[0], which the caller
 * supplies and reads after the call. Nothing is kept between calls, and the caller must pass a
 * non-null array of length at least one.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields, so a call to resolve works only through the source and the result array passed
 * in, and separate calls share no state here.
 */
public final class Component
{
  // Reads a named character reference one character at a time and stores its
  // replacement in result[0]; result[0] stays null when nothing matches.
  public static void resolve ( EntityReader.CharSource source, char[][] result )
  {
    // Cleared first because later writes happen only on a matched path. Without this, a value left
    // in the array by an earlier call would survive a failed match and look like a result.
    result[ 0 ] = null;

    // Every nested switch reads one more character and none has a default. A character that no
    // case lists ends the walk there with result[0] still null. For example, 'l','a','x' reads
    // three characters and stops, while 'l','a','t',';' reads four and yields a one-char array.
    switch ( source.nextChar () )
    {
      // A single chain with no side branches, thirteen reads deep: a,l,l,i,n,g,d,o,t,s,e,q and
      // then ';'. Only that exact sequence matches.
      case 'a':
        switch ( source.nextChar () )
        {
          case 'l':
            switch ( source.nextChar () )
            {
              case 'l':
                switch ( source.nextChar () )
                {
                  case 'i':
                    switch ( source.nextChar () )
                    {
                      case 'n':
                        switch ( source.nextChar () )
                        {
                          case 'g':
                            switch ( source.nextChar () )
                            {
                              case 'd':
                                switch ( source.nextChar () )
                                {
                                  case 'o':
                                    switch ( source.nextChar () )
                                    {
                                      case 't':
                                        switch ( source.nextChar () )
                                        {
                                          case 's':
                                            switch ( source.nextChar () )
                                            {
                                              case 'e':
                                                switch ( source.nextChar () )
                                                {
                                                  case 'q':
                                                    switch ( source.nextChar () )
                                                    {
                                                      // Reached only after all twelve letters matched in
                                                      // order. An earlier mismatch leaves through the
                                                      // chain of break statements below without touching
                                                      // result.
                                                      case ';': result[ 0 ] = new char[] {'\u2252'}; break;
                                                    }
                                                    break;
                                                }
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        // Each break after an inner switch ends the enclosing case. Without it, control would fall
        // into the next sibling case, which would read another character and could set a different
        // result.
        break;
      case 'c':
        switch ( source.nextChar () )
        {
          case 'y':
            switch ( source.nextChar () )
            {
              // Shortest path in the table: three reads, 'c','y',';', produce a one-char array.
              case ';': result[ 0 ] = new char[] {'\u0444'}; break;
            }
            break;
        }
        break;
      // A plain chain e,m,a,l,e followed by ';', six reads in total.
      case 'e':
        switch ( source.nextChar () )
        {
          case 'm':
            switch ( source.nextChar () )
            {
              case 'a':
                switch ( source.nextChar () )
                {
                  case 'l':
                    switch ( source.nextChar () )
                    {
                      case 'e':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2640'}; break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
      // Under 'f' the second character selects one of three subtrees of different depths. After
      // 'r' only ';' is needed, while after 'i' the letters l,i,g must come before ';'.
      case 'f':
        switch ( source.nextChar () )
        {
          case 'i':
            switch ( source.nextChar () )
            {
              case 'l':
                switch ( source.nextChar () )
                {
                  case 'i':
                    switch ( source.nextChar () )
                    {
                      case 'g':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\uFB03'}; break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            break;
          // Under f,l the third character splits again. 'i' leads to i,g,; and a second 'l' leads
          // to l,i,g,; so the two names differ by that one letter.
          case 'l':
            switch ( source.nextChar () )
            {
              case 'i':
                switch ( source.nextChar () )
                {
                  case 'g':
                    switch ( source.nextChar () )
                    {
                      case ';': result[ 0 ] = new char[] {'\uFB00'}; break;
                    }
                    break;
                }
                break;
              case 'l':
                switch ( source.nextChar () )
                {
                  case 'i':
                    switch ( source.nextChar () )
                    {
                      case 'g':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\uFB04'}; break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            break;
          // Shortest subtree under 'f': the very next read must be ';'.
          case 'r':
            switch ( source.nextChar () )
            {
              // Two chars because the value is a supplementary code point, which Java stores as a
              // high surrogate followed by a low surrogate. A caller that used only element 0
              // would keep half of the pair.
              case ';': result[ 0 ] = new char[] {'\uD835', '\uDD23'}; break;
            }
            break;
        }
        break;
      // Only one path, l,i,g,; so any other second character, ';' included, ends the walk after
      // two reads.
      case 'i':
        switch ( source.nextChar () )
        {
          case 'l':
            switch ( source.nextChar () )
            {
              case 'i':
                switch ( source.nextChar () )
                {
                  case 'g':
                    switch ( source.nextChar () )
                    {
                      case ';': result[ 0 ] = new char[] {'\uFB01'}; break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
      // Same shape as the 'i' branch, l,i,g,; but under 'j'.
      case 'j':
        switch ( source.nextChar () )
        {
          case 'l':
            switch ( source.nextChar () )
            {
              case 'i':
                switch ( source.nextChar () )
                {
                  case 'g':
                    switch ( source.nextChar () )
                    {
                      // This result is two ordinary letters, not a surrogate pair, so an array
                      // length of two does not by itself mean a supplementary character.
                      case ';': result[ 0 ] = new char[] {'f', 'j'}; break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
      // Three siblings at the second level: 'a' needs t,; then 'l' needs i,g,; and 't' needs
      // n,s,;.
      case 'l':
        switch ( source.nextChar () )
        {
          case 'a':
            switch ( source.nextChar () )
            {
              case 't':
                switch ( source.nextChar () )
                {
                  case ';': result[ 0 ] = new char[] {'\u266D'}; break;
                }
                break;
            }
            break;
          case 'l':
            switch ( source.nextChar () )
            {
              case 'i':
                switch ( source.nextChar () )
                {
                  case 'g':
                    switch ( source.nextChar () )
                    {
                      case ';': result[ 0 ] = new char[] {'\uFB02'}; break;
                    }
                    break;
                }
                break;
            }
            break;
          case 't':
            switch ( source.nextChar () )
            {
              case 'n':
                switch ( source.nextChar () )
                {
                  case 's':
                    switch ( source.nextChar () )
                    {
                      case ';': result[ 0 ] = new char[] {'\u25B1'}; break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
      // A single chain n,o,f,; of four reads.
      case 'n':
        switch ( source.nextChar () )
        {
          case 'o':
            switch ( source.nextChar () )
            {
              case 'f':
                switch ( source.nextChar () )
                {
                  case ';': result[ 0 ] = new char[] {'\u0192'}; break;
                }
                break;
            }
            break;
        }
        break;
      // The second character chooses between 'p', a short chain ending in a surrogate pair, and
      // 'r', which branches again at the third character.
      case 'o':
        switch ( source.nextChar () )
        {
          case 'p':
            switch ( source.nextChar () )
            {
              case 'f':
                switch ( source.nextChar () )
                {
                  // Another high and low surrogate pair, so this result is also two chars long.
                  case ';': result[ 0 ] = new char[] {'\uD835', '\uDD57'}; break;
                }
                break;
            }
            break;
          // 'a' continues as a,l,l,; while 'k' is the one place where a terminator and a longer
          // name share a prefix.
          case 'r':
            switch ( source.nextChar () )
            {
              case 'a':
                switch ( source.nextChar () )
                {
                  case 'l':
                    switch ( source.nextChar () )
                    {
                      case 'l':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2200'}; break;
                        }
                        break;
                    }
                    break;
                }
                break;
              // The read after 'k' is tested against both ';' and 'v', so this one character
              // decides between the shorter and the longer name.
              case 'k':
                switch ( source.nextChar () )
                {
                  // o,r,k,; matches here after four reads. o,r,k,v,; instead takes the 'v' case
                  // and matches one level deeper after five reads.
                  case ';': result[ 0 ] = new char[] {'\u22D4'}; break;
                  case 'v':
                    switch ( source.nextChar () )
                    {
                      // If the character after 'v' is not ';' the result stays null. The shorter
                      // match does not apply, because it needed ';' directly after 'k'.
                      case ';': result[ 0 ] = new char[] {'\u2AD9'}; break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
      // A single chain p,a,r,t,i,n,t,; of eight reads.
      case 'p':
        switch ( source.nextChar () )
        {
          case 'a':
            switch ( source.nextChar () )
            {
              case 'r':
                switch ( source.nextChar () )
                {
                  case 't':
                    switch ( source.nextChar () )
                    {
                      case 'i':
                        switch ( source.nextChar () )
                        {
                          case 'n':
                            switch ( source.nextChar () )
                            {
                              case 't':
                                switch ( source.nextChar () )
                                {
                                  case ';': result[ 0 ] = new char[] {'\u2A0D'}; break;
                                }
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
      // After 'r' the second character is 'a' or 'o'. Under r,a the third is 'c' or 's', and r,a,c
      // opens a two-digit tree holding most of this branch's results.
      case 'r':
        switch ( source.nextChar () )
        {
          case 'a':
            switch ( source.nextChar () )
            {
              // The first digit must be 1, 2, 3, 4, 5 or 7, and the second is checked against a
              // short list for that digit. For example, r,a,c,2,5,; matches, while r,a,c,2,4,;
              // does not, because only '3' and '5' follow '2'.
              case 'c':
                switch ( source.nextChar () )
                {
                  // Under '1' six second digits are accepted (2, 3, 4, 5, 6, 8). Only 2 and 4 also
                  // resolve without ';'.
                  case '1':
                    switch ( source.nextChar () )
                    {
                      case '2':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u00BD'}; break;
                        }
                        // After the inner switch, result[0] is either null, meaning no semicolon
                        // matched, or already holds the same single char. The legacy form without
                        // ';' takes the same char.
                        if ( result[ 0 ] == null ) {
                          result[ 0 ] = new char[] {'\u00BD'};
                        } else {
                          result[ 0 ] = new char[] {'\u00BD'};
                        }
                        // This break is reached whether or not ';' matched, and always after
                        // exactly six reads. For r,a,c,1,2,x the 'x' has been consumed and
                        // result[0] still holds the char.
                        break;
                      // Unlike '2', this sibling has no fallback: r,a,c,1,3,x reads six characters
                      // and leaves result[0] null.
                      case '3':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2153'}; break;
                        }
                        break;
                      // The second of the three digit pairs that set a result even when the sixth
                      // read is not ';'.
                      case '4':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u00BC'}; break;
                        }
                        // Both branches leave result[0] holding this same char, so the legacy form
                        // without ';' resolves too.
                        if ( result[ 0 ] == null ) {
                          result[ 0 ] = new char[] {'\u00BC'};
                        } else {
                          result[ 0 ] = new char[] {'\u00BC'};
                        }
                        break;
                      // From here on under '1', each entry needs ';' as the sixth read.
                      case '5':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2155'}; break;
                        }
                        break;
                      case '6':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2159'}; break;
                        }
                        break;
                      case '8':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u215B'}; break;
                        }
                        break;
                    }
                    break;
                  // Under '2' only '3' and '5' are accepted as the second digit, and both need
                  // ';'.
                  case '2':
                    switch ( source.nextChar () )
                    {
                      case '3':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2154'}; break;
                        }
                        break;
                      case '5':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2156'}; break;
                        }
                        break;
                    }
                    break;
                  // Under '3', '4' has the fallback, while '5' and '8' need ';'.
                  case '3':
                    switch ( source.nextChar () )
                    {
                      case '4':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u00BE'}; break;
                        }
                        // After this check result holds the same character, whether or not ';'
                        // followed.
                        if ( result[ 0 ] == null ) {
                          result[ 0 ] = new char[] {'\u00BE'};
                        } else {
                          result[ 0 ] = new char[] {'\u00BE'};
                        }
                        // As with 1,2 and 1,4, reaching this break means six characters were read
                        // and result[0] is non-null whatever the sixth one was.
                        break;
                      case '5':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2157'}; break;
                        }
                        break;
                      case '8':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u215C'}; break;
                        }
                        break;
                    }
                    break;
                  // First digits 4, 5 and 7 accept only the second digits listed and have no
                  // fallback, so a missing ';' leaves the result null.
                  case '4':
                    switch ( source.nextChar () )
                    {
                      case '5':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u2158'}; break;
                        }
                        break;
                    }
                    break;
                  // Under '5' the second digit must be '6' or '8'.
                  case '5':
                    switch ( source.nextChar () )
                    {
                      case '6':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u215A'}; break;
                        }
                        break;
                      case '8':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u215D'}; break;
                        }
                        break;
                    }
                    break;
                  // Under '7' only '8' is accepted, so r,a,c,7,8,; is the one match here.
                  case '7':
                    switch ( source.nextChar () )
                    {
                      case '8':
                        switch ( source.nextChar () )
                        {
                          case ';': result[ 0 ] = new char[] {'\u215E'}; break;
                        }
                        break;
                    }
                    break;
                }
                break;
              // Sibling of 'c' under r,a: r,a,s,l,; ends after five reads.
              case 's':
                switch ( source.nextChar () )
                {
                  case 'l':
                    switch ( source.nextChar () )
                    {
                      case ';': result[ 0 ] = new char[] {'\u2044'}; break;
                    }
                    break;
                }
                break;
            }
            break;
          // Second-level sibling of 'a' under 'r': r,o,w,n,; also takes five reads.
          case 'o':
            switch ( source.nextChar () )
            {
              case 'w':
                switch ( source.nextChar () )
                {
                  case 'n':
                    switch ( source.nextChar () )
                    {
                      case ';': result[ 0 ] = new char[] {'\u2322'}; break;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
      // Last first-level case. A first character outside a, c, e, f, i, j, l, n, o, p, r, s
      // matches nothing, so only one character is read and result[0] stays null.
      case 's':
        switch ( source.nextChar () )
        {
          case 'c':
            switch ( source.nextChar () )
            {
              case 'r':
                switch ( source.nextChar () )
                {
                  // The third surrogate-pair result. Like the other two, it is a two-char array
                  // for one code point.
                  case ';': result[ 0 ] = new char[] {'\uD835', '\uDCBB'}; break;
                }
                break;
            }
            break;
        }
        break;
    }
  }
}
