package com.belsanex.arcore.utils;

import android.content.Context;
import android.content.res.Resources;

import com.belsanex.arcore.VisionCore;

public class VisionLanguage {

	
	/**
	 * Uses the language from VisionCore.core.configuration and the core's appContext.
	 */
	public static String getString(String key) {
		return getString(key, VisionCore.core.configuration.getLanguage());
	}
	
	public static String getString(String key, Context ctx) {
		return getString(key, VisionCore.core.configuration.getLanguage(), ctx);
	}
	
	
	
	/**
	 * Returns the correct String case by key, from resources.
	 * @param key
	 * @param language
	 * @param ctx
	 * @return
	 */
	public static String getString(String key, String language, Context ctx) {
		String s = "";
		
		try {
			
			Resources resources = ctx.getResources();
			// The resource name is the key with the language appended directly, so the language
			// must carry its own separator. For example, key "title" with "_es" looks up
			// "title_es". The fallback below appends "_en".
			int id = resources.getIdentifier(key+language, "string", VisionCore.core.appPackageName);
			
			// si me ha encontrado la clave pues la devuelvo
			if (id != 0) {
				s = resources.getString(id);
			} else {
				// si no, como mínimo devuelvo en inglés
				id = resources.getIdentifier(key+"_en", "string", VisionCore.core.appPackageName);			
				if (id != 0) {
					s = resources.getString(id);

				}
				
				// sino, no devuelvo
				
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();			
		} 
		
		// Returns "" when neither resource exists or the lookup throws.
		return s;		
	}
	
	
	/**
	 * Returns the correct String case by key, from resources.
	 * @param key
	 * @param language
	 * @return
	 */
	public static String getString(String key, String language) {
		return getString(key, language, VisionCore.core.appContext);
	}
	
	
}
