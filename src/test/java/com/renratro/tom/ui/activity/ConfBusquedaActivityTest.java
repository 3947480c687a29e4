/*
 * Checks that ConfBusquedaActivity, once fully set up against the stub server, shows its title
 * string in the support action bar, so its toolbar must be installed as the action bar.
 */
package com.renratro.tom.ui.activity;

import static org.junit.Assert.assertEquals;

import com.renratro.tom.AppTestBase;
import com.renratro.tom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfBusquedaActivityTest extends AppTestBase {

    @Test
    public void toolbarIsTheSupportActionBar() {
        ConfBusquedaActivity activity = Robolectric.buildActivity(ConfBusquedaActivity.class).setup().get();
        assertEquals(activity.getString(R.string.title_activity_conf_busqueda),
                activity.getSupportActionBar().getTitle());
    }
}
