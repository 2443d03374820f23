/*
 * An empty interface that serves as the presenter type for the landing screen.
 */
package app.landing;

public interface LandingContract {
}
