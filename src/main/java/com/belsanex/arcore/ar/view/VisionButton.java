/*
 * Draws the button's label along a vertical line so that it reads rotated. The orientation stored
 * by setTextOrientation picks the direction and triggers a redraw.
 */
package com.belsanex.arcore.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.Button;

import com.belsanex.arcore.utils.VisionSensorManager;

public class VisionButton extends Button 
{
	public VisionButton(Context ctxt,AttributeSet at)
	{
		super(ctxt, at);
	}
	
	public void setTextOrientation(int val)
	{
		this.textOrientation = val;
		this.invalidate();
	}

	/**
	 * super.onDraw is not called, so the standard horizontal label is never drawn; the background
	 * is still drawn by View.draw before this method runs.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
        int spadding = 5;
		int width = this.getWidth();
        int height = this.getHeight();
        Path path = new Path();
        
        // Text is drawn vertically along the path
        switch(this.textOrientation)
        {
        	case VisionSensorManager.LEFT: 
        			path.moveTo(width-spadding, height);
            		path.rLineTo(0, -height);
        			break;
        	default: 
        			// width-(width-spadding) is just 5 px from the left edge. With center
        			// alignment the text is centred on the path's midpoint, height/2.
        			path.moveTo(width-(width-spadding), 0);
        			path.rLineTo(0, (height));
        			break;
        }
        
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(this.getCurrentTextColor());
        p.setTextSize(this.getTextSize());
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawTextOnPath(this.getText().toString(), path, 0, 0, p);
	}
	

    protected int textOrientation = VisionSensorManager.RIGHT;
}
