package com.belvovio.metadata.internal.tablestyles;

/**
 * Copies 3D scene properties (rotation, camera, light rig) between
 * a scene and Scene3DData.
 */
class Scene3DCopier
{
	/**
	 * Copy the rotation, camera and light rig of the scene into the data object.
	 */
	public static void writeScene3D( Scene3DData ef3d,
			com.belvovio.metadata.internal.tablestyles.internal.scene.Scene3D mso )
	{
		// A null scene leaves the data object unchanged.
		if ( mso == null )
			return;

		// Each vector is narrowed from double to float, so precision beyond float may be lost.
		ef3d.setRotation( new float[] { (float) mso.getRotation( ).getX( ),
				(float) mso.getRotation( ).getY( ),
				(float) mso.getRotation( ).getZ( ) } );
		ef3d.setCamera( new float[] { (float) mso.getCamera( ).getX( ),
				(float) mso.getCamera( ).getY( ),
				(float) mso.getCamera( ).getZ( ) } );
		ef3d.setLightRig( new float[] { (float) mso.getLightRig( ).getX( ),
				(float) mso.getLightRig( ).getY( ),
				(float) mso.getLightRig( ).getZ( ) } );
	}

	/**
	 * Create a scene through the factory and fill it from the data object,
	 * unless camera and light rig are all zero.
	 */
	public static void readScene3D( Scene3DData ef3d,
			com.belvovio.metadata.internal.tablestyles.internal.delegates.Func<com.belvovio.metadata.internal.tablestyles.internal.scene.Scene3D> drawingFactory )
	{
		float[] rot = ef3d.getRotation( );
		float[] cam = ef3d.getCamera( );
		float[] lRig = ef3d.getLightRig( );

		// All-zero camera and light rig mean "no scene": the factory is not called, and rotation
		// alone is ignored.
		if ( cam[0] == 0.0f && cam[1] == 0.0f && cam[2] == 0.0f
				&& lRig[0] == 0.0f && lRig[1] == 0.0f
				&& lRig[2] == 0.0f )
			return;
		// The factory's scene is filled but not returned, so the factory must keep it where the
		// caller can reach it.
		com.belvovio.metadata.internal.tablestyles.internal.scene.Scene3D mso = drawingFactory.invoke( );
		mso.getRotation( ).setX( rot[0] );
		mso.getRotation( ).setY( rot[1] );
		mso.getRotation( ).setZ( rot[2] );
		mso.getCamera( ).setX( cam[0] );
		mso.getCamera( ).setY( cam[1] );
		mso.getCamera( ).setZ( cam[2] );
		mso.getLightRig( ).setX( lRig[0] );
		mso.getLightRig( ).setY( lRig[1] );
		mso.getLightRig( ).setZ( lRig[2] );
	}
}
