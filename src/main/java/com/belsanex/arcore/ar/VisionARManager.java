/*
 * Coordinates which screen of the AR module is shown and how its four corner buttons behave. A
 * selected position, shared by the methods below, indexes one table of view ids for vertical and
 * one for horizontal orientation. Changing the position or the orientation launches a new activity
 * only when the view moves between the map, the POI list and the AR group, which is every other
 * id. Corner buttons are built by drawCorner, whose click handlers go through doAction, which
 * either switches the view or slides a dropdown in or out with animate. The class also stacks POIs
 * that sit at close angles, cycles a status message on each updateMessage call, and keeps drawable
 * ids that are looked up again when an image prefix is stored.
 */
package com.belsanex.arcore.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.view.VisionCornerOption;
import com.belsanex.arcore.ar.view.VisionMenuLayout;
import com.belsanex.arcore.ar.view.VisionTextView;
import com.belsanex.arcore.model.VisionAction;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionPoi;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;

public class VisionARManager {
	
	/**
	 * Values of VisionAction.action handled by doAction. They share numbers with the view ids
	 * below, but they are only ever compared against action.action and never against a view id.
	 */
	static final protected int ACTION_SHOWOPTIONS = -1;
	static final protected int ACTION_SHOWCHANGEVIEW = 0;
	static final protected int ACTION_CHANGEVIEW = 1;
	/**
	 * View ids stored in the two view tables. startView sends POI_LIST and MAP to their own
	 * activities and every other id to the AR activity. getNextViewName and drawCorner append the
	 * id to string and resource keys, for example vision_icon_menu_v5 for MAP.
	 */
	static final protected int FLOATING_PANEL = 1;
	static final protected int POI_LIST = 2;
	static final protected int FLOATING_ARROW = 3;
	static final protected int RADAR = 4;
	static final protected int MAP = 5;
	
	/**
	 * Upper bound used by getNextViewId; it matches the length of both tables. selectedOrder must
	 * stay below it, because getActiveView indexes the tables without a check.
	 */
	protected int viewsNum = 4;
	/**
	 * The vertical table lists FLOATING_PANEL twice, so positions 0 and 1 show the same view.
	 * drawCorner skips the repeat when it builds the change-view dropdown.
	 */
	protected int[] verticalViews = { FLOATING_PANEL, FLOATING_PANEL, MAP, POI_LIST };
	protected int[] horizontalViews = { FLOATING_ARROW, RADAR, MAP, POI_LIST };
	protected Class<? extends Activity> mapsViewCall = VisionMapsView.class;
	protected Class<? extends Activity> mapsViewCall2 = VisionMapsView2.class;
	protected Class<? extends Activity> arViewCall = VisionARView.class;
	protected Class<? extends Activity> poiListViewCall = VisionPoiListView.class;
	protected Class<? extends Activity> myLocationsCall = VisionMyLocations.class;
	
	/**
	 * Actions drawn in the four corners; drawCorner hides a corner whose action is null.
	 */
	protected VisionAction topLeftAction = null;
	protected VisionAction topRightAction = null;
	protected VisionAction bottomLeftAction = null;
	protected VisionAction bottomRightAction = null;
	
	public int myLocationImage = VisionUtils.getResourceIdentifier("vision_icon_map_marker", "drawable");
	public int selectedIcon = VisionUtils.getResourceIdentifier("vision_selected_icon", "drawable");
	public int noSelectedIcon = VisionUtils.getResourceIdentifier("vision_noselected_icon", "drawable");
	public int panelBackground = VisionUtils.getResourceIdentifier("vision_panel_background", "drawable");
	public int arrowBackground = VisionUtils.getResourceIdentifier("vision_arrow_background", "drawable");
	public int infoPanelBackground = VisionUtils.getResourceIdentifier("vision_infopanel_background", "drawable");
	public int listItemBackground = VisionUtils.getResourceIdentifier("vision_listitem_background", "drawable");
	public int radarImage = VisionUtils.getResourceIdentifier("vision_radar", "drawable");
	public int androidMenuBackground = VisionUtils.getResourceIdentifier("vision_menu_background", "drawable");
	public int androidMenuLeftBackground = VisionUtils.getResourceIdentifier("vision_menu_background_left", "drawable");
	public int androidMenuRightBackground = VisionUtils.getResourceIdentifier("visoin_menu_background_right", "drawable");
	public int androidMenuItemBackground = VisionUtils.getResourceIdentifier("vision_menuitem_background", "drawable");
	
