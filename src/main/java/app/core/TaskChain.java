/*
 * Applies an ordered list of TaskSteps, each wrapping the previous step's result. prepend builds a
 * new chain and leaves this one unchanged, so chains can share the EMPTY base.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskChain implements TaskStep {

    private static final TaskChain EMPTY = new TaskChain(Collections.emptyList());

    public static TaskChain empty() {
        return EMPTY;
    }

    public static TaskChain of(TaskStep factory) {
        return empty().prepend(factory);
    }

    private List<TaskStep> steps;

    private TaskChain(List<TaskStep> steps) {
        this.steps = steps;
    }

    public TaskChain prepend(TaskStep step) {
        List<TaskStep> base = new ArrayList<>();
        base.add(step);
        base.addAll(steps);
        return new TaskChain(base);
    }

    @Override
    public Task apply(Task delegate, TaskContext context) {
        // With steps [A, B] the result is B's wrapper around A's wrapper, so a prepended step ends
        // up innermost.
        for (TaskStep step : steps) delegate = step.apply(delegate, context);
        return delegate;
    }
}
