// Stand-in for Kotlin's lambda base type, the type src/main/java/kotlin/jvm/internal/Reflection.java names.
package kotlin.jvm.internal;

public interface FunctionBase {
}
