/*
 * Manages a local SQLite database and creates three tables on first open. userrecords and
 * startquit hold dates split into separate text columns, while userrecordstest holds a single text
 * date. onUpgrade only reruns onCreate, so raising the version adds any missing tables but leaves
 * existing tables and their rows as they are. Other methods reach the database through the
 * SQLiteOpenHelper accessors, as delete does.
 */
package net.milevik.QuitSmoking.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper {


    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * file is opened.
     */
    private static final int _DBVersion = 1;
    private static final String _DBName = "quitsmoke17.db";
    private static final String _TableName = "userrecords";
    private static final String _TableNameTime = "startquit";

    private static final String _TableNameTime_test = "userrecordstest";


    public DBHelper(Context context){
        super(context, _DBName, null, _DBVersion);
    }

    public void onCreate(SQLiteDatabase db){
        String DATABASE_TABLE = "CREATE TABLE IF NOT EXISTS "+_TableName+
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "_YEAR VARCHAR(10), "+
                "_MONTH VARCHAR(10),"+
                "_DAY VARCHAR(10),"+
                "_STYPE VARCHAR(10)"+
                ");";



        db.execSQL(DATABASE_TABLE);

        DATABASE_TABLE = "CREATE TABLE IF NOT EXISTS "+_TableNameTime_test+
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "_DATE TEXT, "+
                "_STYPE VARCHAR(10)"+
                ");";

        db.execSQL(DATABASE_TABLE);

        DATABASE_TABLE = "CREATE TABLE IF NOT EXISTS "+_TableNameTime+
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "_YEAR VARCHAR(10), "+
                "_MONTH VARCHAR(10),"+
                "_DAY VARCHAR(10),"+
                "_HH VARCHAR(10),"+
                "_MM VARCHAR(10)"+
                ");";

        db.execSQL(DATABASE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement in onCreate uses IF NOT EXISTS, so rerunning it does nothing to tables
        // that already exist, and column changes are not applied to them.
        onCreate(db);
    }





    /**
     * Formats the current date in the default time zone as separate year, month and day strings
     * and logs each one. A day in March, for example, gives the month string "03", which is logged
     * as 3 because parseInt drops the leading zero.
     */
    public void savetodaydate(SQLiteDatabase db, String toString) {




        Date c = new Date();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy");
        SimpleDateFormat df2 = new SimpleDateFormat("MM");
        SimpleDateFormat df3 = new SimpleDateFormat("dd");
        String today1 = df1.format(c);
        String today2 = df2.format(c);
        String today3 = df3.format(c);

        Log.d("Todaytime",String.valueOf(Integer.parseInt(today1)));
        Log.d("Todaytime",String.valueOf(Integer.parseInt(today2)));
        Log.d("Todaytime",String.valueOf(Integer.parseInt(today3)));


    }


    public boolean delete() {

        SQLiteDatabase db = this.getWritableDatabase();

        // Empties only userrecordstest; the other two tables keep their rows. The method returns
        // true whenever execSQL does not throw.
        db.execSQL("DELETE from "+_TableNameTime_test );

        return true;
    }
}
