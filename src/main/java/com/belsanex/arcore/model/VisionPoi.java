package com.belsanex.arcore.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.utils.VisionUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * VisionPoi
 * POI specialization allows other elements apart of VisionCore POIs
 * but with extended behaviour like collisions.
 * Represents an abstract point of interest.
 * @showAsciidoc
 */
public abstract class VisionPoi extends VisionPlace{
	
	/** Constant used to serializable implementation */
	private static final long serialVersionUID = 1L;
	
	/**
	 * -1 means no texture index has been assigned yet.
	 */
	protected int arrowTextureIndex = -1;
	protected int panelTextureIndex = -1;
	/**
	 * Starts true so textures are built on first draw. It is set true again whenever the distance
	 * changes.
	 */
	protected boolean updateTexture = true;
	protected float[] transformation = null;
	
	protected int collisionHeight = 0;
	
	protected float radarX = 0;
    protected float radarY = 0;
	
	//METHODS
	
	/**
	 * Checks if this poi is selected by the user
	 * @return Poi selected
	 */
	public boolean  isSelected() {
		// Compares against the model's selected POI using equals.
		return this.equals(VisionCore.core.model.getSelectedPoi());
	}
	
	/**
	 * Gets index of texture in an array of textures correspondent to top of the POI
	 * @return Index of texture
	 */
	public int getArrowTextureIndex() {
		return arrowTextureIndex;
	}

	/**
	 * Sets index of texture in an array of textures correspondent to top of the POI
	 * @param arrowTextureIndex Index of texture
	 */
	public void setArrowTextureIndex(int arrowTextureIndex) {
		this.arrowTextureIndex = arrowTextureIndex;
	}

	/**
	 * Gets index of texture in an array of textures correspondent to the walls of the POI
	 * @return Index of texture
	 */
	public int getPanelTextureIndex() {
		return panelTextureIndex;
	}

	/**
	 * Sets index of texture in an array of textures correspondent to the walls of the POI
	 * @param panelTextureIndex Index of texture
	 */
	public void setPanelTextureIndex(int panelTextureIndex) {
		this.panelTextureIndex = panelTextureIndex;
	}

	/**
	 * Gets a boolean flag that shows if the POI needs to update its textures
	 * @return Poi needs to update texture
	 */
	public boolean isUpdateTexture() {
		return updateTexture;
	}

	/**
	 * Set to update or not the textures of this POI
	 * @param updateTexture Boolean flag
	 */
	public void setUpdateTexture(boolean updateTexture) {
		this.updateTexture = updateTexture;
	}

	/**
	 * Returns transformation matrix of the POI
	 * @return The transformation
	 */
	public float[] getTransformation() {
		return transformation;
	}
	
	/**
	 * Sets transformation to the POI
	 * @param transformation
	 */
	public void setTransformation(float[] transformation) {
		this.transformation = transformation;
	}
	
	/**
	 * Gets the height of the object when the collision detection is analysed
	 * @return Collision height
	 */
	public int getCollisionHeight() {
		return collisionHeight;
	}

	/**
	 * Sets the height of the POI when the collision detection is analysed
	 * @param collisionHeight
	 */
	public void setCollisionHeight(int collisionHeight) {
		this.collisionHeight = collisionHeight;
	}
	
	/**
	 * Gets X pixel coordinate of this POI in the radar
	 * @return x coordinate
	 */
	public float getRadarX() {
		return radarX;
	}

	/**
	 * Sets X pixel coordinate of this POI in the radar
	 * @param radarX x coordinate
	 */
	public void setRadarX(float radarX) {
		this.radarX = radarX;
	}

	/**
	 * Gets Y pixel coordinate of this POI in the radar
	 * @return y coordinate
	 */
	public float getRadarY() {
		return radarY;
	}
	
	/**
	 * Sets Y pixel coordinate of this POI in the radar
	 * @param radarY y coordinate
	 */
	public void setRadarY(float radarY) {
		this.radarY = radarY;
	}
	
