// Stand-in for Kotlin's property-reference type (KProperty), named as src/main/java/kotlin/b/b/j.java names it.
package kotlin.c;

public interface e_2 {
}
