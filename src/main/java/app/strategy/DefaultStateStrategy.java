/*
 * Declares a StateStrategy implementation that adds no members of its own.
 */
package app.strategy;

import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

public class DefaultStateStrategy implements StateStrategy {
}
