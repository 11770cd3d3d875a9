// Stand-in for Kotlin's class-reference type (KClass), named as src/main/java/kotlin/b/b/j.java names it.
package kotlin.c;

public interface b_2 {
}
