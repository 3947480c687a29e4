/*
 * Hands out slots of a fixed pool of 200 OpenGL texture names, with one usedTextures flag per
 * slot. startTextures fills the pool through glGenTextures. updateTextureId gives out the first
 * unused slot. Once none is left, it reclaims one through freeTexture from another poi's arrow or
 * panel index and flags that poi to rebuild its texture. cleanTextures deletes the textures of the
 * given pois and frees their slots. Allocation and cleanup lock on the textures array.
 */
package com.belsanex.arcore.ar;

import android.content.Context;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class VisionTextureManager 
{
	public static final void initTextures() 
	{
		synchronized (VisionTextureManager.textures) 
		{
			for (int i=0; i < VisionTextureManager.TEXTURES_SIZE; i++) 
			{
				VisionTextureManager.usedTextures[i] = false;
			}
		}
	}

	/**
	 * Releases a texture held by a poi that does not appear in the nearest pois list
	 * (or, failing that, by one of the nearest pois) and returns its index
	 * @return (int) texture index, or -1 if none could be released
	 */
	protected static final int freeTexture(GL10 gl)
	{
		// Stays -1 when no poi holds an arrow or panel index, and updateTextureId then returns
		// that -1.
		int freeIndex = -1;
		List<VisionGeoPoi> pois = VisionCore.core.model.getPois();
		List<VisionGeoPoi> nearestPois = VisionCore.core.model.getNearestPois();
		
		// Pois outside the nearest list give up a slot first; the size check means at least one of
		// them can exist. The first of them with an arrow index gives it up, otherwise the first
		// with a panel index.
		if(pois != null && pois.size()>0 && nearestPois != null && pois.size() > nearestPois.size())
		{
			boolean found = false;
			for(int i=0;i<pois.size() && !found;i++)
			{
				if(!nearestPois.contains(pois.get(i)))
				{
					if(pois.get(i).getArrowTextureIndex()!=-1)
					{
						// The slot keeps its used flag because it passes straight to the new
						// owner; only its GL texture is deleted and the poi is told to rebuild.
						freeIndex = pois.get(i).getArrowTextureIndex();
						pois.get(i).setArrowTextureIndex(-1);
						pois.get(i).setUpdateTexture(true);
						gl.glDeleteTextures(1, VisionTextureManager.textures, freeIndex);
						found = true;
					}
					else if(pois.get(i).getPanelTextureIndex() != -1)
					{
						freeIndex = pois.get(i).getPanelTextureIndex();
						pois.get(i).setPanelTextureIndex(-1);
						pois.get(i).setUpdateTexture(true);
						gl.glDeleteTextures(1, VisionTextureManager.textures, freeIndex);
						found = true;
					}
				}
			}
		}
		else if(nearestPois != null && nearestPois.size()>0)
		{
			boolean found = false;
			// Fallback scans the nearest pois from the last entry down to index 1, so the entry at
			// index 0 keeps its texture here.
			for(int i=nearestPois.size()-1;i>0 && !found;i--)
			{
				if(nearestPois.get(i).getArrowTextureIndex()!=-1)
				{
					freeIndex = nearestPois.get(i).getArrowTextureIndex();
					nearestPois.get(i).setArrowTextureIndex(-1);
					nearestPois.get(i).setUpdateTexture(true);
					gl.glDeleteTextures(1, VisionTextureManager.textures, freeIndex);
					found = true;
				}
				else if(nearestPois.get(i).getPanelTextureIndex() != -1)
				{
					freeIndex = nearestPois.get(i).getPanelTextureIndex();
					nearestPois.get(i).setPanelTextureIndex(-1);
					nearestPois.get(i).setUpdateTexture(true);
					gl.glDeleteTextures(1, VisionTextureManager.textures, freeIndex);
					found = true;
				}
			}
		}
		
		return(freeIndex);
	}

	public static final int updateTextureId(VisionGeoPoi p, GL10 gl)
	{
		// Linear scan from slot 0; with all 200 slots flagged it ends at 200 and a slot is
		// reclaimed instead. The result is a slot index, which getTexture maps to the GL name.
		int textureId = 0;
		synchronized (VisionTextureManager.textures) 
		{
			// search for free texture
			while (textureId < VisionTextureManager.TEXTURES_SIZE && VisionTextureManager.usedTextures[textureId]) 
			{
				textureId++;
			}

			if (textureId < VisionTextureManager.TEXTURES_SIZE)
			{
				VisionTextureManager.usedTextures[textureId] = true;
			}
			else
			{
				textureId = VisionTextureManager.freeTexture(gl);
			}
		}
		return textureId;
	}

	public static final void cleanTextures(List<VisionGeoPoi> pois, GL10 gl) 
	{
		synchronized (VisionTextureManager.textures) 
		{	
			if(pois!=null && pois.size()>0)
			{
				for(int i=0;i<pois.size();i++)
				{
					VisionGeoPoi p = pois.get(i);
					// At most one texture per poi is released per call: the panel index is only
					// checked when the arrow index is -1.
					if(p.getArrowTextureIndex() != -1)
					{
						gl.glDeleteTextures(1, VisionTextureManager.textures, p.getArrowTextureIndex());
						VisionTextureManager.usedTextures[p.getArrowTextureIndex()] = false;
						p.setArrowTextureIndex(-1);
						p.setUpdateTexture(true);
					}
					else if(p.getPanelTextureIndex() != -1)
					{
						gl.glDeleteTextures(1, VisionTextureManager.textures, p.getPanelTextureIndex());
						VisionTextureManager.usedTextures[p.getPanelTextureIndex()] = false;
						p.setPanelTextureIndex(-1);
						p.setUpdateTexture(true);
					}
				}			
			}
		}
	}

	public static final int getTexture(int index) 
	{
		return(VisionTextureManager.textures[index]);
	}

	public static void startTextures(GL10 gl, Context context)
	{
		gl.glGenTextures(VisionTextureManager.textures.length, VisionTextureManager.textures, 0);
	}

	public static void setTexturesToUpdate(List<VisionGeoPoi> pois)
	{
		if(pois!=null && pois.size()>0)
		{
			for(int i=0;i<pois.size();i++)
			{
				pois.get(i).setUpdateTexture(true);
			}
		}
	}
	protected static final int TEXTURES_SIZE = 200;
	
	protected static int[] textures = new int[TEXTURES_SIZE];
	
	protected static boolean[] usedTextures = new boolean[TEXTURES_SIZE];
	
	static {
		VisionTextureManager.initTextures();
	}
}
