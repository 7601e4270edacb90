package unnamed;

// Base abstract class for tasks
public abstract class TaskBase implements Task {
}
