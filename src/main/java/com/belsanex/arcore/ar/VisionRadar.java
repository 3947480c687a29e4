package com.belsanex.arcore.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionPoi;
import com.belsanex.arcore.utils.VisionSensorManager;

import java.util.List;
import java.util.Vector;

public class VisionRadar extends View
{
	/**
	 * Buildup a radar view to show the near pois to user.
	 * @param ctx <b>Context</b>: Activity context.
	 */
	public VisionRadar(Context ctx)
	{
		super(ctx);

		// Field initializers have already run once super() returns, so width, x and y still hold
		// their dp defaults here and are scaled to pixels. At density 2: width 120, touchRadio 8,
		// ring 20, x = y = 10.
		density = VisionCore.core.configuration.getScreenDensity();
		this.width = (int)(width*this.density);
		this.touchRadio = this.width/14;
		this.x = (int)(this.x*this.density);
		this.y = (int)(this.y*this.density);
		this.ring = this.width/6;
	}
	public VisionRadar(Context ctx,AttributeSet at)
	{
		super(ctx, at);

		density = VisionCore.core.configuration.getScreenDensity();
		this.width = (int)(width*this.density);
		this.touchRadio = this.width/14;
		this.x = (int)(this.x*this.density);
		this.y = (int)(this.y*this.density);
		this.ring = this.width/6;
	}

	/**
	 * Draws the radar view and the pois
	 * @param canvas <b>Canvas</b>: Element to draw in.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		try
		{
			synchronized(big)
			{	
				switch(this.orientation)
				{
					case VisionSensorManager.RIGHT: 
						// 35dp is the centre of the default radar: x of 5dp plus half of 60dp.
						canvas.rotate(90, (int)(this.density*35), (int)(this.density*35));
						break;
					case VisionSensorManager.LEFT: 
						canvas.rotate(-90, (int)(this.density*35), (int)(this.density*35));
				}

				radar.setBounds(x,y,x+width,y+width);
				radar.draw(canvas);

				int maxDistance = 0;
				if(this.pois != null && this.pois.size() > 0)
				{
					// The last poi is taken as the farthest, so the list is expected in ascending
					// distance order. The +1 keeps it inside the radar: a distance of 150.7
					// truncates to 150, and without the +1 it would be greater than maxDistance
					// and pinned to the edge.
					maxDistance = (int)this.pois.get(this.pois.size()-1).getDistance()+1;
				}

				// Untouched pois are drawn from farthest to nearest, so nearer icons paint over
				// farther ones. Touched pois are drawn afterwards so they stay on top.
				for(int i=this.pois.size()-1;i>=0;i--)
				{
					VisionPoi mp = this.pois.get(i);

					if(this.touchedPois.size() == 0 || (this.touchedPois.size()>0 && !this.touchedPois.contains(mp)))
					{
						this.draw(mp, this.getBounds(mp, maxDistance,-1,null), -1, canvas);
					}
				}

				if(this.touchedPois.size()>0)
				{
					for(int i=this.touchedPois.size()-1;i>=0;i--)
					{
						VisionPoi mp = this.touchedPois.get(i);
						this.draw(mp, this.getBounds(mp, maxDistance,i,this.touchedPois.get(0)), i, canvas);
					}
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Prepare the radar(size and position) to big state
	 */
	public void setBig()
	{
		synchronized(big) 
		{
			int screenWidth = VisionCore.core.configuration.getScreenWidth();
			if(screenWidth>=320)
			{
				// Screen 480: width 384, x 48, touchRadio 27, ring 64.
				this.width = (int) (screenWidth*0.8);
			}
			else
			{
				this.width = (int) (screenWidth*0.65);
			}

			this.touchRadio = (this.width)/14;
			this.x = (screenWidth - this.width)/2;
			this.y = this.touchRadio;
			this.ring = this.width/6;
			this.big = true;
		}
	}

