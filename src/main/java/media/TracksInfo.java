package media;

/** The tracks of the current media. */
public class TracksInfo {
}
