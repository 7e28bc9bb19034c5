package u6;

import io.reactivex.functions.Function;

/**
 * A function from any value to any value, as the model's lambda groups map it
 */
public interface Mapper extends Function<Object, Object> {
}
