package com.belsanex.arcore.ar.view;

import android.view.View;

/**
 * An item of the AR views' menu (VisionMenuLayout): title, drawable id (0 for none) and click.
 */
public class VisionMenuItem 
{
	public VisionMenuItem(String title, int icon, View.OnClickListener click)
	{
		this.title = title;
		this.icon = icon;
		this.click = click;
	}
	
	public String getTitle()
	{
		return(this.title);
	}
	
	public int getIcon()
	{
		return(this.icon);
	}
	
	public View.OnClickListener getClick()
	{
		return(this.click);
	}
	
	protected String title;
	protected int icon;
	protected View.OnClickListener click;
}
