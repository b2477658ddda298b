/*
 * Works out how to create an instance of a requested type, trying in order a factory registered
 * for the exact type, one registered for the raw class, the class's no-argument constructor, a
 * default collection or map implementation, and finally a fallback provider. Each lookup returns
 * an InstanceProvider whose provide method makes the object when called. Factories always receive
 * the full type, even when they were found by the raw class. The same factory map is shared by
 * every provider built from this instance.
 */
package app.event;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

public final class InstanceConstructor {
   public final Map<Type, TypeInstanceFactory<?>> instanceCreators;
   /**
    * Used to open no-argument constructors that are not accessible.
    */
   public final AccessHelper unsafeAllocator = AccessHelper.INSTANCE;

   public InstanceConstructor(Map<Type, TypeInstanceFactory<?>> instanceCreators) {
      this.instanceCreators = instanceCreators;
   }

   public <T> InstanceProvider<T> getObjectConstructor(TypeDescriptor<T> typeToken) {
      final Type type = typeToken.type;
      Class<? super T> rawType = typeToken.rawType;
      // The exact type is looked up first, so a factory for List<String> wins over one for List.
      final TypeInstanceFactory<T> typeCreator = (TypeInstanceFactory<T>)this.instanceCreators.get(type);
      if (typeCreator != null) {
         return new InstanceProvider<T>() {
            @Override
            public T provide() {
               return typeCreator.create(type);
            }
         };
      } else {
         // A raw-class factory still gets the full generic type when it creates.
         final TypeInstanceFactory<T> rawTypeCreator = (TypeInstanceFactory<T>)this.instanceCreators.get(rawType);
         if (rawTypeCreator != null) {
            return new InstanceProvider<T>() {
               @Override
               public T provide() {
                  return rawTypeCreator.create(type);
               }
            };
         } else {
            // The constructor comes before default implementations, so a concrete class such as
            // ArrayList uses its own constructor; interfaces have none and fall through.
            InstanceProvider<T> defaultConstructor = this.newDefaultConstructor(rawType);
            if (defaultConstructor != null) {
               return defaultConstructor;
            } else {
               InstanceProvider<T> defaultImplementation = this.newDefaultImplementationConstructor(type, rawType);
               return (InstanceProvider)(defaultImplementation != null ? defaultImplementation : new FallbackInstanceProvider(this, rawType, type));
            }
         }
      }
   }

   private <T> InstanceProvider<T> newDefaultConstructor(Class<? super T> rawType) {
      try {
         // getDeclaredConstructor also finds private constructors; when there is no no-argument
         // one, NoSuchMethodException makes this return null.
         final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
         if (!constructor.isAccessible()) {
            this.unsafeAllocator.makeAccessible(constructor);
         }

         return new DefaultConstructorProvider(this, constructor);
      } catch (NoSuchMethodException e) {
         return null;
      }
   }

   private <T> InstanceProvider<T> newDefaultImplementationConstructor(Type type, Class<? super T> rawType) {
      // Order matters: SortedSet is tested before Set and ConcurrentNavigableMap before
      // ConcurrentMap. A Map parameterized with a non-String key gets MapProvider; a raw Map or
      // one with String keys gets StringKeyMapProvider. Anything that is neither Collection nor
      // Map gives null.
      return Collection.class.isAssignableFrom(rawType) ? (SortedSet.class.isAssignableFrom(rawType) ? new SortedSetProvider(this) : (EnumSet.class.isAssignableFrom(rawType) ? new EnumSetProvider(this, type) : (Set.class.isAssignableFrom(rawType) ? new SetProvider(this) : (Queue.class.isAssignableFrom(rawType) ? new QueueProvider(this) : new CollectionProvider(this))))) : (Map.class.isAssignableFrom(rawType) ? (ConcurrentNavigableMap.class.isAssignableFrom(rawType) ? new ConcurrentNavigableMapProvider(this) : (ConcurrentMap.class.isAssignableFrom(rawType) ? new ConcurrentMapProvider(this) : (SortedMap.class.isAssignableFrom(rawType) ? new SortedMapProvider(this) : (type instanceof ParameterizedType && !String.class.isAssignableFrom(TypeUtils.rawClass(TypeUtils.normalize(Objects.requireNonNull(((ParameterizedType)type).getActualTypeArguments()[0])))) ? new MapProvider(this) : new StringKeyMapProvider(this))))) : null);
   }

   @Override
   public String toString() {
      return this.instanceCreators.toString();
   }
}
