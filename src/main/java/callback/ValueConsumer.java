package callback;

/** Takes a supplied value. */
public interface ValueConsumer {
    /**
     * Receives the supplied value as a plain Object; implementers cast it.
     */
    void accept(Object value);
}
