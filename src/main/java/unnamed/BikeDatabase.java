package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The ride database (file bikepowermanager): rides (sortie), their track positions (position),
 * month names (mois), workout profiles (profil) and their steps (sequence), measurements (mesure)
 * and the current ride (courante). One instance per application, see getInstance.
 */
public class BikeDatabase extends SQLiteOpenHelper {
    public static BikeDatabase instance;

    /**
     * Opened by getInstance; callers may also reassign it from getReadableDatabase() or
     * getWritableDatabase().
     */
    public SQLiteDatabase db;

    /**
     * Search radius in metres around the position when following a ride.
     */
    public int searchRadius = 50;

    /**
     * SQL condition on id_sortie written by Play, for example "(id_sortie=3 OR id_sortie=7)".
     */
    public String routeFilter = "";

    /**
     * Codes -7, -9 and -11 cover this many days back; -8, -10 and -12 six times as many.
     */
    public static final int SHORT_PERIOD_DAYS = 30;

    public static final String VALID_RIDES = "est_valide = 1 AND maSortie = 1 AND est_efface = 0";

    public BikeDatabase(Context context) {
        super(context, "bikepowermanager", null, 2);
    }

    public static synchronized BikeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BikeDatabase(context.getApplicationContext());
            instance.db = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE sortie (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, nom TEXT,"
                + " distance INTEGER, duree INTEGER, denivele REAL, vitesse REAL, fc_moy INTEGER, fc_max INTEGER,"
                + " cadence INTEGER, max_pow INTEGER, nrj INTEGER, poids REAL, type INTEGER DEFAULT 1,"
                + " ref INTEGER DEFAULT 0, fc_min_ref INTEGER, fc_max_ref INTEGER, vent REAL, direction INTEGER,"
                + " revetement INTEGER DEFAULT 1, note1 REAL, note2 REAL, commentaire TEXT, resume TEXT, taux REAL,"
                + " interieur INTEGER, type_sortie INTEGER DEFAULT 1, est_valide INTEGER DEFAULT 0,"
                + " maSortie INTEGER DEFAULT 1, est_efface INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE position (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_sortie INTEGER,"
                + " latE6 INTEGER, lonE6 INTEGER, altitude REAL, temps INTEGER, vitesse REAL, distance INTEGER,"
                + " pouls INTEGER, cadence INTEGER)");
        database.execSQL("CREATE INDEX position_sortie ON position (id_sortie)");
        database.execSQL("CREATE INDEX position_lat ON position (latE6)");
        database.execSQL("CREATE TABLE mois (_id INTEGER PRIMARY KEY, fr TEXT, en TEXT)");
        database.execSQL("CREATE TABLE profil (_id INTEGER PRIMARY KEY, nom TEXT, commentaire TEXT,"
                + " valeur INTEGER, actif INTEGER)");
        database.execSQL("CREATE TABLE sequence (_id INTEGER PRIMARY KEY, id_profil INTEGER, rang INTEGER,"
                + " type INTEGER, unite INTEGER, bas REAL, haut REAL, duree INTEGER)");
        database.execSQL("CREATE TABLE mesure (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,"
                + " type INTEGER, valeur REAL)");
        database.execSQL("CREATE TABLE courante (_id INTEGER PRIMARY KEY, id_sortie INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------- rides

    /**
     * The ride with this id, or for -1 the current ride set by setCurrentSortie. A ride that is
     * not found comes back as a new Ride with id 0.
     */
    public Ride getRide(int id) {
        SQLiteDatabase database = getReadableDatabase();
        if (id == -1) {
            Cursor current = database.rawQuery("SELECT id_sortie FROM courante WHERE _id = 1", null);
            id = current.moveToFirst() ? current.getInt(0) : 0;
            current.close();
        }
        Ride ride = new Ride();
        Cursor cursor = database.rawQuery("SELECT * FROM sortie WHERE _id = ?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            ride = readRide(cursor);
        }
        cursor.close();
        return ride;
    }

    /**
     * Inserts the ride and sets its id to the new row id.
     */
    public void insertRide(Ride ride) {
        ride.id = (int) getWritableDatabase().insert("sortie", null, rideValues(ride));
    }

    public void saveRide(Ride ride) {
        getWritableDatabase().update("sortie", rideValues(ride), "_id = ?", new String[]{String.valueOf(ride.id)});
    }

    /**
     * Marks the ride deleted; it can be restored until Splash purges it.
     */
    public void deleteRide(int id) {
        getWritableDatabase().execSQL("UPDATE sortie SET est_efface = 1 WHERE _id = ?", new Object[]{id});
    }

    /**
     * Deletes the track positions of a ride.
     */
    public void removeSortie(int id) {
        getWritableDatabase().delete("position", "id_sortie = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Remembers the ride that getRide(-1) returns.
     */
    public void setCurrentSortie(int id) {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("id_sortie", id);
        getWritableDatabase().insertWithOnConflict("courante", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All rides (all = true), or only the valid rides of the user that are not deleted.
     */
    public int countEntries(boolean all) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT count(*) FROM sortie" + (all ? "" : " WHERE " + VALID_RIDES), null);
    }

    /**
     * The largest value of a sortie column over the valid rides, 0 if there is none.
     */
    public float getStat(String column) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT MAX(" + column + ") FROM sortie WHERE " + VALID_RIDES, null);
        float value = cursor.moveToFirst() ? cursor.getFloat(0) : 0f;
        cursor.close();
        return value;
    }

    /**
     * Valid rides of a period, oldest first. Odd codes (-7, -9, -11) cover the short period, even
     * codes (-8, -10, -12) six times as long; -9/-10 keep rides with a heart rate, -11/-12 rides
     * with a cadence.
     */
    public ArrayList<Ride> getRides(int code) {
        String filter = "";
        if (code == -9 || code == -10) filter = " AND fc_moy <> 0";
        if (code == -11 || code == -12) filter = " AND cadence <> 0";
        ArrayList<Ride> rides = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM sortie WHERE " + VALID_RIDES
                + " AND date >= ?" + filter + " ORDER BY date ASC", new String[]{String.valueOf(periodStart(code))});
        while (cursor.moveToNext()) {
            rides.add(readRide(cursor));
        }
        cursor.close();
        return rides;
    }

    /**
     * Measurement values of a type over the period of the code, oldest first.
     */
    public float[] getRecentValues(int type, int code) {
        long since = periodStart(code);
        ArrayList<Measurement> all = type == 6 || type == 7 ? loadHistory(type) : loadMeasurements(type, null);
        ArrayList<Float> values = new ArrayList<>();
        for (Measurement measurement : all) {
            if (measurement.time >= since) values.add(measurement.value);
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i);
        return result;
    }

    /**
     * The last count valid rides, oldest first, with their average speed in km/h.
     */
    public ArrayList<HistoryEntry> getHistory(int count) {
        ArrayList<HistoryEntry> history = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT date, vitesse FROM sortie WHERE " + VALID_RIDES
                + " ORDER BY date DESC LIMIT ?", new String[]{String.valueOf(count)});
        while (cursor.moveToNext()) {
            history.add(0, new HistoryEntry(cursor.getLong(0), cursor.getFloat(1) * 3.6f));
        }
        cursor.close();
        return history;
    }

    /**
     * The valid rides of one month, newest first, as display texts: date1 day, date2 month name
     * (column monthColumn of mois), date3 year, nom2 ride name (rideLabel and the id when it has
     * none), nom1 profile name, distance2, duree2, deniv2 and fcmoy2 in the user's units.
     */
    public Cursor querySortiesForMonth(int month, int year, String rideLabel, UnitConverter units, String monthColumn) {
        MatrixCursor result = new MatrixCursor(new String[]{"_id", "date1", "date2", "date3", "nom2", "nom1",
                "distance2", "duree2", "deniv2", "fcmoy2"});
        Cursor cursor = getReadableDatabase().rawQuery("SELECT sortie._id, sortie.nom, distance, sortie.duree,"
                + " denivele, fc_moy, profil.nom AS profil_nom, mois." + monthColumn + " AS mois_nom,"
                + " CAST(strftime('%d', datetime(date, 'unixepoch')) AS INTEGER) AS jour"
                + " FROM sortie LEFT JOIN profil ON profil._id = sortie.type LEFT JOIN mois ON mois._id = ?"
                + " WHERE est_valide = 1 AND est_efface = 0"
                + " AND CAST(strftime('%m', datetime(date, 'unixepoch')) AS INTEGER) = ?"
                + " AND CAST(strftime('%Y', datetime(date, 'unixepoch')) AS INTEGER) = ?"
                + " ORDER BY date DESC", new String[]{String.valueOf(month), String.valueOf(month), String.valueOf(year)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            int duration = cursor.getInt(3);
            int heartRate = cursor.getInt(5);
            String profilName = cursor.getString(6);
            String monthName = cursor.getString(7);
            result.addRow(new Object[]{id,
                    String.valueOf(cursor.getInt(8)),
                    monthName != null ? monthName : "",
                    String.valueOf(year),
                    name == null || name.equals("") ? rideLabel + " " + id : name,
                    profilName != null ? profilName : "",
                    String.format(Locale.getDefault(), "%.2f %s", units.toLongDistanceUnit(cursor.getInt(2)), units.longDistanceUnit),
                    String.format(Locale.getDefault(), "%d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60),
                    String.format(Locale.getDefault(), "%.0f %s", units.toHeightUnit(cursor.getFloat(4)), units.heightUnit),
                    heartRate != 0 ? String.format(Locale.getDefault(), "%d bpm", heartRate) : ""});
        }
        cursor.close();
        return result;
    }

    // ---------------------------------------------------------------- track positions

    /**
     * Stores one track position of a ride; time is in milliseconds since the ride start.
     */
    public void insertPosition(int sortieId, int latE6, int lonE6, float altitude, long time, float speed,
                               int distance, int heartRate, int cadence) {
        ContentValues values = new ContentValues();
        values.put("id_sortie", sortieId);
        values.put("latE6", latE6);
        values.put("lonE6", lonE6);
        values.put("altitude", altitude);
        values.put("temps", time);
        values.put("vitesse", speed);
        values.put("distance", distance);
        values.put("pouls", heartRate);
        values.put("cadence", cadence);
        getWritableDatabase().insert("position", null, values);
    }

    /**
     * The track positions of a ride in the order they were stored.
     */
    public ArrayList<TrackPoint> getTrackPoints(int sortieId) {
        ArrayList<TrackPoint> points = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT latE6, lonE6, altitude, temps, vitesse, distance,"
                + " pouls, cadence FROM position WHERE id_sortie = ? ORDER BY _id", new String[]{String.valueOf(sortieId)});
        while (cursor.moveToNext()) {
            points.add(new TrackPoint(cursor.getInt(0), cursor.getInt(1), cursor.getFloat(2), cursor.getLong(3),
                    cursor.getFloat(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7)));
        }
        cursor.close();
        return points;
    }

    // ---------------------------------------------------------------- measurements

    /**
     * Stores a measurement; time is in unix seconds.
     */
    public void saveMeasure(long time, int type, float value) {
        ContentValues values = new ContentValues();
        values.put("date", time);
        values.put("type", type);
        values.put("valeur", value);
        getWritableDatabase().insert("mesure", null, values);
    }

    /**
     * The measurements of a type, oldest first. Weights (type 5) and speeds (type 10) are
     * converted to the units of units; a null units leaves them stored as kg and m/s.
     */
    public ArrayList<Measurement> loadMeasurements(int type, UnitConverter units) {
        ArrayList<Measurement> measurements = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT date, valeur FROM mesure WHERE type = ? ORDER BY date, _id",
                new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            float value = cursor.getFloat(1);
            if (units != null && type == 5) value = units.toWeightUnit(value);
            if (units != null && type == 10) value = units.toSpeedUnit(value);
            measurements.add(new Measurement(cursor.getLong(0), type, value, false));
        }
        cursor.close();
        return measurements;
    }

    /**
     * Ruffier (6) or Dickson (7) indexes, oldest first, from the three pulses (types 1, 2 and 3)
     * saved together by each full test.
     */
    public ArrayList<Measurement> loadHistory(int type) {
        ArrayList<Measurement> history = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT p1.date, p1.valeur, p2.valeur, p3.valeur FROM mesure p1"
                + " JOIN mesure p2 ON p2.date = p1.date AND p2.type = 2"
                + " JOIN mesure p3 ON p3.date = p1.date AND p3.type = 3"
                + " WHERE p1.type = 1 ORDER BY p1.date", null);
        while (cursor.moveToNext()) {
            float rest = cursor.getFloat(1);
            float standing = cursor.getFloat(2);
            float recovery = cursor.getFloat(3);
            float value = type == 6 ? (rest + standing + recovery - 200.0f) / 10.0f
                    : ((recovery - rest) * 2.0f + (standing - 70.0f)) / 10.0f;
            history.add(new Measurement(cursor.getLong(0), type, value, true));
        }
        cursor.close();
        return history;
    }

