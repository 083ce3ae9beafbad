/*
 * Turns objects from a node tree into pixel bytes, transforms, outlines and text fits, using
 * static calls and no shared state. The rectangle and polyline builders fill a bK.b with move,
 * line and curve steps and then pass it to the bK.b-to-e walker. That walker replays the node list
 * into an e, carrying each segment's end point into the next. The rotated-copy builder returns its
 * bK.b without converting it. The transform collectors walk the children of an s node and fold
 * what each G node yields into one j, while the remaining helpers measure an e or count how many
 * characters of a string fit inside a limit.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bD;

import com.belvovio.metadata.internal.streams2.ao;
import com.belvovio.metadata.internal.streams2.av;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.A;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.B;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.E;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.G;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.d;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.k;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.r;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.s;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.z;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.f;
import com.belvovio.metadata.internal.c.a.i.internal.aL.h;
import com.belvovio.metadata.internal.c.a.i.internal.bL.g;
import com.belvovio.metadata.internal.buffer.proxy.m;
import com.belvovio.metadata.internal.c.a.i.internal.kI.j;
import com.belvovio.metadata.internal.c.a.i.internal.paths.e;
import com.belvovio.metadata.internal.c.a.i.internal.paths.v;
import com.belvovio.metadata.internal.c.a.i.internal.paths.w;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.W;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.l;
import com.belvovio.metadata.internal.c.a.i.internal.lb.y;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i;

import java.util.Iterator;
import java.util.List;

/**
 * Has only static methods and no fields, so calls share nothing except the objects passed to them.
 */
public final class c
{
	// Copies each source byte into the fourth byte of the matching 4-byte target pixel, row by row.
	public static void a( com.belvovio.metadata.internal.c.a.i.internal.bK.a target, d source, int targetRow )
	{
		final int targetBytesPerPixel = 4;
		int width = source.fls( );
		int height = source.flt( );
		int sourceStride = source.flv( );
		// Target rows have no padding: width 10 gives 40 bytes. sourceStride comes from the source
		// itself and may be larger than width.
		int targetStride = (width * targetBytesPerPixel);
		int sourceRowOffset = 0;
		// targetRow is added as a raw byte offset and is not multiplied by targetStride, so the
		// caller supplies the starting byte position.
		int targetRowOffset = targetRow;
		m sourceProxy = source.flq( ).fNP( );
		// Both row buffers and their streams are allocated once and reused for every row, so
		// nothing is allocated inside the loop.
		byte[] sourceBytes = new byte[sourceStride];
		byte[] targetBytes = new byte[targetStride];
		com.belvovio.metadata.internal.c.a.i.system.io.d sourceStream = new com.belvovio.metadata.internal.c.a.i.system.io.d( sourceBytes );
		com.belvovio.metadata.internal.c.a.i.system.io.d targetStream = new com.belvovio.metadata.internal.c.a.i.system.io.d( targetBytes );
		m targetProxy = target.fNP( );
		for( int y = 0; y < height; y++ )
		{
			// Both streams are rewound so that each row's proxy calls work from the start of the
			// buffers.
			sourceStream.setPosition( 0L );
			targetStream.setPosition( 0L );
			sourceProxy.a( sourceStream, sourceRowOffset, sourceStride );
			targetProxy.a( targetStream, targetRowOffset, targetStride );
			// Source byte n lands at index 4n+3, so byte 2 goes to index 11. Only indices 3, 7, 11
			// and so on are written, and the other three bytes of each pixel keep whatever
			// targetProxy.a left in targetBytes.
			int targetPosition = 3;
			for( int sourcePosition = 0; sourcePosition < width; sourcePosition++ )
			{
				targetBytes[targetPosition] = sourceBytes[sourcePosition];
				targetPosition += targetBytesPerPixel;
			}
			// Rewinds targetStream again after the patching loop, so targetProxy.b is given the
			// row from its first byte, for the full targetBytes.length.
			targetStream.setPosition( 0L );
			targetProxy.b( targetStream, targetRowOffset, targetBytes.length );
			// Each offset advances by its own stride, so padding in the source rows never shifts
			// the packed target rows.
			sourceRowOffset += sourceStride;
			targetRowOffset += targetStride;
		}
	}
	
