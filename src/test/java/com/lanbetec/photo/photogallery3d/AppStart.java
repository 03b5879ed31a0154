package com.lanbetec.photo.photogallery3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;


/**
 * The start: opens the app the way the launcher does, with Robolectric as the host, and does the
 * host's part only: grants the storage permission as a user would, runs the services and follows
 * the activities the app starts. It prints what the screen then shows and writes a picture of it
 * to target/app-start.png. The plain test command does not run it:
 * mvn -q test -Dtest=AppStart [-Dpictures=folder of pictures to copy under DCIM/Camera first]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.grantStorage();
        String pictures = System.getProperty("pictures");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File[] files = pictures == null ? new File[0] : new File(pictures).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                File copy = new File(camera, file.getName());
                Files.copy(file.toPath(), copy.toPath());
                copy.setLastModified(file.lastModified());
            }
        }

        MainActivity main = Host.launch().get();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            Host.idle();
            Thread.sleep(50);
        }

        System.out.println("Toolbar: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(" [").append(pager.getAdapter().getPageTitle(i)).append("]");
        }
        System.out.println(tabs);
        System.out.println("Camera tab:");
        for (MediaFileListModel row : SplashActivity.photoList) {
            if (!row.isHeaderItem()) {
                System.out.println("    " + new File(row.getFilePath()).getName());
            } else if (row.getHeaderTitle().equals("advertize")) {
                System.out.println("  (ad row)");
            } else {
                System.out.println("  " + row.getHeaderTitle());
            }
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
