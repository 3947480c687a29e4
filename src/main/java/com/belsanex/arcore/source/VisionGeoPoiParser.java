package com.belsanex.arcore.source;

import android.content.Context;
import android.util.Log;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionAudio;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionImage;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/*
 * AR Core
 * Clase de parsing que realiza o parsing dos puntos de interese geolocalizados a través dos seus atributos
 * Permite o parsing de pois a partir dun recurso RAW con formato XML ou a partir dunha ruta URL con formato XML
 * Asociará cada poi coas súas categorías de xeito que no modelo existirá unha asociación
 * entre poi e categoría, así como unha relación entre categoría e poi.
 */
public class VisionGeoPoiParser extends VisionParser
{
	protected static final String POI = "poi";
	protected static final String CATEGORY = "category";
	protected static final String IMAGE = "image";
	protected static final String ICON = "icon";
	protected static final String AUDIO = "audio";
	
	protected List<VisionCategory> myCategories = null;
	protected List<VisionGeoPoi> pois = new Vector<VisionGeoPoi>();
	
	public VisionGeoPoiParser(final Context context, final String from, final List<VisionCategory> categories)
	{
		super(context, from);
		if(categories != null)
		{
			myCategories = categories;
			// Categories passed in have their poi lists replaced with empty ones, including all
			// subcategories, so links from an earlier load are not kept. With null, the model's
			// current categories are used with their existing poi lists.
			unlinkPois(myCategories);
		}
		else
		{
			myCategories = VisionCore.core.model.getCategories();
		}
	}
	
	public VisionGeoPoiParser(final Context context, final String from)
	{
		this(context, from, null);
	}

	@Override
	public void parse()
	{
		/* Open the XML source: a remote URL or a raw resource **/
		InputStream input = null;
		try
		{
			if(from.startsWith("http://") || from.startsWith("https://"))
				input = VisionUtils.getInputFromURL(from);
			else
				input = VisionUtils.getInputFromRawFile(from, context);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handlers read localName, which only a namespace-aware parser fills in.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created */
			XMLReader xr = sp.getXMLReader();

			/* Do not resolve external entities */
			try
			{
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// the reader does not support these features
			}

			/* Create a new ContentHandler and apply it to the XML-Reader */
			VisionGeoPoiHandler myExpHandler = new VisionGeoPoiHandler();
			xr.setContentHandler(myExpHandler);
			
			/* Parse the xml-data **/
			xr.parse(new InputSource(input));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			/* Close the XML source, whether the parse worked or not **/
			try{
				if(input != null) input.close();}
			catch(Exception e){}
		}
	}
	
	/**
	 * Walks the subcategory tree recursively; a null or empty list ends that branch.
	 */
	protected void unlinkPois(List<VisionCategory> cats)
	{
		if(cats != null && cats.size()>0)
			for(int i=0;i<cats.size();i++)
			{
				cats.get(i).setPois(new Vector<VisionGeoPoi>());
				unlinkPois(cats.get(i).getSubCategories());
			}
				
	}

	public class VisionGeoPoiHandler extends DefaultHandler
	{
		VisionGeoPoi currentPoi;
		
		@Override
		public void startDocument() throws SAXException
		{
			super.startDocument();
		}
		
