/*
 * Robolectric tests that launch the catalogue, series and player screens, wait for their
 * asynchronously filled rows, and check the texts shown and the screen a click opens. Helpers pump
 * the main looper until rows or a toast appear, read row titles and item texts, and decode the
 * MovieItem that a click sends to Player2 as Gson JSON in the "item" extra. Some tests run a
 * MessageRunnable directly to hand a screen new data or text and then check how it redraws.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dispatch.MessageRunnable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** A catalogue screen whose catalogue cannot be read. */
    public static class Broken extends PeliSeriesVertical {
        public Broken() {
            super("missing.json", 5, 6);
        }
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then, delayed posts
     * included, so timed behaviour such as the recommended row's scroll is tested without real
     * waiting.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds and fully sets up the activity, then loops until the container has rows or a toast
     * was shown. Each pass sleeps 10 ms of real time so background loading can progress, then
     * idles the looper 10 ms so posted results run. The loop gives up after 500 passes, about 5 s,
     * and returns anyway. A toast left earlier in the same test ends the wait at once.
     */
    static <T extends Activity> T launch(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        LinearLayout rows = activity.findViewById(R.id.container);
        for (int i = 0; i < 500 && rows.getChildCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        return activity;
    }

    /**
     * Reads the categoryName text of each child row in order; a child without that TextView makes
     * getText throw NullPointerException.
     */
    static List<String> names(LinearLayout container) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.categoryName)).getText().toString());
        }
        return names;
    }

    static RecyclerView row(LinearLayout container, int index) {
        return container.getChildAt(index).findViewById(R.id.recyclerViewMovies);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
     * position must be on screen, and the item view itself must be a TextView.
     */
    static String text(RecyclerView row, int position) {
        return ((TextView) row.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /**
     * Clicks an item, takes the next started intent from the shadow, checks that it targets
     * Player2, and decodes its "item" extra back into a MovieItem. Each call consumes one started
     * intent.
     */
    static MovieItem click(Activity activity, RecyclerView row, int position) {
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player2.class.getName(), intent.getComponent().getClassName());
        return new Gson().fromJson(intent.getStringExtra("item"), MovieItem.class);
    }

    @Test
    public void eachCatalogueScreenShowsItsCatalogue() throws Exception {
        // The three screens are expected to share the same three categories and the first
        // recommended title.
        for (Class<? extends PeliSeriesVertical> screen : List.of(PeliSeriesVertical.class, PeliSeries.class, PeliSeriesNetflixActivity.class)) {
            PeliSeriesVertical activity = launch(screen);
            assertEquals(List.of("ACCIÓN", "COMEDIA", "DRAMA"), names(activity.container));
            assertEquals(3, row(activity.container, 0).getAdapter().getItemCount());
            assertEquals("El faro", activity.recommended.get(0).getName());
        }
        // AdultosActivity is assigned to PeliSeriesVertical, so it is a subclass; it is expected
        // to show its own single category and two recommended items.
        PeliSeriesVertical adultos = launch(AdultosActivity.class);
        assertEquals(List.of("ESTRENOS"), names(adultos.container));
        assertEquals(2, adultos.recommendedRecycler.getAdapter().getItemCount());
    }

    @Test
    public void recommendedRowMovesOnEveryTwoSecondsAndKeepsTheLastTen() throws Exception {
        PeliSeriesVertical activity = launch(PeliSeriesVertical.class);
        LinearLayoutManager manager = (LinearLayoutManager) activity.recommendedRecycler.getLayoutManager();
        // After 2.1 s the row has moved on one item; after another 6 s the test expects the first
        // item again.
        idle(2100);
        assertEquals(1, manager.findFirstVisibleItemPosition());
        idle(6000);
        assertEquals(0, manager.findFirstVisibleItemPosition());
        // The JSON holds one category with 13 samples named r plus "last", 14 in all. Keeping the
        // last ten leaves items 4 to 13, so "last" lands at index 9. With no other category, the
        // container ends with no rows.
        String json = "[{\"name\":\"recomendados\",\"samples\":[" + "{\"name\":\"r\"},".repeat(13) + "{\"name\":\"last\"}]}]";
        // The anonymous TypeToken subclass keeps the generic ArrayList<MovieCategoryItem> type for
        // Gson.
        new MessageRunnable(activity, new Gson().fromJson(json, new TypeToken<ArrayList<MovieCategoryItem>>() { }.getType()), 5).run();
        assertEquals(10, activity.recommended.size());
        assertEquals("last", activity.recommended.get(9).getName());
        assertEquals(0, activity.container.getChildCount());
    }

    @Test
    public void clicksOpenThePlayerAndMoreShowsTheWholeCategory() throws Exception {
        PeliSeriesVertical activity = launch(PeliSeriesVertical.class);
        assertEquals("El faro", click(activity, activity.recommendedRecycler, 0).getName());
        RecyclerView row = row(activity.container, 0);
        // The clicked item must send the same name its view shows.
        assertEquals(text(row, 1), click(activity, row, 1).getName());
        activity.container.getChildAt(0).findViewById(R.id.buttonMore).performClick();
        idle(100);
        // After More, the same row is expected to switch to a grid and to list the category from
        // its start.
        assertTrue(row.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Persecución", text(row, 0));
    }

    @Test
    public void playerResumesAndSavesProgressThatTheCatalogueShows() throws Exception {
        MovieItem item = new MovieItem();
        item.setName("El faro");
        item.setUrl("https://example.com/peliculas/1.mp4");
        // A resume position of 4000 ms is expected to make the player seek there once the video
        // starts.
        item.setResumePosition(4000);
        ActivityController<Player2> controller = Robolectric.buildActivity(Player2.class,
                new Intent().putExtra("item", new Gson().toJson(item))).setup();
        Player2 player = controller.get();
        assertEquals("El faro", player.title.getText().toString());
        assertEquals(item.getUrl(), shadowOf(player.videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        assertEquals(4000, player.videoView.getCurrentPosition());
        player.title.setText("");
        // The updater is run with the title already known, and the test expects it to leave the
        // blanked title as it is.
        new MessageRunnable(new PlayerTitleUpdater(player), "El faro", 8).run();
        assertEquals("", player.title.getText().toString());
        // A known duration lets the pause store progress for El faro, 4000 of 100000.
        shadowOf(player.videoView).setDuration(100000);
        controller.pause();
        // commit writes synchronously, so the catalogue launched next reads both extra entries.
        player.getSharedPreferences(WatchProgressStore.PREFS, 0).edit()
                .putString("Terminada", "{\"position\":96,\"duration\":100}")
                .putString("Sin nombre", "{\"position\":1,\"duration\":100}").commit();

        PeliSeriesVertical catalogue = launch(PeliSeriesVertical.class);
        assertEquals("CONTINUAR VIENDO", names(catalogue.container).get(0));
        RecyclerView continueRow = row(catalogue.container, 0);
        // Of the three stored entries, Terminada at 96 of 100 is expected to be left out, which
        // leaves two items.
        assertEquals(2, continueRow.getAdapter().getItemCount());
        // The order of the two items is not fixed, so El faro's index is looked up first.
        int faro = text(continueRow, 0).equals("El faro") ? 0 : 1;
        assertEquals("Sin nombre", text(continueRow, 1 - faro));
        MovieItem opened = click(catalogue, continueRow, faro);
        // Opening from the continue row must carry back the saved resume position and the URL.
        assertEquals(4000, opened.getResumePosition());
        assertEquals(item.getUrl(), opened.getUrl());

        // The error callback is invoked with what 1 and extra -1004; the player is expected to
        // show an error toast and finish.
        shadowOf(player.videoView).getOnErrorListener().onError(null, 1, -1004);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error del reproductor: "));
        assertTrue(player.isFinishing());
    }

    @Test
    public void catalogueLoadErrorsShowAToast() throws Exception {
        // A catalogue that cannot be read must show a toast and keep the screen open.
        Broken broken = launch(Broken.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error al cargar el catálogo"));
        assertTrue(!broken.isFinishing());
        PeliSeriesNetflixActivity netflix = Robolectric.buildActivity(PeliSeriesNetflixActivity.class).setup().get();
        // A message of type 4 with text is expected to show exactly that text as a toast on
        // another catalogue screen.
        new MessageRunnable(netflix, "aviso", 4).run();
        assertEquals("aviso", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seriesScreenShowsDetailsRowsAndRebuilds() throws Exception {
        Series series = launch(Series.class);
        assertEquals("Los vecinos", series.details.getText().toString());
        idle(100);
        assertEquals(List.of("POPULARES", "DRAMA", "PRÓXIMAMENTE"), names(series.container));
        // The first row is expected to hold focus, and clicking an item of the second row shows
        // that series' details.
        assertTrue(row(series.container, 0).hasFocus());
        row(series.container, 1).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("El puerto", series.details.getText().toString());
        // The new data has two categories, one with no series.
        String json = "{\"categorias\":[{\"nombre\":\"NUEVAS\",\"series\":[{\"nombre\":\"Otra\"}]},{\"nombre\":\"VACÍA\",\"series\":[]}]}";
        new MessageRunnable(series, new Gson().fromJson(json, SeriesRoot.class), 10).run();
        idle(100);
        // Rows are rebuilt, not merged: the empty category still gets a row, the details show the
        // first new series, and the name map holds only the one new entry.
        assertEquals(List.of("NUEVAS", "VACÍA"), names(series.container));
        assertEquals("Otra", series.details.getText().toString());
        assertEquals(1, series.seriesByName.size());
    }
}
