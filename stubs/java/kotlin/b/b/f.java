// Stand-in for Kotlin's lambda base type (FunctionBase), named as j.java in this package names it.
package kotlin.b.b;

public interface f {
}
