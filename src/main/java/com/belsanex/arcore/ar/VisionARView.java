package com.belsanex.arcore.ar;

import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;

/**
 * The AR view: the camera preview under the renderer, and over them the radars, the info panel,
 * the application logo and the corners. The renderer calls in from the GL thread, so what changes
 * views runs on the UI thread.
 */
public class VisionARView extends VisionARActivity {
	
	/**
	 * Where the POIs were last loaded, and last reordered.
	 */
	public Location updatedLocation = null, updatedLocationNear = null;
	
	protected VisionARRenderer renderer;
	protected VisionRadar miniRadar, bigRadar;
	protected FrameLayout infoPanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		FrameLayout root = new FrameLayout(this);
		this.cameraView = new VisionCameraView(this);
		root.addView(this.cameraView);
		this.renderer = VisionCore.core.ar.getRenderer(this);
		// The translucent renderer goes over the camera preview.
		this.renderer.setZOrderMediaOverlay(true);
		root.addView(this.renderer);
		this.overlay = new FrameLayout(this);
		root.addView(this.overlay);
		this.setContentView(root);
		
		this.loadLayout(VisionSensorManager.getOrientation(), false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.renderer.onResume();
		VisionCore.core.ar.onVisionARViewResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.renderer.onPause();
		this.cameraView.stopCamera();
		VisionCore.core.ar.onVisionARViewPause(this);
	}
	
	@Override
	protected void onDestroy() {
		VisionCore.core.ar.onVisionARViewDestroy(this);
		super.onDestroy();
	}
	
	/**
	 * Lays the overlay out again for the orientation.
	 * @param keepSelection Whether the selected POI stays selected; a change of view or orientation drops it
	 */
	public void loadLayout(final int orientation, final boolean keepSelection) {
		this.runOnUiThread(new Runnable() {
			@Override public void run() {
				if (!keepSelection) VisionCore.core.model.setSelectedPoi(null);
				overlay.removeAllViews();
				boolean right = VisionCore.core.configuration.getRadarPosition() == 1;
				
				// The big radar spans the width, so its x matches the touches.
				bigRadar = new VisionRadar(VisionARView.this);
				bigRadar.setBig();
				bigRadar.setVisibility(View.GONE);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
						bigRadar.width + 2 * bigRadar.touchRadio, Gravity.TOP);
				params.topMargin = VisionUtils.scalePixels(40);
				overlay.addView(bigRadar, params);
				
				miniRadar = new VisionRadar(VisionARView.this);
				miniRadar.setOrientation(orientation);
				miniRadar.setVisibility(View.GONE);
				overlay.addView(miniRadar, new FrameLayout.LayoutParams(VisionUtils.scalePixels(70), VisionUtils.scalePixels(70), 
						Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT)));
				
				infoPanel = new FrameLayout(VisionARView.this);
				overlay.addView(infoPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				
				if (VisionCore.core.configuration.isAppLogoShown()) {
					ImageView logo = new ImageView(VisionARView.this);
					logo.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
					overlay.addView(logo, new FrameLayout.LayoutParams(VisionUtils.scalePixels(48), VisionUtils.scalePixels(48), 
							Gravity.TOP | (right ? Gravity.LEFT : Gravity.RIGHT)));
				}
				
				loadOverlay(orientation);
			}});
	}
	
	/**
	 * Shows the big radar, the mini radar, or neither.
	 */
	public void drawRadar(final boolean big, final boolean mini) {
		this.runOnUiThread(new Runnable() {
			@Override public void run() {
				bigRadar.setVisibility(big ? View.VISIBLE : View.GONE);
				miniRadar.setVisibility(mini ? View.VISIBLE : View.GONE);
			}});
	}
	
	public void updateMiniRadar(List<VisionGeoPoi> pois) {
		this.miniRadar.setPois(pois);
		this.miniRadar.postInvalidate();
	}
	
	public void updateRadar(List<VisionGeoPoi> pois, List<VisionGeoPoi> touchedPois) {
		this.bigRadar.setPois(pois);
		this.bigRadar.setTouchedPois(touchedPois);
		this.bigRadar.postInvalidate();
	}
	
	public int getRadarTopY() {
		return this.bigRadar.getTopY();
	}
	
	/**
	 * Shows the given info panel at the bottom, or none for null.
	 */
	public void drawInfoPanel(final View panel) {
		this.runOnUiThread(new Runnable() {
			@Override public void run() {
				infoPanel.removeAllViews();
				if (panel != null) infoPanel.addView(panel);
			}});
	}
}
