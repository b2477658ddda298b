/*
 * Declares the abstract operations for handling extension fields typed by T. They cover reading
 * and making mutable a message's FieldSet, parsing and merging fields and lazy fields from a
 * Reader into it, finding a field by number, and making an object immutable.
 */
package app.event;

public abstract class MessageSchema<T extends FieldDescriptorLite<T>> {
    public abstract void mergeField(ExtensionRegistryLite extensionRegistryLite, Object obj, Reader reader, FieldSet<T> fieldSet);

    public abstract boolean hasFieldSet(MessageLite messageLite);

    public abstract FieldSet<T> getFieldSet(Object obj);

    public abstract FieldSet<T> getMutableFieldSet(Object obj);

    public abstract <UT, UB> UB parseField(ExtensionRegistryLite extensionRegistryLite, Object obj, Reader reader, FieldSet<T> fieldSet, UB ub, UnknownFieldSchema<UT, UB> unknownFieldSchema);

    public abstract void makeImmutable(Object obj);

    public abstract void mergeLazyField(LazyField lazyField, Object obj, Reader reader, FieldSet<T> fieldSet);

    public abstract Object findField(Reader reader, MessageLite messageLite, int i);
}
