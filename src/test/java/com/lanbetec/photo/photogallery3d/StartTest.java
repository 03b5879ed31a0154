/*
 * Seeds two camera pictures three days apart, launches the main screen and checks the toolbar
 * title, the three tab titles and the order of rows in the camera grid. Each grid row is read by
 * its view: header text where it has one, otherwise its view type.
 */
package com.lanbetec.photo.photogallery3d;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainWithTabsAndCameraRowsUnderDayHeaders() throws Exception {
        // GregorianCalendar months count from zero, so 11 is December: the pictures fall on the
        // 18th and 15th, giving two day groups with the newer one first.
        Host.picture("DCIM/Camera/new.jpg", new GregorianCalendar(2026, 11, 18, 12, 0).getTimeInMillis());
        Host.picture("DCIM/Camera/old.jpg", new GregorianCalendar(2026, 11, 15, 12, 0).getTimeInMillis());
        MainActivity main = Host.launch().get();

        assertEquals("Camera", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        String tabs = "";
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs += pager.getAdapter().getPageTitle(i) + ";";
        }
        assertEquals("Camera;Album;Private;", tabs);
        RecyclerView grid = pager.findViewById(R.id.Image_recyclerview);
        String rows = "";
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView header = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.headerTitle);
            // A row with a headerTitle view reports its text; any other row counts as an ad when
            // its view type is 2, else as a file.
            rows += (header != null ? header.getText() : grid.getAdapter().getItemViewType(i) == 2 ? "ad" : "file") + ";";
        }
        assertEquals("18 Dec 2026;file;ad;15 Dec 2026;file;", rows);
        main.onRequestPermissionsResult(101, new String[0], new int[0]); // a cancelled request loads nothing
    }
}
