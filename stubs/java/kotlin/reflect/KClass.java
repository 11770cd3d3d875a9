// Stand-in for Kotlin's class-reference type, the type src/main/java/kotlin/jvm/internal/Reflection.java names.
package kotlin.reflect;

public interface KClass {
}
