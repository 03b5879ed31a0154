package com.lanbetec.photo.photogallery3d;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainWithTabsAndCameraRows() throws Exception {
        Host.grantStorage();
        long now = System.currentTimeMillis();
        Host.picture("DCIM/Camera/new.jpg", now);
        Host.picture("DCIM/Camera/old.jpg", now - 3 * 24 * 3600 * 1000L);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Host.runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = Host.follow(MainActivity.class);
        Host.runServices();

        assertEquals("Camera", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("Camera", pager.getAdapter().getPageTitle(0));
        assertEquals("Album", pager.getAdapter().getPageTitle(1));
        assertEquals("Private", pager.getAdapter().getPageTitle(2));
        RecyclerView grid = pager.findViewById(R.id.Image_recyclerview);
        assertEquals(5, grid.getAdapter().getItemCount());
        String today = Utils.convertTimeFromUnixTimeStamp(new Date(now).toString());
        System.out.println(today);
    }
}
