package com.belsanex.arcore.ar;

import android.content.Context;
import android.opengl.Matrix;

import com.belsanex.arcore.model.VisionGeoPoi;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a POI's arrow texture on a flat quad below the viewer, who looks down with the device lying
 * flat. The arrows ring the centre, each turned to its POI's angle and pushed outwards by its
 * distance and collision height; the selected POI's big arrow sits in the centre. The moves are
 * applied to the POI's transformation too, so touches are tested in the arrow's own frame.
 */
public class VisionArrow {
	
	/** Arrow sizes, ring radius, depth below the viewer and gap between stacked arrows */
	protected static final float SIZE = 1.2f, BIG_SIZE = 2.4f, RADIUS = 2.0f, DEPTH = 8.0f, GAP = 0.1f;
	/** Distance in meters that pushes an arrow out the most, and how far */
	protected static final float FAR_DISTANCE = 5000.0f, FAR_PUSH = 1.0f;
	
	protected FloatBuffer vertices = square(RADIUS, SIZE);
	protected FloatBuffer bigVertices = square(0, BIG_SIZE);
	protected float[] arrowCenter = { RADIUS, 0, -DEPTH };
	protected float[] bigArrowCenter = { 0, 0, -DEPTH };
	
	/**
	 * Square lying flat, centred at x on the x axis; the texture's right points to +x.
	 */
	protected static FloatBuffer square(float x, float size) {
		return VisionPanel.buffer(new float[] {
				x - size/2, -size/2, -DEPTH,
				x + size/2, -size/2, -DEPTH,
				x - size/2, size/2, -DEPTH,
				x + size/2, size/2, -DEPTH });
	}
	
	public void draw(VisionGeoPoi poi, GL10 gl, Context ctx, boolean big) {
		if (poi.isUpdateTexture() || poi.getArrowTextureIndex() == -1) poi.drawArrowTexture(gl, ctx);
		if (poi.getArrowTextureIndex() == -1) return;
		
		gl.glRotatef(poi.getAngle(), 0, 0, 1);
		Matrix.rotateM(poi.getTransformation(), 0, poi.getAngle(), 0, 0, 1);
		if (!big) {
			float push = (float) Math.min(Math.max(poi.getDistance(), 0), FAR_DISTANCE) / FAR_DISTANCE * FAR_PUSH
					+ poi.getCollisionHeight() * (SIZE + GAP);
			gl.glTranslatef(push, 0, 0);
			Matrix.translateM(poi.getTransformation(), 0, push, 0, 0);
		}
		
		VisionPanel.drawQuad(gl, big ? this.bigVertices : this.vertices, VisionTextureManager.getTexture(poi.getArrowTextureIndex()));
	}
	
	public float[] getArrowCenter() {
		return this.arrowCenter;
	}
	
	public float[] getBigArrowCenter() {
		return this.bigArrowCenter;
	}
	
	public float getTouchRadio() {
		return SIZE * 0.75f;
	}
	
	/**
	 * Degrees that an arrow spans seen from the centre: nearer angles overlap.
	 */
	public int getMinCollisionAngle() {
		return (int) Math.ceil(Math.toDegrees(2 * Math.atan(SIZE / 2 / RADIUS)));
	}
}
