/*
 * Shows a hidden menu panel of up to three rows, filled from a list of menu items. toggle flips
 * the open flag and, on opening, calls loadMenuItems. While the list is empty, that method calls
 * VisionCore.core.ar.onAndroidMenu with this layout and then binds the first three items to child
 * views found by fixed ids. If the list is still empty, open is reset and the panel stays GONE.
 */
package com.belsanex.arcore.ar.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionCameraView;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;
import java.util.Vector;

public class VisionMenuLayout extends LinearLayout 
{
	public VisionMenuLayout(Context ctxt, int orientation)
	{
		super(ctxt);
		this.setVisibility(View.GONE);
		this.textOrientation = orientation;
	}
	
	/**
	 * When the layout is inflated from XML, textOrientation keeps its field default of 0.
	 */
	public VisionMenuLayout(Context ctxt,AttributeSet at)
	{
		super(ctxt, at);
		this.setVisibility(View.GONE);
	}
	
	public boolean isOpen()
	{
		return(this.open);
	}
	
	public void toggle(Activity act, VisionCameraView camera)
	{
		this.open = !this.open;
		if(this.open)
		{
			this.loadMenuItems(act,camera);
			// Rechecked because loadMenuItems sets open back to false when no items were supplied.
			if(open)
				this.setVisibility(View.VISIBLE);
		}
		else
		{
			this.setVisibility(View.GONE);
		}
	}
	
	public List<VisionMenuItem> getItems()
	{
		return(this.items);
	}
	
	public void setItems(List<VisionMenuItem> items_)
	{
		this.items = items_;
	}
	
	/**
	 * Load menu items
	 * @param act Activity showing the menu
	 * @param cam Camera view
	 */
	private void loadMenuItems(Activity act, VisionCameraView cam)
	{
		
		// The callback and the row binding only run for an empty list. A non-empty list passed to
		// setItems before opening is never bound to the rows, and later openings reuse the rows
		// already bound.
		if(this.items==null || this.items.size()==0)
		{
			// The list is read again after this call, so the callback has to fill items during the
			// call for the menu to open.
			VisionCore.core.ar.onAndroidMenu(this, act, cam);
			
			if(this.items!=null && this.items.size()>0)
			{
				// Each row n uses id n001 for the row, n002 for its ImageView and n003 for its
				// text, so the layout must already contain these children. Rows for missing items
				// keep their current visibility.
				final LinearLayout first_row = (LinearLayout)this.findViewById(1001);
				if(this.items!=null && this.items.size()>0)
				{
					VisionMenuItem item1 = this.items.get(0);
					first_row.setVisibility(View.VISIBLE);
					first_row.setOnClickListener(item1.getClick());
					ImageView i1_image = (ImageView)this.findViewById(1002);
					TextView i1_text = (TextView)this.findViewById(1003);
					i1_text.setText(item1.getTitle());
					
					// For RIGHT and LEFT the icon is rotated by 90 or -90 degrees, and the text
					// view must be a VisionTextView because it is cast to one. An icon id of 0 or
					// less clears the image. Any other orientation sets the icon resource
					// unrotated.
					switch(this.textOrientation)
					{
						case VisionSensorManager.RIGHT: if(item1.getIcon() > 0)
								{ 
									i1_image.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(item1.getIcon()) ,90));
								}
								else
								{
									i1_image.setImageDrawable(null);
								}
								((VisionTextView)i1_text).setTextOrientation(this.textOrientation);
						break;
						case VisionSensorManager.LEFT: if(item1.getIcon() > 0)
								{
									i1_image.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(item1.getIcon()) ,-90));
								}
								else
								{
									i1_image.setImageDrawable(null);
								}
								((VisionTextView)i1_text).setTextOrientation(this.textOrientation);
						break;
						default: i1_image.setImageResource(item1.getIcon());
					}
					
				}
				
				final LinearLayout second_row = (LinearLayout)this.findViewById(2001);
				if(this.items!=null && this.items.size()>1)
				{
					VisionMenuItem item2 = this.items.get(1);
					second_row.setVisibility(View.VISIBLE);
		    		second_row.setOnClickListener(item2.getClick());	
		    		ImageView i2_image = (ImageView)this.findViewById(2002);
					TextView i2_text = (TextView)this.findViewById(2003);
					i2_text.setText(item2.getTitle());

					switch(this.textOrientation)
					{
						case VisionSensorManager.RIGHT: 
								if(item2.getIcon() > 0)
								{ 
									i2_image.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(item2.getIcon()) ,90));
								}
								else
								{
									i2_image.setImageDrawable(null);
								}
								((VisionTextView)i2_text).setTextOrientation(this.textOrientation);
						break;
						case VisionSensorManager.LEFT: if(item2.getIcon() > 0)
								{
									i2_image.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(item2.getIcon()) ,-90));
								}
								else
								{
									i2_image.setImageDrawable(null);
								}
								((VisionTextView)i2_text).setTextOrientation(this.textOrientation);
						break;
						default: i2_image.setImageResource(item2.getIcon());
					}
				}

				final LinearLayout third_row = (LinearLayout)this.findViewById(3001);
				// No null check here, since this branch is only reached with a non-empty list.
				if(this.items.size() > 2)
				{
					VisionMenuItem item3 = this.items.get(2);
					third_row.setVisibility(View.VISIBLE);
					third_row.setOnClickListener(item3.getClick());		
					ImageView i3_image = (ImageView)this.findViewById(3002);
					TextView i3_text = (TextView)this.findViewById(3003);
					i3_text.setText(item3.getTitle());
					switch(this.textOrientation)
					{
						case VisionSensorManager.RIGHT: if(item3.getIcon() > 0)
								{ 
									i3_image.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(item3.getIcon()) ,90));
								}
								else
								{
									i3_image.setImageDrawable(null);
								}
								((VisionTextView)i3_text).setTextOrientation(this.textOrientation);
						break;
						case VisionSensorManager.LEFT: if(item3.getIcon() > 0)
								{
									i3_image.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(item3.getIcon()) ,-90));
								}
								else
								{
									i3_image.setImageDrawable(null);
								}
								((VisionTextView)i3_text).setTextOrientation(this.textOrientation);
						break;
						default: i3_image.setImageResource(item3.getIcon());
					}
				}
				
				
			}
			else
			{
				// No items even after the callback, so the menu reverts to closed.
				this.open = false;
			}
		}
	}
	
	protected boolean open = false;
	/**
	 * Starts empty, so the first opening triggers onAndroidMenu.
	 */
	protected List<VisionMenuItem> items = new Vector<VisionMenuItem>();
	protected int textOrientation = 0;
}
