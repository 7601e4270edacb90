package unnamed;

// Base abstract class for tasks
/**
 * Declares no members, so all behaviour comes from AbstractTask.
 */
public abstract class TaskBase extends AbstractTask implements Task {

}