		@Override
		public void endDocument() throws SAXException
		{
			// Pois and categories are stored in the model only once the document ends, so a failed
			// parse leaves the model unchanged.
			VisionCore.core.model.setPois(pois);
    		VisionCore.core.model.setCategories(myCategories);
    		Log.e("Pois", ""+VisionCore.getPois().size());
    		Log.e("Cats", ""+VisionCore.getCategories().size());
		}
		
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
		{
			// Category, icon, audio and image tags attach to currentPoi, the poi still open, so
			// they must stand between its start and end tags.
			if	  (localName.equals(POI))
			{
				/* Instanciar un nuevo geopoi **/
				currentPoi = new VisionGeoPoi();
				
				try
				{
					/* Obtener o ID do poi **/
					currentPoi.setId(getStringAttribute(atts, "poiIDStr"));
					
					/* Obtener a latitude do poi como double **/
					currentPoi.setLatitude(Double.parseDouble(getStringAttribute(atts, "poiLatitudeDouble")));
					
					/* Obtener a longitude do poi como double **/
					currentPoi.setLongitude(Double.parseDouble(getStringAttribute(atts, "poiLongitudeDouble")));
					
					/* Obtener o texto principal do POI **/
					currentPoi.setTitle(getStringAttribute(atts, "poiTitleStr"));
					
					/* Obter o texto breve do POI **/
					currentPoi.setSubtitle(getStringAttribute(atts, "poiSubtitleStr"));
					
					/* Obter a información de texto do POI **/
					currentPoi.setText(getStringAttribute(atts, "poiTextStr"));
					
					/* Obter a referencia web do POI **/
					currentPoi.setWeb(getStringAttribute(atts, "poiWebStr"));
					
					/* Obter o correo electrónico do POI **/
					currentPoi.setEmail(getStringAttribute(atts, "poiEmailStr"));
					
					/* Obter o teléfono do POI **/
					currentPoi.setPhone(getStringAttribute(atts, "poiPhoneStr"));
					
					/* Obtener a dirección web do video do POI **/
					currentPoi.setVideo(getStringAttribute(atts, "poiVideoStr"));
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// A null currentPoi marks the poi as invalid: its category, audio and image
					// tags are skipped and endElement does not add it.
					currentPoi = null;
				}
			}
			else if (localName.equals(CATEGORY))
			{
				try
				{
					if(currentPoi != null)
					{
						//Buscar a categoría polo seu ID e ligala co POI
						String categoryID = getStringAttribute(atts, "poiCategoryIDStr");
						// The link is made in both directions, poi to category and category to
						// poi. An unknown category ID is skipped without error.
						VisionCategory sCat = VisionModelManager.searchCategoryById(myCategories, categoryID, true);
						if(sCat!=null)
						{
							currentPoi.getCategories().add(sCat);
							sCat.getPois().add(currentPoi);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (localName.equals(ICON))
			{
				try
				{
					// An icon outside any poi defines a shared icon in the model. The first
					// definition of an ID wins, and later duplicates are ignored.
					if(currentPoi == null)
					{
						/* Icona definida fóra dun POI: engádese á lista xeral de iconas do modelo
						 * se aínda non existe ningunha co mesmo ID
						 **/
						VisionImage icon = new VisionImage();
						icon.setId(getStringAttribute(atts, "poiIconIDStr"));
						VisionImage cIcon = VisionModelManager.searchImageById(VisionCore.core.model.getIcons(), icon.getId());
						if(cIcon==null)
						{
							//Non existe ningunha imaxe con esa ID no modelo, polo tanto faremos:
							String iconRoute = getStringAttribute(atts, "poiIconStr");
							icon.setImageURL(getImageUrl(iconRoute));
							VisionCore.core.model.getIcons().add(icon);
						}
					}
					else
					{	
						/* Marcar que o punto ten unha imaxe asociada e obter o seu obxecto partir da súa ID  
						 **/
						String imageID = getStringAttribute(atts, "poiIconIDStr");
						// Inside a poi an icon only refers to a shared icon by ID, so that icon
						// must be defined earlier in the document. Unknown IDs are skipped.
						VisionImage img = VisionModelManager.searchImageById(VisionCore.core.model.getIcons(), imageID);
						
						if(img!=null)
						{
							/* Inclúi a imaxe á lista de imaxes do POI 
							 **/
							currentPoi.getIcons().add(img);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (localName.equals(AUDIO))
			{
				try
				{
					if(currentPoi != null)
					{
						/* Instanciar un obxecto audio e engadilo ao POI **/
						VisionAudio audio = new VisionAudio();
						// The audio route is stored as given; unlike images, it is not passed
						// through getImageUrl.
						audio.setAudioURL(getStringAttribute(atts, "poiAudioStr"));
						audio.setText(getStringAttribute(atts, "poiAudioTextStr"));
						audio.setTitle(getStringAttribute(atts, "poiAudioTitleStr"));
						currentPoi.getAudios().add(audio);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (localName.equals(IMAGE))
			{
				try
				{
					if(currentPoi != null)
					{
						/* Instanciar un obxecto imaxe e engadilo ao POI **/
						VisionImage img = new VisionImage();
						String imageRoute = getStringAttribute(atts, "poiImageStr");
						img.setImageURL(getImageUrl(imageRoute));
						currentPoi.getImages().add(img);
					}
					
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			super.characters(ch, start, length);
		}
		
		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException
		{
			if (localName.equals(POI))
			{
				/* Rematou o parsing do POI: se foi válido, engádese á lista de pois
				 **/
				if(currentPoi != null)
				{
					// A poi joins the list only at its end tag, after all its child tags have been
					// applied.
					pois.add(currentPoi);
				}
				// Tags after the end tag stand outside any poi.
				currentPoi = null;
			}
		}
	}
}
