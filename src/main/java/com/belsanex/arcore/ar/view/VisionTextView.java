/*
 * Draws its text vertically, on one line or split over two. onDraw measures the whole text, and
 * when it is wider than the view's height it splits at the last space whose prefix still fits that
 * height. Each line is then drawn centred along a vertical path whose direction follows
 * textOrientation.
 */
package com.belsanex.arcore.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belsanex.arcore.utils.VisionSensorManager;

public class VisionTextView extends TextView 
{
	public VisionTextView(Context ctxt)
	{
		super(ctxt);
	}
	public VisionTextView(Context ctxt,AttributeSet at)
	{
		super(ctxt, at);
	}
	
	public void setTextOrientation(int val)
	{
		this.textOrientation = val;
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Checks whether the text needs two rows
		Paint p = new Paint();
		// Measuring at textSize+2 while drawing at textSize-1 leaves some slack, so a line judged
		// to fit is drawn a little shorter than the height.
		p.setTextSize(this.getTextSize()+2);
		Rect bounds = new Rect();
		p.getTextBounds(this.getText().toString(), 0, this.getText().toString().length(), bounds);
		int textWidth = bounds.right - bounds.left; 
		int height = this.getHeight();
		int width = this.getWidth();
		int lines = 1;
		
		if(textWidth>height)
		{
			lines = 2;
		}
		
		String firstLine = this.getText().toString();
		String secondLine = "";
		
		if(lines > 1)
		{
			int i = -1;
			try
			{
				// Walks the spaces left to right and keeps the latest split whose first part fits;
				// the first prefix that does not fit ends the loop. Example: for "Open map view"
				// with height 60, if "Open" measures 30 and "Open map" 55, the text splits into
				// "Open map" and "view". With no fitting space, the whole text stays on one line.
				do
				{
					i = this.getText().toString().indexOf(" ", i+1);
					if(i>-1)
					{
						p.getTextBounds(this.getText().toString().substring(0,i), 0, i, bounds);
						if((bounds.right - bounds.left)<=height)
						{
							firstLine = this.getText().toString().substring(0,i); 
							secondLine = this.getText().toString().substring(i+1);
						}
						else
						{
							i=-1;
						}
					}
				}while(i>-1);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			secondLine = "";
		}

 		Path path1 = new Path();
		
 		// An empty second line means a single line centred at width/2.
 		if(secondLine.equalsIgnoreCase(""))
 		{
 			switch(this.textOrientation)
 			{
 				case VisionSensorManager.LEFT: 
 						path1.moveTo(width/2, height);
 		        		path1.rLineTo(0, -height);
 						break;
 				default: 
 						path1.moveTo(width/2, 0);
 						path1.rLineTo(0, (height));
 					break;
 			}
 		}
 		else
 		{
 			// Two lines sit at one and two thirds of the width. LEFT reads bottom-up with
 			// the first line at width/3; otherwise the first line runs top-down at 2/3.
 			switch(this.textOrientation)
 			{
 				case VisionSensorManager.LEFT: 
 						path1.moveTo(width/3, height);
 		        		path1.rLineTo(0, -height);
 						break;
 				default: 
 						path1.moveTo(width*2/3, 0);
 						path1.rLineTo(0, (height));
 						break;
 			}
 		}
 		
        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        p1.setColor(this.getCurrentTextColor());
        p1.setTextSize(this.getTextSize()-1);
        p1.setTextAlign(Paint.Align.CENTER);
        // First Line of text
        canvas.drawTextOnPath(firstLine, path1, 0, 0, p1);

        if(!secondLine.equalsIgnoreCase(""))
        {
     		Path path2 = new Path();
     		
     		// The second line takes the other third, so the two lines never share the same axis.
     		switch(this.textOrientation)
     		{
     			case VisionSensorManager.LEFT: 
     					path2.moveTo(width*2/3, height);
     	        		path2.rLineTo(0, -height);
     					break;
     			default: 
     					path2.moveTo(width/3, 0);
     					path2.rLineTo(0, (height));
     					break;
     		}
     		
            Paint p2 = new Paint();
            p2.setAntiAlias(true);
            p2.setColor(this.getCurrentTextColor());
            p2.setTextSize(this.getTextSize()-1);
            p2.setTextAlign(Paint.Align.CENTER);
            // Second Line of text
            canvas.drawTextOnPath(secondLine, path2, 0, 0, p2);
        }
	}
	

    protected int textOrientation = VisionSensorManager.RIGHT;
}
