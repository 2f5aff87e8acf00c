/*
 * Tracks which MvpViews are attached and, for each view that detaches, keeps a snapshot of the
 * queued commands that is handed to the queue when the view attaches again. Every view collection
 * here uses weak keys, so a garbage-collected view drops out without an explicit detach.
 */
package mvp.presenter;

import com.arellomobile.mvp.MvpView;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ViewStatePresenter {

    protected CommandQueue viewCommands = new CommandQueue();
    protected Set attachedViews = Collections.newSetFromMap(new WeakHashMap<>());
    protected Set attachingViews = Collections.newSetFromMap(new WeakHashMap<>());
    protected Map viewStates = new WeakHashMap<>();

    public void attachView(MvpView view) {

        if (view == null) {
            throw new IllegalArgumentException("Mvp view must be not null");
        }

        Set viewTagSet = attachedViews;
        // add returns false for a view that is already attached, so calling attachView again does
        // nothing.
        if (!viewTagSet.add(view)) {
            return;
        }

        attachingViews.add(view);
        Set currentState = (Set) viewStates.get(view);
        if (currentState == null) {
            // A view with no stored snapshot, such as one attaching for the first time, gets an
            // empty set.
            currentState = Collections.emptySet();
        }
        applyViewState(view, currentState);

        // Dropping the snapshot once it has been applied keeps viewStates limited to views that
        // are detached.
        viewStates.remove(view);
        attachingViews.remove(view);
    }

    public void removeViewState(MvpView view) {
        viewStates.remove(view);
    }

    public void detachView(MvpView view) {
        attachedViews.remove(view);
        attachingViews.remove(view);

        // Because the copy is a weak-keyed set, commands that nothing else references can
        // disappear from the stored snapshot.
        Set viewState = Collections.newSetFromMap(new WeakHashMap<>());
        viewState.addAll(viewCommands.getCommands());

        viewStates.put(view, viewState);
    }

    public Set getAttachedViews() {
        return attachedViews;
    }

    protected void applyViewState(MvpView view, Set currentState) {
        if (viewCommands.isEmpty()) {
            return;
        }

        viewCommands.apply(view, currentState);
    }
}
