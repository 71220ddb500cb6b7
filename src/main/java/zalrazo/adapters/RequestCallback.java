package zalrazo.adapters;

/** Gets the outcome of an {@link AsyncAdapter} request: the result, or null with failed = true. */
public interface RequestCallback<Result> {
    void onComplete(Result result, boolean failed);
}
