/*
 * Stand-in for the maker's shared library (not served): the activity that holds the rate helper.
 */
package shared.core.rating;

public interface RateHost {
    RateHelper getRateHelper();
}
