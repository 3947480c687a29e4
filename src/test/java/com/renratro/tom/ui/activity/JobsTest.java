/*
 * Tests the main screen and its injected DataManager, and follows the recommended flow: categories
 * with their counts, the places of one category and a place's details with similar places. It also
 * holds the static navigation helpers that FlowsTest imports. open builds an activity through
 * setup, tap follows a list item to the activity it starts and opens it, loadedList waits until a
 * list has an adapter, and row builds one row's view.
 */
package com.renratro.tom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.renratro.tom.AppTestBase;
import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.data.DataManager;
import com.renratro.tom.injection.component.ApplicationComponent;
import com.renratro.tom.ui.fragment.MapaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import rx.schedulers.Schedulers;

public class JobsTest extends AppTestBase {

    static ListView loadedList(Activity a, int id) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        // Only waits for an adapter to be set; the list may still be empty.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static <T extends Activity> T open(Class<T> type, Intent in) {
        // setup runs the activity through create, start and resume and makes it visible; a null
        // intent is passed for the main screen.
        return Robolectric.buildActivity(type, in).setup().get();
    }

    /** Taps row position of the list and opens the activity it starts. */
    static <T extends Activity> T tap(Activity from, ListView list, int position, Class<T> type) {
        // The view is null and the id is 0; only the position matters to the activity's handler.
        list.performItemClick(null, position, 0);
        // Consumes the started intent; if nothing was started this is null and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The target class is checked before the activity is built from the intent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a new view, which works even when
        // the list has not been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void mainScreenWithMenuAndMap() {
        MainActivity a = open(MainActivity.class, null);
        assertEquals("TOM Colombia", a.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.btn_recomedados, R.id.btn_lugares_cerca, R.id.btn_lanzar_ar}) {
            assertTrue(a.findViewById(id).isShown());
        }
        GoogleMap map = ((MapaFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapa)).getMap();
        assertTrue(map.isMyLocationEnabled());
        assertTrue(map.getUiSettings().isZoomControlsEnabled());
    }

    @Test
    public void mainActivityGetsTheDataManagerWithItsDependencies() {
        MainActivity a = open(MainActivity.class, null);
        DataManager dm = a.mDataManager;
        assertNotNull(dm.mDatabaseHelper);
        // The data manager subscribes on RxJava's io scheduler.
        assertSame(Schedulers.io(), dm.mSubscribeScheduler);
        ApplicationComponent app = TomApplication.get(a).getComponent();
        assertSame(app.eventBus(), dm.mEventBus);
        // The activity receives the same DataManager instance that the application component
        // provides.
        assertSame(app.dataManager(), dm);
    }

    /** Main screen -> Recomendados. */
    static GCategoryActivity openCategories() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btn_recomedados).performClick();
        // The click starts the next activity directly, so no waiting is needed before reading the
        // intent.
        return open(GCategoryActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** ... -> first category (Museos). */
    static CategoryActivity openMuseos() throws Exception {
        GCategoryActivity g = openCategories();
        return tap(g, loadedList(g, R.id.lv_gcategory), 0, CategoryActivity.class);
    }

    @Test
    public void recommendedCategoriesWithTheirCounts() throws Exception {
        GCategoryActivity a = openCategories();
        ListView list = loadedList(a, R.id.lv_gcategory);
        assertEquals(5, list.getAdapter().getCount());
        View museos = row(list, 0);
        // The count label is filled in after the name, so the test waits for it before reading it.
        waitFor(() -> !text(museos, R.id.txtCount).isEmpty());
        assertEquals("Museos", text(museos, R.id.txtNameSub));
        assertEquals("5", text(museos, R.id.txtCount));
    }

    @Test
    public void placesOfACategoryNearTheDevice() throws Exception {
        CategoryActivity a = openMuseos();
        View screen = a.getWindow().getDecorView();
        assertEquals("De Museos", text(screen, R.id.txtlugares));
        ListView places = loadedList(a, R.id.list_recomemded);
        assertEquals(4, places.getCount());
        assertEquals("Museo del Centro", text(row(places, 0), R.id.name_site));
        // Only the distance suffix of the label is checked.
        assertTrue(text(row(places, 0), R.id.txt_like).endsWith("| A 299 m de distancia"));
        // The count button is updated asynchronously, so the test waits for the final text.
        waitFor(() -> text(screen, R.id.btncountcategory).equals("4 Lugares para ti"));
    }

    @Test
    public void placeDetailsAndSimilarPlaces() throws Exception {
        CategoryActivity places = openMuseos();
        DetallesPlacesActivity a = tap(places, loadedList(places, R.id.list_recomemded), 0, DetallesPlacesActivity.class);
        View detail = row(loadedList(a, R.id.list_descripcion_places), 0);
        assertEquals("Museo del Centro", text(detail, R.id.text_name_detail));
        assertEquals("Museos", text(detail, R.id.text_category_detail));
        assertEquals("Carrera 52 #52-43", text(detail, R.id.text_address));
        assertEquals("Medellín - Antioquia", text(detail, R.id.text_city));
        assertTrue(text(detail, R.id.txtdescription).startsWith("Arte y maestros"));
        // Only the form is checked, a three-digit number of metres, not the exact value.
        assertTrue(text(detail, R.id.txtdetailDistance).matches("\\d{3} m"));
        ListView similar = loadedList(a, R.id.list_similar_place);
        assertEquals(4, similar.getAdapter().getCount());
        // Row 1 of the similar places list, not row 0, is Casa Museo del Barrio.
        assertEquals("Casa Museo del Barrio", text(row(similar, 1), R.id.name_site));
    }
}
