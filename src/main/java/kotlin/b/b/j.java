package kotlin.b.b;

/**
 * Obtains reflection objects for Kotlin classes and functions.
 */
public final class j {
    private static final k a;
    private static final kotlin.c.b_2[] b;

    static {
        k factory = null;
        try {
            factory = (k) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
            // Ignore. Fallback to default implementation
        } catch (ClassNotFoundException e) {
            // Ignore. Fallback to default implementation
        } catch (InstantiationException e) {
            // Ignore. Fallback to default implementation
        } catch (IllegalAccessException e) {
            // Ignore. Fallback to default implementation
        }
        a = factory != null ? factory : new k();
        b = new kotlin.c.b_2[0];
    }

    /**
     * Returns the name of the lambda's functional interface, without the "kotlin.jvm.functions." prefix.
     */
    public static String a(f lambda) {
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
    public static kotlin.c.b_2 a(Class jClass) {
        return new c_2(jClass);
    }

    /**
     * Returns the argument unchanged.
     */
    public static kotlin.c.e_2 a(h ref) {
        return ref;
    }
}
