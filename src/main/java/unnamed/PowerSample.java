/*
 * Message type for one power sample: timestamp, elapsed time, power, speed, name and note. Static
 * setters store a value and set its presence bit in bitField0, clearers reset both, and
 * has-methods test the bit. The Builder changes its instance only through those static setters.
 * dynamicMethod answers the runtime's requests for new messages, builders, schema info, the
 * default instance and one lazily created shared parser.
 */
package unnamed;

public final class PowerSample extends GeneratedMessage<PowerSample, PowerSample.Builder> implements MessageLiteOrBuilder {
   private static final PowerSample DEFAULT_INSTANCE = new PowerSample();
   /**
    * Presence bits: 1 timestamp, 2 name, 4 note, 8 elapsed, 32 power; speed has no bit here.
    */
   private int bitField0;
   private long timestamp;
   private long elapsed;
   private double power;
   private float speed;
   private static volatile Parser<PowerSample> parser;
   private String name = "";
   private String note = "";

   public static void setTimestamp(PowerSample message, long value) {
      message.bitField0 |= 1;
      message.timestamp = value;
   }

   public static void setElapsed(PowerSample message, long value) {
      message.bitField0 |= 8;
      message.elapsed = value;
   }

   public static void clearElapsed(PowerSample message) {
      // -9 is ~8, so only the elapsed bit is cleared.
      message.bitField0 &= -9;
      message.elapsed = 0L;
   }

   public static void setPower(PowerSample message, double value) {
      message.bitField0 |= 32;
      message.power = value;
   }

   public static void clearPower(PowerSample message) {
      // -33 is ~32, so only the power bit is cleared.
      message.bitField0 &= -33;
      message.power = 0.0D;
   }

   public static void setName(PowerSample message, String value) {
      // Null is rejected before the bit is set, so a failed call leaves the message unchanged.
      if (value == null) {
         throw new NullPointerException();
      } else {
         message.bitField0 |= 2;
         message.name = value;
      }
   }

   public static void setNote(PowerSample message, String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         message.bitField0 |= 4;
         message.note = value;
      }
   }

   public static void clearNote(PowerSample message) {
      // -5 is ~4, clearing only the note bit; the note reverts to the default instance's note.
      message.bitField0 &= -5;
      message.note = DEFAULT_INSTANCE.note;
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // The ordinal table maps the requested method to a case: 1 new message, 2 new builder, 3
      // schema info, 4 default instance, 5 shared parser, 6 the byte 1, 7 null; any other ordinal
      // is unsupported.
      switch(MethodToInvokeTable.ordinals[method - 1]) {
      case 1:
         return new PowerSample();
      case 2:
         return new Builder(null);
      case 3:
         Object[] objects = new Object[]{"", "", "", "", "", "", ""};
         return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 4:
         return DEFAULT_INSTANCE;
      case 5:
         // Double-checked locking: the volatile field is read outside and again inside the lock,
         // so concurrent first calls still create only one parser.
         Parser<PowerSample> parser = PowerSample.parser;
         if (parser == null) {
            synchronized(PowerSample.class) {
               parser = PowerSample.parser;
               if (parser == null) {
                  parser = new GeneratedMessage.DefaultParser<>(DEFAULT_INSTANCE);
                  PowerSample.parser = parser;
               }
            }
         }

         return parser;
      case 6:
         return (byte)1;
      case 7:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
   }

   public static PowerSample getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public final long getTimestamp() {
      return timestamp;
   }

   public final boolean hasPower() {
      return (bitField0 & 32) != 0;
   }

   public final String getNote() {
      return note;
   }

   public final String getName() {
      return name;
   }

   public final boolean hasTimestamp() {
      return (bitField0 & 1) != 0;
   }

   public final double getPower() {
      return power;
   }

   public final boolean hasElapsed() {
      return (bitField0 & 8) != 0;
   }

   public final long getElapsed() {
      return elapsed;
   }

   public final boolean hasNote() {
      return (bitField0 & 4) != 0;
   }

   static {
      // Registers the default instance with the runtime when the class loads.
      GeneratedMessage.registerDefaultInstance(PowerSample.class, DEFAULT_INSTANCE);
   }

   public static final class Builder extends GeneratedMessage.BaseBuilder<PowerSample, Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(PowerSample.getDefaultInstance());
      }

      public final Builder setTimestamp(long value) {
         // Once built, the builder calls copyOnWrite and clears isBuilt before its first change,
         // so later setter calls skip the copy.
         if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
         }
         PowerSample.setTimestamp(this.instance, value);
         return this;
      }

      public final Builder setElapsed(long value) {
         if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
         }
         PowerSample.setElapsed(this.instance, value);
         return this;
      }

      public final Builder setName(String value) {
         if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
         }
         PowerSample.setName(this.instance, value);
         return this;
      }

      /**
       * Delegates to the no-argument constructor; dynamicMethod passes null here.
       */
      public Builder(MethodToInvokeTable table) {
         this();
      }
   }
}
