// Stand-in for a Flutter embedding class; only the type of MainActivity's unused sessionState.
package T2;

public final class g_2 {
}
