// Stand-in for Kotlin's property reference, the type src/main/java/kotlin/jvm/internal/Reflection.java names.
package kotlin.jvm.internal;

public abstract class PropertyReference1 implements kotlin.reflect.KProperty1 {
}