	/**
	 * Colors are ARGB ints; 0xbb000000 is black with alpha 0xbb, about 73% opaque.
	 */
	public int backgroundColor = 0xfff2f2f2;
	public int messageColor = 0xbb000000;
	public int messageTextColor = Color.WHITE;
	public int poiListTitleTextColor = Color.WHITE;
	public int buttonTextColor = Color.WHITE;
	public int teleportMessageColor = 0xbb635a71;
	
	/**
	 * selectedOrder is the index into both view tables for the active view; messageState is the
	 * last status message shown by updateMessage.
	 */
	protected int selectedOrder = 0;	
	protected int messageState = 0;
	
	/**
	 * By default only the bottom-left corner gets an action: a change-view button with no title or
	 * icon, so drawCorner fills in its icon and text from the view table.
	 */
	public VisionARManager() {
		
		VisionAction changeViewAction = new VisionAction();
		changeViewAction.action = ACTION_SHOWCHANGEVIEW;
		changeViewAction.title = "";
		changeViewAction.icon = null;
		this.bottomLeftAction = changeViewAction;
	}
	
	/**
	 * Empty default hook, like the two below; a subclass can override them.
	 */
	public void onVisionARViewResume(Activity act) {};

	public void onVisionARViewPause(Activity act) {};
	
	public void onVisionARViewDestroy(Activity act) {};	
	
	/**
	 * Launches the activity for the view at selectedOrder in the given orientation: the POI list
	 * activity for POI_LIST, mapsViewCall2 for MAP, and arViewCall for FLOATING_PANEL,
	 * FLOATING_ARROW, RADAR or any other id.
	 */
	protected void startView(boolean vertical, Context context) {
		switch(this.getActiveView(vertical)) {
			case POI_LIST:
				context.startActivity(new Intent(context, this.poiListViewCall));
				break;
			case MAP:
				context.startActivity(new Intent(context, this.mapsViewCall2));
				break;
			default:
				context.startActivity(new Intent(context, this.arViewCall));
				break;		
		}		
	}
	
	/**
	 * Moves to table position viewPos and returns true when a new activity was launched. Only a
	 * move across the groups MAP, POI_LIST and AR stops the camera and starts the matching
	 * activity. For example, moving horizontally from position 0 (FLOATING_ARROW) to 1 (RADAR)
	 * stays in the AR group and returns false, while moving from 0 to 2 (MAP) launches the map and
	 * returns true.
	 */
	protected boolean startNextView(boolean vertical, int viewPos, VisionCameraView cameraView, Context context) {
		
		// Any selected POI is cleared, even when the view stays in the same activity.
		VisionCore.setSelectedPoi(null);
		boolean cameraChanged = false;
		
		// previousView must be read before selectedOrder changes, because getActiveView depends on
		// it.
		int previousView = this.getActiveView(vertical);
		this.selectedOrder = viewPos;
		int newView = this.getActiveView(vertical);
		
		// From Map to List || to AR
		if(previousView == MAP && newView != MAP) {
			// The camera is stopped before the next activity starts; cameraView may be null when
			// the caller has none.
			if (cameraView != null) cameraView.stopCamera();
			this.startView(vertical, context); 	
			cameraChanged = true;
		}
		// From List to Map || to AR
		else if(previousView == POI_LIST && newView != POI_LIST) {
			if (cameraView != null) cameraView.stopCamera();
			this.startView(vertical, context); 
			cameraChanged = true;
		}
		// From AR to Map || to List
		else if(previousView != POI_LIST && previousView != MAP 
				&&( newView == POI_LIST || newView == MAP )) {
			if (cameraView != null) cameraView.stopCamera();
			this.startView(vertical, context); 		
			cameraChanged = true;
		}
		
		return cameraChanged;
	}

	/**
	 * Looks up the localized name under vision_view plus the view id, so MAP gives the key
	 * vision_view5. An out-of-range position gives the key vision_view-1.
	 */
	protected String getNextViewName(int viewPos) {
		
		String view = "vision_view" + getNextViewId(viewPos);
		return VisionLanguage.getString(view);
	}	
	
