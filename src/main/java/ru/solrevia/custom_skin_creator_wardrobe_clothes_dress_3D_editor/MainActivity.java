/*
 * Runs the main screen of a skin dress-up editor. A skin bitmap comes from an incoming intent, the
 * gallery or the bundled steve.png asset, is drawn on a GL surface through SkinRenderer, and is
 * changed by drawing part images picked from a horizontal list over it. Three bitmap fields hold
 * the state: defaultSkin is what reset goes back to, currentSkin is the layer the open tab's parts
 * are drawn on, and baseSkin is the latest composed result that save, share, 3D view and external
 * edit export. Picking a tab copies baseSkin into currentSkin, so parts from different tabs stack
 * while parts within one tab replace each other. Permission requests and the gallery picker report
 * back through numeric request codes, and the back key alternates between two exit dialogs using a
 * stored launch counter.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinGLSurfaceView;
import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinRenderer;
import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinTextureUtils;
import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.util.ScreenUtils;

/**
 * Gets part taps from SkinPartAdapter through onPartClick. The adapter is rebuilt on each tab
 * change with this activity as its listener.
 */
public class MainActivity extends Activity implements SkinPartAdapter.OnPartClickListener{

    /**
     * GL view the renderer draws into. setupSurface sizes it and applySkin invalidates it after
     * each change.
     */
    private SkinGLSurfaceView skinView;
    private RecyclerView partsList;

    /**
     * Tab labels. resetTabColors paints all of them white, then refreshParts highlights the one
     * that matches selectedPart.
     */
    private TextView skinTab;
    private TextView eyesTab;
    private TextView glassTab;
    private TextView jacketTab;
    private TextView pantsTab;
    private TextView hairTab;
    private TextView hatTab;
    private TextView mobTab;

    /**
     * Shows "position / count" for the open tab, and is reset to "0 / count" whenever the tab
     * changes.
     */
    private TextView infoText;

    /**
     * Created in setupSurface. It stays null if the SkinRenderer constructor throws there, and
     * then applySkin's catch absorbs the failure on each call.
     */
    private SkinRenderer renderer;
    /**
     * Layer that the parts of the open tab are drawn over. Tab handlers set it from baseSkin;
     * onPartClick reads it but never changes it.
     */
    private Bitmap currentSkin;
    /**
     * Skin as first loaded, from the intent or the asset. The reset button copies it back into
     * both working layers.
     */
    private Bitmap defaultSkin;
    /**
     * Latest composed skin. onPartClick writes it, and every export path first copies it into
     * currentSkin and then writes currentSkin.
     */
    private Bitmap baseSkin;

    /**
     * Kept as a field because the save popup menu is anchored to this view.
     */
    private LinearLayout saveButton;

    /**
     * Index of the open tab: 0 eyes, 1 glasses, 2 hair, 3 hat, 4 jacket, 5 pants, 6 skin, 7 mob,
     * matching the click handlers and the refreshParts cases. It starts on eyes.
     */
    private int selectedPart = 0;
    /**
     * Stored launch count plus one. It is read in onCreate and written back on each back press,
     * and its parity picks the exit dialog.
     */
    private int runCount;

    /**
     * Replaced with the catalog list on each tab change. onPartClick reads its size for the
     * counter text.
     */
    private List<SkinPart> parts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and to the views
        // inflated next.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        skinView = (SkinGLSurfaceView) findViewById(R.id.surface_view);
        partsList = (RecyclerView) findViewById(R.id.recycler_parts);

        eyesTab = (TextView) findViewById(R.id.tv_part_eyes);
        glassTab = (TextView) findViewById(R.id.tv_part_glass);
        hairTab = (TextView) findViewById(R.id.tv_part_hair);
        hatTab  = (TextView) findViewById(R.id.tv_part_hat);
        jacketTab = (TextView) findViewById(R.id.tv_part_jacket);
        pantsTab = (TextView) findViewById(R.id.tv_part_pants);
        skinTab  = (TextView) findViewById(R.id.tv_part_skin);
        mobTab   = (TextView) findViewById(R.id.tv_part_mob);

        infoText = (TextView) findViewById(R.id.tv_part_info);

