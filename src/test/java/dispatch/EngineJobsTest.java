package dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.*;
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
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import media.TracksInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import player.*;
import playlist.PlaylistLoader;
import source.*;
import surface.SurfaceTextureHolder;
import util.ValueSupplier;

@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    private final List<Object> got = new ArrayList<>();
    private final PlayerImpl player = new PlayerImpl();

    private static PlaybackInfo info(Timeline timeline, String uid, int ad, long requestedUs) {
        PlaybackInfo info = new PlaybackInfo();
        info.timeline = timeline;
        info.periodId = new MediaPeriodId();
        info.periodId.periodUid = uid;
        info.periodId.adGroupIndex = ad;
        info.requestedContentPositionUs = info.positionUs = requestedUs;
        return info;
    }

    private void update(PlaybackInfo info, int acks, boolean discontinuity) {
        PlaybackInfoUpdate update = new PlaybackInfoUpdate();
        update.playbackInfo = info;
        update.operationAcks = acks;
        update.positionDiscontinuity = discontinuity;
        update.discontinuityReason = 3;
        new MessageRunnable(player, update, 15).run();
    }

    @Test
    public void playbackInfoWaitsForAcksThenReportsDiscontinuity() {
        player.listeners.add((flag, event) -> got.add(flag + ":" + Arrays.toString((long[]) event)));
        Timeline second = new Timeline();
        second.periods.put("b", 2_000_000L);
        MediaSourceHolderSnapshot snapshot = new MediaSourceHolderSnapshot();
        player.mediaSourceHolderSnapshots.addAll(Arrays.asList(new MediaSourceHolderSnapshot(), snapshot));
        PlaybackInfo old = player.playbackInfo = info(new Timeline(), "a", -1, 0);
        player.pendingOperationAcks = 2;
        Timeline timeline = new WindowListTimeline(new Timeline(), second);
        PlaybackInfo moved = info(timeline, "b", -1, 5_000_000);
        update(moved, 1, true);
        assertSame(old, player.playbackInfo);
        assertNull(snapshot.timeline);
        update(moved, 1, false);
        assertSame(moved, player.playbackInfo);
        assertSame(second, snapshot.timeline);
        update(info(timeline, "b", 0, 6_000_000), 0, true);
        update(info(new Timeline(), "c", -1, 8_000_000), 0, true);
        assertEquals(-1, player.maskingWindowIndex);
        update(info(new Timeline(), "c", -1, 8_000_000), 0, true);
        assertEquals(Arrays.asList("11:[3, 7000000]", "11:[3, 6000000]", "11:[3, 8000000]"), got);
    }

    @Test
    public void sessionEventsReachListeners() {
        player.listeners.add((flag, event) -> got.addAll(Arrays.asList(flag, ((PlaybackStateEvent) event).tracksInfo, player.tracksInfo)));
        player.analyticsCollector.listeners.add((time, flag, event) -> got.addAll(Arrays.asList(flag, event, time)));
        MediaSessionHolder holder = new MediaSessionHolder();
        holder.player = new ComponentListener();
        holder.player.impl = player;
        SourcePeriodId reading = new SourcePeriodId();
        player.analyticsCollector.periodTracker.readingPeriod = reading;
        LockHolder parameters = new LockHolder();
        TracksInfo tracks = new TracksInfo();
        new MessageRunnable(holder, parameters, 17).run();
        new MessageRunnable(holder, parameters, 20).run();
        new MessageRunnable(holder, tracks, 19).run();
        EventCallback callback = (EventCallback) got.get(4);
        assertSame(got.get(5), callback.target);
        assertEquals(Arrays.asList(1013, 2, reading, 1020, reading, parameters, 25, 25, tracks, tracks), Arrays.asList(
                got.get(0), ((ListenerEvent) got.get(1)).type, ((EventTime) got.get(2)).periodId, got.get(3),
                ((EventTime) callback.target).periodId, callback.payload, callback.type, got.get(6), got.get(7), got.get(8)));
    }

    @Test
    public void handOnsPassTheirValue() {
        TokenChangeListener listener = got::add;
        new MessageRunnable(listener, (AppCheckTokenResult) () -> "app", 11).run();
        new MessageRunnable(listener, (InternalTokenResult) () -> "auth", 12).run();
        new MessageRunnable((FontCallback) got::add, Typeface.DEFAULT, 13).run();
        new MessageRunnable((ValueSupplier) () -> 7, (ValueConsumer) got::add, 16).run();
        assertEquals(Arrays.asList("app", "auth", Typeface.DEFAULT, 7), got);
    }

    @Test
    public void guardRunsInOrderOneAtATime() throws Exception {
        ExecutorGuard guard = new ExecutorGuard(Executors.newCachedThreadPool());
        for (int i = 0; i < 3; i++) {
            int n = i;
            guard.execute(() -> {
                got.add(n);
                java.util.concurrent.locks.LockSupport.parkNanos(5_000_000);
                got.add(n);
                if (n == 0) throw new IllegalStateException();
            });
        }
        Semaphore done = new Semaphore(0);
        guard.execute(done::release);
        assertTrue(done.tryAcquire(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2), got);
    }

    @Test
    public void lastReleaseShutsTheExecutorDown() throws Exception {
        AudioTrack track = new AudioTrack(3, 44100, 12, 2, 4096, 1);
        Semaphore hold = new Semaphore(0);
        AudioReleaseManager.release(track, hold::acquireUninterruptibly);
        AudioReleaseManager.release(new AudioTrack(3, 44100, 12, 2, 4096, 1), () -> got.add(AudioReleaseManager.releaseExecutor));
        ExecutorService executor = AudioReleaseManager.releaseExecutor;
        hold.release();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(executor), got);
        assertNull(AudioReleaseManager.releaseExecutor);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void streamInfoSetsLiveAndInitializesOnce() {
        ProgressivePeriod period = new ProgressivePeriod() {
            public void initialize() {
                got.add("init");
                super.initialize();
            }
        };
        period.stateListener = (start, live, durationUs) -> got.addAll(Arrays.asList(live, durationUs));
        long unknown = -9223372036854775807L;
        new MessageRunnable(period, new UnseekableMap(unknown), 21).run();
        assertEquals(7, period.state);
        period.playWhenReady = true;
        new MessageRunnable(period, new UnseekableMap(unknown), 21).run();
        period.pendingError = new Exception();
        new MessageRunnable(period, new UnseekableMap(5), 21).run();
        assertEquals(unknown, period.streamInfo.getDurationUs());
        assertEquals(Arrays.asList(true, unknown, "init", false, unknown, false, 5L), got);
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
        for (int i = 0; i < 2; i++) {
            holder.players.add(new ComponentListener());
            holder.players.get(i).impl = new PlayerImpl();
        }
        new MessageRunnable(holder, new SurfaceTexture(2), 22).run();
        got.add(holder.players.get(0).impl.videoSurface);
        got.add(holder.players.get(1).impl.videoSurface);
        assertEquals(Arrays.asList(oldTexture, holder.surface, holder.surface), got);
        assertFalse(oldSurface.isValid());

        SessionManager manager = new SessionManager();
        manager.looper = Looper.getMainLooper();
        Subscriber[] subscribers = new Subscriber[3];
        for (int i = 0; i < 3; i++) {
            subscribers[i] = new Subscriber();
            subscribers[i].manager = manager;
            subscribers[i].released = i == 1;
            manager.activeCount = i == 2 ? 0 : 1;
            new MessageRunnable(subscribers[i], null, 23).run();
        }
        assertEquals(Arrays.asList(subscribers[0]), manager.subscribers);
        assertEquals(1, subscribers[0].handle.referenceCount);
        assertNull(subscribers[1].handle);
        assertNull(subscribers[2].handle);
    }

    @Test
    public void playlistReloadReadsLines() throws Exception {
        File file = File.createTempFile("list", ".m3u8");
        Files.write(file.toPath(), Arrays.asList("#EXTM3U", "a.ts"));
        PlaylistLoader loader = new PlaylistLoader();
        loader.scheduleLoad(Uri.fromFile(file), 500);
        assertTrue(loader.loadPending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(loader.loadPending);
        for (int i = 0; i < 100 && loader.lines == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("#EXTM3U", "a.ts"), loader.lines);
    }
}
