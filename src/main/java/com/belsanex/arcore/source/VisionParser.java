package com.belsanex.arcore.source;

import android.content.Context;

import org.xml.sax.Attributes;

/*
 * AR Core
 * Clase abstracta da cal herdan os parsers instanciables (logo implementarán o método de parsing)
 * Ademais contén un conxunto de métodos extras para a recuperación de atributos de etiquetas XML
 * nun xestor de XML para o parsing das mesmas
 */
public abstract class VisionParser
{
	protected String from = "";
	protected Context context = null;
	
	public VisionParser(final Context context)
	{
		this.context = context;
	}
	
	public VisionParser(final Context context, final String from)
	{
		this.context = context;
		this.from = from;
	}
	
	public void setFrom(String from)
	{
		this.from = from;
	}
	
	public abstract void parse();
	
	/**
	 * Never returns null: a missing attribute gives "", which is why callers compare against "".
	 */
	public String getStringAttribute(Attributes atts, String attributeName)
	{
		String v = atts.getValue(attributeName);
		if(v==null)
			v = "";
		return v;
	}
	
	/**
	 * A missing or unparseable value returns the default; for example, "12a" yields defaultInt.
	 */
	public int getIntAttribute(Attributes atts, String attributeName, int defaultInt)
	{
		String v = atts.getValue(attributeName);
		if(v!=null)
			try{
				defaultInt = Integer.parseInt(v);}
			catch(Exception e){}
		return defaultInt;
	}
	
	public double getDoubleAttribute(Attributes atts, String attributeName, double defaultDouble)
	{
		String v = atts.getValue(attributeName);
		if(v!=null)
			try{
				defaultDouble = Double.parseDouble(v);}
			catch(Exception e){
				e.printStackTrace();
			}
		return defaultDouble;
	}
	
	public float getFloatAttribute(Attributes atts, String attributeName, float defaultFloat)
	{
		String v = atts.getValue(attributeName);
		if(v!=null)
			try{
				defaultFloat = Float.parseFloat(v);}
			catch(Exception e){
				e.printStackTrace();
			}
		return defaultFloat;
	}
	
	/**
	 * Boolean.parseBoolean does not throw. Any value other than "true", ignoring case, gives
	 * false, so "yes" yields false rather than the default.
	 */
	public boolean getBoolAttribute(Attributes atts, String attributeName, boolean defaultBoolean)
	{
		String v = atts.getValue(attributeName);
		if(v!=null)
			try{
				defaultBoolean = Boolean.parseBoolean(v);}
			catch(Exception e){}
		return defaultBoolean;
	}
	
	/**
	 * Any route starting with "http" is kept whole. Otherwise only the text after the last dot is
	 * removed, so "icons/bus.png" becomes "icons/bus", and a name with no dot is returned
	 * unchanged.
	 */
	protected String getImageUrl(String url)
	{
		//As rutas que non son web perden a extensión, de xeito que o resto se usa como nome do recurso
		String urlRes = url;
		if(!url.startsWith("http")){
			int i = url.lastIndexOf(".");
			if(i>-1)
				urlRes = url.substring(0, i);
		}
		return urlRes;
	}
}
