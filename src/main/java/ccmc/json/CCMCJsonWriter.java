/*
 * Turns an object into JSON text. stringWithObject takes the bytes from dataWithObject and decodes
 * them as UTF-8. It returns null when no bytes come back or decoding fails. The two-argument
 * overload returns that string when one is produced and otherwise returns null.
 */
package ccmc.json;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;

public class CCMCJsonWriter {
    public int maxDepth = 32;
    public String error;
    public boolean humanReadable;
    public boolean sortKeys;


    public String stringWithObject (Object value) {
        byte[] data = dataWithObject(value);
        if (data != null) {
            try {
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String stringWithObject (Object value, String error) {
        String string = stringWithObject(value);
        if (string != null) {
            return string;
        }
        if (error != null) {
            new Bundle();
        }
        return null;
    }

    public byte[] dataWithObject(Object value) {
        return null;
    }

    public String stringWithObjectError(Object value, String error) {
        return null;
    }
}
