/*
 * Stand-in for the support library's FragmentManager: looks fragments up through the framework
 * FragmentManager, where <fragment> tags inflate support Fragments (framework Fragments).
 */
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager framework;

    public FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    public Fragment findFragmentById(int id) {
        // Throws ClassCastException when the framework fragment found is not of this Fragment
        // class, a case the library's own manager never meets.
        return (Fragment) framework.findFragmentById(id);
    }
}
