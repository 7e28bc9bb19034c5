package u6;

/**
 * A consumer of any value, as the model's lambda groups take it
 */
public interface Consumer extends io.reactivex.functions.Consumer<Object> {
}
