// Stand-in for Kotlin's property reference (PropertyReference), named as j.java in this package names it.
package kotlin.b.b;

public abstract class h implements kotlin.c.e_2 {
}
