package com.belsanex.arcore.source;

import android.content.Context;
import android.util.Log;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionCategory;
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
 * Classe de parsing que recolleix os atributos dunha categoría, fillas incluídas, e os seus datos asociados
 * Permite o parsing de categorías a partir dun recurso RAW con formato XML ou a partir dunha ruta URL con formato XML
 * Ademais creará todas as categorías, tanto as categorías pai, como as fillas, asociando aquelas con estas
 * Ademais completará o array de categorías do modelo
 */
public class VisionCategoryParser extends VisionParser 
{
	public VisionCategoryParser(final Context context, final String from)
	{
		super(context, from);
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
				// With these features off, entity references in the XML are not followed to other
				// files or URLs. If the reader rejects either feature, parsing still goes ahead
				// without that setting.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// the reader does not support these features
			}
			
			/* Crear o xestor de XML que procesará todas as etiquetas e recaudará a información de categorías, buscando polo tanto 
			 * exclusivamente auqeles valores correspondentes coas categorías
			 **/
			CategoryHandler myExpHandler = new CategoryHandler();
			xr.setContentHandler(myExpHandler);
			
			/* Parsing XML **/
			xr.parse(new InputSource(input));
		}
		catch (Exception e)
		{
			// Any failure, including opening the source, creating the parser or malformed XML, is
			// only printed, and parse() returns normally.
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
	 * Categories parsing manager
	 **/
	private class CategoryHandler extends DefaultHandler
	{
        VisionCategory   currentCategory;

        /**
         * Holds only top-level categories; child categories are reached through their parent's
         * subcategory list.
         */
        List<VisionCategory> categories;

        StringBuffer text;
        boolean recording;

        public CategoryHandler()
        {
        	categories = new Vector<VisionCategory>();
        	text = null;
            recording = false;
        }

        /** Evento detonado al principio del documento XML
         * 
         */
        @Override
        public void startDocument() throws SAXException
        {
            super.startDocument();
        }

        /** Evento detonado al final del documento XML
         * 
         */
        @Override
        public void endDocument() throws SAXException
        {
            super.endDocument();
            // Categories reach the model only when the whole document has been read. A parse that
            // fails midway never gets here, so the model keeps its previous categories.
            VisionCore.core.model.setCategories(categories);
    		Log.e("Cats", ""+VisionCore.getCategories().size());
        }
        
        /** Evento detonado al inicio de cada etiqueta XML
         * <tag atributte1="value1" atributte2="value2" ...></tag>
         */
        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
        {
        	// Only <category> elements are handled; all other tags are ignored.
        	if(localName.equals("category"))
        	{
        		/* Crear unha nova categoría **/
        		currentCategory = new VisionCategory();
        		try
        		{
	        		/* Obtener a ID da categoría **/
	        		currentCategory.setId(getStringAttribute(atts, "categoryIDStr"));
	        		
	        		/* Obtener o título da categoría **/
	        		currentCategory.setTitle(getStringAttribute(atts, "categoryTitleStr"));
	        		
	        		/* Obtener o texto da categoría **/
	        		currentCategory.setText(getStringAttribute(atts, "categoryTextStr"));
	        		
	        		/* Obtener o ID da categoría pai. Isto permíteme buscar na lista de categorías xa lidas
	        		 * para obter o obxecto correspondente coa ID respectiva
	        		 **/
	        		String parentId = getStringAttribute(atts, "categoryParentIDStr");
	        		// A missing parent attribute also arrives here as "", so both absent and empty
	        		// parent IDs make the category top level.
	        		if(parentId.equalsIgnoreCase("")) 
	        		{
	        			/* Consideraremos que é unha categoría sen pai e engadirémola ás categorías principais **/
	        			currentCategory.setParent(null);
	        			categories.add(currentCategory);
	        		}
	        		else
	        		{
	        			/* Se xa temos na memoria o obxecto da categoría pai,
	        			 * replegarémola na lista de fillas desa categoría pai
	        			 **/
	        			VisionCategory parent = VisionModelManager.searchCategoryById(categories, parentId, true);
	        			if(parent != null)
	        			{
	        				//Replegar as categorías fillas na categoría pai
	        				currentCategory.setParent(parent);
	        				parent.getSubCategories().add(currentCategory);
	        			}
	        			else 
	        			{
	        				//Replegar as categorías fillas na raíz xa que non se atopou a categoría pai
	        				// Note-se que as categorías sen pai teñen que estar no primeiro nivel exactamente
	        				currentCategory.setParent(null);
	        				categories.add(currentCategory);
	        			}
	        		}
	        		
	        		/* Obter a icona da categoría **/
	        		String imageStr = getStringAttribute(atts, "categoryIconStr");
	        		// An empty or missing attribute leaves the icon unset. A non-web route loses
	        		// its extension, so "bus.png" becomes the resource name "bus".
	        		if(!imageStr.equalsIgnoreCase(""))
	        		{
	        			VisionImage img = new VisionImage();
	        			img.setImageURL(getImageUrl(imageStr));
	        			// Each icon ID is prefixed by its role so the three icons of one category
	        			// never share an ID. For example, category "7" yields "icon_7",
	        			// "selected_7" and "noselected_7".
	        			img.setId("icon_"+currentCategory.getId());
	        			currentCategory.setIcon(img);
	        		}
	        		
	        		/* Obtener a icona do POI seleccionado da categoría **/
	        		imageStr = getStringAttribute(atts, "categorySelectedPoiIconStr");
	        		if(!imageStr.equalsIgnoreCase(""))
	        		{
	        			VisionImage img = new VisionImage();
	        			img.setImageURL(getImageUrl(imageStr));
	        			img.setId("selected_"+currentCategory.getId());
	        			currentCategory.setSelectedIcon(img);
	        		}
	        		
	        		/* Obtener a icona do POI non seleccionado da categoría **/
	        		imageStr = getStringAttribute(atts, "categoryNoSelectedPoiIconStr");
	        		if(!imageStr.equalsIgnoreCase(""))
	        		{
	        			VisionImage img = new VisionImage();
	        			img.setImageURL(getImageUrl(imageStr));
	        			img.setId("noselected_"+currentCategory.getId());
	        			currentCategory.setNoSelectedIcon(img);
	        		}
	        		
	        		/* Obtener o fondo para o panel da categoría **/
	        		imageStr = getStringAttribute(atts, "categoryPanelBackgroundStr");
	        		if(!imageStr.equalsIgnoreCase(""))
	        		{
	        			VisionImage img = new VisionImage();
	        			img.setImageURL(getImageUrl(imageStr));
	        			currentCategory.setPanelBackground(img);
	        		}
	        		
	        		/* Obtener o fondo para a frecha da categoría **/
	        		imageStr = getStringAttribute(atts, "categoryArrowBackgroundStr");
	        		if(!imageStr.equalsIgnoreCase(""))
	        		{
	        			VisionImage img = new VisionImage();
	        			img.setImageURL(getImageUrl(imageStr));
	        			currentCategory.setArrowBackground(img);
	        		}
	        		
	        		/* Obtener o fondo para o panel de información do POI da categoría **/
	        		imageStr = getStringAttribute(atts, "categoryInfoPanelBackgroundStr");
	        		if(!imageStr.equalsIgnoreCase(""))
	        		{
	        			VisionImage img = new VisionImage();
	        			img.setImageURL(getImageUrl(imageStr));
	        			currentCategory.setInfoPanelBackground(img);
	        		}
        		}
        		catch(Exception e)
        		{
        			e.printStackTrace();
        			// Fields set before the failure stay on the object, and a category already
        			// added to a list or to a parent stays there; clearing currentCategory does
        			// not remove it.
        			currentCategory = null;
        		}
        	}
        }

        /**	Obtén o texto contido nunha etiqueta XML
         * 
         */
        @Override
        public void characters(char[] ch, int start, int length)
        {
            if (recording)
            	text.append(ch, start, length);
        }

        /** Evento detonado ao rematar a etiqueta XML
         * 
         */
        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException
        {
        }
	}
}
