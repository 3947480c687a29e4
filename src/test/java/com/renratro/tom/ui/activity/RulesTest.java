/*
 * Robolectric tests of the app's screens and adapters, run against the test server that
 * AppTestBase provides. Most tests open a screen through JobsTest's helpers and read list rows and
 * texts back through R.id views, so their results depend on the server's data.
 */
package com.renratro.tom.ui.activity;

import static com.renratro.tom.ui.activity.JobsTest.loadedList;
import static com.renratro.tom.ui.activity.JobsTest.open;
import static com.renratro.tom.ui.activity.JobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;

import com.renratro.tom.AppTestBase;
import com.renratro.tom.R;
import com.renratro.tom.ui.adapter.RecomendadosAdapter;
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.Conf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RulesTest extends AppTestBase {

    @Test
    public void emptyOrFailedAnswersLeaveEmptyLists() throws Exception {
        // Ids 999 and 9 are expected to match nothing in the server's data, so both lists must
        // stay at zero rows.
        DetallesPlacesActivity detail = open(DetallesPlacesActivity.class,
                new Intent().putExtra("placeId", "999").putExtra("idcategory", "9"));
        assertEquals(0, loadedList(detail, R.id.list_descripcion_places).getCount());
        assertEquals(0, loadedList(detail, R.id.list_similar_place).getCount());
        CategoryActivity places = open(CategoryActivity.class,
                new Intent().putExtra("id_category_menu", "9").putExtra("nameCategory", "Nada"));
        assertEquals(0, loadedList(places, R.id.list_recomemded).getCount());
        // The count text may arrive after the list, so waitFor polls until it reads the zero-count
        // text.
        waitFor(() -> text(places.getWindow().getDecorView(), R.id.btncountcategory).equals("0 Lugares para ti"));

        // StubServer routes no path under nada/ and answers it with 404 and an empty object, so
        // the category list must also stay empty when the request fails.
        Conf.UrlApi = server.url("nada/");
        assertEquals(0, loadedList(open(GCategoryActivity.class, null), R.id.lv_gcategory).getCount());
    }

    @Test
    public void distanceInMetresUpTo1000ThenWholeKilometres_fromCommaCoordinates() throws Exception {
        DetallesPlacesActivity a = open(DetallesPlacesActivity.class,
                new Intent().putExtra("placeId", "101").putExtra("idcategory", "1"));
        ListView similar = loadedList(a, R.id.list_similar_place);
        // Lat and Lng come from the server with decimal commas. Up to 1000 metres the distance is
        // written in metres, as 299 m here, and beyond that in whole kilometres, as 2 Km in the
        // third row.
        assertEquals("212 Personas les gusta  | A 299 m de distancia", text(row(similar, 0), R.id.txt_like));
        assertEquals("45 Personas les gusta  | A 2 Km de distancia", text(row(similar, 2), R.id.txt_like));
    }

    @Test
    public void rebindingCategoryRowsStartsNoNewRequestThreads() throws Exception {
        ListView list = loadedList(JobsTest.openCategories(), R.id.lv_gcategory);
        // Binding once before counting puts any queue that the first bind starts into the
        // baseline.
        row(list, 0);
        long before = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        for (int i = 0; i < 3; i++) row(list, 0);
        // Starting a Volley RequestQueue starts NetworkDispatcher threads, so an equal count means
        // the three rebinds started no new queue.
        assertEquals(before, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void recommendedRowsShowTheDistanceToThePlace() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecomendadosAdapter adapter = new RecomendadosAdapter(a, Arrays.asList(
                new modelcategory("101", "Museo del Centro", "Museos", 6.24627, -75.57946, "212", null)));
        RecomendadosAdapter.CustomViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(holder, 0);
        // Unlike the detail screen's similar list, this row's txt_like holds only the distance.
        assertEquals("299 m", text(holder.itemView, R.id.txt_like));
    }

    @Test
    public void withoutALocationFixTheSettingsAreOffered() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, no location fix can be had, which is the case that should raise
        // the dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        DetallesPlacesActivity a = open(DetallesPlacesActivity.class, new Intent().putExtra("placeId", "101"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}