	/**
	 * Looks two levels below the s node: its children that pass the k check, and their children
	 * that pass the G check. Each G contributes through matrix.a(..., 1) in iteration order. When
	 * the root yields no s, the new j is returned untouched.
	 */
	public static j f( r root )
	{
		j matrix = new j( );
		s layer = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( root, s.class );
		if( layer != null )
		{
			// The finally block disposes this iterator whenever qE.c.a reports it as a system.f,
			// even if the loop throws.
			Iterator layerEnumerator = layer.fmo( ).hDX( );
			try
			{
				while( layerEnumerator.hasNext( ) )
				{
					r layerNode = (r) layerEnumerator.next( );
					if( com.belvovio.metadata.internal.c.a.i.internal.qE.c.b( layerNode, k.class ) )
					{
						Iterator groupEnumerator = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( layerNode, k.class ).fmo( ).hDX( );
						try
						{
							while( groupEnumerator.hasNext( ) )
							{
								r groupNode = (r) groupEnumerator.next( );
								if( com.belvovio.metadata.internal.c.a.i.internal.qE.c.b( groupNode, G.class ) )
								{
									matrix.a( a( com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( groupNode, G.class ) ), 1 );
								}
							}
						}
						finally
						{
							// The inner iterator is disposed before the outer loop moves to the
							// next layer node.
							if( com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( groupEnumerator, com.belvovio.metadata.internal.c.a.i.system.f.class ) )
							{
								com.belvovio.metadata.internal.c.a.i.system.f disposable = (com.belvovio.metadata.internal.c.a.i.system.f) groupEnumerator;
								disposable.dispose( );
							}
						}
					}
				}
			}
			finally
			{
				if( com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( layerEnumerator, com.belvovio.metadata.internal.c.a.i.system.f.class ) )
				{
					com.belvovio.metadata.internal.c.a.i.system.f disposable = (com.belvovio.metadata.internal.c.a.i.system.f) layerEnumerator;
					disposable.dispose( );
				}
			}
		}
		return matrix;
	}
	
	/**
	 * Same as the two-level walk, but only direct children of the s node are checked for G, and
	 * groups below them are ignored.
	 */
	public static j g( r root )
	{
		j matrix = new j( );
		s layer = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( root, s.class );
		if( layer != null )
		{
			Iterator layerEnumerator = layer.fmo( ).hDX( );
			try
			{
				while( layerEnumerator.hasNext( ) )
				{
					r layerNode = (r) layerEnumerator.next( );
					if( com.belvovio.metadata.internal.c.a.i.internal.qE.c.b( layerNode, G.class ) )
					{
						matrix.a( a( com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( layerNode, G.class ) ), 1 );
					}
				}
			}
			finally
			{
				if( com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( layerEnumerator, com.belvovio.metadata.internal.c.a.i.system.f.class ) )
				{
					com.belvovio.metadata.internal.c.a.i.system.f disposable = (com.belvovio.metadata.internal.c.a.i.system.f) layerEnumerator;
					disposable.dispose( );
				}
			}
		}
		return matrix;
	}
	
