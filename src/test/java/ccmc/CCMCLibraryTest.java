/*
 * Exercises three CCMC helpers under Robolectric against the app's real resources and its bundled
 * SQLite file: preferences stored in a SharedPreferences file named after the app, day counting
 * and month names from CCMCDateTools, and reading and updating message rows through CCMCDatabase.
 */
package ccmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.util.CCMCDateTools;
import java.util.ArrayList;
import java.util.Calendar;
import net.milevik.QuitSmoking.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCMCLibraryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesLiveInTheAppNameFileAndResetClearsThem() {
        CCMCPreferences.setStringForKey(ctx, "langprefs", "en");
        CCMCPreferences.setIntForKey(ctx, "remainDayToQuit", -3);
        // Reading the file named by R.string.app_name directly proves where CCMCPreferences
        // writes.
        assertEquals("en", ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).getString("langprefs", null));
        assertEquals(-3, CCMCPreferences.getIntForKey(ctx, "remainDayToQuit", 0));

        CCMCPreferences.resetAllPreferences(ctx);
        // After the reset the value read must be "zh-Hant", whether it comes from the reset or
        // from the langchi default.
        assertEquals("zh-Hant", CCMCPreferences.getStringForKey(ctx, "langprefs", ctx.getString(R.string.langchi)));
    }

    @Test
    public void dateToolsCountDaysFromTodayAndNameMonths() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10);
        // Calendar's zero-based month is passed as it stands, and past dates count as positive:
        // ten days ago gives 10.
        assertEquals(10, CCMCDateTools.compareDateWithToday(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        c.add(Calendar.DAY_OF_MONTH, 30);
        // Moving 30 days forward from ten days ago lands 20 days ahead, which gives -20.
        assertEquals(-20, CCMCDateTools.compareDateWithToday(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        assertEquals("January", CCMCDateTools.changeMonthByInt(1));
        // Months are numbered from 1, so 13 is out of range and yields null.
        assertNull(CCMCDateTools.changeMonthByInt(13));
    }

    @Test
    public void messageDatabaseIsCopiedFromAssetsAndUpdatable() {
        CCMCDatabase db = new CCMCDatabase(ctx).databaseWithName("quitsmoking3.sqlite");
        ArrayList<Bundle> rows = new ArrayList<Bundle>();
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", new String[]{"action"}, rows);
        // Each row comes back as a Bundle of string values, so "0" and "false" are compared as
        // text.
        assertEquals("0", rows.get(0).getString("day"));
        assertEquals("false", rows.get(0).getString("isFire"));

        assertEquals(true, db.executeUpdate("UPDATE message_list2x SET isFire = ? WHERE mid = ?", new String[]{"true", rows.get(0).getString("mid")}));
        db.close();
        rows.clear();
        // A fresh instance opens the same file, so the update must have been written to disk and
        // not undone when the database is reopened.
        new CCMCDatabase(ctx).databaseWithName("quitsmoking3.sqlite")
                .executeQuery("SELECT * FROM message_list2x WHERE mid = ?", new String[]{"2"}, rows);
        assertEquals("true", rows.get(0).getString("isFire"));
    }
}
