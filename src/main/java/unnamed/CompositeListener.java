package unnamed;

// Combines the three listener interfaces into one.
interface CompositeListener extends UpdateListener, ActionsListener, AssistantListener {
}