    // ---------------------------------------------------------------- workout profiles

    /**
     * Adds a profile; profiles get the types 1, 2, 3... in the order they are added.
     */
    public void addWorkout(String name, String comment, int value, int active) {
        ContentValues values = new ContentValues();
        values.put("nom", name);
        values.put("commentaire", comment);
        values.put("valeur", value);
        values.put("actif", active);
        getWritableDatabase().insert("profil", null, values);
    }

    /**
     * Adds a step to a profile: kind (1 heart rate %, 2 speed, 6 cadence, 7 recovery, 8 warm-up,
     * 9 max effort), unit of the length (1 s, 2 m), low and high bounds, length.
     */
    public void addWorkoutStep(int profilType, int rank, int kind, int unit, float low, float high, int length) {
        ContentValues values = new ContentValues();
        values.put("id_profil", profilType);
        values.put("rang", rank);
        values.put("type", kind);
        values.put("unite", unit);
        values.put("bas", low);
        values.put("haut", high);
        values.put("duree", length);
        getWritableDatabase().insert("sequence", null, values);
    }

    /**
     * Deletes the steps of a profile before they are built again.
     */
    public void resetProfil(int profilType) {
        getWritableDatabase().delete("sequence", "id_profil = ?", new String[]{String.valueOf(profilType)});
    }

