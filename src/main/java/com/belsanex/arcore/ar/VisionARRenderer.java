/*
 * Draws points of interest over a translucent OpenGL surface and turns taps and drags into
 * selection and movement; the view is its own renderer. The constructor and the background
 * LoadTask fill the shared pois list. Each onDrawFrame reads the sensor state, reloads or reorders
 * POIs as the location changes, stamps every POI with the current rotation matrix and draws the
 * active view. onTouchEvent uses those per-POI matrices to pick POIs: in radar view by screen
 * distance to radar positions, otherwise by casting a ray from the eye and testing it against a
 * sphere. Drags build up movementX/movementY, which drawPanels and drawArrows apply as offsets and
 * which moveObjectsBackToCenter eases back to zero after release.
 */
package com.belsanex.arcore.ar;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.model.VisionPoi;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Renders the POIs with OpenGL as panels, arrows or radar. Active views: FLOATING_PANEL, FLOATING_ARROW, RADAR. */
public class VisionARRenderer extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Host view whose updatedLocation and updatedLocationNear mark where POIs were last loaded and
	 * last reordered; frames measure the current location against both.
	 */
	protected VisionARView arView;

	// aux:
	protected VisionPanel panel;
	/**
	 * One panel and one arrow instance draw every POI and supply the collision angle and touch
	 * sphere used for hit testing.
	 */
	protected VisionArrow arrow;

	/**
	 * Replaced as a whole by the load task and by frames that reorder, rather than edited in
	 * place; readers use whatever list is current.
	 */
	protected List<VisionGeoPoi> pois = new Vector<VisionGeoPoi>();
	/**
	 * POIs hit by the last radar tap; kept so a second tap on the same cluster can be recognised,
	 * and dropped once blocking time has passed since touchTime.
	 */
	protected List<VisionGeoPoi> touchedPois = new Vector<VisionGeoPoi>();
	// Guards pois, which the load task, the frames and the touches replace and read on their own threads.
	protected final Object poisLock = new Object();

	// timestamps
	protected long messageTime = 0;
	/**
	 * Starts at construction; when more than the configured blocking time has passed, a frame
	 * clears the selection and restarts this clock.
	 */
	protected long blockingTime = (new Date()).getTime();
	/**
	 * Zero means no pending multi-POI radar hit.
	 */
	protected long touchTime = 0;

	// phone orientation
	protected boolean vertical = true;
	/**
	 * Compared with VisionSensorManager.TOP, RIGHT and LEFT to pick which drag axis pushes panels.
	 */
	protected int orientation = 0;

	// Arrow movement
	protected boolean isMoving = false;
	/**
	 * Drag offsets in scene units: each pixel moved shifts them by TOUCH_SCALE, so dragging 100 px
	 * to the left changes movementX by -3.
	 */
	protected float movementX = 0.0f;
	protected float movementY = 0.0f;
	/**
	 * Last pointer position, set on ACTION_DOWN so the first ACTION_MOVE measures from the press
	 * point.
	 */
	protected float oldY = 0.0f;
	protected float oldX = 0.0f;
	protected final float TOUCH_SCALE = 0.03f; // touch scale

	public VisionARRenderer(VisionARView myView) {
		super(myView);
		this.arView = myView;
		// 8 bits per colour and alpha with a 16-bit depth buffer; together with the translucent
		// holder format, pixels cleared to alpha 0 let whatever lies behind the surface show
		// through. GLSurfaceView needs the config chooser set before setRenderer.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.setRenderer(this);
		this.requestFocus();
		this.setFocusableInTouchMode(true);
		panel = new VisionPanel();
		arrow = new VisionArrow();
		touchedPois = new Vector<VisionGeoPoi>();
		// Shows the model's current POIs at once; the LoadTask started below refreshes them in the
		// background.
		pois = VisionCore.core.model.getPoisToShow();
		// Both marks start at the current location, so the first frame neither reloads nor
		// reorders unless the list is empty or the device has moved.
		arView.updatedLocationNear = arView.updatedLocation = VisionCore.getLocation();
		vertical = VisionSensorManager.isVertical();

		(new LoadTask()).execute();
	}

	// Surface Changed
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Keeps the aspect-ratio division below from dividing by zero.
		if (height == 0) {
			height = 1;
		}

		gl.glViewport(0, 0, width, height);

		// Setup our screen
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Each change starts from identity, so a new size replaces the old perspective.
		gl.glLoadIdentity();
		// onTouchEvent rebuilds tap rays from this same 45 degree field of view and 0.1 near
		// plane; changing either here breaks touch selection.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	// Create all textures etc
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		VisionTextureManager.startTextures(gl, arView);

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0, 0, 0, 0);
		gl.glClearDepthf(1.0f);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glEnable(GL10.GL_BLEND);
		// Depth testing is off, so draw order alone decides overlap; that is why drawPanels and
		// drawArrows draw from the last POI to the first, leaving the first on top.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glEnable(GL10.GL_SMOOTH);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);

		VisionTextureManager.cleanTextures(VisionCore.core.model.getNearestPois(), gl);

		vertical = VisionSensorManager.isVertical();
		orientation = VisionSensorManager.getOrientation();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Any exception ends the frame after printing its stack trace; the next frame starts over.
		try {
			vertical = VisionSensorManager.isVertical();
			orientation = VisionSensorManager.getOrientation();
			// The three branches exclude each other, so a frame that handles a layout change
			// neither clears nor draws.
			if (VisionSensorManager.isVerticalChanged()) {
				// -- Switch between vertical and horizontal layout
				VisionSensorManager.setVerticalChanged(false);
				VisionSensorManager.setOrientationChanged(false);
				VisionTextureManager.setTexturesToUpdate(VisionCore.core.model.getNearestPois());
				// A true result finishes the view; otherwise the new layout is loaded, drag
				// offsets reset, and nulling updatedLocationNear forces a reorder on the next
				// frame while messageTime 0 forces a status refresh.
				if (VisionCore.core.ar.changeOrientation(vertical, arView)) {
					arView.finish();
				} else {
					arView.loadLayout(orientation, false);
					movementX = 0.0f;
					movementY = 0.0f;
					arView.updatedLocationNear = null;
					messageTime = 0;
				}
			} else if (VisionSensorManager.isOrientationChanged()) {
				VisionSensorManager.setOrientationChanged(false);
				arView.loadLayout(orientation, false);
				messageTime = 0;
			} else {
				// A copy for this frame; each POI gets its own clone below because drawPanels
				// translates POI matrices in place.
				float[] rotation = VisionSensorManager.getRotationMatrix().clone();
				Location location = VisionCore.core.model.getLocation();
				int activeView = VisionCore.core.ar.getActiveView(vertical);
				// Runs before drawing so this frame's offsets already include the easing step.
				moveObjectsBackToCenter();

				// -- Reload POIs when moved far enough
				if ((pois.size() == 0 || arView.updatedLocation == null
						|| VisionUtils.getDistanceBetween(arView.updatedLocation.getLatitude(), arView.updatedLocation.getLongitude(),
								location.getLatitude(), location.getLongitude()) > VisionCore.core.configuration.getUpdateDistance())
						&& !VisionCore.core.model.isLoadingPois()) {
					// Both marks move before the task starts, so later frames measure from here
					// and do not start another task for the same move; isLoadingPois also blocks
					// overlapping loads.
					arView.updatedLocation = location;
					arView.updatedLocationNear = location;
					(new LoadTask()).execute();
				}

				// -- Reorder POIs when moved a bit
				if (arView.updatedLocationNear == null
						|| VisionUtils.getDistanceBetween(arView.updatedLocationNear.getLatitude(), arView.updatedLocationNear.getLongitude(),
								location.getLatitude(), location.getLongitude()) > VisionCore.core.configuration.getReorderDistance()) {
					// Reordering happens under the lock because the load task replaces pois on
					// another thread.
					arView.updatedLocationNear = location;
					synchronized (poisLock) {
						VisionModelManager.updatePoisAngleAndDistance(VisionCore.core.model.getNearestPois(), location);
						pois = VisionCore.core.model.getPoisToShow();
						updateCollisionHeight(pois, activeView);
					}
				}

				for (int i = 0; i < pois.size(); i++) {
					// Touch selection inverts these matrices, so a POI is hit where it was last
					// drawn.
					pois.get(i).setTransformation(rotation.clone());
				}

				updateStatusMessage(location);

				// Arrow view is exempt so a selected arrow stays selected; in other views the
				// selection lapses after the blocking time.
				if ((new Date()).getTime() - blockingTime > VisionCore.core.configuration.getBlockingTime() && activeView != VisionARManager.FLOATING_ARROW) {
					blockingTime = (new Date()).getTime();
					VisionCore.core.model.setSelectedPoi(null);
				}

				drawInfoPanel();

				synchronized (poisLock) {
					if (touchTime > 0 && touchedPois != null && touchedPois.size() > 0
							&& (new Date()).getTime() - touchTime > VisionCore.core.configuration.getBlockingTime()) {
						// A multi-hit cluster expires, so the next tap is treated as a fresh
						// selection.
						touchedPois = new Vector<VisionGeoPoi>();
						touchTime = 0;
					}

					if (!vertical) {
						// Landscape clears to the configured colour at full alpha, hiding what
						// lies behind; portrait clears to transparent. Colour channels 0–255 are
						// scaled to 0–1.
						gl.glClearColor(Color.red(VisionCore.core.ar.backgroundColor) / 255.0f,
								Color.green(VisionCore.core.ar.backgroundColor) / 255.0f,
								Color.blue(VisionCore.core.ar.backgroundColor) / 255.0f, 1.0f);
					} else {
						gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
					}
					gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
					gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
					gl.glLoadIdentity();
					// The rotation becomes the modelview matrix; each drawn object pushes and pops
					// around it.
					gl.glLoadMatrixf(rotation, 0);

					// Any other view value clears the screen and draws nothing else.
					switch (activeView) {
					case VisionARManager.FLOATING_PANEL:
						arView.drawRadar(false, true);
						drawPanels(gl);
						arView.updateMiniRadar(pois);
						break;
					case VisionARManager.FLOATING_ARROW:
						arView.drawRadar(false, false);
						drawArrows(gl, rotation);
						break;
					case VisionARManager.RADAR:
						arView.drawRadar(true, false);
						arView.updateRadar(pois, touchedPois);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		float y = event.getY();
		float x = event.getX();
		// Returns true for press and move so later move events keep arriving; release returns
		// false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (poisLock) {
				// -- Possible previousTouchedPois (collision)
				List<VisionGeoPoi> previousTouchedPois = touchedPois;

				// The previous hits are kept in a local so a repeat tap on the same cluster can be
				// detected.
				touchedPois = new Vector<VisionGeoPoi>();
				touchTime = 0;
				int activeView = VisionCore.core.ar.getActiveView(vertical);
				if (activeView == VisionARManager.RADAR) {
					boolean collision = false;
					// -- Radar selection
					for (int i = 0; i < pois.size(); i++) {
						VisionGeoPoi poi = pois.get(i);
						// -- Distance
						float a = poi.getRadarX() - x;
						// Radar positions are relative to the radar's top edge, so the tap y is
						// shifted by that offset before the distance is taken.
						float b = poi.getRadarY() - y + arView.getRadarTopY();
						int distance = (int) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
						float screenDensity = VisionCore.core.configuration.getScreenDensity();
						float screenWidth = VisionCore.core.configuration.getScreenWidth();

						// Hit radius is a fraction of screen width, with a smaller fraction on
						// screens with density below 1.
						if ((screenDensity >= 1.0f && distance < (int) (screenWidth * 0.05714285714285715))
								|| (screenDensity < 1.0f && distance < (int) (screenWidth * 0.04642857142857143))) {
							collision = true;
							touchedPois.add(poi);
						}
					}

					if (!collision) {
						VisionCore.core.model.setSelectedPoi(null);
						drawInfoPanel();
					}

					boolean sameCollision = false;
					// -- If touchedPois>0
					if (touchedPois.size() > 0 && previousTouchedPois.size() > 0) {
						int position = 0;
						while ((position < previousTouchedPois.size()) && !sameCollision) {
							// Stops at the first earlier hit that is hit again; because position
							// is incremented after the test, position - 1 below indexes that POI.
							sameCollision = touchedPois.contains(previousTouchedPois.get(position));
							position++;
						}

						if (sameCollision) {
							// -- Change the selected POI
							blockingTime = (new Date()).getTime();
							// The earlier hit list is restored and touchTime restarted so the
							// cluster stays active for another tap.
							VisionCore.core.model.setSelectedPoi(previousTouchedPois.get(position - 1));
							// Force texture reload
							VisionTextureManager.setTexturesToUpdate(pois);
							drawInfoPanel(previousTouchedPois.get(position - 1));
							touchedPois = previousTouchedPois;
							touchTime = (new Date()).getTime();
						}
					}
					if (!sameCollision) {
						// -- If touchedPois > 0 but no sameCollision, we have a
						// new selected POI
						if (touchedPois.size() == 1) {
							// -- One POI touched
							blockingTime = (new Date()).getTime();
							// A single hit is selected directly, and the list is emptied so the
							// next tap is not taken as a repeat.
							VisionCore.core.model.setSelectedPoi(touchedPois.get(0));
							// Force texture reload
							VisionTextureManager.setTexturesToUpdate(pois);
							drawInfoPanel(touchedPois.get(0));

							touchedPois = new Vector<VisionGeoPoi>();
						} else if (touchedPois.size() > 1) {
							// -- Many POIs touched
							VisionPoi poi = VisionCore.core.model.getSelectedPoi();
							if (poi != null) {
								poi.setUpdateTexture(true);
							}
							VisionCore.core.model.setSelectedPoi(null);
							// Several hits: selection is cleared and the first hit is shown; a
							// following tap inside the cluster takes the sameCollision branch.
							touchTime = (new Date()).getTime();
							drawInfoPanel(touchedPois.get(0));
						} else if (!collision) { // No collision in touchedPois
							VisionPoi poi = VisionCore.core.model.getSelectedPoi();
							if (poi != null) {
								poi.setUpdateTexture(true);
							}
							VisionCore.core.model.setSelectedPoi(null);
							// Show first POI
							if (pois.size() > 0) {
								// With nothing hit, the first POI in the list is shown without
								// being selected.
								drawInfoPanel(pois.get(0));
							}
						}
					}
				} else {
					// -- Coordinate generation
					float screenWidth = VisionCore.core.configuration.getScreenWidth();
					float screenHeight = VisionCore.core.configuration.getScreenHeight();

					// Half height of the near plane (0.1) for a 45 degree field of view
					float nearHalfHeight = 0.1f * (float) Math.tan(Math.PI / 8);
					// Direction from the eye to the tap on the near plane at z = -0.1, with w = 0
					// so translations leave it unchanged. A tap at screen centre gives (0, 0,
					// -0.1), straight ahead; screen y grows downward, hence the flip.
					float[] inicialPoint = new float[4];
					inicialPoint[0] = (x - (screenWidth / 2)) / (screenWidth / 2) * nearHalfHeight * (screenWidth / screenHeight);
					inicialPoint[1] = (screenHeight - y - (screenHeight / 2)) / (screenHeight / 2) * nearHalfHeight;
					inicialPoint[2] = -0.1f;
					inicialPoint[3] = 0.0f;

					float[] inicialPointOrigin = new float[4];
					// The eye at the origin with w = 1, so the inverse matrix moves it like a
					// point.
					inicialPointOrigin[0] = 0.0f;
					inicialPointOrigin[1] = 0.0f;
					inicialPointOrigin[2] = 0.0f;
					inicialPointOrigin[3] = 1.0f;

					boolean collision = false;
					VisionGeoPoi touchedPoi = null;
					int position;
					// -- Objects selection
					for (position = 0; position < pois.size() && !collision; position++) {
						// The loop stops at the first hit, leaving touchedPoi on that POI.
						touchedPoi = pois.get(position);
						if (touchedPoi.getTransformation() != null) {
							float[] invertedTransformation = new float[16];
							// The inverse brings the ray into the POI's own space, where panel and
							// arrow centres and radii are fixed values.
							Matrix.invertM(invertedTransformation, 0, touchedPoi.getTransformation(), 0);
							float[] touchedLineVector = new float[4];
							Matrix.multiplyMV(touchedLineVector, 0, invertedTransformation, 0, inicialPoint, 0);
							float[] touchedLineOrigin = new float[4];
							Matrix.multiplyMV(touchedLineOrigin, 0, invertedTransformation, 0, inicialPointOrigin, 0);

							switch (activeView) {
							case VisionARManager.FLOATING_PANEL:
								collision = this.getCollision(touchedLineVector, touchedLineOrigin, panel.getPanelCenter(), panel.getTouchRadio());
								break;
							case VisionARManager.FLOATING_ARROW:
								// If user clics in the arrow we will see their popUp; if he clics outside actual POI's arrow we will change it
								VisionGeoPoi poi = VisionCore.core.model.getSelectedPoi();
								// While a POI is selected, only that POI's big arrow can be hit;
								// taps on other arrows are ignored.
								if (poi != null && touchedPoi.equals(poi)) {
									collision = this.getCollision(touchedLineVector, touchedLineOrigin, arrow.getBigArrowCenter(), arrow.getTouchRadio());
								} else if (poi != null) {
									collision = false;
								} else {
									collision = this.getCollision(touchedLineVector, touchedLineOrigin, arrow.getArrowCenter(), arrow.getTouchRadio());
								}
								break;
							default:
								break;
							}

						}
					}

					if (collision) {
						boolean wasPoiSelected = (VisionCore.core.model.getSelectedPoi() != null);
						VisionCore.core.model.setSelectedPoi(touchedPoi);
						boolean isPoiSelected = false;
						// In arrow view a first tap, with nothing selected before, reloads the
						// layout instead of calling onClick; a tap on the already selected arrow
						// opens it.
						if (activeView == VisionARManager.FLOATING_ARROW && wasPoiSelected) {
							isPoiSelected = true;
						}
						if (!isPoiSelected && activeView == VisionARManager.FLOATING_ARROW) {
							arView.loadLayout(orientation, true);
						} else {
							touchedPoi.onClick(arView);
						}

					}
				}
			}
			// Stored in every view so a drag that follows this press measures from here.
			oldY = y;
			oldX = x;
			handled = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// -- Arrows movement
			isMoving = true;
			// Pixel delta since the last event; moving 10 px right gives dx = -10 and raises
			// movementX by 0.3.
			float dy = oldY - y;
			float dx = oldX - x;
			movementY -= TOUCH_SCALE * dy;
			movementX -= TOUCH_SCALE * dx;
			oldY = y;
			oldX = x;
			handled = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releasing lets moveObjectsBackToCenter start easing the offsets back.
			isMoving = false;
		}

		return handled;
	}

	/** Here the nearest POIs are loaded, the angle and the distance are updated and finally update the collision height between them. */
	protected class LoadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Taken on the thread that builds the task, using the renderer's vertical flag at that
		 * moment.
		 */
		int activeView = 0;

		public LoadTask() {
			// Frames check this flag before starting another load.
			if (VisionCore.core.model.getLoadPoisContinouosly()) {
				VisionCore.core.model.setLoadingPois(true);
			}
			activeView = VisionCore.core.ar.getActiveView(vertical);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Fetching runs outside the lock; only the angle update and list replacement hold it.
			// The angle update uses updatedLocation as set before the task started.
			VisionCore.core.model.updateNearestPois(arView);
			synchronized (poisLock) {
				VisionModelManager.updatePoisAngleAndDistance(VisionCore.core.model.getNearestPois(), arView.updatedLocation);
				pois = VisionCore.core.model.getPoisToShow();
				updateCollisionHeight(pois, activeView);
			}
			return null;
		}
	}

	/** Update Collisions between Poi. */
	protected void updateCollisionHeight(List<VisionGeoPoi> pois, int activeView) {
		// Panel view spaces POIs by the panel's minimum collision angle; every other view uses the
		// arrow's.
		switch (activeView) {
		case VisionARManager.FLOATING_PANEL:
			VisionARManager.updateCollisionHeight(pois, panel.getMinCollisionAngle());
			break;
		default:
			VisionARManager.updateCollisionHeight(pois, arrow.getMinCollisionAngle());
		}
	}

	/** If button is released, transform arrows back to initializing position. */
	protected void moveObjectsBackToCenter() {
		// -- Back to center!
		float factorY = 1.0f;
		// Factors scale the per-axis step so both axes reach zero together: with movementX = -3
		// and movementY = 1.5, X moves 0.09 and Y 0.045 per frame.
		float factorX = 1.0f;
		if (!isMoving) {
			// If either axis is already under 0.1, both step at the full rate of 3 × TOUCH_SCALE.
			if (Math.abs(movementY) < 0.1 || Math.abs(movementX) < 0.1) {
				factorY = 1f;
				factorX = 1f;
			} else if (Math.abs(movementX) > Math.abs(movementY)) {
				factorX = 1.0f;
				factorY = Math.abs(movementY / movementX);
			} else {
				factorY = 1.0f;
				factorX = Math.abs(movementX / movementY);
			}

			if (Math.abs(movementY) < 0.1) {
				// Values under 0.1 snap to zero so the step cannot overshoot and oscillate.
				movementY = 0;
			} else if (movementY > 0) {
				movementY -= (3 * TOUCH_SCALE) * factorY;
			} else {
				movementY += (3 * TOUCH_SCALE) * factorY;
			}

			if (Math.abs(movementX) < 0.1) {
				movementX = 0;
			} else if (movementX > 0) {
				movementX -= (3 * TOUCH_SCALE) * factorX;
			} else {
				movementX += (3 * TOUCH_SCALE) * factorX;
			}
		}
	}

	/** Update Status message. */
	protected void updateStatusMessage(Location location) {
		// -- Update statusMessage
		if (messageTime == 0 || ((new Date()).getTime() - messageTime) > VisionCore.core.configuration.getStatusMessageTime()) {
			// Throttles status updates to once per configured interval; messageTime 0 forces an
			// immediate update.
			messageTime = (new Date()).getTime();
			VisionCore.core.ar.updateMessage(arView, pois.size());
		}
	}

	/** Draws the info panel of the given POI. */
	protected void drawInfoPanel(VisionPoi poi) {
		// -- Info panel (bottom)
		arView.drawInfoPanel(poi.drawInfoPanel(arView));
	}

	/** Draws the info panel of the selected POI, or of the first one, in radar view. */
	protected void drawInfoPanel() {
		// -- Info panel (bottom)
		int activeView = VisionCore.core.ar.getActiveView(vertical);
		if (activeView == VisionARManager.RADAR) {
			VisionPoi poi = VisionCore.core.model.getSelectedPoi();
			// The selected POI is shown only while it is still in the current list, which a reload
			// may have replaced.
			if (poi != null && pois.contains(poi)) {
				// -- Show selected POI
				arView.drawInfoPanel(poi.drawInfoPanel(arView));
			} else {
				if (pois.size() > 0 && (poi == null || !pois.contains(poi))) {
					// -- Show first POI
					VisionCore.core.model.setSelectedPoi(null);
					// Restarts the blocking clock so the fallback to the first POI is not cleared
					// at once.
					blockingTime = (new Date()).getTime();
					arView.drawInfoPanel(pois.get(0).drawInfoPanel(arView));
				} else {
					// -- Nothing to show
					arView.drawInfoPanel(null);
				}
			}
		} else {
			// -- Nothing to show
			arView.drawInfoPanel(null);
		}
	}

	/** Draw panels. */
	protected void drawPanels(GL10 gl) {
		// -- Panel view
		for (int i = (pois.size() - 1); i >= 0; i--) {

			// Push/pop keeps each panel's translation from building up on the next one.
			gl.glPushMatrix();

			// Only one drag direction per orientation pushes panels away along z; the same shift
			// goes into the POI matrix so taps still match the drawn panel.
			if (orientation == VisionSensorManager.TOP && movementY > 0) {
				gl.glTranslatef(0, 0, -movementY);
				Matrix.translateM(pois.get(i).getTransformation(), 0, 0, 0, -movementY);
			} else if (orientation == VisionSensorManager.RIGHT && movementX < 0) {
				gl.glTranslatef(0, 0, movementX);
				Matrix.translateM(pois.get(i).getTransformation(), 0, 0, 0, movementX);
			} else if (orientation == VisionSensorManager.LEFT && movementX > 0) {
				gl.glTranslatef(0, 0, -movementX);
				Matrix.translateM(pois.get(i).getTransformation(), 0, 0, 0, -movementX);
			}

			panel.draw(pois.get(i), gl, arView);
			gl.glPopMatrix();
		}
	}

	/** Draws the arrows; only the arrow of the selected POI if there is one. */
	protected void drawArrows(GL10 gl, float[] rotation) {
		//-- Arrow View
		VisionGeoPoi poi = VisionCore.core.model.getSelectedPoi();

		if (poi != null) {
			gl.glPushMatrix();

			// Always center in the selected POI
			movementX = 0.0f;
			movementY = 0.0f;

			arrow.draw(poi, gl, arView, true);
			gl.glPopMatrix();

		} else {
			for (int i = (pois.size() - 1); i >= 0; i--) {
				gl.glPushMatrix();

				// Without drag the arrow is drawn under the frame's rotation; with drag the
				// screen-space translation comes before the rotation.
				if (movementX != 0 || movementY != 0) {
					gl.glLoadIdentity();
					gl.glTranslatef(movementX, -movementY, 0);

					float mTrans[] = new float[16];
					float mFinal[] = new float[16];
					Matrix.setIdentityM(mTrans, 0);
					// Builds the same translate-then-rotate product in software and stores it on
					// the POI so hit tests match the drawn arrow; y is negated because screen y
					// grows downward.
					Matrix.translateM(mTrans, 0, movementX, -movementY, 0);
					Matrix.multiplyMM(mFinal, 0, mTrans, 0, rotation, 0);
					pois.get(i).setTransformation(mFinal);
					gl.glMultMatrixf(rotation, 0);
				}
				arrow.draw(pois.get(i), gl, arView, false);
				gl.glPopMatrix();
			}
		}
	}

	/** Calculate collision of a touch event with the correspondent Poi (line-sphere intersection). */
	protected boolean getCollision(float[] vector, float[] origin, float[] objectCenter, float touchRadio) {
		// Solves |origin + t·vector - center|² = r² as a·t² + b·t + c = 0, with a = lineLength, b
		// = linearTerm, c = centerPointLength.
		float lineLength = (float) (Math.pow(vector[0], 2) + Math.pow(vector[1], 2) + Math.pow(vector[2], 2));
		float linearTerm = 2 * origin[0] * vector[0] - 2 * vector[0] * objectCenter[0] + 2 * origin[1] * vector[1]
				- 2 * vector[1] * objectCenter[1] + 2 * origin[2] * vector[2] - 2 * vector[2] * objectCenter[2];
		float centerPointLength = (float) (Math.pow(origin[0], 2) + Math.pow(objectCenter[0], 2) + (-2 * origin[0] * objectCenter[0])
				+ Math.pow(origin[1], 2) + Math.pow(objectCenter[1], 2) + (-2 * origin[1] * objectCenter[1])
				+ Math.pow(origin[2], 2) + Math.pow(objectCenter[2], 2) + (-2 * origin[2] * objectCenter[2])
				- Math.pow(touchRadio, 2));

		// -- Look if there are real solutions
		float discriminant = (float) Math.pow(linearTerm, 2) - centerPointLength * (4 * lineLength);
		if (discriminant >= 0) {
			// -- Solution found
			float root = (float) Math.sqrt(discriminant);
			float x1 = (-linearTerm + root) / (2 * lineLength);
			float x2 = (-linearTerm - root) / (lineLength * 2);

			// A hit needs a root with t >= 0, meaning the sphere lies ahead of the eye. For
			// example, origin 0, vector (0,0,-1), centre (0,0,-5), r = 1 gives a = 1, b = -10, c =
			// 24, discriminant 4, roots 6 and 4: a hit.
			return x1 >= 0 || x2 >= 0;
		}
		return false;
	}

	protected List<VisionGeoPoi> getPois() {
		// The lock makes the read see the latest list assigned by the load task or a frame.
		synchronized (poisLock) {
			return pois;
		}
	}
}
