package player;

import java.io.IOException;

/** Thrown when received data cannot be parsed. */
public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Same as the constructor. The callers shown pass a null cause.
     */
    public static ParserException create(String message, Throwable cause) {
        return new ParserException(message, cause);
    }
}