    /**
     * All profiles by type, each with its steps.
     */
    public ArrayList<Profil> getProfils() {
        ArrayList<Profil> profils = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, nom, commentaire, valeur FROM profil ORDER BY _id", null);
        while (cursor.moveToNext()) {
            Profil profil = new Profil(cursor.getInt(0), cursor.getString(1), cursor.getString(2), false, false, false);
            profil.value = cursor.getInt(3);
            profil.segments = loadZones(profil.type);
            profils.add(profil);
        }
        cursor.close();
        return profils;
    }

    /**
     * The steps of a profile by rank.
     */
    public ArrayList<ProfilSegment> loadZones(int profilType) {
        ArrayList<ProfilSegment> zones = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT rang, type, unite, bas, haut, duree FROM sequence"
                + " WHERE id_profil = ? ORDER BY rang, _id", new String[]{String.valueOf(profilType)});
        while (cursor.moveToNext()) {
            zones.add(new ProfilSegment(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getFloat(3),
                    cursor.getFloat(4), cursor.getInt(5)));
        }
        cursor.close();
        return zones;
    }

    // ---------------------------------------------------------------- geometry

    /**
     * Metres north-south in degrees of latitude.
     */
    public double getLatitudeDelta(int metres) {
        return metres / 111320.0;
    }

    /**
     * Metres east-west in degrees of longitude at this latitude (degrees).
     */
    public double getLongitudeDelta(int metres, double latitude) {
        return metres / (111320.0 * Math.cos(Math.toRadians(latitude)));
    }

    /**
     * Positive when the segment from (lat1E6, lon1E6) to (lat2E6, lon2E6) heads the same way as
     * the segment from a to b.
     */
    public long matchSegment(TrackPoint a, TrackPoint b, int lat1E6, int lon1E6, int lat2E6, int lon2E6) {
        return (long) (b.latitudeE6 - a.latitudeE6) * (lat2E6 - lat1E6)
                + (long) (b.longitudeE6 - a.longitudeE6) * (lon2E6 - lon1E6);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Unix seconds at the start of the period of a code: odd codes SHORT_PERIOD_DAYS back, even
     * codes six times as far.
     */
    private static long periodStart(int code) {
        int days = code % 2 == 0 ? 6 * SHORT_PERIOD_DAYS : SHORT_PERIOD_DAYS;
        return System.currentTimeMillis() / 1000L - days * 86400L;
    }

    private static ContentValues rideValues(Ride ride) {
        ContentValues values = new ContentValues();
        values.put("date", ride.date);
        values.put("nom", ride.name);
        values.put("distance", ride.distance);
        values.put("duree", ride.duration);
        values.put("denivele", ride.elevationGain);
        values.put("vitesse", ride.averageSpeed);
        values.put("fc_moy", ride.averageHeartRate);
        values.put("fc_max", ride.maxHeartRate);
        values.put("cadence", ride.averageCadence);
        values.put("max_pow", ride.maxPower);
        values.put("nrj", ride.calories);
        values.put("poids", ride.weight);
        values.put("type", ride.sportType);
        values.put("ref", ride.sortieRef);
        values.put("fc_min_ref", ride.hrMin);
        values.put("fc_max_ref", ride.hrMax);
        values.put("vent", ride.windSpeed);
        values.put("direction", ride.direction);
        values.put("revetement", ride.surface);
        values.put("note1", ride.rating);
        values.put("note2", ride.secondRating);
        values.put("commentaire", ride.notes);
        values.put("resume", ride.summary);
        values.put("taux", ride.completionRatio);
        values.put("interieur", ride.indoor ? 1 : 0);
        values.put("type_sortie", ride.mode);
        values.put("est_valide", ride.isValidated ? 1 : 0);
        values.put("maSortie", ride.isMyRide ? 1 : 0);
        values.put("est_efface", ride.isDeleted ? 1 : 0);
        return values;
    }

    private static Ride readRide(Cursor c) {
        Ride ride = new Ride();
        ride.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        ride.date = c.getLong(c.getColumnIndexOrThrow("date"));
        String name = c.getString(c.getColumnIndexOrThrow("nom"));
        ride.name = name != null ? name : "";
        ride.distance = c.getInt(c.getColumnIndexOrThrow("distance"));
        ride.duration = c.getInt(c.getColumnIndexOrThrow("duree"));
        ride.elevationGain = c.getFloat(c.getColumnIndexOrThrow("denivele"));
        ride.averageSpeed = c.getFloat(c.getColumnIndexOrThrow("vitesse"));
        ride.averageHeartRate = c.getInt(c.getColumnIndexOrThrow("fc_moy"));
        ride.maxHeartRate = c.getInt(c.getColumnIndexOrThrow("fc_max"));
        ride.averageCadence = c.getInt(c.getColumnIndexOrThrow("cadence"));
        ride.maxPower = c.getInt(c.getColumnIndexOrThrow("max_pow"));
        ride.calories = c.getInt(c.getColumnIndexOrThrow("nrj"));
        ride.weight = c.getFloat(c.getColumnIndexOrThrow("poids"));
        ride.sportType = c.getInt(c.getColumnIndexOrThrow("type"));
        ride.sortieRef = c.getInt(c.getColumnIndexOrThrow("ref"));
        ride.hrMin = c.getInt(c.getColumnIndexOrThrow("fc_min_ref"));
        ride.hrMax = c.getInt(c.getColumnIndexOrThrow("fc_max_ref"));
        ride.windSpeed = c.getFloat(c.getColumnIndexOrThrow("vent"));
        ride.direction = c.getInt(c.getColumnIndexOrThrow("direction"));
        ride.surface = c.getInt(c.getColumnIndexOrThrow("revetement"));
        ride.rating = c.getFloat(c.getColumnIndexOrThrow("note1"));
        ride.secondRating = c.getFloat(c.getColumnIndexOrThrow("note2"));
        String notes = c.getString(c.getColumnIndexOrThrow("commentaire"));
        ride.notes = notes != null ? notes : "";
        String summary = c.getString(c.getColumnIndexOrThrow("resume"));
        ride.summary = summary != null ? summary : "";
        ride.completionRatio = c.getFloat(c.getColumnIndexOrThrow("taux"));
        ride.indoor = c.getInt(c.getColumnIndexOrThrow("interieur")) != 0;
        ride.mode = c.getInt(c.getColumnIndexOrThrow("type_sortie"));
        ride.isValidated = c.getInt(c.getColumnIndexOrThrow("est_valide")) != 0;
        ride.isMyRide = c.getInt(c.getColumnIndexOrThrow("maSortie")) != 0;
        ride.isDeleted = c.getInt(c.getColumnIndexOrThrow("est_efface")) != 0;
        return ride;
    }
}
