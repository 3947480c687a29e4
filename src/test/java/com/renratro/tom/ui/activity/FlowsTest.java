/*
 * Runs whole user flows through the app's activities against the stub server. These cover
 * recommended places and nearby venues seen in the AR viewer, places near me with the range
 * dialog, the search-area dialog with its list and detail, and the error paths of a non-JSON
 * answer, a screen closed during a search and venues without categories. The flows are chained
 * from helpers: pick follows a main-menu button through its category picker, confirm presses a
 * dialog's positive button and returns the intent it produced, and viewAndTap draws one AR frame
 * and taps it. The list and navigation helpers come from JobsTest.
 */
package com.renratro.tom.ui.activity;

import static com.renratro.tom.ui.activity.JobsTest.loadedList;
import static com.renratro.tom.ui.activity.JobsTest.openCategories;
import static com.renratro.tom.ui.activity.JobsTest.open;
import static com.renratro.tom.ui.activity.JobsTest.row;
import static com.renratro.tom.ui.activity.JobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.belsanex.arcore.ArFixture;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionARRenderer;
import com.belsanex.arcore.ar.VisionARView;
import com.renratro.tom.AppTestBase;
import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.ui.clases.SearArea;
import com.renratro.tom.util.Conf;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class FlowsTest extends AppTestBase {

    static void idle() {
        // Advances the paused main looper's clock by 50 ms, so tasks posted with a delay of up to
        // 50 ms also run, which a plain idle would not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Presses the positive button of the latest dialog, its bar first set to range unless null. */
    static Intent confirm(Activity from, Integer range) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The progress is set before the click so the chosen range ends up in the started intent.
        if (range != null) ((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(range);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // peek does not consume the intent; it is null when no activity was started, as the test
        // with nothing selected expects.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Main screen -> menu button -> item of its category picker -> the activity that opens. */
    static <T extends Activity> T pick(int button, int item, Class<T> type) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(button).performClick();
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        idle();
        return ArFixture.next(main, type);
    }

    /** Opens the viewer that from starts, draws a frame with the GL stand-in (facing north), taps at x. */
    static String viewAndTap(Activity from, int pois, int x) throws Exception {
        // Waits until from has started an activity, which is the viewer.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        VisionARView viewer = ArFixture.next(from, VisionARView.class);
        // Waits until the AR model holds exactly pois nearest points, so the frame below draws all
        // of them.
        waitFor(() -> VisionCore.core.model.getNearestPois().size() == pois);
        // The renderer is a private field of the viewer, so it is read through reflection.
        Field field = VisionARView.class.getDeclaredField("renderer");
        field.setAccessible(true);
        VisionARRenderer renderer = (VisionARRenderer) field.get(viewer);
        GL10 gl = ArFixture.gl();
        renderer.onSurfaceCreated(gl, null);
        // Surface of 320 × 470. The tap below uses y = 235, half of 470, so only x decides which
        // point is hit.
        renderer.onSurfaceChanged(gl, 320, 470);
        renderer.onDrawFrame(gl);
        renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 235, 0));
        // The toast text is the name shown for the point that was tapped.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void arOfRecommendedPlaces() throws Exception {
        ArFixture.core(LAT, LNG);
        ArFixture.upright();
        GCategoryActivity g = openCategories();
        // Position 3 of the recommended categories opens the hotels category.
        CategoryActivity hoteles = tap(g, loadedList(g, R.id.lv_gcategory), 3, CategoryActivity.class);
        hoteles.findViewById(R.id.btnArRecomended).performClick();
        // Two points are expected, and x = 50 taps left of the centre.
        assertEquals("Hotel Estación", viewAndTap(hoteles, 2, 50));
    }

    @Test
    public void placesNearMe() throws Exception {
        // Position 0 of the places-near-me picker opens the search configuration screen.
        ConfBusquedaActivity conf = pick(R.id.btn_lugares_cerca, 0, ConfBusquedaActivity.class);
        ListView subs = loadedList(conf, R.id.list_subcategorias);
        assertEquals(2, subs.getCount());
        // row builds the view straight from the adapter, so its texts can be read without laying
        // out the list.
        View theater = row(subs, 1);
        assertEquals("Arts & Entertainment", text(theater, R.id.txtNameSub));
        assertEquals("Theater", text(theater, R.id.txtDessub));
        assertEquals("2", text(theater, R.id.txtCountsub));
        theater.findViewById(R.id.btnSearchsub).performClick();
        // A range of 500 is set before confirming; the activity opened is the one started with
        // that range.
        SubCategoryActivity sub = open(SubCategoryActivity.class, confirm(conf, 500));
        ListView venues = loadedList(sub, R.id.list_subcategorias);
        assertEquals(2, venues.getCount());
        View centro = row(venues, 1);
        assertEquals("Teatro del Centro", text(centro, R.id.txtNameSub));
        assertEquals("Calle 51 #48-20, Medellín, Antioquia, Colombia", text(centro, R.id.txtDescripcionSub));
        // The expected texts are exactly as the app renders them.
        assertEquals("118 Persanas les gusta esto", text(centro, R.id.txtUserCount));
        assertEquals("A 355 m", text(centro, R.id.txtDistanciaDato));
    }

    @Test
    public void rangeDialogKeptAtItsStartSearchesWithin50m() throws Exception {
        // Opened directly with the first SearArea id, bypassing the menu.
        ConfBusquedaActivity conf = open(ConfBusquedaActivity.class, new Intent().putExtra("id", SearArea.mId[0]));
        row(loadedList(conf, R.id.list_subcategorias), 1).findViewById(R.id.btnSearchsub).performClick();
        // Passing null leaves the seek bar where the dialog starts it, and that sends 50 in
        // rangoBusqueda; the search then lists no rows.
        Intent in = confirm(conf, null);
        assertEquals(50, in.getIntExtra("rangoBusqueda", 0));
        assertEquals(0, loadedList(open(SubCategoryActivity.class, in), R.id.list_subcategorias).getCount());
    }

    /** Main screen -> AR -> Outdoors & Recreation: four venues within 1000 m, one due north. */
    static SubCategoryActivity outdoors() {
        // Position 5 of the AR menu's picker is Outdoors & Recreation.
        return pick(R.id.btn_lanzar_ar, 5, SubCategoryActivity.class);
    }

    @Test
    public void arOfNearbyVenues() throws Exception {
        ArFixture.core(LAT, LNG);
        ArFixture.upright();
        SubCategoryActivity sub = outdoors();
        sub.findViewById(R.id.btnARLaunch).performClick();
        confirm(sub, 500);
        // Four points are expected, and x = 160 is half of 320, the screen centre, where the venue
        // due north is drawn while the device faces north.
        assertEquals("Plazuela Nutibara", viewAndTap(sub, 4, 160));
    }

    @Test
    public void arFromTheMenuOpensTheCategory() throws Exception {
        SubCategoryActivity sub = outdoors();
        assertEquals("Outdoors & Recreation", sub.getSupportActionBar().getTitle());
        assertEquals(4, loadedList(sub, R.id.list_subcategorias).getCount());
    }

    static AlertDialog searchAreaDialog(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_search_area);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void searchAreaListsVenuesNearTheMunicipality() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        AlertDialog d = searchAreaDialog(main);
        Spinner dep = d.findViewById(R.id.spinnerDepartment), mun = d.findViewById(R.id.spinnerProvince);
        // The spinners fill asynchronously, so each round runs the looper before checking for
        // municipalities.
        waitFor(() -> { idle(); return mun.getCount() > 0; });
        assertEquals("Antioquia", dep.getSelectedItem());
        assertEquals("Medellín", mun.getSelectedItem());
        ((Spinner) d.findViewById(R.id.spinneCategory)).setSelection(3);
        idle();
        SearAreaActivity area = open(SearAreaActivity.class, confirm(main, null));
        assertEquals("Food", area.getSupportActionBar().getTitle());
        ListView list = loadedList(area, R.id.list_sear_area);
        assertEquals(4, list.getCount());
        View arepas = row(list, 1);
        assertEquals("Arepas del Parque", text(arepas, R.id.txtNameSub));
        assertEquals("Carrera 51 #52-18", text(arepas, R.id.txtDescripcionSub));
        assertEquals("392 m", text(arepas, R.id.txtDistanciaDato));
        list.performItemClick(null, 1, 0);
        // getNextStartedActivity consumes the intent, unlike the peek used in confirm.
        Intent in = shadowOf(area).getNextStartedActivity();
        assertTrue(in.getStringExtra("imageCategoria").endsWith("/img/cat/s07_64.png"));
        DetallesPlacesActivity detail = open(DetallesPlacesActivity.class, in);
        assertEquals("Arepas del Parque", text(detail.findViewById(R.id.header_place), R.id.txt_name_place));
        assertEquals("Colombian Restaurant", text(detail.findViewById(R.id.header_place), R.id.txt_category_place));
    }

    @Test
    public void searchAreaWithNothingChosenShowsTheAlert() {
        MainActivity main = open(MainActivity.class, null);
        searchAreaDialog(main);
        // With nothing selected no activity starts, and a new alert becomes the latest dialog with
        // the message checked below.
        assertNull(confirm(main, null));
        assertEquals("You must select a category, department and municipality.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aSearchAnswerThatIsNotJsonListsNothing() throws Exception {
        // A one-element array, so the lambda can set the flag.
        boolean[] answered = { false };
        // The listener fires when any request in the app's queue finishes, whether it succeeds or
        // fails.
        TomApplication.get(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(r -> answered[0] = true);
        // Points the venue search at img/ so that its answer is not JSON; the next @Before sets
        // this URL back.
        Conf.UrlFoursquare = server.url("img/");
        SearAreaActivity a = open(SearAreaActivity.class,
                new Intent().putExtra("nameDepartament", "Antioquia").putExtra("nameMunicipality", "Medellín"));
        waitFor(() -> answered[0]);
        // No adapter is set and the loading view stays visible, so an unparsable answer lists
        // nothing.
        assertNull(((ListView) a.findViewById(R.id.list_sear_area)).getAdapter());
        assertTrue(a.findViewById(R.id.loadingdata).isShown());
    }

    @Test
    public void aSearchStillRunningWhenItsScreenCloses() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are collected here instead of running, so they can be run after the screen
        // has closed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.buildActivity(SearAreaActivity.class, new Intent().putExtra("nameDepartament", "Antioquia")
                .putExtra("nameMunicipality", "Medellín")).setup().pause().stop().destroy();
        // The held tasks run only after the activity is destroyed; the test passes if delivering
        // their results to it throws nothing.
        held.forEach(Runnable::run);
        idle();
    }

    @Test
    public void venuesWithoutCategoriesAreListed() throws Exception {
        // A separate HttpServer answers every path with one venue whose categories array is empty.
        HttpServer http = ArFixture.serve("/", "{\"response\":{\"venues\":[{\"id\":\"x\",\"name\":\"Sin Categoria\",\"location\":{\"lat\":6.245,"
                + "\"lng\":-75.58,\"address\":\"Calle 1\"},\"categories\":[],\"stats\":{\"checkinsCount\":1,\"usersCount\":2}}]}}");
        try {
            Conf.UrlFoursquare = ArFixture.base(http) + "/";
            Intent in = new Intent().putExtra("nameDepartament", "Antioquia").putExtra("nameMunicipality", "Medellín");
            // Both search screens are opened with the same intent and must each list the venue.
            for (Activity a : new Activity[]{open(SearAreaActivity.class, in), open(SubCategoryActivity.class, in)}) {
                ListView list = (ListView) a.findViewById(a instanceof SearAreaActivity ? R.id.list_sear_area : R.id.list_subcategorias);
                waitFor(() -> list.getAdapter() != null);
                // Runs the looper so the list lays out its rows; getChildAt(0) needs a laid-out
                // child, unlike row.
                idle();
                assertEquals("Sin Categoria", text(list.getChildAt(0), R.id.txtNameSub));
            }
        } finally {
            // Stopped with no delay, and in finally, so the server closes even when an assertion
            // fails.
            http.stop(0);
        }
    }
}
