/*
 * Runs one of many queued actions, chosen by an integer type, each of which casts the stored
 * target and payload to the types that action expects. The largest action handles an incoming RTSP
 * message: it parses the lines of a response, matches it to a pending request by CSeq and moves
 * the client's state forward, or it answers a server request with a 405 reply. Other actions fill
 * catalog screens, show player errors and titles, pass token and font results on, and drive
 * player, audio, surface and DRM session updates. Callers must pair each type with a matching
 * target and payload, or the casts throw ClassCastException.
 */
package dispatch;

import analytics.AnalyticsCollector;
import analytics.EventTime;
import analytics.ListenerEvent;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioReleaseManager;
import audio.MediaSessionHolder;

import callback.ValueConsumer;

import collect.HeaderMultimap;
import collect.ImmutableList;
import collect.LineWriter;
import collect.RtspPayload;
import collect.RtspUri;

import com.bumptech.glide.AutoScrollRunnable;
import com.example.myapplication.AdultosActivity;
import com.example.myapplication.CategoryMoreClickListener;
import com.example.myapplication.ContinueWatchingClickListener;
import com.example.myapplication.MovieCategoryItem;
import com.example.myapplication.MovieItem;
import com.example.myapplication.MovieItemClickListener;
import com.example.myapplication.MovieNameHelper;
import com.example.myapplication.MovieRowAdapter;
import com.example.myapplication.PeliSeries;
import com.example.myapplication.PeliSeriesNetflixActivity;
import com.example.myapplication.PeliSeriesVertical;
import com.example.myapplication.Player2;
import com.example.myapplication.PlayerEventListener;
import com.example.myapplication.PlayerTitleUpdater;
import com.example.myapplication.R;
import com.example.myapplication.Series;
import com.example.myapplication.SeriesCategory;
import com.example.myapplication.SeriesItem;
import com.example.myapplication.SeriesLayoutRunnable;
import com.example.myapplication.SeriesRoot;
import com.example.myapplication.ViewPostRunnable;
import com.example.myapplication.WatchProgressStore;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.internal.InternalTokenResult;
import com.google.gson.Gson;

import decoder.LockHolder;

import drm.SessionManager;
import drm.Subscriber;

import executor.ExecutorGuard;

import extractor.StreamInfo;
import extractor.UnseekableMap;

import font.FontCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.TracksInfo;

import messaging.RtspEventMessage;

import player.ComponentListener;
import player.MediaSourceHolderSnapshot;
import player.ParserException;
import player.PlaybackException;
import player.PlaybackInfo;
import player.PlaybackInfoUpdate;
import player.PlaybackStateEvent;
import player.PlaybackStateHolder;
import player.Period;
import player.PlayerImpl;
import player.Timeline;
import player.WindowListTimeline;

import playlist.PlaylistLoader;

import source.MediaPeriodId;
import source.ProgressivePeriod;
import source.SourcePeriodId;

import surface.SurfaceTextureHolder;

import util.Assertions;
import util.ReleaseCallback;
import util.Units;
import util.ValueSupplier;

/**
 * Runnable que ejecuta una acción distinta según su tipo, usando un destino y un dato.
 */
public final class MessageRunnable implements Runnable {
    /**
     * Receiver of the action; its runtime class must match what the case for the current type
     * casts it to.
     */
    public final Object target;   // destino original
    /**
     * Argument for the action, cast per type like the target; several cases dereference it without
     * a null check.
     */
    public final Object payload;  // data original
    /**
     * Selects the branch in run(); any value not matched by an explicit case falls through to the
     * playlist reload in default.
     */
    public final int type;

