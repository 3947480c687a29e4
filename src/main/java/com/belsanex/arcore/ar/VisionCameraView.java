package com.belsanex.arcore.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview under the AR renderer. The camera is opened when the surface exists and
 * released when it goes or the view stops it.
 */
public class VisionCameraView extends SurfaceView implements SurfaceHolder.Callback {
	
	protected Camera camera = null;

	@SuppressWarnings("deprecation")
	public VisionCameraView(Context context) {
		super(context);
		this.getHolder().addCallback(this);
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (this.camera == null) this.camera = Camera.open();
			this.camera.setPreviewDisplay(holder);
		}
		catch (Exception e) {
			// No camera: the AR views work over an empty background.
			e.printStackTrace();
			this.stopCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.camera != null) {
			this.camera.stopPreview();
			this.camera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.stopCamera();
	}
	
	public void stopCamera() {
		if (this.camera != null) {
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
		}
	}
}
