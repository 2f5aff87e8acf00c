/*
 * Keeps the list of view commands that ViewStatePresenter copies when a view detaches and passes
 * to apply when a view attaches.
 */
package mvp.presenter;

import com.arellomobile.mvp.MvpView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandQueue {
    private List commands = new ArrayList<>();
    private Map commandsByTag = new HashMap<>();

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the queue.
     */
    public List getCommands() {
        return commands;
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public void apply(MvpView view, Set currentState) {
        for (Object command : new ArrayList<>(commands)) {
            if (!currentState.contains(null)) {
                throw null;
            }
        }
    }
}