    public MessageRunnable(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Applies a playback info update from the playback thread, but only once every operation this
     * update acknowledges has been counted off, so stale intermediate states are not published.
     */
    private void handlePlaybackInfo() {
        PlayerImpl playerImpl = (PlayerImpl) target;
        PlaybackInfoUpdate update = (PlaybackInfoUpdate) payload;
        // Decrements the shared ack counter and keeps the result; e.g. with 3 pending and an
        // update acking 2, one ack remains and nothing is applied yet.
        int pendingAcks = playerImpl.pendingOperationAcks -= update.operationAcks;
        boolean discontinuityChanged = true;
        // Discontinuity and play-when-ready reasons are recorded even while acks are still
        // pending, so a later update that reaches zero still reports them.
        if (update.positionDiscontinuity) {
            playerImpl.pendingDiscontinuityReason = update.discontinuityReason;
            playerImpl.pendingDiscontinuity = true;
        }
        if (update.hasPlayWhenReadyChangeReason) {
            playerImpl.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason;
        }
        if (pendingAcks == 0) {
            Timeline newTimeline = update.playbackInfo.timeline;
            // When the timeline goes from non-empty to empty, the masked window index and position
            // are reset because they no longer point into any window.
            if (!playerImpl.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                playerImpl.maskingWindowIndex = -1;
                playerImpl.maskingWindowPositionMs = 0L;
            }
            if (!newTimeline.isEmpty()) {
                List<Timeline> timelines = Arrays.asList(((WindowListTimeline) newTimeline).timelines);
                // Each media source holder gets the child timeline at the same index, so the
                // counts must match or checkState throws.
                Assertions.checkState(timelines.size() == playerImpl.mediaSourceHolderSnapshots.size());
                for (int i = 0; i < timelines.size(); i++) {
                    ((MediaSourceHolderSnapshot) playerImpl.mediaSourceHolderSnapshots.get(i)).timeline = timelines.get(i);
                }
            }
            // This sentinel stays as the reported position unless a changed discontinuity below
            // computes a real one.
            long discontinuityPositionUs = -9223372036854775807L;
            if (playerImpl.pendingDiscontinuity) {
                // A pending discontinuity is dropped when the period is unchanged and the
                // requested position equals the current one, since nothing visibly moved.
                if (update.playbackInfo.periodId.equals(playerImpl.playbackInfo.periodId)
                        && update.playbackInfo.requestedContentPositionUs == playerImpl.playbackInfo.positionUs) {
                    discontinuityChanged = false;
                }
                if (discontinuityChanged) {
                    // For content in a non-empty timeline, the period-relative requested position
                    // is shifted into window time; e.g. 5,000,000 us requested with
                    // positionInWindowUs 2,000,000 gives 7,000,000 us.
                    if (!newTimeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                        PlaybackInfo info = update.playbackInfo;
                        MediaPeriodId periodId = info.periodId;
                        long requestedPositionUs = info.requestedContentPositionUs;
                        Period period = playerImpl.period;
                        newTimeline.getPeriodByUid(periodId.periodUid, period);
                        discontinuityPositionUs = requestedPositionUs + period.positionInWindowUs;
                    } else {
                        // Ads and empty timelines have no period to offset by, so the requested
                        // position is used as is.
                        discontinuityPositionUs = update.playbackInfo.requestedContentPositionUs;
                    }
                }
            } else {
                discontinuityChanged = false;
            }
            // The flag is cleared before the update is published so the next update starts with no
            // leftover discontinuity.
            playerImpl.pendingDiscontinuity = false;
            playerImpl.updatePlaybackInfo(update.playbackInfo, 1, playerImpl.pendingPlayWhenReadyChangeReason,
                    discontinuityChanged, playerImpl.pendingDiscontinuityReason, discontinuityPositionUs, -1, false);
        }
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                // Handles one received RTSP message whose payload is its list of lines: a status
                // line, header lines, an empty line, then the body.
                RtspEventMessage rtspEventMessage = (RtspEventMessage) target;
                ImmutableList payload = (ImmutableList) this.payload;
                RtspUri extraHeaders = RtspUri.EMPTY;
                // The requireNonNull calls in this branch throw NullPointerException when the
                // client, a regex group or a header is null.
                RtspClient rtspClient = (RtspClient) rtspEventMessage.client;
                Objects.requireNonNull(rtspClient);
                RtspResponse messageSender = rtspClient.messageSender;
                SparseArray<RtspRequestRecord> pendingRequests = rtspClient.pendingRequests;
                Pattern pattern = RtspUtil.RESPONSE_PATTERN;
                // A first line that matches the response pattern is treated as a response;
                // anything else goes to the request branch below.
                if (pattern.matcher((CharSequence) payload.get(0)).matches()) {
                    Matcher matcher = pattern.matcher((CharSequence) payload.get(0));
                    Assertions.checkArgument(matcher.matches());
                    String status = matcher.group(1);
                    Objects.requireNonNull(status);
                    int statusCode = Integer.parseInt(status);
                    // The first empty line separates headers from body; it must come after the
                    // status line, so a message without it fails checkArgument.
                    int emptyLineIndex = payload.indexOf("");
                    Assertions.checkArgument(emptyLineIndex > 0);
                    List headerLines = payload.subList(1, emptyLineIndex);
                    RtspHeaders responseHeaders = new RtspHeaders(0);
                    responseHeaders.addLines(headerLines);
                    RtspHeaderReader rtspHeaderReader = new RtspHeaderReader(responseHeaders);
                    RtspMessageParser rtspMessageParser = new RtspMessageParser(RtspUtil.RTSP_VERSION);
                    String body = rtspMessageParser.parseBody(payload.subList(emptyLineIndex + 1, payload.size()));
                    String cSeqHeader = rtspHeaderReader.getHeader("CSeq");
                    Objects.requireNonNull(cSeqHeader);
                    int cSeq = Integer.parseInt(cSeqHeader);
                    RtspHeaders errorListener = rtspClient.errorListener;
                    // Responses are matched to sent requests by CSeq; an unknown CSeq is ignored,
                    // and the record is removed first so a repeated response is also ignored.
                    RtspRequestRecord rtspRequestRecord = pendingRequests.get(cSeq);
                    if (rtspRequestRecord != null) {
                        pendingRequests.remove(cSeq);
                        int method = rtspRequestRecord.method;
                        // The catch at the end turns IllegalArgumentException and ParserException
                        // raised while handling the response into a protocol error on the client.
                        try {
                            if (statusCode != 200) {
                                if (statusCode != 401) {
                                    if (statusCode != 461) {
                                        if (statusCode == 301 || statusCode == 302) {
                                            // A redirect resets the state to 0 unless the state is
                                            // -1.
                                            if (rtspClient.state != -1) {
                                                rtspClient.state = 0;
                                            }
                                            String location = rtspHeaderReader.getHeader("Location");
                                            if (location == null) {
                                                errorListener.warn("Redirection without new location.", null);
                                                return;
                                            }
                                            // The redirect location is split into a URI without
                                            // credentials and the credentials themselves before
                                            // request 2 is sent again to the new URI.
                                            Uri locationUri = Uri.parse(location);
                                            rtspClient.requestUri = RtspUtil.stripCredentials(locationUri);
                                            rtspClient.credentials = RtspUtil.getCredentials(locationUri);
                                            messageSender.send(messageSender.createRequest(2, rtspClient.sessionId, extraHeaders, rtspClient.requestUri));
                                            return;
                                        }
                                        // Any status other than 200, 301, 302, 401 and 461 ends up
                                        // here as a protocol error named by method and code.
                                        RtspClient.handleError(rtspClient, new RtspProtocolException(RtspUtil.methodName(method) + " " + statusCode));
                                        return;
                                    }
                                    String message = RtspUtil.methodName(method) + " " + statusCode;
                                    String transport = rtspRequestRecord.headers.getHeader("Transport");
                                    Objects.requireNonNull(transport);
                                    // For code 461, a method 10 request whose Transport header
                                    // lacks TCP yields a transport exception, and every other
                                    // request yields a protocol exception.
                                    RtspClient.handleError(rtspClient, (method == 10 && !transport.contains("TCP")) ? new RtspTransportException(message) : new RtspProtocolException(message));
                                    return;
                                }
                                // A 401 is retried once, and only when credentials are known;
                                // authRetried makes a second 401 fall through to the error below.
                                if (rtspClient.credentials != null && !rtspClient.authRetried) {
                                    ImmutableList challenges = rtspHeaderReader.headers.getValues(RtspHeaderReader.normalize("WWW-Authenticate"));
                                    if (challenges.isEmpty()) {
                                        throw ParserException.create("Missing WWW-Authenticate header in a 401 response.", null);
                                    }
                                    // The first challenge whose parsed scheme is 2 is kept; if
                                    // none has it, the last parsed challenge stays in
                                    // rtspClient.auth.
                                    for (Object value : challenges) {
                                        rtspClient.auth = RtspUtil.parseAuthenticate((String) value);
                                        if (rtspClient.auth.scheme == 2) {
                                            break;
                                        }
                                    }
                                    messageSender.retryWithAuth();
                                    rtspClient.authRetried = true;
                                    return;
                                }
                                RtspClient.handleError(rtspClient, new RtspProtocolException(RtspUtil.methodName(method) + " " + statusCode));
                                return;
                            }
                            // On status 200, the method code of the matched request decides the
                            // next step; the listed codes need no further action.
                            switch (method) {
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    return;
                                case 2:
                                    // The body is passed on in a new message of type 2, enqueued
                                    // on the same event message.
                                    rtspEventMessage.enqueue(new RtspEventMessage(rtspHeaderReader, RtspBody.of(body), 2));
                                    return;
                                case 4: {
                                    ImmutableList publicMethods = ImmutableList.copyOf(RtspUtil.parseMethods(rtspHeaderReader.getHeader("Public")));
                                    // An existing keep-alive task means the session is already
                                    // running, so no further request is sent.
                                    if (rtspClient.keepAliveTask != null) {
                                        return;
                                    }
                                    // Request 2 is skipped only when the Public header lists
                                    // methods and 2 is not among them; a missing or empty list
                                    // still sends it.
                                    if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                        errorListener.warn("DESCRIBE not supported.", null);
                                        return;
                                    }
                                    messageSender.send(messageSender.createRequest(2, rtspClient.sessionId, extraHeaders, rtspClient.requestUri));
                                    return;
                                }
                                case 5:
                                    rtspEventMessage.onTeardown();
                                    return;
                                case 6: {
                                    String rangeHeader = rtspHeaderReader.getHeader("Range");
                                    // A missing Range header gives RtspRange.UNSET; an RTP-Info
                                    // header that fails to parse is treated as empty instead of
                                    // failing the response.
                                    RtspRange range = rangeHeader == null ? RtspRange.UNSET : RtspRange.parse(rangeHeader);
                                    RtspPayload rtpInfo;
                                    try {
                                        String rtpInfoHeader = rtspHeaderReader.getHeader("RTP-Info");
                                        rtpInfo = rtpInfoHeader == null ? RtspPayload.EMPTY : RtspRtpInfoParser.parse(rtspClient.requestUri, rtpInfoHeader);
                                    } catch (ParserException unused) {
                                        rtpInfo = RtspPayload.EMPTY;
                                    }
                                    ImmutableList rtpInfos = ImmutableList.copyOf(rtpInfo);
                                    // This response is accepted only in state 1 or 2 and always
                                    // leaves the client in state 2.
                                    Assertions.checkState(rtspClient.state == 1 || rtspClient.state == 2);
                                    rtspClient.state = 2;
                                    // The keep-alive task is created once per client and posted
                                    // with a 30 second delay; the scheduled flag keeps it from
                                    // being posted twice.
                                    if (rtspClient.keepAliveTask == null) {
                                        KeepAliveTask keepAliveTask = new KeepAliveTask(rtspClient);
                                        rtspClient.keepAliveTask = keepAliveTask;
                                        if (!keepAliveTask.scheduled) {
                                            keepAliveTask.scheduled = true;
                                            keepAliveTask.handler.postDelayed(keepAliveTask, 30000L);
                                        }
                                    }
                                    // The stored seek time is reset to the sentinel before the
                                    // timeline listener receives the start position and RTP infos.
                                    rtspClient.seekTimeUs = -9223372036854775807L;
                                    rtspClient.timelineListener.onTimelineReady(Units.toUs(range.startUs), rtpInfos);
                                    return;
                                }
                                case 10: {
                                    String sessionHeader = rtspHeaderReader.getHeader("Session");
                                    String transportHeader = rtspHeaderReader.getHeader("Transport");
                                    // Both headers are required; a missing one raises
                                    // ParserException, which the catch turns into a protocol
                                    // error.
                                    if (sessionHeader == null || transportHeader == null) {
                                        throw ParserException.create("Missing mandatory session or transport header", null);
                                    }
                                    RtspMessageParser session = RtspUtil.parseSessionHeader(sessionHeader);
                                    // Only the session id from the parsed header is stored; state
                                    // moves to 1 before onSessionReady runs.
                                    Assertions.checkState(rtspClient.state != -1);
                                    rtspClient.state = 1;
                                    rtspClient.sessionId = session.sessionId;
                                    rtspClient.onSessionReady();
                                    return;
                                }
                                default:
                                    throw new IllegalStateException();
                            }
                        } catch (IllegalArgumentException | ParserException e) {
                            RtspClient.handleError(rtspClient, new RtspProtocolException(e));
                        }
                    }
                } else {
                    // Server requests must match the request pattern; the version is validated and
                    // the headers and body are parsed only to reach the CSeq.
                    Matcher matcher = RtspUtil.REQUEST_PATTERN.matcher((CharSequence) payload.get(0));
                    Assertions.checkArgument(matcher.matches());
                    String version = matcher.group(1);
                    Objects.requireNonNull(version);
                    RtspUtil.validateVersion(version);
                    String uriText = matcher.group(2);
                    Objects.requireNonNull(uriText);
                    Uri.parse(uriText);
                    int emptyLineIndex = payload.indexOf("");
                    Assertions.checkArgument(emptyLineIndex > 0);
                    List headerLines = payload.subList(1, emptyLineIndex);
                    RtspHeaders requestHeaders = new RtspHeaders(0);
                    requestHeaders.addLines(headerLines);
                    RtspHeaderReader requestHeaderReader = new RtspHeaderReader(requestHeaders);
                    new RtspMessageParser(RtspUtil.RTSP_VERSION).parseBody(payload.subList(emptyLineIndex + 1, payload.size()));
                    String cSeqHeader = requestHeaderReader.getHeader("CSeq");
                    Objects.requireNonNull(cSeqHeader);
                    int cSeq = Integer.parseInt(cSeqHeader);
                    RtspClient client = (RtspClient) messageSender.payload;
                    // Every incoming request gets a 405 reply that echoes the CSeq and carries the
                    // client's user agent and session id.
                    RtspHeaders replyHeaders = new RtspHeaders(cSeq, client.userAgent, client.sessionId);
                    RtspResponse reply = new RtspResponse(405, new RtspHeaderReader(replyHeaders), "");
                    RtspHeaderReader replyHeaderReader = (RtspHeaderReader) reply.headers;
                    int status = reply.statusCode;
                    Assertions.checkArgument(replyHeaderReader.getHeader("CSeq") != null);
                    LineWriter lineWriter = new LineWriter();
                    String reasonPhrase;
                    // Maps a status code to the reason phrase for the status line; a code not in
                    // this table throws IllegalArgumentException.
                    switch (status) {
                        case 200:
                            reasonPhrase = "OK";
                            break;
                        case 301:
                            reasonPhrase = "Move Permanently";
                            break;
                        case 302:
                            reasonPhrase = "Move Temporarily";
                            break;
                        case 400:
                            reasonPhrase = "Bad Request";
                            break;
                        case 401:
                            reasonPhrase = "Unauthorized";
                            break;
                        case 404:
                            reasonPhrase = "Not Found";
                            break;
                        case 405:
                            reasonPhrase = "Method Not Allowed";
                            break;
                        case 454:
                            reasonPhrase = "Session Not Found";
                            break;
                        case 455:
                            reasonPhrase = "Method Not Valid In This State";
                            break;
                        case 456:
                            reasonPhrase = "Header Field Not Valid";
                            break;
                        case 457:
                            reasonPhrase = "Invalid Range";
                            break;
                        case 461:
                            reasonPhrase = "Unsupported Transport";
                            break;
                        case 500:
                            reasonPhrase = "Internal Server Error";
                            break;
                        case 505:
                            reasonPhrase = "RTSP Version Not Supported";
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                    lineWriter.add("RTSP/1.0 " + status + " " + reasonPhrase);
                    HeaderMultimap headerMultimap = replyHeaderReader.headers;
                    // Each header value becomes its own "name: value" line, so a name with two
                    // values yields two lines.
                    for (Object name : headerMultimap.map.keySet()) {
                        ImmutableList values = headerMultimap.getValues((String) name);
                        for (int i = 0; i < values.size(); i++) {
                            lineWriter.add(String.format(Locale.US, "%s: %s", name, values.get(i)));
                        }
                    }
                    // The empty line ends the headers, and the reply body follows it as the last
                    // line.
                    lineWriter.add("");
                    lineWriter.add((String) reply.payload);
                    RtspPayload lines = lineWriter.build();
                    client.listener.onResponse(lines);
                    // Raises the stored counter to at least one above the request's CSeq; e.g. an
                    // incoming CSeq of 7 with a stored 5 gives 8.
                    messageSender.statusCode = Math.max(messageSender.statusCode, cSeq + 1);
                }
                return;
            }
            case 1:
                AdultosActivity.onCategoriesLoaded((AdultosActivity) target, (ArrayList) payload);
                return;
            case 2:
                PeliSeries.onCategoriesLoaded((PeliSeries) target, (ArrayList) payload);
                return;
            case 3:
                PeliSeriesNetflixActivity.onCategoriesLoaded((PeliSeriesNetflixActivity) target, (ArrayList) payload);
                return;
            case 4:
                PeliSeriesNetflixActivity.onMessage((PeliSeriesNetflixActivity) target, (String) payload);
                return;
            case 5: {
                PeliSeriesVertical activity = (PeliSeriesVertical) target;
                ArrayList<MovieCategoryItem> categories = (ArrayList<MovieCategoryItem>) payload;
                activity.categories.clear();
                activity.categories.addAll(categories);
                MovieCategoryItem recomendados = null;
                for (MovieCategoryItem cat : activity.categories) {
                    // The RECOMENDADOS category is found by case-insensitive name; only the first
                    // match is used.
                    if ("RECOMENDADOS".equalsIgnoreCase(cat.getName())) {
                        recomendados = cat;
                        break;
                    }
                }
                // sección RECOMENDADOS
                if (recomendados != null) {
                    ArrayList<MovieItem> recomendadosSrc = new ArrayList<>(recomendados.getSamples());
                    activity.recommended.clear();
                    // Only the last 10 samples are shown; e.g. with 25 samples, indices 15 to 24
                    // are kept in their original order.
                    if (recomendadosSrc.size() > 10) {
                        activity.recommended.addAll(recomendadosSrc.subList(recomendadosSrc.size() - 10, recomendadosSrc.size()));
                    } else {
                        activity.recommended.addAll(recomendadosSrc);
                    }
                    MovieRowAdapter recommendedAdapter = new MovieRowAdapter(activity.recommended, new EventCallback(activity, 5), 0);

                    activity.recommendedRecycler.setAdapter(recommendedAdapter);
                    // Auto-scrolling of the recommended row starts 2 seconds after the adapter is
                    // set.
                    activity.recommendedRecycler.postDelayed(new AutoScrollRunnable(activity, 3), 2000L);
                }

                // Sections are rebuilt from scratch on each load, so earlier rows do not pile up.
                activity.container.removeAllViews();

                // === Sección CONTINUAR VIENDO ===
                ArrayList<MovieItem> continueItems = new ArrayList<>();

                HashMap<String, String> allProgress = WatchProgressStore.loadAll(activity);
                if (!allProgress.isEmpty()) {
                    for (Map.Entry<String, String> entry : allProgress.entrySet()) {
                        // Each stored progress entry is a JSON object; Gson reads its numbers as
                        // doubles, so they are parsed through their string form and truncated to
                        // long.
                        Map progressMap = new Gson().fromJson(entry.getValue(), Map.class);

                        Object posObj = progressMap.get("position");
                        Object durObj = progressMap.get("duration");
                        // A missing position or duration turns into the string "null" here, and
                        // parseDouble then throws NumberFormatException.
                        long pos = (long) Double.parseDouble(String.valueOf(posObj));
                        long dur = (long) Double.parseDouble(String.valueOf(durObj));
                        // Titles past 95 percent are treated as finished and skipped; e.g.
                        // duration 1000 and position 960 exceeds 950 and is dropped, while
                        // position 0 with duration 0 is kept.
                        if (pos > dur * 0.95) {
                            continue;
                        }

                        MovieItem mi = new MovieItem();
                        mi.setName(MovieNameHelper.resolveName(progressMap, entry.getKey()));
                        mi.setUrl((String) progressMap.get("url"));
                        mi.setIcono((String) progressMap.get("icono"));
                        mi.setIconoHorizontal((String) progressMap.get("iconoHorizontal"));
                        // Entries rebuilt from stored progress are always typed PELICULA and carry
                        // the saved position for resuming.
                        mi.setType("PELICULA");
                        mi.setResumePosition(pos);
                        continueItems.add(mi);
                    }
                }
                // The continue-watching section is added before the category rows, so it appears
                // above them.
                if (!continueItems.isEmpty()) {
                    View continueSection = activity.getLayoutInflater().inflate(R.layout.section_category_vertical, activity.container, false);
                    TextView continueName = continueSection.findViewById(R.id.categoryName);
                    continueName.setText("CONTINUAR VIENDO");

                    RecyclerView continueRecycler = continueSection.findViewById(R.id.recyclerViewMovies);
                    continueRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    MovieRowAdapter continueAdapter = new MovieRowAdapter(continueItems, new ContinueWatchingClickListener(activity, continueItems, 3), 1);
                    continueRecycler.setAdapter(continueAdapter);
                    activity.container.addView(continueSection);
                }

                // === Cargar secciones ===
                for (MovieCategoryItem category : activity.categories) {
                    // The recommended category already has its own row at the top, so it is
                    // skipped here.
                    if ("RECOMENDADOS".equalsIgnoreCase(category.getName())) {
                        continue;
                    }
                    View section = activity.getLayoutInflater().inflate(R.layout.section_category_vertical, activity.container, false);
                    TextView categoryName = section.findViewById(R.id.categoryName);
                    categoryName.setText(category.getName());
                    RecyclerView recycler = section.findViewById(R.id.recyclerViewMovies);
                    recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    ArrayList<MovieItem> shuffledSamples = new ArrayList<>(category.getSamples());
                    // Each category row shows its samples in a fresh random order on every load;
                    // the copy leaves the category's own list unchanged.
                    Collections.shuffle(shuffledSamples);
                    // Rows are capped at 200,000 items by clearing everything past that index.
                    if (shuffledSamples.size() > 200_000) {
                        shuffledSamples.subList(200_000, shuffledSamples.size()).clear();
                    }
                    MovieRowAdapter adapter = new MovieRowAdapter(shuffledSamples, new MovieItemClickListener(activity, shuffledSamples, category, 0), 1);
                    recycler.setAdapter(adapter);
                    View btnMore = section.findViewById(R.id.buttonMore);
                    btnMore.setOnClickListener(new CategoryMoreClickListener(activity, category, 1));
                    activity.container.addView(section);
                }
                return;
            }
            case 6: {
                PeliSeriesVertical activity = (PeliSeriesVertical) target;
                Toast.makeText(activity, (String) payload, Toast.LENGTH_LONG).show();
                return;
            }
            case 7: {
                Player2 player = (Player2) target;
                Toast.makeText(player, (String) payload, Toast.LENGTH_LONG).show();
                player.finish();
                return;
            }
            case 8: {
                PlayerTitleUpdater updater = (PlayerTitleUpdater) target;
                String newTitle = (String) payload;
                Player2 activity = updater.player;
                // The title is applied only when it differs, and a null current title always
                // counts as different.
                if (activity.currentTitle == null || !activity.currentTitle.equals(newTitle)) {
                    activity.currentTitle = newTitle;
                    Player2.applyTitle(activity, newTitle);
                }
                return;
            }
            case 9: {
                PlayerEventListener listener = (PlayerEventListener) target;
                PlaybackException error = (PlaybackException) payload;
                Player2 player = listener.player;
                String errorMessage = "Error del reproductor: " + error.getMessage();
                Log.e("Player2", "Error: " + errorMessage);
                // The error text is posted to the UI thread as a type 7 action, which shows the
                // toast and then finishes the player.
                player.runOnUiThread(new MessageRunnable(player, errorMessage, 7));
                return;
            }
            case 10: {
                Series series = (Series) target;
                SeriesRoot root = (SeriesRoot) payload;
                ArrayList<SeriesCategory> categories = root.getCategorias();
                series.container.removeAllViews();
                series.categories.clear();
                series.categories.addAll(categories);
                // Series are indexed by name over all categories; a repeated name keeps the series
                // that comes last, and categories with a null list are skipped.
                series.seriesByName.clear();
                for (SeriesCategory cat : series.categories) {
                    if (cat.getSeries() == null) continue;
                    for (SeriesItem s : cat.getSeries()) {
                        series.seriesByName.put(s.getNombre(), s);
                    }
                }
                // Details of the first series of the first category are shown only when both exist
                // and the list is not empty.
                if (!series.categories.isEmpty() && series.categories.get(0).getSeries() != null
                        && !series.categories.get(0).getSeries().isEmpty()) {
                    SeriesItem first = series.categories.get(0).getSeries().get(0);
                    series.showDetails(first);
                }
                // Only the first category's row is built directly; a ViewPostRunnable is posted to
                // that row's recycler and a SeriesLayoutRunnable to the container.
                if (!series.categories.isEmpty()) {
                    SeriesCategory firstCat = series.categories.get(0);
                    View row = series.createRow(firstCat);
                    series.container.addView(row);
                    RecyclerView r = row.findViewById(R.id.recyclerViewMovies);
                    r.post(new ViewPostRunnable(r, 2));
                }
                series.container.post(new SeriesLayoutRunnable(series, 0));
                return;
            }
            case 11:
                AndroidAppCheckTokenProvider.notifyListener((TokenProvider.TokenChangeListener) target, (AppCheckTokenResult) payload);
                return;
            case 12:
                AndroidAuthTokenProvider.notifyListener((TokenProvider.TokenChangeListener) target, (InternalTokenResult) payload);
                return;
            case 13:
                ((FontCallback) target).onFontLoaded((Typeface) payload);
                return;
            case 14: {
                ExecutorGuard executorGuard = (ExecutorGuard) target;
                Runnable command = (Runnable) payload;
                // The finally block calls scheduleNext even when the command throws, so queued
                // commands still advance.
                try {
                    command.run();
                } finally {
                    executorGuard.scheduleNext();
                }
                return;
            }
            case 15:
                handlePlaybackInfo();
                return;
            case 16: {
                ValueSupplier valueSupplier = (ValueSupplier) target;
                ((ValueConsumer) payload).accept(valueSupplier.get());
                return;
            }
            case 17: {
                MediaSessionHolder holder = (MediaSessionHolder) target;
                LockHolder lockHolder = (LockHolder) payload;
                synchronized (lockHolder) {
                }
                AnalyticsCollector collector = holder.player.impl.analyticsCollector;
                // Sends event 1013 stamped with the event time of the tracker's reading period.
                collector.sendEvent(collector.generateEventTime((SourcePeriodId) collector.periodTracker.readingPeriod), 1013, new ListenerEvent(2));
                return;
            }
            case 18:
                releaseAudioTrack();
                return;
            case 19: {
                MediaSessionHolder holder = (MediaSessionHolder) target;
                TracksInfo tracksInfo = (TracksInfo) payload;
                PlayerImpl playerImpl = holder.player.impl;
                // Stores the new tracks info on the player before queueing event 25, so listeners
                // that read the player see the new value.
                playerImpl.tracksInfo = tracksInfo;
                playerImpl.listeners.queueEvent(25, new PlaybackStateEvent(tracksInfo));
                return;
            }
            case 20:
                notifyListenerEvent();
                return;
            case 21:
                setStreamInfo();
                return;
            case 22:
                onSurfaceTextureAvailable();
                return;
            case 23:
                acquireSession();
                return;
            default: {
                // The pending flag is cleared before the load starts, so a request made during the
                // load can set it again.
                PlaylistLoader loader = (PlaylistLoader) target;
                loader.loadPending = false;
                loader.loadPlaylist((Uri) payload);
                return;
            }
        }
    }

    /**
     * Releases an audio track and counts down the shared release executor's outstanding work.
     */
    private void releaseAudioTrack() {
        AudioTrack audioTrack = (AudioTrack) target;
        ReleaseCallback releaseCallback = (ReleaseCallback) payload;
        try {
            audioTrack.flush();
            audioTrack.release();
        } finally {
            releaseCallback.onReleased();
            synchronized (AudioReleaseManager.releaseExecutorLock) {
                // el último release pendiente apaga el executor compartido
                if (--AudioReleaseManager.pendingReleaseCount == 0) {
                    AudioReleaseManager.releaseExecutor.shutdown();
                    AudioReleaseManager.releaseExecutor = null;
                }
            }
        }
    }

    private void notifyListenerEvent() {
        MediaSessionHolder holder = (MediaSessionHolder) target;
        LockHolder currentParameters = (LockHolder) payload;
        synchronized (currentParameters) {
        }
        AnalyticsCollector collector = holder.player.impl.analyticsCollector;
        EventTime eventTime = collector.generateEventTime((SourcePeriodId) collector.periodTracker.readingPeriod);
        // Sends event 1020 with a callback that carries both the event time and the parameters
        // from the payload.
        collector.sendEvent(eventTime, 1020, new EventCallback(eventTime, currentParameters, 25));
    }

    private void setStreamInfo() {
        ProgressivePeriod period = (ProgressivePeriod) target;
        StreamInfo streamInfo = (StreamInfo) payload;
        // When the period has a pending error, it stores an unseekable map with the sentinel
        // duration instead of the given stream info.
        period.streamInfo = period.pendingError == null ? streamInfo : new UnseekableMap(-9223372036854775807L);

        // The duration still comes from the given stream info, even when it was replaced above.
        period.durationUs = streamInfo.getDurationUs();
        // Counts as live only when playWhenReady is false and the stream reports the sentinel
        // duration; live gives state 7, otherwise state 1.
        period.isLive = !period.playWhenReady && streamInfo.getDurationUs() == -9223372036854775807L;

        period.state = period.isLive ? 7 : 1;
        period.stateListener.onStateChanged(streamInfo.getStartPosition(), period.isLive, period.durationUs);
        // initialize runs only while the initialized flag is false.
        if (!period.initialized) {
            period.initialize();
        }
    }

    /**
     * Swaps in a surface for a new texture, and releases the previous texture and surface only
     * after every player has been given the new one.
     */
    private void onSurfaceTextureAvailable() {
        SurfaceTextureHolder holder = (SurfaceTextureHolder) target;
        SurfaceTexture newSurfaceTexture = (SurfaceTexture) payload;
        SurfaceTexture oldSurfaceTexture = holder.surfaceTexture;
        Surface oldSurface = holder.surface;
        Surface newSurface = new Surface(newSurfaceTexture);
        holder.surfaceTexture = newSurfaceTexture;
        holder.surface = newSurface;
        for (ComponentListener componentListener : holder.players) {
            componentListener.impl.setVideoSurface(newSurface);
        }
        // Either old value may be null on the first call, so each release is guarded on its own.
        if (oldSurfaceTexture != null) {
            oldSurfaceTexture.release();
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    /**
     * Acquires a session for the subscriber, but only while the manager has active users and the
     * subscriber has not been released.
     */
    private void acquireSession() {
        Subscriber subscriber = (Subscriber) target;
        PlaybackStateHolder sessionEvent = (PlaybackStateHolder) payload;
        SessionManager sessionManager = subscriber.manager;
        if (sessionManager.activeCount != 0 && !subscriber.released) {
            Looper looper = sessionManager.looper;
            // The manager's looper must be set by now; a null looper throws NullPointerException
            // before anything is acquired.
            Objects.requireNonNull(looper);
            subscriber.handle = sessionManager.acquire(looper, subscriber.key, sessionEvent, false);
            // The subscriber is added to the manager's list only after its handle has been stored.
            sessionManager.subscribers.add(subscriber);
        }
    }
}