	/**
	 * Maps a table position to a view id, or to -1 outside 0..viewsNum-1. Unlike getActiveView, it
	 * reads the orientation from VisionSensorManager at call time instead of taking a flag.
	 */
	protected int getNextViewId(int viewPos) {
		
		int view = -1;
		
		if(viewPos < viewsNum && viewPos >= 0) {
			if(VisionSensorManager.isVertical()) view = this.verticalViews[viewPos];
			else view = this.horizontalViews[viewPos];
		}
		
		return view;
	}	
	
	/**
	 * Takes the new orientation and compares the view at the same selectedOrder in the old table
	 * (!vertical) with the one in the new table. It relaunches only on a group change, using the
	 * same groups as startNextView, but it does not stop a camera. With the default tables every
	 * position keeps its group, so it returns false. For example, position 0 is FLOATING_PANEL
	 * vertically and FLOATING_ARROW horizontally, and both are AR.
	 */
	protected boolean changeOrientation(boolean vertical, Context context) {
		
		boolean orientationChanged = false;
		
		int previousView = this.getActiveView(!vertical);
		int newView = this.getActiveView(vertical);
		
		// From Map to List || to AR
		if(previousView == MAP && newView != MAP) {			
			this.startView(vertical, context); 	
			orientationChanged = true;
			
		}
		// From List to Map || to AR
		else if(previousView == POI_LIST && newView != POI_LIST) {
			this.startView(vertical, context); 
			orientationChanged = true;
		}
		// From AR to Map || to List
		else if(previousView != POI_LIST && previousView != MAP 
				&&( newView == POI_LIST || newView == MAP )) {			
			this.startView(vertical, context); 		
			orientationChanged = true;
		}
		
		return orientationChanged;
	}
	
	public void drawApplicationMenu(LinearLayout menuDropdown, final Activity activity, 
			final VisionCameraView cameraView, int orientation) {};
	
	public boolean onExitAR(Activity activity, VisionCameraView cameraView) { return false; };

	/**
	 * Reads the view id at selectedOrder from the table for the given orientation. A selectedOrder
	 * outside the table throws ArrayIndexOutOfBoundsException.
	 */
	protected int getActiveView(boolean vertical) {
		
		int view = 0;
		
		if (vertical) view= this.verticalViews[this.selectedOrder];
		else view = this.horizontalViews[this.selectedOrder];
		
		return view;
	}
	
	/**
	 * Gives each POI a stacking level by bearing. Walking the list in order, each POI after the
	 * first gets one more than the highest level among earlier POIs whose angle is within
	 * collisionAngleRange, counting the wrap at 360; with no such POI it gets 0. The first POI
	 * keeps its level. Example with range 10, angles 5, 8, 355 and a first level of 0: 8 is 3 away
	 * from 5 and gets 1, and 355 differs from 5 by 350, which is at least 350, so it also gets 1.
	 */
	public static void updateCollisionHeight(List<VisionGeoPoi> pois, int collisionAngleRange) {
		
		try {
			if(pois!=null && pois.size() > 0) {
				for(int i=1; i<pois.size(); i++) {
					VisionPoi poi1 = pois.get(i);
					// Starting at -1 means a POI with no close earlier POI ends at level 0.
					int height = -1;
					for(int j=0; j<i; j++) {
						VisionPoi poi2 = pois.get(j);
						float anglesDistance = poi1.getAngle()-poi2.getAngle();	
						// The second test catches pairs on either side of 0/360, where the raw
						// difference is close to 360.
						if(Math.abs(anglesDistance) <= collisionAngleRange ||	
								Math.abs(anglesDistance) >= 360-collisionAngleRange) {
							if(poi2.getCollisionHeight() > height) height = poi2.getCollisionHeight();						
						}
					}
					poi1.setCollisionHeight( height + 1 );
				}
			}
		}
		catch (Exception ex) {
			// An exception is only printed; levels set before it stay in place.
			ex.printStackTrace();
		}
	}	
	
	public boolean onAndroidMenu(VisionMenuLayout itemsLayout, Activity activity, VisionCameraView cameraView) {
		
		return false;
	}
	
	/**
	 * A new renderer is built on each call.
	 */
	public VisionARRenderer getRenderer(VisionARView view) {
		return new VisionARRenderer(view);
	}
	
	/**
	 * Starts the activity for the current selectedOrder, using the orientation the sensor reports
	 * at this moment.
	 */
	public void startAR(Context context) {
		
		boolean vertical = VisionSensorManager.isVertical();
		this.startView(vertical, context);
	}
	
