/*
 * Robolectric tests that run MessageRunnable with different targets, payloads and integer types
 * and check the effects through public fields and listeners. Each test gathers results in the
 * shared got list and compares them in order at its end, so the order of calls within a test
 * matters. They cover held-back playback updates, hand-offs to listeners, the serial executor,
 * audio-track release, stream-info updates, surface swaps, session pre-acquire and playlist
 * reload.
 */
package dispatch;

import static org.junit.Assert.*;

import android.graphics.*;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import audio.*;
import callback.ValueConsumer;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.database.core.TokenProvider.TokenChangeListener;
import com.google.firebase.internal.InternalTokenResult;
import decoder.LockHolder;
import drm.*;
import executor.ExecutorGuard;
import extractor.UnseekableMap;
import font.FontCallback;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import media.TracksInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import player.*;
import playlist.PlaylistLoader;
import source.*;
import surface.SurfaceTextureHolder;
import util.ValueSupplier;

@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    private final List<Object> got = new ArrayList<>();
    private final PlayerImpl player = new PlayerImpl();
    private final WindowListTimeline timeline = new WindowListTimeline(new Timeline());

    /**
     * Runs the message synchronously on the test thread.
     */
    private static void run(Object target, Object payload, int type) {
        new MessageRunnable(target, payload, type).run();
    }

    /**
     * Builds an update for period "b" of the shared timeline with the given ad group, position,
     * ack count and discontinuity flag, always with reason 3, and runs it against player as type
     * 15.
     */
    private void update(int adGroup, long requestedUs, int acks, boolean discontinuity) {
        PlaybackInfoUpdate update = new PlaybackInfoUpdate();
        PlaybackInfo info = update.playbackInfo = new PlaybackInfo();
        info.timeline = timeline;
        info.periodId = new MediaPeriodId();
        info.periodId.periodUid = "b";
        info.periodId.adGroupIndex = adGroup;
        info.requestedContentPositionUs = info.positionUs = requestedUs;
        update.operationAcks = acks;
        update.positionDiscontinuity = discontinuity;
        update.discontinuityReason = 3;
        run(player, update, 15);
    }

    @Test
    public void playbackInfoWaitsForAcks() {
        player.listeners.add((flag, event) -> got.add(Arrays.toString((long[]) event)));
        timeline.periods.put("b", 2_000_000L);
        MediaSourceHolderSnapshot snapshot = new MediaSourceHolderSnapshot();
        player.mediaSourceHolderSnapshots.add(snapshot);
        player.playbackInfo = new PlaybackInfo();
        player.playbackInfo.timeline = new Timeline();
        // With two acks pending, the first update, which brings one ack, must not yet reach the
        // snapshot; the second brings the count to zero and sets its timeline.
        player.pendingOperationAcks = 2;
        update(-1, 5_000_000, 1, true);
        assertNull(snapshot.timeline);
        update(-1, 5_000_000, 1, false);
        assertSame(timeline.timelines[0], snapshot.timeline);
        update(0, 6_000_000, 0, true);
        update(0, 6_000_000, 0, true);
        // Of the three updates flagged as discontinuities, only two are expected to reach the
        // listener. The value 7000000 is the requested 5000000 plus period b's 2000000 window
        // position, while the ad-group update reports 6000000 unshifted.
        assertEquals(List.of("[3, 7000000]", "[3, 6000000]"), got);
    }

    @Test
    public void handOnsReachTheirListeners() {
        TokenChangeListener listener = got::add;
        run(listener, (AppCheckTokenResult) () -> "app", 11);
        run(listener, (InternalTokenResult) () -> "auth", 12);
        run((FontCallback) got::add, Typeface.DEFAULT, 13);
        run((ValueSupplier) () -> 7, (ValueConsumer) got::add, 16);

        player.analyticsCollector.listeners.add((time, flag, event) -> got.addAll(Arrays.asList(flag, time.periodId)));
        player.listeners.add((flag, event) -> got.add(((PlaybackStateEvent) event).tracksInfo));
        SourcePeriodId reading = new SourcePeriodId();
        player.analyticsCollector.periodTracker.readingPeriod = reading;
        MediaSessionHolder holder = new MediaSessionHolder();
        holder.player = new ComponentListener();
        holder.player.impl = player;
        TracksInfo tracks = new TracksInfo();
        // Types 17 and 20 are expected to give the analytics listeners flags 1013 and 1020, each
        // with the current reading period, and nothing to the player listeners; type 19 passes the
        // same TracksInfo on in a PlaybackStateEvent.
        run(holder, new LockHolder(), 17);
        run(holder, new LockHolder(), 20);
        run(holder, tracks, 19);
        assertEquals(List.of("app", "auth", Typeface.DEFAULT, 7, 1013, reading, 1020, reading, tracks), got);
    }

    @Test
    public void guardRunsInOrderPastAThrow() {
        ArrayDeque<Runnable> pool = new ArrayDeque<>();
        // pool::add collects submitted runnables without running them, so the test decides when
        // each one runs.
        ExecutorGuard guard = new ExecutorGuard(pool::add);
        guard.execute(() -> {
            throw new IllegalStateException();
        });
        guard.execute(() -> got.add(1));
        guard.execute(() -> got.add(2));
        // Only the first command is in the pool until it runs; although it throws, the next
        // command must then appear, and got shows the order kept.
        assertThrows(IllegalStateException.class, pool.poll()::run);
        pool.poll().run();
        pool.poll().run();
        assertEquals(List.of(1, 2), got);
    }

    @Test
    public void lastReleaseShutsTheExecutorDown() throws Exception {
        AudioTrack track = new AudioTrack(3, 44100, 12, 2, 4096, 1);
        Semaphore hold = new Semaphore(0);
        // The first release blocks on the semaphore, so the shared release executor stays busy
        // while the second release is queued.
        AudioReleaseManager.release(track, hold::acquireUninterruptibly);
        AudioReleaseManager.release(track, () -> got.add(AudioReleaseManager.releaseExecutor));
        ExecutorService executor = AudioReleaseManager.releaseExecutor;
        hold.release();
        // Once both releases finish, the executor must terminate, the second callback must have
        // seen it still set, and the field is cleared.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of(executor), got);
        assertNull(AudioReleaseManager.releaseExecutor);
    }

    @Test
    public void streamInfoSetsLiveAndInitializesOnce() {
        ProgressivePeriod period = new ProgressivePeriod() {
            public void initialize() {
                got.add("init");
                super.initialize();
            }
        };
        period.stateListener = (start, live, durationUs) -> got.addAll(List.of(live, durationUs));
        // The test treats this value as the unknown duration.
        long unknown = Long.MIN_VALUE + 1;
        run(period, new UnseekableMap(unknown), 21);
        period.pendingError = new Exception();
        run(period, new UnseekableMap(5), 21);
        assertEquals(unknown, period.streamInfo.getDurationUs());
        period.playWhenReady = true;
        run(period, new UnseekableMap(unknown), 21);
        // Trace: the unknown duration reports live, then initialize runs once. With pendingError
        // set, the listener still hears 5, but streamInfo keeps the first map. With playWhenReady
        // set, the unknown duration reports not live, and initialize is not called again.
        assertEquals(List.of(true, unknown, "init", false, 5L, false, unknown), got);
    }

    @Test
    public void surfaceSwapAndSessionAcquire() {
        SurfaceTextureHolder holder = new SurfaceTextureHolder();
        SurfaceTexture oldTexture = holder.surfaceTexture = new SurfaceTexture(1) {
            public void release() {
                got.add(this);
            }
        };
        Surface oldSurface = holder.surface = new Surface(oldTexture);
        holder.players.addAll(List.of(new ComponentListener(), new ComponentListener()));
        holder.players.forEach(listener -> listener.impl = new PlayerImpl());
        // Type 22 with a new texture is expected to release the old texture first, then point both
        // players at the holder's new surface and leave the old surface invalid.
        run(holder, new SurfaceTexture(2), 22);
        holder.players.forEach(listener -> got.add(listener.impl.videoSurface));
        assertFalse(oldSurface.isValid());

        SessionManager manager = new SessionManager();
        manager.looper = Looper.getMainLooper();
        for (int i = 0; i < 3; i++) {
            Subscriber subscriber = new Subscriber();
            subscriber.manager = manager;
            subscriber.released = i == 1;
            manager.activeCount = i == 2 ? 0 : 1;
            // Each subscriber's key is null; only the first, unreleased and with an active count,
            // is expected to get a handle.
            run(subscriber, null, 23);
            got.add(subscriber.handle != null);
        }
        assertEquals(Arrays.asList(oldTexture, holder.surface, holder.surface, true, false, false), got);
    }

    @Test
    public void playlistReloadReadsLines() throws Exception {
        Uri uri = Uri.fromFile(Files.writeString(Files.createTempFile("list", null), "#EXTM3U\na.ts").toFile());
        PlaylistLoader loader = new PlaylistLoader();
        // A zero delay still needs the main looper to be idled before the posted load runs and
        // clears loadPending.
        loader.scheduleLoad(uri, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(loader.loadPending);
        // The lines come from a separate thread, so the test polls up to 100 times at 50 ms, about
        // 5 s.
        for (int i = 0; i < 100 && loader.lines == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("#EXTM3U", "a.ts"), loader.lines);
    }
}