	/**
	 * Walks the nodes in order and picks the first type that the node casts to. Nodes matching
	 * none of the six types add nothing and leave lastPoint unchanged. Each branch ends by calling
	 * c(lastPoint) on its end point, and that point is where the next segment starts.
	 */
	public static e a( com.belvovio.metadata.internal.c.a.i.internal.bK.b path )
	{
		e graphicsPath = new e( );
		// Starts at the origin, so a line that comes before any move node begins at (0, 0).
		f lastPoint = new f( 0.0, 0.0 );
		com.belvovio.metadata.internal.c.a.i.internal.kT.f builder = new com.belvovio.metadata.internal.c.a.i.internal.kT.f( );
		// The first builder is attached before any node is read, so even an empty node list yields
		// an e with one builder.
		graphicsPath.c( builder );
		i nodes = path.fNQ( );
		for( int i = 0, count = nodes.size( ); i < count; i++ )
		{
			com.belvovio.metadata.internal.c.a.i.internal.bL.e node = (com.belvovio.metadata.internal.c.a.i.internal.bL.e) nodes.get_Item( i );
			com.belvovio.metadata.internal.c.a.i.internal.bL.d moveSegment = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( node, com.belvovio.metadata.internal.c.a.i.internal.bL.d.class );
			if( moveSegment != null )
			{
				// A move node adds no geometry; it only sets the starting point for the next
				// segment.
				moveSegment.fOr( ).c( lastPoint );
			}
			else
			{
				com.belvovio.metadata.internal.c.a.i.internal.bL.c lineSegment = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( node, com.belvovio.metadata.internal.c.a.i.internal.bL.c.class );
				if( lineSegment != null )
				{
					builder.a( com.belvovio.metadata.internal.c.a.i.internal.aL.d.t( b.e( lastPoint ) ), com.belvovio.metadata.internal.c.a.i.internal.aL.d.t( b.e( lineSegment.fOr( ) ) ) );
					lineSegment.fOr( ).c( lastPoint );
				}
				else
				{
					g arcSegment = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( node, g.class );
					if( arcSegment != null )
					{
						// The arc is approximated starting from lastPoint, with fOu as the
						// tension. The helper's last returned point becomes the new lastPoint.
						f[] arcPoints = a( arcSegment.fOt( ), lastPoint, arcSegment.fOu( ) );
						builder.f( com.belvovio.metadata.internal.c.a.i.internal.aL.d.o( b.e( arcPoints ) ) );
						arcPoints[arcPoints.length - 1].c( lastPoint );
					}
					else
					{
						com.belvovio.metadata.internal.c.a.i.internal.bL.a closeSegment = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( node, com.belvovio.metadata.internal.c.a.i.internal.bL.a.class );
						if( closeSegment != null )
						{
							// From a close node onward, segments go into a fresh builder on which
							// a(true) was called. The builder holding the earlier segments is not
							// touched again.
							builder = new com.belvovio.metadata.internal.c.a.i.internal.kT.f( );
							builder.a( true );
							graphicsPath.c( builder );
						}
						else
						{
							com.belvovio.metadata.internal.c.a.i.internal.bL.b curveSegment = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( node, com.belvovio.metadata.internal.c.a.i.internal.bL.b.class );
							if( curveSegment != null )
							{
								// Four points are passed: lastPoint, fOr, fOp and fOq. fOq becomes
								// the next starting point.
								builder.f( com.belvovio.metadata.internal.c.a.i.internal.aL.d.o( new ao[] {b.e( lastPoint ), b.e( curveSegment.fOr( ) ), b.e( curveSegment.fOp( ) ), b.e( curveSegment.fOq( ) )} ) );
								curveSegment.fOq( ).c( lastPoint );
							}
							else
							{
								com.belvovio.metadata.internal.c.a.i.internal.bL.f quadSegment = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a( node, com.belvovio.metadata.internal.c.a.i.internal.bL.f.class );
								if( quadSegment != null )
								{
									// The three points lastPoint, fOr and fOs are wrapped in a v
									// and then a w. fOs becomes the next starting point.
									v curve = new v( com.belvovio.metadata.internal.c.a.i.internal.aL.d.t( b.e( lastPoint ) ), com.belvovio.metadata.internal.c.a.i.internal.aL.d.t( b.e( quadSegment.fOr( ) ) ), com.belvovio.metadata.internal.c.a.i.internal.aL.d.t( b.e( quadSegment.fOs( ) ) ) );
									builder.c( new w( curve ) );
									quadSegment.fOs( ).c( lastPoint );
								}
							}
						}
					}
				}
			}
		}
		return graphicsPath;
	}
	
