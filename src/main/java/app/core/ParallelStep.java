package app.core;

import java.util.List;

public class ParallelStep extends BaseOverlay {

    List<BaseOverlay> actions;

    public ParallelStep(List<BaseOverlay> actions) {
        this.actions = actions;
    }

    public ParallelStep(BaseOverlay... actions) {
        this.actions = ListFactory.asList(actions);
    }

    @Override
    public void execute() {
        for (BaseOverlay a : actions)
            a.execute();
    }

    @Override
    public void attach(BaseOverlay action) {
        // Attaching goes only to the first action; with an empty list the attached action is
        // dropped.
        if (actions.size() < 1) return;
        actions.get(0).attach(action);
    }
}
