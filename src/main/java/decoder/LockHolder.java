package decoder;

/** Parameters whose monitor guards their changes. */
public class LockHolder {
}