	/**
	 * Traces four corners in order: fmR at (0, height), fmQ at (width, height), fmP at (width, 0)
	 * and fmS at (0, 0). A value of 0 or less gives a sharp corner. fmT selects the corner form 0,
	 * 1 or 2. For any other fmT value only the lead-in line is added, and the next segment joins
	 * straight from its end.
	 */
	public static e a( B source )
	{
		com.belvovio.metadata.internal.c.a.i.internal.bK.b path = new com.belvovio.metadata.internal.c.a.i.internal.bK.b( );
		if( source.fmS( ) > 0 )
		{
			// Uses the same formula that the fmS corner applies to radiusY at the end of the path,
			// so the start point equals the end point (0, radiusY). For example, fmS 10, fmV 2 and
			// height -40 give max(-5, -40) = -5.
			double radiusX = (source.fmS( ) / source.fmV( ));
			radiusX = Math.max( -radiusX, source.getHeight( ) );
			path.h( new f( 0, radiusX ) );
		}
		else
		{
			path.h( new f( 0, 0 ) );
		}
		if( source.fmR( ) > 0 )
		{
			double radiusX = source.fmR( ) / source.fmU( );
			double radiusY = source.fmR( ) / source.fmV( );
			// radiusX is replaced by width whenever W.a(radiusX) exceeds W.a(width).
			radiusX = W.a( radiusX ) > W.a( source.getWidth( ) ) ? source.getWidth( ) : radiusX;
			// For example, fmR 10, fmV 2 and height -40 give radiusY 5. Since -5 < -40 is false,
			// radiusY stays 5 and the lead-in line goes to (0, -35).
			radiusY = -radiusY < source.getHeight( ) ? -source.getHeight( ) : radiusY;
			double x = radiusX * W.f( source.getWidth( ) );
			path.i( new f( 0, source.getHeight( ) + radiusY ) );
			if( source.fmT( ) == 0 )
			{
				path.a( new f( 0, source.getHeight( ) ), new f( x, source.getHeight( ) ) );
			}
			else if( source.fmT( ) == 1 )
			{
				path.a( new f( x, source.getHeight( ) + radiusY ), new f( x, source.getHeight( ) ) );
			}
			else if( source.fmT( ) == 2 )
			{
				path.i( new f( x, source.getHeight( ) ) );
			}
		}
		else
		{
			path.i( new f( 0, source.getHeight( ) ) );
		}
		if( source.fmQ( ) > 0 )
		{
			double radiusX = source.fmQ( ) / source.fmU( );
			double radiusY = source.fmQ( ) / source.fmV( );
			radiusX = W.a( radiusX ) > W.a( source.getWidth( ) ) ? source.getWidth( ) : radiusX;
			radiusY = -radiusY < source.getHeight( ) ? -source.getHeight( ) : radiusY;
			double x = radiusX * W.f( source.getWidth( ) );
			path.i( new f( source.getWidth( ) - x, source.getHeight( ) ) );
			if( source.fmT( ) == 0 )
			{
				path.a( new f( source.getWidth( ), source.getHeight( ) ), new f( source.getWidth( ), source.getHeight( ) + radiusY ) );
			}
			else if( source.fmT( ) == 1 )
			{
				path.a( new f( source.getWidth( ) - x, source.getHeight( ) + radiusY ), new f( source.getWidth( ), source.getHeight( ) + radiusY ) );
			}
			else if( source.fmT( ) == 2 )
			{
				path.i( new f( source.getWidth( ), source.getHeight( ) + radiusY ) );
			}
		}
		else
		{
			path.i( new f( source.getWidth( ), source.getHeight( ) ) );
		}
		if( source.fmP( ) > 0 )
		{
			double radiusX = source.fmP( ) / source.fmU( );
			double radiusY = source.fmP( ) / source.fmV( );
			radiusX = W.a( radiusX ) > W.a( source.getWidth( ) ) ? source.getWidth( ) : radiusX;
			radiusY = Math.max( -radiusY, source.getHeight( ) );
			double x = radiusX * W.f( source.getWidth( ) );
			path.i( new f( source.getWidth( ), radiusY ) );
			if( source.fmT( ) == 0 )
			{
				path.a( new f( source.getWidth( ), 0 ), new f( source.getWidth( ) - x, 0 ) );
			}
			else if( source.fmT( ) == 1 )
			{
				path.a( new f( source.getWidth( ) - x, radiusY ), new f( source.getWidth( ) - x, 0 ) );
			}
			else if( source.fmT( ) == 2 )
			{
				path.i( new f( source.getWidth( ) - x, 0 ) );
			}
		}
		else
		{
			path.i( new f( source.getWidth( ), 0 ) );
		}
		if( source.fmS( ) > 0 )
		{
			double radiusX = (source.fmS( ) / source.fmU( ));
			double radiusY = (source.fmS( ) / source.fmV( ));
			radiusX = W.a( radiusX ) > W.a( source.getWidth( ) ) ? source.getWidth( ) : radiusX;
			radiusY = Math.max( -radiusY, source.getHeight( ) );
			
			double x = radiusX * W.f( source.getWidth( ) );
			path.i( new f( x, 0 ) );
			if( source.fmT( ) == 0 )
			{
				path.a( new f( 0, 0 ), new f( 0, radiusY ) );
			}
			else if( source.fmT( ) == 1 )
			{
				path.a( new f( x, radiusY ), new f( 0, radiusY ) );
			}
			else if( source.fmT( ) == 2 )
			{
				path.i( new f( 0, radiusY ) );
			}
		}
		else
		{
			path.i( new f( 0, 0 ) );
		}
		// The path is closed with fNR before it is replayed into an e by the segment walker.
		path.fNR( );
		return a( path );
	}
	
