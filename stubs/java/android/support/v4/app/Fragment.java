/*
 * Stand-in for the support library's Fragment: the framework Fragment, so that <fragment> tags
 * inflate through the framework.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
