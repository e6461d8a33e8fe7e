package cities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Opens the cities database: one table per initial letter (A to Z), each with the columns
 * ID_FOR_API, CITY, COUNTRY_NAME, LAT, LONG. The data ships as the SQL text in assets/cities.sql.
 */
public class CityDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cities_db";
    private static final String DB_ASSET = "cities.sql";
    private final Context context;

    public CityDatabaseHelper(Context context) {
        // The helper never creates or migrates tables at version 1; the content comes only from
        // createDatabase.
        super(context, databaseFile(context).getPath(), null, 1);
        this.context = context;
    }

    /** The file that GPSTrackerActivity and MenualSearch open. */
    private static File databaseFile(Context context) {
        // This must match the path the activities open; changing it here alone leaves them reading
        // a different file.
        return new File(context.getDatabasePath(DB_NAME).getPath() + DB_NAME);
    }

    /** Builds the database from the bundled SQL text when it isn't there yet. */
    public void createDatabase() throws IOException {
        File dbFile = databaseFile(context);
        // Any existing file counts as built, so changed asset data reaches a device only after the
        // file is removed.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        StringBuilder sql = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(DB_ASSET), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with newlines so that a statement spanning several lines
                // keeps its whitespace.
                sql.append(line).append('\n');
            }
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        try {
            // Statements are split on every ';', so no quoted value in the SQL text may contain
            // one.
            for (String statement : sql.toString().split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } finally {
            // The database is closed even when a statement throws.
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
