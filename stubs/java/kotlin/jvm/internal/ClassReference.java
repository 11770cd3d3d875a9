// Stand-in for Kotlin's class reference, the type src/main/java/kotlin/jvm/internal/Reflection.java names.
package kotlin.jvm.internal;

public class ClassReference implements kotlin.reflect.KClass {
    public ClassReference(Class jClass) {
    }
}
