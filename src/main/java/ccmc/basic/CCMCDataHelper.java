/*
 * Static helpers that grow or overwrite byte arrays, read app assets into strings, write and read
 * text files in the app's private storage, and turn HTML markup into plain text. The range fill
 * takes a CCMCRange, whose shared instance holds the start and length. Failed reads return null or
 * an empty string instead of throwing.
 */
package ccmc.basic;

import android.content.Context;
import android.os.Build;
import android.text.Html;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CCMCDataHelper {
    /**
     * Writes one byte, the char at index aLength of aString cut to its low 8 bits, into every slot
     * of the range, in place; location 2, length 3 fills indices 2, 3 and 4.
     */
    public static byte[] replaceBytesInRangeWithBytesAndLength (byte[ ] self, CCMCRange aRange, String aString, int aLength) {
        for (int i = aRange.m_location; i < aRange.m_location + aRange.m_length; ++i) {
            self[i] = (byte)aString.charAt(aLength);
        }
        return self;
    }

    /**
     * Returns a new array one longer than self, so callers must keep the return value; a 3-byte
     * input gives 4 bytes with aByte at index 3.
     */
    public static byte[] appendData(byte[ ] self, byte aByte) {
        byte[ ] newArray = new byte[self.length+1];
        for (int i = 0; i < self.length; ++i) {
            newArray[i] = self[i];
        }
        newArray[self.length] = aByte;
        return newArray;
    }

    public static String loadStringFromAsset(Context ctx, String fileName) {
        String bs = null;
        try {
            InputStream is = ctx.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Read the entire asset into a local byte buffer.
            byte[] chunk = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1, so assets of any size end up whole
            // in the buffer.
            while ((n = is.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            is.close();
            byte[] buffer = out.toByteArray();

            // Convert the buffer into a string.
            bs = new String(buffer);
        } catch (Exception e) {
        }

        // Stays null if opening or reading fails, since the catch drops every exception.
        return bs;
    }

    public static String getHttpString(Context ctx, String fileName){
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileName)));
            String midLine;
            while ((midLine = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so lines join with no separator: "a\nb" becomes
                // "ab".
                buffer.append(midLine);
            }
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an IOException was caught, so callers get "" instead of null.
        return "";
    }

    public static void saveHtml(Context ctx, String html, String fileName) {
        try {
            // Adds the .html suffix here; MODE_PRIVATE replaces any file of that name.
            FileOutputStream fos = ctx.openFileOutput(fileName + ".html",
                    Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.write(html);
            writer.flush();
            writer.close();
            FileInputStream fis = ctx.openFileInput(fileName + ".html");
            InputStreamReader reader = new InputStreamReader(fis);
            // Sized to the string's char count, so one read fetches at most that many chars back.
            char[] inputBuffer = new char[html.length()];
            int a = reader.read(inputBuffer);
            reader.close();
            String readstring = new String(inputBuffer);
            boolean b = html.equals(readstring);
            //this ln is to check if both saved and retrieved strings are the same
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses fileName as given, with no .html added, and returns just the first line; null on an
     * IOException or an empty file.
     */
    public static String loadHtml(Context ctx, String fileName) {
        try {
            FileInputStream fis = ctx.openFileInput(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String stripHtml(String html) {
        // Null is turned into "" so Html.fromHtml gets a non-null string.
        if (html == null) html = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        else
            return Html.fromHtml(html).toString();
    }
}
