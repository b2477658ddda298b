/*
 * Key factory: buildWithRandomKey fills a fresh KeyMessage builder with a version and 32 random
 * bytes, parseFrom reads a KeyFormatMessage using an empty parse registry, and validate only casts
 * its argument.
 */
package app.event;

public final class RandomKeyOperation extends KeyFactoryBase {
    public RandomKeyOperation(KeyTypeHandler handler, Class cls) {
        super(cls);
    }

    @Override
    public final Object buildWithRandomKey(ProtoMessage message) {
        KeyFormatMessage format = (KeyFormatMessage) message;
        KeyMessageBuilder builder = KeyMessage.newBuilder();
        // A builder already marked built is made mutable and unmarked before each write to its
        // instance, which is why the check repeats before the second write.
        if (builder.built) {
            builder.ensureMutable();
            builder.built = false;
        }
        KeyMessage.applyVersion((KeyMessage) builder.instance);
        // 32 random bytes form the new key material.
        byte[] keyBytes = RandomBytes.generate(32);
        ByteSequence keyValue = ByteSequence.copyOf(keyBytes, 0, keyBytes.length);
        if (builder.built) {
            builder.ensureMutable();
            builder.built = false;
        }
        KeyMessage.setKeyValue((KeyMessage) builder.instance, keyValue);
        return (KeyMessage) builder.build();
    }

    @Override
    public final ProtoMessage parseFrom(ByteSequence data) {
        return KeyFormatMessage.parse(data, ParseRegistry.getEmpty());
    }

    @Override
    public final void validate(ProtoMessage message) {
        // The cast throws ClassCastException for any other message type.
        KeyFormatMessage format = (KeyFormatMessage) message;
    }
}
