/*
 * Plain data record for one ride, holding totals, extremes, settings and status flags as public
 * fields that callers read and write directly. The no-argument constructor fills defaults, the
 * long constructor copies most fields from its arguments, and three predicates classify the ride
 * by sportType thresholds. toString prints only identity, timing and status fields.
 */
package unnamed;

public class Ride {
   public boolean isDeleted;
   public float maxSpeed;
   public int averageCadence;
   public float minSpeed;
   public boolean isMyRide;
   public int zone;
   public int calories;
   public int climbs;
   public int maxCadence;
   public int duration;
   public String name;
   public int sprints;
   public float averagePower;
   public int gears;
   public long date;
   public float rating;
   public int mode;
   public int id;
   public String notes;
   public int segments;
   public boolean isValidated;
   public int averageHeartRate;
   public int distance;
   public int pauseCount;
   public float elevationGain;
   public int sportType;
   public int unitSystem;
   public int interval;
   public float averageSpeed;
   public int maxHeartRate;
   public int maxPower;
   public int hrMin;
   public int hrMax;
   public float weight;
   public int sortieRef;
   /**
    * Wind speed in m/s.
    */
   public float windSpeed;
   /**
    * Wind direction, 0 to 7 in steps of 45 degrees.
    */
   public int direction;
   /**
    * Road surface, 0 to 3 (rolling resistance 0.010, 0.008, 0.006, 0.004).
    */
   public int surface;
   public float secondRating;
   public boolean indoor;
   public String summary;
   public float completionRatio;

   /**
    * Speeds start at 3.0, sportType, unitSystem, mode and surface at 1, and strings empty; fields
    * not listed, such as weight, windSpeed and secondRating, keep Java's zero defaults.
    */
   public Ride() {
      this.id = 0;
      this.date = 0L;
      this.name = "";
      this.distance = 0;
      this.duration = 0;
      this.calories = 0;
      this.minSpeed = 3.0F;
      this.maxSpeed = 3.0F;
      this.notes = "";
      this.sportType = 1;
      this.rating = 0;
      this.elevationGain = 0.0F;
      this.unitSystem = 1;
      this.mode = 1;
      this.averageHeartRate = 0;
      this.zone = 0;
      this.pauseCount = 0;
      this.climbs = 0;
      this.sprints = 0;
      this.gears = 0;
      this.segments = 0;
      this.averageCadence = 0;
      this.maxCadence = 0;
      this.interval = 0;
      this.averagePower = 0.0F;
      this.isMyRide = true;
      this.isValidated = false;
      this.isDeleted = false;
      this.surface = 1;
      this.summary = "";
   }

   /**
    * Arguments map one to one onto same-named fields; fields left out, including surface, summary,
    * wind, weight and secondRating, keep Java defaults, so here surface is 0 and summary null,
    * whereas the no-argument constructor sets 1 and an empty string.
    */
   public Ride(long date, String name, int distance, int duration, int calories, float minSpeed, float maxSpeed, String notes, int sportType, float rating, float elevationGain, int unitSystem, int mode, int averageHeartRate, int zone, int pauseCount, int climbs, int sprints, int gears, int segments, int averageCadence, int maxCadence, int interval, float averagePower, boolean isMyRide, boolean isValidated, boolean isDeleted, int id) {
      this.date = date;
      this.name = name;
      this.distance = distance;
      this.duration = duration;
      this.calories = calories;
      this.minSpeed = minSpeed;
      this.maxSpeed = maxSpeed;
      this.notes = notes;
      this.sportType = sportType;
      this.rating = rating;
      this.elevationGain = elevationGain;
      this.unitSystem = unitSystem;
      this.mode = mode;
      this.averageHeartRate = averageHeartRate;
      this.zone = zone;
      this.pauseCount = pauseCount;
      this.climbs = climbs;
      this.sprints = sprints;
      this.gears = gears;
      this.segments = segments;
      this.averageCadence = averageCadence;
      this.maxCadence = maxCadence;
      this.interval = interval;
      this.averagePower = averagePower;
      this.isMyRide = isMyRide;
      this.isValidated = isValidated;
      this.isDeleted = isDeleted;
      this.id = id;
   }

   /**
    * Any sportType above 1 counts; with the default of 1 a new ride is not long.
    */
   public boolean isLongRide() {
      return this.sportType > 1;
   }

   /**
    * Reads sportType, not the isValidated field: true from 6 upward, so any such ride also passes
    * isLongRide.
    */
   public boolean isValidatedStatus() {
      return this.sportType >= 6;
   }

   /**
    * Only sportType 2 is pending; such a ride is long but not validated by the checks above.
    */
   public boolean isPending() {
      return this.sportType == 2;
   }

   /**
    * Lists id, name, date, distance, duration and the three status flags; the name is wrapped in
    * single quotes without escaping.
    */
   @Override
   public String toString() {
      StringBuilder builder = AppUtils.newStringBuilder("Ride{id=");
      builder.append(this.id);
      builder.append(", name='");
      builder.append(this.name);
      builder.append('\'');
      builder.append(", date=");
      builder.append(this.date);
      builder.append(", distance=");
      builder.append(this.distance);
      builder.append(", duration=");
      builder.append(this.duration);
      builder.append(", isMyRide=");
      builder.append(this.isMyRide);
      builder.append(", isValidated=");
      builder.append(this.isValidated);
      builder.append(", isDeleted=");
      builder.append(this.isDeleted);
      builder.append('}');
      return builder.toString();
   }
}
