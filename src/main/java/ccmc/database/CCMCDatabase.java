package ccmc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens a prebuilt SQLite file copied from assets. The helper's own name, DB_NAME, only triggers
 * creation of the directory. realDB_NAME is the file that is actually used.
 */
public class CCMCDatabase extends SQLiteOpenHelper {

    public static String DB_NAME = "dummy";
    public String DB_PATH = null;
    public String realDB_NAME = null;
    public SQLiteDatabase myDataBase;
    private Context myctx;

    public CCMCDatabase(Context context) {
        super(context, DB_NAME, null, 1);
        this.myctx = context;
        // The app's databases directory; both the copy and the opens below rely on this path.
        this.DB_PATH = this.myctx.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public CCMCDatabase databaseWithName(String aName) {
        // Must be set before createDataBase, since every path is built from it.
        this.realDB_NAME = aName;
        try {
            this.createDataBase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        this.openDataBase();
        return this;
    }

    /**
     * Appends one Bundle per row to items, keyed by column name, with every value as a string. SQL
     * NULL becomes the text "null", so it cannot be told apart from a stored "null". A repeated
     * column name keeps the last value. A failing query leaves items unchanged.
     */
    public void executeQuery(String query, String[] values, ArrayList<Bundle> items){
        Cursor cursor = null;

        if (values == null) {
            try {
                cursor = myDataBase.rawQuery(query, null);
            } catch (SQLiteException e) {
                String msg = e.getLocalizedMessage();
                Log.e("DatabaseAccess",msg);
                return;
            }
        } else {
            try {
                cursor = myDataBase.rawQuery(query, values);
            } catch (SQLiteException e) {
                String msg = e.getLocalizedMessage();
                Log.e("DatabaseAccess",msg);
                return;
            }
        }

        try{
            Bundle item;

            int cursorCounter = cursor.getColumnCount();
            Log.e("cursorCounter",cursorCounter+"");
            if(cursor != null && cursor.getCount() > 0) {
                //on below line we are moving our cursor to first position.
                cursor.moveToFirst();
                //on below line we are running a loop to add data to our array list.
                do {
                    item = new Bundle();
                    for (int i = 0; i < cursorCounter; i++) {
                        //on below line we are adding data from our cursor to our bundle.
                        if(cursor.getString(i)==null){
                            // A getString failure, such as on a blob column, is caught below and
                            // keeps the rows already added.
                            item.putString(cursor.getColumnName(i), "null");
                        }else{
                            item.putString(cursor.getColumnName(i), cursor.getString(i));
                        }
                    }
                    items.add(item);
                } while (cursor.moveToNext());
                //after adding the data we are closing our cursor.
                cursor.close();
            }
        }catch(Exception e){
            String msg = e.getLocalizedMessage();
            Log.e("DatabaseAccess",msg);
        }finally{
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns false and logs on any failure. A null values argument runs the statement without
     * bindings.
     */
    public boolean executeUpdate(String query, String[] values){
        try{
            if (values == null) {
                myDataBase.execSQL(query);
            } else {
                myDataBase.execSQL(query,values);
            }
            return true;
        }catch(Exception e){
            String msg = e.getLocalizedMessage();
            Log.e("DatabaseAccess",msg);
            return false;
        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{

        // The copy happens only when no readable file exists, so a changed asset is never copied
        // over an existing database.
        boolean dbExist = checkDataBase();

        if(dbExist){
            //do nothing - database already exist
            System.out.println("Database exists.");
        }else{

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {
                copyDataBase();
            } catch (IOException e) {
                // The failure surfaces as java.lang.Error rather than IOException, so
                // databaseWithName's catch does not stop it.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
        SQLiteDatabase checkDB = null;
        try{
            String myPath = DB_PATH + realDB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLiteException e){
            //database does't exist yet.
        }
        if(checkDB != null){
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDataBase() throws IOException{

        //Open your local db as the input stream
        InputStream myInput = myctx.getAssets().open(realDB_NAME);
        Log.e("Input Stream", myInput.toString());

        // Path to the just created empty db
        String outFileName = DB_PATH + realDB_NAME;
        Log.e("Output", outFileName);
        OutputStream myOutput = null;
        boolean copied = false;
        try {
            //Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            int iteration = 0;
            // Copies in chunks of 1024 bytes until read returns -1 at the end of the asset.
            while ((length = myInput.read(buffer))>0){
                Log.e("Output Stream Count", String.format("%d",iteration));
                myOutput.write(buffer, 0, length);
                iteration++;
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            copied = true;
        } finally {
            if (!copied) {
                try { if (myOutput != null) myOutput.close(); } catch (IOException ignored) {}
                try { myInput.close(); } catch (IOException ignored) {}
                new File(outFileName).delete();
            }
        }

    }

    public void openDataBase() throws SQLException{
        //Open the database
        String myPath = DB_PATH + realDB_NAME;
        Log.e("openDataBase", myPath+"");
        // Throws SQLiteException if the file is missing or unreadable.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // super.close runs only after openDataBase has succeeded.
        if(myDataBase != null) {
            myDataBase.close();
            super.close();
        }
    }

    /**
     * Schema and data come from the copied asset, so creation and upgrade are left empty and the
     * version stays fixed at 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
