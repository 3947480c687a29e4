package com.belsanex.arcore.ar;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.view.VisionCornerOption;
import com.belsanex.arcore.ar.view.VisionMenuLayout;
import com.belsanex.arcore.ar.view.VisionTextView;
import com.belsanex.arcore.model.VisionAction;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

/**
 * Base of the AR, list and map views. It lays over their content the four corners with the AR
 * manager's actions, the status message and the menu, and keeps the GPS and sensor listeners
 * running while it is in front. Orientations 2 and 3 rotate the texts and icons instead of the
 * screen.
 */
public class VisionARActivity extends FragmentActivity {
	
	protected VisionCameraView cameraView = null;
	
	/** Holds every view redrawn when the orientation changes */
	protected FrameLayout overlay;
	
	/** Corners in the order top left, top right, bottom left, bottom right */
	protected LinearLayout[] corners = new LinearLayout[4];
	protected ImageView[] cornerIVs = new ImageView[4];
	protected TextView[] cornerTVs = new TextView[4];
	protected LinearLayout topLeftCornerDropdown, topRightCornerDropdown, bottomLeftCornerDropdown, bottomRightCornerDropdown;
	
	protected TextView message;
	protected VisionMenuLayout menu;
	
	@Override
	protected void onResume() {
		super.onResume();
		VisionCore.core.model.startResourceListeners();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		VisionCore.core.model.stopResourceListeners();
	}
	
	/**
	 * The AR manager may take over the exit; otherwise the view closes.
	 */
	@Override
	public void onBackPressed() {
		if (!VisionCore.core.ar.onExitAR(this, this.cameraView)) super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.menu.toggle(this, this.cameraView);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Adds to the overlay the status message, the corners and the menu rows (ids 1001 to 3003,
	 * which VisionMenuLayout fills) for the orientation.
	 */
	protected void loadOverlay(int orientation) {
		
		boolean rotated = orientation == VisionSensorManager.RIGHT || orientation == VisionSensorManager.LEFT;
		VisionARManager ar = VisionCore.core.ar;
		int padding = VisionUtils.scalePixels(4);
		
		this.message = rotated ? new VisionTextView(this) : new TextView(this);
		this.message.setTextColor(ar.messageTextColor);
		this.message.setGravity(Gravity.CENTER);
		this.message.setPadding(padding, padding, padding, padding);
		this.message.setVisibility(View.GONE);
		// The status message opens the stored locations to teleport to.
		this.message.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { if (VisionCore.core.ar.canBeTeleported()) 
				startActivity(new Intent(VisionARActivity.this, VisionCore.core.ar.myLocationsCall)); }});
		this.overlay.addView(this.message, rotated ? new FrameLayout.LayoutParams(VisionUtils.scalePixels(28), 
				VisionCore.core.configuration.getScreenHeight() / 2, Gravity.CENTER_VERTICAL | (orientation == VisionSensorManager.LEFT ? Gravity.LEFT : Gravity.RIGHT))
				: new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		
		for (int i = 0; i < 4; i++) {
			boolean left = i % 2 == 0, top = i < 2;
			LinearLayout box = new LinearLayout(this);
			box.setOrientation(rotated ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			this.corners[i] = new LinearLayout(this);
			this.corners[i].setOrientation(rotated ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			this.corners[i].setGravity(Gravity.CENTER);
			this.corners[i].setPadding(padding, padding, padding, padding);
			this.corners[i].setBackgroundColor(ar.messageColor);
			this.cornerIVs[i] = new ImageView(this);
			this.corners[i].addView(this.cornerIVs[i], new LinearLayout.LayoutParams(VisionUtils.scalePixels(36), VisionUtils.scalePixels(36)));
			this.cornerTVs[i] = VisionCornerOption.newText(this, orientation);
			this.cornerTVs[i].setGravity(Gravity.CENTER);
			this.corners[i].addView(this.cornerTVs[i]);
			LinearLayout dropdown = new LinearLayout(this);
			dropdown.setOrientation(rotated ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			dropdown.setBackgroundColor(ar.messageColor);
			// The dropdown opens away from the corner.
			if (rotated ? !top : !left) box.addView(dropdown);
			box.addView(this.corners[i]);
			if (rotated ? top : left) box.addView(dropdown);
			this.overlay.addView(box, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
					(top ? Gravity.TOP : Gravity.BOTTOM) | (left ? Gravity.LEFT : Gravity.RIGHT)));
			if (i == 0) this.topLeftCornerDropdown = dropdown;
			else if (i == 1) this.topRightCornerDropdown = dropdown;
			else if (i == 2) this.bottomLeftCornerDropdown = dropdown;
			else this.bottomRightCornerDropdown = dropdown;
		}
		this.updateCorners(orientation);
		
		this.menu = new VisionMenuLayout(this, orientation);
		this.menu.setOrientation(rotated ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		this.menu.setBackgroundResource(orientation == VisionSensorManager.RIGHT ? ar.androidMenuLeftBackground 
				: orientation == VisionSensorManager.LEFT ? ar.androidMenuRightBackground : ar.androidMenuBackground);
		for (int i = 1; i <= 3; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setId(i * 1000 + 1);
			row.setVisibility(View.GONE);
			row.setOrientation(rotated ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER);
			row.setPadding(padding, padding, padding, padding);
			row.setBackgroundResource(ar.androidMenuItemBackground);
			ImageView image = new ImageView(this);
			image.setId(i * 1000 + 2);
			row.addView(image, new LinearLayout.LayoutParams(VisionUtils.scalePixels(36), VisionUtils.scalePixels(36)));
			TextView text = VisionCornerOption.newText(this, orientation);
			text.setId(i * 1000 + 3);
			text.setTextColor(ar.buttonTextColor);
			row.addView(text);
			this.menu.addView(row, new LinearLayout.LayoutParams(rotated ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, 
					rotated ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
		}
		this.overlay.addView(this.menu, new FrameLayout.LayoutParams(rotated ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, 
				rotated ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, 
				orientation == VisionSensorManager.RIGHT ? Gravity.LEFT : orientation == VisionSensorManager.LEFT ? Gravity.RIGHT : Gravity.BOTTOM));
	}
	
	/**
	 * Draws the four corners with the manager's actions.
	 */
	public void updateCorners(int orientation) {
		VisionARManager ar = VisionCore.core.ar;
		VisionAction[] actions = { ar.topLeftAction, ar.topRightAction, ar.bottomLeftAction, ar.bottomRightAction };
		LinearLayout[] dropdowns = { this.topLeftCornerDropdown, this.topRightCornerDropdown, this.bottomLeftCornerDropdown, this.bottomRightCornerDropdown };
		for (int i = 0; i < 4; i++) {
			ar.drawCorner(actions[i], this.corners[i], this.cornerIVs[i], this.cornerTVs[i], dropdowns[i], orientation, 
					i % 2 == 0, i < 2, this.cameraView, this);
		}
	}
	
	/**
	 * Shows the status message; it may be called from any thread. The background tells whether
	 * the viewer is teleported.
	 */
	public void setMessage(final String text) {
		this.runOnUiThread(new Runnable() {
			@Override public void run() {
				message.setText(text);
				message.setBackgroundColor(VisionCore.core.configuration.IsTeleported() ? 
						VisionCore.core.ar.teleportMessageColor : VisionCore.core.ar.messageColor);
				message.setVisibility(View.VISIBLE);
			}});
	}
}