	public boolean canBeTeleported() {
		
		return true;
	}
	
	/**
	 * Runs a corner or dropdown action and returns false only for an action value it does not
	 * know. position is used only by ACTION_CHANGEVIEW, where any orientation other than BOTTOM
	 * counts as vertical.
	 */
	protected boolean doAction(VisionAction action, final int position, final LinearLayout dropdown, final boolean left, final boolean top, 
			final int orientation, final VisionCameraView cameraView, final VisionARActivity activity) {
		
		boolean handled = true;
		
		switch (action.action) {
		case ACTION_CHANGEVIEW:		
			boolean cameraChanged = this.startNextView(orientation != VisionSensorManager.BOTTOM, position, cameraView, activity);
			// When a new activity was launched, the current one finishes; otherwise
			// activity.updateCorners is called with the same orientation.
			if (cameraChanged) activity.finish();
			else activity.updateCorners(orientation);
			break;
		case ACTION_SHOWOPTIONS:
			// Toggles the dropdown. The last argument is true when the dropdown is currently
			// shown, which animate treats as the slide-out case.
			this.animate(activity, dropdown, left, top, orientation, dropdown.getVisibility()!=View.GONE);
			break;
		case ACTION_SHOWCHANGEVIEW:
			this.animate(activity, dropdown, left, top, orientation, dropdown.getVisibility()!=View.GONE);
			break;
		default:			
			handled = false;
			break;
		}
		
		return handled;
	}
	
	/**
	 * Slides a corner dropdown in or out. appear is true when v is currently shown, so true means
	 * hide: v stays visible during the slide and becomes GONE at the end. false means show: v is
	 * made VISIBLE at the start. Deltas are fractions of v's own size.
	 */
	protected void animate(final VisionARActivity activity, final View v, final boolean left, final boolean top, final int orientation, final boolean appear) {
		
		// Before one dropdown opens, every other corner's visible dropdown is closed. Each test
		// below is false only for the corner being opened; for example, the top-left one is
		// skipped when left and top are both true.
		if (!appear) {
			if(!left || !top) if(activity.topLeftCornerDropdown.getVisibility()==View.VISIBLE) 
				this.animate(activity, activity.topLeftCornerDropdown, true, true, orientation, true);
			if(left || !top) if(activity.topRightCornerDropdown.getVisibility()==View.VISIBLE) 
				this.animate(activity, activity.topRightCornerDropdown, false, true, orientation, true);
			if(left || top) if(activity.bottomRightCornerDropdown.getVisibility()==View.VISIBLE) 
				this.animate(activity, activity.bottomRightCornerDropdown, false, false, orientation, true);
			if(!left || top) if(activity.bottomLeftCornerDropdown.getVisibility()==View.VISIBLE) 
				this.animate(activity, activity.bottomLeftCornerDropdown, true, false, orientation, true);
		}
		
		int fromXDelta = 0, fromYDelta = 0, toXDelta = 0,  toYDelta = 0;
		
		// LEFT slides along Y: a left dropdown opens from 1 to 0 and closes from 0 to 1, and a
		// right one opens from -1 to 0 and closes from 0 to -1.
		if(orientation == VisionSensorManager.LEFT) {
			// Rotated layout: the dropdown slides vertically
			if(left & appear) {
				fromYDelta = 0;
				toYDelta = 1;
			}
			else if(!appear & left) {
				fromYDelta = 1;
				toYDelta = 0;
			}
			else if(!left & appear) {
				fromYDelta = 0; 
				toYDelta = -1;
			}
			else if (!appear & !left){
				fromYDelta = -1; 
				toYDelta = 0;
			}
			fromXDelta = 0; 
			toXDelta = 0;
		}
		else if (orientation == VisionSensorManager.RIGHT) {
			// Rotated layout: the dropdown slides vertically
			if (left ^ appear) fromYDelta = -1;
			else fromYDelta = 0;
			
			// RIGHT mirrors LEFT. A left dropdown opens from -1 to 0 and closes from 0 to -1. For
			// a right one, the +1 shift and 1 - fromYDelta give an opening from 1 to 0 and a
			// closing from 0 to 1.
			if (!left) fromYDelta = fromYDelta + 1;
			toYDelta = fromYDelta == 0 ? -1 : 0;
			
			if(!left) {
				fromXDelta = 0; toXDelta = 0;
				toYDelta = 1 - fromYDelta;
			}
		}
		else {
			// Other orientations slide along X with the same arithmetic while the Y deltas stay 0.
			// A left dropdown opens from -1 to 0 and closes from 0 to -1; a right one opens from 1
			// to 0 and closes from 0 to 1.
			if (left ^ appear) fromXDelta = -1;
			else fromXDelta = 0;
			
			if (!left) fromXDelta = fromXDelta + 1;
			toXDelta = fromXDelta == 0 ? -1 : 0;
			
			if(!left) {
				fromYDelta = 0; toYDelta = 0;
				toXDelta = 1 - fromXDelta;
			}
		}		
		
		Animation a = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, fromXDelta,	
			Animation.RELATIVE_TO_SELF, toXDelta, 
			Animation.RELATIVE_TO_SELF, fromYDelta, 
			Animation.RELATIVE_TO_SELF, toYDelta
		);
		