	/**
	 * Returns null when either array is null or empty. tensions is indexed by vertex position, so
	 * it must be at least as long as vertices, and tensions[0] is never read.
	 */
	public static e a( A polyline )
	{
		f[] vertices = polyline.fmM( );
		int[] tensions = polyline.fmN( );
		if( vertices == null || tensions == null || vertices.length == 0 || tensions.length == 0 )
		{
			return null;
		}
		com.belvovio.metadata.internal.c.a.i.internal.bK.b path = new com.belvovio.metadata.internal.c.a.i.internal.bK.b( );
		f startPoint = vertices[0].fnA( );
		path.h( startPoint.fnA( ) );
		i queue = new i<>( );
		queue.addItem( startPoint.fnA( ) );
		// The queue holds the points since the last break. A positive tension flushes it as a
		// line, a two-point a call, or a tension-driven a call over the whole queue. For example,
		// tensions [_, 0, 0, 5, 0] flush v0 to v3 with tension 5 at the third step, and the
		// leftover [v3, v4] becomes a line.
		for( int i = 1; i < vertices.length; i++ )
		{
			queue.addItem( vertices[i].fnA( ) );
			
			if( tensions[i] > 0 )
			{
				if( queue.size( ) == 2 )
				{
					path.i( (f) queue.get_Item( 1 ) );
				}
				else if( queue.size( ) == 3 )
				{
					path.a( (f) queue.get_Item( 1 ), (f) queue.get_Item( 2 ) );
				}
				else
				{
					path.a( (f[]) queue.toArray( new f[0] ), tensions[i] );
				}
				queue.clear( );
				// The break vertex starts the next queue, so consecutive runs share their joining
				// point.
				queue.addItem( vertices[i].fnA( ) );
			}
		}
		
		// Points left after the loop are flushed the same way. A run of more than three points
		// uses tension 1, and a lone point adds a line to the path's current end vertex.
		if( queue.size( ) == 1 )
		{
			path.i( (f) queue.get_Item( 0 ) );
		}
		if( queue.size( ) == 2 )
		{
			path.i( (f) queue.get_Item( 1 ) );
		}
		else if( queue.size( ) == 3 )
		{
			path.a( (f) queue.get_Item( 1 ), (f) queue.get_Item( 2 ) );
		}
		else if( queue.size( ) > 3 )
		{
			path.a( (f[]) queue.toArray( new f[0] ), 1 );
		}
		
		path.fNR( );
		return a( path );
	}
	
