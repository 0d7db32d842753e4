/*
 * Robolectric tests that start MainActivity from a launcher intent or from another app's view or
 * edit intent, then drive its buttons, part list, dialogs, menu and lifecycle. Results are read
 * through private fields by reflection, through Robolectric's records of dialogs, toasts and
 * started intents, and from files on disk. Every helper works on the activity field, so start
 * comes first; a test may start again, and preferences saved earlier in the same test carry over.
 * SkinTextureUtils and SurfaceActivity are checked too, as the path to the 3D view.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinRenderer;
import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinTextureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** What MainActivity does, started as a launcher or another app starts it, and the 3D view it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The colour of the bundled skin's face. */
    private static final int STEVE_FACE = 0xFFD9A066;

    /**
     * A fresh folder per test, deleted afterwards, for the files writeSkin makes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views, list rows and
        // banner exist before the test acts.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by 100 ms of main-looper time, so work it posts, even with a
        // short delay, has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Presses a button of the dialog shown last. */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view of the dialog shown last. */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Bitmap field(String name) {
        // Reads a private Bitmap field of MainActivity by name, so a renamed field fails at run
        // time.
        return ReflectionHelpers.getField(activity, name);
    }

    /** The skin that the editor's renderer was last given. */
    private Bitmap rendered() {
        // The bitmap last passed to setSkin, whether or not a GL frame has uploaded it.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "renderer"), "skin");
    }

    private Intent nextStarted() {
        // Each call takes the next intent off Robolectric's list of started activities, or null
        // once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A skin of the given size whose pixel (x, y) is x + 64 * y, opaque. */
    private static Bitmap skin(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Every colour is unique while x < 64: (4, 20) holds 4 + 1280 = 1284, so a moved
                // pixel shows where it came from.
                bitmap.setPixel(x, y, 0xFF000000 | (x + 64 * y));
            }
        }
        return bitmap;
    }

    private File writeSkin(int width, int height) throws Exception {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality, so decoding gives back exactly skin(width,
        // height).
        skin(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Installs another app whose activity takes the action for the scheme or the type. */
    private void installHandler(String action, String scheme, String type) throws Exception {
        ComponentName handler = new ComponentName("other.app", "other.app.Handler");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so the filter must list
        // it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private void pick(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_parts);
        // Both rows of a tab are laid out, so the holder exists; its click reaches the adapter's
        // listener with the part's name and position.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void startShowsTheDefaultSkinAndTheEyesParts() {
        start(launcher());
        assertEquals(activity.getColor(R.color.selected_text), color(R.id.tv_part_eyes));
        assertEquals(Color.WHITE, color(R.id.tv_part_mob));
        // Nothing picked yet out of the tab's two parts.
        assertEquals("0 / 2", text(R.id.tv_part_info));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_parts)).getChildCount());
        Bitmap skin = field("currentSkin");
        // (8, 8) is the first pixel of the head's front face, whose texture starts at (u+d, v+d) =
        // (8, 8).
        assertEquals(STEVE_FACE, skin.getPixel(8, 8));
        // The renderer gets this very instance, not a copy.
        assertSame(skin, rendered());
    }

    @Test
    public void eachTabHighlightsOnlyItsLabelAndListsItsParts() {
        start(launcher());
        int[][] tabs = {{R.id.btn_part_eyes, R.id.tv_part_eyes}, {R.id.btn_part_glass, R.id.tv_part_glass},
                {R.id.btn_part_hair, R.id.tv_part_hair}, {R.id.btn_part_hat, R.id.tv_part_hat},
                {R.id.btn_part_jacket, R.id.tv_part_jacket}, {R.id.btn_part_pants, R.id.tv_part_pants},
                {R.id.btn_part_skin, R.id.tv_part_skin}, {R.id.btn_part_mob, R.id.tv_part_mob}};
        String[] firstParts = {"eyes_blue", "glasses_black", "hair_brown", "hat_red", "jacket_green",
                "pants_navy", "skin_dark", "mob_green"};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab in turn: only its label is highlighted, the counter restarts, and binding
            // has copied its first part into the cache.
            click(tabs[i][0]);
            for (int[] tab : tabs) {
                assertEquals(tab == tabs[i] ? activity.getColor(R.color.selected_text) : Color.WHITE, color(tab[1]));
            }
            assertEquals("0 / 2", text(R.id.tv_part_info));
            assertTrue(new File(activity.getCacheDir(), "SkinParts/" + firstParts[i]).exists());
        }
    }

    @Test
    public void aPickShowsItsNumberAndTheNextPickInTheTabStartsFromTheTabsSkin() {
        start(launcher());
        // The skin that picks in this tab start from.
        Bitmap tabStart = field("currentSkin");
        pick(1);
        assertEquals("2 / 2", text(R.id.tv_part_info));
        assertNotSame(tabStart, rendered());
        pick(0);
        assertEquals("1 / 2", text(R.id.tv_part_info));
        // Picks in one tab do not pile up: each starts again from the tab's skin, and the result
        // goes to baseSkin and to the renderer.
        assertSame(tabStart, field("currentSkin"));
        Bitmap lastPick = field("baseSkin");
        assertSame(lastPick, rendered());
        // Switching tab makes the last pick the new currentSkin, the skin the next tab starts
        // from.
        click(R.id.btn_part_hat);
        assertSame(lastPick, field("currentSkin"));
        // Reset drops every pick and returns to the skin the screen opened with.
        click(R.id.btn_reset);
        assertSame(tabStart, field("currentSkin"));
        assertSame(tabStart, rendered());
    }

    @Test
    public void anOldSkinOpenedByAnotherAppReachesTheModelConvertedAndResetReturnsToIt() throws Exception {
        Uri file = Uri.fromFile(writeSkin(64, 32));
        for (String action : new String[]{Intent.ACTION_VIEW,
                "ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.EDIT"}) {
            // The plain view action and the app's own edit action are handled alike.
            start(new Intent(action, file));
            Bitmap opened = field("currentSkin");
            // currentSkin keeps the file's pixels as written: (5, 1) holds 5 + 64 = 69.
            assertEquals(0xFF000000 | (5 + 64), opened.getPixel(5, 1));
            // The right leg's front face, mirrored onto the left leg's.
            assertEquals(opened.getPixel(4, 20), rendered().getPixel(23, 52));
            pick(1);
            click(R.id.btn_reset);
            assertSame(opened, field("currentSkin"));
            // After a pick and a reset the model again shows the converted skin.
            assertEquals(opened.getPixel(4, 20), rendered().getPixel(23, 52));
        }
    }

    @Test
    public void the3dButtonShowsTheInterstitialThenTheSkinOnTheThreeDViewInTheNewLayout() throws Exception {
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(writeSkin(64, 32))));
        click(R.id.btn_3d);
        assertEquals(activity.getString(R.string.ad_placeholder),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Intent intent = nextStarted();
        assertEquals(SurfaceActivity.class.getName(), intent.getComponent().getClassName());
        byte[] bytes = intent.getByteArrayExtra("EXTRA_SKIN");
        // The skin travels as PNG bytes still in the 64×32 layout; SurfaceActivity converts it.
        assertEquals(32, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getHeight());
        SurfaceActivity view = Robolectric.buildActivity(SurfaceActivity.class, intent).setup().get();
        Bitmap shown = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "renderer"), "skin");
        // 4 + 64 × 20 is the old pixel (4, 20), the right leg's front, mirrored onto the left
        // leg's at (23, 52).
        assertEquals(0xFF000000 | (4 + 64 * 20), shown.getPixel(23, 52));
    }

    @Test
    public void anOldSkinGetsMirroredLeftLimbsInTheNewLayout() {
        Bitmap old = skin(64, 32);
        assertTrue(SkinTextureUtils.needsConversion(old));
        Bitmap skin = SkinTextureUtils.convert(old);
        assertFalse(SkinTextureUtils.needsConversion(skin));
        // (9, 3) lies in the top half and is copied as is.
        assertEquals(old.getPixel(9, 3), skin.getPixel(9, 3));
        // Each face is flipped; the outer and inner sides swap places, the top and back stay.
        assertEquals(old.getPixel(4, 16), skin.getPixel(23, 48));
        // Leg side: old (0, 20), x = 0 in its face, lands in the third column at 16 + 8 + 3 = 27.
        assertEquals(old.getPixel(0, 20), skin.getPixel(27, 52));
        assertEquals(old.getPixel(8, 20), skin.getPixel(19, 52));
        assertEquals(old.getPixel(12, 20), skin.getPixel(31, 52));
        // Arm front: old (44, 20) goes to 32 + 4 + 3 = 39 on row 52.
        assertEquals(old.getPixel(44, 20), skin.getPixel(39, 52));
    }

    @Test
    public void aDragTurnsTheModelOnlyWhileItsControlsAreEnabled() {
        start(launcher());
        // The first drag turning the model shows the editor's controls start enabled.
        SkinRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        float density = activity.getResources().getDisplayMetrics().density;
        // 40 and -20 dp, given in pixels so the view's division by density brings them back.
        drag(40 * density, -20 * density);
        // Half a degree per dp.
        assertEquals(20f, (float) ReflectionHelpers.getField(renderer.controls, "yaw"), 0.001f);
        assertEquals(-10f, (float) ReflectionHelpers.getField(renderer.controls, "pitch"), 0.001f);
        renderer.controls.setEnabled(false);
        // Disabled controls ignore the drag, so yaw keeps its 20.
        drag(40 * density, 0);
        assertEquals(20f, (float) ReflectionHelpers.getField(renderer.controls, "yaw"), 0.001f);
    }

    private void drag(float dx, float dy) {
        View view = activity.findViewById(R.id.surface_view);
        long now = SystemClock.uptimeMillis();
        // DOWN at (100, 100) sets the view's last point, so the one MOVE below carries the whole
        // offset into a single drag call.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void backAlternatesTheMoreAppsAndRateDialogsAndItsButtonsDoWhatTheySay() throws Exception {
        start(launcher());
        // A handler for market links lets the store intents resolve.
        installHandler(Intent.ACTION_VIEW, "market", null);
        activity.onBackPressed();
        // After the first back the saved count is 1 and the dialog titled extwo_t appears; its
        // positive button searches the store.
        assertEquals(activity.getString(R.string.extwo_t), dialogText(android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("NUMBER_RUNNINGS", 0));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://search?q=pub:Example Studio", nextStarted().getDataString());
        activity.onBackPressed();
        // Back again with the negative button finishes the activity.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // Preferences outlive the first activity, so this back finds a count of 2 and shows the
        // ex_a message, whose positive button opens the app's own store page.
        start(launcher());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.ex_a), dialogText(android.R.id.message));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("NUMBER_RUNNINGS", 0));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        activity.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() throws Exception {
        // Storing 1 beforehand makes this first back act like the second one above.
        PrefsHelper.saveInt(org.robolectric.RuntimeEnvironment.getApplication(), "NUMBER_RUNNINGS", 1);
        start(launcher());
        // With checkActivities on, starting an intent no activity takes throws, as on a device, so
        // the market intent fails and the activity falls back.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Only web links have a handler.
        installHandler(Intent.ACTION_VIEW, "http", null);
        activity.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                nextStarted().getDataString());
    }

    @Test
    public void theBannerSitsInItsPlaceUntilTheScreenIsDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        LinearLayout ad = (LinearLayout) controller.get().findViewById(R.id.ad_view);
        // The banner is a TextView placed as the container's first child.
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        controller.pause();
        // Pause disables it; resume then destroy takes it out of the container.
        assertFalse(ad.getChildAt(0).isEnabled());
        controller.resume().destroy();
        assertEquals(0, ad.getChildCount());
    }

    /**
     * Permission array passed with each simulated result.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    @Before
    public void clearFileProviderRoots() {
        // FileProvider keeps its roots in a static cache, which would outlive this test's data folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void menu(int itemId) {
        // Opens the save button's popup menu and clicks the item with the given id, found by id so
        // item order does not matter.
        click(R.id.btn_save);
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
    }

    private String contentUri() {
        // The FileProvider URI expected for a shared or edited skin: the package name as
        // authority, images/shared_image.png as path.
        return "content://" + activity.getPackageName() + "/images/shared_image.png";
    }

    @Test
    public void openAsksForStorageThenLoadsThePickedImage() throws Exception {
        start(launcher());
        click(R.id.btn_open);
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(103, STORAGE, new int[]{PERMISSION_GRANTED});
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        Bitmap before = field("currentSkin");
        // A cancelled pick leaves the skin untouched.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertSame(before, field("currentSkin"));
        Intent picked = new Intent().setData(Uri.fromFile(writeSkin(64, 64)));
        // The picked file is decoded through DeviceImageShadow, so its real pixels arrive: (3, 2)
        // holds 3 + 128 = 131.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertEquals(0xFF000000 | (3 + 64 * 2), field("currentSkin").getPixel(3, 2));
        // Loading also makes it defaultSkin, as the same instance.
        assertSame(field("currentSkin"), field("defaultSkin"));
    }

    @Test
    public void aDeniedStoragePermissionExplainsAndItsButtonOpensTheAppSettings() {
        // Both codes, 103 for open and 104 for save, lead to the same explanation when denied.
        for (int requestCode : new int[]{103, 104}) {
            start(launcher());
            activity.onRequestPermissionsResult(requestCode, STORAGE, new int[]{PERMISSION_DENIED});
            assertEquals(activity.getString(R.string.permission_msg), dialogText(android.R.id.message));
            press(AlertDialog.BUTTON_POSITIVE);
            // Its positive button finishes the screen and opens the app's details page in system
            // settings.
            assertTrue(activity.isFinishing());
            Intent settings = nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        }
    }

    @Test
    public void saveWritesThePngIntoSavedSkinsAndToastsItsPathOrTheError() throws Exception {
        start(launcher());
        menu(R.id.action_save);
        // Without the permission, save only asks for it, with code 104.
        assertEquals(104, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Once granted, the next save writes at once, with no request in between.
        menu(R.id.action_save);
        File folder = new File(Environment.getExternalStorageDirectory(), "Saved skins");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // One file, named by fourteen digits and .png, holding the current skin.
        assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
        assertEquals(STEVE_FACE, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(8, 8));
        assertEquals(activity.getString(R.string.skin_saved, saved[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());

        // A plain file where the folder should be makes the save fail.
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile());
        // With a plain file in the folder's place the save fails and the error toast shows instead
        // of a path.
        menu(R.id.action_save);
        assertEquals(activity.getString(R.string.error_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareImageSendsTheSkinThroughTheFileProvider() throws Exception {
        start(launcher());
        menu(R.id.action_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent whose EXTRA_STREAM is the FileProvider URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(contentUri(), stream.toString());
        // Reading the URI back shows the skin was written before the chooser started.
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream));
        assertEquals(STEVE_FACE, shared.getPixel(8, 8));
    }

    @Test
    public void shareAppSendsTextWithTheHashtagAndTheLink() {
        start(launcher());
        click(R.id.btn_share);
        // The chooser's inner SEND intent carries plain text with both the hashtag and the about
        // text.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.app_hash_tag)));
        assertTrue(text.contains(activity.getString(R.string.about_share)));
    }

    @Test
    public void websiteAndMoreAppsOpenWhereAnAppTakesThemAndToastWhereNoneDoes() throws Exception {
        start(launcher());
        // No app takes https or market links yet, so each button shows its own toast and starts
        // nothing.
        click(R.id.btn_site);
        assertEquals(activity.getString(R.string.error_missing_browser), ShadowToast.getTextOfLatestToast());
        click(R.id.btn_apps);
        assertEquals(activity.getString(R.string.error_missing_market), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // With handlers installed, the site button opens the website string and the apps button
        // the store search.
        installHandler(Intent.ACTION_VIEW, "https", null);
        installHandler(Intent.ACTION_VIEW, "market", null);
        click(R.id.btn_site);
        assertEquals(activity.getString(R.string.website), nextStarted().getDataString());
        click(R.id.btn_apps);
        assertEquals("market://search?q=pub:Example Studio", nextStarted().getDataString());
    }

    @Test
    public void editHandsTheSkinToTheEditorAppOrOpensItsStorePage() throws Exception {
        start(launcher());
        String editor = activity.getString(R.string.editor_id);
        // Without the editor's package installed, the edit button opens its store page.
        click(R.id.btn_edit);
        assertEquals("market://details?id=" + editor, nextStarted().getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = editor;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // Once the package is installed and takes its edit action for image/png, the skin goes to
        // it as that content URI.
        installHandler("ru.solrevia.skineditorforminecraft.EDIT", null, "image/png");
        click(R.id.btn_edit);
        Intent edit = nextStarted();
        assertEquals("ru.solrevia.skineditorforminecraft.EDIT", edit.getAction());
        assertEquals("image/png", edit.getType());
        assertEquals(contentUri(), edit.getDataString());
    }
}
