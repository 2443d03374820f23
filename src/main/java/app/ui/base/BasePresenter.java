/*
 * Empty base class for presenters; it adds no state or behaviour.
 */
package app.ui.base;

public abstract class BasePresenter {
}
