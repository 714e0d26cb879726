package app.reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;

public final class ClassMappingKt {
    /**
     * Primitive classes map to their wrappers, e.g. int to Integer, because
     * int.class.isInstance(5) is false. The argument must be a ClassBasedDeclarationContainer or
     * the cast throws ClassCastException.
     */
    public static final <T> Class<T> getJavaClass(KClass<T> kClassInterface) {
        Class clzz = ((ClassBasedDeclarationContainer) kClassInterface).getJClass();

        if(!clzz.isPrimitive())
            return clzz;

        switch (clzz.getName()) {

            case "int":
                return (Class<T>) Integer.class;

            case "double":
                return (Class<T>) Double.class;

            case "long":
                return (Class<T>) Long.class;

            case "short":
                return (Class<T>) Short.class;

            case "float":
                return (Class<T>) Float.class;

            case "byte":
                return (Class<T>) Byte.class;

            case "char":
                return (Class<T>) Character.class;

            case "boolean":
                return (Class<T>) Boolean.class;

            case "void":
                return (Class<T>) Void.class;

            default:
                return clzz;
        }
    }
}