	/**
	 * Returns null when fmK is 0. When fmL is 0 the loop below runs zero times and only the shape
	 * itself is kept.
	 */
	public static com.belvovio.metadata.internal.c.a.i.internal.bK.b a( z source, com.belvovio.metadata.internal.c.a.i.internal.bK.b shape )
	{
		int rotationCount = source.fmK( );
		int coincidentCount = source.fmL( );
		if( rotationCount == 0 )
		{
			return null;
		}
		com.belvovio.metadata.internal.c.a.i.internal.bK.b path = new com.belvovio.metadata.internal.c.a.i.internal.bK.b( );
		path.c( shape );
		// tempPath is transformed again on each pass rather than rebuilt from shape, so each step
		// starts from the previous copy's position.
		com.belvovio.metadata.internal.c.a.i.internal.bK.b tempPath = com.belvovio.metadata.internal.c.a.i.internal.bK.b.b( shape );
		float angle = -360.0F / rotationCount;
		j coincidentMatrix = new j( );
		coincidentMatrix.a( angle * coincidentCount );
		// When coincidentCount does not divide rotationCount, the shape is stepped by the combined
		// angle rotationCount - 1 times. For example 5 and 2 step by 2 * -72 = -144 degrees each time.
		if( coincidentCount != 0 && (rotationCount % coincidentCount) != 0 )
		{
			for( int i = 1; i < rotationCount; i++ )
			{
				tempPath.j( coincidentMatrix );
				path.c( tempPath );
			}
		}
		else
		{
			// When fmL divides fmK, the copies form fmL groups of fmK/fmL each. For example, 6 and
			// 2 give angle -60 and a group step of -120. The first group holds the shape plus two
			// copies. The second group starts with one -60 step and then adds two more copies.
			// Each group ends with fNR, for six shapes in all.
			j rotationMatrix = new j( );
			rotationMatrix.a( angle );
			for( int j = 0; j < coincidentCount; j++ )
			{
				if( j != 0 )
				{
					tempPath.j( rotationMatrix );
					path.c( tempPath );
				}
				for( int i = 1; i < rotationCount / coincidentCount; i++ )
				{
					tempPath.j( coincidentMatrix );
					path.c( tempPath );
				}
				path.fNR( );
			}
		}
		path.fNR( );
		f center = source.fmJ( );
		// The j built from fmH, fmI and fmJ's coordinates is applied once to the whole combined
		// path, after all copies are closed.
		path.j( new j( ((float) source.fmH( )), 0, 0, ((float) source.fmI( )), ((float) center.fnx( )), (float) center.fny( ) ) );
		return path;
	}
	
	/**
	 * Gets the bounding rectangle of the graphics path.
	 */
	public static av i( e path )
	{
		if( path == null )
		{
			return av.fjW( );
		}
		// The path is scaled up 100-fold and every outline value is divided by 100 again, so an
		// outline value of 250 becomes 2.5.
		com.belvovio.metadata.internal.c.a.i.internal.kV.b builder = new com.belvovio.metadata.internal.c.a.i.internal.kV.b( );
		path.a( builder );
		l transform = new l( );
		transform.a( 100.0F, 100.0F );
		com.belvovio.metadata.internal.c.a.i.internal.lI.v outline = builder.gXA( ).k( transform );
		return new av( outline.k( ) / 100.0f, outline.l( ) / 100.0f, outline.j( ) / 100.0f, outline.c( ) / 100.0f );
	}
	
	/**
	 * Puts startingPoint in front of points, narrowing every coordinate to float, so two arc
	 * points send three points to h.a with closing set to false. The result's length is whatever
	 * the approximation returns, not points.length + 1.
	 */
	private static f[] a( f[] points, f startingPoint, int tension )
	{
		ao[] floatPoints = new ao[points.length + 1];
		floatPoints[0] = new ao( (float) startingPoint.fnx( ), (float) startingPoint.fny( ) );
		for( int i = 1; i < floatPoints.length; i++ )
		{
			floatPoints[i] = new ao( (float) points[i - 1].fnx( ), (float) points[i - 1].fny( ) );
		}
		ao[] approximated = com.belvovio.metadata.internal.c.a.i.internal.aL.d.a( h.a( com.belvovio.metadata.internal.c.a.i.internal.aL.d.o( floatPoints ), false, tension ) );
		f[] result = new f[approximated.length];
		for( int i = 0; i < approximated.length; i++ )
		{
			result[i] = new f( approximated[i].getX( ), approximated[i].getY( ) );
		}
		return result;
	}
	
