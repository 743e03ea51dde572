// Compile-only stand-in for a bundled library's class that only DispatchTask kind 2 calls.
package L0;

import java.util.ArrayList;

public class E_2 {
    public ArrayList j;
}
