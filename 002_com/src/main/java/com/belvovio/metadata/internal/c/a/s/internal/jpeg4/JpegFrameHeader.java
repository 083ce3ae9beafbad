package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

/**
 * 
 *	JPEG frame header
 */
public class JpegFrameHeader {
	private byte precision = 8;

	private ComponentInfo[] components;

	private byte marker; // Frame header marker: SOFn

	private int predictor;
	private int pointTransform;
	private int spectralStart;

	private int width;

	private int height;

	/**
	 * Creates a new JPEG frame header.
	 * 
	 * @param marker Marker.
	 * @param components Components.
	 */
	public JpegFrameHeader(byte marker, ComponentInfo[] components) {
		this.marker = marker;
		this.components = components;
	}

	/**
	 * Gets the precision.
	 * 
	 * @return The precision.
	 */
	public final byte getPrecision() {
		return this.precision;
	}

	public final void setPrecision(byte precision) {
		this.precision = precision;
	}

	/**
	 * Gets the components.
	 * 
	 * @return The components.
	 */
	public final ComponentInfo[] getComponents() {
		return this.components;
	}

	final void setComponents(ComponentInfo[] components) {
		this.components = components;
	}

	/**
	 * Gets the marker.
	 * 
	 * @return The marker.
	 */
	public final byte getMarker() {
		return this.marker;
	}

	/**
	 * Gets the predictor.
	 * 
	 * @return The predictor.
	 */
	public final int getPredictor() {
		return this.predictor;
	}

	public final void setPredictor(int predictor) {
		this.predictor = predictor;
	}

	/**
	 * Gets a value indicating whether this instance is progressive.
	 * 
	 * @return A value indicating whether this instance is progressive.
	 */
	public final boolean isProgressive() {
		// These are the progressive SOF markers as signed bytes: 0xC2, 0xC6, 0xCA and 0xCE.
		return marker == -62 || marker == -58 || marker == -54 || marker == -50;
	}

	/**
	 * Gets the point transform.
	 * 
	 * @return The point transform.
	 */
	public final int getPointTransform() {
		return this.pointTransform;
	}

	public final void setPointTransform(int pointTransform) {
		this.pointTransform = pointTransform;
	}

	/**
	 * Gets the spectral start.
	 * 
	 * @return The spectral start.
	 */
	public final int getSpectralStart() {
		return this.spectralStart;
	}

	public final void setSpectralStart(int spectralStart) {
		this.spectralStart = spectralStart;
	}

	/**
	 * Gets the width.
	 * 
	 * @return The width.
	 */
	public final int getWidth() {
		return this.width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Gets the height.
	 * 
	 * @return The height.
	 */
	public final int getHeight() {
		return this.height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Reads the frame header.
	 * 
	 * @param jr Stream reader.
	 * @param marker Frame marker.
	 * @return The frame header.
	 */
	public static JpegFrameHeader readFrameHeader(JpegStreamReader jr, byte marker) {
		// The stored segment length is ignored, and the layout below is assumed.
		jr.skipBytes(2); // skip the frame header size

		int precision = 0;
		int[] tempRef_precision = new int[]{ precision };
		// Read results are not checked, so a truncated header leaves zeros in the fields that
		// follow.
		jr.readUInt8(tempRef_precision);
		precision = tempRef_precision[0];
		int height = 0;
		int[] tempRef_height = new int[]{ height };
		int width = 0;
		int[] tempRef_width = new int[]{ width };
		jr.readUInt16(tempRef_height);
		height = tempRef_height[0];
		jr.readUInt16(tempRef_width);
		width = tempRef_width[0];
		int numComponents = 0;
		int[] tempRef_numComponents = new int[]{ numComponents };
		jr.readUInt8(tempRef_numComponents);
		numComponents = tempRef_numComponents[0];
		ComponentInfo[] components = new ComponentInfo[numComponents];
		
		ComponentInfo component = null;
		for (int i = 0; i < numComponents; i++) {
			component = new ComponentInfo();
		
			int componentId = 0;
			int[] tempRef_componentId = new int[]{ componentId };
			int samplingFactors = 0;
			int[] tempRef_samplingFactors = new int[]{ samplingFactors };
			int qtID = 0;
			int[] tempRef_qtID = new int[]{ qtID };
			jr.readUInt8(tempRef_componentId);
			componentId = tempRef_componentId[0];
			jr.readUInt8(tempRef_samplingFactors);
			samplingFactors = tempRef_samplingFactors[0];
			jr.readUInt8(tempRef_qtID);
			qtID = tempRef_qtID[0];
			component.setId((byte) componentId);
			component.samplingFactors = (byte) samplingFactors;
			component.setQuantTable((byte) qtID);
			components[i] = component;
		}
		
		JpegFrameHeader sof = new JpegFrameHeader(marker, components);
		sof.setPrecision((byte) (precision));
		// The mask keeps the dimensions within 0..65535, the 16-bit unsigned range of the field.
		sof.setWidth((int) (width & 65535));
		sof.setHeight((int) (height & 65535));
		sof.setComponents(components);
		return sof;
	}

	/**
	 * Writes the frame header.
	 * 
	 * @param bw Output stream.
	 * @param header Frame header.
	 */
	static void writeFrameHeader(DecodeResult bw, JpegFrameHeader header) {
		bw.writeByte((byte) -1);
		bw.writeByte(header.getMarker());
		// The length is 8 fixed bytes plus 3 per component. For 3 components that is 17.
		bw.writeUInt16((8 + header.getComponents().length * 3) & 65535);
		bw.writeByte(header.precision);
		bw.writeUInt16(header.getHeight());
		bw.writeUInt16(header.getWidth());
		bw.writeByte((byte) header.getComponents().length);
		for (ComponentInfo componentInfo : header.getComponents()) {
			bw.writeByte(componentInfo.getId());
			bw.writeByte(componentInfo.samplingFactors);
			bw.writeByte(componentInfo.getQuantTable());
		}
	}
}
