package com.belsanex.arcore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.utils.VisionUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * VisionImage
 * Class to handle with the images of the model
 * @showAsciidoc
 */
public class VisionImage implements Serializable{

	/** Constant used to serializable implementation */
	private static final long serialVersionUID = 1L;

	/**
	 * Only id and imageURL are written by writeObject. The image and bitmap are not, so a
	 * deserialized instance loads them again on first request.
	 */
	protected String id, imageURL;
	
	protected Drawable image = null;
	protected Bitmap bitmap = null;

	/**
	 * loading guards getImage and loadingBitmap guards getBitmap. Neither is reset in this class, so
	 * for an http URL only the first call starts a load. Later calls return the field, which stays
	 * null until the thread stores a result.
	 */
	protected boolean loading = false;
	protected boolean loadingBitmap = false;
	
	/**
	 * Creates a new vision image
	 */
	public VisionImage(){
		
	}
	
	/**
	 * Gets the id of the image
	 * @return Image identifier
	 */
	public String getId(){
		return this.id;
	}
	
	/**
	 * Set identifier to the image
	 * @param id Identifier
	 */
	public void setId(String id){
		this.id = id;
	}
	
	/**
	 * Returns image represented as a Drawable
	 * @param ctx Context
	 * @param link A boolean flag. If equals true the result will be pinned to the image, else not
	 * @param wait A boolean flag. If equal to true hangs the thread until image is loaded, else not
	 * @param saveToMemory A boolean flag. If equals to true then tries to get image saved in memory
	 * @return Image represented as a drawable
	 */
	public Drawable getImage(Context ctx, final boolean link, boolean wait, final boolean saveToMemory){
		// imageURL must be set before calling, since it is dereferenced here. Non-http sources are
		// not blocked by the loading flag and load again on each call until an image is pinned.
		if(this.image == null && !(this.loading && imageURL.startsWith("http"))){
			this.loading = true;
			if(ctx == null){
				ctx = VisionCore.core.appContext;
			}
			Drawable drawable = null;
			final Context context = ctx;
			if(saveToMemory && imageURL.startsWith("http"))drawable = VisionUtils.getImageFromMemory(this.id);
			// In the background case this call returns null, and the thread writes image itself
			// regardless of link.
			if(drawable == null && imageURL.startsWith("http") && !wait){
				(new Thread(){
					public void run(){
						if(image==null){
							image = VisionUtils.downloadImage(context, id, imageURL, saveToMemory);
							// mutate gives this drawable its own state, so changes to it do not
							// reach other drawables sharing the same cached state.
							if(image!=null)image.mutate();
						}
					}
				}).start();
			}
			else{
				if(saveToMemory)drawable = VisionUtils.getImageFromMemory(this.id);
				if(drawable == null){
					drawable = VisionUtils.getImage(imageURL, ctx);
					if(drawable != null)drawable.mutate();
				}
			}
			if(link)this.image = drawable;
			return drawable;
		}
		else{
			return this.image;
		}
	}
	
	/**
	 * Returns Bitmap from the image
	 * @param ctx Context
	 * @param link A boolean flag. If equals true the result will be pinned to the image, else not
	 * @param wait A boolean flag. If equal to true hangs the thread until image is loaded, else not
	 * @param saveToMemory A boolean flag. If equals to true then tries to get image saved in memory
	 * @return A Bitmap
	 */
	public Bitmap getBitmap(Context ctx, final boolean link, boolean wait, final boolean saveToMemory){
		if(this.bitmap == null && !(this.loadingBitmap && imageURL.startsWith("http"))){
			this.loadingBitmap = true;
			if(ctx == null){
				ctx = VisionCore.core.appContext;
			}
			Bitmap bitmap = null;
			final Context context = ctx;
			if(saveToMemory && imageURL.startsWith("http"))bitmap = VisionUtils.getBitmapFromMemory(this.id);
			if(bitmap == null && imageURL.startsWith("http") && !wait){
				(new Thread(){
					public void run(){
						if(VisionImage.this.bitmap==null){
							// The download is stored in image, and the bitmap is taken from it,
							// whether or not it was also saved to memory.
							image = VisionUtils.downloadImage(context, id, imageURL, saveToMemory);
							if(image!=null){
								image.mutate();
								VisionImage.this.bitmap = ((BitmapDrawable)image).getBitmap();
							}
						}
					}
				}).start();
			}
			else{
				if(saveToMemory)bitmap = VisionUtils.getBitmapFromMemory(this.id);
				if(bitmap == null){
					bitmap = VisionUtils.getBitmap(imageURL, ctx);
				}
			}
			if(link)this.bitmap = bitmap;
			return bitmap;
		}
		else{
			return this.bitmap;
		}
	}
	
	/**
	 * Returns the image
	 * @return The image
	 */
	public Drawable getDrawable(){
		return this.image;
	}
	
	/**
	 * Sets the URL of the image to download
	 * @param imageURL URL
	 */
	public void setImageURL(String imageURL){
		this.imageURL = imageURL;
	}
	
	/**
	 * Two VisionImage are equals if the have the same id
	 * @param image VisionImage
	 * @return A boolean value. If true then this image is the same as the parameter
	 */
	public boolean equals(Object image){
		
		if(image instanceof VisionImage){
			VisionImage vImage = (VisionImage)image;
			// Ids match ignoring case, which searchImageById relies on through indexOf. A null id
			// on this side throws here.
			return this.id.equalsIgnoreCase(vImage.id);
		}
		else{
			return false;
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(id);
		out.writeObject(imageURL);
	}

	/**
	 * Reads the image from a stream
	 * @param in ObjectInputStream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
		id=(String)in.readObject();
		imageURL=(String)in.readObject();
	}
	/**
	 * Gets URL of the image
	 * @return The URL
	 */
	public String getImageURL() {
		return imageURL;
	}
	
	/**
	 * Frees memory of the image to prevent out of memory
	 */
	public void free() {
		try{
			// Only a BitmapDrawable can be recycled this way. Any other type fails the cast, the
			// exception is caught and image stays set. The bitmap field is not touched.
			if(this.image != null) {
				((BitmapDrawable)this.image).getBitmap().recycle();
				this.image = null;
			}
		}catch(Exception e){
		
			e.printStackTrace();
		
		}	
		
	}
	
}
