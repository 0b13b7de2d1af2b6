/*
 * Stand-in for the maker's shared library (not served): the activity that holds the our-apps
 * manager.
 */
package shared.core.ourapps;

public interface OurAppsHost {
    OurAppsManager getOurAppsManager();
}
