// Stand-in for Kotlin's class reference (ClassReference), named as j.java in this package names it.
package kotlin.b.b;

public class c_2 implements kotlin.c.b_2 {
    public c_2(Class jClass) {
    }
}