		// Half-second slide with no delay.
		a.setDuration(500); 
		a.setStartOffset(0); 
		
		// Visibility is switched at the edges of the animation, so the dropdown is on screen for
		// the whole slide in both directions.
		a.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation arg0) { if(appear) v.setVisibility(View.GONE); }			
			public void onAnimationRepeat(Animation arg0) { }			
			public void onAnimationStart(Animation arg0) { if(!appear) v.setVisibility(View.VISIBLE); }});
		
		v.startAnimation(a);
	}
	
	/**
	 * Fills one corner button and its dropdown from action. The dropdown is hidden and emptied
	 * first, so repeated calls rebuild it instead of adding duplicates. A change-view action lists
	 * the other views from the table, and an options action lists action.options.
	 */
	public void drawCorner(final VisionAction action, final View cornerView, final ImageView cornerIV, final TextView cornerTV, 
			final LinearLayout dropdown, final int orientation, final boolean left, final boolean top,
			final VisionCameraView cameraView, final VisionARActivity activity) {
		
		dropdown.setVisibility(View.GONE);
		dropdown.removeAllViews();
		
		if (action == null) {
			cornerView.setVisibility(View.GONE);
        }
		else {
			cornerView.setVisibility(View.VISIBLE);
			
			cornerView.setOnClickListener(new View.OnClickListener() {
				// The corner button passes position -1; real positions are passed only by the
				// dropdown entries built below.
				@Override public void onClick(View v) { doAction(action, -1, dropdown, left, top, 
					orientation, cameraView, activity); }});
			
			if (action.action == ACTION_SHOWCHANGEVIEW) {
				
				// option starts as the id of the view shown now, whose icon and name label the
				// corner.
				int option = getNextViewId(this.selectedOrder);
				
                Drawable d = cornerView.getContext().getResources().getDrawable(
                		VisionUtils.getResourceIdentifier("vision_icon_menu_v"+ option, "drawable"));
                
                // LEFT rotates icons by -90 degrees and RIGHT by 90 degrees. This
                // matches the text orientation of the options.
                if (orientation == VisionSensorManager.LEFT) d = VisionUtils.rotateDrawable(d, -90);
                else if (orientation == VisionSensorManager.RIGHT) d = VisionUtils.rotateDrawable(d, 90);
                
                String description = this.getNextViewName(this.selectedOrder);
                
                cornerIV.setImageDrawable(d);
                cornerTV.setTextColor(buttonTextColor);
                cornerTV.setText(description);
                
                // Adds one entry for each other position, skipping the current position and any id
                // equal to option. option is set to each added id, so a repeat is skipped only
                // when it equals the last added id, or the current id before any entry is added.
                // Vertically at position 2 (MAP), this adds FLOATING_PANEL for position 0, skips
                // position 1, then adds POI_LIST. At position 0 it adds only MAP and POI_LIST.
                for (int i=0; i<this.viewsNum; i++) {                
                	
                	if(i != this.selectedOrder && getNextViewId(i) != option) {
		                VisionCornerOption cornerOption = new VisionCornerOption(activity, orientation);
		                final ImageView icon = cornerOption.image;
		                final TextView text = cornerOption.text;
		                option = getNextViewId(i);
		                Drawable drawable = activity.getResources().getDrawable(
		                		VisionUtils.getResourceIdentifier("vision_icon_menu_v"+ option, "drawable"));
		                
		                if (orientation == VisionSensorManager.LEFT) { 
		                    drawable = VisionUtils.rotateDrawable(drawable, -90);
		                    ((VisionTextView)text).setTextOrientation(orientation);
		                    // Inserting at index 0 reverses the item order for LEFT.
		                    dropdown.addView(cornerOption, 0);}
		                else if (orientation == VisionSensorManager.RIGHT) {
		                    drawable = VisionUtils.rotateDrawable(drawable, 90);
		                    ((VisionTextView)text).setTextOrientation(orientation);
		                    dropdown.addView(cornerOption);}
		                else dropdown.addView(cornerOption);
		                
		                description = this.getNextViewName(i);
		                
		                icon.setImageDrawable(drawable);
		                text.setTextColor(buttonTextColor);
		                text.setText(description);		 
		                
		                // Each entry carries a new ACTION_CHANGEVIEW action. position copies i
		                // because the click handler cannot capture the changing loop variable.
		                final VisionAction changeViewAction = new VisionAction();
		                changeViewAction.action = ACTION_CHANGEVIEW;
		    			final int position = i;
		    			
		    			cornerOption.setOnClickListener(new View.OnClickListener() {			
		    				@Override public void onClick(View v) { doAction(changeViewAction, position, dropdown, left, top, orientation,
		    						cameraView, activity); }});
		                	                
                	}
                }	
			}
			else {
                // Other actions use their own icon, rotated like the change-view icons, or hide
                // the image when there is none.
                if (action.icon != null) {
                    Drawable d = action.icon.getImage(null, false, true, false);
                    if (orientation == VisionSensorManager.LEFT) d = VisionUtils.rotateDrawable(d, -90);
                    else if (orientation == VisionSensorManager.RIGHT) d = VisionUtils.rotateDrawable(d, 90);
                    cornerIV.setImageDrawable(d);                
                }
                else cornerIV.setVisibility(View.GONE);
                
                // The title is a string key; an empty translation hides the text view.
                String message = VisionLanguage.getString(action.title);
                
                if (message.equalsIgnoreCase("")) cornerTV.setVisibility(View.GONE);
                else {
                	cornerTV.setTextColor(buttonTextColor);
                	cornerTV.setText(message);
                }
                
                if (action.action == ACTION_SHOWOPTIONS) {
                	// Each option becomes an entry whose click sends that option's own action to
                	// doAction, so an option can change view, toggle a dropdown, or return false
                	// for an unknown action. action.options.get(position) is read at click time.
                	for (int i=0; i<action.options.size(); i++) {
		                final VisionCornerOption cornerOption = new VisionCornerOption(activity, orientation);
		                final ImageView icon = cornerOption.image;
		                final TextView text = cornerOption.text;
		                if (action.options.get(i).icon != null) {
		                    Drawable d = action.options.get(i).icon.getImage(null, false, true, false);
		                    if (orientation == VisionSensorManager.LEFT) d = VisionUtils.rotateDrawable(d, -90);
		                    else if (orientation == VisionSensorManager.RIGHT) d = VisionUtils.rotateDrawable(d, 90);
		                    icon.setImageDrawable(d);                    
		                }
		                // LEFT inserts each entry at index 0, so options appear in reverse order,
		                // as in the view list.
		                if(orientation == VisionSensorManager.LEFT) {
		                	((VisionTextView)text).setTextOrientation(orientation);
		                	dropdown.addView(cornerOption, 0);
		                }
		                else if (orientation == VisionSensorManager.RIGHT) {
		                	((VisionTextView)text).setTextOrientation(orientation);
		                	dropdown.addView(cornerOption);
		                }
		                else dropdown.addView(cornerOption);
		                text.setTextColor(buttonTextColor);
		                text.setText(VisionLanguage.getString(action.options.get(i).title));                
		                if (text.getText().toString().equalsIgnoreCase("")) text.setVisibility(View.GONE);		                
		                
		    			final int position = i;
		    			
		    			cornerOption.setOnClickListener(new View.OnClickListener() {
		    				@Override public void onClick(View v) { doAction(action.options.get(position), position, dropdown, 
		    						left, top, orientation, cameraView, activity); }});
                	}
                }
			}			
		}
	}
	
	/**
	 * Advances to the next status message and shows it. messageState cycles through 0..2, or 0..3
	 * while teleported, which adds the teleport destination. The modulus is applied on each call,
	 * so leaving teleport mode at state 3 wraps to 1.
	 */
	public void updateMessage(VisionARActivity visionARActivity, int poisSize) {
		
		if(!VisionCore.core.configuration.IsTeleported()) messageState = (messageState+1)%3;
		else messageState = (messageState+1)%4;
			
		Location myLocation = VisionCore.getLocation();
		
		switch (messageState) {
		case 0:
			// State 0 shows the POI count, or a loading notice while POIs load.
			if (!VisionCore.core.model.isLoadingPois()) {
				visionARActivity.setMessage(Integer.toString( poisSize
						) + " " + VisionLanguage.getString("vision_pois_found"));
			}
			else visionARActivity.setMessage(VisionLanguage.getString("vision_loading"));							
			break;
		case 1:
			// State 1 shows the location accuracy formatted by getDistanceToString, or an ellipsis
			// when no location is known.
			if(myLocation != null) visionARActivity.setMessage(VisionLanguage.getString("vision_gps_error") 
					+ VisionUtils.getDistanceToString( myLocation.getAccuracy() ));
			else {
				visionARActivity.setMessage(VisionLanguage.getString("vision_gps_error") + " ...");
			}
			break;
		case 2:
			if(VisionCore.core.configuration.IsTeleported()) visionARActivity.setMessage(VisionLanguage.getString("vision_teleport_on"));
			else visionARActivity.setMessage(VisionLanguage.getString("vision_teleport_off"));
			break;
		case 3:
			// State 3 shows the named destination if one is set. Otherwise it shows the location's
			// coordinates cast to float, but only when a location exists and its latitude is at
			// least -180.
			String teleportName = VisionCore.core.configuration.getTeleportName();
			if(teleportName.equalsIgnoreCase("")) {
				if(myLocation != null && myLocation.getLatitude() >= -180) {
					visionARActivity.setMessage(VisionLanguage.getString("vision_teleported_to") + " " 
							+ (float)myLocation.getLatitude() + "," + (float)myLocation.getLongitude());
				}
				else visionARActivity.setMessage(VisionLanguage.getString("vision_no_teleported_to"));
			}
			else {
				visionARActivity.setMessage(VisionLanguage.getString("vision_teleported_to") + " " + teleportName);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the prefix from the private preferences file ARCORE and returns the empty string when
	 * none was stored.
	 */
	public String getPrefixForImages() {
		
		SharedPreferences sharedPref = VisionCore.core.appContext.getSharedPreferences("ARCORE", Context.MODE_PRIVATE);
		return sharedPref.getString("prefix_for_images", "");
	}
	
	/**
	 * Saves the prefix synchronously with commit, then looks up every drawable id again, because
	 * these fields are otherwise set only at construction. A failed save is only printed, and the
	 * ids are still refreshed.
	 */
	public void setPrefixForImages(String prefix) {
		
		try {
			
			SharedPreferences sharedPref = VisionCore.core.appContext.getSharedPreferences("ARCORE", Context.MODE_PRIVATE); 
		    SharedPreferences.Editor editor = sharedPref.edit();
		    editor.putString("prefix_for_images", prefix);
		    editor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		
		myLocationImage = VisionUtils.getResourceIdentifier("vision_icon_map_marker", "drawable");
		selectedIcon = VisionUtils.getResourceIdentifier("vision_selected_icon", "drawable");
		noSelectedIcon = VisionUtils.getResourceIdentifier("vision_noselected_icon", "drawable");
		panelBackground = VisionUtils.getResourceIdentifier("vision_panel_background", "drawable");
		arrowBackground = VisionUtils.getResourceIdentifier("vision_arrow_background", "drawable");
		infoPanelBackground = VisionUtils.getResourceIdentifier("vision_infopanel_background", "drawable");
		listItemBackground = VisionUtils.getResourceIdentifier("vision_listitem_background", "drawable");
		radarImage = VisionUtils.getResourceIdentifier("vision_radar", "drawable");
		androidMenuBackground = VisionUtils.getResourceIdentifier("vision_menu_background", "drawable");
		androidMenuLeftBackground = VisionUtils.getResourceIdentifier("vision_menu_background_left", "drawable");
		androidMenuRightBackground = VisionUtils.getResourceIdentifier("visoin_menu_background_right", "drawable");
		androidMenuItemBackground = VisionUtils.getResourceIdentifier("vision_menuitem_background", "drawable");
	}
}
