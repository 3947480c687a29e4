package com.renratro.tom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renratro.tom.AppTestBase;
import com.renratro.tom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JobsTest extends AppTestBase {

    static ListView loadedList(Activity a, int id) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static <T extends Activity> T open(Class<T> type, Intent in) {
        return Robolectric.buildActivity(type, in).setup().get();
    }

    /** Taps row position of the list and opens the activity it starts. */
    static <T extends Activity> T tap(Activity from, ListView list, int position, Class<T> type) {
        list.performItemClick(null, position, 0);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void j2_recommendedCategoriesWithTheirCounts() throws Exception {
        GCategoryActivity a = open(GCategoryActivity.class, null);
        ListView list = loadedList(a, R.id.lv_gcategory);
        assertEquals(5, list.getAdapter().getCount());
        View museos = row(list, 0);
        waitFor(() -> !text(museos, R.id.txtCount).isEmpty());
        assertEquals("Museos", text(museos, R.id.txtNameSub));
        assertEquals("5", text(museos, R.id.txtCount));
    }

    @Test
    public void j4_placeDetailsAndSimilarPlaces() throws Exception {
        Intent in = new Intent().putExtra("placeId", "101").putExtra("idcategory", "1");
        DetallesPlacesActivity a = open(DetallesPlacesActivity.class, in);
        View detail = row(loadedList(a, R.id.list_descripcion_places), 0);
        assertEquals("Museo del Centro", text(detail, R.id.text_name_detail));
        assertEquals("Museos", text(detail, R.id.text_category_detail));
        assertEquals("Carrera 52 #52-43", text(detail, R.id.text_address));
        assertEquals("Medellín - Antioquia", text(detail, R.id.text_city));
        assertTrue(text(detail, R.id.txtdescription).startsWith("Arte y maestros"));
        assertTrue(text(detail, R.id.txtdetailDistance).matches("\\d{3} m"));
        ListView similar = loadedList(a, R.id.list_similar_place);
        assertEquals(4, similar.getAdapter().getCount());
        assertEquals("Casa Museo del Barrio", text(row(similar, 1), R.id.name_site));
    }
}
