// Compile-only stand-in for a bundled library's class that only DispatchTask kinds 2, 10 call.
package L0;

import java.util.Date;
import java.util.Set;

public class a_2 {
    public static Date r;
    public Date g, p;
    public Set h, i, j;
    public String k, n, o, q;
    public Object l;

    public a_2(String k, String n, String o, Set h, Set i, Set j, Object l, Date g, Date lastRefresh, Date p, String q) {
    }
}
