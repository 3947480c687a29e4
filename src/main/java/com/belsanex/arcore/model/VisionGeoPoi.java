package com.belsanex.arcore.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionTextureManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * VisionGeoPoi
 * The geolocated POI: texts, categories, icons, images and audios. Its icon and backgrounds come
 * from its own icons or its first category, else from the AR manager's drawables. POIs sort by
 * distance.
 * @showAsciidoc
 */
public class VisionGeoPoi extends VisionPoi implements Comparable<VisionGeoPoi>{

	/** Constant used to serializable implementation */
	private static final long serialVersionUID = 1L;
	
	/** Texture sizes in pixels, powers of two */
	protected static final int PANEL_WIDTH = 256, PANEL_HEIGHT = 128, ARROW_SIZE = 128;
	
	protected String subtitle = "", text = "", web = "", email = "", phone = "", video = "";
	
	protected List<VisionCategory> categories = new Vector<VisionCategory>();
	protected List<VisionImage> icons = new Vector<VisionImage>();
	protected List<VisionImage> images = new Vector<VisionImage>();
	protected List<VisionAudio> audios = new Vector<VisionAudio>();
	
	protected VisionGeoPoiClickListener clickListener = null;
	
	/**
	 * Nearer POIs go first
	 */
	@Override
	public int compareTo(VisionGeoPoi another) {
		return Double.compare(this.distance, another.distance);
	}
	
	/**
	 * Hands the POI to its click listener, if it has one
	 * @param act Running Activity
	 */
	@Override
	public void onClick(Activity act) {
		if(this.clickListener != null) {
			this.clickListener.onVisionGeoPoiClick(this, act);
		}
	}
	
	/**
	 * With a category selected in the model, only the POIs in it or under it are shown
	 * @return Boolean indicating if it can be shown or not
	 */
	@Override
	public boolean canBeShown() {
		VisionCategory selected = VisionCore.core.model.getSelectedCategory();
		if(selected == null) return true;
		for(int i = 0; i < this.categories.size(); i++) {
			if(this.categories.get(i).isIn(selected)) return true;
		}
		return false;
	}
	
	/**
	 * The first own icon; else the first category's icon for the selection state, or its plain
	 * icon; else the manager's selected or not selected icon.
	 */
	@Override
	public Drawable getIcon(Context ctx) {
		Drawable d = null;
		VisionCategory category = this.getFirstCategory();
		if(this.icons.size() > 0) {
			d = this.icons.get(0).getImage(ctx, true, false, false);
		}
		else if(category != null) {
			VisionImage image = this.isSelected() ? category.getSelectedIcon() : category.getNoSelectedIcon();
			if(image == null) image = category.getIcon();
			if(image != null) d = image.getImage(ctx, true, false, false);
		}
		return d != null ? d : this.getBackground(ctx, null, this.isSelected() ? VisionCore.core.ar.selectedIcon : VisionCore.core.ar.noSelectedIcon);
	}

	@Override
	public Drawable getPanelBackground(Context ctx) {
		VisionCategory category = this.getFirstCategory();
		return this.getBackground(ctx, category != null ? category.getPanelBackground() : null, VisionCore.core.ar.panelBackground);
	}

	@Override
	public Drawable getListItemBackground(Context ctx) {
		return this.getBackground(ctx, null, VisionCore.core.ar.listItemBackground);
	}

	@Override
	public Drawable getInfoPanelBackground(Context ctx) {
		VisionCategory category = this.getFirstCategory();
		return this.getBackground(ctx, category != null ? category.getInfoPanelBackground() : null, VisionCore.core.ar.infoPanelBackground);
	}

	@Override
	public Drawable getArrowBackground(Context ctx) {
		VisionCategory category = this.getFirstCategory();
		return this.getBackground(ctx, category != null ? category.getArrowBackground() : null, VisionCore.core.ar.arrowBackground);
	}
	
	/**
	 * A given view built here is refreshed instead of built again
	 */
	@Override
	public View drawListItem(Context ctx, View view) {
		return this.drawRow(ctx, view, this.getListItemBackground(ctx), VisionCore.core.ar.poiListTitleTextColor);
	}

