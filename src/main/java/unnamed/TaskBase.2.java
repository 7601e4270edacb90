package unnamed;

/**
 * Declares no members, so all behaviour comes from AbstractTask.
 */
abstract class TaskBase extends AbstractTask {

}