	/**
	 * Returns null when source is null or fnh() is null or empty. Only the first list entry is
	 * used, and any later entries are ignored.
	 */
	private static j a( G source )
	{
		if( source != null )
		{
			List matrices = source.fnh( );
			if( matrices != null && !matrices.isEmpty( ) )
			{
				j matrix = (j) matrices.get( 0 );
				float dx = b.a( matrix.i( ) );
				float dy = -b.a( matrix.j( ) );
				// A zero e or h is replaced by 1. The skews are negated and cross over: e 0, h 2,
				// f 0.5 and g 0.25 give j(1, -0.25, -0.5, 2, dx, dy).
				float scaleX = matrix.e( ) == 0 ? 1 : matrix.e( );
				float scaleY = matrix.h( ) == 0 ? 1 : matrix.h( );
				float skewX = -matrix.g( );
				float skewY = -matrix.f( );
				return new j( scaleX, skewX, skewY, scaleY, dx, dy );
			}
		}
		return null;
	}
	
	/**
	 * Returns how many characters of text fit. bounds.fnx() and bounds.fny() serve as the right
	 * and lower limits. textBaseline[0] is updated with the measured position of every character
	 * examined, so on return it holds the last one.
	 */
	public static int a( String text, E source, f bounds, f[] textBaseline )
	{
		String line = text;
		// Empty text is measured as a single newline, so it still has a line height and counts as
		// one character if it fits.
		if( "".equals( line ) )
		{
			line = "\n";
		}
		com.belvovio.metadata.internal.c.a.i.internal.kI.d font = y.hfA( ).o( source.fmX( ), ((float) source.fmY( )) * 1.08F, 0 );
		float textLineHeight = font.Oc( line ).c( );
		// When even one line would reach the lower limit, 0 is returned and textBaseline is left
		// unchanged.
		if( (textBaseline[0].fny( ) + textLineHeight) >= bounds.fny( ) )
		{
			return 0;
		}
		f cursor = textBaseline[0].fnA( );
		// k multiplies the line height in the y position. A cursor already past x 0 keeps its
		// first line at cursor.fny(), while a cursor at x 0 or less places the first line one
		// height lower.
		int k = cursor.fnx( ) > 0 ? 0 : 1;
		double lineX = cursor.fnx( );
		int textLength = line.length( );
		StringBuilder builder = new StringBuilder( textLength );
		int charIndex = 0;
		for( int i = 0; i < textLength; i++ )
		{
			char nextChar = line.charAt( i );
			builder.append( nextChar );
			String subline = builder.toString( );
			// The whole current line is measured again for each character, so a line of n
			// characters is measured n times.
			com.belvovio.metadata.internal.c.a.i.internal.drawing.B textPosition = font.Oc( subline );
			
			double cursorX = lineX + (textPosition.b( ));
			double cursorY = cursor.fny( ) + (k * textPosition.c( ));
			
			textBaseline[0].dE( cursorX );
			textBaseline[0].dF( cursorY );
			
			if( cursorX < bounds.fnx( ) && nextChar != '\n' && nextChar != '\r' )
			{
				charIndex++;
				continue;
			}
			
			builder.delete( 0, builder.length( ) );
			// Lines after a break start at x 0, not at the original cursor x.
			lineX = 0;
			// If the line just ended lies within one line height of the lower limit, the character
			// at the break is not counted. Otherwise k grows by one for the next line and the
			// character is counted.
			if( cursorY > (bounds.fny( ) - textPosition.c( )) )
			{
				return charIndex;
			}
			k++;
			charIndex++;
		}
		return charIndex;
	}
}
