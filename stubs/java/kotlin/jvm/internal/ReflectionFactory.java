// Stand-in for Kotlin's default reflection factory, the type src/main/java/kotlin/jvm/internal/Reflection.java names.
package kotlin.jvm.internal;

public class ReflectionFactory {
}
