/*
 * Picks a display label and a multiplication factor for each kind of measure from numeric unit
 * codes, then converts base values by multiplying, or by dividing in the from methods. Each code
 * group is independent; an unrecognised code leaves that factor at 0 and its label empty, so the
 * to methods yield 0 and the from methods divide by zero, giving infinity or NaN.
 */
package unnamed;

public class UnitConverter {
   public double speedFactor = 0.0D;
   public double wattFactor = 0.0D;
   public double weightFactor = 0.0D;
   public double heightFactor = 0.0D;
   public double distanceUnitFactor = 0.0D;
   public double longDistanceFactor = 0.0D;
   public double shortDistanceFactor = 0.0D;
   public String speedUnit = "";
   public String powerUnit = "";
   public String weightUnit = "";
   public String heightUnit = "";
   public String distanceUnit = "";
   public String longDistanceUnit = "";
   public String shortDistanceUnit = "";
   public String distanceFormat = "";
   public String shortDistanceFormat = "";
   // Other names the callers use for a label and a factor, set at the end of the constructor.
   public String elevationUnit = "";
   public double distanceFactor = 0.0D;

   public UnitConverter(int speedUnitId, int powerUnitId, int weightUnitId, int heightUnitId, int distanceUnitId, int longDistanceUnitId, int shortDistanceUnitId) {
      // Base speed is metres per second: 10 m/s becomes 36 km/h with 3.6, or about 22.37 mph.
      switch(speedUnitId) {
      case 1021:
         this.speedFactor = 3.6D;
         this.speedUnit = "km/h";
         break;
      case 1022:
         this.speedFactor = 2.2369362327958275D;
         this.speedUnit = "mph";
         break;
      case 1023:
         this.speedFactor = 1.0D;
         this.speedUnit = "m/s";
      }

      // Only code 1031 is known; any other leaves wattFactor at 0 and powerUnit empty.
      if (powerUnitId == 1031) {
         this.wattFactor = 1.0D;
         this.powerUnit = "W";
      }

      // Base weight is kilograms; 70 kg shows as about 154.3 lb.
      switch(weightUnitId) {
      case 1041:
         this.weightFactor = 1.0D;
         this.weightUnit = "kg";
         break;
      case 1042:
         this.weightFactor = 2.2046226218487757D;
         this.weightUnit = "lb";
      }

      // Base height is metres; 100 m shows as about 328.1 ft.
      switch(heightUnitId) {
      case 1051:
         this.heightFactor = 1.0D;
         this.heightUnit = "m";
         break;
      case 1052:
         this.heightFactor = 3.280839895013123D;
         this.heightUnit = "ft";
      }

      // The format goes with the unit: two decimals for m and ft, none for cm, so 1.234 m shows as
      // 123 cm.
      switch(distanceUnitId) {
      case 1071:
         this.distanceUnitFactor = 1.0D;
         this.distanceUnit = "m";
         this.distanceFormat = "%.2f";
         break;
      case 1072:
         this.distanceUnitFactor = 3.280839895013123D;
         this.distanceUnit = "ft";
         this.distanceFormat = "%.2f";
         break;
      case 1073:
         this.distanceUnitFactor = 100.0D;
         this.distanceUnit = "cm";
         this.distanceFormat = "%.0f";
      }

      // Converts metres to km or miles: 10000 m gives 10 km or about 6.21 mi.
      switch(longDistanceUnitId) {
      case 1081:
         this.longDistanceFactor = 0.001D;
         this.longDistanceUnit = "km";
         break;
      case 1082:
         this.longDistanceFactor = 0.0006213711922373339D;
         this.longDistanceUnit = "mi";
      }

      // Same metre base, adding metres and yards with whole-number formats: 100 m shows as 109 yd.
      switch(shortDistanceUnitId) {
      case 1091:
         this.shortDistanceFactor = 0.001D;
         this.shortDistanceUnit = "km";
         this.shortDistanceFormat = "%.2f";
         break;
      case 1092:
         this.shortDistanceFactor = 0.0006213711922373339D;
         this.shortDistanceUnit = "mi";
         this.shortDistanceFormat = "%.2f";
         break;
      case 1093:
         this.shortDistanceFactor = 1.0D;
         this.shortDistanceUnit = "m";
         this.shortDistanceFormat = "%.0f";
         break;
      case 1094:
         this.shortDistanceFactor = 1.0936132983377078D;
         this.shortDistanceUnit = "yd";
         this.shortDistanceFormat = "%.0f";
      }

      // Copied after the switches, so they hold whatever those chose, including the empty label
      // and 0.
      this.elevationUnit = this.heightUnit;
      this.distanceFactor = this.distanceUnitFactor;
   }

   /**
    * Divides by weightFactor to turn a displayed weight back into kilograms; 154.3 lb gives about
    * 70 kg.
    */
   public float fromWeightUnit(float value) {
      return (float)((double)value / this.weightFactor);
   }

   public float toWeightUnit(float value) {
      return (float)((double)value * this.weightFactor);
   }

   public float toSpeedUnit(float value) {
      return (float)((double)value * this.speedFactor);
   }

   public float toHeightUnit(float value) {
      return (float)((double)value * this.heightFactor);
   }

   /**
    * Inverse of toSpeedUnit: 36 in km/h mode gives 10 m/s.
    */
   public float fromSpeedUnit(float value) {
      return (float)((double)value / this.speedFactor);
   }

   public float toDistanceUnit(float value) {
      return (float)((double)value * this.distanceUnitFactor);
   }

   public float toShortDistanceUnit(float value) {
      return (float)((double)value * this.shortDistanceFactor);
   }

   public float toLongDistanceUnit(float value) {
      return (float)((double)value * this.longDistanceFactor);
   }
}
