/*
 * Adapts a list of SkinPart names to RecyclerView rows: binding a row makes sure the part's PNG
 * has been copied from assets into the cache, decodes it from there into the row's image, and
 * wires a tap to report the part's name and position to the listener. The list is kept by
 * reference, so changes the caller makes show once the adapter is notified.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Lists the parts of one tab. Binding a part copies its asset to cacheDir/SkinParts/&lt;name&gt;
 * once, which is where MainActivity.onPartClick reads it, and shows that image.
 */
public class SkinPartAdapter extends RecyclerView.Adapter<SkinPartAdapter.PartHolder> {

    public interface OnPartClickListener {
        void onPartClick(String partName, int position);
    }

    private final List<SkinPart> parts;
    private final OnPartClickListener listener;

    public SkinPartAdapter(List<SkinPart> parts, OnPartClickListener listener) {
        this.parts = parts;
        this.listener = listener;
    }

    @Override
    public PartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_part, parent, false);
        return new PartHolder(view);
    }

    @Override
    public void onBindViewHolder(final PartHolder holder, int position) {
        final String name = parts.get(position).getName();
        Context context = holder.itemView.getContext();
        // Unlike the asset, the cache file has no .png ending: eyes_blue comes from
        // SkinParts/eyes_blue.png and lands in cacheDir/SkinParts/eyes_blue.
        File file = new File(context.getCacheDir(), "SkinParts" + File.separator + name);
        try {
            // Copied only once; later binds decode the file already there for as long as the cache
            // keeps it.
            if (!file.exists()) {
                copyAsset(context, "SkinParts/" + name + ".png", file);
            }
            holder.image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } catch (IOException e) {
            // A failed copy or open is only printed; the tap listener below is still set.
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it stays right if rows moved after binding.
                listener.onPartClick(name, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    private static void copyAsset(Context context, String asset, File target) throws IOException {
        // Creates cacheDir/SkinParts on first use, since the output stream cannot be opened in a
        // missing folder.
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(asset);
        OutputStream out = new FileOutputStream(target);
        // Copies in 4096-byte chunks until read returns -1, and closes both streams even when a
        // write throws.
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    static class PartHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PartHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_part);
        }
    }
}
