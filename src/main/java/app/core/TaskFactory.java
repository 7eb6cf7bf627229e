/*
 * Deprecated single-method contract that wraps a task, given TaskArgs and an extra object.
 */
package app.core;

@Deprecated
public interface TaskFactory {
    Task wrap(Task task, TaskArgs args, Object extra);
}