	/**
	 * Updates the angle of the POI regarding the user location. The distance from the user is calculated to check if updates the textures
	 * @param loc User location
	 */
	@Override
	public void updateAngleAndDistance(Location loc){
		if(loc != null){
			// This is the offset from the POI to the user in raw degrees, with longitude not
			// scaled by latitude. hip is used only for the angle, while distance comes from
			// getDistanceBetween.
			double dlts = loc.getLongitude() - this.longitude;
			double dltn = loc.getLatitude() - this.latitude;
			/*
			 * hip = sqrt(dlts^2 + dltn^2)
			 */
			double hip = Math.sqrt(Math.pow(dlts, 2) + Math.pow(dltn, 2)); 
			double distance = VisionUtils.getDistanceBetween(loc.getLatitude(), loc.getLongitude(), this.latitude, this.longitude);
			// Distance and the texture flag change only when sameDistance reports a different
			// value.
			if(!sameDistance(distance)){
				this.distance = distance;
				this.updateTexture = true;
			}
			
			// The result is the direction from the user to the POI, measured counterclockwise from
			// east: north is 90°, west 180° and south 270°. Both deltas ≥ 0 (POI south-west) gives
			// 180–270°, the second branch (south-east) 270–360°, both negative (north-east) 0–90°,
			// and the last (north-west) 90–180°. A POI due east yields 360, not 0, and one at the
			// user's exact position yields 90. For a POI 1° east and 1° north, dlts = dltn = -1
			// and asin(1/√2) gives 45°.
			float rad = (dlts!=0||dltn!=0) ? (dlts>=0 && dltn>=0 ? 
							((float)Math.asin(Math.abs(dltn)/hip))+(float)Math.PI :
							dlts<0 && dltn>=0 ? 
							((float)Math.acos(Math.abs(dltn)/hip))+((float)Math.PI * 1.5f) : 
							dlts<0 && dltn<0 ? 
							(float)Math.asin(Math.abs(dltn)/hip) :
							((float)Math.acos(Math.abs(dltn)/hip))+((float)Math.PI * 0.5f)
						  ) : (float)Math.PI * 0.5f;
			this.angle = (float)Math.toDegrees(rad);
		}
		else{
			// Without a location, distance -1 marks it as unknown and angle is 0. updateTexture is
			// left as it is.
			this.distance = -1;
			this.angle = 0;
		}
	}
	
	//ABSTRACT METHODS
	/**
	 * Returns drawable representing the list item of the POI
	 * @param ctx Context
	 * @return List Item
	 */
	public abstract View drawListItem(Context ctx, View view);
	
	/**
	 * Checks if the POI can be shown taking into account distance, angle, etc.
	 * @return Boolean indicating if it can be shown or not
	 */
	public abstract boolean canBeShown();
	
	/**
	 * Draws the icon of the POI
	 * @param ctx Context 
	 * @return Drawable icon
	 */
	public abstract Drawable getIcon(Context ctx);
	
	/**
	 * Gets background of the panel representing as a Drawable
	 * @param ctx Context
	 * @return Background
	 */
	public abstract Drawable getPanelBackground(Context ctx);
	
	/**
	 * Gets background of the list item representing as a Drawable
	 * @param ctx Context
	 * @return Background
	 */
	public abstract Drawable getListItemBackground(Context ctx);
	
	/**
	 * Gets background of the info panel representing as a Drawable
	 * @param ctx Context
	 * @return Background
	 */
	public abstract Drawable getInfoPanelBackground(Context ctx);
	
	/**
	 * Gets background of the arrow representing as a Drawable
	 * @param ctx Context
	 * @return Background
	 */
	public abstract Drawable getArrowBackground(Context ctx);
	
	/**
	 * Draws the POI information panel
	 * @param ctx Context
	 * @return Drawable info panel
	 */
	public abstract View drawInfoPanel(Context ctx);
	
	/**
	 * Draws the POI textures
	 * @param gl GL10
	 * @param ctx Context
	 */
	public abstract void drawPanelTexture(GL10 gl, Context ctx);
	
	/**
	 * Draws the "arrow" texture of the POI
	 * @param gl GL10
	 * @param ctx Context
	 */
	public abstract void drawArrowTexture(GL10 gl, Context ctx);
	
	/**
	 * Event of click on the POI
	 * @param act Running Activity
	 */
	public abstract void onClick(Activity act);

	/**
	 * Draws the map Popup of the POI
	 * @param ctx Context
	 * @return View map popup
	 */
	public abstract View drawMapPopup(Context ctx);
}
