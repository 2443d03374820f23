/*
 * The view contract for the landing screen, tied to the empty LandingContract presenter type.
 */
package app.landing;

import app.ui.base.BaseView;

public interface LandingView extends BaseView<LandingContract> {
}
