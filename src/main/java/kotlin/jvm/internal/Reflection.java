package kotlin.jvm.internal;

import kotlin.reflect.KClass;
import kotlin.reflect.KProperty1;

/**
 * Obtains reflection objects for Kotlin classes and functions.
 */
public final class Reflection {
    private static final ReflectionFactory factory;
    private static final KClass[] EMPTY_K_CLASS_ARRAY;

    static {
        ReflectionFactory impl = null;
        try {
            impl = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
            // Ignore. Fallback to default implementation
        } catch (ClassNotFoundException e) {
            // Ignore. Fallback to default implementation
        } catch (InstantiationException e) {
            // Ignore. Fallback to default implementation
        } catch (IllegalAccessException e) {
            // Ignore. Fallback to default implementation
        }
        factory = impl != null ? impl : new ReflectionFactory();
        EMPTY_K_CLASS_ARRAY = new KClass[0];
    }

    /**
     * Returns the name of the lambda's functional interface, without the "kotlin.jvm.functions." prefix.
     */
    public static String renderLambdaToString(FunctionBase lambda) {
        String name = lambda.getClass().getGenericInterfaces()[0].toString();
        if (name.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so
            // "kotlin.jvm.functions.Function1<...>" becomes "Function1<...>".
            return name.substring(21);
        }
        return name;
    }

    /**
     * Returns a Kotlin class for the given Java class.
     */
    public static KClass getOrCreateKotlinClass(Class jClass) {
        return new ClassReference(jClass);
    }

    /**
     * Returns the argument unchanged.
     */
    public static KProperty1 property1(PropertyReference1 ref) {
        return ref;
    }
}
