// Stand-in for the push SDK that the app embeds (served by no registry):
// the SDK's runtime values.
package com.igexin.push.core;

public class f {
    public static long O;
}
