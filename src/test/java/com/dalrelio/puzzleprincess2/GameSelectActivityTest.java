/*
 * Tests level selection under Robolectric with native graphics, against the stub HTTP server from
 * stubs.PromoServer. The class starts the stub once and makes it the JVM's HTTP proxy, so promo
 * requests reach it whatever their host. Helpers launch the activity, turn the pager to a page and
 * run the main looper until background loads finish. The tests cover the page count and contents,
 * level taps, a promo list that loads, fails or is empty, store links, the privacy dialog, and a
 * screenshot.
 */
package com.dalrelio.puzzleprincess2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrelio.puzzleprincess2.levelselection.GameSelectPagerFragmentGVLast;
import com.example.promo.model.PromoModel;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import stubs.PromoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSelectActivityTest {
    private static HttpServer promoServer;

    @BeforeClass
    public static void startPromoServer() throws Exception {
        promoServer = PromoServer.start();
        // These are the standard JVM proxy properties, which the default proxy selector reads for
        // plain HTTP requests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(promoServer.getAddress().getPort()));
    }

    @AfterClass
    public static void stopPromoServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        promoServer.stop(0);
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds, running posted main-looper work
     * each round. On timeout it returns quietly and leaves the failure to the caller's assertions.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static GameSelectActivity launch() {
        // setup drives the activity through create, start and resume to visible.
        return Robolectric.buildActivity(GameSelectActivity.class).setup().get();
    }

    static View page(GameSelectActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Idling after setCurrentItem lets the pager make the page. instantiateItem then returns
        // the fragment it already holds for that position.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    static GridView grid(GameSelectActivity activity, int page) {
        return page(activity, page).findViewById(R.id.LMGridView);
    }

    private static RecyclerView openPromoPage(GameSelectActivity activity) throws InterruptedException {
        // Page 2 is the last page. The wait ends when at least one icon is shown and every shown
        // icon has a drawable.
        RecyclerView recyclerView = page(activity, 2).findViewById(R.id.recyclerView);
        waitFor(() -> recyclerView.getChildCount() > 0 && IntStream.range(0, recyclerView.getChildCount())
                .allMatch(i -> ((ImageView) recyclerView.getChildAt(i)).getDrawable() != null));
        return recyclerView;
    }

    @Test
    public void launcherShowsLevelSelection() throws Exception {
        // Checks that the manifest's launcher entry resolves to this activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalrelio.puzzleprincess2");
        assertEquals(GameSelectActivity.class.getName(), intent.getComponent().getClassName());
        GameSelectActivity activity = Robolectric.buildActivity(GameSelectActivity.class, intent).setup().get();
        // The first page shows six level cells.
        assertEquals(6, grid(activity, 0).getChildCount());

        View root = activity.getWindow().getDecorView();
        // Draws the decor view into a bitmap. The PNG goes to target/screen.png relative to the
        // working directory, and FileOutputStream throws if target does not exist.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Level selection screenshot: target/screen.png");
    }

    @Test
    public void pagesShowSixLevelsEachThenThePromoPage() {
        GameSelectActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // 12 levels / 6 + 1 = 3 pages.
        assertEquals(3, pager.getAdapter().getCount());
        GridView grid = grid(activity, 1);
        // The grid's int column width matches the truncated columnGridWidth. For example, a 320 px
        // screen gives 106.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3, grid.getColumnWidth());
        // Page 1 holds levels 7 to 12 as strings.
        for (int i = 0; i < 6; i++)
            assertEquals(String.valueOf(7 + i), grid.getAdapter().getItem(i));
        ImageView picture = grid.getChildAt(0).findViewById(R.id.gridImageView);
        assertEquals(300, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(GameSelectPagerFragmentGVLast.class, pager.getAdapter().instantiateItem(pager, 2).getClass());
    }

    @Test
    public void tappingALevelOpensThatLevel() {
        GameSelectActivity activity = launch();
        // The second cell of page 1 is level 8.
        grid(activity, 1).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra(PuzzleActivity.LEVEL, 0));
    }

    @Test
    public void promoPageShowsTheServersIconsInOneRow() throws Exception {
        RecyclerView recyclerView = openPromoPage(launch());
        // The stub's list gives five icons, and the heading is shown.
        assertEquals(5, recyclerView.getAdapter().getItemCount());
        View heading = ((ViewGroup) recyclerView.getParent()).findViewById(R.id.recommendText);
        assertEquals(View.VISIBLE, heading.getVisibility());
        assertNotNull(((ImageView) recyclerView.getChildAt(4)).getDrawable());
    }

    @Test
    public void promoPageShowsNothingWhenTheServerFails() throws Exception {
        // Points the proxy at port 1 so the request fails. The finally block puts the real port
        // back, because system properties are shared by every test in the JVM.
        System.setProperty("http.proxyPort", "1");
        try {
            // No icons ever appear, so openPromoPage returns only after its wait runs out.
            RecyclerView recyclerView = openPromoPage(launch());
            assertNull(recyclerView.getAdapter());
            View heading = ((ViewGroup) recyclerView.getParent()).findViewById(R.id.recommendText);
            assertEquals(View.GONE, heading.getVisibility());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(promoServer.getAddress().getPort()));
        }
    }

    @Test
    public void promoPageTakesAnEmptyList() {
        GameSelectActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        page(activity, 2);
        GameSelectPagerFragmentGVLast promo = (GameSelectPagerFragmentGVLast) pager.getAdapter().instantiateItem(pager, 2);
        // Calls the callback directly with an empty list parsed by Gson, without any request.
        promo.getPromoModels(new Gson().fromJson("{\"items\":[]}", PromoModel.class));
        assertEquals(0, ((RecyclerView) promo.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void tappingAPromoIconOpensItsStorePage() throws Exception {
        GameSelectActivity activity = launch();
        // Taps the second icon, whose package the stub lists as com.example.crossword.
        openPromoPage(activity).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.crossword", started.getDataString());
    }

    @Test
    public void privacyButtonShowsThePolicyFullScreen() {
        GameSelectActivity activity = launch();
        activity.findViewById(R.id.privacyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PPDialog");
        // The dialog window fills the width, and its WebView loads the privacy_policy_link string.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getDialog().getWindow().getAttributes().width);
        WebView webView = dialog.getView().findViewById(R.id.webView);
        assertEquals(activity.getString(R.string.privacy_policy_link), shadowOf(webView).getLastLoadedUrl());
    }
}
