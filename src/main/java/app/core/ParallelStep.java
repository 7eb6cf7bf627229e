/*
 * Groups tour steps: execute runs each step in list order on the calling thread, and attach hands
 * the follow-up step only to the first step.
 */
package app.core;

import java.util.List;

public class ParallelStep extends TourStep {

    List<TourStep> actions;

    public ParallelStep(List<TourStep> actions) {
        this.actions = actions;
    }

    public ParallelStep(TourStep... actions) {
        this.actions = ListFactory.asList(actions);
    }

    @Override
    public void execute() {
        for (TourStep a : actions)
            a.execute();
    }

    @Override
    public void attach(TourStep action) {
        // With an empty list the follow-up is dropped.
        if (actions.size() < 1) return;
        actions.get(0).attach(action);
    }
}