        LinearLayout glassButton = (LinearLayout) findViewById(R.id.btn_part_glass);
        LinearLayout eyesButton = (LinearLayout) findViewById(R.id.btn_part_eyes);
        LinearLayout hairButton = (LinearLayout) findViewById(R.id.btn_part_hair);
        LinearLayout hatButton = (LinearLayout) findViewById(R.id.btn_part_hat);
        LinearLayout jacketButton = (LinearLayout) findViewById(R.id.btn_part_jacket);
        LinearLayout pantsButton = (LinearLayout) findViewById(R.id.btn_part_pants);
        LinearLayout skinButton  = (LinearLayout) findViewById(R.id.btn_part_skin);
        LinearLayout mobButton   = (LinearLayout) findViewById(R.id.btn_part_mob);

        LinearLayout openButton = (LinearLayout) findViewById(R.id.btn_open);
        saveButton = (LinearLayout) findViewById(R.id.btn_save);
        LinearLayout resetButton = (LinearLayout) findViewById(R.id.btn_reset);
        LinearLayout siteButton  = (LinearLayout) findViewById(R.id.btn_site);
        LinearLayout shareButton = (LinearLayout) findViewById(R.id.btn_share);
        LinearLayout appsButton = (LinearLayout) findViewById(R.id.btn_apps);
        LinearLayout editButton = (LinearLayout) findViewById(R.id.btn_edit);
        LinearLayout button3d = (LinearLayout) findViewById(R.id.btn_3d);

