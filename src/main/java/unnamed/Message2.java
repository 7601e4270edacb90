package unnamed;

public interface Message2 {
    long getId();
}
