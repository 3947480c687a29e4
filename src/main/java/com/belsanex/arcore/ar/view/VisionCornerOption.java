package com.belsanex.arcore.ar.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

/**
 * One option of a corner dropdown: an icon and its text. In the rotated orientations (2 and 3) they
 * sit side by side and the text is a VisionTextView, written along the view's height.
 */
public class VisionCornerOption extends LinearLayout 
{
	public VisionCornerOption(Context ctxt, int orientation)
	{
		super(ctxt);
		boolean rotated = orientation == VisionSensorManager.RIGHT || orientation == VisionSensorManager.LEFT;
		this.setOrientation(rotated ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		int padding = VisionUtils.scalePixels(4);
		this.setPadding(padding, padding, padding, padding);
		
		this.image = new ImageView(ctxt);
		this.addView(this.image, new LayoutParams(VisionUtils.scalePixels(36), VisionUtils.scalePixels(36)));
		this.text = newText(ctxt, orientation);
		this.text.setGravity(Gravity.CENTER);
		this.addView(this.text);
	}
	
	/**
	 * A text that fits the orientation: in 2 and 3 a VisionTextView as tall as a row of options,
	 * else a plain one as wide as its text.
	 */
	public static TextView newText(Context ctxt, int orientation)
	{
		if(orientation == VisionSensorManager.RIGHT || orientation == VisionSensorManager.LEFT)
		{
			TextView text = new VisionTextView(ctxt);
			text.setLayoutParams(new LayoutParams(VisionUtils.scalePixels(24), VisionUtils.scalePixels(80)));
			return(text);
		}
		TextView text = new TextView(ctxt);
		text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return(text);
	}
	
	public ImageView image;
	public TextView text;
}
