/*
 * Lets the user type a city name, finds matching cities in a bundled SQLite database, and offers
 * them as SearchView suggestions. Choosing one saves the city and its coordinates in "your_prefs",
 * then opens a moon screen picked by the "from" extra. onCreate first has the city helper create
 * the database, then opens it for the activity's lifetime. searchCities runs only on submit and
 * refills two parallel lists, labels and locations, that the suggestion click indexes by position,
 * so both must keep the order of the suggestion rows.
 */
package com.syratix.calandar.hijri.free.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.moonphase.MoonActivity;

import java.io.IOException;
import java.util.ArrayList;

public class MenualSearch extends AppCompatActivity {
    /**
     * Entries are "city!!!country" strings, in the same order as cityLocations; static, so the
     * list is shared by every instance.
     */
    static ArrayList cityLabels = new ArrayList();
    /**
     * One CityLocation per result row, at the same index as its label.
     */
    ArrayList cityLocations = new ArrayList();
    private SearchView searchView;
    private SimpleCursorAdapter suggestionsAdapter;
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // A failing query ends the activity after a toast instead of leaving an empty search.
            try {
                searchCities(query);
            } catch (SQLException e) {
                Toast.makeText(getApplicationContext(), "plz reinstall app", Toast.LENGTH_LONG).show();
                finish();
            }
            // Returning false leaves the default submit handling to the SearchView.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone never queries; results appear only on submit.
            return false;
        }
    };
    private SQLiteDatabase database = null;

    /**
     * Example: " Paris" trims to "Paris", picks table "P" and runs LIKE 'paris%' with at most 30
     * rows. Single quotes are doubled, so "d'Or" becomes 'd''or%'.
     */
    private void searchCities(String query) {
        // Blank input returns early and keeps the previous suggestions.
        if (query.trim().length() < 1) {
            return;
        }
        // Cities are stored in one table per initial letter A..Z; no other table is queried
        String table = query.trim().substring(0, 1).toUpperCase();
        // Input that does not start with an ASCII letter, such as "3" or "É", returns early, so
        // the table name is always one letter A to Z.
        if (!table.matches("[A-Z]")) {
            return;
        }
        Cursor cursor = database.rawQuery("SELECT DISTINCT  CITY,COUNTRY_NAME,LAT,LONG FROM "
                + table + " WHERE CITY LIKE '"
                + query.trim().toLowerCase().replace("'", "''") + "%' LIMIT 30", null);

        // Both lists are cleared before reading, so results from an earlier search are not mixed
        // in.
        if (cityLabels != null) {
            cityLabels.clear();
        }
        if (cityLocations != null) {
            cityLocations.clear();
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cityLabels = new ArrayList<String>();
            while (!cursor.isAfterLast()) {

                // For example, "Paris!!!France" is shown and stored as "Paris,France".
                String label = cursor.getString(0) + "!!!" + cursor.getString(1);
                cityLabels.add(label);
                // Latitude and longitude stay strings here and are parsed to floats only when a
                // suggestion is clicked.
                cityLocations.add(new cities.CityLocation(cursor.getString(2), cursor.getString(3), cursor.getString(0)));
                cursor.moveToNext();
            }
        }
        cursor.close();

        // CursorAdapter requires an "_id" column; using the list index as the id keeps each row's
        // position equal to its index in both lists.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "cityName"});
        for (int i = 0; i < cityLabels.size(); i++) {
            matrixCursor.addRow(new Object[]{i, cityLabels.get(i).toString().replace("!!!", ",")});
        }
        String[] from = new String[]{"cityName"};
        int[] to = new int[]{android.R.id.text1};
        suggestionsAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        suggestionsAdapter.changeCursor(matrixCursor);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Failures while creating the database are only logged, and the database is still
            // opened below.
            cities.CityDatabaseHelper myDbHelper = new cities.CityDatabaseHelper(getApplicationContext());


            try {

                myDbHelper.createDatabase();

                myDbHelper.getWritableDatabase();
                myDbHelper.close();
            } catch (IOException ioe) {
                Log.i("TAG", "onCreate: " + ioe);

            }
        } catch (Exception e) {
            Log.i("TAG", "onCreate: " + e);
        }
        database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("cities_db").getPath() + "cities_db", null);

        setContentView(R.layout.meanual_search);
        searchView = findViewById(R.id.searchViewCity);
        // Expands the search field at once so the user can type without tapping it first.
        searchView.onActionViewExpanded();

        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The position is used directly as an index into both lists filled by the last
                // search.
                SharedPreferences.Editor e = getSharedPreferences("your_prefs", MODE_PRIVATE).edit();
                e.putString("city", cityLabels.get(position).toString().replace("!!!", ","));
                e.putFloat("latitude", Float.parseFloat((((cities.CityLocation) cityLocations.get(position)).getLatitude())));
                e.putFloat("longitude", Float.parseFloat((((cities.CityLocation) cityLocations.get(position)).getLongitude())));
                e.putBoolean("firstLounch", false);
                e.apply();
                Intent i = null;

                // "1" opens Main3D; any other value opens MoonActivity.
                if (getIntent().getStringExtra("from").equalsIgnoreCase("1")) {
                    i = new Intent(MenualSearch.this, Main3D.class);
                } else {
                    i = new Intent(MenualSearch.this, MoonActivity.class);
                }
                startActivity(i);
                // Finishing keeps this search screen out of the back stack after a city is chosen.
                MenualSearch.this.finish();

                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        database.close();
    }
}
