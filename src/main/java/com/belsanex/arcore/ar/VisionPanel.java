package com.belsanex.arcore.ar;

import android.content.Context;
import android.opengl.Matrix;

import com.belsanex.arcore.model.VisionGeoPoi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a POI's panel texture on an upright quad, in the world frame of the rotation matrix (x
 * east, y north, z up). The quad is turned to the POI's angle, pushed back with its distance and
 * raised by its collision height, and the same moves are applied to the POI's transformation so
 * touches are tested in the panel's own frame.
 */
public class VisionPanel {
	
	/** Panel size, its distance ahead of the viewer, and the gap between stacked panels */
	protected static final float WIDTH = 4.0f, HEIGHT = 2.0f, DISTANCE = 10.0f, GAP = 0.2f;
	/** Distance in meters that pushes a panel back the most, and how far */
	protected static final float FAR_DISTANCE = 5000.0f, FAR_PUSH = 5.0f;
	
	protected static final FloatBuffer TEXTURE_COORDS = buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
	
	/** Seen from the viewer, who looks along +x with z up, the left side is +y. */
	protected FloatBuffer vertices = buffer(new float[] {
			DISTANCE, WIDTH/2, -HEIGHT/2,
			DISTANCE, -WIDTH/2, -HEIGHT/2,
			DISTANCE, WIDTH/2, HEIGHT/2,
			DISTANCE, -WIDTH/2, HEIGHT/2 });
	
	protected float[] panelCenter = { DISTANCE, 0, 0 };
	
	public void draw(VisionGeoPoi poi, GL10 gl, Context ctx) {
		if (poi.isUpdateTexture() || poi.getPanelTextureIndex() == -1) poi.drawPanelTexture(gl, ctx);
		if (poi.getPanelTextureIndex() == -1) return;
		
		float push = (float) Math.min(Math.max(poi.getDistance(), 0), FAR_DISTANCE) / FAR_DISTANCE * FAR_PUSH;
		float height = poi.getCollisionHeight() * (HEIGHT + GAP);
		gl.glRotatef(poi.getAngle(), 0, 0, 1);
		gl.glTranslatef(push, 0, height);
		Matrix.rotateM(poi.getTransformation(), 0, poi.getAngle(), 0, 0, 1);
		Matrix.translateM(poi.getTransformation(), 0, push, 0, height);
		
		drawQuad(gl, this.vertices, VisionTextureManager.getTexture(poi.getPanelTextureIndex()));
	}
	
	protected static void drawQuad(GL10 gl, FloatBuffer vertices, int texture) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEXTURE_COORDS);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	protected static FloatBuffer buffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
	
	public float[] getPanelCenter() {
		return this.panelCenter;
	}
	
	public float getTouchRadio() {
		return HEIGHT * 0.75f;
	}
	
	/**
	 * Degrees that a panel spans seen from the viewer: nearer angles overlap.
	 */
	public int getMinCollisionAngle() {
		return (int) Math.ceil(Math.toDegrees(2 * Math.atan(WIDTH / 2 / DISTANCE)));
	}
}
