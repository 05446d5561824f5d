/*
 * Keeps app settings in a single private SharedPreferences file whose name is the app_name string
 * resource, using static typed getters and setters keyed by string. Every method fetches that file
 * again from the given Context, so callers need no instance and no setup order. Each write opens
 * an editor, applies one change and calls commit(), which stores it before returning. A separate
 * static boolean flag lives only in memory, and showAll dumps every stored entry to the debug log.
 */
package ccmc.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

import net.milevik.QuitSmoking.R;

/**
 * NSUserDefaults alternative
 */
public class CCMCPreferences {
    /**
     * Held in memory only and starts as true after each process start; resetAllPreferences and the
     * stored keys never touch it.
     */
    private static boolean is_chi = true;

    public static void resetAllPreferences(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Clearing through the editor and committing removes every key in this file at once; the
        // boolean that commit returns is ignored here and in the setters below.
        sharedPref.edit().clear().commit();
    }

    public static String getStringForKey(Context context, String key, String defaultStr){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Returns defaultStr only when the key is absent; a key stored with another type makes
        // SharedPreferences throw ClassCastException rather than fall back.
        return sharedPref.getString(key, defaultStr);
    }

    public static void setStringForKey(Context context, String key, String value){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit blocks the calling thread until the value is written, so a get right after
        // returns the new value.
        editor.commit();
    }


    public static int getIntForKey(Context context, String key, int defaultValue){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Int and long are distinct stored types: a key written by setLongForKey is not readable
        // here and throws ClassCastException.
        return sharedPref.getInt(key, defaultValue);
    }

    public static void setIntForKey(Context context, String key, int value){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLongForKey(Context context, String key, long defaultValue){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return sharedPref.getLong(key, defaultValue);
    }

    public static void setLongForKey(Context context, String key, long value){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static boolean getBoolForKey(Context context, String key, boolean defaultValue){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defaultValue);
    }
    
    public static void setBoolForKey(Context context, String key, boolean value){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static float getFloatForKey(Context context, String key, float defaultValue){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return sharedPref.getFloat(key, defaultValue);
    }

    public static void setFloatForKey(Context context, String key, float value){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void removeKey(Context context, String key){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key);
        editor.commit();
    }

    public static void setIsChi(boolean isChi){
        is_chi = isChi;
    }

    public static boolean getIsChi(){
        return is_chi;
    }

    public static void showAll(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        Map<String, ?> m = sharedPref.getAll();
        for(Map.Entry<String, ?> e: m.entrySet()){
            // Entries come from getAll, whose map has no defined order, so log lines may appear in
            // any order.
            Log.d("Preferences", e.getKey() + ": " +e.getValue().toString());
        }
    }

}
