// Stand-in for Kotlin's default reflection factory, named as j.java in this package names it.
package kotlin.b.b;

public class k {
}