	/**
	 * Draws the poi in the radar
	 * @param vp <b>VisionPoi</b>: Poi to draw.
	 * @param r <b>Rect</b>: Canvas painting zone.
	 * @param selected <b>int</b>: Index of the touched poi, or -1 when the poi is not touched.
	 * @param canvas <b>Canvas</b>: Element to draw in.
	 */
	protected void draw(VisionPoi vp, Rect r, int selected, Canvas canvas)
	{
		try
		{
			Drawable poiImage = vp.getIcon(this.getContext());
			if(selected == -1 && this.touchedPois.size()>0)
			{
				// mutate() keeps the alpha change from reaching other drawables that share this
				// icon's state. Untouched pois fade while any poi is touched.
				poiImage.mutate().setAlpha(50);
			}
			else
			{
				poiImage.mutate().setAlpha(255);
			}
			poiImage.setBounds(r);
			poiImage.draw(canvas);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Extracts the position in the radar map
	 * @param vp <b>VisionPoi</b>: Poi to draw.
	 * @param maxDistance <b>int</b>: Longest radar distance
	 * @param index <b>int</b>: Index of the poi in the touched list, or -1 when it is not touched.
	 * @param iniPoi <b>VisionPoi</b>: Initial poi
	 * @return <b>Rect</b>: Zone in which paint the poi.
	 */
	protected Rect getBounds(VisionPoi vp, int maxDistance,int index,VisionPoi iniPoi)
	{
		Rect r = null;

		try
		{
			int distance = 0;
			float bearing = 0;
			int dx=0,dy=0;

			if(index == -1)
			{
				distance = this.getDistance(vp, maxDistance);
				if(this.big)
				{
					bearing = vp.getAngle() + VisionSensorManager.getHazimuth();
				}
				else
				{
					bearing = vp.getAngle() + VisionSensorManager.getAzimuth();
				}
				bearing = bearing % 360;
			}
			else
			{
				distance = this.getDistance(iniPoi, maxDistance) + (int)(50*this.density);
				if(distance>this.width/2)
				{
					distance = this.width/2;
				}

				// Touched pois fan out around the first one, at its radius plus 50dp (capped at
				// the rim). Index 0 keeps its bearing, and each later index is turned by at least
				// 25 more degrees.
				bearing = ((iniPoi.getAngle() + VisionSensorManager.getHazimuth()) - (( 25 + (((this.width/2)-distance)/(float)(this.width/2))*25) *index ))%360;
			}

			// Every branch reduces to dx = cos(bearing)·d and dy = −sin(bearing)·d. A negative
			// remainder from % still lands in the right place. Subtracting touchRadio turns the
			// centre offset into the icon's top-left corner.
			if(bearing<=90)
			{
				dx = (int)(Math.cos(Math.toRadians(bearing))*(distance))-this.touchRadio;
				dy = (int)(-Math.sin(Math.toRadians(bearing))*(distance))-this.touchRadio;
			}
			else if(bearing<=180)
			{
				dy = (int)(-Math.cos(Math.toRadians(bearing-90))*(distance))-this.touchRadio;
				dx = (int)(-Math.sin(Math.toRadians(bearing-90))*(distance))-this.touchRadio;
			}
			else if (bearing<=270)
			{
				dx = (int)(-Math.cos(Math.toRadians(bearing-180f))*(distance))-this.touchRadio;
				dy = (int)(Math.sin(Math.toRadians(bearing-180f))*(distance))-this.touchRadio;
			}
			else
			{
				dy = (int)(Math.cos(Math.toRadians(bearing-270f))*(distance))-this.touchRadio;
				dx = (int)(Math.sin(Math.toRadians(bearing-270f))*(distance))-this.touchRadio;
			}

			// Stores the icon's centre in view coordinates.
			vp.setRadarX(this.x+(this.width/2)+dx+this.touchRadio);
			vp.setRadarY(this.y+(this.width/2)+dy+this.touchRadio);
			r = new Rect(this.x+(this.width/2)+dx,this.y+(this.width/2)+dy, ((this.width/2)+dx+this.x+this.touchRadio*2),((this.width/2)+dy+this.y+this.touchRadio*2));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Null when the computation throws.
		return(r);
	}

	/**
	 * Extracts the distance in pixels of the Poi to the center of the radar.
	 * @param vp <b>VisionPoi</b>: Poi to evaluate distance.
	 * @param maxDistance <b>int</b>: Longest radar distance
	 * @return <b>int</b>
	 */
	protected int getDistance(VisionPoi vp, int maxDistance)
	{
		int distance = 0;
		if(vp.getDistance()>maxDistance)
		{
			distance = this.width/2;
		}
		else
		{
			int limit25 = (int) (maxDistance*0.25);
			int limit50 = (int) (maxDistance*0.5);
			if(vp.getDistance()<= limit25)
			{
				// Piecewise scale: the nearest quarter of maxDistance fills the first ring, the
				// next quarter the second, and the rest the third, which ends at 3 × width/6 =
				// width/2. With ring 30 and maxDistance 401, a distance of 150 maps to 30 + 50/100
				// × 30 = 45 px.
				distance = (int)((vp.getDistance()*1.0/(limit25*1.0f))*((double)ring));
			}
			else if(vp.getDistance()<= limit50)
			{
				distance = ring + (int)(((vp.getDistance()-limit25)*1/(((double)limit50-(double)limit25)))*1*ring);
			}
			else
			{
				distance = ring*2 + (int)(ring*((vp.getDistance()-limit50)*1/((double)maxDistance-(double)limit50))*1);
			}
		}
		return(distance);
	}

	public void setPois(List<VisionGeoPoi> pois)
	{
		this.pois = pois;
	}

	public void setTouchedPois(List<VisionGeoPoi> touchedPois)
	{
		this.touchedPois = touchedPois;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);

		this.topY = top;
	}

	public int getTopY()
	{
		return(this.topY);
	}

	protected int width = 60,touchRadio = 4, ring = 10, x=5, y=5;
	protected Boolean big = false;
	protected List<VisionGeoPoi> pois = new Vector<VisionGeoPoi>(),touchedPois = new Vector<VisionGeoPoi>();
	protected Drawable radar = this.getResources().getDrawable(VisionCore.core.ar.radarImage);
	protected int orientation = 0;
	protected float density = 1; 
	protected int topY = 0;
}
