/*
 * Result wrapper returning the payload given at construction; isSuccess always reports false, and
 * toString uses Object's default.
 */
package unnamed;

final class FixedResult implements OperationResult {
    private final ResultPayload value;

    public FixedResult(ResultPayload value) {
        this.value = value;
    }

    @Override
    public ResultPayload getValue() {
        return this.value;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
