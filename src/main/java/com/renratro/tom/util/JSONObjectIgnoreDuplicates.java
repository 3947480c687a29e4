package com.renratro.tom.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose putOnce keeps the first value stored for a key; storing an equal value
 * again is ignored, while a different value under an existing key throws.
 */
public class JSONObjectIgnoreDuplicates extends JSONObject
{
    public JSONObjectIgnoreDuplicates(String theJson) throws JSONException
    {
        super(theJson);
    }

    public JSONObject putOnce(String key, Object value) throws JSONException
    {
        // A null key or value stores nothing and returns this without error.
        if (key != null && value != null)
        {
            Object existingValue = opt(key);
            if (existingValue != null)
            {
                // Compared with the stored value's equals, so an equal value leaves the object
                // unchanged.
                if (!existingValue.equals(value))
                {
                    throw new JSONException("Duplicate key \"" + key + "\"");
                }
            }
            else
            {
                put(key, value);
            }
        }
        return this;
    }

}
