/*
 * Stand-in for the maker's shared library (not served): told when the list of the maker's apps is
 * loaded.
 */
package shared.core.ourapps;

public interface OurAppsListener {
    void appsLoaded();
}
