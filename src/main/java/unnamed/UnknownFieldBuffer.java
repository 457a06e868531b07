/*
 * Holds protocol-buffer fields as parallel arrays of wire tags and values, appended in order by
 * storeField. A tag packs the field number above three wire-type bits, and the type fixes the
 * value's class: Long for varint and fixed64, ByteSequence for length-delimited, a nested buffer
 * for a group, Integer for fixed32. getSerializedSize and writeTo walk the same arrays to size and
 * emit them; EMPTY is a shared immutable instance.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldBuffer {
   /**
    * Only a mutable buffer accepts storeField; EMPTY and any buffer built with false throw there.
    */
   public boolean mutable;
   /**
    * -1 means not yet computed; getSerializedSize stores its total here.
    */
   public int memoizedSize = -1;
   /**
    * Number of used slots; the arrays may be longer, and entries past count are ignored by equals,
    * hashCode and the writers.
    */
   public int count;
   public int[] tags;
   public Object[] values;
   public static final UnknownFieldBuffer EMPTY = new UnknownFieldBuffer(0, new int[0], new Object[0], false);

   public static UnknownFieldBuffer newMutableInstance() {
      return new UnknownFieldBuffer();
   }

   /**
    * Starts mutable with room for eight fields.
    */
   public UnknownFieldBuffer() {
      this(0, new int[8], new Object[8], true);
   }

   public UnknownFieldBuffer(int count, int[] tags, Object[] values, boolean mutable) {
      this.count = count;
      this.tags = tags;
      this.values = values;
      this.mutable = mutable;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else if (!(other instanceof UnknownFieldBuffer)) {
         return false;
      } else {
         // Equal when the counts match and the first count tags and values match pairwise; values
         // compare with equals, so nested groups compare recursively.
         UnknownFieldBuffer buffer = (UnknownFieldBuffer)other;
         if (this.count == buffer.count) {
            boolean same = true;
            int[] ownTags = this.tags;
            int[] otherTags = buffer.tags;
            int size = this.count;
            int index = 0;

            while(true) {
               if (index >= size) {
                  same = true;
                  break;
               }

               if (ownTags[index] != otherTags[index]) {
                  same = false;
                  break;
               }

               ++index;
            }

            if (same) {
               Object[] ownValues = this.values;
               Object[] otherValues = buffer.values;
               size = this.count;

               for(index = 0; index < size; ++index) {
                  if (!ownValues[index].equals(otherValues[index])) {
                     same = false;
                     break;
                  }

                  same = true;
               }

               return same;
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Combines the count with 31-multiplier hashes of tags and of values, each seeded with 17; an
    * empty buffer gives ((527 * 31) + 17) * 31 + 17 = 506991.
    */
   @Override
   public final int hashCode() {
      int size = this.count;
      int result = (size + 527) * 31;
      int[] tags = this.tags;
      int tagsHash = 17;

      for(int index = 0; index < size; ++index) {
         tagsHash = tagsHash * 31 + tags[index];
      }

      result = (result + tagsHash) * 31;
      Object[] values = this.values;
      int valueCount = this.count;
      int valuesHash = 17;

      for(int index = 0; index < valueCount; ++index) {
         valuesHash = valuesHash * 31 + values[index].hashCode();
      }

      return result + valuesHash;
   }

   public final int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;

         for(int index = 0; index < this.count; ++index) {
            int tag = this.tags[index];
            // Tag 26, for example, is field 3 with wire type 2.
            int fieldNumber = tag >>> 3;
            int fieldSize;
            switch(tag & 7) {
            case 0:
               fieldSize = ProtocolBuffers.computeUInt64Size(fieldNumber, ((Long)this.values[index]).longValue());
               break;
            case 1:
               ((Long)this.values[index]).longValue();
               // Fixed-width fields cost a size that ignores the value; the cast above still
               // throws ClassCastException on a value of the wrong class.
               fieldSize = ProtocolBuffers.computeFixed64Size(fieldNumber);
               break;
            case 2:
               fieldSize = ProtocolBuffers.computeBytesSize(fieldNumber, (ByteSequence)this.values[index]);
               break;
            case 3:
               // A group costs its start and end tags, both the same size, plus its nested
               // content.
               int tagSize = ProtocolBuffers.computeTagSize(fieldNumber) << 1;
               int groupSize = ((UnknownFieldBuffer)this.values[index]).getSerializedSize();
               fieldSize = tagSize + groupSize;
               break;
            // Wire type 4, end of group, and the undefined types 6 and 7 are rejected.
            case 4:
            default:
               throw new IllegalStateException(new ProtocolError("Protocol message tag had invalid wire type."));
            case 5:
               ((Integer)this.values[index]).intValue();
               fieldSize = ProtocolBuffers.computeFixed32Size(fieldNumber);
            }

            size += fieldSize;
         }

         this.memoizedSize = size;
         return size;
      }
   }

   public final void writeTo(MessageWriter writer) throws ProtocolBuffers.ProtocolException {
      // An empty buffer writes nothing.
      if (this.count != 0) {
         // Throws NullPointerException for a null writer before any field is written.
         writer.getClass();

         int index;
         int fieldNumber;
         for(index = 0; index < this.count; ++index) {
            fieldNumber = this.tags[index];
            fieldNumber >>>= 3;
            switch(this.tags[index] & 7) {
            case 0:
               ((MessageOutput)writer).output.writeUInt64(fieldNumber, ((Long)this.values[index]).longValue());
               break;
            case 1:
               ((MessageOutput)writer).output.writeFixed64(fieldNumber, ((Long)this.values[index]).longValue());
               break;
            case 2:
               ((MessageOutput)writer).output.writeBytes(fieldNumber, (ByteSequence)this.values[index]);
               break;
            // A group is framed by a start tag of type 3 and an end tag of type 4 with the same
            // field number around its nested fields.
            case 3:
               ((MessageOutput)writer).output.writeTag(fieldNumber, 3);
               ((UnknownFieldBuffer)this.values[index]).writeTo(writer);
               ((MessageOutput)writer).output.writeTag(fieldNumber, 4);
               break;
            case 4:
            default:
               throw new RuntimeException(new ProtocolError("Protocol message tag had invalid wire type."));
            case 5:
               ((MessageOutput)writer).output.writeFixed32(fieldNumber, ((Integer)this.values[index]).intValue());
            }
         }

      }
   }

   public final void storeField(int tag, Object value) {
      if (!this.mutable) {
         throw new UnsupportedOperationException();
      } else {
         // When full, grows by half the count, or by 8 below a count of 4: 8 slots grow to 12,
         // then 18.
         if (this.count == this.tags.length) {
            int capacity = this.count;
            if (capacity < 4) {
               capacity = 8;
            } else {
               capacity >>= 1;
            }

            capacity += this.count;
            this.tags = Arrays.copyOf(this.tags, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
         }

         this.tags[this.count] = tag;
         this.values[this.count] = value;
         ++this.count;
      }
   }

   /**
    * Writes a single tag and value the way writeTo writes each entry, without needing a buffer
    * instance.
    */
   public static void writeField(int tag, Object value, MessageWriter writer) throws ProtocolBuffers.ProtocolException {
      int fieldNumber = tag >>> 3;
      switch(tag & 7) {
      case 0:
         ((MessageOutput)writer).output.writeUInt64(fieldNumber, ((Long)value).longValue());
         break;
      case 1:
         ((MessageOutput)writer).output.writeFixed64(fieldNumber, ((Long)value).longValue());
         break;
      case 2:
         ((MessageOutput)writer).output.writeBytes(fieldNumber, (ByteSequence)value);
         break;
      case 3:
         ((MessageOutput)writer).output.writeTag(fieldNumber, 3);
         ((UnknownFieldBuffer)value).writeTo(writer);
         ((MessageOutput)writer).output.writeTag(fieldNumber, 4);
         break;
      case 4:
      default:
         throw new RuntimeException(new ProtocolError("Protocol message tag had invalid wire type."));
      case 5:
         ((MessageOutput)writer).output.writeFixed32(fieldNumber, ((Integer)value).intValue());
      }

   }
}