        // VectorDrawableCompat loads the vector icon resources through the support library, so
        // they load on platform versions without native vector support.
        ImageView saveIcon = (ImageView) findViewById(R.id.iv_save);
        saveIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_save_black_24dp, getTheme()));
        ImageView openIcon = (ImageView) findViewById(R.id.iv_open);
        openIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_folder_open, getTheme()));
        ImageView resetIcon = (ImageView) findViewById(R.id.iv_reset);
        resetIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_reset, getTheme()));
        ImageView siteIcon = (ImageView) findViewById(R.id.iv_site);
        siteIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_globe, getTheme()));
        ImageView shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_share, getTheme()));
        ImageView appsIcon = (ImageView) findViewById(R.id.iv_apps);
        appsIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_google_play, getTheme()));
        ImageView icon3d = (ImageView) findViewById(R.id.iv_3d);
        icon3d.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_3d_rotation_black_24dp, getTheme()));
        ImageView editIcon = (ImageView) findViewById(R.id.iv_edit);
        editIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_edit_black_24dp, getTheme()));

        // Ad setup is only posted here and runs later. setupSurface must run before either skin
        // loader, because applySkin hands the bitmap to the renderer it creates.
        loadAds();
        setupSurface();

        // A VIEW intent or the app's own EDIT action loads the intent's data as the starting skin.
        // If such an intent carries no data, loadFromIntent does nothing and the bundled asset is
        // not loaded either.
        if(getIntent().getAction() != null && (getIntent().getAction().equals(Intent.ACTION_VIEW) ||
                getIntent().getAction().equals("ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.EDIT"))){
            loadFromIntent(getIntent());
        }else{
            loadDefaultSkin();
        }

        // Horizontal, not reversed, so the parts scroll sideways below the model.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        partsList.setLayoutManager(linearLayoutManager);

        eyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab handler turns the last composed result into the layer for new parts, so
                // a part picked in the new tab is drawn over everything chosen so far.
                selectedPart = 0;
                currentSkin = baseSkin;
                refreshParts();
            }
        });
        glassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 1;
                currentSkin = baseSkin;
                refreshParts();
            }
        });
        hairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 2;
                currentSkin = baseSkin;
                refreshParts();
            }
        });
        hatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 3;
                currentSkin = baseSkin;
                refreshParts();
            }
        });
        jacketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 4;
                currentSkin = baseSkin;
                refreshParts();
            }
        });
        pantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 5;
                currentSkin = baseSkin;
                refreshParts();
            }
        });
        skinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 6;
                currentSkin = baseSkin;
                refreshParts();
            }
        });
        mobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPart = 7;
                currentSkin = baseSkin;
                refreshParts();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both working layers go back to the skin first loaded, which drops every part
                // drawn since. The open tab and its list stay as they are.
                currentSkin = defaultSkin;
                baseSkin = defaultSkin;
                applySkin(currentSkin);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveMenu();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission, the request goes out with code 103. A grant then
                // opens the picker from onRequestPermissionsResult.
                if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    pickImageFromGallery();
                }else{
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                }

            }
        });
        appsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAuthorStore();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSkin();
            }
        });
        siteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebsite();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editInSkinEditor();
            }
        });
        button3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launch3DView();
            }
        });
        // Builds the eyes list and highlights its tab, because selectedPart starts at 0.
        refreshParts();
        // Only incremented in memory here. The new value is saved on back press, so a launch that
        // ends without a back press is not counted.
        runCount = PrefsHelper.loadInt(this, "NUMBER_RUNNINGS", 0) + 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner resumes after the activity resumes and is paused before it pauses, so it only
        // runs while the screen is in front.
        AdManager.getInstance().resumeBanner();
    }

    @Override
    protected void onPause() {
        AdManager.getInstance().pauseBanner();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        AdManager.getInstance().destroyBanner();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; only the dialogs'
        // negative buttons call finish. For example, a stored count of 3 gives runCount 4, which
        // is even, so the rate dialog shows; the next launch reads 4, gets 5 and shows the
        // more-apps dialog.
        if(runCount % 2 == 0){
            showRateDialog();
        }else{
            showMoreAppsDialog();
        }
        // The same value is written on every back press in one launch, so repeated presses do not
        // advance the counter.
        PrefsHelper.saveInt(this, "NUMBER_RUNNINGS", runCount);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 103 comes from the open button and 104 from the save menu. The two cases differ
        // only in the action run after a grant.
        switch (requestCode) {
            case 103:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else {
                    // shouldShowRequestPermissionRationale returns false after the user chose not
                    // to be asked again, so this dialog points to the app's settings screen. On a
                    // denial where a rationale would be shown, nothing happens.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.permission_msg)
                                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The activity finishes before the settings screen is
                                        // started, and NEW_TASK lets that screen open in its own
                                        // task.
                                        finish();
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        // Not cancelable, so the user must pick allow or refuse.
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                return;
            }
            case 104: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveSkinToStorage();
                } else {
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.permission_msg)
                                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // 102 is the gallery pick. A cancelled or empty result leaves the current skin untouched.
        if(requestCode == 102){
            if(resultCode == Activity.RESULT_OK && data != null){
                loadFromIntent(data);
            }
        }
    }

    private void launch3DView(){
        // The interstitial loaded in loadAds is shown just before the 3D screen starts.
        AdManager.getInstance().showInterstitial();

        // Exports the composed result. The whole PNG travels as a byte array in the "EXTRA_SKIN"
        // extra, and the quality value has no effect because PNG is lossless.
        currentSkin = baseSkin;
        Intent intent = new Intent(this, SurfaceActivity.class);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        currentSkin.compress(Bitmap.CompressFormat.PNG, 100, bs);
        intent.putExtra("EXTRA_SKIN", bs.toByteArray());
        startActivity(intent);
    }

    private void editInSkinEditor(){
        currentSkin = baseSkin;
        try {
            PackageManager m = getPackageManager();
            // getPackageInfo throws NameNotFoundException when the editor package is not
            // installed, which jumps to the store page for that package instead.
            m.getPackageInfo(getString(R.string.editor_id), 0);
            Intent intent = new Intent("ru.solrevia.skineditorforminecraft.EDIT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the app that receives the intent read the content URI built below.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Writes cache/images/shared_image.png, the same file shareImage writes, so each
            // export overwrites the previous one.
            File imagePath = new File(getCacheDir(), "images");
            try {
                imagePath.mkdirs();
                File newFile = new File(imagePath, "shared_image.png");

                FileOutputStream stream = new FileOutputStream(newFile);
                currentSkin.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();

                // The authority must match a FileProvider declared for this package with a path
                // that covers cache/images, or getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(this, "ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor", newFile);
                intent.setDataAndType(contentUri, "image/png");

                // Starts only when some activity handles the action; otherwise nothing visible
                // happens.
                if (intent.resolveActivity(m) != null) {
                    startActivity(intent);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getString(R.string.editor_id)));
            startActivity(intent);
        }
    }

    private void openAuthorStore(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens a store search for the publisher's apps. When no app handles market links, a toast
        // is shown instead.
        intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }else{
            Toast.makeText(this, R.string.error_missing_market, Toast.LENGTH_LONG).show();
        }
    }

    private void shareSkin(){
        // Shares a text message, not the skin image. String.format fills the template with the
        // hashtag first and the link second.
        String hashTag = getString(R.string.app_hash_tag);
        String link   = getString(R.string.about_share);
        ShareCompat.IntentBuilder.from(this)
                .setText(String.format(getString(R.string.share_app_default_text), hashTag, link))
                .setType("text/plain")
                .setChooserTitle(R.string.share_via)
                .startChooser();
    }

    private void showRateDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.app_name);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setMessage(R.string.ex_a);
        dialogBuilder.setPositiveButton(R.string.ex_n, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String packageName = getPackageName();
                // Tries the store app's market scheme first. If no activity handles it, the Play
                // web page for the same package opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException exception) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.ex_y, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The negative button is the only way this dialog closes the activity. Dismissing
                // the dialog otherwise keeps the screen open.
                finish();
            }
        });

        AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }

    private void showMoreAppsDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.extwo_t);
        dialogBuilder.setMessage(R.string.extwo_a);
        dialogBuilder.setPositiveButton(R.string.extwo_y, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store search used by the apps button, leaving this screen open.
                openAuthorStore();
            }
        });
        dialogBuilder.setNegativeButton(R.string.extwo_n, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void openWebsite(){
        // The site address comes from a string resource. A toast shows when no browser can open
        // it.
        Uri uri = Uri.parse(getString(R.string.website));
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW, uri);

        if(websiteIntent.resolveActivity(getPackageManager()) != null){
            startActivity(websiteIntent);
        }else {
            Toast.makeText(this, getString(R.string.error_missing_browser), Toast.LENGTH_LONG).show();
        }
    }

    private void pickImageFromGallery(){
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(intent, 102);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.error_open_file, Toast.LENGTH_LONG).show();
        }
    }

    private void showSaveMenu(){
        PopupMenu popup = new PopupMenu(this, saveButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_save:{
                        // Saving needs storage permission. Without it, request code 104 runs
                        // saveSkinToStorage after a grant.
                        if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            saveSkinToStorage();
                        }else {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
                        }
                        break;
                    }
                    case R.id.action_share:{
                        shareImage();
                        break;
                    }
                }
                // Returning true marks every click on this menu as handled.
                return true;
            }
        });
        // The menu resource supplies the action_save and action_share items handled above.
        popup.getMenuInflater().inflate(R.menu.button_menu, popup.getMenu());
        popup.show();
    }

    private void shareImage(){
        // Shares the composed skin as an image stream through a chooser, using the same cache file
        // and FileProvider authority as editInSkinEditor.
        currentSkin = baseSkin;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        File imagePath = new File(getCacheDir(), "images");
        try {
            imagePath.mkdirs();
            File newFile = new File(imagePath, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(newFile);
            currentSkin.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();

            Uri contentUri = FileProvider.getUriForFile(this, "ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor", newFile);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Kept in an inner try, so a chooser launch failure is only logged and kept apart from
            // file-writing errors.
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private void saveSkinToStorage(){
        currentSkin = baseSkin;
        // The yyyyMMddHHmmss pattern gives a 14-digit name, so two saves within the same second
        // write, and overwrite, the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String name = timeStamp + ".png";
        // Files go to a "Saved skins" folder at the root of external storage. If the folder cannot
        // be created, opening the stream throws and the error toast is shown.
        File pathParent = new File(Environment.getExternalStorageDirectory(), "Saved skins");
        if(!pathParent.exists()){
            pathParent.mkdirs();
        }
        File saveFile = new File(pathParent, name);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(saveFile);
            currentSkin.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // The toast shows the absolute path formatted into the skin_saved string.
            Toast.makeText(this, getString(R.string.skin_saved, saveFile.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_save, Toast.LENGTH_LONG).show();
        } finally {
            // Closes the stream whether or not writing succeeded. A close failure is only logged.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadFromIntent(Intent intent){
        // Serves both the launching intent and the gallery result. The one decoded bitmap fills
        // all three layers, so reset later returns to this image; an IOException leaves the
        // previous skin in place.
        if (intent.getData() != null){
            try {
                Uri uri = intent.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                currentSkin = bitmap;
                defaultSkin = bitmap;
                baseSkin = bitmap;
                applySkin(bitmap);
            }catch (IOException ex){
                ex.printStackTrace();
            }
        }
    }

    private void loadDefaultSkin(){
        try {
            // The bundled asset is the fallback skin. If decoding returns null, no field is set
            // and nothing is drawn.
            InputStream inputStream = getAssets().open("steve.png");
            currentSkin = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if(currentSkin != null) {
                defaultSkin = currentSkin;
                baseSkin = currentSkin;
                applySkin(currentSkin);
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_download_skin, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void loadAds(){
        // Posting to a Handler defers the ad calls until the main thread finishes its current
        // work, which is after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Puts the banner in the ad_view container and preloads the interstitial that
                // launch3DView shows.
                AdManager.getInstance().showBanner(MainActivity.this, (LinearLayout) findViewById(R.id.ad_view), AdConfig.adUnitIdAlt);

                AdManager.getInstance().loadInterstitial(MainActivity.this);
            }
        });
    }

    private void applySkin(Bitmap skin){
        try {
            // Conversion applies only to the copy given to the renderer. The fields keep the
            // unconverted bitmap, so exports keep the layout the skin was loaded with.
            if(SkinTextureUtils.needsConversion(skin)) {
                skin = SkinTextureUtils.convert(skin);
            }
            renderer.setSkin(skin);
            skinView.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setupSurface(){
        try {
            renderer = new SkinRenderer(this, R.raw.nullchar, false);

            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil buffer.
            skinView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            skinView.getHolder().setFormat(PixelFormat.RGBA_8888);
            // The later format call sets a translucent surface. With the surface placed on top,
            // transparent areas show the layout behind the model.
            skinView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            skinView.setZOrderOnTop(true);
            skinView.attachRenderer(renderer, getResources().getDisplayMetrics().density);
            // Continuous mode redraws every frame, so a skin handed to the renderer shows on the
            // next frame without an explicit render request.
            skinView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            renderer.controls.setEnabled(true);

            // The surface is never narrower than it is tall
            int width = (int) Math.round(ScreenUtils.getScreenHeight(this) * 0.52);
            // For example, a screen height of 1920 gives width 998, and a density of 3 gives
            // height 255, so scale is 998 and the area is 998 by 998. A height of 300 with density
            // 2 gives 156 against 170, so the area is 170 wide and 156 tall.
            int height = Math.round(ScreenUtils.getDensity(this) * 85);
            int scale = height > width ? height : width;
            RelativeLayout.LayoutParams paramsSurface = new RelativeLayout.LayoutParams(scale, width);
            paramsSurface.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.surface_layout);
            // The size is applied to the surface_layout container and centred in its parent, not
            // set on the GL view itself.
            parent.setLayoutParams(paramsSurface);
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    private void refreshParts(){
        // All labels are whitened first, so only the tab chosen below stays highlighted.
        resetTabColors();
        parts.clear();
        // A value outside 0 to 7 matches no case, which leaves parts as the cleared list, an empty
        // adapter and "0 / 0".
        switch (selectedPart){
            case 0:{
                eyesTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getEyesParts();
                break;
            }
            case 1:{
                glassTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getGlassesParts();
                break;
            }
            case 2:{
                hairTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getHairParts();
                break;
            }
            case 3:{
                hatTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getHatParts();
                break;
            }
            case 4:{
                jacketTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getJacketParts();
                break;
            }
            case 5:{
                pantsTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getPantsParts();
                break;
            }
            case 6:{
                skinTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getSkinParts();
                break;
            }
            case 7:{
                mobTab.setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.selected_text));
                parts = SkinPartCatalog.getMobParts();
                break;
            }
        }
        // A new adapter replaces the list contents on each call and registers this activity for
        // part clicks.
        SkinPartAdapter adapter = new SkinPartAdapter(parts, this);
        partsList.setAdapter(adapter);
        // 0 means no part of this tab has been picked yet.
        infoText.setText("0 / " + parts.size());
    }

    private void resetTabColors(){
        skinTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        eyesTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        glassTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        hatTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        hairTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        jacketTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        pantsTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        mobTab.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onPartClick(String partName, int position) {
        // Reads the part image from the SkinParts folder under the cache directory, under the name
        // the adapter passed in.
        Bitmap part = BitmapFactory.decodeFile(getCacheDir() + File.separator + "SkinParts" + File.separator + partName);

        // Draw the chosen part over a copy of the current skin
        Bitmap skin = Bitmap.createBitmap(currentSkin.getWidth(), currentSkin.getHeight(), currentSkin.getConfig());
        // The identity Matrix draws both bitmaps at the origin, unscaled. Transparent pixels of
        // the part keep the skin below, opaque ones cover it, and anything beyond the skin's size
        // is clipped.
        Canvas canvas = new Canvas(skin);
        canvas.drawBitmap(currentSkin,new Matrix(), null);
        canvas.drawBitmap(part, new Matrix(), null);

        // The composed bitmap goes to the renderer first, then the counter updates and the result
        // is stored.
        applySkin(skin);
        // Shows the 1-based number of the part (the adapter passes a 0-based position), against
        // the size of the current tab's list.
        infoText.setText((position + 1) + " / " + parts.size());
        // currentSkin stays unchanged, so the next part from this tab is drawn over the same layer
        // and replaces this one in the result. For example, with hair open, picking hair 2 and
        // then hair 5 gives the layer plus hair 5 only; switching to hats and picking hat 1 then
        // gives the layer plus hair 5 plus hat 1.
        baseSkin = skin;
    }
}
