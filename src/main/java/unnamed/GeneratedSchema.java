/*
 * Message schema for messages made only of unknown fields and extensions, written in the
 * message-set wire layout. Equality, hashing, copying and sizing delegate to the unknown-field
 * schema and, when the default instance has extensions, also to the extension schema. writeTo
 * emits each extension as a message-set item and then the unknown fields in message-set form.
 * mergeFrom reads group-delimited items (start tag 11, end tag 12) and stores each payload as a
 * length-delimited unknown field numbered by its type id. hasExtensions is fixed once at
 * construction.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class GeneratedSchema<T> implements MessageSchema<T> {
   public final MessageType messageType;
   public final UnknownFieldSchema<?, ?> unknownFieldSchema;
   public final boolean hasExtensions;
   public final ExtensionSchema<?> extensionSchema;

   public GeneratedSchema(UnknownFieldSchema<?, ?> unknownFields, ExtensionSchema<?> extensionSchema, MessageType defaultInstance) {
      this.unknownFieldSchema = unknownFields;
      // Computed once from the default instance; equals, hashCode, copy and getSerializedSize skip
      // all extension work when this is false.
      this.hasExtensions = extensionSchema.hasExtensions(defaultInstance);
      this.extensionSchema = extensionSchema;
      this.messageType = defaultInstance;
   }

   @Override
   public final boolean equals(T message, T other) {
      // Unknown fields decide first; extensions are compared only when the schema has them,
      // otherwise equal unknown fields are enough.
      if (!this.unknownFieldSchema.getFromMessage(message).equals(this.unknownFieldSchema.getFromMessage(other))) {
         return false;
      } else {
         return this.hasExtensions ? this.extensionSchema.getExtensions(message).equals(this.extensionSchema.getExtensions(other)) : true;
      }
   }

   @Override
   public final int hashCode(T message) {
      int hashCode = this.unknownFieldSchema.getFromMessage(message).hashCode();
      if (this.hasExtensions) {
         // The extension hash is folded in with multiplier 53, e.g. unknown hash 2 and extension
         // hash 5 give 2*53+5 = 111.
         hashCode = hashCode * 53 + this.extensionSchema.getExtensions(message).hashCode();
      }

      return hashCode;
   }

   @Override
   public final T newInstance() {
      return (T) ((GeneratedMessage.BaseBuilder)this.messageType.newBuilderForType()).buildPartial();
   }

   @Override
   public final void copy(T message, T other) {
      // Merges other's unknown fields into message's and stores the merged set back on message;
      // other is only read.
      UnknownFieldSchema<?, ?> unknownFieldSchema = this.unknownFieldSchema;
      // reading the constant makes sure SchemaUtil is initialized
      Class<?> messageClass = SchemaUtil.MESSAGE_CLASS;
      ((UnknownFieldSchema) unknownFieldSchema).setToMessage(message,
            ((UnknownFieldSchema) unknownFieldSchema).merge(unknownFieldSchema.getFromMessage(message), unknownFieldSchema.getFromMessage(other)));
      if (this.hasExtensions) {
         // Extensions from other are merged into message after the unknown fields.
         SchemaUtil.mergeExtensions(this.extensionSchema, message, other);
      }

   }

   @Override
   public final void writeTo(T message, MessageWriter output) throws CodedOutput.WriteException {
      // Extensions are written before unknown fields, and each must be a single, unpacked message
      // value; anything else cannot form a message-set item and aborts the write.
      Iterator extensions = this.extensionSchema.getExtensions(message).iterator();

      while(extensions.hasNext()) {
         Map.Entry extension = (Map.Entry)extensions.next();
         ExtensionDescriptor extensionDescriptor = (ExtensionDescriptor)extension.getKey();
         if (extensionDescriptor.getJavaType() != JavaType.MESSAGE || extensionDescriptor.isRepeated() || extensionDescriptor.isPacked()) {
            throw new IllegalStateException("Found invalid MessageSet item.");
         }

         boolean lazy = extension instanceof LazyEntry;
         int number = extensionDescriptor.getNumber();
         // A lazy entry is written from its raw bytes without parsing the message; other entries
         // pass their value object as is.
         Object value = lazy ? ((LazyField)((LazyEntry)extension).entry.getValue()).toByteString() : extension.getValue();
         ((CodedStreamWriter)output).writeMessageSetItem(number, value);
      }

      // Unknown fields go last, in message-set form.
      UnknownFieldSchema<?, ?> unknownFieldSchema = this.unknownFieldSchema;
      ((UnknownFieldSchema) unknownFieldSchema).writeAsMessageSetTo(unknownFieldSchema.getFromMessage(message), output);
   }

   @Override
   public final int getSerializedSize(T message) {
      UnknownFieldSchema<?, ?> unknownFieldSchema = this.unknownFieldSchema;
      // Size is the unknown fields in message-set form plus each extension entry's message-set
      // size; both the array entries and the overflow entries of the field map must be summed or
      // the total would come out short.
      int size = ((UnknownFieldSchema) unknownFieldSchema).getSerializedSizeAsMessageSet(unknownFieldSchema.getFromMessage(message));
      if (this.hasExtensions) {
         FieldSet<?> extensions = this.extensionSchema.getExtensions(message);
         int extensionSize = 0;
         for (int i = 0; i < extensions.fields.getNumArrayEntries(); i++) {
            extensionSize += FieldSet.messageSetEntrySize(extensions.fields.getArrayEntryAt(i));
         }
         for (Map.Entry<?, Object> entry : extensions.fields.getOverflowEntries()) {
            extensionSize += FieldSet.messageSetEntrySize(entry);
         }
         size += extensionSize;
      }
      return size;
   }

   @Override
   public final void mergeFrom(T message, byte[] data, int position, int limit, DecoderState state) throws InvalidMessageException {
      GeneratedMessage generatedMessage = (GeneratedMessage)message;
      UnknownFieldBuffer unknownFields = generatedMessage.unknownFields;
      // The shared empty buffer must not be written to, so a fresh mutable buffer is installed on
      // the message before parsing.
      if (unknownFields == UnknownFieldBuffer.EMPTY) {
         unknownFields = UnknownFieldBuffer.newMutableInstance();
         generatedMessage.unknownFields = unknownFields;
      }

      ((GeneratedMessage.ExtendableMessage)message).ensureExtensionsMutable();
      GeneratedMessage.GeneratedExtension extension = null;
      while (position < limit) {
         position = ByteDecoders.decodeVarint32(data, position, state);
         int tag = state.intValue;
         // Tag 11 is field 1 with wire type 3 (start group), which opens a message-set item; any
         // other top-level tag is handled here.
         if (tag != 11) {
            // Outside an item, a length-delimited field is kept as an unknown field and any other
            // wire type is skipped.
            if ((tag & 7) == 2) {
               extension = (GeneratedMessage.GeneratedExtension)this.extensionSchema.findExtensionByNumber(state.extensionRegistry, this.messageType, tag >>> 3);
               if (extension != null) {
                  throw new NoSuchMethodError();
               }
               position = ByteDecoders.decodeUnknownField(tag, data, position, limit, unknownFields, state);
               continue;
            }
            position = ByteDecoders.skipField(tag, data, position, limit, state);
            continue;
         }

         // message set item: type id in field 2, payload in field 3, closed by tag 12
         int typeId = 0;
         ByteString rawField = null;
         while (position < limit) {
            position = ByteDecoders.decodeVarint32(data, position, state);
            int itemTag = state.intValue;
            // Inside an item, field 2 as a varint carries the type id and field 3 as
            // length-delimited bytes carries the payload.
            int fieldNumber = itemTag >>> 3;
            int wireType = itemTag & 7;
            if (fieldNumber != 2) {
               if (fieldNumber == 3) {
                  if (extension != null) {
                     throw new NoSuchMethodError();
                  }
                  if (wireType == 2) {
                     position = ByteDecoders.decodeBytes(data, position, state);
                     rawField = (ByteString)state.objectValue;
                     continue;
                  }
               }
            } else if (wireType == 0) {
               position = ByteDecoders.decodeVarint32(data, position, state);
               typeId = state.intValue;
               // The type id is looked up in the registry for this message type.
               extension = (GeneratedMessage.GeneratedExtension)this.extensionSchema.findExtensionByNumber(state.extensionRegistry, this.messageType, typeId);
               continue;
            }
            // Tag 12 is field 1 with wire type 4 (end group) and closes the item; other
            // unrecognized item fields are skipped.
            if (itemTag == 12) {
               break;
            }
            position = ByteDecoders.skipField(itemTag, data, position, limit, state);
         }
         if (rawField != null) {
            // The payload is stored under a length-delimited tag built from the type id, e.g. type
            // id 5 gives 5<<3|2 = 42; an item with no payload stores nothing.
            unknownFields.storeField(typeId << 3 | 2, rawField);
         }
      }
      // The loops stop once position reaches limit, so a position past limit means the last field
      // ran beyond the input and fails the parse.
      if (position != limit) {
         throw InvalidMessageException.parseFailure();
      }
   }

   @Override
   public final void makeImmutable(T message) {
      // Freezes both the unknown fields and the extension set of the message.
      this.unknownFieldSchema.makeImmutable(message);
      this.extensionSchema.makeImmutable(message);
   }

   @Override
   public final boolean isInitialized(T message) {
      // Only the extensions decide initialization; unknown fields never make the message
      // uninitialized.
      return this.extensionSchema.getExtensions(message).isInitialized();
   }
}