	/**
	 * Clicking the panel clicks the POI
	 */
	@Override
	public View drawInfoPanel(final Context ctx) {
		View panel = this.drawRow(ctx, null, this.getInfoPanelBackground(ctx), Color.WHITE);
		if(ctx instanceof Activity) {
			panel.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { VisionGeoPoi.this.onClick((Activity)ctx); }});
		}
		return panel;
	}

	@Override
	public View drawMapPopup(Context ctx) {
		return this.drawRow(ctx, null, this.getInfoPanelBackground(ctx), Color.WHITE);
	}

	/**
	 * Background, icon, title, subtitle and distance
	 */
	@Override
	public void drawPanelTexture(GL10 gl, Context ctx) {
		Bitmap bitmap = Bitmap.createBitmap(PANEL_WIDTH, PANEL_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawDrawable(canvas, this.getPanelBackground(ctx), 0, 0, PANEL_WIDTH, PANEL_HEIGHT);
		drawDrawable(canvas, this.getIcon(ctx), 8, 32, 72, 96);
		canvas.drawText(this.title, 80, 44, getPaint(24, true));
		canvas.drawText(this.subtitle, 80, 76, getPaint(18, false));
		canvas.drawText(VisionUtils.getDistanceToString(this.distance), 80, 108, getPaint(20, true));
		this.panelTextureIndex = this.uploadTexture(gl, bitmap, this.panelTextureIndex);
	}

	/**
	 * The arrow background points right; the icon, title and distance go over it
	 */
	@Override
	public void drawArrowTexture(GL10 gl, Context ctx) {
		Bitmap bitmap = Bitmap.createBitmap(ARROW_SIZE, ARROW_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawDrawable(canvas, this.getArrowBackground(ctx), 0, 0, ARROW_SIZE, ARROW_SIZE);
		drawDrawable(canvas, this.getIcon(ctx), 8, 48, 40, 80);
		canvas.drawText(this.title, 44, 60, getPaint(14, true));
		canvas.drawText(VisionUtils.getDistanceToString(this.distance), 44, 82, getPaint(18, true));
		this.arrowTextureIndex = this.uploadTexture(gl, bitmap, this.arrowTextureIndex);
	}
	
	/**
	 * Uploads the bitmap to the POI's texture slot, taking one first if it has none
	 * @return The slot, -1 if none was free
	 */
	protected int uploadTexture(GL10 gl, Bitmap bitmap, int index) {
		if(index == -1) index = VisionTextureManager.updateTextureId(this, gl);
		if(index != -1) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, VisionTextureManager.getTexture(index));
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			this.updateTexture = false;
		}
		bitmap.recycle();
		return index;
	}
	
	/**
	 * Row of icon, title over subtitle, and distance. Its views are kept in its tag.
	 */
	protected View drawRow(Context ctx, View view, Drawable background, int titleColor) {
		View[] views;
		if(view != null && view.getTag() instanceof View[]) {
			views = (View[])view.getTag();
		}
		else {
			LinearLayout row = new LinearLayout(ctx);
			LinearLayout texts = new LinearLayout(ctx);
			texts.setOrientation(LinearLayout.VERTICAL);
			views = new View[] { row, new ImageView(ctx), new TextView(ctx), new TextView(ctx), new TextView(ctx) };
			int padding = VisionUtils.scalePixels(6);
			row.setPadding(padding, padding, padding, padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(views[1], new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
			texts.addView(views[2]);
			texts.addView(views[3]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.leftMargin = padding;
			row.addView(texts, params);
			row.addView(views[4]);
			((TextView)views[2]).setTypeface(Typeface.DEFAULT_BOLD);
			((TextView)views[3]).setTextColor(0xffdddddd);
			((TextView)views[4]).setTextColor(0xffdddddd);
			row.setTag(views);
		}
		views[0].setBackgroundDrawable(background);
		((ImageView)views[1]).setImageDrawable(this.getIcon(ctx));
		((TextView)views[2]).setTextColor(titleColor);
		((TextView)views[2]).setText(this.title);
		((TextView)views[3]).setText(this.subtitle);
		((TextView)views[4]).setText(VisionUtils.getDistanceToString(this.distance));
		return views[0];
	}
	
	protected Drawable getBackground(Context ctx, VisionImage image, int defaultId) {
		Drawable d = image != null ? image.getImage(ctx, true, false, false) : null;
		return d != null ? d : ctx.getResources().getDrawable(defaultId);
	}
	
	protected VisionCategory getFirstCategory() {
		return this.categories.size() > 0 ? this.categories.get(0) : null;
	}
	
	protected static void drawDrawable(Canvas canvas, Drawable d, int left, int top, int right, int bottom) {
		if(d != null) {
			d.setBounds(left, top, right, bottom);
			d.draw(canvas);
		}
	}
	
	protected static Paint getPaint(int size, boolean bold) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		paint.setFakeBoldText(bold);
		return paint;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public List<VisionCategory> getCategories() {
		return categories;
	}

	public List<VisionImage> getIcons() {
		return icons;
	}

	public List<VisionImage> getImages() {
		return images;
	}

	public List<VisionAudio> getAudios() {
		return audios;
	}

	public void setVisionGeoPoiClickListener(VisionGeoPoiClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
